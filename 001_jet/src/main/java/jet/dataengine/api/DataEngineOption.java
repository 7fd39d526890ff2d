package jet.dataengine.api;

/**
 * The options of one run of the data engine, handed to each task of the run (a task passes them
 * on to the tasks it builds).
 */
public class DataEngineOption {

	public DataEngineOption() {
	}
}
