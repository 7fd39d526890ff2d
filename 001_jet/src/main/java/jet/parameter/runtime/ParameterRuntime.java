package jet.parameter.runtime;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.universe.DataCollection;
import jet.util.ValueListFetcherContextImpl;

import toolkit.db.gui.ConnectionsBroker;

/**
 * What a parameter needs at run time: the names of the other parameters its value list query
 * uses. cascadeParams orders those parameters before it.
 */
public class ParameterRuntime {

	private ParamDesc paramDesc;
	private Vector paramsUsedInQuery = new Vector();

	public ParameterRuntime(ParamDesc pd) {
		this.paramDesc = pd;
	}

	/** The parameters (ParamDesc) whose value list queries use this one: its lower cascade levels, as cascadeParams finds them. */
	private Vector lowerLevelsByQuery = new Vector();

	public Vector getLowerLevelsByQuery() {
		return lowerLevelsByQuery;
	}

	public Vector getParamsUsedInQuery() {
		return paramsUsedInQuery;
	}

	public void setParamsUsedInQuery(Vector v) {
		paramsUsedInQuery = v == null ? new Vector() : v;
	}

	/**
	 * Puts the parameters the value list query uses (found by upper case name in src) into add,
	 * and their names into the sorted list of names before this parameter's name.
	 */
	public void cascadeParams(Hashtable src, Hashtable add, Vector sorted) {
		for (int i = 0; i < paramsUsedInQuery.size(); i++) {
			String n = String.valueOf(paramsUsedInQuery.elementAt(i)).toUpperCase();
			ParamDesc p = (ParamDesc) src.get(n);
			if (p == null || p == paramDesc)
				continue;
			if (!add.containsKey(n))
				add.put(n, p);
			ParameterRuntime upper = p.getParameterRuntime();
			if (upper != null && !upper.lowerLevelsByQuery.contains(paramDesc))
				upper.lowerLevelsByQuery.addElement(paramDesc);
			int me = sorted.indexOf(paramDesc.getName());
			int at = sorted.indexOf(p.getName());
			if (at < 0)
				sorted.insertElementAt(p.getName(), me < 0 ? sorted.size() : me);
			else if (me >= 0 && at > me) {
				sorted.removeElementAt(at);
				sorted.insertElementAt(p.getName(), me);
			}
		}
	}

	/** The context of the value list fetch, kept so that the list is fetched again when an imported value changes. */
	private ValueListFetcherContextImpl fetchContext;
	/** The values of the imported parameters (by upper-cased name) the list was last fetched with; null before. */
	private Hashtable fetchedWith;
	/** Whether the running fetch is createValueListFetcher's. */
	private boolean first;

	/**
	 * Fetches the value list with the context (the data service and catalog key name where the
	 * catalog is registered; the fetch itself reads the context's catalog): the values and the values shown of a parameter bound
	 * to a query, over the context's connection (an open one, connection properties, or else the
	 * catalog's), with the current values of the parameters the query imports. A list that cannot
	 * be fetched leaves the parameter as it was. The context is kept for fetching the list again.
	 */
	public void createValueListFetcher(JDataService ds, CatalogKey key, ValueListFetcherContextImpl context) {
		if (context == null || !needFetch())
			return;
		fetchContext = context;
		fetchedWith = null;
		first = true;
		fetchValueList();
		first = false;
	}

	/** Whether the value list comes from a fetch that was not done yet or was done with other values of the imported parameters. */
	public boolean isValueListOutOfDate() {
		return fetchContext != null && (fetchedWith == null || !fetchedWith.equals(importedValues()));
	}

	private Hashtable importedValues() {
		Hashtable h = new Hashtable();
		Hashtable related = fetchContext.getRelatedParameters();
		for (java.util.Enumeration e = related == null ? null : related.keys(); e != null && e.hasMoreElements();) {
			Object n = e.nextElement();
			Object p = related.get(n);
			h.put(n, p instanceof ParamDesc ? ((ParamDesc) p).getStrValue() : String.valueOf(p));
		}
		return h;
	}

	/**
	 * Fetches the value list again with the kept context and the current values of the imported
	 * parameters. An empty list leaves no value; the first fetch (createValueListFetcher's) makes
	 * the first value the default and the value, as EngineTools does, and later ones keep the value.
	 */
	public void fetchValueList() {
		ValueListFetcherContextImpl context = fetchContext;
		if (context == null)
			return;
		Hashtable with = importedValues();
		DataCollection dc = new DataCollection();
		dc.setRecordsToDisplay(context.getMaxItemCount());
		try {
			Vector[] v;
			Connection con = context.getConnection();
			Properties p = context.getConnectionInfo();
			if (con != null)
				v = dc.getResultSet(con, context.getUniverse(), paramDesc, context.getRelatedParameters());
			else if (p != null && p.getProperty("jrs.jdbc_url") != null) {
				con = ConnectionsBroker.getConnection(p.getProperty("jrs.jdbc_url"), p.getProperty("jrs.ds_user"),
						p.getProperty("jrs.ds_pswd"), p.getProperty("jrs.jdbc_driver"));
				try {
					v = dc.getResultSet(con, context.getUniverse(), paramDesc, context.getRelatedParameters());
				} finally {
					con.close();
				}
			} else
				v = dc.getResultSet(context.getUniverse(), paramDesc, context.getRelatedParameters());
			paramDesc.setValues(v[0], context.getLocale());
			paramDesc.setShowValues(v.length > 1 ? v[1] : v[0]);
			fetchedWith = with;
			if (v[0].isEmpty())
				paramDesc.setValue("", context.getLocale());
			else if (first)
				paramDesc.setDefaultIndex(0);
		} catch (Exception e) {
			JRLog.trace(5, e);
		}
	}

	/** Whether the parameter's value list comes from a query (import SQL or a bound query). */
	private boolean needFetch() {
		String sql = paramDesc.getImportSql();
		return (sql != null && sql.trim().length() > 0) || paramDesc.isColumn();
	}
}
