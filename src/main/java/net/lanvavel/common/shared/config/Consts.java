/*
 * Holds shared string constants for charsets, MIME types, request methods, system property keys,
 * request parameter names, and paging and combo column keys, plus the RunMode enum that pairs each
 * run mode with its string value. SharedEnv extends this class, so every constant here can also be
 * reached through it. EnvModelData stores a RunMode as its string value and turns it back into the
 * enum through RunMode.get.
 */
package net.lanvavel.common.shared.config;

public class Consts {
	public static final String CHARSET_UTF_8 = "UTF-8";
	public static final String CHARSET_ISO_8859_1 = "ISO-8859-1";
	public static final String CHARSET_EUC_KR = "EUC-KR";
	public static final String MIME_TEXT_HTML = "text/html";
	public static final String MIME_TEXT_XML = "text/xml";
	public static final String MIME_TEXT_PLAIN = "text/plain";
	public static final String MIME_APPLICATION_JSON = "application/json";
	public static final String MIME_APPLICATION_X509_CERT = "application/x-x509-ca-cer";
	public static final String MIME_APPLICATION_OCTET_STREAM = "application/octet-stream";
	public static final String MIME_BINARY_OCTET_STREAM = "binary/octet-stream";
	public static final String METHOD_GET = "get";
	public static final String METHOD_POST = "post";
	public static final String METHOD_MULTIPART = "multipart";

	public static final String PROP_ENV = "env";
	public static final String PROP_CONFIG_ROOT = "config.root";
	public static final String PROP_CONFIG_SCHEDULER = "config.scheduler";
	public static final String PROP_CONFIG_ENV = "config.env";
	public static String PROP_INLINE = "inline";

	public static final String PARAM_REPORT_WIDTH = "reportWidth";
	public static final String PARAM_REPORT_HEIGHT = "reportHeight";
	public static final String PARAM_HANDLER = "servlet.handler";
	public static final String PARAM_MESSAGE = "servlet.message";
	public static final String PARAM_REPORT_QUERYABLE = "reportQueryable";
	public static final String PARAM_FILENAME = "filename";
	public static final String PARAM_REMOTE_DIR = "remoteDir";
	public static final String PARAM_REMOTE_FILENAME = "remoteFilename";

	/**
	 * These column keys are the same map keys that PagingModelData and ComboModelData read:
	 * rowSeq, totCnt, offset, limit, codeNm and codeCd.
	 */
	public static final String COL_ROWSEQ = "rowSeq";
	public static final String COL_TOTCNT = "totCnt";
	public static final String COL_OFFSET = "offset";
	public static final String COL_LIMIT = "limit";
	public static final String COL_COMBO_TEXT = "codeNm";
	public static final String COL_COMBO_VALUE = "codeCd";

	public static final String UPLOAD_SUCCESS = "OK!";

	/**
	 * Each constant carries the lower-case string that is stored and compared in place of the enum
	 * itself.
	 */
	public static enum RunMode {
		DEV("dev"), 
		TEST("test"), 
		REAL("real");
		private final String value;

		/**
		 * Scans values() in declaration order and compares with equals, so a match must be exact
		 * and case-sensitive. For example, get("test") returns TEST, while "TEST", an unknown
		 * string or null returns null rather than throwing.
		 */
		public static RunMode get(String value) {
			RunMode result = null;
			for (RunMode one : RunMode.values()) {
				if (one.getValue().equals(value)) {
					result = one;
					break;
				}
			}
			return result;
		}

		private RunMode(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}
}
