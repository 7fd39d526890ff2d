package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;

import jet.connect.DbColDesc;

/**
 * The columns of the records of a buffer, in cell order, and the group list the records are
 * grouped by (null when the buffer isn't grouped).
 */
public class JRecordModel {
	private DbColDesc[] colDescs;
	private Object groupable;

	public JRecordModel(DbColDesc[] colDescs) {
		this(colDescs, null);
	}

	public JRecordModel(DbColDesc[] colDescs, Object groupable) {
		this.colDescs = colDescs == null ? new DbColDesc[0] : colDescs;
		this.groupable = groupable;
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	public DbColDesc getColDesc(int index) {
		return colDescs[index];
	}

	public int getColumnCount() {
		return colDescs.length;
	}

	public Object getGroupable() {
		return groupable;
	}

	/**
	 * The cell index of the column, its name compared without case; -1 if there is none.
	 */
	public int indexOfCell(String colName) {
		if (colName == null)
			return -1;
		for (int i = 0; i < colDescs.length; i++) {
			if (colName.equalsIgnoreCase(colDescs[i].getColName()))
				return i;
		}
		return -1;
	}

	public void setGroupable(Object groupable) {
		this.groupable = groupable;
	}

	/**
	 * The group lists of the records by branch name; a model of one branch has its group list
	 * under "". Empty when the records aren't grouped.
	 */
	public Hashtable getGroupables() {
		Hashtable groupables = new Hashtable();
		if (groupable != null)
			groupables.put("", groupable);
		return groupables;
	}
}
