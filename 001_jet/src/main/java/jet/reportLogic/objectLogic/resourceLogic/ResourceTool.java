package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Looks up the catalog resources a data source query uses.
 */
public class ResourceTool {

	/**
	 * The qualified names of the business logic nodes (categories and data elements) of the query
	 * of the data source; empty when the query has no business logic or is not in the catalog.
	 */
	public static Vector getBusinessLogicResorceNames(JetUUniverse universe, String dataSourceName, String queryName) {
		Vector names = new Vector();
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic bl = q == null ? null : q.getBL();
		if (bl != null)
			collect(bl, names);
		return names;
	}

	private static void collect(JetObject parent, Vector names) {
		Vector v = parent.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof BLNode)
				names.addElement(((BLNode) o).getBLQualifyName());
			if (o instanceof JetObject)
				collect((JetObject) o, names);
		}
	}

	/** The keys of classfyResourceNames: data fields (and summaries), parameters, formulas. */
	public static final String DBFIELD = "DBField";
	public static final String PARAMETER = "Parameter";
	public static final String FORMULA = "Formula";

	/** The catalog resource of a name in the query of the data source, or of the data source. */
	private static Object resourceOf(JetUUniverse universe, String dataSourceName, String queryName, String name) {
		if (universe == null || name == null)
			return null;
		Object r = queryName == null ? null : universe.getResourceByName(dataSourceName, queryName, name);
		return r != null ? r : universe.getResourceByName(dataSourceName, name);
	}

	/**
	 * Sorts resource names by the kind of resource they name: FORMULA, PARAMETER, or DBFIELD for any
	 * other resource (fields, summaries); names the catalog does not know are left out. Each kind
	 * keeps the order of names. isFromOLAP is kept for the OLAP sources, which have none of these.
	 */
	public static java.util.Hashtable classfyResourceNames(JetUUniverse universe, String dataSourceName,
			String queryName, boolean isFromOLAP, Vector names) {
		java.util.Hashtable kinds = new java.util.Hashtable();
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			Object r = resourceOf(universe, dataSourceName, queryName, name);
			if (r == null)
				continue;
			String kind = r instanceof jet.universe.JetUFormula ? FORMULA
					: r instanceof jet.universe.JetUParameter ? PARAMETER : DBFIELD;
			addTo(kinds, kind, name);
		}
		return kinds;
	}

	/**
	 * Sorts formula names by formula kind (ReportTools.getFormulaType: 104 per record, 100
	 * constant, 103 group, 101 over summaries), keyed by Integer; names that are not formulas of
	 * the catalog are left out.
	 */
	public static java.util.Hashtable classfyFmlNames(JetUUniverse universe, String dataSourceName,
			String queryName, boolean isFromOLAP, Vector names) {
		java.util.Hashtable kinds = new java.util.Hashtable();
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			Object r = resourceOf(universe, dataSourceName, queryName, name);
			if (r instanceof jet.universe.JetUFormula)
				addTo(kinds, Integer.valueOf(jet.rptservice.util.ReportTools.getFormulaType(universe, dataSourceName,
						(jet.universe.JetUFormula) r)), name);
		}
		return kinds;
	}

	private static void addTo(java.util.Hashtable kinds, Object kind, String name) {
		Vector v = (Vector) kinds.get(kind);
		if (v == null)
			kinds.put(kind, v = new Vector());
		if (!v.contains(name))
			v.addElement(name);
	}

	/**
	 * The names among names that are parameters of the data source, each once; with cascade, a
	 * cascading parameter brings the parameters of its previous levels after it.
	 */
	public static Vector getParameterNames(JetUUniverse universe, String dataSourceName, String queryName,
			boolean cascade, Vector names) {
		Vector params = new Vector();
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			Object r = resourceOf(universe, dataSourceName, queryName, name);
			while (r instanceof jet.universe.JetUParameter && !params.contains(name)) {
				params.addElement(name);
				jet.universe.JetUParameter p = (jet.universe.JetUParameter) r;
				if (!cascade || !p.isCascading.get() || p.previousLevel.get() == null
						|| p.previousLevel.get().length() == 0)
					break;
				name = p.previousLevel.get();
				r = resourceOf(universe, dataSourceName, queryName, name);
			}
		}
		return params;
	}

	/** The parameters (@name) the SQL of the data source's query uses, each once, in order; empty for other queries. */
	public static String[] getQueryParamNames(JetUUniverse universe, String dataSourceName, String queryName) {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		String s = q instanceof jet.universe.JetUQuery ? ((jet.universe.JetUQuery) q).getSQL() : null;
		Vector names = new Vector();
		for (int i = s == null ? -1 : s.indexOf('@'); i >= 0; i = s.indexOf('@', i + 1)) {
			int e = i + 1;
			while (e < s.length() && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_'))
				e++;
			String name = s.substring(i + 1, e);
			if (resourceOf(universe, dataSourceName, null, name) instanceof jet.universe.JetUParameter
					&& !names.contains(name))
				names.addElement(name);
		}
		return (String[]) names.toArray(new String[0]);
	}
}
