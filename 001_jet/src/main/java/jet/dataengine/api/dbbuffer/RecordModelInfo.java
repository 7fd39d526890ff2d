package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;

/**
 * The record model of a buffer that is built from its columns alone (a value list, a filter's
 * result, the copy of another buffer's columns).
 */
public class RecordModelInfo extends JRecordModel {

	public RecordModelInfo(DbColDesc[] colDescs) {
		super(colDescs);
	}
}
