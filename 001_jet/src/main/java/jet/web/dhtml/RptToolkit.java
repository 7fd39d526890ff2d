package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;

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
		Vector props = ((JetObject) template).getProperties();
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
}
