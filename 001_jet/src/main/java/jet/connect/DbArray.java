/*
 * Holds an SQL array as an Object array and sets the inherited null flag from it. setObject
 * accepts arrays, java.sql.Array values or any object's text, and toString joins the elements with
 * commas.
 */
package jet.connect;

import java.sql.Array;
import java.sql.SQLException;

/**
 * An array value (an SQL ARRAY column): its elements, shown separated by commas.
 */
public class DbArray extends DbValue {

	protected Object[] value;

	public DbArray(DbColDesc desc) {
		super(desc);
	}

	public void set(Object[] v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	public void setObject(Object o) {
		if (o == null) {
			setNull();
		} else if (o instanceof Object[]) {
			set((Object[]) o);
		} else if (o instanceof Array) {
			try {
				set((Object[]) ((Array) o).getArray());
			} catch (SQLException e) {
				// A driver failure while reading the array leaves the value null instead of
				// throwing.
				setNull();
			}
		} else {
			setValue(o.toString());
		}
	}

	/** A text of comma separated elements. */
	public void setValue(String s) {
		// Splitting with limit -1 keeps empty trailing elements: "a,," gives "a", "", "".
		if (s == null)
			setNull();
		else
			set(s.split(",", -1));
	}

	public String toString() {
		if (isNull)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			if (i > 0)
				sb.append(',');
			// A null element is appended as the text "null".
			sb.append(value[i]);
		}
		return sb.toString();
	}
}
