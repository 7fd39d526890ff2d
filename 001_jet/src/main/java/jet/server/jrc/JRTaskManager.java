package jet.server.jrc;

import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrserver.JRConnectionInfoProvider;

/**
 * The server's task manager, as far as the viewer uses it: it hands out the provider of the
 * connection settings that the server gives its data sources.
 */
public class JRTaskManager
{
	private ConnectionInfoProvider connectionInfoProvider = new JRConnectionInfoProvider();

	public ConnectionInfoProvider getConnectionInfoProvider()
	{
		return connectionInfoProvider;
	}

	/**
	 * The security context of a run of the given report version for the given user of the realm.
	 */
	public jet.server.api.SecurityContext getSecurityContext(String realm, final String userName, String reportName, int version)
	{
		return new jet.server.api.SecurityContext() {
			public String getUserName() {
				return userName;
			}
		};
	}
}
