package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * The description of a table part that TableLogic builds a table from or gives back.
 */
public class DisplayFieldInfo {

	public DisplayFieldInfo() {
	}

	private String blName;
	private String fieldName;
	private String oldFieldName;
	private String displayName;
	private String instName;
	private String dataSourceName;
	/** The header, footer or detail description the field is in. */
	private Object parent;
	private int width;
	private int height;
	private int x;
	private int y;
	private int locationX;
	private int locationY;
	/** The kind of field: 9 text, 10 DB field, 37 system field, 45 parameter field, ... */
	private int fieldType;
	private int renderType;
	private int systemFieldType;
	private int sqlType;
	/** The index of the table column the field is placed in; -1 while it has none. */
	private int refClmIndex = -1;
	private int actionStatus;
	/** 0: a summary shown in a column of its own (the table logic tests == 0 and == 1); 1 otherwise. */
	private int showSummaryColumn = 1;
	private boolean summary;
	private String aggFunc;
	private String breakFieldName;
	private String sumOnFieldName;
	private boolean formula;
	private boolean specialLayout;
	private boolean isTitle;
	/** The field's title (a text field description in a header), or null. */
	private DisplayFieldInfo title;
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	private Hashtable flags = new Hashtable();

	public DisplayFieldInfo(String blName, String fieldName, String displayName, Object parent) {
		this.blName = blName;
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.parent = parent;
	}

	public DisplayFieldInfo(String blName, String fieldName, String displayName, Object parent, int width, int height,
			int x, int y) {
		this(blName, fieldName, displayName, parent);
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public String getBLName() {
		return blName;
	}

	public void setBLName(String s) {
		blName = s;
	}

	public String getFieldName() {
		return fieldName;
	}

	/** Renames the field; the name it had is kept as the old field name. */
	public void setFieldName(String s) {
		if (fieldName != null && !fieldName.equals(s))
			oldFieldName = fieldName;
		fieldName = s;
	}

	public String getOldFieldName() {
		return oldFieldName;
	}

	/** Whether the field is bound to data: it names a field or a business-logic column. */
	public boolean isDataMatch() {
		return (fieldName != null && fieldName.trim().length() > 0) || (blName != null && blName.trim().length() > 0);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String s) {
		displayName = s;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String s) {
		instName = s;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object p) {
		parent = p;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int w) {
		width = w;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int h) {
		height = h;
	}

	public int getX() {
		return x;
	}

	public void setX(int v) {
		x = v;
	}

	public int getY() {
		return y;
	}

	public void setY(int v) {
		y = v;
	}

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int v) {
		locationX = v;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int v) {
		locationY = v;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int t) {
		fieldType = t;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int t) {
		renderType = t;
	}

	public int getSystemFieldType() {
		return systemFieldType;
	}

	public void setSystemFieldType(int t) {
		systemFieldType = t;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int t) {
		sqlType = t;
	}

	public int getRefClmIndex() {
		return refClmIndex;
	}

	public void setRefClmIndex(int i) {
		refClmIndex = i;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int s) {
		actionStatus = s;
	}

	public int getShowSummaryColumn() {
		return showSummaryColumn;
	}

	public void setShowSummaryColumn(int i) {
		showSummaryColumn = i;
	}

	public boolean isSummary() {
		return summary;
	}

	public String getAggFunc() {
		return aggFunc;
	}

	public String getBreakFieldName() {
		return breakFieldName;
	}

	/** Makes the field a summary (or not) with its aggregate function and the field it breaks on. */
	public void setSummaryInfo(boolean summary, String aggFunc, String breakFieldName) {
		this.summary = summary;
		this.aggFunc = aggFunc;
		this.breakFieldName = breakFieldName;
	}

	public String getSumOnFieldName() {
		return sumOnFieldName;
	}

	public void setSumOnFieldName(String s) {
		sumOnFieldName = s;
	}

	public void setFormula(boolean b) {
		formula = b;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public void setSpecialLayout(boolean b) {
		specialLayout = b;
	}

	/** Whether this field is the title of another field. */
	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean b) {
		isTitle = b;
	}

	public DisplayFieldInfo getTitle() {
		return title;
	}

	public void setTitle(DisplayFieldInfo t) {
		title = t;
	}

	/** Where the field's title is placed (the header or detail description holding it), or null. */
	public Object getTitleAttachingPlace() {
		return title == null ? null : title.getParent();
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

	public void setProperties(Hashtable h) {
		properties = h == null ? new Hashtable() : h;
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
