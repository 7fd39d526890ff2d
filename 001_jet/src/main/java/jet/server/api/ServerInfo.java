package jet.server.api;

import java.util.Vector;

/**
 * What the report server tells an engine about its users: the groups a user belongs to.
 */
public interface ServerInfo {

	public Vector getUserGroups(String userName) throws RptServerException;
}
