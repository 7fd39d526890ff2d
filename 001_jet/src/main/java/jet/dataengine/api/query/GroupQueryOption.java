package jet.dataengine.api.query;

import jet.dataengine.listener.JGroupListener;

/**
 * The options of a group query: whether the grouping runs on the caller's thread, whether the
 * grouped records may be kept as they come (fast pass, when the server sorted them already),
 * whether values change in place, the paging of the result, whether the total record count is
 * wanted and who is told it.
 */
public class GroupQueryOption extends QueryOption {

	private boolean singleThread = true;
	private boolean fastPass;
	private boolean valueChange;
	private int recordsPerPage = -1;
	private int maxPageNumber = -1;
	private boolean needCountTotalRecord;
	private JGroupListener[] groupListeners;

	public boolean isSingleThread() {
		return singleThread;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public boolean isValueChange() {
		return valueChange;
	}

	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	public int getMaxPageNumber() {
		return maxPageNumber;
	}

	public boolean getNeedCountTotalRecord() {
		return needCountTotalRecord;
	}

	public JGroupListener[] getGroupListeners() {
		return groupListeners;
	}
}
