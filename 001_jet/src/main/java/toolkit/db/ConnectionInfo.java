package toolkit.db;

import java.util.Properties;

/**
 * What opens a JDBC connection: URL, user, password and driver class.
 */
public class ConnectionInfo implements java.io.Serializable {
	private String url;
	private String user;
	private String password;
	private String driver;

	public ConnectionInfo(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}
}
