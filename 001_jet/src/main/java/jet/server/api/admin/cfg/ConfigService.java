package jet.server.api.admin.cfg;

/**
 * The server's configuration, by part.
 */
public interface ConfigService {
    public ConfigurationCache getConfigurationCache();

    public ConfigurationAdvanced getConfigurationAdvanced();
}
