/*
 * Holds a String and sets the inherited null flag from it. The no-argument and String constructors
 * use the shared CHAR_DESC description.
 */
package jet.connect;


/**
 * A text value.
 */
public class DbChar extends DbValue {

	public String value;

	public DbChar(DbColDesc desc) {
		super(desc);
	}

	public DbChar() {
		super(CHAR_DESC);
	}

	public DbChar(String s) {
		super(CHAR_DESC);
		set(s);
	}

	public String get() {
		return value;
	}

	public void set(String v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	public void setObject(Object o) {
		// Any non-null object is stored as its toString text.
		if (o == null)
			setNull();
		else
			set(o.toString());
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(s);
	}
}
