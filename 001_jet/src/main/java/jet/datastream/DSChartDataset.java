package jet.datastream;

/**
 * The data of a chart as the engine collects it for one sub report.
 */
public class DSChartDataset
{

	/** Whether the chart is three dimensional (has a series axis, z). */
	public boolean b3D;
	/** Whether the category (x) and the series (z) come from groups rather than records. */
	public boolean xGroup;
	public boolean zGroup;
	/** The group level of the chart's place and the leaf group list it reads. */
	public int groupLevel;
	public Object groupList;
	public int leafIndex;
	/** The record the chart starts at. */
	public int recordIndex;
	/** The category column, and the group indexes of the category and series groups (-1: not known yet). */
	public String x;
	public int xGroupIndex = -1;
	public int zGroupIndex = -1;

	private boolean sLevel;
	private boolean footer;
	private boolean dhtml;
	/** Per category: its record count (or range end), name and group value. */
	private java.util.Vector xRecords = new java.util.Vector();
	private java.util.Vector xValues = new java.util.Vector();
	private java.util.Vector xGroupValues = new java.util.Vector();
	/** Per category: a Vector of series record counts, names and group values. */
	private java.util.Vector zRecords = new java.util.Vector();
	private java.util.Vector zValues = new java.util.Vector();
	private java.util.Vector zGroupValues = new java.util.Vector();

	/** Whether the chart sits at the level of its own category group. */
	public boolean getSLevel() {
		return sLevel;
	}

	/** Whether the chart is placed in a group footer (its records are those before it). */
	public boolean isFooter() {
		return footer;
	}

	public void setDhtml(boolean b) {
		dhtml = b;
	}

	public void addXRecord(int n) {
		xRecords.addElement(Integer.valueOf(n));
	}

	public void addXValue(Object name) {
		xValues.addElement(name);
	}

	public void addXGroupValue(jet.connect.DbValue value) {
		xGroupValues.addElement(value);
	}

	public void addZRecord(int xIndex, int n) {
		zAt(zRecords, xIndex).addElement(Integer.valueOf(n));
	}

	public void addZValue(int xIndex, Object name, jet.connect.DbValue value) {
		zAt(zValues, xIndex).addElement(name);
		zAt(zGroupValues, xIndex).addElement(value);
	}

	private static java.util.Vector zAt(java.util.Vector v, int i) {
		while (v.size() <= i)
			v.addElement(new java.util.Vector());
		return (java.util.Vector) v.elementAt(i);
	}
}
