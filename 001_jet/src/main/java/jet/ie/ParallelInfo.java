package jet.ie;

/**
 * The run time parallel information of a saved result: the names of the data sets that were
 * fetched side by side with the main one.
 */
public class ParallelInfo {

	public String[] dataSetNames = new String[0];
}
