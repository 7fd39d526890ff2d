package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * A group of fetched data: its value (name), and either its subgroups or, for a leaf group, its
 * detail records (WRecord).
 */
public interface WGroup extends Serializable {

	public WDbValue getGroupName();

	public boolean isLeafGroup();

	public List getSubGroups();

	public List getDetailRecords();
}
