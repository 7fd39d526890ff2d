package jet.parameter.runtime;

import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.util.ValueListFetcherContextImpl;

/**
 * What a parameter needs at run time: the names of the other parameters its value list query
 * uses. cascadeParams orders those parameters before it.
 */
public class ParameterRuntime {

	private ParamDesc paramDesc;
	private Vector paramsUsedInQuery = new Vector();
	private JDataService dataService;
	private CatalogKey catalogKey;
	private ValueListFetcherContextImpl fetcherContext;

	public ParameterRuntime(ParamDesc pd) {
		this.paramDesc = pd;
	}

	public Vector getParamsUsedInQuery() {
		return paramsUsedInQuery;
	}

	public void setParamsUsedInQuery(Vector v) {
		paramsUsedInQuery = v == null ? new Vector() : v;
	}

	/**
	 * Puts the parameters the value list query uses (found by upper case name in src) into add
	 * and into the sorted list before this parameter.
	 */
	public void cascadeParams(Hashtable src, Hashtable add, Vector sorted) {
		for (int i = 0; i < paramsUsedInQuery.size(); i++) {
			String n = String.valueOf(paramsUsedInQuery.elementAt(i)).toUpperCase();
			ParamDesc p = (ParamDesc) src.get(n);
			if (p == null || p == paramDesc)
				continue;
			if (!add.containsKey(n))
				add.put(n, p);
			int me = sorted.indexOf(paramDesc);
			int at = sorted.indexOf(p);
			if (at < 0)
				sorted.insertElementAt(p, me < 0 ? sorted.size() : me);
			else if (me >= 0 && at > me) {
				sorted.removeElementAt(at);
				sorted.insertElementAt(p, me);
			}
		}
	}

	/**
	 * Sets up the fetching of the value list: the data service and catalog it runs on and the
	 * context (connection, related parameters, user, limits) it runs with.
	 */
	public void createValueListFetcher(JDataService ds, CatalogKey key, ValueListFetcherContextImpl context) {
		this.dataService = ds;
		this.catalogKey = key;
		this.fetcherContext = context;
	}
}
