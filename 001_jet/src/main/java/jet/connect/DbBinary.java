/*
 * Holds a byte array and sets the inherited null flag from it.
 */
package jet.connect;


/**
 * A binary value.
 */
public class DbBinary extends DbValue {

	protected byte[] value;

	public DbBinary(DbColDesc desc) {
		super(desc);
	}

	public byte[] get() {
		return value;
	}

	public void set(byte[] v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	public void setObject(Object o) {
		// Objects other than byte arrays are stored as the bytes of their text.
		if (o == null)
			setNull();
		else
			set((o instanceof byte[] ? (byte[]) o : o.toString().getBytes()));
	}

	public void setValue(String s) {
		// getBytes uses the platform's default charset, so the bytes stored for non-ASCII text
		// depend on it.
		if (s == null)
			setNull();
		else
			set(s.getBytes());
	}
}
