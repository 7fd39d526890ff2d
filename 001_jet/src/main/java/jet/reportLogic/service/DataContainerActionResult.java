package jet.reportLogic.service;

/**
 * What an edit did to one data container of a report view.
 */
public class DataContainerActionResult extends ActionResult {
	public DataContainerActionResult(String containerName, int operation, int dataLevel) {
		super(containerName, operation, dataLevel);
	}

	/**
	 * The data level the run redoes for the container: the level the engine's relation check
	 * gave the result (ActionExecutor builds the results after that check).
	 */
	public int getActualDataLevel() {
		return getDataLevel();
	}
}
