package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;

/**
 * A node of the sub report tree of a report view. The root stands for the view itself; every
 * other node is a sub report object, with the report set and report it runs, the engines made
 * for it, whether it shares its report set engine with other sub reports, and its index in the
 * RSD the run saves.
 */
public class SubReportInfo {
	private SubReportInfo parent;
	private Vector children = new Vector();
	private JetRptSubReport subReport;
	private String rptPath;
	private String subRptSetName;
	private String rptName;
	private boolean shared;
	private int rsdIndex = -1;
	private JSubRptSetEngine subRptSetEngine;
	private JSubReportEngine subRptViewEngine;

	/** The root of a view's tree. */
	public SubReportInfo(String rptPath, String rptName) {
		this.rptPath = rptPath;
		this.rptName = rptName;
	}

	/** A sub report under parent, running report rptName of the report set subRptSetName. */
	public SubReportInfo(SubReportInfo parent, JetRptSubReport subReport, String rptPath, String subRptSetName,
			String rptName) {
		this(rptPath, rptName);
		this.parent = parent;
		this.subReport = subReport;
		this.subRptSetName = subRptSetName;
		parent.children.addElement(this);
	}

	public SubReportInfo getParent() {
		return parent;
	}

	public Vector getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public JetRptSubReport getSubReport() {
		return subReport;
	}

	public String getRptPath() {
		return rptPath;
	}

	public String getSubRptSetName() {
		return subRptSetName;
	}

	public String getRptName() {
		return rptName;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean b) {
		shared = b;
	}

	public int getRsdIndex() {
		return rsdIndex;
	}

	public void setRSDIndex(int index) {
		rsdIndex = index;
	}

	public JSubRptSetEngine getSubRptSetEngine() {
		return subRptSetEngine;
	}

	public void setSubRptSetEngine(JSubRptSetEngine engine) {
		subRptSetEngine = engine;
	}

	public JSubReportEngine getSubRptViewEngine() {
		return subRptViewEngine;
	}

	public void setSubRptViewEngine(JSubReportEngine engine) {
		subRptViewEngine = engine;
	}

	/** Puts every sub report of the tree under this node into the table by its instance name. */
	void collect(Hashtable table) {
		for (int i = 0; i < children.size(); i++) {
			SubReportInfo c = (SubReportInfo) children.elementAt(i);
			if (c.subReport != null && c.subReport.getInstName() != null)
				table.put(c.subReport.getInstName(), c);
			c.collect(table);
		}
	}
}
