package jet.server.api.admin;

import jet.server.api.admin.cfg.ConfigService;

/**
 * The server's administration: its configuration, and the provider of the data sources'
 * connection settings.
 */
public interface AdminService {
    public ConfigService getConfigService();

    /** the jet.server.intf.engine.ConnectionInfoProvider of the server, or null */
    public Object getConnectionInfoProviderService();
}
