package jet.rptengine.util;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptSubLink;

/**
 * Run-time helpers of the layout: the hyperlink of an object, the components of the linked report
 * it targets (property "LinkTargetComponent", names separated by commas, the first one being the
 * default) and the parameter links handed to it.
 */
public class RunTimeTools {

	/** The object's hyperlink property, or null. */
	public static JetLink getLinkProperty(JRObjectTemplate one) {
		JetProperty p = one.nameToProperty("HyperLink");
		return p instanceof JetLink ? (JetLink) p : null;
	}

	/** The names of the target components of the object's link, in their order. */
	public static Vector getLinkTargetComponent(JRObjectTemplate one) {
		Vector v = new Vector();
		JetProperty p = one.nameToProperty("LinkTargetComponent");
		if (p != null && p.getObject() != null) {
			StringTokenizer st = new StringTokenizer(p.getObject().toString(), ",");
			while (st.hasMoreTokens()) {
				String s = st.nextToken().trim();
				if (s.length() > 0)
					v.addElement(s);
			}
		}
		return v;
	}

	/** The object's parameter links (its JetRptParamLink children), their names resolved for the run. */
	public static List getParameterLinks(JRObjectTemplate one) {
		Vector v = new Vector();
		Vector children = one.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof jet.report.JetRptParamLink) {
				((JetRptSubLink) children.elementAt(i)).resolveNames();
				v.addElement(children.elementAt(i));
			}
		return v;
	}

	/** The object's sub link containers (its JetRptSubLinkContainer children): the columns matched with the linked report's. */
	public static Vector getSubLinkContainers(JetObject one) {
		Vector v = new Vector();
		Vector children = one.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof jet.report.JetRptSubLinkContainer)
				v.addElement(children.elementAt(i));
		return v;
	}

	/**
	 * The default target component of the object's link: its DefaultTargetCompInst when set, else
	 * the first one named; "" when none.
	 */
	public static String getDefaultTargetComponent(JRObjectTemplate one) {
		JetProperty p = one.nameToProperty("DefaultTargetCompInst");
		if (p != null && p.getObject() != null && p.getObject().toString().trim().length() > 0)
			return p.getObject().toString().trim();
		Vector v = getLinkTargetComponent(one);
		return v.size() == 0 ? "" : (String) v.elementAt(0);
	}

	/**
	 * The sub links that filter the default target component: those of the object's sub link
	 * containers that target it, their names resolved for the run; null when none does.
	 */
	public static List getDefaultTargetComSubLinks(JetObject one, String defaultCom) {
		Vector v = new Vector();
		Vector containers = getSubLinkContainers(one);
		for (int i = 0; defaultCom != null && i < containers.size(); i++) {
			jet.report.JetRptSubLinkContainer c = (jet.report.JetRptSubLinkContainer) containers.elementAt(i);
			Vector targets = c.targetCompInst.get();
			if (targets == null || !targets.contains(defaultCom))
				continue;
			Vector links = c.getSubLinks();
			for (int j = 0; j < links.size(); j++) {
				((JetRptSubLink) links.elementAt(j)).resolveNames();
				v.addElement(links.elementAt(j));
			}
		}
		return v.size() == 0 ? null : v;
	}

	/** Whether the name is one of the run's parameters (then it is no field of a record). */
	public static boolean checkParameterName(jet.rptengine.JReportEngine engine, String name) {
		return engine != null && name != null && engine.getParameter(name) != null;
	}

	/**
	 * The names of the fields whose values the object hands to its link's target components: the
	 * main columns of its parameter links, each once, in their order.
	 */
	public static java.util.ArrayList parseComponentProperty(JRObjectTemplate tar, jet.rptengine.creator.ExecuteEnv env) {
		java.util.ArrayList names = new java.util.ArrayList();
		List links = getParameterLinks(tar);
		for (int i = 0; i < links.size(); i++) {
			String name = ((JetRptSubLink) links.get(i)).mainColumn.get();
			if (name != null && name.trim().length() > 0 && !names.contains(name.trim()))
				names.add(name.trim());
		}
		return names;
	}

	/**
	 * As parseComponentProperty for a chart, split in two: [0] the fields read from the record of
	 * the enclosing layout, [1] the chart's own group fields (its category and series), read from
	 * the chart's group record.
	 */
	public static java.util.ArrayList[] parseChartComponentProperty(JRObjectTemplate tar, jet.rptengine.creator.ExecuteEnv env) {
		java.util.ArrayList cells = new java.util.ArrayList();
		java.util.ArrayList groups = new java.util.ArrayList();
		String category = null, series = null;
		if (tar instanceof jet.report.chart.JetRptChartPlatform) {
			chart.ChartDefinition cd = ((jet.report.chart.JetRptChartPlatform) tar).getChartDefinition();
			category = cd.getCategory();
			series = cd.getSeries();
		}
		java.util.ArrayList names = parseComponentProperty(tar, env);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			if (name.equalsIgnoreCase(category) || name.equalsIgnoreCase(series))
				groups.add(name);
			else
				cells.add(name);
		}
		return new java.util.ArrayList[] { cells, groups };
	}

	/**
	 * A category or series display name that names a parameter of the run (with or without a
	 * leading '@') shows the parameter's value instead.
	 */
	public static void checkCategoryAndSeries(Vector params, jet.datastream.DSChartPlatform chart) {
		String[] names = chart.getCategoryAndSeriesDisplayName();
		if (names == null || params == null)
			return;
		String[] checked = (String[]) names.clone();
		for (int i = 0; i < checked.length; i++) {
			String name = checked[i];
			if (name == null)
				continue;
			String key = name.startsWith("@") ? name.substring(1) : name;
			for (int j = 0; j < params.size(); j++) {
				Object o = params.elementAt(j);
				if (o instanceof jet.formula.ParamDesc && key.equalsIgnoreCase(((jet.formula.ParamDesc) o).getName())) {
					checked[i] = ((jet.formula.ParamDesc) o).getStrValue();
					break;
				}
			}
		}
		chart.setCategoryAndSeriesDisplayName(checked);
	}

	/** The chart shows its values under the display names of its definition, unless it has names already. */
	public static void CheckQualifyValueNames(chart.ChartDefinition definition, jet.datastream.DSChartPlatform chart) {
		if (definition != null && chart.getDisplayValueNames() == null)
			chart.setDisplayValueNames(definition.getFakeDataValueNames());
	}
}
