package net.lanvavel.common.transport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.SubjectTerm;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.util.WisUtils;

/**
 * 인터넷을 통해 메일을 송신하거나 수신한다.
 * @see MailMessage
 * @see MailAttachedInfo
 * @see NetConfig
 *
 */
public class MailTransporter {
	MailConfig config;
	private Session session;

	/**
	 * 특정한 문자열사이의 내용을 획득한다.
	 * @param value 분석할 문자열
	 * @param openBracket 시작문자열
	 * @param closeBracket 종료문자열
	 * @return 해당 내용이 있을경우 해당 문자열, 없을경우 null 리턴
	 */
	public static String getBracketValue(String value, String openBracket, String closeBracket) {
		if(value != null) {
			int spos = value.indexOf(openBracket);
			if(spos != -1) {
				int epos = value.indexOf(closeBracket, spos);
				if(epos != -1) return value.substring(spos + 1, epos);
			}
		}
		return null;
	}

	/**
	 * < ~ > 사이에 있는 데이터를 획득한다.
	 * @param value 분석할 데이터
	 * @return 'var' 인경우 ==> null <br>
	 * 		'var < data @ data > col'등과 같은 문자열인경우 ==> data @ data <br>
	 * 		'var <data @ data col'등과 같은 문자열인경우 ==> null
	 */
	public static String getAngleBracketValue(String value) {
		return getBracketValue(value, "<", ">");
	}

	public static String getMessageId(Part part) throws MessagingException {
		String[] messageIds = part.getHeader("message-id");
		if(messageIds == null) return null;
		return MailTransporter.getAngleBracketValue(messageIds[0]);
	}

	public static String getContentId(Part part) throws MessagingException {
		String[] contentIds = part.getHeader("content-id");
		if(contentIds == null) return null;
		return MailTransporter.getAngleBracketValue(contentIds[0]);
	}

	public static String convertTextToHtml(String text) {
		if(text == null) return "";
		return text.replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	public static String escapeFileName(String name) {
		return name.replace("\\", "-").replace("/", "-").replace(":", "-").replace("*", "-").replace("?", "-").replace("\"", "-").replace("<", "-").replaceAll(">", "-").replace("|", "-");
	}

	/**
	 * HTML문서의 CID와 URL을 변경한다.<br>
	 * HTML본문에 'cid : ~' 으로 되어있는 구문을 'http: ~'로 변경할때 유용하게 사용된다.<br><br>
	 * <b>사용방법:</b>
	 * <blockquote>
	 * <pre>CidParser cp = new CidParser();
	 * int cnt = cp.convertCidToUrl(htmlDoc, contentId, url); <font color="brown">// cid 값을 URL로 변경한다.</font>
	 * int cnt2 = cp.convertUrltoCid(htmlDoc, url, contentId); <font color="brown">// URL값을 cid로 변경한다.</font>
	 * String htmlResult = cp.getResult();</pre>
	 * </blockquote>
	 *
	 * 변경된 img 태그의 src 속성은 " src='새 값'" 형태로 바뀐다.
	 *
	 */
	public static class CidParser {
		private int affectedCnt = -1;
		private String result;

		/**
		 * HTML 내용중의 img src 이름이 변경된 횟수를 리턴
		 * @return 변경된 횟수
		 */
		public int getAffectedCnt() {
			return affectedCnt;
		}

		/**
		 * src값이 변경된 문서를 획득
		 * @return img의 src값이 변경된 문서를 리턴
		 */
		public String getResult() {
			return result;
		}

		/**
		 * cid 값을 url 값으로 변경한다.
		 * @param html 원본 html 문서
		 * @param contentId 변경할 메일 cid
		 * @param url 변경할 URL 값
		 * @return 변경된 횟수
		 */
		public int convertCidToUrl(String html, String contentId, String url) {
			replaceImageSrc(html, "[c|C][i|I][d|D]\\s*:\\s*" + Pattern.quote(contentId), url);
			return affectedCnt;
		}

		/**
		 * URL 값을 cid 값으로 변경한다.
		 * @param html 원본 HTML문서
		 * @param url 변경할 image URL값
		 * @param contentId 변경할 메일 cid값
		 * @return 변경된 횟수
		 */
		public int convertUrltoCid(String html, String url, String contentId) {
			replaceImageSrc(html, url, "cid:" + contentId);
			return affectedCnt;
		}

		/**
		 * HTML 내용중의 img src 이름을 변경한다.
		 * @param html 변경할 html 내용
		 * @param oldSrc 변경할 이미지 src 이름(정규표현식가능' *'-->'[^"\']*' 'a.b'--> 'a\\.b')
		 * @param newSrc 변경한 이미지 src 이름(정규표현식불가일반문자인)
		 * @return 변경된 횟수
		 */
		private int replaceImageSrc(String html, String oldSrc, String newSrc) {
			affectedCnt = 0;
			result 		= "";
			try {
		 		String srcRegex = "\\s+[s|S][r|R][c|C]\\s*=\\s*[\"']?" + oldSrc + "[\"']?";
		 		Pattern srcPattern = Pattern.compile(srcRegex);
		 		String regex = "<\\s*[i|I][m|M][g|G][^<>]*" + srcRegex + "[^<>]*>";
		 		Pattern pattern = Pattern.compile(regex);
		 		Matcher matcher = pattern.matcher(html);
		 		StringBuffer sb = new StringBuffer();
		 		while(matcher.find()) {
		 			String imgHtml = matcher.group();
		 			Matcher srcMatcher = srcPattern.matcher(imgHtml);
		 			if(srcMatcher.find()) {
		 				StringBuffer srcBuf = new StringBuffer();
		 				srcMatcher.appendReplacement(srcBuf, Matcher.quoteReplacement(" src='" + newSrc + "'"));
		 				srcMatcher.appendTail(srcBuf);
		 				imgHtml = srcBuf.toString();
		 				affectedCnt++;
		 			}
		 			matcher.appendReplacement(sb, Matcher.quoteReplacement(imgHtml));
		 		}
		 		matcher.appendTail(sb);
		 		result = sb.toString();
			} catch(Exception e) {
				affectedCnt = -1;
				result = html;
			}
			return affectedCnt;
		}
	}

	/**
	 * 메일 첨부파일 정보를 다루는 객체
	 *
	 */
	public static class MailAttachedInfo {
		public String filename; /*!< 첨부파일 실제 경로명 */
		public String orgname; /*!< 첨부파일 이름 */
		public String contentId; /*!< 첨부파일 cid */

		public MailAttachedInfo(String filename, String orgname, String contentId) {
			this.filename	= filename;
			this.orgname	= orgname;
			this.contentId 	= contentId;
		}
	}

	/**
	 * MailTransporter 에서 다루는 메일 객체<br>
	 * <br>
	 * <b>사용방법:</b><br>
	 * <blockquote>
	 * <pre>MailMessage msg = new MailMessage();
	 * msg.setSubject("테스트 메일", true); <font color="brown">// 제목</font>
	 * msg.from = from; <font color="brown">// 보내는 사람</font>
	 * msg.to = to; <font color="brown">// 받는사람</font>
	 * msg.content = "안녕하세요?"; <font color="brown">// 메일 내용</font>
	 * msg.addAttachFile("c:\\test.doc"); <font color="brown">// 첨부파일</font>
	 * 
	 * mailTransporter.sendMessage(msg);</pre>
	 * </blockquote>
	 *
	 */
	public static class MailMessage {
		public String messageId; /*!< 메일 고유 ID */

		public String from; /*!< 발송자 정보 ex) 이름 &lt;메일주소&gt; */
		public String to; /*!< 수신자 정보 ex) 이름 &lt;메일주소&gt; */
		public String cc; /*!< 참조자 정보 ex) 이름 &lt;메일주소&gt; */
		public String bcc; /*!< 숨은참조자 정보 ex) 이름 &lt;메일주소&gt; */
		public Date sendDate; /*!< 발신일 */
		public Date receivedDate; /*!< 수신일 */
		public String subject; /*!< 메일 제목 */
		public String contentType = "text/html; charset=euc-kr"; /*!< 메일 내용 타입 */ 
		public String content; /*!< 메일 내용 */
		public List<MailAttachedInfo>attaches; /*!< 첨부파일 */
		public String path; /*!< 메일 원본이 저장되어 있는 디렉토리 */
		public String eml; /*!< 메일 원본 파일명 */

		private boolean successReceived	= true; 				/*!< 수신성공 여부 */
		private boolean successParsed	= true; 				/*!< 분석성공 여부 */
		private String errMsg = ""; 							/*!< 오류메시지 */

		/**
		 * 성공적으로 메일메시지를 분석했는지 확인
		 * @return true:성공, false:실패
		 */
		public boolean isSuccessFetched() {
			if(successReceived && successParsed) return true;
			return false;
		}

		public boolean isSuccessReceived() {
			return successReceived;
		}

		public boolean isSuccessParsed() {
			return successParsed;
		}

		public String getLastErrorMessage() {
			return errMsg;
		}

		public void setReceivedError(String errMsg) {
			successReceived	= false;
			this.errMsg 	= errMsg;
		}

		public void setParsedError(String errMsg) {
			successParsed 	= false;
			this.errMsg 	= errMsg;
		}

		public void setContent(String contentType, String content) {
			String mimeType = contentType == null?"":contentType.trim().toLowerCase();
			if(mimeType.startsWith("text/plain")) { // text인경우 html 포맷을 우선한다.
				if(this.content == null) {
					this.contentType = contentType;
					this.content = content;
				}
			} else if(mimeType.startsWith("text/html")) {
				this.contentType = contentType;
				this.content = content;
			} else {
				// TODO: 알려지지 않은 mime type에 대한 처리
				System.out.println("error!!! unknown content type:" + contentType);
			}
		}

		/**
		 * 첨부파일의 원본명칭과 파일명을 동일하게 첨부파일을 첨부시킨다.
		 * @param filename 첨부시킬 파일명
		 */
		public void addAttachFile(String filename) {
			if(attaches == null) attaches = new ArrayList<MailAttachedInfo>();
			attaches.add(new MailAttachedInfo(filename, filename, null));
		}

		/**
		 * 원본파일명과 첨부파일명이 서로 다른 경우 다른 이름으로 설정하여 첨부시킨다.<br>
		 * @param filename 실제 저장되어있는 파일이름
		 * @param orgname 첨부시킬 파일이름
		 */
		public void addAttachFile(String filename, String orgname) {
			if(attaches == null) attaches = new ArrayList<MailAttachedInfo>();
			attaches.add(new MailAttachedInfo(filename, orgname, null));
		}

		public void addAttachFile(String filename, String orgname, String contentId) {
			if(attaches == null) attaches = new ArrayList<MailAttachedInfo>();
			attaches.add(new MailAttachedInfo(filename, orgname, contentId));
		}

		/**
		 * 메일제목을 지정한다.
		 * @param subject 메일제목
		 * @param charset 지정 charset
		 * @param encoding 지정 Encoding "B", "Q"
		 * @see MimeUtility#encodeText(String, String, String)
		 */
		public void setSubject(String subject, String charset, String encoding) {
			try {
				this.subject = MimeUtility.encodeText(subject, charset, encoding);
			} catch(UnsupportedEncodingException e) {
				this.subject = subject;
				e.printStackTrace();
			}
		}

		/**
		 * 메일제목을 지정한다.<br>
		 * encoding이 true이면 subject 내용을 "UTF-8", "B"로 encoding 한다.
		 */
		public void setSubject(String subject, boolean encoding) {
			if(encoding) setSubject(subject, "UTF-8", "B");
			else this.subject = subject;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("messageId:" + messageId + "\n");
			sb.append("path:" + path + "\n");
			sb.append("원본이름:" + eml + "\n");
			sb.append("발신자:" + from + "\n");
			sb.append("수신자:" + to + "\n");
			sb.append("참조자:" + cc + "\n");
			sb.append("숨은참조자:" + bcc + "\n");
			sb.append("제목:" + subject + "\n");
			sb.append("내용(" + contentType + ")" + content + "\n");
			sb.append("첨부수:" + (attaches == null?0:attaches.size()) + "\n");
			sb.append("발신일:" + sendDate + "\n");
			sb.append("수신일:" + receivedDate + "\n");
			sb.append("\n");
			return sb.toString();
		}
	}

	private boolean debug = false; /*!< 디버깅 플래그 */
	private Store store; /*!< 접근중인 서비스 내용 */
	private Folder inbox; /*!< 접근중인 (pop3)받은메일함 */
	private String errMsg; /*!< 최근오류 메시지 */
	private Object logWriter; /*!< 로그 출력할 객체(PrintStream, PrintWriter) */
	private String logPrefix; /*!< 로그 출력할 머리말 */
	private String logSuffix; /*!< 로그 출력할 꼬리말 */

	public String getLastErrorMessage() {
		return errMsg;
	}

	public Session getSession() {
		return session;
	}

	public Store getStore() {
		return store;
	}

	public Folder getInbox() {
		return inbox;
	}

	/**
	 * 메일서버에 접속한다.
	 * @param protocol 접속 프로토콜(SMTP, POP3, IMAP)
	 * @param host 메일서버주소
	 * @param id 받는사람아이디, 보내는사람 계정
	 * @param pwd pop3패스워드, smtp인증 패스워드
	 * @return 접속성공인경우 true, 아닌경우 false
	 */
	public boolean connect(NetConfig.NetProtocol protocol, String host, String id, String pwd) {
		return connect(new MailConfig(protocol, host, id, pwd));
	}

	/**
	 * 메일서버에 접속한다.
	 * @param netConfig 메일 접속정보(프로토콜, 메일서버, 계정정보, 기타설정정보)
	 * @return 접속성공인경우 true, 아닌경우 false
	 */
	public boolean connect(MailConfig netConfig) {
		try {
			this.config 		= netConfig;
			if(this.config.props == null) this.config.props	= new Properties();
			if(this.config.protocol == NetConfig.NetProtocol.SMTP) {
				this.config.props.put("mail.smtp.host", this.config.host);
				Authenticator auth = null;
				if(this.config.auth) {
					this.config.props.put("mail.smtp.auth", "true");
					auth = this.config.createAuthenticator();
				}
				session = Session.getInstance(this.config.props, auth);
				session.setDebug(debug);
			} else if((this.config.protocol == NetConfig.NetProtocol.POP3) || (this.config.protocol == NetConfig.NetProtocol.IMAP)) {
				session = Session.getInstance(this.config.props);
				session.setDebug(debug);
				store = session.getStore(this.config.protocol.toString().toLowerCase());
				store.connect(this.config.host, this.config.id, this.config.password);
			}
		} catch (NoSuchProviderException e) {
			errMsg = "메일서버와 연결할 프로바이더가 없습니다.(" + this.config.host + ", " + this.config.id + ", " + this.config.protocol + ")";
			e.printStackTrace();
			return false;
		} catch (MessagingException e) {
			errMsg = "메일서버와 연결에 실패하였습니다. (" + this.config.host + ", " + this.config.id + ", " + this.config.protocol + ")";
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 메일서버와 연결된 모든 리소스를 해제한다.
	 * @param folderClose Folder close시 expunge 할지 여부
	 */
	public void close(boolean folderClose) {
		try {
			if(inbox != null && inbox.isOpen()) inbox.close(folderClose);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		try {
			if(store != null && store.isConnected()) store.close();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 제목에서 특정 문자열이 있는 메시지를 검색한다.
	 * @param pattern 검색할 문자열
	 * @return 찾을경우 해당 메시지, 아닌경우 null 리턴
	 */
	public Message[] searchSubject(String pattern) {
		SubjectTerm term = new SubjectTerm(pattern);
		try {
			return inbox.search(term);
		} catch(MessagingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 메일서버에 있는  'INBOX' 메일폴더를 Read only 상태로 오픈해 모든 메시지를 읽어온다.
	 * 
	 * @see #getMessages(int)
	 */
	public Message[] getMessages() throws MessagingException {
		return getMessages(Folder.READ_ONLY);
	}

	/**
	 * 메일서버에 있는  'INBOX' 메일폴더를 오픈해 모든 메시지를 읽어온다.
	 * @param readMode 폴더 오픈모드(Folder.READ_ONLY 또는 Folder.READ_WRITE)
	 * @return 모든 메시지 배열, 오류시 null
	 */
	public Message[] getMessages(int readMode) {
		try {
			if(inbox == null) {
				Folder folder = store.getDefaultFolder();
				inbox = folder.getFolder("INBOX");
				inbox.open(readMode);
			} else {
				if(inbox.isOpen()) inbox.close(false);
				inbox.open(readMode);
			}
			log("total message count:" + inbox.getMessageCount());
			return inbox.getMessages();
		} catch (MessagingException e) {
			errMsg = "메일폴더의 메세지를 확인할 수 없습니다.";
			log("error!!! folder open error");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 메일을 저장할 경로를 만든다.
	 * @return root/메일서버/INBOX/yyyyMMdd/messageFolder
	 */
	protected String getInboxPath(String root, String messageFolder) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

		String path = root + File.separator 
					+ config.host + File.separator
					+ "INBOX" + File.separator
					+ format.format(new Date()) + File.separator
					+ messageFolder;

		return path;
	}

	/**
	 * 메일을 path 디렉토리에 eml 파일로 저장하고 내용을 분석한다.<br>
	 * @see MailMessage
	 */
	public MailMessage fetchMessage(Message message, String path, String eml) {
		MailMessage result = new MailMessage();

		try {
			result.messageId = getMessageId(message);

			result.path	= path;
			result.eml 	= eml;

			File folder = new File(result.path);
			if(!folder.exists()) folder.mkdirs();

			// 헤더와 본문을 원본 그대로 eml 파일로 저장
			FileOutputStream fos = new FileOutputStream(result.path + File.separator + result.eml);
			try {
				message.writeTo(fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch(Exception e) {
			result.setReceivedError("메일본문 수신중 오류가 발생하였습니다..\n" + e.getMessage());
			e.printStackTrace();
		}

		try {
			result.sendDate 	= message.getSentDate();
			result.receivedDate = message.getReceivedDate();
			result.from			= convertAddress(message.getFrom());
			result.to			= convertAddress(message.getRecipients(Message.RecipientType.TO));
			result.cc			= convertAddress(message.getRecipients(Message.RecipientType.CC));
			result.bcc			= convertAddress(message.getRecipients(Message.RecipientType.BCC));
			result.subject		= message.getSubject();
			String mimeType = message.getContentType();

			Object content = message.getContent();
			log("message mime:" + mimeType + ", class:" + content.getClass().getName());
			if(message.isMimeType("text/*")) { // text만 있는경우
				if(content instanceof String) {
					log("Content is String:" + mimeType);
					result.setContent(message.getContentType(), (String)content);
				} else if(content instanceof InputStream) {
					log("Content is InputStream " + message.getContentType());
					result.setContent(message.getContentType(), new String(WisUtils.STREAM.readInputStream((InputStream)content)));
				} else {
					log("warn!!! text content is undefined:" + content.getClass().getName());
				}
			} else {
				parseContent(result, content);
			}
		} catch(Exception e) {
			result.setReceivedError("메일분석중 오류가 발생하였습니다..\n" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * message id로 저장경로와 eml 파일명을 정해 메일을 수신한다.
	 * @return 수신된 메일객체
	 */
	public MailMessage fetchMessage(Message message, String root) {
		try {
			String messageId = getMessageId(message);
			String messageFolder = escapeFolderName(messageId);
	
			String path	= getInboxPath(root, messageFolder);
			String eml 	= messageFolder + ".eml";

			return fetchMessage(message, path, eml);
		} catch(Exception e) {
			e.printStackTrace();

			MailMessage result = new MailMessage();
			result.setReceivedError("메일본문 수신중 오류가 발생하였습니다..\n" + e.getMessage());

			return result;
		}
	}

	/**
	 * 주어진 메일의 내용을 분석한다.<br>
	 * - Multipart 처리<br>
	 * - 그 외의 내용은 로그만 남긴다.
	 *
	 * @param fetchedMessage 수신된 message 객체
	 * @param content 본문내용
	 * @throws MessagingException 메일서비스 접속오류
	 * @throws IOException IO오류
	 */
	private void parseContent(MailMessage fetchedMessage, Object content) throws MessagingException, IOException {
		if(content instanceof Multipart) {
			parseMultipartContent(fetchedMessage, (Multipart)content);
		} else {
			log("warn!!! undefined content:" + content.getClass().getName());
		}
	}

	/**
	 * Multipart 본문내용을 분석해 메일 저장경로에 첨부파일을 저장한다.
	 *
	 * @param fetchedMessage 수신된 message 객체
	 * @param multipart MailContent 객체
	 * @throws MessagingException 메일서비스 접속오류
	 * @throws IOException IO오류
	 */
	private void parseMultipartContent(MailMessage fetchedMessage, Multipart multipart) throws MessagingException, IOException {
		log("Multipar: cnt:" + multipart.getCount() + ", mime:" + multipart.getContentType());
		for(int i = 0; i < multipart.getCount(); i++ ) {
			BodyPart bodyPart = multipart.getBodyPart(i);
			String filename = bodyPart.getFileName();
			log("part" + i + ", mime:" + bodyPart.getContentType() + ", class:" + bodyPart.getContent().getClass().getName() + ", isfile:" + (filename != null));
			if(filename == null) { // 첨부파일이 아닌경우
				if(bodyPart.isMimeType("text/*")) {
					Object content = bodyPart.getContent();
					if(content instanceof String) {
						fetchedMessage.setContent(bodyPart.getContentType(), (String)content);
					} else {
						// TODO: 메일본문 내용중 String가 아닌 케이스에 대해 처리해야 함.
						log("warn!!! body part content is not String:" + content.getClass().getName());
					}
				} else {
					parseContent(fetchedMessage, bodyPart.getContent());
				}
			} else {
				String pathname = fetchedMessage.path + File.separator + escapeAttachedName(MimeUtility.decodeText(filename));
				WisUtils.STREAM.writeFile(pathname, bodyPart.getInputStream());
				fetchedMessage.addAttachFile(pathname, filename, getContentId(bodyPart));
			}
		}
	}

	/**
	 * 메일메시지를 송신한다.
	 * @param sendingMsg 송신할 메일객체
	 * @return 메일송신 성공 또는 실패
	 * @see MailMessage
	 */
	public boolean sendMessage(MailMessage sendingMsg) {
		Message message = new MimeMessage(session);
		try {
			message.setFrom(convertAddress(sendingMsg.from)[0]);
			message.setRecipients(Message.RecipientType.TO, convertAddress(sendingMsg.to));
			if(sendingMsg.cc != null) message.setRecipients(Message.RecipientType.CC, convertAddress(sendingMsg.cc));
			if(sendingMsg.bcc != null) message.setRecipients(Message.RecipientType.BCC, convertAddress(sendingMsg.bcc));
			message.setSentDate(sendingMsg.sendDate);
			message.setSubject(sendingMsg.subject);
			if((sendingMsg.attaches != null) && (sendingMsg.attaches.size() > 0)) { // 첨부파일이 존재하는 경우
				Multipart multipart = new MimeMultipart();

				// 메일내용을 넣는다
				BodyPart htmlPart = new MimeBodyPart();
				htmlPart.setContent(sendingMsg.content, sendingMsg.contentType);

				multipart.addBodyPart(htmlPart);

				// 첨부파일 넣기
				for(MailAttachedInfo attached : sendingMsg.attaches) {
					BodyPart filePart = new MimeBodyPart();
					filePart.setDataHandler(new DataHandler(new FileDataSource(attached.filename)));
					filePart.setFileName(MimeUtility.encodeText(WisUtils.UTIL.splitFilePathname(attached.orgname)[1], "euc-kr", "B"));
					if(attached.contentId != null) {
						filePart.setHeader("Content-ID", "<" + attached.contentId + ">");
					}
					multipart.addBodyPart(filePart);
				}

				message.setContent(multipart);
			} else { // 첨부파일이 없는 경우
				message.setContent(sendingMsg.content, sendingMsg.contentType);
			}
			Transport.send(message);
			return true;
		} catch (AuthenticationFailedException e) {
			errMsg = "인증오류 입니다.";
			e.printStackTrace();
		} catch (AddressException e) {
			errMsg = "메일주소표기 오류 입니다.";
			e.printStackTrace();
		} catch (MessagingException e) {
			errMsg = "메일전송중 오류가 발생하였습니다.";
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			errMsg = "메일주소 encoding 중 오류가 발생하였습니다.";
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 주소배열 객체를 문자열로 변환한다.
	 * @param addresses 변환할 주소배열
	 * @return 콤마(,)로 연결된 메일주소 문자열
	 * @see #convertAddress(String)
	 */
	private String convertAddress(Address[] addresses) {
		String result = null;
		if(addresses != null) {
			try {
				for(Address address: addresses) {
					if(result == null) result = MimeUtility.decodeText(address.toString());
					else result = result + "," + MimeUtility.decodeText(address.toString());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 문자열 주소를 InternetAddress 객체로 변환한다.
	 * @param addresses  변환할 주소 문자열(콤마(,)로 연결가능)
	 * @return 변환된 InternetAddress 객체
	 * @throws AddressException
	 * @throws UnsupportedEncodingException
	 * @see #convertAddress(Address[])
	 */
	private Address[] convertAddress(String addresses) throws AddressException, UnsupportedEncodingException {
		List<Address> result = new ArrayList<Address>();
		for(String address : addresses.split(",")) {
			address = address.trim();
			if(address.length() == 0) continue;
			String value = getAngleBracketValue(address);
			if(value == null) {
				result.add(new InternetAddress(address));
			} else {
				String label = address.substring(0, address.indexOf("<")).trim();
				if(label.length() == 0) {
					result.add(new InternetAddress(value));
				} else {
					if(label.startsWith("\"")) {
						label = label.substring(1, label.length() - 1);
					}
					result.add(new InternetAddress(MimeUtility.encodeText(label, "EUC-KR", "B") + " <" + value + ">"));
				}
			}
		}

		return result.toArray(new Address[result.size()]);
	}

	/**
	 * internet message id를 folder 이름으로 변환한다.
	 * @param name 변경할 message id
	 * @return folder이름으로 변경된 message id
	 */
	protected String escapeFolderName(String name) {
		return escapeFileName(name);
	}

	/**
	 * 한글 첨부파일 이름을 저장할때 적절하게 변환 해주기 위해 제공하는 함수
	 * @param name 변경할 파일 이름
	 * @return 변경된 파일 이름
	 */
	protected String escapeAttachedName(String name) {
		return escapeFileName(name);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 로그 설정
	 * @param writer 로그 출력할 객체(PrintStream, PrintWriter)
	 * @param prefix 출력정보 머리말
	 * @param suffix 출력정보 꼬리말
	 */
	public void setLogWriter(Object writer, String prefix, String suffix) {
		this.logWriter = writer;
		this.logPrefix = prefix;
		this.logSuffix = suffix;
	}

	/**
	 * 설정된 Log 객체로 정보를 출력한다.
	 * @param message 출력할 정보
	 * @see #setLogWriter(Object, String, String)
	 */
	private void log(String message) {
		if(this.logWriter != null) {
			String msg = this.logPrefix + message + this.logSuffix;
			if(this.logWriter instanceof PrintStream) ((PrintStream)this.logWriter).println(msg);
			else if(this.logWriter instanceof PrintWriter) ((PrintWriter)this.logWriter).println(msg);
		}
	}

	public static void testReceive(HttpServletRequest request, HttpServletResponse response) throws IOException, MessagingException {
		int successCnt	= 0;
		int errCnt		= 0;
		String path = "c:\\temp\\inbox";

		MailTransporter mailFetcher = new MailTransporter();
		mailFetcher.setLogWriter(System.out, "****", "****");
		boolean connected = mailFetcher.connect(NetConfig.NetProtocol.POP3, "mail.example", "user@mail.example", "PASSWORD");
		if(!connected) {
			System.out.println("접속실패!!!");
			return;
		}

		Message[] messages = mailFetcher.getMessages(Folder.READ_WRITE);
		Date lastFetchedDate = new Date(); // 최근 수신날짜
		Date querySendDate = WisUtils.DATA.addDate(lastFetchedDate, -3, 0, 0);

		List<String> receivedMessageIds = new ArrayList<String>();
		receivedMessageIds.add("000701cd90cf$f5b39730$4d00a8c0@server");
		receivedMessageIds.add("000e01cd90d0$6b6bb2f0$4d00a8c0@server");
		receivedMessageIds.add("000501cd90cf$a7e62400$4d00a8c0@server");
		receivedMessageIds.add("000901cd90a5$2858e350$4d00a8c0@server");
		receivedMessageIds.add("003501cd9096$895a40e0$4d00a8c0@server");
		receivedMessageIds.add("002c01cd9096$8649cc90$4d00a8c0@server");
		receivedMessageIds.add("002301cd9096$82f6a9f0$4d00a8c0@server");
		receivedMessageIds.add("001a01cd9096$7f821ca0$4d00a8c0@server");

		for(int i = 0; i < messages.length; i++ ) {
			Message message = messages[i];

			// 발신일자 확인
			if(querySendDate.compareTo(message.getSentDate()) != -1) {
				String messageId = getAngleBracketValue(message.getHeader("message-id")[0]);
				if(receivedMessageIds.contains(messageId)) continue;

				MailMessage fetchedMessage = mailFetcher.fetchMessage(message, path);
				if(fetchedMessage == null) {
					errCnt++;
					System.out.println("오류:" + messageId + ", " + mailFetcher.getLastErrorMessage());
					continue;
				} else {
					successCnt++;
				}

				String result = mailFetcher.fetchMessage(message, "c:\\temp\\inbox").toString();
				response.getWriter().println("****result:" + convertTextToHtml(result));
			}
		}

		mailFetcher.close(false);

		System.out.println("success:" + successCnt + ", error:" + errCnt);
	}

	public static void testSend(HttpServletRequest request, HttpServletResponse response) throws AddressException, MessagingException {
		MailTransporter mailSender = new MailTransporter();
		mailSender.setLogWriter(System.out, "****", "****");
		boolean connected = mailSender.connect(NetConfig.NetProtocol.SMTP, "mail.example", "user@mail.example", "PASSWORD");
		if(!connected) {
			System.out.println("접속실패!!!");
			return;
		}

		MailMessage sendingMsg = new MailMessage();
		sendingMsg.from 	= "user@mail.example";
		sendingMsg.to 		= "테스트 recipient@mail.example";
		sendingMsg.subject 	= "테스트 메일";
		sendingMsg.sendDate	= new Date();
		sendingMsg.content 	= "안녕하세요<br/><b>테스트 메일</b> 입니다.";
		sendingMsg.addAttachFile("c:\\temp\\테스트 매출 취소 건.eml");
		sendingMsg.addAttachFile("c:\\temp\\매출처 변경.eml");

		boolean result = mailSender.sendMessage(sendingMsg);
		if(result) System.out.println("send success");
		else System.out.println("send fail:" + mailSender.getLastErrorMessage());
	}
}
