package jet.rptservice.structurengine.engine;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * The report set the structure engine gives data for, over its catalog: the report set, its name
 * and the names of its reports and data sets.
 */
public class SRptSetEngine {
	private JetUUniverse universe;
	private JetRptReportSet reportSet;
	private String rptSetName;

	public SRptSetEngine(JetUUniverse universe, JetRptReportSet reportSet, String rptSetName) {
		this.universe = universe;
		this.reportSet = reportSet;
		this.rptSetName = rptSetName;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public String[] getReportNames() {
		return reportSet.getAllReportsName();
	}

	public String[] getDataSetNames() {
		return reportSet.getDataSetIds();
	}

	/** What the host (the web report services' studio engine) hands in: its type, key and environment, and the data service's query factory and catalog key. */
	private int type;
	private Object engineKey;
	private jet.rptservice.api.ExternalEnv externalEnv;
	private jet.dataservice.api.JQueryFactory queryFactory;
	private com.mirevo.api.objectmanager.CatalogKey catalogKey;
	private java.util.Hashtable dataSetCenters = new java.util.Hashtable();

	/** 1 when the set engine runs reports linked from another (their sub link columns are the containers' own db fields). */
	public int getType() {
		return type;
	}

	public Object getEngineKey() {
		return engineKey;
	}

	public void setEngineKey(Object key) {
		engineKey = key;
	}

	public jet.rptservice.api.ExternalEnv getExternalEnv() {
		return externalEnv;
	}

	public void setExternalEnv(jet.rptservice.api.ExternalEnv env) {
		externalEnv = env;
	}

	public jet.dataservice.api.JQueryFactory getQueryFactory() {
		return queryFactory;
	}

	/** The query factory the data accessors build their queries with. */
	public jet.dataservice.api.JQueryFactory getDataAccessorContext() {
		return queryFactory;
	}

	/** The catalog key the data accessors run their queries under. */
	public com.mirevo.api.objectmanager.CatalogKey getDataAccessorConfig() {
		return catalogKey;
	}

	public void setDataAccess(jet.dataservice.api.JQueryFactory factory, com.mirevo.api.objectmanager.CatalogKey key) {
		queryFactory = factory;
		catalogKey = key;
	}

	/** The center of the report set's data set of that name, made on first use; null when the set has no such data set. */
	public synchronized jet.rptservice.structurengine.engine.infocenter.SDataSetCenter getDataSetCenter(String name) {
		jet.rptservice.structurengine.engine.infocenter.SDataSetCenter c = (jet.rptservice.structurengine.engine.infocenter.SDataSetCenter) dataSetCenters.get(name);
		if (c == null) {
			jet.reportset.JetRptDataSet ds = reportSet.getDataSet(name);
			if (ds == null)
				return null;
			c = new jet.rptservice.structurengine.engine.infocenter.SDataSetCenter(reportSet.getInstName(), ds);
			// the run-time source the host gives the data set's data source (the request's jrd_datasources)
			if (engineEnv != null && engineEnv.getDynamicQueryInfoProvider() != null)
				c.setDynamicQueryInfo(engineEnv.getDynamicQueryInfoProvider().getDynamicQueryInfo(ds.getDataSourceName()));
			dataSetCenters.put(name, c);
		}
		return c;
	}

	private jet.dataservice.api.JDataService dataService;
	private jet.rptservice.api.EngineEnv engineEnv;
	private java.util.Hashtable dataSetIds = new java.util.Hashtable();

	/** The data service the data sets' queries are sent to, and the environment (parameters) they are built in. */
	public void setDataService(jet.dataservice.api.JDataService service, jet.rptservice.api.EngineEnv env) {
		dataService = service;
		engineEnv = env;
	}

	/**
	 * The query id of the data set's raw data: on first use its query is built from the data set's
	 * center and sent to the data service; null when the set has no such data set.
	 */
	public synchronized Integer getDataSetId(String name) throws jet.dataengine.api.DSException {
		Integer id = (Integer) dataSetIds.get(name);
		if (id != null)
			return id;
		jet.rptservice.structurengine.engine.infocenter.SDataSetCenter center = getDataSetCenter(name);
		if (center == null)
			return null;
		if (center.getMappingNames(0) == null)
			center.setMappingNames(0, getFieldNames(center.getDataSourceName(), center.getQueryName()));
		try {
			if (center.getSecContainer() == null)
				center.setSecContainer(new jet.rptservice.pub.JRecordSecurityContainer(universe, center.getDataSet(),
						engineEnv == null ? null : engineEnv.getUserName(), null, engineEnv == null ? null : engineEnv.getSecurityContext()));
			jet.dataengine.api.query.JRawDataQuery query = new EngineRawQueryBuilder(center, engineEnv, universe, catalogKey,
					queryFactory).buildQuery();
			dataService.sendQuery(query);
			id = Integer.valueOf(query.getQueryId());
		} catch (jet.rptservice.api.exception.JRScheduleException e) {
			throw new jet.dataengine.api.DSException(0, new Object[] { name }, e);
		} catch (jet.JRStopEngineException e) {
			throw new jet.dataengine.api.DSException(0, new Object[] { name }, e);
		} catch (java.text.ParseException e) {
			throw new jet.dataengine.api.DSException(0, new Object[] { name }, e);
		}
		dataSetIds.put(name, id);
		return id;
	}

	/** Closes the data sets' raw data queries and forgets them: the next use runs them again. */
	public synchronized void closeDataSets() {
		for (java.util.Enumeration e = dataSetIds.elements(); e.hasMoreElements();) {
			Integer id = (Integer) e.nextElement();
			if (dataService != null)
				dataService.closeQuery(id.intValue());
		}
		dataSetIds.clear();
	}

	/** The names of the fields of the catalog query, the fields a data set reads when none are named; null when unknown. */
	private String[] getFieldNames(String dataSourceName, String queryName) {
		jet.universe.JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		java.util.Vector fields = q == null ? null : q.getFields();
		if (fields == null || fields.isEmpty())
			return null;
		String[] names = new String[fields.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = fields.elementAt(i) instanceof jet.universe.JetUResourceEntity
					? ((jet.universe.JetUResourceEntity) fields.elementAt(i)).getResourceName() : String.valueOf(fields.elementAt(i));
		return names;
	}
}
