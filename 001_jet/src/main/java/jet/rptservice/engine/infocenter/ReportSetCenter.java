package jet.rptservice.engine.infocenter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;

/**
 * The run-time information of a report set engine: the centers of its reports and data sets, the
 * catalog queries and data sources it runs, and the where portions and JDBC drivers it was given.
 * Where portions and names are kept by (data source, query); the one-argument setters give the
 * value every query falls back to.
 */
public class ReportSetCenter implements IReportSetCenter {
	private JRptSetEngine rptSetEngine;
	private String rptSetName;
	private Hashtable reportCenters = new Hashtable();
	private Vector reportOrder = new Vector();
	private Hashtable dataSetCenters = new Hashtable();
	private Hashtable dataSetInfos = new Hashtable();
	private Hashtable queryInfos = new Hashtable();
	private Hashtable dataSourceInfos = new Hashtable();
	private Hashtable wherePortions = new Hashtable();
	private Hashtable whereNames = new Hashtable();
	private String wherePortion;
	private String whereName;
	private String dataDriver;
	private Hashtable useRptViews = new Hashtable();
	private Hashtable deniedBLColumns = new Hashtable();
	private String securityUser;

	public ReportSetCenter(JRptSetEngine rptSetEngine) {
		this.rptSetEngine = rptSetEngine;
	}

	public JRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	public JetRptReportSet getRptSet() {
		return rptSetEngine.getReportSet();
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public void setRptSetName(String name) {
		rptSetName = name;
	}

	public void setReportCenter(String rptName, ReportCenter center) {
		if (!reportCenters.containsKey(rptName))
			reportOrder.addElement(rptName);
		reportCenters.put(rptName, center);
	}

	public ReportCenter getReportCenter(String rptName) {
		return rptName == null ? null : (ReportCenter) reportCenters.get(rptName);
	}

	public ReportCenter[] getReportCenters() {
		ReportCenter[] centers = new ReportCenter[reportOrder.size()];
		for (int i = 0; i < centers.length; i++)
			centers[i] = (ReportCenter) reportCenters.get(reportOrder.elementAt(i));
		return centers;
	}

	public void removeRptCenter(String rptName) {
		reportCenters.remove(rptName);
		reportOrder.removeElement(rptName);
	}

	public ReportViewCenter getReportViewCenter(String rptName, String viewName) {
		ReportCenter rc = getReportCenter(rptName);
		return rc == null ? null : rc.getReportViewCenter(viewName);
	}

	/** The center of a data set of the report set, made on first use; null for a name the set lacks. */
	public synchronized DataSetCenter getDataSetCenter(String dataSetName) {
		if (dataSetName == null)
			return null;
		DataSetCenter center = (DataSetCenter) dataSetCenters.get(dataSetName);
		if (center == null) {
			JetRptReportSet rptSet = getRptSet();
			JetRptDataSet ds = rptSet == null ? null : rptSet.getDataSet(dataSetName);
			if (ds == null)
				return null;
			center = new DataSetCenter(this, ds);
			dataSetCenters.put(dataSetName, center);
		}
		return center;
	}

	/** The names of the data sets of the report set. */
	public String[] getDataSetNames() {
		JetRptReportSet rptSet = getRptSet();
		DataSet[] ds = rptSet == null ? null : rptSet.getAllDataSet();
		String[] names = new String[ds == null ? 0 : ds.length];
		for (int i = 0; i < names.length; i++)
			names[i] = ds[i].getName();
		return names;
	}

	/** The names of the data sets the run has used so far. */
	public Enumeration getAllDataSetName() {
		return dataSetCenters.keys();
	}

	/**
	 * The data sets the report centers bind. Flag 0x0001 takes the reports' bound data sets; any
	 * other flag every data set of the report set.
	 */
	public Vector getUsedDataSet(int flag) {
		Vector used = new Vector();
		if ((flag & 0x0001) != 0) {
			ReportCenter[] centers = getReportCenters();
			for (int i = 0; i < centers.length; i++) {
				Vector v = centers[i].getBindedDataSet();
				for (int j = 0; v != null && j < v.size(); j++)
					if (!used.contains(v.elementAt(j)))
						used.addElement(v.elementAt(j));
			}
		} else {
			String[] names = getDataSetNames();
			for (int i = 0; i < names.length; i++)
				used.addElement(names[i]);
		}
		return used;
	}

	public synchronized QueryInfo getQueryInfo(String dataSourceName, String queryName) {
		String key = dataSourceName + "/" + queryName;
		QueryInfo info = (QueryInfo) queryInfos.get(key);
		if (info == null) {
			info = new QueryInfo(dataSourceName, queryName);
			info.resetParameter(rptSetEngine.getUniverse());
			queryInfos.put(key, info);
		}
		return info;
	}

	/** The parameters the query of the data set refers to. */
	public String[] getUsedParamNamesInDataSet(String dataSetName) {
		DataSetCenter dsc = getDataSetCenter(dataSetName);
		if (dsc == null)
			return null;
		Vector v = getQueryInfo(dsc.getDataSet().getDataSourceName(), dsc.getDataSet().getQueryName()).getUsedParameter();
		return upperNames(v);
	}

	/** The names in upper case, as the parameter buffers are keyed. */
	private static String[] upperNames(Vector v) {
		String[] names = new String[v == null ? 0 : v.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((String) v.elementAt(i)).toUpperCase();
		return names;
	}

	/** The mapping fields the views map from the data set: its db fields and pass 1 formulas. */
	public String[] getDbFieldFormulaMappingFields(String dataSetName) {
		DataSetCenter dsc = getDataSetCenter(dataSetName);
		return dsc == null ? new String[0] : dsc.getDbFieldPass1FormulaNames();
	}

	public synchronized DataSourceInfo getDataSourceInfo(String dataSourceName) {
		DataSourceInfo info = (DataSourceInfo) dataSourceInfos.get(dataSourceName);
		if (info == null) {
			info = new DataSourceInfo(dataSourceName);
			if (dataDriver != null)
				info.setDataDriver(dataDriver);
			dataSourceInfos.put(dataSourceName, info);
		}
		return info;
	}

	public void setDataDriver(String driver) {
		dataDriver = driver;
		for (Enumeration e = dataSourceInfos.elements(); e.hasMoreElements();)
			((DataSourceInfo) e.nextElement()).setDataDriver(driver);
	}

	public void setDataDriver(String connectName, String driver) {
		getDataSourceInfo(connectName).setDataDriver(driver);
	}

	public void setWherePortion(String portion) {
		wherePortion = portion;
	}

	public void setWherePortion(String dataSourceName, String queryName, String portion) {
		put(wherePortions, dataSourceName + "/" + queryName, portion);
	}

	public String getWherePortion() {
		return wherePortion;
	}

	public String getWherePortion(String dataSourceName, String queryName) {
		String portion = (String) wherePortions.get(dataSourceName + "/" + queryName);
		return portion != null ? portion : wherePortion;
	}

	public void setWhereName(String name) {
		whereName = name;
	}

	public void setWhereName(String dataSourceName, String queryName, String name) {
		put(whereNames, dataSourceName + "/" + queryName, name);
	}

	public String getWhereName() {
		return whereName;
	}

	public String getWhereName(String dataSourceName, String queryName) {
		String name = (String) whereNames.get(dataSourceName + "/" + queryName);
		return name != null ? name : whereName;
	}

	private static void put(Hashtable h, String key, Object value) {
		if (value == null)
			h.remove(key);
		else
			h.put(key, value);
	}

	/** The selections of the filter columns, kept by view name (or language). */
	public Hashtable getUseRptView(int maxFilterCol, String viewName) {
		Hashtable h = getUseRptView(viewName);
		for (int i = 0; i < maxFilterCol; i++) {
			Integer col = Integer.valueOf(i);
			if (!h.containsKey(col))
				h.put(col, Boolean.TRUE);
		}
		return h;
	}

	public synchronized Hashtable getUseRptView(String key) {
		Hashtable h = (Hashtable) useRptViews.get(key == null ? "" : key);
		if (h == null) {
			h = new Hashtable();
			useRptViews.put(key == null ? "" : key, h);
		}
		return h;
	}

	/**
	 * The business logic columns the user may not see, by kind (1: the columns of the catalog's
	 * business logic); kept for the data sets' queries to leave out.
	 */
	public void setDeniedBLColumns(int kind, String[] names) {
		if (names == null)
			deniedBLColumns.remove(Integer.valueOf(kind));
		else
			deniedBLColumns.put(Integer.valueOf(kind), names);
	}

	/**
	 * The record and column securities follow the user: the data sets with record security fetch
	 * their records again for the user next run.
	 */
	public void refreshAllRecSecurities(String userName, jet.cs.jacl.SecurityData securityData,
			jet.server.api.SecurityContext securityContext) {
		if (userName == null ? securityUser == null : userName.equals(securityUser))
			return;
		securityUser = userName;
		for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();) {
			DataSetCenter dsc = (DataSetCenter) e.nextElement();
			if (dsc.getDataSet().hasRecSec()) {
				dsc.setNeedInitQuery(true);
				dsc.setNeedRefresh(true);
			}
		}
	}

	/** The sub report set engines of every view of every report. */
	public JSubRptSetEngine[] getAllSubRptSetEngines() {
		Vector v = new Vector();
		ReportCenter[] centers = getReportCenters();
		for (int i = 0; i < centers.length; i++)
			addSubEngines(v, centers[i].getReportViewCenters());
		return (JSubRptSetEngine[]) v.toArray(new JSubRptSetEngine[v.size()]);
	}

	/** The sub report set engines of the given views; views[i] holds the view names of rptNames[i]. */
	public JSubRptSetEngine[] getAllSubRptSetEngines(String[] rptNames, Vector[] views) {
		Vector v = new Vector();
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			ReportCenter rc = getReportCenter(rptNames[i]);
			if (rc == null)
				continue;
			for (int j = 0; views[i] != null && j < views[i].size(); j++) {
				ReportViewCenter vc = rc.getReportViewCenter((String) views[i].elementAt(j));
				if (vc != null)
					addSubEngines(v, new ReportViewCenter[] { vc });
			}
		}
		return (JSubRptSetEngine[]) v.toArray(new JSubRptSetEngine[v.size()]);
	}

	private static void addSubEngines(Vector v, ReportViewCenter[] centers) {
		for (int i = 0; centers != null && i < centers.length; i++) {
			JSubRptSetEngine[] subs = centers[i].getAllSubRptSetEngine();
			for (int j = 0; subs != null && j < subs.length; j++)
				if (!v.contains(subs[j]))
					v.addElement(subs[j]);
		}
	}

	/** The parameters the queries refer to are looked up again. */
	public void resetParameterInQueryInfo() {
		for (Enumeration e = queryInfos.elements(); e.hasMoreElements();)
			((QueryInfo) e.nextElement()).resetParameter(rptSetEngine.getUniverse());
	}

	/** The data sets are to build their queries again with the new parameter values. */
	public void resetParameterInDataSetInfo() {
		for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
			((DataSetCenter) e.nextElement()).setNeedInitQuery(true);
	}

	/** The data sets the view uses are to build their queries again. */
	public void resetParameter(String rptName, String viewName) {
		ReportViewCenter vc = getReportViewCenter(rptName, viewName);
		Vector used = vc == null ? null : vc.getUsedDataSet();
		for (int i = 0; used != null && i < used.size(); i++) {
			DataSetCenter dsc = getDataSetCenter((String) used.elementAt(i));
			if (dsc != null)
				dsc.setNeedInitQuery(true);
		}
	}

	/** The view starts over: its sub engines go and its data sets are fetched again. */
	public void reset(String rptName, String viewName) {
		ReportViewCenter vc = getReportViewCenter(rptName, viewName);
		if (vc == null)
			return;
		vc.clearSubEngines();
		Vector used = vc.getUsedDataSet();
		for (int i = 0; used != null && i < used.size(); i++) {
			DataSetCenter dsc = getDataSetCenter((String) used.elementAt(i));
			if (dsc != null) {
				dsc.setNeedInitQuery(true);
				dsc.setNeedRefresh(true);
			}
		}
	}

	/** Closes the raw data of every data set. */
	public void closeAllRawDatas() {
		for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
			((DataSetCenter) e.nextElement()).closeRawData(rptSetEngine.getDataService());
	}

	/** Stops the fetching of raw data: the listeners take no more records. */
	public void stopRawDataFetch() {
		for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
			((DataSetCenter) e.nextElement()).getRawDataListener().disable();
	}

	public void clearMem() {
		closeAllRawDatas();
		dataSetCenters.clear();
		dataSetInfos.clear();
		queryInfos.clear();
		useRptViews.clear();
	}

	public void clearMem(String rptName, String viewName) {
		ReportViewCenter vc = getReportViewCenter(rptName, viewName);
		if (vc != null)
			vc.clearSubEngines();
		useRptViews.remove(viewName == null ? "" : viewName);
	}

	/** The parameters the data set uses as the design actions leave them; null when it has no center. */
	public synchronized DataSetInfo getDataSetInfo(String dataSetName) {
		DataSetInfo info = (DataSetInfo) dataSetInfos.get(dataSetName == null ? "" : dataSetName);
		if (info == null && getDataSetCenter(dataSetName) != null) {
			info = new DataSetInfo(dataSetName, getUsedParamNamesInDataSet(dataSetName));
			dataSetInfos.put(dataSetName, info);
		}
		return info;
	}

	/** The centers of the data sets the view uses collect its formulas and mapped fields again. */
	public void refreshDataSetCenter(ReportViewCenter viewCenter) {
		Vector used = viewCenter == null ? null : viewCenter.getUsedDataSet();
		for (int i = 0; used != null && i < used.size(); i++) {
			DataSetCenter dsc = getDataSetCenter((String) used.elementAt(i));
			if (dsc != null) {
				dsc.clear();
				dsc.refresh(viewCenter);
			}
		}
	}

	/** The names of the set's reports, in the order their centers were set. */
	public String[] getReportNames() {
		return (String[]) reportOrder.toArray(new String[reportOrder.size()]);
	}

	/** The parameters the query of the data set refers to, kept with the query's info. */
	public String[] getDataSetParamsWithCache(String dataSetName) {
		return getUsedParamNamesInDataSet(dataSetName);
	}

	/** The parameters the query refers to, kept with the query's info; 220061 (as JRptSetEngine.setStreamFactory) when the catalog has no such query. */
	public String[] getQueryParamsWithCache(String dataSourceName, String queryName) throws jet.rptservice.api.exception.JRScheduleException {
		jet.universe.JetUUniverse u = rptSetEngine.getUniverse();
		if (u == null || u.getQueriableByResourceName(dataSourceName, queryName) == null)
			throw new jet.rptservice.api.exception.JRScheduleException(220061, new String[] {dataSourceName, queryName}, null);
		Vector v = getQueryInfo(dataSourceName, queryName).getUsedParameter();
		return upperNames(v);
	}

	/** The fields of the query a report may be grouped by: a new Vector each call. */
	public Vector getAvlGroupFields(String dataSourceName, String queryName) {
		Vector v = new Vector();
		jet.universe.JetUUniverse u = rptSetEngine.getUniverse();
		Vector entities = u == null ? null : u.getAvailableResourceEntitys(dataSourceName, queryName);
		for (int i = 0; entities != null && i < entities.size(); i++) {
			Object e = entities.elementAt(i);
			v.addElement(e instanceof jet.universe.JetUResourceEntity ? ((jet.universe.JetUResourceEntity) e).getResourceName()
					: String.valueOf(e));
		}
		return v;
	}

	/**
	 * The names of the data sets the views of the reports use (viewNames[i] the view names of
	 * rptNames[i]), each once, in order.
	 */
	public Vector getUsedDataSet(String[] rptNames, Vector[] viewNames) {
		Vector used = new Vector();
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			Vector views = viewNames == null || i >= viewNames.length ? null : viewNames[i];
			for (int j = 0; views != null && j < views.size(); j++) {
				ReportViewCenter vc = getReportViewCenter(rptNames[i], (String) views.elementAt(j));
				Vector v = vc == null ? null : vc.getUsedDataSet();
				for (int k = 0; v != null && k < v.size(); k++)
					if (!used.contains(v.elementAt(k)))
						used.addElement(v.elementAt(k));
			}
		}
		return used;
	}
}
