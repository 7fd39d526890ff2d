package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WGroupModel;

/**
 * A table's data description, filled from the table's groups, and the window of records and leaf
 * groups a request asks for (by default from the first, 20 of each).
 */
public class TableInfoImpl implements TableInfo {

	private static final long serialVersionUID = 1L;

	private WGroupModel groupModel;
	private boolean expandable;
	private boolean hasDetail;
	private int lowestGroupLevel = -1;
	private int cureRecordPos;
	private int recordCnt = 20;
	private int curLeafGroupPos;
	private int leafGCount = 20;

	public void setGroupModel(WGroupModel model) {
		groupModel = model;
	}

	public void setExpandable(boolean b) {
		expandable = b;
	}

	public void setHasDetail(boolean b) {
		hasDetail = b;
	}

	public void setLowestGroupLevel(int i) {
		lowestGroupLevel = i;
	}

	public void setCureRecordPos(int i) {
		cureRecordPos = i;
	}

	public void setRecordCnt(int i) {
		recordCnt = i;
	}

	public void setCurLeafGroupPos(int i) {
		curLeafGroupPos = i;
	}

	public void setLeafGCount(int i) {
		leafGCount = i;
	}
}
