package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Locale;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import java.util.Vector;

import jet.rptservice.api.FlyResourceScope;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.UniverseFileException;

/**
 * Lookups on report templates that the report services share.
 */
public class ReportTools {

	/**
	 * Separates a mapping name from the container instance name in the runtime column name of a
	 * dynamic summary ("SALES" + delimiter + "TABLE1").
	 */
	public static final String RuntimeColName_DELIMITER = "$#$";

	/**
	 * The data container obj sits in, obj itself when it is one and includeSelf is true; null
	 * when there is none.
	 */
	public static JetRptDataContainer getDataContainer(JetRptObject obj, boolean includeSelf) {
		return ObjectLogicFactory.getDataContainerLogic().getDataContainer(obj, includeSelf);
	}

	/** The data set that the data container of obj (or obj itself) lays out; null when none. */
	public static DataSet getDataSet(JetRptObject obj) {
		JetRptDataContainer dc = getDataContainer(obj, true);
		return dc == null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
	}

	/** The current report of the set and that report's current view: { reportName, viewName }. */
	public static String[] getCurrentReportName(JetRptReportSet rptSet) {
		String rptName = rptSet.getCurReportId();
		JetRptReport rpt = rptSet.getReport(rptName);
		return new String[] { rptName, rpt == null ? null : rpt.getCurViewName() };
	}

	/**
	 * Reads a report set file. A shared read may give the set read from the file before, which
	 * callers clone before they change it; otherwise the caller gets a copy of its own. The set is
	 * bound to the given catalog (left unbound when none is given). localeName may be null or
	 * empty (the default locale).
	 */
	public static JetRptReportSet loadReportSet(String path, String localeName, boolean shared, JetUUniverse universe)
			throws ReadFailureException {
		Locale locale = localeName == null || localeName.length() == 0 ? null : new Locale(localeName);
		JetObject o = new ReportLoader(path, !shared).loadObject(true, locale);
		if (!(o instanceof JetRptReportSet))
			throw new ReadFailureException(path + " is not a report set");
		JetRptReportSet rptSet = (JetRptReportSet) o;
		if (universe != null)
			rptSet.setUniverse(universe);
		return rptSet;
	}

	/**
	 * One report set over the catalog holding the reports and data sets of all the given sets (so
	 * a subreport that is a report of one of those sets comes along), taken from a copy of each
	 * set, so that its reports refer to its data sets; a set whose file was given before is taken
	 * once. A report or data set whose name is already taken in the merged set (by another set's)
	 * gets a free name there. The parameter order is the sets' orders joined, each name once; the
	 * first set's first report is the current one.
	 */
	public static JetRptReportSet createReportsetWithSubs(JetUUniverse universe, java.util.List rptsets) {
		JetRptReportSet merged = new JetRptReportSet();
		if (universe != null)
			merged.setUniverse(universe);
		Vector order = new Vector();
		java.util.HashSet files = new java.util.HashSet();
		for (int i = 0; rptsets != null && i < rptsets.size(); i++) {
			String file = ((JetRptReportSet) rptsets.get(i)).getFullFileName();
			if (file != null && !files.add(file))
				continue;
			JetRptReportSet set = (JetRptReportSet) ((JetRptReportSet) rptsets.get(i)).deepDupWithName();
			Vector reports = set.getReports();
			for (int j = 0; j < reports.size(); j++) {
				JetRptReport copy = (JetRptReport) reports.elementAt(j);
				if (merged.getReport(copy.getInstName()) != null)
					copy.setInstName("");
				merged.add(copy);
				copy.setReportset(merged);
				if (merged.getReports().size() == 1)
					merged.setCurReportId(copy.getInstName());
			}
			Vector dataSets = set.getDataSets().getChildren();
			for (int j = 0; j < dataSets.size(); j++) {
				JetRptDataSet ds = (JetRptDataSet) dataSets.elementAt(j);
				if (merged.getDataSet(ds.getInstName()) != null)
					ds.setInstName("");
				merged.addDataSet(ds);
			}
			Vector o = set.parameterOrder.get();
			for (int k = 0; o != null && k < o.size(); k++)
				if (!order.contains(o.elementAt(k)))
					order.addElement(o.elementAt(k));
		}
		merged.parameterOrder.set(order);
		merged.createNamingSystem();
		return merged;
	}

	/**
	 * The conditions the drills into a data container of a report put on it (its drill filter),
	 * one resource = value condition a drill level, in drill order; none when the report or the
	 * container is unknown or was not drilled. The names are those of the catalog universe.
	 */
	public static jet.rptservice.api.DrillFilterInfo getDrillFilterInfo(JetUUniverse universe, JetRptReportSet reportSet,
			String rptName, String dcInstName) throws ConditionException {
		Vector filters = new Vector();
		JetRptReport report = reportSet == null ? null : reportSet.getReport(rptName);
		JetObject o = report == null ? null : report.nameToObject(dcInstName);
		if (o instanceof JetRptDataContainer)
			addDrillFilters(ObjectLogicFactory.getDataContainerLogic().getDrillIExpression((JetRptDataContainer) o), filters);
		return new jet.rptservice.api.DrillFilterInfo((jet.rptservice.api.IDrillFilter[]) filters.toArray(new jet.rptservice.api.IDrillFilter[filters.size()]));
	}

	/** Splits an AND of conditions into its resource = value conditions. */
	private static void addDrillFilters(IExpression e, Vector filters) throws ConditionException {
		if (e instanceof jet.dataengine.api.expression.IMulti) {
			IExpression[] parts = ((jet.dataengine.api.expression.IMulti) e).getExpressions();
			for (int i = 0; parts != null && i < parts.length; i++)
				addDrillFilters(parts[i], filters);
		} else if (e instanceof jet.dataengine.api.expression.IBinary) {
			jet.dataengine.api.expression.IBinary b = (jet.dataengine.api.expression.IBinary) e;
			if (b.getExpression1() == null || b.getExpression2() == null)
				return;
			final String name = b.getExpression1().getName();
			final String value = b.getExpression2().getStringValue(false);
			filters.addElement(new jet.rptservice.api.IDrillFilter() {
				public String getResourceName() {
					return name;
				}

				public String getValue() {
					return value;
				}
			});
		}
	}

	/** Reads a catalog file (once per file; JetUUniverse keeps what it read). */
	public static JetUUniverse loadUniverse(String path) throws ReadFailureException, UniverseFileException {
		return JetUUniverse.LoadUniverse(path);
	}

	/** Writes the report set to a file in the template format (a trace copy of the design state). */
	public static void saveToXml(JetRptReportSet rptSet, String path) throws WriteFailureException {
		LoaderNoCache.save(rptSet, rptSet.getInstName(), path);
	}

	/**
	 * Resolves a name used by a data container. As a business logic name (bl) it is a node of the
	 * container's scope (its on-the-fly formulas and measures, then its business logic or view,
	 * scopeType 1 or 2); otherwise it is a formula of the report (rptUFmls, by name) or a resource
	 * of the container's data source and query. Null when nothing answers to it.
	 */
	public static Object getResourceEntity(JetUUniverse universe, String dataSourceName, String queryName,
			String blName, int scopeType, String name, boolean bl, JetRptReport report, Hashtable rptUFmls) {
		if (name == null)
			return null;
		if (bl)
			return new Scope(report, universe, dataSourceName, queryName, blName, scopeType).getBLNodeByBLQualifyName(name);
		if (rptUFmls != null) {
			Object formula = rptUFmls.get(name);
			if (formula == null)
				formula = rptUFmls.get(name.toUpperCase());
			if (formula != null)
				return formula;
		}
		return universe == null ? null : universe.getResourceByName(dataSourceName, queryName, name);
	}

	/** The same for a business view container (scope 2) outside a report. */
	public static Object getResourceEntity(JetUUniverse universe, String dataSourceName, String queryName, String name,
			String blName, boolean bl) {
		return getResourceEntity(universe, dataSourceName, queryName, blName, 2, name, bl, null, null);
	}

	/**
	 * The scope on-the-fly resources of the report view resolve in: the business view (scope 2)
	 * or, failing that, the business logic (scope 1) of the catalog named by the scope's BL name.
	 * With no such name in the catalog only the report's own on-the-fly resources are in scope.
	 */
	public static Scope generateScope(JetRptReport rptView, JetUUniverse universe, FlyResourceScope scope) {
		String blName = scope.getBLName();
		if (universe != null && blName != null) {
			for (int type = 2; type >= 1; type--) {
				Vector dbs = universe.getAllDatabases();
				for (int i = 0; i < dbs.size(); i++) {
					JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
					Vector qs = db.getQueriables();
					for (int j = 0; qs != null && j < qs.size(); j++) {
						JetUQueriable q = (JetUQueriable) qs.elementAt(j);
						JBusinessLogic bl = type == 2 ? q.getBV() : q.getBL();
						// by its name or, as the viewer names it, qualified "source.query.name"
						if (bl != null && (blName.equalsIgnoreCase(bl.getName()) || blName.equalsIgnoreCase(
								db.getResourceName() + "." + q.getResourceName() + "." + bl.getName())))
							return new Scope(rptView, universe, db.getResourceName(), q.getResourceName(), bl.getName(), type);
					}
				}
			}
		}
		return new Scope(rptView, universe, null, null, blName, 2);
	}

	/** Adds the mapping name to the list unless it is null or already there. */
	public static void addMappingNames(Vector names, String mappingName) {
		if (mappingName != null && !names.contains(mappingName))
			names.addElement(mappingName);
	}

	/**
	 * Whether the container really inherits its data: it has no data set of its own, but one of
	 * its parents gives it one.
	 */
	public static boolean isRealDataInherit(JetRptDataContainer dc) {
		return !ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(dc)
				&& !ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(dc);
	}

	/** The subreport parameter information of several report views as one (null entries skipped). */
	public static jet.reportLogic.objectInfo.SubRptParamInfo mergeSubRptParamInfos(java.util.List infos) {
		return jet.reportLogic.objectInfo.SubRptParamInfo.merge(infos);
	}

	/** a AND b, either of which may be null (then the other one is the result). */
	public static IExpression getAndExpression(IExpression a, IExpression b) throws ConditionException {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return ExpressionToolKit.buildAndExpression(a, b);
	}

	/**
	 * Whether the viewer may filter the object's records while browsing: it must be a data
	 * container that lays out data (its own or inherited).
	 */
	public static boolean supportBrowseAction(JetObject o) {
		return o instanceof JetRptDataContainer
				&& !ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer((JetRptDataContainer) o);
	}

	/** Whether the viewer may sort the object's records while browsing (as for filtering). */
	public static boolean supportBrowseSort(JetObject o) {
		return supportBrowseAction(o);
	}

	/** Opens every report of the set and every view of each (status 0 is opened). */
	public static void openAllReportView(JetRptReportSet rptSet) {
		java.util.Vector reports = rptSet.getReports();
		for (int i = 0; i < reports.size(); i++) {
			jet.reportset.JetRptReport rpt = (jet.reportset.JetRptReport) reports.elementAt(i);
			rpt.setStatus(0);
			java.util.Vector views = rpt.getViews();
			for (int j = 0; j < views.size(); j++)
				((jet.report.JetRptView) views.elementAt(j)).setStatus(0);
		}
	}

	/** The data source of the data set a data container lays out; null when it has none. */
	public static String getDataSourceName(JetRptDataContainer dc) {
		jet.reportset.JetRptDataSet ds = dc == null ? null : dc.getDataSet();
		return ds == null ? null : ds.getDataSourceName();
	}

	/**
	 * The formula and the formulas of its data source it uses (directly or through others), by
	 * name in the order found.
	 */
	public static jet.util.HashVector getRefUFmls(JetUUniverse universe, String dataSourceName, jet.universe.JetUFormula formula) {
		jet.util.HashVector fmls = new jet.util.HashVector();
		addRefUFmls(universe == null ? null : universe.getDatabase(dataSourceName), formula, fmls);
		return fmls;
	}

	private static void addRefUFmls(JetUDatabase db, jet.universe.JetUFormula formula, jet.util.HashVector fmls) {
		if (formula == null || fmls.containsKey(formula.getResourceName()))
			return;
		fmls.put(formula.getResourceName(), formula);
		Vector names = jet.universe.tools.UniverseTools.getReferences(formula.getExpression());
		for (int i = 0; db != null && i < names.size(); i++) {
			Object r = db.getMapTable().get(names.elementAt(i));
			if (r instanceof jet.universe.JetUFormula)
				addRefUFmls(db, (jet.universe.JetUFormula) r, fmls);
		}
	}

	/**
	 * Whether a formula is summed up per group at run time (a dynamic summary): a catalog summary
	 * without a group-by field of its own, or an expression that calls an aggregate function.
	 */
	public static boolean isUseDynamicSummary(jet.universe.JetUFormulaInterface formula) {
		if (formula instanceof jet.universe.JetUSummary) {
			String g = ((jet.universe.JetUSummary) formula).getGroupByFld();
			return g == null || g.trim().length() == 0;
		}
		return formula instanceof jet.universe.JetUFormula ? !((jet.universe.JetUFormula) formula).canSummary()
				: formula != null && formula.getExpression() != null
						&& !new jet.universe.JetUFormula(null, formula.getExpression()).canSummary();
	}

	/**
	 * Readies the catalog formulas of a data source for a run: each formula's references (and the
	 * measures among them) are resolved. The formula compiler is a stand-in that makes no Java
	 * class, so the formulas are computed by the engine's JavaFormula, which is returned.
	 */
	public static jet.formula.JavaFormula loadJavaFormula(String dataSourceName, JetUUniverse universe) {
		JetUDatabase db = universe == null ? null : universe.getDatabase(dataSourceName);
		java.util.Enumeration e = db == null ? null : db.getMapTable().elements();
		while (e != null && e.hasMoreElements()) {
			Object r = e.nextElement();
			if (r instanceof jet.universe.JetUFormula)
				((jet.universe.JetUFormula) r).getRefFormuFld();
		}
		return new jet.formula.JavaFormula();
	}

	/**
	 * The class that computes the scope's on-the-fly formulas. The formula compiler stand-in makes
	 * no class of its own, so it is the engine's JavaFormula, which computes them from their text.
	 */
	public static Class loadOnTheFlyJavaFormulaClass(Scope scope) {
		return jet.formula.JavaFormula.class;
	}

	/** The class that computes the report's formulas of a data source; JavaFormula, as above. */
	public static Class loadRptFormulaClass(String dataSourceName, JetRptReport report) {
		return jet.formula.JavaFormula.class;
	}

	/**
	 * The on-the-fly formulas of the scope as catalog formulas, by mapping name (upper case);
	 * a formula without an expression is left out.
	 */
	public static Hashtable getHtJetRptFlyFormulaCollection(Scope scope) {
		Hashtable ht = new Hashtable();
		Vector v = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
		for (int i = 0; i < v.size(); i++) {
			jet.report.onTheFlyFormula.JetRptFlyFormula f = (jet.report.onTheFlyFormula.JetRptFlyFormula) v.elementAt(i);
			jet.universe.JetUFormula u = f.getJetUFormula();
			if (u != null && f.getMappingName() != null)
				ht.put(f.getMappingName().toUpperCase(), u);
		}
		return ht;
	}

	/**
	 * Whether the container has a drill path: it groups its records (holds group panels of its
	 * own, not of a container nested in it), so a drill goes through its groups.
	 */
	public static boolean isDrillPathComponent(JetRptDataContainer dc) {
		return dc != null && hasOwnGroupPanel(dc);
	}

	private static boolean hasOwnGroupPanel(JetObject o) {
		Vector c = o.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object x = c.elementAt(i);
			if (x instanceof jet.report.JetRptGroupPanel)
				return true;
			if (x instanceof JetObject && !(x instanceof JetRptDataContainer) && hasOwnGroupPanel((JetObject) x))
				return true;
		}
		return false;
	}

	/**
	 * The condition that the records meet where each comparer holds ("column operator value",
	 * the conditions AND-ed): the columns are qualified names of the query's (or business
	 * logic's) resources; a null value compares as "is null" ("is not null" for &lt;&gt;). Null
	 * for no comparers.
	 */
	public static IExpression getExpression(JBusinessLogic logic, java.util.List comparers, JetUUniverse universe,
			String dbLabel, String queryName, int dataSource) throws ConditionException {
		if (comparers == null || comparers.isEmpty())
			return null;
		jet.dataengine.api.expression.IExpressionFactory ef = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		jet.dataengine.api.expression.IOperatorFactory of = jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory();
		final int[] ops = { jet.dataengine.api.expression.OperatorTypes.EQUALS, jet.dataengine.api.expression.OperatorTypes.NOT_EQUALS,
				jet.dataengine.api.expression.OperatorTypes.MORE_THAN, jet.dataengine.api.expression.OperatorTypes.MORE_THAN_EQUALS,
				jet.dataengine.api.expression.OperatorTypes.LESS_THAN, jet.dataengine.api.expression.OperatorTypes.LESS_THAN_EQUALS };
		IExpression result = null;
		for (int i = 0; i < comparers.size(); i++) {
			jet.util.DbValueComparer c = (jet.util.DbValueComparer) comparers.get(i);
			IExpression ref = ef.createReference(c.columnName, true);
			IExpression cond;
			if (c.value == null || c.value.isNull()) {
				int op = c.operator == 1 ? jet.dataengine.api.expression.OperatorTypes.IS_NOT_NULL
						: jet.dataengine.api.expression.OperatorTypes.IS_NULL;
				cond = ef.createSingleConditionExp(of.createSingleConsitionOp(op), ref);
			} else {
				int op = c.operator >= 0 && c.operator < ops.length ? ops[c.operator] : ops[0];
				cond = ef.createBinaryConditionExp(of.createBinaryConditionOp(op), ref,
						ef.createConstant(c.value.toString()));
			}
			result = result == null ? cond
					: ef.createBinaryLogicExp(of.createBinaryLogicOp(jet.dataengine.api.expression.OperatorTypes.AND), result, cond);
		}
		return result;
	}

	/**
	 * Formula kinds (getFormulaType), as their callers read them: 104 per record (listed beside the
	 * db fields, aggregated, allowed in a crosstab), 103 over a group (a group-by formula, no value
	 * list), 100 over parameters and constants only, 101 over summaries.
	 */
	public static final int FORMULA_RECORD = 104;
	public static final int FORMULA_CONSTANT = 100;
	public static final int FORMULA_GROUP = 103;
	public static final int FORMULA_SUMMARY = 101;

	private static final String[] AGGREGATES = {"sum(", "count(", "avg(", "max(", "min(", "distinctcount("};

	/**
	 * The kind of a catalog formula of a data source, from what its expression names: 103 when it
	 * calls an aggregate function (it groups), 101 when an @name is a summary or such a formula
	 * (it is computed over summaries), 104 when an @name is a field of the data source (per
	 * record), else 100 (parameters and constants only).
	 */
	public static int getFormulaType(JetUUniverse universe, String dataSourceName, jet.universe.JetUFormula formula) {
		return formulaType(universe, dataSourceName, formula, new Vector());
	}

	private static int formulaType(JetUUniverse universe, String dataSourceName, jet.universe.JetUFormula formula, Vector seen) {
		String e = formula == null ? null : formula.getExpression();
		if (e == null)
			return FORMULA_CONSTANT;
		String low = e.toLowerCase(Locale.ENGLISH).replaceAll("\\s+\\(", "(");
		for (int i = 0; i < AGGREGATES.length; i++)
			if (low.indexOf(AGGREGATES[i]) >= 0)
				return FORMULA_GROUP;
		seen.addElement(formula);
		int type = FORMULA_CONSTANT;
		for (int i = e.indexOf('@'); i >= 0; i = e.indexOf('@', i + 1)) {
			int end = i + 1;
			while (end < e.length() && (Character.isLetterOrDigit(e.charAt(end)) || e.charAt(end) == '_' || e.charAt(end) == '.'))
				end++;
			String name = e.substring(i + 1, end);
			Object r = universe == null || name.length() == 0 ? null : universe.getResourceByName(dataSourceName, name);
			if (r instanceof jet.universe.JetUSummary)
				return FORMULA_SUMMARY;
			if (r instanceof jet.universe.JetUFormula && !seen.contains(r)) {
				int t = formulaType(universe, dataSourceName, (jet.universe.JetUFormula) r, seen);
				if (t == FORMULA_SUMMARY || t == FORMULA_GROUP)
					return t;
				if (t == FORMULA_RECORD)
					type = FORMULA_RECORD;
			} else if (r != null && !(r instanceof jet.universe.JetUParameter))
				type = FORMULA_RECORD;
		}
		return type;
	}

	/** The logic of data containers (the container itself is passed on by the callers). */
	public static jet.reportLogic.objectLogic.DataContainerLogic getDataContainerLogic(JetRptDataContainer container) {
		return ObjectLogicFactory.getDataContainerLogic();
	}

	/**
	 * The type of a column of the data source's query (business view and scope as the container
	 * binds them), or null when the catalog does not know it.
	 */
	public static jet.connect.DbColDesc getSQLType(JetUUniverse universe, String dataSourceName, String queryName, String blName,
			int scopeType, jet.reportset.JetRptReport report, String column) {
		return universe == null ? null : universe.getSQLType(dataSourceName, queryName, column);
	}

	/**
	 * Go-to templates (DesignService goToAction). A go-to keeps the container as it is: the rows it
	 * shows are the chosen group's, which the go-to result set gives.
	 */
	public static void doGoTo(JetRptReport report, String containerName) {
		findContainer(report, containerName);
	}

	/**
	 * Going down shows the next group level of the chosen group; the container keeps its groups, the
	 * go-to result set holds the chosen group's rows.
	 */
	public static void doGoDown(JetRptReport report, String containerName) {
		findContainer(report, containerName);
	}

	/** Going up shows the level above: the innermost group of the container is taken out, its content kept in its place. */
	public static void doGoUp(JetRptReport report, String containerName) {
		JetRptObject c = findContainer(report, containerName);
		Vector panels = new Vector();
		collectGroupPanels(c, panels);
		if (!panels.isEmpty())
			flatten((jet.report.JetRptGroupPanel) panels.lastElement());
	}

	/** Going to the detail shows the records: every group of the container is taken out, their content kept in place. */
	public static void doGoToDetail(JetRptReport report, String containerName) {
		JetRptObject c = findContainer(report, containerName);
		Vector panels = new Vector();
		collectGroupPanels(c, panels);
		for (int i = panels.size() - 1; i >= 0; i--)
			flatten((jet.report.JetRptGroupPanel) panels.elementAt(i));
	}

	private static JetRptObject findContainer(JetRptReport report, String containerName) {
		Object o = report == null ? null : report.nameToObject(containerName);
		if (!(o instanceof JetRptObject))
			throw new IllegalArgumentException("no container " + containerName);
		return (JetRptObject) o;
	}

	private static void collectGroupPanels(JetObject o, Vector panels) {
		Vector c = o.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object child = c.elementAt(i);
			if (child instanceof jet.report.JetRptGroupPanel)
				panels.addElement(child);
			if (child instanceof JetObject && !(child instanceof JetRptDataContainer))
				collectGroupPanels((JetObject) child, panels);
		}
	}

	/** Puts the group panel's content, without its group header and footer, in the panel's place. */
	private static void flatten(jet.report.JetRptGroupPanel panel) {
		jet.controls.JetContainable parent = panel.getParent();
		if (parent == null)
			return;
		Vector siblings = parent.getChildren();
		int at = siblings.indexOf(panel);
		Vector content = new Vector(panel.getChildren());
		parent.remove(panel);
		for (int i = 0; i < content.size(); i++) {
			Object o = content.elementAt(i);
			if (o instanceof jet.report.JetRptGroupHeaderPanel || o instanceof jet.report.JetRptGroupFooterPanel)
				continue;
			JetObject child = (JetObject) o;
			panel.remove(child);
			parent.add(child);
			Vector now = parent.getChildren();
			if (at >= 0 && at < now.size() - 1) {
				now.removeElement(child);
				now.insertElementAt(child, at);
			}
			at++;
		}
	}

	/**
	 * Whether two sets of run-time settings lay the report out alike: the same export style group,
	 * precision and layout type (both null counts as alike; one null as different).
	 */
	public static boolean equals(jet.util.RuntimeInfo a, jet.util.RuntimeInfo b, JetRptReport report) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		String sa = a.getExportStyleGroup(), sb = b.getExportStyleGroup();
		return (sa == null ? sb == null : sa.equals(sb)) && a.isHighPrecision() == b.isHighPrecision()
				&& a.getLayoutType() == b.getLayoutType();
	}

	/**
	 * A report set to run a go-to action of one data container on: a copy of the report view,
	 * in a set with the catalog and the parameter order of the original set, whose current report
	 * it is. The container and those available below it are what the action works on; they must
	 * be in the view.
	 */
	public static JetRptReportSet createReportSet(JetUUniverse universe, JetRptReportSet rptSet, JetRptReport view,
			String dcInstName, String[] availContainers) {
		if (view == null || view.nameToObject(dcInstName) == null)
			throw new IllegalArgumentException("no data container " + dcInstName);
		JetRptReportSet set = new JetRptReportSet();
		if (universe != null)
			set.setUniverse(universe);
		JetRptReport copy = (JetRptReport) view.deepDupWithName();
		set.add(copy);
		copy.setReportset(set);
		set.setCurReportId(copy.getInstName());
		if (rptSet != null)
			set.parameterOrder.set(rptSet.parameterOrder.get());
		for (int i = 0; availContainers != null && i < availContainers.length; i++)
			if (copy.nameToObject(availContainers[i]) == null)
				throw new IllegalArgumentException("no data container " + availContainers[i]);
		return set;
	}

	/**
	 * The data path of an on-the-fly resource scope, as DesignServiceImpl builds a Scope of it: data
	 * source, query and business logic name, split from the scope's qualified name
	 * ("source.query.name"), and the resource type.
	 */
	public static String[] getDataPara(FlyResourceScope scope) {
		String name = scope.getBLName();
		int q = name == null ? -1 : name.indexOf('.');
		int b = q < 0 ? -1 : name.indexOf('.', q + 1);
		if (b < 0)
			return new String[] { null, null, name, String.valueOf(scope.getResourceType()) };
		return new String[] { name.substring(0, q), name.substring(q + 1, b), name.substring(b + 1),
				String.valueOf(scope.getResourceType()) };
	}
}
