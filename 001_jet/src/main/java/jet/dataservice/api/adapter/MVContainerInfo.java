package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The description of a multi-value container's data for the data adapter: the columns (WMetaData)
 * of its fields.
 */
public interface MVContainerInfo extends Serializable {

	public List getMetaData();
}
