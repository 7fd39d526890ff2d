package jet.rptengine.fakeObj;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The record of a report part that has no data of its own: no columns, at no position. Layouts
 * that get one as their parent's record have no parent record to show.
 */
public class FakeRecord extends JRecord {

	public FakeRecord() {
		super(new FakeRecordModel(), new DbValue[0], null);
	}
}
