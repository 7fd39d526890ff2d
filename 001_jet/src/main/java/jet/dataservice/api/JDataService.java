package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * The data service: the managed service (listed under this interface's name by the server's
 * service manager) that runs the queries of the catalogs it has registered.
 */
public interface JDataService {

	/** Takes the catalog for the queries of the key; returns the key it is registered under. */
	public CatalogKey registCatalog(CatalogKey catalogKey, jet.universe.JetUUniverse catalog);

	/** Forgets the catalog and what the service keeps for it. */
	public void unregistCatalog(CatalogKey catalogKey) throws jet.dataengine.api.DSException;

	/** The factory of the queries this service runs. */
	public JQueryFactory getQueryFactory();

	/** Runs the query; the query then holds the id its result is kept under. */
	public void sendQuery(jet.dataengine.api.query.JQuery query) throws jet.dataengine.api.DSException, jet.JRStopEngineException;

	/** The records a raw data query fetched, by the query's raw data id. */
	public java.sql.ResultSet getDataResult(int rawDataId) throws jet.dataengine.api.DSException, jet.JRStopEngineException;

	/** The mapping names of the raw data with their column names, {mapping name, column name} each. */
	public String[][] getBindInfo(int rawDataId) throws jet.dataengine.api.DSException;

	/** Frees what the service keeps for the query of this id. */
	public void closeQuery(int queryId);

	/** Fills the engine information with what the service holds. */
	public void getEngineInfo(jet.util.DataEngineInfo info);

	/** The query sent with that id, or null. */
	public jet.dataengine.api.query.JQuery getQuery(int queryId);

	/** The records of the queries of those ids, in the form the adapter info asks for. */
	public jet.dataservice.api.adapter.DataFragment getResult(int[] queryIds, jet.dataservice.api.adapter.AdapterInfo adapterInfo)
			throws jet.dataengine.api.DSException, jet.JRStopEngineException;

	/** The records of the query of that id (the local service keeps them under the query id). */
	public default java.sql.ResultSet getResult(int queryId) throws jet.dataengine.api.DSException, jet.JRStopEngineException {
		return getDataResult(queryId);
	}

	/** Sorts the records of a group query as the sort info says. */
	public void dataProcess(JSortInfo sortInfo) throws jet.dataengine.api.DSException, jet.JRStopEngineException;

	/** Moves a group query to the record the go-to info names. */
	public void dataProcess(JGoToInfo goToInfo) throws jet.dataengine.api.DSException, jet.JRStopEngineException;

	/** A new channel to component results; the caller sets its query ids, browse filters and columns. */
	public JDataChannel createDataChannel();

	/** Frees what the service keeps for the channel; the channel is empty afterwards. */
	public void destroy(JDataChannel channel);

	/** The records of the query of that id as a relation: its name and columns. */
	public com.mirevo.dataservice.api.schema.relational.JRelation getRelation(int queryId)
			throws jet.dataengine.api.DSException, jet.JRStopEngineException;

	/**
	 * The value list of a filter control (a ValuesDataModel): the distinct values of each info's
	 * columns over the component results of its channels, with or without the null value, sorted
	 * or in the order met, from the adapter info's "index" (1 based) for "num" values.
	 */
	public Object getFCValueList(JFilterCtrlInfo[] infos, String columnName, boolean withNull, boolean sorted,
			jet.dataservice.api.adapter.AdapterInfo adapterInfo) throws jet.dataengine.api.DSException;
}
