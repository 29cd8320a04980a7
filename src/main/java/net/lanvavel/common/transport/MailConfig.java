/*
 * Holds mail server settings on top of NetConfig and builds a javax.mail Authenticator from the
 * inherited id and password. Both constructors pass port 110 whatever the protocol.
 */
package net.lanvavel.common.transport;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailConfig extends NetConfig {
	public Properties props;
	public boolean auth = true;
	
	public MailConfig(NetProtocol protocol, String host, String uid, String pwd) {
		super(protocol, host, 110, uid, pwd);
	}

	public MailConfig(NetProtocol protocol, String host, String uid, String pwd, Properties props) {
		this(protocol, host, uid, pwd);
		this.props = props;
	}
	
	public Authenticator createAuthenticator() {
		return new Authenticator() {
			PasswordAuthentication pwdAuth;
			{
				// The credentials are captured once, when the authenticator is created, so later
				// changes to id or password do not reach it.
				pwdAuth = new PasswordAuthentication(MailConfig.this.id, MailConfig.this.password);
			}
			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				return pwdAuth;
			}
		};
	}

}
