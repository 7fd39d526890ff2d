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

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	public boolean isValueChange() {
		return valueChange;
	}

	public void setValueChange(boolean valueChange) {
		this.valueChange = valueChange;
	}

	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(int recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public int getMaxPageNumber() {
		return maxPageNumber;
	}

	public void setMaxPageNumber(int maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	public boolean getNeedCountTotalRecord() {
		return needCountTotalRecord;
	}

	public void setNeedCountTotalRecord(boolean needCountTotalRecord) {
		this.needCountTotalRecord = needCountTotalRecord;
	}

	public JGroupListener[] getGroupListeners() {
		return groupListeners;
	}

	public void setGroupListeners(JGroupListener[] groupListeners) {
		this.groupListeners = groupListeners;
	}
}
