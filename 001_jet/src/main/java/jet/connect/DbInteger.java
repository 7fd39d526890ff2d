/*
 * Holds an INTEGER cell as an Integer that is null exactly when the cell is null; the SMALLINT and
 * TINYINT cells build on it.
 */
package jet.connect;


/**
 * An integer value.
 */
public class DbInteger extends DbNumber {

	protected Integer value;

	public DbInteger(DbColDesc desc) {
		super(desc);
	}

	public DbInteger(int i) {
		super(new DbColDesc("", java.sql.Types.INTEGER, 10, 0));
		set(Integer.valueOf(i));
	}

	public Integer get() {
		return value;
	}

	public void set(Integer v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	/**
	 * Other Numbers are truncated by intValue, so 2.9 gives 2 and an out-of-range long wraps. Text
	 * is parsed after trimming.
	 */
	public void setObject(Object o) {
		if (o == null)
			setNull();
		else
			set((o instanceof Integer ? (Integer) o : Integer.valueOf(o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim()))));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(Integer.valueOf(s.trim()));
	}
}
