package jet.reportLogic.service;

/**
 * What an edit did to one data set: with data level 3 its raw data, with 1 its cube is run again.
 */
public class DataSetActionResult extends ActionResult {
	public DataSetActionResult(String dataSetName, int operation, int dataLevel) {
		super(dataSetName, operation, dataLevel);
	}
}
