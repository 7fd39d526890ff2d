package jet.formula;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * A list of values (the value of a multiple value parameter or an array formula).
 */
public class fArray extends DbValue {

	protected Vector values = new Vector();

	/** The elements as an array, kept equal to values by every change. */
	public DbValue[] value = new DbValue[0];

	public fArray(DbColDesc desc) {
		super(desc);
		isNull = false;
	}

	public int size() {
		return values.size();
	}

	public DbValue elementAt(int i) {
		return (DbValue) values.elementAt(i);
	}

	public void addElement(DbValue v) {
		values.addElement(v);
		sync();
	}

	private void sync() {
		value = (DbValue[]) values.toArray(new DbValue[values.size()]);
	}

	public Object getObject() {
		return values;
	}

	public void setObject(Object o) {
		values = o instanceof Vector ? (Vector) o : new Vector();
		isNull = false;
		sync();
	}

	public void setValue(String s) {
		values = new Vector();
		if (s != null) {
			DbValue v = DbValue.makeDbValue(desc);
			v.setValue(s);
			values.addElement(v);
		}
		sync();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(values.elementAt(i));
		}
		return sb.toString();
	}
}
