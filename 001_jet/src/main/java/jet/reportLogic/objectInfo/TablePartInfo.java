package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What the descriptions of a table's rows (header, footer, detail) share: the display fields of
 * the row (DisplayFieldInfo, in order), its size, the part it belongs to, and the property values
 * (name to text), marks (name to Boolean) and flags (name to Integer) to apply to the row.
 */
public abstract class TablePartInfo {

	protected Vector displayInfos;
	protected int width;
	protected int height;
	protected Object parent;
	protected Hashtable properties = new Hashtable();
	protected Hashtable marks = new Hashtable();
	protected Hashtable flags = new Hashtable();

	protected TablePartInfo(Vector displayInfos, int width, int height) {
		this.displayInfos = displayInfos == null ? new Vector() : displayInfos;
		this.width = width;
		this.height = height;
		for (int i = 0; i < this.displayInfos.size(); i++)
			adopt(this.displayInfos.elementAt(i));
	}

	private void adopt(Object o) {
		if (o instanceof DisplayFieldInfo)
			((DisplayFieldInfo) o).setParent(this);
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public void setDisplayInfos(Vector v) {
		displayInfos = v == null ? new Vector() : v;
		for (int i = 0; i < displayInfos.size(); i++)
			adopt(displayInfos.elementAt(i));
	}

	public DisplayFieldInfo getDisplayInfo(int i) {
		return (DisplayFieldInfo) displayInfos.elementAt(i);
	}

	public void addDisplayInfo(DisplayFieldInfo info) {
		displayInfos.addElement(info);
		adopt(info);
	}

	public void addDisplayInfo(int index, DisplayFieldInfo info) {
		displayInfos.insertElementAt(info, index);
		adopt(info);
	}

	public void removeDisplayInfo(DisplayFieldInfo info) {
		displayInfos.removeElement(info);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int h) {
		height = h;
	}

	/** The group or table description the row belongs to. */
	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public String getProperty(String name) {
		return (String) properties.get(name);
	}

	public void setProperty(String name, String value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void setMark(String name, boolean b) {
		marks.put(name, Boolean.valueOf(b));
	}

	public Hashtable getMarks() {
		return marks;
	}

	public void setFlag(String name, int flag) {
		flags.put(name, Integer.valueOf(flag));
	}

	public Hashtable getFlags() {
		return flags;
	}
}
