package net.lanvavel.common.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.util.WisUtils;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.FTPSSocketFactory;

/**
 * Ftps library(Apache Common Net) Wrapper class
 */
public class FtpsTransporter extends BaseService {

	private static final long serialVersionUID = -4839335852821076447L;

	// apache common net FTPSClient type instance
	protected FTPSClient ftpClient;
	protected FtpConfig config;
	
	public class MySocketFactory extends FTPSSocketFactory  {

		public MySocketFactory(SSLContext context) {
			super(context);
		}

		@Override
		public Socket createSocket() throws IOException {
			WisUtils.UTIL.println("createSocket");
			return new Socket();
		}

		@Override
		public Socket createSocket(String address, int port)
				throws UnknownHostException, IOException {
			WisUtils.UTIL.println("createSocket");
			return super.createSocket(address, port);
		}
		
	};
	
	public static final void Test() {
		WisUtils.UTIL.println("FTPS start");
		//1. tls 프로토콜 생성
		FTPSClient ftpsClient = new FTPSClient();
		WisUtils.UTIL.println("FTPS start", "new TLS:" + ftpsClient);
		
		WisUtils.UTIL.println("FTPS addCommandListener");
		
		try {
			//4. 소켓 타임아웃 1분 설정
			ftpsClient.setDefaultTimeout(60000);
			
			//SocketFactory 값을 지정한다.
			ftpsClient.setSocketFactory(FtpsTransporter.MySocketFactory.getDefault());
			//5. ftp 서버 접속
			WisUtils.UTIL.println("connect....");
			ftpsClient.connect("10.10.108.233");
		} catch (SocketException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		
		//9. 접속 Disconnect
		if (ftpsClient.isConnected()) {
			try {
				ftpsClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ftps 설정에 따라연결 후 파일을 수신한다.
	 * @param config ftp 설정
	 * @param filename 수신 받을 파일 이름(사용되지 않음)
	 * @param remoteDir ftp 서버의 디렉토리
	 * @param remoteFilename ftp 서버의 파일 이름
	 * @param outputStream 수신받은 파일을 쓸 Stream
	 * @throws Exception ftp 연결이나 수신 중 예외 발생시
	 */
	public static void retrieveFile(FtpConfig config, String filename, String remoteDir, String remoteFilename, OutputStream outputStream) throws Exception {
		FtpsTransporter ftp = new FtpsTransporter(config);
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
	 * Ftps 설정에 따라연결 후 파일을 송신한다.
	 * @param config ftp 설정
	 * @param remoteDir ftp 서버의 디렉토리(없으면 자동 생성함)
	 * @param remoteFilename ftp 서버의 파일 이름
	 * @param inputStream 송신할 파일의 스트림
	 * @throws Exception ftp 연결이나 송신 중 예외 발생시
	 */
	public static void storeFile(FtpConfig config, String remoteDir, String remoteFilename, InputStream inputStream) throws Exception {
		FtpsTransporter ftp = new FtpsTransporter(config);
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
     * 지정한 IP, PORT로 Ftps 설정을 만든다. 연결은 connect() 함수를 참조한다.
     * 
     * @param ip IP 
     * @param port PORT 
     */
	public FtpsTransporter(String ip, int port) {
		this(new FtpConfig(ip, port));
    }
	
	/**
     * 지정한 IP, PORT, ID, PASSWORD로 Ftps 설정을 만든다. 연결은 connect() 함수를 참조한다.
     * 
     * @param ip IP 
     * @param port PORT 
     * @param id ID
     * @param password PASSWORD
     */
	public FtpsTransporter(String ip, int port, String id, String password) {
		this(new FtpConfig(ip, port, id, password));
    }
	
	/**
	 * 지정한 FtpConfig 설정 기준으로 Ftps를 Access한다. 연결은 connect() 함수를 참조한다.
	 * @param config Ftps config 객체
	 */
	public FtpsTransporter(FtpConfig config) {
		this.config = config;
	}
	
	/**
	 * 초기 설정에 따라 Ftp에 연결한다.
	 * @throws SocketException
	 * @throws IOException
	 */
	public void connect() throws SocketException, IOException {
		if (ftpClient == null) {
			// FTPS_SSL: implicit TLS from the first byte; otherwise explicit AUTH TLS.
			ftpClient = new FTPSClient(config.protocol == NetConfig.NetProtocol.FTPS_SSL);
			ftpClient.setConnectTimeout(config.connectTimeout);
			ftpClient.setDataTimeout(config.readTimeout);
			// login 명령의 비밀번호는 출력하지 않는다.
			ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
		}
		if (config.controlEncoding != null) {
			ftpClient.setControlEncoding(config.controlEncoding);
		}
		ftpClient.connect(config.host, config.port);
		if (!isRepliedSuccess()) throw new WisException("Ftp connect \uc2e4\ud328[ip:" + config.host + "]", null);
		ftpClient.login(config.id, config.password);
		if (!isRepliedSuccess()) throw new WisException("Ftp login \uc2e4\ud328[ip:" + config.host + "]", null);
		// data channel protected as well
		ftpClient.execPBSZ(0);
		ftpClient.execPROT("P");
		if (config.localPassiveMode) {
			ftpClient.enterLocalPassiveMode();
			if (!isRepliedSuccess()) throw new WisException("LocalPassiveMode \uc2e4\ud328", null);
		}
	}
	
	/**
	 * Ftp를 disconnect한다.
	 */
	public void disconnect() {
		if (ftpClient != null) {
			try {
				ftpClient.logout();
			} catch (IOException e) {
				WisUtils.UTIL.println("ftp disConnect", "logout", e);
			}
			try {
				if (ftpClient.isConnected()) {
					ftpClient.disconnect();
				}
			} catch (IOException e1) {
				WisUtils.UTIL.println("ftp disConnect", "disconnect", e1);
			}
		}
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}
	
	private boolean isRepliedSuccess() {
		if (ftpClient != null) {
			int replyCode = ftpClient.getReplyCode();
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
		ftpClient.changeWorkingDirectory(remoteDir);
		if (!isRepliedSuccess()) throw new WisException("\ub514\ub809\ud1a0\ub9ac  \ubcc0\uacbd \uc2e4\ud328[" + remoteDir + "]", null);
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		ftpClient.retrieveFile(remoteFilename, outputStream);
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
		if (!ftpClient.changeWorkingDirectory(remoteDir)) {
			if (!ftpClient.makeDirectory(remoteDir)) {  //없음 만든다.
				throw new WisException("\ub514\ub809\ud1a0\ub9ac \uc0dd\uc131\uc2e4\ud328[" + remoteDir + "]", null);
			}
			else {
				if (!ftpClient.changeWorkingDirectory(remoteDir)) {
					throw new WisException("\ub514\ub809\ud1a0\ub9ac \uc0dd\uc131\uc2e4\ud328[" + remoteDir + "]", null);
				}
			}
		}
		
		ftpClient.setFileType(fileType);
		if (!isRepliedSuccess()) throw new WisException("FileType \ubcc0\uacbd\uc2e4\ud328[" + fileType + "]", null);
		if (!ftpClient.storeFile(remoteFilename, inputStream)) throw new WisException("Ftp storeFile \uc2e4\ud328[" + remoteFilename + "]", null);
	}

}
