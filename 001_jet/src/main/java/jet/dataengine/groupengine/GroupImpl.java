package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataRefImpl;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;

/**
 * A group of the group tree the group engine (DataBuffer) builds. A record added to a group is
 * counted there and passed on to the subgroup for its value of the next level's group-by column,
 * which is made the first time the value comes, down to the leaf group that keeps the record's
 * position. Once all records are added, breaking sorts the subgroups by value (unless the server
 * sorted them), drops from the available ones the groups whose first record fails their level's
 * group filter, and marks the tree complete.
 */
public class GroupImpl implements Group {

	private static DSLog log = DSLog.getDSLog(GroupImpl.class.getName());
	// the key of the records without a value for the group-by column
	private static final Object NO_VALUE = new Object();

	GroupModel model;
	GroupImpl parent;
	GroupImpl ownerGroup;
	int branchIndex = -1;
	boolean parallel;
	JRecordModel recordModel;
	Hashtable cubeInfos = new Hashtable();
	private DbValue groupValue;
	private Vector subgroups = new Vector();
	private Hashtable subgroupIndex = new Hashtable();
	private Vector recordIndexs = new Vector();
	private int recordCount = 0;
	private Hashtable branchCounts = new Hashtable();
	private Hashtable siblings = new Hashtable();
	private boolean avail = true;
	private volatile boolean broken = false;
	private int cursorIndex = 0;

	GroupImpl(GroupModel model, GroupImpl parent, DbValue groupValue) {
		this.model = model;
		this.parent = parent;
		this.groupValue = groupValue;
		if (parent != null) {
			branchIndex = parent.branchIndex;
			parallel = parent.parallel;
			recordModel = parent.recordModel;
		}
	}

	public int getGroupType() {
		return GROUP;
	}

	public GroupModel getGroupModel() {
		return model;
	}

	public Group getParent() {
		return parent;
	}

	public Vector getSubgroups() {
		return subgroups;
	}

	public Vector getAvailSubgroups() {
		Vector v = new Vector();
		for (int i = 0; i < subgroups.size(); i++) {
			GroupImpl g = (GroupImpl) subgroups.elementAt(i);
			if (g.avail)
				v.addElement(g);
		}
		return v;
	}

	public Vector getAvailSiblings() {
		if (siblings.isEmpty())
			return null;
		Vector v = new Vector();
		for (Enumeration e = siblings.elements(); e.hasMoreElements();) {
			GroupImpl g = (GroupImpl) e.nextElement();
			if (g.avail)
				v.addElement(g);
		}
		return v;
	}

	public Group get(int branchIdx) {
		if (branchIdx < 0 || branchIdx == branchIndex)
			return this;
		GroupImpl root = ownerGroup != null ? ownerGroup : this;
		GroupImpl sibling = root.branchIndex == branchIdx ? root : root.getSibling(branchIdx);
		return sibling != null ? sibling : this;
	}

	public boolean isAvail() {
		return avail;
	}

	public boolean isBreak() {
		return broken;
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	public Object getGroupName() {
		return groupValue;
	}

	/** The group-by column of the group's level; empty for the report level, which has none. */
	public String getGroupByName() {
		String by = model.getGroupByName();
		return by == null ? "" : by;
	}

	public int getBranchIdx() {
		return branchIndex;
	}

	public int sizeOfRecords() {
		return recordCount;
	}

	public int sizeOfRecords(int branchIdx) {
		if (branchIdx < 0)
			return recordCount;
		Integer count = (Integer) branchCounts.get(Integer.valueOf(branchIdx));
		return count == null ? 0 : count.intValue();
	}

	public int[] allRecords() {
		return allRecordsOf(-1);
	}

	public int[] allRecords(int branchIdx) {
		return ((GroupImpl) get(branchIdx)).allRecordsOf(branchIdx);
	}

	private int[] allRecordsOf(int branchIdx) {
		Vector positions = new Vector();
		collectRecords(positions, branchIdx);
		int[] result = new int[positions.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) positions.elementAt(i)).intValue();
		return result;
	}

	private void collectRecords(Vector positions, int branchIdx) {
		if (branchIdx < 0 || branchIndex == branchIdx || branchIndex < 0)
			positions.addAll(recordIndexs);
		for (int i = 0; i < subgroups.size(); i++)
			((GroupImpl) subgroups.elementAt(i)).collectRecords(positions, branchIdx);
	}

	public Vector getRecordIndexs() {
		return recordIndexs;
	}

	public Object peekOut(int index) {
		if (index < 0)
			return null;
		if (subgroups.size() > 0 || getGroupType() != LEAF_GROUP)
			return index < subgroups.size() ? subgroups.elementAt(index) : DataBuffer.groupEnd;
		if (index >= recordIndexs.size())
			return DataBuffer.groupEnd;
		if (cursor() == null)
			return null;
		try {
			return readRecord(((Integer) recordIndexs.elementAt(index)).intValue());
		} catch (DSException e) {
			log.error(4003, e);
			return null;
		}
	}

	public Object peekOut(int index, int branchIdx) {
		return get(branchIdx).peekOut(index);
	}

	public int size() {
		return getGroupType() == LEAF_GROUP ? recordIndexs.size() : subgroups.size();
	}

	public int groupNumber() {
		return parent == null ? 0 : parent.subgroups.indexOf(this);
	}

	public Vector getChildren() {
		return subgroups.isEmpty() ? null : subgroups;
	}

	public Vector getSiblings() {
		return siblings.isEmpty() ? null : new Vector(siblings.values());
	}

	public Group fetchSibling(int branchIdx) {
		GroupImpl g = (GroupImpl) get(branchIdx);
		return g.branchIndex == branchIdx ? g : null;
	}

	public void setCursor(int index) {
		cursorIndex = index;
	}

	public Group fetchGroup() {
		if (getGroupType() == LEAF_GROUP || !waitForEntry(cursorIndex))
			return null;
		return (Group) subgroups.elementAt(cursorIndex++);
	}

	public JRecord fetchRecord() throws DSException {
		if (getGroupType() != LEAF_GROUP || !waitForEntry(cursorIndex))
			return null;
		return readRecord(((Integer) recordIndexs.elementAt(cursorIndex++)).intValue());
	}

	public Object peek(int index) throws DSException {
		int at = cursorIndex + index;
		if (at < 0 || !waitForEntry(at))
			return null;
		if (getGroupType() == LEAF_GROUP)
			return readRecord(((Integer) recordIndexs.elementAt(at)).intValue());
		return subgroups.elementAt(at);
	}

	public Object peek(int index, int branchIdx) throws DSException {
		return get(branchIdx).peek(index);
	}

	public Group peek(int[][] path, boolean withRoot) {
		Group g = this;
		for (int i = 0; i < path[1].length; i++) {
			g = g.get(path[0][i]);
			if (i == 0 && withRoot)
				continue;
			Vector subs = g.getSubgroups();
			if (path[1][i] < 0 || path[1][i] >= subs.size())
				return null;
			g = (Group) subs.elementAt(path[1][i]);
		}
		return g;
	}

	public JRecord peekFirstRecord(int branchIdx) throws DSException {
		int[] positions = allRecords(branchIdx);
		return positions.length == 0 ? null : readRecord(positions[0]);
	}

	public JRecord peekLastRecord(int branchIdx) throws DSException {
		int[] positions = allRecords(branchIdx);
		return positions.length == 0 ? null : readRecord(positions[positions.length - 1]);
	}

	public void peekFirstAvailRecord(JRecord record) {
		GroupImpl g = this;
		while (g.recordIndexs.isEmpty()) {
			Vector avail = g.getAvailSubgroups();
			if (avail.isEmpty())
				return;
			g = (GroupImpl) avail.elementAt(0);
		}
		int position = ((Integer) g.recordIndexs.elementAt(0)).intValue();
		record.setPosition(position);
		record.setRecordIndex(position);
	}

	public boolean hasGlobalF() {
		return model.globalF;
	}

	public void waitWholeReady() {
		GroupImpl root = this;
		while (root.parent != null)
			root = root.parent;
		while (!root.broken) {
			synchronized (this) {
				try {
					wait(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public boolean isNoRecord() {
		DataBuffer db = model.dataBuffer;
		return db == null ? recordCount == 0 : db.waitForData();
	}

	public JDbBufferCursor getDbBuffer() {
		return cursor();
	}

	public JParallelDbBuffer getParaDbBuffer() {
		return model.dataBuffer == null ? null : model.dataBuffer.parallelBuffer;
	}

	/** Whether the entry at the index is there, once it comes or the grouping ends. */
	private boolean waitForEntry(int index) {
		while (size() <= index) {
			if (broken)
				return size() > index;
			GroupImpl root = this;
			while (root.parent != null)
				root = root.parent;
			if (root.broken)
				return size() > index;
			synchronized (this) {
				try {
					wait(50);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return true;
	}

	/** The record at the position of the buffer the group's records are read through. */
	private JRecord readRecord(int position) throws DSException {
		JRecord record = cursor().createRecord();
		record.setPosition(position);
		record.setRecordIndex(position);
		record.refresh();
		return record;
	}

	/** The cursor the records of the group are read through. */
	private JDbBufferCursor cursor() {
		DataBuffer db = model.dataBuffer;
		if (db == null)
			return null;
		if (db.directMode)
			return db.directCursor;
		if (db.parallelBuffer != null)
			return db.parallelBuffer.getBuffers()[branchIndex < 0 ? 0 : branchIndex];
		return db.resultCursor;
	}

	/**
	 * Whether the record is kept out of the groups: it would make a group beyond its level's
	 * group limit, or go beyond its leaf group's record limit.
	 */
	boolean processRecord(Record record) throws DSException {
		GroupImpl g = this;
		while (g.getGroupType() != LEAF_GROUP) {
			GroupModel child = g.model.childModel;
			if (child == null)
				return false;
			GroupImpl sub = g.find(record.getCell(child.getGroupByName()));
			if (sub == null)
				return child.groupLimit >= 0 && g.subgroups.size() >= child.groupLimit;
			g = sub;
		}
		return g.model.recordLimit >= 0 && g.recordCount >= g.model.recordLimit;
	}

	/**
	 * Adds the record at its position down to its leaf group. With store the record is first
	 * added to the group engine's result buffer; a record the buffer doesn't take isn't grouped.
	 */
	void addRecord(JRecord record, boolean store) throws DSException {
		if (store) {
			DataBuffer db = model.dataBuffer;
			JDbBufferData data = db.resultData;
			boolean kept;
			if (data instanceof DbBufferDataRefImpl)
				// records changed by group formulas keep their own cells
				kept = ((DbBufferDataRefImpl) data).addRecord(record, db.groupFormulas != null ? -1 : db.position);
			else
				kept = data.addRecord(record);
			if (!kept)
				return;
		}
		insert(record, Integer.MAX_VALUE, -1);
	}

	/** Adds the record level levels below this group (or in its leaf group, if that is nearer). */
	void addRecordAtLevel(JRecord record, int level) throws DSException {
		insert(record, level, -1);
	}

	/** As addRecordAtLevel, for a record of the branch. */
	void addRecordAtLevel(JRecord record, int level, int branchIdx, String branchName) throws DSException {
		insert(record, level, branchIdx);
	}

	private void insert(JRecord record, int levels, int branchIdx) throws DSException {
		recordCount++;
		if (branchIdx >= 0) {
			Integer key = Integer.valueOf(branchIdx);
			Integer count = (Integer) branchCounts.get(key);
			branchCounts.put(key, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
		}
		GroupModel child = model.childModel;
		if (levels <= 0 || child == null || getGroupType() == LEAF_GROUP) {
			recordIndexs.addElement(Integer.valueOf(record.getPosition()));
			return;
		}
		DbValue value = record.getCell(child.getGroupByName());
		GroupImpl sub = find(value);
		if (sub == null) {
			sub = child.createGroup(this, value == null ? null : (DbValue) value.clone());
			if (branchIdx >= 0)
				sub.branchIndex = branchIdx;
			subgroups.addElement(sub);
			subgroupIndex.put(value == null ? NO_VALUE : sub.groupValue, sub);
		}
		sub.insert(record, levels - 1, branchIdx);
	}

	private GroupImpl find(DbValue value) {
		return (GroupImpl) subgroupIndex.get(value == null ? NO_VALUE : value);
	}

	GroupImpl getSibling(int branchIdx) {
		return (GroupImpl) siblings.get(Integer.valueOf(branchIdx));
	}

	void addSibling(int branchIdx, GroupImpl sibling) {
		siblings.put(Integer.valueOf(branchIdx), sibling);
	}

	/** The leaf group list of the tree's leaf level. */
	LeafGroupList getCurLGList() {
		if (model instanceof ParaGroupModel && ((ParaGroupModel) model).leafGroupList != null)
			return ((ParaGroupModel) model).leafGroupList;
		LeafGroupModel leaf = model.getLeafModel();
		return leaf == null ? null : leaf.getLeafGroupList();
	}

	/** Ends the grouping: sorts and filters the subgroups, then marks the tree complete. */
	void breaking() {
		for (int i = 0; i < subgroups.size(); i++)
			((GroupImpl) subgroups.elementAt(i)).breaking();
		GroupModel child = model.childModel;
		if (child != null && !child.isAllSortByServer()) {
			Collections.sort(subgroups, new Comparator() {
				public int compare(Object a, Object b) {
					DbValue va = ((GroupImpl) a).groupValue, vb = ((GroupImpl) b).groupValue;
					if (va == null || va.isNull())
						return vb == null || vb.isNull() ? 0 : -1;
					return vb == null || vb.isNull() ? 1 : va.compareTo(vb);
				}
			});
		}
		if (child != null && child.groupFilter != null) {
			for (int i = 0; i < subgroups.size(); i++) {
				GroupImpl sub = (GroupImpl) subgroups.elementAt(i);
				sub.avail = sub.passes(child);
			}
		}
		for (Enumeration e = siblings.elements(); e.hasMoreElements();)
			((GroupImpl) e.nextElement()).breaking();
		broken = true;
	}

	/** Whether the group's first record passes the group filter of its level. */
	private boolean passes(GroupModel level) {
		Object first = this;
		while (first instanceof GroupImpl)
			first = ((GroupImpl) first).peekOut(0);
		if (!(first instanceof JRecord))
			return false;
		try {
			return level.groupFilter.filterTuple(new TupleAdapterRecord((JRecord) first));
		} catch (DSException e) {
			log.error(4003, e);
			return true;
		}
	}

	/** Ends a grouping that was cancelled or failed: the tree is complete as it is. */
	void abortBuild() {
		for (Enumeration e = siblings.elements(); e.hasMoreElements();)
			((GroupImpl) e.nextElement()).abortBuild();
		broken = true;
	}

	void dump(PrintWriter writer) {
		dump(writer, "");
		writer.flush();
	}

	private void dump(PrintWriter writer, String indent) {
		writer.println(indent + (parent == null ? "<root>" : String.valueOf(groupValue)) + " (" + recordCount + " records)");
		for (int i = 0; i < subgroups.size(); i++)
			((GroupImpl) subgroups.elementAt(i)).dump(writer, indent + "  ");
	}

	void clear() {
		for (int i = 0; i < subgroups.size(); i++)
			((GroupImpl) subgroups.elementAt(i)).clear();
		for (Enumeration e = siblings.elements(); e.hasMoreElements();)
			((GroupImpl) e.nextElement()).clear();
		subgroups.removeAllElements();
		subgroupIndex.clear();
		recordIndexs.removeAllElements();
		siblings.clear();
	}

	public void clearMem() {
		clear();
		cubeInfos.clear();
	}
}
