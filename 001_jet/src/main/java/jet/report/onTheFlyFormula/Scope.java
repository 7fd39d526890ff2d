package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.controls.JetObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Where on-the-fly formulas are looked up: the data set of a report, then the report itself,
 * then the business logic or view the scope names.
 */
public class Scope {

	private JetRptReport report;
	private DataSet dataSet;

	public Scope(JetRptReport report, DataSet dataSet) {
		this.report = report;
		this.dataSet = dataSet;
	}

	/** The same over a report known by its interface: only a report view (JetRptReport) holds formulas. */
	public Scope(jet.ireport.IReport report, DataSet dataSet) {
		this(report instanceof JetRptReport ? (JetRptReport) report : null, dataSet);
	}

	private JetUUniverse universe;
	private String dataSourceName, queryName, logicName;
	private int scopeType;

	/** A scope over a report and the business logic (scopeType 1) of a queriable. */
	public Scope(JetRptReport report, JetUUniverse universe, String dataSourceName, String queryName, String logicName) {
		this(report, universe, dataSourceName, queryName, logicName, 1);
	}

	/** A scope over a report and a business logic (scopeType 1) or view (2) of a queriable. */
	public Scope(JetRptReport report, JetUUniverse universe, String dataSourceName, String queryName, String logicName, int scopeType) {
		this.report = report;
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.logicName = logicName;
		this.scopeType = scopeType;
	}

	public JetRptReport getReport() {
		return report;
	}

	/** The catalog the scope's names resolve in (the data set's when the scope is over a data set). */
	public JetUUniverse getCatalog() {
		return universe != null || dataSet == null ? universe : dataSet.getCurrentUniverse();
	}

	public String getDataSourceName() {
		return dataSourceName != null || dataSet == null ? dataSourceName : dataSet.getDataSourceName();
	}

	public String getQueryName() {
		return queryName != null || dataSet == null ? queryName : dataSet.getQueryName();
	}

	/** The name of the business logic or view (the resource container) of the scope. */
	public String getRCName() {
		return logicName != null || dataSet == null ? logicName : dataSet.getBlName();
	}

	public int getScopeType() {
		return scopeType;
	}

	/**
	 * The node with that qualified name: an on-the-fly formula or measure of the data set or the
	 * report, else a node of the scope's business logic or view; null when none.
	 */
	public BLNode getBLNodeByBLQualifyName(String qualifiedName) {
		BLNode o = dataSet instanceof JetObject ? find((JetObject) dataSet, qualifiedName) : null;
		if (o == null && report != null)
			o = find(report, qualifiedName);
		JBusinessLogic bl = getBusinessLogic();
		return o != null || bl == null ? o : bl.get(qualifiedName);
	}

	/** The node shown under that display name (an on-the-fly node's qualified or display name). */
	public BLNode getBLNodeByQualifiedDisplayName(String displayName) {
		BLNode o = getBLNodeByBLQualifyName(displayName);
		if (o != null || displayName == null)
			return o;
		JBusinessLogic bl = getBusinessLogic();
		return bl == null ? null : findByDisplayName(bl, displayName);
	}

	private static BLNode findByDisplayName(JetObject in, String name) {
		Vector v = in.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof DataElementInfo && name.equalsIgnoreCase(((DataElementInfo) o).getDisplayName()))
				return (BLNode) o;
			if (o instanceof JetObject) {
				BLNode r = findByDisplayName((JetObject) o, name);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/** The business logic (scope type 1) or view (type 2) of the scope's queriable with its name, or null. */
	public JBusinessLogic getBusinessLogic() {
		JetUUniverse u = getCatalog();
		if (u == null)
			return null;
		JetUQueriable q = u.getQueriableByResourceName(getDataSourceName(), getQueryName());
		int type = scopeType == 0 && dataSet != null ? dataSet.getDataResourceType() : scopeType;
		JBusinessLogic bl = q == null ? null : type == 1 ? q.getBL() : type == 2 ? q.getBV() : null;
		String name = getRCName();
		return bl != null && (name == null || name.equalsIgnoreCase(bl.getName())) ? bl : null;
	}

	private static BLNode find(JetObject in, String name) {
		Vector v = in.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptFlyFormula && name != null && name.equals(((JetRptFlyFormula) o).getQualifiedName()))
				return (BLNode) o;
			if (o instanceof JetRptFlyMeasure && name != null && name.equals(((JetRptFlyMeasure) o).getQualifiedName()))
				return (BLNode) o;
			if (o instanceof JetObject) {
				BLNode r = find((JetObject) o, name);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/** The on-the-fly formula of the data set or the report with that mapping name (case ignored); null when none. */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(String mappingName) {
		JetRptFlyFormula f = dataSet instanceof JetObject ? findByMappingName((JetObject) dataSet, mappingName) : null;
		return f != null || report == null ? f : findByMappingName(report, mappingName);
	}

	private static JetRptFlyFormula findByMappingName(JetObject in, String name) {
		Vector v = in.getChildren();
		for (int i = 0; name != null && v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptFlyFormula && name.equalsIgnoreCase(((JetRptFlyFormula) o).getMappingName()))
				return (JetRptFlyFormula) o;
			if (o instanceof JetObject) {
				JetRptFlyFormula r = findByMappingName((JetObject) o, name);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/**
	 * Whether the formula's expression refers (@name, case ignored) to another on-the-fly formula
	 * (by mapping name) or measure (by qualified name) of the data set or the report: a dynamic
	 * resource of this scope.
	 */
	public boolean isReferenceDynamicResource(JetRptFlyFormula formula) {
		String e = formula == null ? null : formula.getFormulaExpression();
		if (e == null || e.length() == 0)
			return false;
		Vector names = new Vector();
		if (dataSet instanceof JetObject)
			collectDynamicNames((JetObject) dataSet, formula, names);
		if (report != null)
			collectDynamicNames(report, formula, names);
		String lower = e.toLowerCase();
		for (int i = 0; i < names.size(); i++)
			if (refersTo(lower, (String) names.elementAt(i)))
				return true;
		return false;
	}

	private static boolean refersTo(String lower, String name) {
		String t = "@" + name.toLowerCase();
		for (int p = lower.indexOf(t); p >= 0; p = lower.indexOf(t, p + 1)) {
			int end = p + t.length();
			if (end >= lower.length() || !Character.isJavaIdentifierPart(lower.charAt(end)))
				return true;
		}
		return false;
	}

	private static void collectDynamicNames(JetObject in, JetRptFlyFormula self, Vector names) {
		Vector v = in.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			String n = null;
			if (o instanceof JetRptFlyFormula && o != self)
				n = ((JetRptFlyFormula) o).getMappingName();
			else if (o instanceof JetRptFlyMeasure)
				n = ((JetRptFlyMeasure) o).getQualifiedName();
			if (n != null && n.length() > 0 && !names.contains(n))
				names.addElement(n);
			if (o instanceof JetObject)
				collectDynamicNames((JetObject) o, self, names);
		}
	}
}
