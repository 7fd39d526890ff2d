package jet.reportLogic.service;

/**
 * What an edit did to one data container of a report view.
 */
public class DataContainerActionResult extends ActionResult {
	public DataContainerActionResult(String containerName, int operation, int dataLevel) {
		super(containerName, operation, dataLevel);
	}
}
