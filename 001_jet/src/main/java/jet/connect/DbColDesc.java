package jet.connect;

import java.io.Serializable;

/**
 * The description of a column: name, SQL type (java.sql.Types), precision, scale, whether it
 * may be null (nullable: 0 no, 1 yes, 2 unknown) and is a currency, and its place in the record.
 */
public class DbColDesc implements Serializable, Cloneable {

	public Object clone() {
		return new DbColDesc(this);
	}

	public String colName;
	public int sqlType;
	public int precision;
	public int scale;
	public int nullable = 2;
	public boolean currency;
	protected int colIndex = -1;
	protected boolean readOnly;
	protected boolean encode;
	protected boolean notAutoEncode;
	protected boolean groupable = true;
	protected boolean caseSensitive;
	protected String fromEncoding, toEncoding;

	public DbColDesc() {
	}

	public DbColDesc(String name, int sqlType, int precision, int scale) {
		this(name, sqlType, precision, scale, 2, false);
	}

	public DbColDesc(String name, int sqlType, int precision, int scale, int nullable) {
		this(name, sqlType, precision, scale, nullable, false);
	}

	public DbColDesc(String name, int sqlType, int precision, int scale, int nullable, boolean currency) {
		this.colName = name;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.currency = currency;
	}

	public DbColDesc(DbColDesc d) {
		this(d.colName, d.sqlType, d.precision, d.scale, d.nullable, d.currency);
		colIndex = d.colIndex;
		readOnly = d.readOnly;
		encode = d.encode;
		notAutoEncode = d.notAutoEncode;
		groupable = d.groupable;
		caseSensitive = d.caseSensitive;
		fromEncoding = d.fromEncoding;
		toEncoding = d.toEncoding;
		fromEncodingId = d.fromEncodingId;
		toEncodingId = d.toEncodingId;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String s) {
		colName = s;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public boolean isCurrency() {
		return currency;
	}

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int i) {
		colIndex = i;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean b) {
		readOnly = b;
	}

	public boolean isEncode() {
		return encode;
	}

	public void setEncode(boolean b) {
		encode = b;
	}

	public boolean isNotAutoEncode() {
		return notAutoEncode;
	}

	public void setNotAutoEncode(boolean b) {
		notAutoEncode = b;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean b) {
		caseSensitive = b;
	}

	public boolean isGroupable() {
		return groupable;
	}

	public void setGroupable(boolean b) {
		groupable = b;
	}

	/** The encodings the column's text is converted from and to. */
	public void setConvertEncoding(String from, String to) {
		fromEncoding = from;
		toEncoding = to;
	}

	/** The encoding ids (as the engine numbers them, -1 none) the column's text is converted from and to. */
	protected int fromEncodingId = -1, toEncodingId = -1;

	public void setConvertEncoding(int from, int to) {
		fromEncodingId = from;
		toEncodingId = to;
	}

	/** Whether the column holds arrays (SQL type ARRAY). */
	public boolean isArray() {
		return sqlType == java.sql.Types.ARRAY;
	}

	public int getFromEncoding() {
		return fromEncodingId;
	}

	public int getToEncoding() {
		return toEncodingId;
	}

	public String toString() {
		return colName + "(" + sqlType + "," + precision + "," + scale + ")";
	}
}
