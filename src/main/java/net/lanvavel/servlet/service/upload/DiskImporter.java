package net.lanvavel.servlet.service.upload;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.transport.FtpConfig;
import net.lanvavel.common.util.FileUploader;

import org.apache.commons.fileupload.FileItem;

/**
 * Base for importers that handle each uploaded file on its own, either by writing it to a local
 * directory or by sending it to a remote server.
 */
public abstract class DiskImporter extends UploadImporter {

	/* (non-Javadoc)
	 * @see net.lanvavel.servlet.service.upload.UploadImporter#importUploadData(net.lanvavel.common.shared.model.EnvModelData, net.lanvavel.common.shared.model.WisModelData, java.util.List)
	 */
	@Override
	public void importUploadData(EnvModelData<?> env, WisModelData formModel,
			List<FileItem> fileItemList) {
		// Files are handled in list order, and an empty list does nothing. An exception thrown by
		// importFile stops the loop, so later files are not handled.
		for (FileItem item : fileItemList) {
			importFile(env, formModel, item);
		}
	}

	protected abstract void importFile(EnvModelData<?> env,
			WisModelData formModel, FileItem item);
	
	
	/**
	 * 기본 형식으로 현재 시간을 가져온다.	
	 * 
	 * @return
	 */
	protected String getFormatedNow() {
		// The pattern always gives 15 characters, 8 date digits, an underscore and 6 time digits,
		// so prefixed names sort by time to the second.
		return getFormatedNow("yyyyMMdd_HHmmss");
	}
	
	protected String getFormatedNow(String pattern) {
		// SimpleDateFormat is not thread-safe, so a new one is built on each call.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.KOREA);
		return format.format(new Date());
	}

	/**
	 * import할 파일을 file system에 저장한다.
	 * 
	 * @param path
	 * @param fileName
	 * @param item
	 * @throws Exception
	 */
	protected void storeFile(String path, String fileName, FileItem item) throws Exception {
		File file = new File(path, fileName);
		file.getParentFile().mkdirs();
		file.createNewFile();
		// The log file is written only after item.write returns. If the write fails, the exception
		// propagates and no log is left.
		item.write(file);
		logUploadResult(item.getName(), path, fileName, true);
	}
	
	/**
	 * 원격서버에 파일을 업로드 한다.
	 * protocol 종류에 따라서 ftp or sftp upload를 결정한다.
	 * 
	 * @param config
	 * @param remoteDir
	 * @param remoteFilename
	 * @param item
	 * @throws Exception 
	 */
	protected void storeFile(FtpConfig config, String remoteDir, String remoteFilename, FileItem item) throws Exception {
		// FileUploader picks SFTP, FTPS or, for every other protocol, null included, FTP.
		new FileUploader().storeFile(config, remoteDir, remoteFilename, item);
	}
	
	/**
	 * import 작업에 대한 결과를 로깅한다.
	 * <br>
	 * 업로드 파일명, 저장된 local path, import file 이름을 표함한다.
	 * 
	 * @param uploadName - upload file명
	 * @param importPath - import file path
	 * @param importName - import file명
	 * @param result
	 */
	protected void logUploadResult(String uploadName, String importPath, String importName, boolean result) {
		// The log file sits beside the imported file and is named by adding ".true" or ".false",
		// e.g. "a.xls" gives "a.xls.true".
		String logFileName = importName + "." + result;
		JSONObject logData = new JSONObject();
		try {
			logData.put("upload", uploadName);
			logData.put("import", new File(importPath, importName).getPath());
			logData.put("result", new Boolean(result));
			// env and param are the fields set by execute. A null value is recorded as the text
			// "null".
			logData.put("env", (env == null) ? "null" : env.getProperties().toString());
			logData.put("param", (param == null) ? "null" : param.getProperties().toString());
			File file = new File(importPath, logFileName);
			// The log file is removed only when the JVM exits normally.
			file.deleteOnExit();
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				writer.write(logData.toString());
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// A logging failure is printed and swallowed, so it never fails the import.
			e.printStackTrace();
		}
	}

}
