package jet.ie;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The declaration of the records of a saved result's data set: its columns.
 */
public class RecordDecl {

	public DbColDesc[] columns = new DbColDesc[0];

	public JRecordModel getRecordModel() {
		return new JRecordModel(columns);
	}
}
