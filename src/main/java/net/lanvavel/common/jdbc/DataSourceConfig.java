package net.lanvavel.common.jdbc;

/**
 * Holds the settings for one data source: driver, URL and credentials, a JNDI name, or a config
 * file path, along with a single-connection flag.
 */
public class DataSourceConfig {
	// 단일 Connection connection 사용여부
	public boolean singleConnection = true;

	public String driver;
	public String connectionURL;
	public String username;
	public String password;

	public String jndi;

	public String configFile;

	public Object getDaoKey() {
		// hashCode is not overridden here, so two configs with equal fields give different keys.
		return String.valueOf(this.hashCode());
	}

	@Override
	public String toString() {
		// The password is left out of the text.
		StringBuilder sb = new StringBuilder();
		sb.append("singleConnection:" + singleConnection + "\n");
		if (driver != null) {
			sb.append("driver:" + driver + "\n");
			sb.append("connectionURL:" + connectionURL + "\n");
			sb.append("username:" + username + "\n");
		}
		if (jndi != null) {
			sb.append("jndi:" + jndi + "\n");
		}
		if (configFile != null) {
			sb.append("configFile:" + configFile + "\n");
		}
		return sb.toString();
	}
}
