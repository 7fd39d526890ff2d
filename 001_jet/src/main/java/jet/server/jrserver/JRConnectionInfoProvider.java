package jet.server.jrserver;

import java.util.Iterator;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * The connection settings the server's administrator gives a data source in place of its
 * catalog's: the settings "connection.<data source>.<key>" of server.properties (keys such as
 * jrs.catalog_connection_type, jrs.jdbc_url, jrs.ds_user, jrs.ds_pswd), or null when the data
 * source has none.
 */
public class JRConnectionInfoProvider implements ConnectionInfoProvider {

    public Properties getConnectionInfo(String dataSourceName) {
        String prefix = "connection." + dataSourceName + ".";
        Properties info = new Properties();
        Properties settings = ServerEnv.getInstallProps();
        for (Iterator it = settings.stringPropertyNames().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(prefix)) info.setProperty(key.substring(prefix.length()), settings.getProperty(key));
        }
        return info.isEmpty() ? null : info;
    }
}
