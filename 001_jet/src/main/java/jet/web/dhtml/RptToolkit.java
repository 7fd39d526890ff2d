package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.api.exception.JRScheduleException;
import com.mirevo.util.JDLog;

/**
 * Helpers over the report template objects (JetRptxxx) the viewer works on: their kind, finding
 * them by name or by the component around them, their links, and the sort and filter requests
 * a report set has had.
 */
public class RptToolkit
{
	/** Whether o is an instance of the report class with that simple name (or of a subclass). */
	static boolean isA(Object o, String simpleName)
	{
		for (Class c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass())
			if (c.getSimpleName().equals(simpleName))
				return true;
		return false;
	}

	/**
	 * The kind of a component as the viewer names it: CrossTab, Chart, NewTable, Tabular,
	 * GroupPanel, SectionObject, SubReport, Report; otherwise its class name without "JetRpt".
	 */
	public static String getComponentTypeString(JetRptObject obj)
	{
		if (obj == null)
			return null;
		String[][] kinds = {
			{"JetRptCTCrossTab", "CrossTab"}, {"JetRptChartPlatform", "Chart"}, {"JetRptNewTable", "NewTable"},
			{"JetRptTabular", "Tabular"}, {"JetRptGroupPanel", "GroupPanel"}, {"JetRptSubReport", "SubReport"},
			{"JetRptReport", "Report"}, {"JetRptSectionObject", "SectionObject"}};
		for (int i = 0; i < kinds.length; i++)
			if (isA(obj, kinds[i][0]))
				return kinds[i][1];
		String n = obj.getClass().getSimpleName();
		return n.startsWith("JetRpt") ? n.substring(6) : n;
	}

	/**
	 * The component of one of the kinds named (see getComponentTypeString) that holds obj, obj
	 * itself when it is of such a kind; null when none holds it.
	 */
	public static JetRptObject getCrosstabLevelComponentBySubObject(JetRptObject obj, String[] kinds)
	{
		Object cur = obj;
		while (cur instanceof JetRptObject)
		{
			String kind = getComponentTypeString((JetRptObject) cur);
			for (int i = 0; kinds != null && i < kinds.length; i++)
				if (kinds[i].equals(kind))
					return (JetRptObject) cur;
			cur = ((JetRptObject) cur).getParent();
		}
		return null;
	}

	/** The object named instName in the tree under root (root included), depth first; or null. */
	public static JetRptObject getComponentByName(JetRptObject root, String instName)
	{
		if (root == null || instName == null)
			return null;
		if (instName.equals(root.getInstName()))
			return root;
		Vector children = root.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			Object c = children.get(i);
			if (c instanceof JetRptObject)
			{
				JetRptObject found = getComponentByName((JetRptObject) c, instName);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Whether a section is outside every group (a report header, footer or body section): such a
	 * section has no group values to browse or to go to the detail of.
	 */
	public static boolean isHDS(JetRptObject section)
	{
		for (Object cur = section; cur instanceof JetRptObject; cur = ((JetRptObject) cur).getParent())
			if (isA(cur, "JetRptGroupPanel"))
				return false;
		return true;
	}

	/** The link property of a template object, or null. */
	static JetLink getLink(Object template)
	{
		if (!(template instanceof JetObject))
			return null;
		Vector props = ((JetObject) template).getPropertyList();
		for (int i = 0; props != null && i < props.size(); i++)
			if (props.get(i) instanceof JetLink)
				return (JetLink) props.get(i);
		return null;
	}

	/** Whether a result object's template links to a report or a URL. */
	public static boolean hasLink(JRObjectResult obj)
	{
		JetLink link = obj == null ? null : getLink(obj.getTemplate());
		return link != null && !link.isEmpty();
	}

	/** The browser window a link of a result object opens in: a new one when links pop up. */
	public static String getLinkTarget(JRObjectResult obj, boolean popup)
	{
		return popup ? "_blank" : "_self";
	}

	/** The browser window a go-to-detail of a result object opens in: a new one when details pop up. */
	public static String getGoToDetailTarget(JRObjectResult obj, boolean popup)
	{
		return popup ? "_blank" : "_self";
	}

	/** Whether a report link leads to the report it is in. */
	public static boolean isLinkSelf(DHTMLRptSet set, JetLink link, String rptName)
	{
		if (link == null || !link.linkReport() || rptName == null)
			return false;
		String target = link.getReportName();
		return target.equals(rptName) || (set != null && set.rptName != null && target.equals(set.rptName));
	}

	/** The component's current filter and sort expression in the design service. */
	public static IExpression getExpression(DesignService ds, String rptSetId, String rptName, String engineKeyword,
			String compName) throws ConditionException
	{
		return ds.getIExpression(rptSetId, compName);
	}

	/** Records a sort request on the report set, so that saving can keep the sorts asked for. */
	public static void pushSortParam(DHTMLRptSet set, Hashtable params)
	{
		if (set != null && params != null)
			set.addSortParam((Hashtable) params.clone());
	}

	/** Records a filter request on the report set, so that saving can keep the filters asked for. */
	public static void pushFilterParam(DHTMLRptSet set, Hashtable params)
	{
		if (set != null && params != null)
			set.addFilterParam((Hashtable) params.clone());
	}

	/**
	 * The sort conditions the viewer has put on a component, in order: {column, ASCENDING or
	 * DESCENDING} each; null when there are none.
	 */
	public static String[][] getSortConditions(DesignService ds, String sessionId, String rptSetId, String rptName,
			String engineKeyword, String compName) throws JRSInvalidParameterException
	{
		JetRptSortContainer sc = ds.getSortContainerForBrowseAction(rptSetId, rptName, engineKeyword, compName);
		if (sc == null || sc.size() == 0)
			return null;
		Vector v = new Vector();
		for (int i = 0; i < sc.size(); i++) {
			if (!(sc.elementAt(i) instanceof JetRptSort))
				continue;
			JetRptSort sort = (JetRptSort) sc.elementAt(i);
			v.add(new String[] {sort.getColumn(),
					sort.getOrder() == JetRptSort.DESCENDING ? DHTMLConstant.DESCENDING : DHTMLConstant.ASCENDING});
		}
		return v.isEmpty() ? null : (String[][]) v.toArray(new String[v.size()][]);
	}

	/** A column's sort state in a component: 0 ascending, 1 descending, 2 not sorted (or unknown). */
	public static int getSortColState(DesignService ds, String sessionId, String rptSetId, String rptName,
			String engineKeyword, String compName, String column)
	{
		try {
			String[][] orders = getSortConditions(ds, sessionId, rptSetId, rptName, engineKeyword, compName);
			for (int i = 0; orders != null && i < orders.length; i++)
				if (orders[i][0] != null && orders[i][0].equalsIgnoreCase(column))
					return DHTMLConstant.DESCENDING.equals(orders[i][1]) ? 1 : 0;
		} catch (JRSInvalidParameterException e) {
			JDLog.error(2, e);
		}
		return 2;
	}

	/** Whether the viewer's filter on a component names the column (so that it can be cleared). */
	public static boolean checkCanFilterClear(DesignService ds, String sessionId, String rptSetId, String rptName,
			String engineKeyword, String compName, String column)
	{
		if (column == null || column.length() == 0)
			return false;
		try {
			IExpression exp = ds.getIExpressionForBrowseAction(rptSetId, rptName, engineKeyword, compName);
			if (exp == null)
				return false;
			String text = exp.toExpString();
			return text != null && Pattern.compile("(?<!\\w)" + Pattern.quote(column.toUpperCase()) + "(?!\\w)")
					.matcher(text.toUpperCase()).find();
		} catch (Exception e) {
			JDLog.error(2, e);
			return false;
		}
	}

	/** Whether the component (a data container of the report) can be filtered on the column. */
	public static boolean checkCanFilter(DesignService ds, String sessionId, String rptSetId, String rptName,
			String engineKeyword, String compName, String column) throws JRScheduleException
	{
		if (column == null || column.length() == 0)
			return false;
		JetRptObject rpt = ds.getReport(rptSetId, rptName, engineKeyword);
		Object comp = rpt == null ? null : rpt.nameToObject(compName);
		return comp instanceof JetRptDataContainer;
	}

	/**
	 * Whether the component can be sorted on the column: a section object only on the columns of
	 * its fields (its browse sort range), another data container on any column.
	 */
	public static boolean checkCanSort(DesignService ds, String sessionId, String rptSetId, String engineKeyword,
			String rptName, String compName, String column) throws JRScheduleException
	{
		if (!checkCanFilter(ds, sessionId, rptSetId, rptName, engineKeyword, compName, column))
			return false;
		JetRptObject rpt = ds.getReport(rptSetId, rptName, engineKeyword);
		if (!(rpt.nameToObject(compName) instanceof JetRptSectionObject))
			return true;
		Vector range = ds.getBrowseSortRange(rptSetId, rptName, engineKeyword, compName);
		for (int i = 0; range != null && i < range.size(); i++)
			if (column.equalsIgnoreCase(String.valueOf(range.elementAt(i))))
				return true;
		return false;
	}

	/**
	 * The filter that keeps the top (or bottom) N values of a column: "column in (values)", or'ed
	 * with "column is null" when the values end with Boolean true (a null among them). Null for
	 * no values.
	 */
	public static IExpression getTopNIExpression(DesignService ds, String sessionId, String rptSetId, String rptName,
			String engineKeyword, String compName, Vector values, String column) throws ConditionException
	{
		if (values == null || values.isEmpty() || column == null)
			return null;
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IVariableList list = ef.createVariableList("");
		boolean hasNull = false;
		for (int i = 0; i < values.size(); i++) {
			Object v = values.elementAt(i);
			if (v instanceof Boolean)
				hasNull = ((Boolean) v).booleanValue();
			else
				list.addConstant(ef.createConstant(String.valueOf(v)));
		}
		IExpression in = list.size() == 0 ? null
				: ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.IN), ef.createReference(column), list);
		if (!hasNull)
			return in;
		IExpression isNull = ef.createSingleConditionExp(of.createSingleConsitionOp(OperatorTypes.IS_NULL),
				ef.createReference(column));
		if (in == null)
			return isNull;
		return ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.OR), new IExpression[] {in, isNull});
	}

	/**
	 * Whether a result object can go to its detail records: its template's GotoDetail property, or
	 * for a column field without it, whether it shows a summary.
	 */
	public static boolean hasDetail(JRObjectResult result)
	{
		if (result == null || !(result.getTemplate() instanceof JetObject))
			return false;
		JetObject tpl = (JetObject) result.getTemplate();
		JetProperty p = tpl.getPropertyByName("GotoDetail");
		if (p != null)
			return Boolean.TRUE.equals(p.getObject());
		return tpl instanceof JetRptDBField && ((JetRptDBField) tpl).beSummary();
	}

	/** The group an area's go-to-detail works by: the nearest group panel around it, or null. */
	public static JetRptObject getGroupByAreaLink(JetRptObject template)
	{
		for (Object p = template == null ? null : template.getParent(); p instanceof JetRptObject;
				p = ((JetRptObject) p).getParent())
			if (p instanceof JetRptGroupPanel)
				return (JetRptObject) p;
		return null;
	}

	/**
	 * The header field of a crosstab that a header title is over (named by the title's
	 * HeaderField); an empty field (no column) when the crosstab has none.
	 */
	public static jet.report.JetRptCTHdDBField getCTDBFieldFromCTHDTitle(jet.report.JetRptCTHdDBTitleField title,
			jet.report.JetRptCTCrossTab crossTab)
	{
		Object o = crossTab == null ? null : crossTab.nameToObject(title.headerField.get());
		return o instanceof jet.report.JetRptCTHdDBField ? (jet.report.JetRptCTHdDBField) o : new jet.report.JetRptCTHdDBField();
	}
}
