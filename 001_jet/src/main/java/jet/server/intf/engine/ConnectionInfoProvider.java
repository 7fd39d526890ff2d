package jet.server.intf.engine;

import java.util.Properties;

/**
 * Gives the connection settings of a catalog's data source by its name (a JDBC URL, user and
 * password, driver), in place of those the catalog holds.
 */
public interface ConnectionInfoProvider {
    public Properties getConnectionInfo(String dataSourceName) throws java.rmi.RemoteException;
}
