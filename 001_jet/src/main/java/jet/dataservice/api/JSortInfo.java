package jet.dataservice.api;

import jet.util.IntKeyHashtable;

/**
 * A request to the data service to sort the groups of a group query: the sort info of each group
 * level, and the group query.
 */
public interface JSortInfo {

	public IntKeyHashtable[] getSortInfo();

	public int getGroupQueryid();
}
