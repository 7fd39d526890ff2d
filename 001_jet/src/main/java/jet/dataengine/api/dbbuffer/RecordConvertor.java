package jet.dataengine.api.dbbuffer;

import jet.connect.DbValue;

/**
 * Copies records of one record model into records of another: each column of the target takes
 * the value of the source column of the same name (compared without case); a column the source
 * lacks (a formula's result column, for example) is set to null.
 */
public class RecordConvertor {

	private final int[] sourceIndexes;

	public RecordConvertor(JRecordModel from, JRecordModel to) {
		sourceIndexes = new int[to.getColumnCount()];
		for (int i = 0; i < sourceIndexes.length; i++)
			sourceIndexes[i] = from.indexOfCell(to.getColDesc(i).getColName());
	}

	/** Sets the cells of the target record from the source record. */
	public void convert(JRecord from, JRecord to) {
		for (int i = 0; i < sourceIndexes.length; i++) {
			DbValue cell = to.getCell(i);
			if (sourceIndexes[i] < 0)
				cell.setNull();
			else
				cell.setValue(from.getCell(sourceIndexes[i]));
		}
		to.setRecordIndex(from.getRecordIndex());
	}

	/** Refreshes the target record from the source record (as convert). */
	public void Refresh(JRecord from, JRecord to) {
		convert(from, to);
	}
}
