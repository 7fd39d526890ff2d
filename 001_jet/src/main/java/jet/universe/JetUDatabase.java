package jet.universe;

import java.util.Hashtable;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * A data source of the catalog: its connection (a JetUConnection child) and its queries,
 * parameters and formulas.
 */
public class JetUDatabase extends JetUResourceContainer {

	public JetUDatabase() {
	}

	public JetUDatabase(String name) {
		super(name, null);
	}

	/** Whether a query of the data source has the name (case ignored). */
	public boolean IsQueryNameExist(String name) {
		return getQueriableByResourceName(name) != null;
	}

	/** Whether a resource of the data source has the name (case ignored). */
	public boolean IsMappingNameExist(String name) {
		return getChildByResourceName(name) != null || getQueriableByResourceName(name) != null;
	}

	/**
	 * The resources of the data source by mapping name: the fields of its queriables (the first
	 * queriable giving a name wins), then its own parameters and formulas.
	 */
	public Hashtable getMapTable() {
		Hashtable t = new Hashtable();
		Vector qs = getQueriables();
		for (int i = 0; i < qs.size(); i++) {
			Vector fs = ((JetUQueriable) qs.elementAt(i)).getFields();
			for (int j = 0; fs != null && j < fs.size(); j++) {
				JetUResourceEntity f = (JetUResourceEntity) fs.elementAt(j);
				if (f.getResourceName() != null && !t.containsKey(f.getResourceName()))
					t.put(f.getResourceName(), f);
			}
		}
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetUParameter || ch.elementAt(i) instanceof JetUFormula) {
				JetUResourceEntity e = (JetUResourceEntity) ch.elementAt(i);
				if (e.getResourceName() != null && !t.containsKey(e.getResourceName()))
					t.put(e.getResourceName(), e);
			}
		return t;
	}

	/** The connection of the data source. */
	public JetUConnection getConnection() {
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof JetUConnection)
				return (JetUConnection) v.elementAt(i);
		return null;
	}

	private Vector childrenOf(Class c) {
		Vector v = new Vector();
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (c.isInstance(ch.elementAt(i)))
				v.addElement(ch.elementAt(i));
		return v;
	}

	/** The queriables: queries of the data source and those of its connection. */
	public Vector getQueriables() {
		Vector v = childrenOf(JetUQueriable.class);
		JetUConnection c = getConnection();
		if (c != null) {
			Vector ch = c.getChildren();
			for (int i = 0; i < ch.size(); i++)
				if (ch.elementAt(i) instanceof JetUQueriable)
					v.addElement(ch.elementAt(i));
		}
		return v;
	}

	public JetUQueriable getQueriableByResourceName(String name) {
		Vector v = getQueriables();
		for (int i = 0; i < v.size(); i++) {
			JetUQueriable q = (JetUQueriable) v.elementAt(i);
			if (name != null && name.equalsIgnoreCase(q.getResourceName()))
				return q;
		}
		return null;
	}

	public JetUQuery GetQueryByResourceName(String name) {
		JetUQueriable q = getQueriableByResourceName(name);
		return q instanceof JetUQuery ? (JetUQuery) q : null;
	}

	public void addQuery(JetUQuery q) {
		add(q);
	}

	public void removeQuery(JetUQuery q) {
		remove(q);
	}

	public Vector getParameters() {
		return childrenOf(JetUParameter.class);
	}

	public JetUParameter getParameterByResourceName(String name) {
		JetUResourceEntity e = getChildByResourceName(name);
		return e instanceof JetUParameter ? (JetUParameter) e : null;
	}

	public Vector getFormulas() {
		return childrenOf(JetUFormula.class);
	}

	/** The security policies (JetUAcl) of the data source. */
	public Vector getAcls() {
		return childrenOf(JetUAcl.class);
	}

	/**
	 * A resource of the data source by name: a parameter or formula of the data source, or a
	 * field of the named queriable (of any query when no queriable has that name).
	 */
	public JetUResourceEntity getResourceByName(String queryName, String name) {
		JetUQueriable q = getQueriableByResourceName(queryName);
		if (q instanceof JetUQuery) {
			JetUDBField f = ((JetUQuery) q).getField(name);
			if (f != null)
				return f;
		} else if (q != null) {
			Vector fs = q.getFields();
			for (int i = 0; fs != null && i < fs.size(); i++)
				if (name != null && name.equalsIgnoreCase(((JetUResourceEntity) fs.elementAt(i)).getResourceName()))
					return (JetUResourceEntity) fs.elementAt(i);
		}
		JetUResourceEntity e = getResourceByName(name);
		return q == null || e instanceof JetUParameter || e instanceof JetUFormula ? e : null;
	}

	/** A resource of the data source by name: a parameter or formula, else a field of one of its queries. */
	public JetUResourceEntity getResourceByName(String name) {
		JetUResourceEntity e = getChildByResourceName(name);
		if (e instanceof JetUParameter || e instanceof JetUFormula)
			return e;
		Vector q = getQueriables();
		for (int i = 0; i < q.size(); i++) {
			JetUDBField f = q.elementAt(i) instanceof JetUQuery ? ((JetUQuery) q.elementAt(i)).getField(name) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * Whether every mapping name can be queried with the queriable: each is a field of it or a
	 * parameter or formula of the data source. False for an unknown queriable.
	 */
	public boolean checkIfMappingFldsValidToQuery(String queryName, Vector mappingNames) {
		if (getQueriableByResourceName(queryName) == null)
			return false;
		for (int i = 0; mappingNames != null && i < mappingNames.size(); i++)
			if (getResourceByName(queryName, (String) mappingNames.elementAt(i)) == null)
				return false;
		return true;
	}

	/**
	 * The formulas of the data source that can run over the query: every @name in each formula's
	 * expression is a field of the query or a parameter or formula of the data source.
	 */
	public Vector getAllFomulasValidToQuery(String queryName) {
		Vector valid = new Vector();
		Vector formulas = getFormulas();
		for (int i = 0; i < formulas.size(); i++) {
			JetUFormula f = (JetUFormula) formulas.elementAt(i);
			String e = f.getExpression();
			boolean ok = true;
			for (int at = e == null ? -1 : e.indexOf('@'); ok && at >= 0; at = e.indexOf('@', at + 1)) {
				int end = at + 1;
				while (end < e.length() && (Character.isLetterOrDigit(e.charAt(end)) || e.charAt(end) == '_'))
					end++;
				String name = e.substring(at + 1, end);
				ok = name.length() == 0 || getResourceByName(queryName, name) != null;
			}
			if (ok)
				valid.addElement(f);
		}
		return valid;
	}
}
