package jet.universe.tools;

import java.util.Vector;

import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Helpers that look up the parameters of a catalog.
 */
public class UniverseTools {

	private UniverseTools() {
	}

	/**
	 * The description of the catalog parameter of the given name (case ignored) in a data source,
	 * set to its default value and with its value list query bound; null when the data source holds
	 * no such parameter.
	 */
	public static ParamDesc getParamDesc(String name, JetUUniverse unv, String dataSourceName) {
		if (name == null || unv == null || dataSourceName == null)
			return null;
		JetUDatabase db = unv.getDatabase(dataSourceName);
		if (db == null)
			return null;
		return toParamDesc(find(db.getParameters(), name));
	}

	/** The same, searched in every data source of the catalog (the first found). */
	public static ParamDesc getParamDesc(String name, JetUUniverse unv) {
		if (name == null || unv == null)
			return null;
		return toParamDesc(find(unv.getParameters(), name));
	}

	/**
	 * The names a group of the query can be made on: its fields and the formulas of its data
	 * source (a new Vector each call; empty for an unknown query).
	 */
	public static Vector getAvlGroupFields(JetUUniverse unv, String dataSourceName, String queryName) {
		Vector names = new Vector();
		Vector v = unv == null ? new Vector() : unv.getAvailableResourceEntitys(dataSourceName, queryName);
		for (int i = 0; i < v.size(); i++)
			if (!(v.elementAt(i) instanceof JetUParameter))
				names.addElement(((jet.universe.JetUResourceEntity) v.elementAt(i)).getResourceName());
		return names;
	}

	/** The names an expression refers to as @Name or @"Name", each once. */
	public static Vector getReferences(String s) {
		Vector v = new Vector();
		for (int i = s == null ? -1 : s.indexOf('@'); i >= 0; i = s.indexOf('@', i + 1)) {
			int b = i + 1, e;
			if (b < s.length() && s.charAt(b) == '"') {
				e = s.indexOf('"', b + 1);
				if (e < 0)
					break;
				b++;
			} else
				for (e = b; e < s.length() && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_'); e++)
					;
			String name = s.substring(b, e);
			if (name.length() > 0 && !v.contains(name))
				v.addElement(name);
		}
		return v;
	}

	private static JetUParameter find(Vector params, String name) {
		for (int i = 0; params != null && i < params.size(); i++) {
			JetUParameter p = (JetUParameter) params.elementAt(i);
			if (name.equalsIgnoreCase(p.getResourceName()))
				return p;
		}
		return null;
	}

	private static ParamDesc toParamDesc(JetUParameter p) {
		if (p == null)
			return null;
		ParamDesc pd = p.getParamDesc();
		pd.setValue(p.getDefaultValue(), null);
		try {
			p.bindQueryToParameter(pd, null);
		} catch (Exception e) {
			// a parameter whose value list query cannot be built keeps its own values
		}
		return pd;
	}
}
