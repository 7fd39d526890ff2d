/*
 * Presents a buffer record as a relational tuple. The column metadata is built from the record
 * model's column descriptions, and the values array is refilled from the record's cells each time
 * it is read, so the tuple always shows the record's current contents, for example after the
 * record is refreshed to another position.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ValueTuple;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A buffer record read as a tuple (for row filters and relation pools): its columns are the
 * record model's, and its values are the record's cells as they are when read.
 */
public class TupleAdapterRecord extends ValueTuple {

	private final JRecord record;

	public TupleAdapterRecord(JRecord record) {
		// The values array starts with every slot null; slots are filled only when they are read.
		super(metaData(record), new Object[record.columnCount()]);
		this.record = record;
	}

	private static RelationMetaData metaData(JRecord record) {
		return metaData(record.getRecordModel().getColDescs());
	}

	/** The relation columns of buffer columns. */
	static RelationMetaData metaData(DbColDesc[] cols) {
		JAttribute[] attributes = new JAttribute[cols.length];
		// Buffer column i becomes 1-based field i + 1. The SQL type is mapped back to a data type
		// through Types.sqlTypeToType.
		for (int i = 0; i < cols.length; i++) {
			RdbDataField f = new RdbDataField(cols[i].getColName());
			f.setDataType(Types.sqlTypeToType(cols[i].getSqlType()));
			f.setPrecision(cols[i].getPrecision());
			f.setScale(cols[i].getScale());
			f.setIsNullable(cols[i].nullable);
			f.setFieldIndex(i + 1);
			attributes[i] = f;
		}
		return new RelationMetaData("", attributes);
	}

	public Object[] getValues() {
		// Reads every cell again on each call. A missing cell or a null cell gives null.
		for (int i = 0; i < values.length; i++) {
			DbValue v = record.getCell(i);
			values[i] = v == null || v.isNull() ? null : v.getObject();
		}
		return values;
	}

	public Object getObject(int column) throws DSException {
		// Columns here are 1-based and cells are 0-based. Only the requested slot is refilled
		// before the superclass reads it.
		DbValue v = record.getCell(column - 1);
		values[column - 1] = v == null || v.isNull() ? null : v.getObject();
		return super.getObject(column);
	}

	public boolean isNull(int column) throws DSException {
		DbValue v = record.getCell(column - 1);
		// Reads the record directly and leaves the values array untouched.
		return v == null || v.isNull();
	}
}
