package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The record model of a report part that has no data of its own: no columns.
 */
public class FakeRecordModel extends JRecordModel {

	public FakeRecordModel() {
		super(new DbColDesc[0]);
	}
}
