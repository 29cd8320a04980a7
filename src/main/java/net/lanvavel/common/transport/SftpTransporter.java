/*
 * Moves files over SFTP with the J2SSH library. Settings come from an FtpConfig. connect opens the
 * SSH session, logs in with a password and opens an SFTP channel, which retrieveFile and storeFile
 * then use. disconnect closes the channel and then the session. The static helpers run connect,
 * transfer and disconnect for one file, with disconnect in finally so it runs even when the
 * transfer fails.
 */
package net.lanvavel.common.transport;

import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.transport.IgnoreHostKeyVerification;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.util.WisUtils;

import org.apache.commons.net.ftp.FTP;

public class SftpTransporter extends BaseService {
	private static final long serialVersionUID = -3875462429230442726L;
	
	public static void retrieveFile(FtpConfig config, String filename, String remoteDir, String remoteFilename, OutputStream outputStream) throws Exception {
		SftpTransporter sftp = new SftpTransporter(config);
		try {
			sftp.connect();
			sftp.retrieveFile(filename, remoteDir, remoteFilename, outputStream);
		} catch (Exception e) {
			WisUtils.UTIL.println("sftp retrieveFile 실패", e);
			throw e;
		} finally {
			sftp.disconnect();
		}
	}
	
	public static void storeFile(FtpConfig config, String remoteDir, String remoteFilename, InputStream inputStream) throws Exception {
		SftpTransporter sftp = new SftpTransporter(config);
		try {
			sftp.connect();
			sftp.storeFile(remoteDir, remoteFilename, FTP.BINARY_FILE_TYPE, inputStream);
		} catch (Exception e) {
			WisUtils.UTIL.println("sftp storeFile 실패", e);
			throw e;
		} finally {
			sftp.disconnect();
		}
	}
	
	protected FtpConfig config;
	private PasswordAuthenticationClient auth = null;
	private SshClient sshClient;
	private SftpClient sftpClient;

	public SftpTransporter(String server) {
		// 22 is the standard SSH port.
		this(server, 22);
	}

	public SftpTransporter(String server, int port) {
		// No credentials are set here, so connect sends a null username and password unless the
		// config is changed.
		this(server, port, null, null);
	}
	public SftpTransporter(String server, int port, String id, String password) {
		this(new FtpConfig(NetConfig.NetProtocol.SFTP, server, port, id, password));
	}
	
	public SftpTransporter(FtpConfig config) {
		this.config = config;
	}

	public void connect() throws SocketException, IOException {
		// The SshClient is created once and reused if connect is called again; the socket timeout,
		// config.readTimeout, is set only at creation.
		if (sshClient == null) {
			sshClient = new SshClient();
			sshClient.setSocketTimeout(config.readTimeout);
		}
		
		sshClient.connect(config.host, config.port, new IgnoreHostKeyVerification());
		
		// authentication...
		auth = new PasswordAuthenticationClient();
		auth.setUsername(config.id);
		auth.setPassword(config.password);
		int result = sshClient.authenticate(auth);

		// Any result other than COMPLETE ends the connect with a WisException; the message names
		// the host, port and id but not the password.
		if (result != AuthenticationProtocolState.COMPLETE) {
			throw new WisException("Login to " + config.host + ":"+ config.port + "   " + config.id
					+ " failed",null);
		}
		
		//sftp open
		sftpClient = sshClient.openSftpClient();
	}

	/**
	 * Each client is checked for null and for being open, so this works after a failed or partial
	 * connect. IOException is only logged, so an exception thrown earlier in a try is not
	 * replaced.
	 */
	public void disconnect(){
		try {
			if (sftpClient != null && !sftpClient.isClosed()) {
				sftpClient.quit();
			}
			if (sshClient != null && sshClient.isConnected())
				sshClient.disconnect();
		} catch (IOException e) {
			WisUtils.UTIL.println("sftp disconnect fail", e);
		}
	}

	public void retrieveFile(String filename, String remoteDir, String remoteFilename, OutputStream outputStream) throws Exception {
		// The remote path joins directory and name with "/": "/data" and "a.txt" give
		// "/data/a.txt". The output stream is not closed here.
		sftpClient.get(remoteDir+"/"+remoteFilename, outputStream);
	}

	public void storeFile(String remoteDir, String remoteFilename, int fileType, InputStream inputStream) throws IOException {
		// mkdirs creates the whole remote directory chain first, so the put does not fail on a
		// missing directory.
		sftpClient.mkdirs(remoteDir);
		sftpClient.put(inputStream, remoteDir+"/"+remoteFilename);
	}

}
