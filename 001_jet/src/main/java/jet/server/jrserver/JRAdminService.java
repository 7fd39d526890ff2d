/*
 * Answers administration requests from the server's settings and returns itself as the config
 * service. The cache and advanced configuration objects are built anew from ServerEnv on every
 * call, with nothing kept here between calls. The connection info provider is only stored and
 * handed back.
 */
package jet.server.jrserver;

import jet.server.ServerEnv;
import jet.server.api.admin.AdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * The server's administration over its settings (ServerEnv): server.cache.crd.memory (bytes,
 * default 16 MB), server.cache.expired.time (seconds, default an hour), server.cache.never.expire,
 * server.crd.completed.max (default 100).
 */
public class JRAdminService implements AdminService, ConfigService {
    private ConnectionInfoProvider connectionInfoProvider;

    public JRAdminService(ConnectionInfoProvider connectionInfoProvider) {
        this.connectionInfoProvider = connectionInfoProvider;
    }

    public ConfigService getConfigService() {
        return this;
    }

    public Object getConnectionInfoProviderService() {
        return connectionInfoProvider;
    }

    public ConfigurationCache getConfigurationCache() {
        // The memory limit is parsed as an int, so a value above Integer.MAX_VALUE (about 2 GB) or
        // text that is not a whole number throws NumberFormatException. Never-expire is true only
        // for the exact lowercase text "true".
        return new ConfigurationCache(Integer.parseInt(ServerEnv.getSetting("server.cache.crd.memory", "16777216")),
            Long.parseLong(ServerEnv.getSetting("server.cache.expired.time", "3600")),
            "true".equals(ServerEnv.getSetting("server.cache.never.expire", "false")));
    }

    public ConfigurationAdvanced getConfigurationAdvanced() {
        return new ConfigurationAdvanced(Integer.parseInt(ServerEnv.getSetting("server.crd.completed.max", "100")));
    }
}
