package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

/**
 * A catalog: its data sources (JetUDatabase children), each with a connection, queries,
 * parameters and formulas. A catalog is read from a file by ReportLoader (LoadUniverse keeps
 * the catalogs it read by file; LoadNoCache reads again). The current catalog is the one the
 * running code resolves names in (GetCurrentUniverse / setUniverse).
 */
public class JetUUniverse extends JetUResourceContainer {

	/** Told when table views are added to or removed from the catalog (the designer's tree). */
	public interface Editor {
		public void addTableView(JetUTableView tv, String dbName);

		public void removeTableView(String tableName, String dbName);
	}

	/** The current catalog version; catalogs written before it are upgraded as they are read. */
	public static final int CURRENT_VERSION = 65552;

	public transient Editor editor;
	public JetNumber version = new JetNumber(this, "Version", CURRENT_VERSION);
	/** Whether the catalog applies cross references between its data sources (every template is then checked). */
	public jet.controls.JetBoolean crossRefApply = new jet.controls.JetBoolean(this, "CrossRefApply");
	/** The named conditions a run may add to its queries' WHERE clauses, a line "name=condition" each. */
	public jet.controls.JetString wherePortions = new jet.controls.JetString(this, "WherePortions");

	private static JetUUniverse currentUniverse;
	private static Hashtable cache = new Hashtable();

	private transient String fullFileName;
	private transient int refCount;

	public JetUUniverse() {
	}

	public JetUUniverse(String name) {
		super(name, null);
		setInstName(name);
	}

	/** The condition of the where portion of this name; null when the catalog has none. */
	public String getWherePortion(String name) {
		String all = wherePortions.get();
		String[] v = all == null ? new String[0] : all.split("\n");
		for (int i = 0; name != null && i < v.length; i++) {
			String e = v[i];
			int eq = e.indexOf('=');
			if (eq > 0 && e.substring(0, eq).trim().equalsIgnoreCase(name))
				return e.substring(eq + 1).trim();
		}
		return null;
	}

	public boolean isCrossRefApply() {
		return crossRefApply.get();
	}

	public int getVersion() {
		return version.get();
	}

	public static JetUUniverse GetCurrentUniverse() {
		return currentUniverse;
	}

	public static void setUniverse(JetUUniverse u) {
		currentUniverse = u;
	}

	/** Reads a catalog file, or gives the one already read from it. */
	public static JetUUniverse LoadUniverse(String path) throws ReadFailureException, jet.universe.exception.UniverseFileException {
		String key = new File(path).getAbsolutePath();
		synchronized (cache) {
			JetUUniverse u = (JetUUniverse) cache.get(key);
			if (u == null) {
				u = LoadNoCache(key);
				cache.put(key, u);
			}
			return u;
		}
	}

	/** Reads a catalog file. */
	public static JetUUniverse LoadNoCache(String path) throws ReadFailureException {
		JetObject o = new LoaderNoCache(path).load();
		if (!(o instanceof JetUUniverse))
			throw new ReadFailureException(path + " is not a catalog");
		JetUUniverse u = (JetUUniverse) o;
		u.setFullFileName(new File(path).getAbsolutePath());
		return u;
	}

	/** Writes the catalog to a file. */
	public void save(String path) throws WriteFailureException {
		ReportLoader.save(this, getInstName(), path);
		setFullFileName(new File(path).getAbsolutePath());
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String s) {
		fullFileName = s;
	}

	/** The folder of the catalog file. */
	public String getFilePath() {
		if (fullFileName == null)
			return null;
		String p = new File(fullFileName).getParent();
		return p == null ? "" : p;
	}

	public synchronized void refer() {
		refCount++;
	}

	public synchronized void free() {
		if (refCount > 0)
			refCount--;
	}

	public Vector getAllDatabases() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUDatabase)
				v.addElement(c.elementAt(i));
		return v;
	}

	public Vector getAllDatabaseNames() {
		Vector v = getAllDatabases();
		Vector s = new Vector(v.size());
		for (int i = 0; i < v.size(); i++)
			s.addElement(((JetUDatabase) v.elementAt(i)).getResourceName());
		return s;
	}

	public JetUDatabase getDatabase(String name) {
		Vector v = getAllDatabases();
		for (int i = 0; i < v.size(); i++)
			if (name != null && name.equalsIgnoreCase(((JetUDatabase) v.elementAt(i)).getResourceName()))
				return (JetUDatabase) v.elementAt(i);
		return null;
	}

	/** The data source a queriable belongs to. */
	public JetUDatabase getDatabase(JetUQueriable q) {
		return q instanceof JetUResourceEntity ? ((JetUResourceEntity) q).getDatabase() : null;
	}

	public Vector getQueriables(String dbName) {
		JetUDatabase db = getDatabase(dbName);
		return db == null ? new Vector() : db.getQueriables();
	}

	public JetUQueriable getQueriableByResourceName(String dbName, String name) {
		JetUDatabase db = getDatabase(dbName);
		return db == null ? null : db.getQueriableByResourceName(name);
	}

	/** A queriable of any data source. */
	public JetUQueriable getQueriableByResourceName(String name) {
		Vector v = getAllDatabases();
		for (int i = 0; i < v.size(); i++) {
			JetUQueriable q = ((JetUDatabase) v.elementAt(i)).getQueriableByResourceName(name);
			if (q != null)
				return q;
		}
		return null;
	}

	/** A field of a query, or a parameter or formula of the data source. */
	public JetUResourceEntity getResourceByName(String dbName, String queryName, String name) {
		JetUDatabase db = getDatabase(dbName);
		return db == null ? null : db.getResourceByName(queryName, name);
	}

	/**
	 * Any resource of a data source by name: a parameter or formula of it, else the first field of
	 * that name of its queriables; null when there is none.
	 */
	public JetUResourceEntity getMaterialByName(String dbName, String name) {
		JetUDatabase db = getDatabase(dbName);
		if (db == null)
			return null;
		JetUResourceEntity e = db.getResourceByName(name);
		if (e != null)
			return e;
		Vector qs = db.getQueriables();
		for (int i = 0; i < qs.size(); i++) {
			Vector fields = ((JetUQueriable) qs.elementAt(i)).getFields();
			for (int j = 0; fields != null && j < fields.size(); j++)
				if (fields.elementAt(j) instanceof JetUResourceEntity
						&& name != null && name.equals(((JetUResourceEntity) fields.elementAt(j)).getResourceName()))
					return (JetUResourceEntity) fields.elementAt(j);
		}
		return null;
	}

	/** A parameter or formula of a data source. */
	public JetUResourceEntity getResourceByName(String dbName, String name) {
		JetUDatabase db = getDatabase(dbName);
		return db == null ? null : db.getResourceByName(name);
	}

	/** A parameter or formula of any data source. */
	public JetUResourceEntity getResourceByName(String name) {
		return getAnyResourceByName(name);
	}

	/** A parameter or formula of any data source. */
	public JetUResourceEntity getAnyResourceByName(String name) {
		Vector v = getAllDatabases();
		for (int i = 0; i < v.size(); i++) {
			JetUResourceEntity e = ((JetUDatabase) v.elementAt(i)).getResourceByName(name);
			if (e != null)
				return e;
		}
		return null;
	}

	/** The SQL type of a field of a query. */
	public DbColDesc getSQLType(String dbName, String queryName, String name) {
		JetUQueriable q = getQueriableByResourceName(dbName, queryName);
		if (q != null) {
			DbColDesc d = q.getSQLType(name);
			if (d != null)
				return d;
		}
		Object o = getResourceByName(dbName, queryName, name);
		return o instanceof JetUParameter ? ((JetUParameter) o).getParamDesc().getColDesc() : null;
	}

	/** The fields of a query, and the parameters and formulas of its data source. */
	public Vector getAvailableResourceEntitys(String dbName, String queryName) {
		Vector v = new Vector();
		JetUDatabase db = getDatabase(dbName);
		if (db == null)
			return v;
		JetUQueriable q = db.getQueriableByResourceName(queryName);
		if (q != null)
			v.addAll(q.getFields());
		v.addAll(db.getParameters());
		v.addAll(db.getFormulas());
		return v;
	}

	public Vector getFormulasInDatabase(String dbName) {
		JetUDatabase db = getDatabase(dbName);
		return db == null ? new Vector() : db.getFormulas();
	}

	/** The parameters of all data sources. */
	public Vector getParameters() {
		Vector v = new Vector();
		Vector names = getAllDatabaseNames();
		for (int i = 0; i < names.size(); i++)
			v.addAll(getParameters((String) names.elementAt(i)));
		return v;
	}

	/** The parameters of a data source. */
	public Vector getParameters(String dbName) {
		JetUDatabase db = getDatabase(dbName);
		return db == null ? new Vector() : db.getParameters();
	}

	/** Whether a name may be used for a new resource: not empty, not used yet; else the reason goes to sb. */
	public boolean IsMappingNameOK(String name, StringBuffer sb) {
		if (name == null || name.trim().length() == 0) {
			if (sb != null)
				sb.append("empty name");
			return false;
		}
		if (getAnyResourceByName(name) != null || getQueriableByResourceName(name) != null) {
			if (sb != null)
				sb.append(name + " exists");
			return false;
		}
		return true;
	}

	/**
	 * Checks that each mapping name is a resource of the query (a field of it, or a parameter or
	 * formula of its data source).
	 *
	 * @throws CannotFindQuery when the data source has no such query
	 * @throws InvalidEntityException naming the first mapping name that is none
	 */
	public void checkIfMappingFldsValidToQuery(String dbName, String queryName, Vector mappingNames)
			throws jet.universe.exception.CannotFindQuery, jet.universe.exception.InvalidEntityException {
		JetUDatabase db = getDatabase(dbName);
		if (db == null || db.getQueriableByResourceName(queryName) == null)
			throw new jet.universe.exception.CannotFindQuery(dbName + "." + queryName);
		for (int i = 0; mappingNames != null && i < mappingNames.size(); i++) {
			String name = (String) mappingNames.elementAt(i);
			if (db.getResourceByName(queryName, name) == null)
				throw new jet.universe.exception.InvalidEntityException(name);
		}
	}

	/** The same for a query looked up in every data source. */
	public void checkIfMappingFldsValidToQuery(String queryName, Vector mappingNames)
			throws jet.universe.exception.CannotFindQuery, jet.universe.exception.InvalidEntityException {
		JetUQueriable q = getQueriableByResourceName(queryName);
		JetUDatabase db = q == null ? null : getDatabase(q);
		if (db == null)
			throw new jet.universe.exception.CannotFindQuery(queryName);
		checkIfMappingFldsValidToQuery(db.getResourceName(), queryName, mappingNames);
	}

	/**
	 * The formulas of a data source as the engine runs them. The formula runtime is a stand-in
	 * (see JavaFormula): it holds no compiled code, so only the data source is checked.
	 */
	public jet.formula.JavaFormula loadJavaFormula(String dataSourceName) throws ReadFailureException,
			java.io.IOException, jet.universe.exception.GenerateFormulasCodeException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, jet.universe.exception.LoadJavaFormulaException {
		if (getDatabase(dataSourceName) == null)
			throw new jet.universe.exception.LoadJavaFormulaException("No data source " + dataSourceName);
		return new jet.formula.JavaFormula();
	}
}
