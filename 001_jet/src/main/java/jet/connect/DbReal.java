/*
 * Holds a REAL cell as a Float that is null exactly when the cell is null.
 */
package jet.connect;


/**
 * A single precision floating point value (SQL REAL).
 */
public class DbReal extends DbNumber {

	protected Float value;

	public DbReal(DbColDesc desc) {
		super(desc);
	}

	public Float get() {
		return value;
	}

	public void set(Float v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	/**
	 * Other Numbers narrow by floatValue, so Double 0.1 becomes the nearest float. Text is parsed
	 * after trimming and may throw NumberFormatException.
	 */
	public void setObject(Object o) {
		if (o == null)
			setNull();
		else
			set((o instanceof Float ? (Float) o : Float.valueOf(o instanceof Number ? ((Number) o).floatValue() : Float.parseFloat(o.toString().trim()))));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(Float.valueOf(s.trim()));
	}
}
