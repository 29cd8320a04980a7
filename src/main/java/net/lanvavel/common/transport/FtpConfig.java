/*
 * FTP connection settings layered on the shared network config; both transporters read the
 * encoding and passive-mode flag when they connect.
 */
package net.lanvavel.common.transport;

import net.lanvavel.project.config.PjtEnv;

/**
 * ftp 연결 설정 객체
 */
public class FtpConfig extends NetConfig {

	/**
	 * Set on the client before connecting, and only when it is non-null.
	 */
	public String controlEncoding = PjtEnv.DEFAULT_CHARSET;
	/**
	 * When true, passive mode is entered after login.
	 */
	public boolean localPassiveMode = false;
	
	public FtpConfig(String host, int port) {
		super(NetProtocol.FTP, host, port);
	}
	
	public FtpConfig(String host, int port, String id, String password) {
		super(NetProtocol.FTP, host, port, id, password);
	}

	/**
	 * With FTPS_SSL, the FTPS transporter uses implicit TLS.
	 */
	public FtpConfig(NetProtocol protocol, String host, int port, String id, String password) {
		super(protocol, host, port, id, password);
	}
	
}
