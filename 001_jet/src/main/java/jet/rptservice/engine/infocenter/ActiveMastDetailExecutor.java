package jet.rptservice.engine.infocenter;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;

/**
 * The executor of a detail report while its master is open: when the master runs again, the
 * record the detail shows is searched among the master's new records and the executor seeks to
 * it; when it is gone the executor blocks (shows no record).
 */
public class ActiveMastDetailExecutor extends InactiveMastDetailExecutor {

	public ActiveMastDetailExecutor(JDbBufferCursor cursor, int[] positions, int index) {
		super(cursor, positions, index);
	}

	/** Where the record the detail shows now stands among the searched records; null when nowhere. */
	public SeekInfo search(SearchInfo info) throws JRScheduleException {
		JRecord target = info.getRecord() != null ? info.getRecord() : current();
		if (target == null)
			return null;
		InactiveMastDetailExecutor in = new InactiveMastDetailExecutor(info.getCursor(), info.getPositions(), -1);
		for (int i = 0; i < info.getPositions().length; i++) {
			JRecord r = in.read(i);
			if (r != null && sameCells(r, target))
				return new SeekInfo(info.getCursor(), info.getPositions(), i);
		}
		return null;
	}

	public void seek(SeekInfo info) {
		cursor = info.getCursor();
		positions = info.getPositions();
		index = info.getIndex();
	}

	/** The detail shows no master record until the executor seeks again. */
	public void blockRecord() {
		index = -1;
	}

	private static boolean sameCells(JRecord a, JRecord b) {
		if (a.columnCount() != b.columnCount())
			return false;
		for (int i = 0; i < a.columnCount(); i++) {
			Object x = a.getCell(i) == null ? null : a.getCell(i).toString();
			Object y = b.getCell(i) == null ? null : b.getCell(i).toString();
			if (x == null ? y != null : !x.equals(y))
				return false;
		}
		return true;
	}
}
