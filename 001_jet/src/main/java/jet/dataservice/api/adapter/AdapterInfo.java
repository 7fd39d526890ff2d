package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a data adapter is asked for: its settings by name (e.g. "column") and the description of
 * the data container (chart, table, crosstab ...) whose data it fetches.
 */
public interface AdapterInfo extends Serializable {

	/** The settings themselves, not a copy. */
	public Properties getProperties();

	public String getProperty(String name);

	/** The ChartInfo, TableInfo, CrosstabInfo ... of the container, or null while none is set. */
	public Object getDataContainerInfo();
}
