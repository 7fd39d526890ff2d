package jet.rptengine;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * A record of a parent report seen from a sub report (or a nested section object): it has no cells
 * of its own but reads and writes those of the parent's record, so it always shows the record the
 * parent layout is at. The main engine is the engine whose data the parent record belongs to.
 */
public class SynRecord extends JRecord {

	private final JReportEngine mainEngine;
	private final JRecord parent;

	public SynRecord(JReportEngine mainEngine, JRecord parent) {
		super(parent.getRecordModel(), new DbValue[0], parent.getDependCursor());
		this.mainEngine = mainEngine;
		this.parent = parent;
	}

	public int columnCount() {
		return parent.columnCount();
	}

	public DbValue getCell(int index) {
		return parent.getCell(index);
	}

	public DbValue getCell(String colName) {
		return parent.getCell(colName);
	}

	public int indexOfCell(String colName) {
		return parent.indexOfCell(colName);
	}

	public int getPosition() {
		return parent.getPosition();
	}

	public void setPosition(int position) {
		parent.setPosition(position);
	}

	public int getRecordIndex() {
		return parent.getRecordIndex();
	}

	public void setRecordIndex(int recordIndex) {
		parent.setRecordIndex(recordIndex);
	}

	public void refresh() throws DSException {
		parent.refresh();
	}

	public void refresh(boolean byPosition) throws DSException {
		parent.refresh(byPosition);
	}

	public void update(int index) throws DSException {
		parent.update(index);
	}

	public void update(DbColDesc colDesc) {
		parent.update(colDesc);
	}

	public String toString() {
		return "Syn" + parent;
	}
}
