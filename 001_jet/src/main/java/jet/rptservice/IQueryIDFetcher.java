package jet.rptservice;

/**
 * Tells the ids of the queries open in the data service for a data set's components and for a
 * data container's groups, so their data channels can be closed or reused.
 */
public interface IQueryIDFetcher {

	public int[] getComponentQueryIDs(String datasetName);

	public int[] getGroupQueryIDs(String datacontainerName);
}
