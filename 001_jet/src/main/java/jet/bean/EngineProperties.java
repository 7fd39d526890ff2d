package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * What a JREngine is made with: the engine's user id and key (passed on to the report set
 * engines as given), the id of its caller, the JDBC drivers it may load and whether results are
 * cached zipped.
 */
public class EngineProperties {
	private String uid;
	private String key;
	private String callerId;
	private JdbcDriversConfig jdbcDriversConfig;
	private boolean cacheZip;

	public EngineProperties(String uid, String key, String callerId, JdbcDriversConfig jdbcDriversConfig,
			boolean cacheZip) {
		this.uid = uid;
		this.key = key;
		this.callerId = callerId;
		this.jdbcDriversConfig = jdbcDriversConfig;
		this.cacheZip = cacheZip;
	}

	public String getUID() {
		return uid;
	}

	public String getKey() {
		return key;
	}

	public String getCallerId() {
		return callerId;
	}

	public JdbcDriversConfig getJdbcDriversConfig() {
		return jdbcDriversConfig;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}
}
