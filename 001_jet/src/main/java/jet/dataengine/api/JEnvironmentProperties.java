package jet.dataengine.api;

/**
 * The environment the data engine runs in: its home and temporary folders and its data cache
 * settings.
 */
public interface JEnvironmentProperties {

	String getHomePath();

	String getTemporaryPath();

	DataCacheOption getDataCacheOption();
}
