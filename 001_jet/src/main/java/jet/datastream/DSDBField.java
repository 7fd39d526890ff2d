package jet.datastream;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A laid out field bound to a database column: its text, the value it shows and the record it
 * was laid out from.
 */
public class DSDBField extends DSField {

	protected transient DbValue value;
	protected transient JRecord record;

	public DSDBField() {
	}

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue v) {
		value = v;
	}

	public JRecord getRecord() {
		return record;
	}
}
