package net.lanvavel.common.transport;

public class NetConfig {
	public enum NetProtocol { FTP, SFTP, FTPS_SSL, FTPS_TLS, POP3, IMAP, SMTP } 
	public NetProtocol protocol;
	public String host;
	public int port;
	public String id;
	public String password;
	/**
     * The default connect timeout value in milliseconds (30 seconds)
     */
    public int connectTimeout = 30000;

    /**
     * The timeout to set on Sockets.  Default is 30000ms (30 seconds)
     */
    public int soTimeout = 30000;
    
    public int readTimeout = 60000;

	public NetConfig(NetProtocol protocol) {
		this.protocol = protocol;
	}

	public NetConfig(NetProtocol protocol, String host, int port) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}


	public NetConfig(NetProtocol protocol, String host, int port, String id, String password) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.id = id;
		this.password = password;
	}
}
