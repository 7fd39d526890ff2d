package jet.connect;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * One value of a record, with its column description. makeDbValue gives the subclass that
 * holds the column's SQL type.
 */
public abstract class DbValue implements Serializable, Cloneable, Comparable {

	/** The description of a plain text column. */
	public static final DbColDesc CHAR_DESC = new DbColDesc("", Types.VARCHAR, 255, 0);

	public DbColDesc desc;
	protected boolean isNull = true;

	protected DbValue(DbColDesc desc) {
		this.desc = desc;
	}

	/** A null value of the class that holds the column's SQL type. */
	public static DbValue makeDbValue(DbColDesc desc) {
		switch (desc.sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return new DbChar(desc);
		case Types.BIT:
		case Types.BOOLEAN:
			return new DbBit(desc);
		case Types.TINYINT:
			return new DbTinyInt(desc);
		case Types.SMALLINT:
			return new DbSmallInt(desc);
		case Types.INTEGER:
			return new DbInteger(desc);
		case Types.BIGINT:
			return new DbBigInt(desc);
		case Types.REAL:
			return new DbReal(desc);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new DbDouble(desc);
		case Types.NUMERIC:
		case Types.DECIMAL:
			return new DbDecimal(desc);
		case Types.DATE:
			return new DbDate(desc);
		case Types.TIME:
			return new DbTime(desc);
		case Types.TIMESTAMP:
			return new DbTimestamp(desc);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return new DbBinary(desc);
		default:
			return new DbChar(desc);
		}
	}

	public DbColDesc getColDesc() {
		return desc;
	}

	public int getSqlType() {
		return desc == null ? Types.NULL : desc.sqlType;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull() {
		isNull = true;
	}

	public boolean isCurrency() {
		return desc != null && desc.currency;
	}

	/** The value as a Java object, null when the value is null. */
	public abstract Object getObject();

	/** Sets the value from a Java object of the column's kind (null sets null). */
	public abstract void setObject(Object o);

	/** Sets the value from its text form. */
	public abstract void setValue(String s);

	public void setValue(DbValue v) {
		if (v == null || v.isNull())
			setNull();
		else
			setObject(v.getObject());
	}

	public void set(DbValue v) {
		setValue(v);
	}

	/** Reads the value of a column of the current row. */
	public void setValue(ResultSet rs, int column) throws SQLException {
		Object o = rs.getObject(column);
		if (o == null || rs.wasNull())
			setNull();
		else
			setObject(o);
	}

	/** Nulls first; then by value (text compared as text). */
	public int compareTo(DbValue v) {
		return compareValues(isNull() ? null : getObject(), v == null || v.isNull() ? null : v.getObject());
	}

	/** Nulls first; then numbers by value, values of a kind by themselves, dates by time, others by their text. */
	public static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && a.getClass().isInstance(b))
			return ((Comparable) a).compareTo(b);
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return Long.compare(((java.util.Date) a).getTime(), ((java.util.Date) b).getTime());
		return a.toString().compareTo(b.toString());
	}

	public int compareTo(Object o) {
		return compareTo((DbValue) o);
	}

	public boolean equals(Object o) {
		return o instanceof DbValue && compareTo((DbValue) o) == 0;
	}

	public int hashCode() {
		if (isNull())
			return 0;
		Object o = getObject();
		if (o instanceof Number)
			return Float.floatToIntBits((float) ((Number) o).doubleValue());
		// text equals a number only as the number's own text, which starts with a digit, '-', 'N' or 'I'
		if (o instanceof String && ((String) o).length() > 0 && "-0123456789NI".indexOf(((String) o).charAt(0)) >= 0) {
			try {
				return Float.floatToIntBits((float) Double.parseDouble((String) o));
			} catch (NumberFormatException e) {
				// not numeric text
			}
		}
		return o.hashCode();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public String toString() {
		return isNull() ? "" : getObject().toString();
	}
}
