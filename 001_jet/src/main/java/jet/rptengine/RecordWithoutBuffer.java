package jet.rptengine;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A record that no buffer stands behind: the cells of a base record followed by cells of its own
 * for extra columns (the results of page level formulas). The base cells are read and written
 * through the base record; the extra cells live only in this record.
 */
public class RecordWithoutBuffer extends JRecord {
	private JRecord base;
	private int baseCount;

	public RecordWithoutBuffer(JRecord base, DbColDesc[] extraColumns) {
		this(base, extraColumns == null ? new DbColDesc[0] : extraColumns, base == null ? 0 : base.columnCount());
	}

	private RecordWithoutBuffer(JRecord base, DbColDesc[] extra, int baseCount) {
		super(new JRecordModel(columns(base, extra, baseCount)), cells(base, extra, baseCount), null);
		this.base = base;
		this.baseCount = baseCount;
		if (base != null) {
			setPosition(base.getPosition());
			setRecordIndex(base.getRecordIndex());
		}
	}

	private static DbColDesc[] columns(JRecord base, DbColDesc[] extra, int baseCount) {
		DbColDesc[] cols = new DbColDesc[baseCount + extra.length];
		for (int i = 0; i < baseCount; i++)
			cols[i] = base.getRecordModel().getColDesc(i);
		System.arraycopy(extra, 0, cols, baseCount, extra.length);
		return cols;
	}

	private static DbValue[] cells(JRecord base, DbColDesc[] extra, int baseCount) {
		DbValue[] cells = new DbValue[baseCount + extra.length];
		for (int i = 0; i < baseCount; i++)
			cells[i] = base.getCell(i);
		for (int i = 0; i < extra.length; i++)
			cells[baseCount + i] = DbValue.makeDbValue(extra[i]);
		return cells;
	}

	/** A base cell is the base record's current cell; an extra cell is this record's own. */
	public DbValue getCell(int index) {
		return index < baseCount ? base.getCell(index) : super.getCell(index);
	}

	/** Reads the base record again; the extra cells keep their values. */
	public void refresh() throws DSException {
		if (base != null) {
			base.refresh();
			setPosition(base.getPosition());
		}
	}

	public void refresh(boolean byPosition) throws DSException {
		if (base != null) {
			base.refresh(byPosition);
			setPosition(base.getPosition());
		}
	}

	/** Writes a base cell back through the base record; extra cells have no buffer to go to. */
	public void update(int index) throws DSException {
		if (index < baseCount)
			base.update(index);
	}
}
