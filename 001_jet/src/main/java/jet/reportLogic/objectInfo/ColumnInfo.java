package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * The description of a table column: its index, the data it is bound to, and the property
 * values (name to text) and marks (name to Boolean) to apply to it.
 */
public class ColumnInfo {

	private int clmIndex;
	private String bindDataName;
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();

	public ColumnInfo(int clmIndex) {
		this.clmIndex = clmIndex;
	}

	public void setClmIndex(int i) {
		clmIndex = i;
	}

	public void setBindDataName(String s) {
		bindDataName = s;
	}

	public void setProperty(String name, String value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	public void setMark(String name, boolean b) {
		marks.put(name, Boolean.valueOf(b));
	}
}
