package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The rows of a relation seen as a buffer: a column per attribute of the relation, then a column
 * per constant formula value (the same value in every record). Records are read from the
 * relation when a cursor fetches them; they can't be written. grouped tells whether the rows
 * come grouped (in the order of their groups).
 */
public class DbBufferDataAdapterRelation implements JDbBufferData {

	protected final IRelationData relation;
	protected final boolean grouped;
	protected final DbValue[] constantValues;
	private final JRecordModel recordModel;

	public DbBufferDataAdapterRelation(IRelationData relation, boolean grouped, DbValue[] constantValues) {
		this.relation = relation;
		this.grouped = grouped;
		this.constantValues = constantValues == null ? new DbValue[0] : constantValues;
		JRelationMetaData md = relation.getMetaData();
		int n = md.getColumnCount();
		DbColDesc[] cols = new DbColDesc[n + this.constantValues.length];
		for (int i = 0; i < n; i++) {
			JAttribute a = md.getAttribute(i + 1);
			cols[i] = new DbColDesc(a.getName(), Types.typeToSQLType(a.getDataType()), a.getPrecision(), a.getScale(),
					a.isNullable(), a.isCurrency());
			cols[i].setColIndex(i + 1);
		}
		for (int i = 0; i < this.constantValues.length; i++)
			cols[n + i] = this.constantValues[i].getColDesc();
		recordModel = new JRecordModel(cols);
	}

	public JDbBufferCursor createCursor() throws DSException {
		final ITuple tuple = relation.createTuple();
		final int size = relation.createRowID().size();
		final int columns = relation.getMetaData().getColumnCount();
		return new BufferCursor(recordModel) {
			public int size() {
				return size;
			}

			void read(int position, DbValue[] cells) throws DSException {
				if (position < 1 || position > size)
					throw new DSException(2921, new Object[] {String.valueOf(position)});
				tuple.init(position);
				for (int i = 0; i < columns; i++) {
					Object o = tuple.getObject(i + 1);
					if (o == null || tuple.wasNull())
						cells[i].setNull();
					else
						cells[i].setObject(o);
				}
				for (int i = 0; i < constantValues.length; i++)
					cells[columns + i].setValue(constantValues[i]);
			}

			void write(int position, int index, DbValue cell) throws DSException {
				throw new DSException(2922, new Object[] {String.valueOf(position)});
			}
		};
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public void close() throws DSException {
		relation.close();
	}

	/** The rows are the relation's: none can be added. */
	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		throw new DSException(2922, new Object[] {"0"});
	}

	/** The rows are the relation's: none can be added. */
	public boolean addRecord(JRecord record) throws DSException {
		throw new DSException(2922, new Object[] {String.valueOf(record.getPosition())});
	}

	public void finish() {
	}
}
