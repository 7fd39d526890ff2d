package jet.rptservice.util;

import java.util.Vector;

import jet.report.chart.JetChartGroupInfo;
import jet.report.specialFunc.SpecialFunction;

/**
 * One level of the group structure the structure engine builds for a chart: the field it groups
 * by, the chart's group info and special function for that axis, its name, the field it is sorted
 * by, and the levels under it. A level made with a parent is added under that parent.
 */
public class GroupStructionInfo {

	private String groupField;
	private JetChartGroupInfo groupInfo;
	private SpecialFunction specialFunction;
	private String name;
	private String sortFld;
	private GroupStructionInfo parent;
	private Vector children = new Vector();

	public GroupStructionInfo(String groupField, JetChartGroupInfo groupInfo, SpecialFunction specialFunction, String name,
			GroupStructionInfo parent) {
		this.groupField = groupField;
		this.groupInfo = groupInfo;
		this.specialFunction = specialFunction;
		this.name = name;
		this.parent = parent;
		if (parent != null)
			parent.children.addElement(this);
	}

	public void setSortFld(String field) {
		sortFld = field;
	}

	public Vector getChildren() {
		return children;
	}
}
