package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.formula.ParamDesc;
import jet.universe.DataCollection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.UniverseTools;

/**
 * Finds, orders and loads the parameters that a business view's query uses.
 */
public class ParameterTools {
	private static ParameterTools instance = new ParameterTools();

	private ParameterTools() {
	}

	public static ParameterTools getInstance() {
		return instance;
	}

	/**
	 * The parameters of the query that the business view (or business logic) bvName of data
	 * source provider stands on, with the parameters their value lists use; each knows the
	 * parameters that use it (getReferedBy). An unknown view gives an empty array.
	 */
	public ParamDesc[] getParamsInQuery(JetUUniverse catalog, String bvName, String provider) throws Exception {
		JetUQueriable q = findQueriable(catalog, bvName, provider);
		if (q == null)
			return new ParamDesc[0];
		IParseParametersForQuery parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(catalog,
				provider, q.getResourceName());
		String[] names = parser.getParameterNamesInQuery();
		Hashtable found = new Hashtable();
		Vector order = new Vector();
		for (int i = 0; i < names.length; i++)
			addParam(catalog, provider, names[i], found, order);
		Hashtable added = new Hashtable();
		Vector sortedNames = new Vector();
		for (int i = 0; i < order.size(); i++)
			((ParamDesc) order.elementAt(i)).addReferParamToVsortParams(found, added, sortedNames);
		return (ParamDesc[]) order.toArray(new ParamDesc[order.size()]);
	}

	/** Adds the parameter and, before it, those its value list uses. */
	private void addParam(JetUUniverse catalog, String provider, String name, Hashtable found, Vector order) {
		String id = name.toUpperCase();
		if (found.containsKey(id))
			return;
		ParamDesc pd = UniverseTools.getParamDesc(name, catalog, provider);
		if (pd == null)
			return;
		found.put(id, pd);
		Vector imports = pd.getImportParams();
		for (int i = 0; imports != null && i < imports.size(); i++)
			addParam(catalog, provider, String.valueOf(imports.elementAt(i)), found, order);
		order.addElement(pd);
	}

	private JetUQueriable findQueriable(JetUUniverse catalog, String bvName, String provider) {
		Vector qs = catalog == null ? null : catalog.getQueriables(provider);
		for (int i = 0; qs != null && i < qs.size(); i++) {
			JetUQueriable q = (JetUQueriable) qs.elementAt(i);
			JBusinessLogic bl = q.getBL();
			JBusinessLogic bv = q.getBV();
			if ((bl != null && bl.getName().equals(bvName)) || (bv != null && bv.getName().equals(bvName)))
				return q;
		}
		return null;
	}

	/** The parameters ordered so that each comes after the parameters its value list uses. */
	public ParamDesc[] sort(ParamDesc[] params) {
		if (params == null)
			return null;
		Hashtable byId = new Hashtable();
		String[] ids = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			ids[i] = params[i].getName().toUpperCase();
			byId.put(ids[i], params[i]);
		}
		String[] sortedIds = new ParameterSortor(ids, byId).sort();
		ParamDesc[] sorted = new ParamDesc[sortedIds.length];
		for (int i = 0; i < sortedIds.length; i++)
			sorted[i] = (ParamDesc) byId.get(sortedIds[i]);
		return sorted;
	}

	/**
	 * Loads the value lists (values and the values shown) of the parameters whose values come
	 * from a query, in the given order, so that a parameter's query sees the default values of
	 * the parameters before it. A list that cannot be loaded leaves its parameter unchanged.
	 */
	public void getShowValue(ParamDesc[] params, JetUUniverse catalog, String bvName, String provider,
			JdbcDriversConfig config) {
		DataCollection dc = new DataCollection(config);
		Hashtable byId = new Hashtable();
		for (int i = 0; i < params.length; i++)
			byId.put(params[i].getName().toUpperCase(), params[i]);
		for (int i = 0; i < params.length; i++) {
			ParamDesc pd = params[i];
			if (!pd.isColumn())
				continue;
			try {
				Vector[] v = dc.getResultSet(catalog, pd, byId);
				pd.setValues(v[0], Locale.getDefault());
				pd.setShowValues(v.length > 1 ? v[1] : v[0]);
				if (!v[0].isEmpty()) {
					pd.setDefaultIndex(0);
					pd.setValue((String) v[0].elementAt(0), Locale.getDefault());
				}
			} catch (Exception e) {
				// the parameter keeps its own values
			}
		}
	}
}
