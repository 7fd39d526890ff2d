package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The description of a table's data for the data adapter: its grouping levels, whether it shows
 * details and can be expanded, and the window of records and leaf groups to fetch.
 */
public interface TableInfo extends Serializable {

	public WGroupModel getGroupModel();

	public boolean isExpandable();

	public boolean isHasDetail();

	public int getLowestGroupLevel();

	/** The first record to fetch and how many. */
	public int getCureRecordPos();

	public int getRecordCnt();

	/** The first leaf group to fetch and how many. */
	public int getCurLeafGroupPos();

	public int getLeafGCount();
}
