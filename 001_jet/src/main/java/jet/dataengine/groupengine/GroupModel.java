package jet.dataengine.groupengine;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * One level of the group models of a data container, chained from the report level (no group-by
 * column) down to the leaf level (LeafGroupModel), whose groups hold the records. The groups of a
 * level are made per value of its group-by column (getPreprocess) within a group of the level
 * above. A level may limit its groups (groupLimit) and the records of each leaf group
 * (recordLimit; -1: no limit, 0: none), and drop groups whose first record fails its group
 * filter once the grouping is done. Levels are numbered from 0 (getGroupIndex).
 */
public class GroupModel {

	/** The kinds of model (getType). */
	public static final int GROUP_MODEL = 0;
	public static final int LEAF_GROUP_MODEL = 1;
	public static final int PARA_GROUP_MODEL = 5;

	private static int modelCount = 0;

	/** The special function applied to the group-by column (a date interval, for example); null for none. */
	public String specFuncName;
	int modelId;
	int recordLimit = -1;
	int groupLimit = -1;
	DetailTupleFilter groupFilter;
	GroupModel childModel;
	GroupModel parentModel;
	DataBuffer dataBuffer;
	boolean parallel;
	private final DbColDesc preprocess;
	private int groupIndex = 0;
	private RecordModelInfo recordModelInfo;
	private boolean sortByServer;
	private boolean sameToBuffer;
	boolean globalF;
	private Object modelCreater;

	/** A level grouping by the column; null for the report level. */
	public GroupModel(DbColDesc preprocess) {
		this.preprocess = preprocess;
		synchronized (GroupModel.class) {
			modelId = ++modelCount;
		}
	}

	/** Chains the level below this one; the levels below are numbered on from this one. */
	public void setChildModel(GroupModel child) {
		childModel = child;
		child.parentModel = this;
		for (GroupModel m = this; m.childModel != null; m = m.childModel)
			m.childModel.groupIndex = m.groupIndex + 1;
	}

	public GroupModel nextToMe() {
		return childModel;
	}

	public GroupModel nextGroupModel() {
		return childModel;
	}

	public GroupModel prevGroupModel() {
		return parentModel;
	}

	public int getType() {
		return GROUP_MODEL;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	/** The group-by column of the level; null for the report level. */
	public DbColDesc getPreprocess() {
		return preprocess;
	}

	public String getGroupByName() {
		return preprocess == null ? null : preprocess.getColName();
	}

	/** The group-by column's name with the special function applied to it, if any. */
	public String getFullGroupByName() {
		String by = getGroupByName();
		return specFuncName == null || by == null ? by : specFuncName + "(" + by + ")";
	}

	/** The record model of the grouped records. */
	public RecordModelInfo getRecordModelInfo() {
		return recordModelInfo;
	}

	/**
	 * Sets the record model of the grouped records on every level of the chain; the model's
	 * records are grouped by the chain's leaf group list.
	 */
	public void setRecordModelInfo(RecordModelInfo info) {
		GroupModel head = this;
		while (head.parentModel != null)
			head = head.parentModel;
		LeafGroupModel leaf = head.getLeafModel();
		if (leaf != null)
			info.setGroupable(leaf.getLeafGroupList());
		for (GroupModel m = head; m != null; m = m.childModel)
			m.recordModelInfo = info;
	}

	/** The leaf level of the chain from this level down; null when there is none. */
	public LeafGroupModel getLeafModel() {
		GroupModel m = this;
		while (m.childModel != null)
			m = m.childModel;
		return m instanceof LeafGroupModel ? (LeafGroupModel) m : null;
	}

	/** Whether the server sorted the records by the group-by columns of this level and those below. */
	public boolean isAllSortByServer() {
		return sortByServer && (childModel == null || childModel.isAllSortByServer());
	}

	public void setSortByServer(boolean sortByServer) {
		this.sortByServer = sortByServer;
	}

	/** Whether the leaf groups are the buffer's own list (kept as they are made). */
	public boolean isSameToBuffer() {
		return sameToBuffer;
	}

	/** The report object (a group panel) the level was made for. */
	public Object getModelCreater() {
		return modelCreater;
	}

	public void setModelCreater(Object modelCreater) {
		this.modelCreater = modelCreater;
	}

	public void setRecordLimit(int recordLimit) {
		this.recordLimit = recordLimit;
	}

	public void setGroupLimit(int groupLimit) {
		this.groupLimit = groupLimit;
	}

	public void setGroupFilter(DetailTupleFilter groupFilter) {
		this.groupFilter = groupFilter;
	}

	/** The group engine that groups by the chain. */
	void setDataBuffer(DataBuffer dataBuffer) {
		for (GroupModel m = this; m != null; m = m.childModel)
			m.dataBuffer = dataBuffer;
	}

	/** Prepares the level for a grouping; parallel when the records come from parallel branches. */
	void initialize(boolean parallel) {
		this.parallel = parallel;
	}

	/** Ends the preparing of the level. */
	void finishInit() {
	}

	/** A group of this level under the parent group, for the value. */
	GroupImpl createGroup(GroupImpl parent, DbValue value) {
		return new GroupImpl(this, parent, value);
	}

	/** A root of this level; parallel when its records come from parallel branches. */
	GroupImpl createRootGroup(GroupImpl parent, DbValue value, boolean parallel) {
		GroupImpl root = createGroup(parent, value);
		root.parallel = parallel;
		return root;
	}

	/** A root whose records are read with the record model. */
	GroupImpl createRootGroup(GroupImpl parent, DbValue value, boolean parallel, JRecordModel recordModel) {
		GroupImpl root = createRootGroup(parent, value, parallel);
		root.recordModel = recordModel;
		return root;
	}
}
