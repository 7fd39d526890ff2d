package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * One grouping level of a data container: the column it groups by, the attributes set for its
 * groups, the columns of its detail records and the next (inner) level.
 */
public interface WGroupModel extends Serializable {

	public WMetaData getGroupMetaData();

	public Properties getAttributes();

	public List getDetailMetaDatas();

	public WGroupModel getNext();
}
