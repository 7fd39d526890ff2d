package com.mirevo.dataservice.relational.datasource.xml;

/**
 * How one column of an XML relation is read: its name, XSD type code and pattern, the kind of
 * node it comes from (6 ancestor attribute, 7 text, 8 attribute), the ancestor step, how repeated
 * occurrences are taken (XmlMappingSource.SINGLE ... TOARRAY), and a fixed or default value.
 */
public class XmlTupleDesc {

	private String columnName;
	private String pattern;
	private int patternType;
	private int dataType;
	private int nodeType;
	private int step;
	private int multiOccurType;
	private String arrayDelim;
	private String attributeName;
	private boolean npkNfk;
	private String constantValue;

	public XmlTupleDesc(String columnName, String pattern, int patternType, int dataType,
			int nodeType, int step, int multiOccurType) {
		this.columnName = columnName;
		this.pattern = pattern;
		this.patternType = patternType;
		this.dataType = dataType;
		this.nodeType = nodeType;
		this.step = step;
		this.multiOccurType = multiOccurType;
	}

	public XmlTupleDesc(String columnName, int dataType, int nodeType, int step, int multiOccurType) {
		this(columnName, null, -1, dataType, nodeType, step, multiOccurType);
	}

	public String getColumnName() {
		return columnName;
	}

	public String getPattern() {
		return pattern;
	}

	public int getPatternType() {
		return patternType;
	}

	public int getDataType() {
		return dataType;
	}

	public int getNodeType() {
		return nodeType;
	}

	public int getStep() {
		return step;
	}

	public int getMultiOccurType() {
		return multiOccurType;
	}

	public void setArrayDelim(String arrayDelim) {
		this.arrayDelim = arrayDelim;
	}

	public String getArrayDelim() {
		return arrayDelim;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	/** Whether the column is read from an attribute rather than from text. */
	public boolean isAttribut() {
		return attributeName != null;
	}

	/** Marks the column as a generated key (NPK or NFK). */
	public void setNpkNfk() {
		this.npkNfk = true;
	}

	public boolean isNpkNfk() {
		return npkNfk;
	}

	/**
	 * A fixed value, else a default value, becomes the column's value in every record; returns
	 * whether one did.
	 */
	public boolean applyDefaultAndFixValue(String defaultValue, String fixValue) {
		constantValue = fixValue != null ? fixValue : defaultValue;
		return constantValue != null;
	}

	/** The fixed or default value applied, or null. */
	public String getConstantValue() {
		return constantValue;
	}
}
