package net.lanvavel.common.transport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.util.WisUtils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP library(Apache Common Net) Wrapper class
 */
public class FtpTransporter extends BaseService {

	private static final long serialVersionUID = -4892914563449046812L;

	// apache common net FTPClient type instance
	protected FTPClient client;
	protected FtpConfig config;
	
	/**
	 * Ftp 설정에 따라연결 후 파일을 수신한다.
	 * @param config ftp 설정
	 * @param filename 수신 받을 파일 이름(사용되지 않음)
	 * @param remoteDir ftp 서버의 디렉토리
	 * @param remoteFilename ftp 서버의 파일 이름
	 * @param outputStream 수신받은 파일을 쓸 Stream
	 * @throws Exception ftp 연결이나 수신 중 예외 발생시
	 */
	public static void retrieveFile(FtpConfig config, String filename, String remoteDir, String remoteFilename, OutputStream outputStream) throws Exception {
		FtpTransporter ftp = new FtpTransporter(config);
		try {	
			ftp.connect();
			ftp.retrieveFile(filename, remoteDir, remoteFilename, outputStream);
		}
		catch (Exception e) {
			WisUtils.UTIL.println("ftp retrieveFile \uc2e4\ud328", e);
			throw e;
		}
		finally {
			ftp.disconnect();
		}
	}
	
	/**
	 * Ftp 설정에 따라연결 후 파일을 송신한다.
	 * @param config ftp 설정
	 * @param remoteDir ftp 서버의 디렉토리(없으면 자동 생성함)
	 * @param remoteFilename ftp 서버의 파일 이름
	 * @param inputStream 송신할 파일의 스트림
	 * @throws Exception ftp 연결이나 송신 중 예외 발생시
	 */
	public static void storeFile(FtpConfig config, String remoteDir, String remoteFilename, InputStream inputStream) throws Exception {
		FtpTransporter ftp = new FtpTransporter(config);
		try {			
			ftp.connect();
			ftp.storeFile(remoteDir, remoteFilename, FTP.BINARY_FILE_TYPE, inputStream);
		}
		catch (Exception e) {
			WisUtils.UTIL.println("ftp storeFile \uc2e4\ud328", e);
			throw e;
		}
		finally {
			ftp.disconnect();
		}		
	}

    /**
     * 지정한 IP, PORT로 Ftp 설정을 만든다. 연결은 connect() 함수를 참조한다.
     * 
     * @param ip IP 
     * @param port PORT 
     */
	public FtpTransporter(String ip, int port) {
		this(new FtpConfig(ip, port));
    }
	
	/**
     * 지정한 IP, PORT, ID, PASSWORD로 Ftp 설정을 만든다. 연결은 connect() 함수를 참조한다.
     * 
     * @param ip IP 
     * @param port PORT 
     * @param id ID
     * @param password PASSWORD
     */
	public FtpTransporter(String ip, int port, String id, String password) {
		this(new FtpConfig(ip, port, id, password));
    }
	
	/**
	 * 지정한 FtpConfig 설정 기준으로 Ftp를 Access한다. 연결은 connect() 함수를 참조한다.
	 * @param config Ftp config 객체
	 */
	public FtpTransporter(FtpConfig config) {
		this.config = config;
	}
	
	/**
	 * 초기 설정에 따라 Ftp에 연결한다. 
	 * @throws SocketException
	 * @throws IOException
	 */
	public void connect() throws SocketException, IOException {
		if (client == null) {
			client = new FTPClient();
			client.setConnectTimeout(config.connectTimeout);
			client.setDataTimeout(config.readTimeout);
		}
		if (config.controlEncoding != null) {
			client.setControlEncoding(config.controlEncoding);
		}
		client.connect(config.host, config.port);
		if (!isRepliedSuccess()) throw new WisException("Ftp connect \uc2e4\ud328[ip:" + config.host + "]", null);
		client.login(config.id, config.password);
		if (!isRepliedSuccess()) throw new WisException("Ftp login \uc2e4\ud328[ip:" + config.host + "]", null);
		if (config.localPassiveMode) {
			client.enterLocalPassiveMode();
			if (!isRepliedSuccess()) throw new WisException("LocalPassiveMode \uc2e4\ud328", null);
		}
	}
	
	/**
	 * Ftp를 disconnect한다.
	 */
	public void disconnect() {
		if (client != null) {
			try {
				client.logout();
			} catch (IOException e) {
				WisUtils.UTIL.println("ftp disConnect", "logout", e);
			}
			try {
				if (client.isConnected()) {
					client.disconnect();
				}
			} catch (IOException e1) {
				WisUtils.UTIL.println("ftp disConnect", "disconnect", e1);
			}
		}
	}
	
	private boolean isRepliedSuccess() {
		if (client != null) {
			int replyCode = client.getReplyCode();
			return FTPReply.isPositiveCompletion(replyCode);			
		}
		else return false;
	}

	/**
	 * Ftp 서버로부터 파일을 받는 함수
	 * @param filename 받을 파일 이름(사용되지 않음)
	 * @param remoteDir ftp 서버의 디렉토리
	 * @param remoteFilename ftp 서버상의 파일 이름
	 * @param outputStream 파일 정보를 쓸 스트림
	 * @throws Exception
	 */
	public void retrieveFile(String filename, String remoteDir, String remoteFilename, OutputStream outputStream) throws Exception {
		client.changeWorkingDirectory(remoteDir);
		if (!isRepliedSuccess()) throw new WisException("\ub514\ub809\ud1a0\ub9ac  \ubcc0\uacbd \uc2e4\ud328[" + remoteDir + "]", null);
		client.setFileType(FTP.BINARY_FILE_TYPE);
		client.retrieveFile(remoteFilename, outputStream);
		if (!isRepliedSuccess()) throw new WisException("\ud30c\uc77c \uc218\uc2e0\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.", null);
	}
	
	/**
	 * 인자로 지정된 Ftp Remote directory에 stream의 내용을 저장한다. remote directory가 없으면 생성한다.
	 * 
	 * @param remoteDir ftp 서버상의 디렉토리
	 * @param remoteFilename ftp 서버상의 파일 이름
	 * @param fileType 파일 타입(문자열, 바이너리 등)
	 * @param inputStream Ftp 에 저장할 파일 stream 
	 * @throws Exception
	 */
	public void storeFile(String remoteDir, String remoteFilename, int fileType, InputStream inputStream) throws Exception {
		if (!client.changeWorkingDirectory(remoteDir)) {
			if (!client.makeDirectory(remoteDir)) {  //없음 만든다.
				throw new WisException("\ub514\ub809\ud1a0\ub9ac \uc0dd\uc131\uc2e4\ud328[" + remoteDir + "]", null);
			}
			else {
				if (!client.changeWorkingDirectory(remoteDir)) {
					throw new WisException("\ub514\ub809\ud1a0\ub9ac \uc0dd\uc131\uc2e4\ud328[" + remoteDir + "]", null);
				}
			}
		}
		
		client.setFileType(fileType);
		if (!isRepliedSuccess()) throw new WisException("FileType \ubcc0\uacbd\uc2e4\ud328[" + fileType + "]", null);
		if (!client.storeFile(remoteFilename, inputStream)) throw new WisException("Ftp storeFile \uc2e4\ud328[" + remoteFilename + "]", null);
	}

	/**
	 * <pre>
	 * 해당 디렉토리의 서브 디렉토리에 해당하는 정보를 조회한다.
	 * </pre>
	 * @param pathname Ftp의 디렉토리 명
	 * @param dirChanged true면 pathname에 지정된 디렉토리로 이동한 뒤 조회하고, false면 이동하지 않고 pathname을 조회한다.
	 * @return 지정된 디렉토리의 서브 디렉토리 목록(조회 실패시 null)
	 */
	public FTPFile[] listFiles(String pathname, boolean dirChanged) {
		FTPFile[] ftpFiles = null;
		try {
			if (dirChanged) {
				if (client.changeWorkingDirectory(pathname)) {
					ftpFiles = client.listDirectories();
				}
			}
			else {
				ftpFiles = client.listDirectories(pathname);
			}
		} catch (IOException e) {
    		WisUtils.UTIL.println("", "\ud574\ub2f9 \ub514\ub809\ud1a0\ub9ac\uc758 \uc815\ubcf4\ub97c \uc77d\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", "pathname:" + pathname, e);
		}
		return ftpFiles;
	}
	
	/**
	 * 지정된 날짜 사이의 수정 파일들이 일정 경로에 저장한다. (현재 작업 디렉토리에서 retr 동작을 수행한다.)
	 * 
	 * @param ftpFiles 수신할 서버상의 정보
	 * @param destPath 디렉토리에 수신한 파일을 저장한다.
	 * @param start 수정시간 체크 시작기준
	 * @param end 수정시간 체크 최종 기준
	 * @throws IOException
	 */
	public List<String> retrieveFiles(FTPFile[] ftpFiles, String destPath, Calendar start, Calendar end) throws IOException {
		List<String> savedFilenames = new ArrayList<String>();
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		File destDir = new File(destPath + File.separator);
		client.setFileType(FTP.BINARY_FILE_TYPE);
    	for (int i=0; i  < ftpFiles.length; i++) {
    		Date fileDate = ftpFiles[i].getTimestamp().getTime();
    		if (fileDate.compareTo(start.getTime()) >= 0 && fileDate.compareTo(end.getTime()) <= 0) {
    			WisUtils.UTIL.println("filename:" + ftpFiles[i].getName(), df.format(ftpFiles[i].getTimestamp().getTime()));
    			File file = new File(destPath + File.separator + ftpFiles[i].getName());
    			if (!isInsideDir(destDir, file)) {
    				WisUtils.UTIL.println("skip filename:" + ftpFiles[i].getName(), destPath);
    				continue;
    			}
    			FileOutputStream fos = new FileOutputStream(file);
    			boolean retrieved;
    			try {
    				retrieved = client.retrieveFile(ftpFiles[i].getName(), fos);
    			} finally {
    				fos.close();
    			}
    			if (!retrieved) {
    				// a refused transfer leaves no file behind and is not listed
    				file.delete();
    				continue;
    			}
    			file.setLastModified(fileDate.getTime());
    			savedFilenames.add(ftpFiles[i].getName());
    		}
    	}
    	
    	return savedFilenames;
	}

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
