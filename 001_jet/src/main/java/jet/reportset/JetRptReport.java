package jet.reportset;

import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.universe.JetUUniverse;

/**
 * One report of a report set. Its children are its views (JetRptView); each view holds a
 * report body. The report's status is 0 when it is opened (run), 1 otherwise; so is a view's.
 */
public class JetRptReport extends jet.report.JetRptReportPanel implements IReport {

	public JetString templateName = new JetString(this, "TemplateName");
	public JetString description = new JetString(this, "Description");
	public JetString displayName = new JetString(this, "DisplayName");
	public JetString curViewName = new JetString(this, "CurrentView");
	public JetString sheetName = new JetString(this, "SheetName");
	public JetStringList stlGroup = new JetStringList(this, "StyleGroup");
	/** The bursting schemas, a line "name|bursting data sets|shared data sets|recipient data source|recipient query" each. */
	public jet.controls.JetString burstingSchemas = new jet.controls.JetString(this, "BurstingSchemas");
	public JetString fontNamess = new JetString(this, "FontNames");
	public JetString pageMode = new JetString(this, "PageMode", jet.naming.EnumerationConstant.PAGEMODE[0]);
	public JetColor background = new JetColor(this, "Background", null, true);
	public JetBoolean noTempFile = new JetBoolean(this, "NoTempFile");
	public JetBoolean columned = new JetBoolean(this, "Columned");
	/** Run time: true when sub reports show their own page headers and footers. */
	public transient boolean bNShowSubHeaderFooter;
	/** Run time settings: result buffer size (records kept in memory), Excel export settings. */
	public int iNResultBufferSize = 1000;
	public int iNExcelBufferSize = 1000;
	public int iNRowsPerSheet = 65536;
	public String sNRootLabel;
	public String sNColWidthList;

	protected transient JetRptReportSet reportset;
	protected int status;
	protected transient String runtimeReportAlias;
	protected String resourcePath;

	public JetRptReport() {
	}

	public String getInstancePrefix() {
		return "Report";
	}

	/** The report a template object belongs to (the nearest report above it). */
	public static JetRptReport getReport(JetObject o) {
		while (o != null && !(o instanceof JetRptReport)) {
			Object p = o.getParent();
			o = p instanceof JetObject ? (JetObject) p : null;
		}
		return (JetRptReport) o;
	}

	public static JetRptReport getReport(jet.report.JRObjectTemplate o) {
		return getReport((JetObject) o);
	}

	public static JetRptReport getReport(JetRptDataContainer o) {
		return getReport((JetObject) o);
	}

	public JetRptReportSet getReportset() {
		if (reportset == null && getParent() instanceof JetRptReportSet)
			return (JetRptReportSet) getParent();
		return reportset;
	}

	public void setReportset(JetRptReportSet rs) {
		reportset = rs;
	}

	public JetUUniverse getUniverse() {
		JetRptReportSet rs = getReportset();
		return rs == null ? null : rs.getUniverse();
	}

	public String getDescription() {
		return description.get();
	}

	public String getDisplayName() {
		String s = displayName.get();
		return s == null || s.length() == 0 ? getInstName() : s;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int s) {
		status = s;
	}

	/** The name the report runs under (a sub report runs under its own alias). */
	public String getRuntimeReportAlias() {
		return runtimeReportAlias == null ? getInstName() : runtimeReportAlias;
	}

	public void setRuntimeReportAlias(String s) {
		runtimeReportAlias = s;
	}

	public String getResourcePath() {
		if (resourcePath != null)
			return resourcePath;
		JetRptReportSet rs = getReportset();
		return rs == null ? null : rs.getFullFileName();
	}

	public void setResourcePath(String s) {
		resourcePath = s;
	}

	public JetRptViews getViews() {
		JetRptViews v = new JetRptViews();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptView)
				v.addElement(children.elementAt(i));
		return v;
	}

	public String[] getAllViewName() {
		return getViews().getAllViewNames();
	}

	public String[] getOpenedViewNames() {
		Vector v = getViews();
		Vector names = new Vector();
		for (int i = 0; i < v.size(); i++)
			if (((JetRptView) v.elementAt(i)).getStatus() == 0)
				names.addElement(((JetRptView) v.elementAt(i)).getInstName());
		String[] s = new String[names.size()];
		names.copyInto(s);
		return s;
	}

	public JetRptView getViewObject(String name) {
		Vector v = getViews();
		for (int i = 0; i < v.size(); i++)
			if (((JetRptView) v.elementAt(i)).getInstName().equals(name))
				return (JetRptView) v.elementAt(i);
		return null;
	}

	public String getCurViewName() {
		String s = curViewName.get();
		if ((s == null || s.length() == 0) && getViews().size() > 0)
			s = ((JetRptView) getViews().elementAt(0)).getInstName();
		return s;
	}

	public void setCurViewName(String s) {
		curViewName.set(s);
	}

	public JetRptView getCurrentViewObject() {
		return getViewObject(getCurViewName());
	}

	/** The report body of the current view, else the report's own. */
	public JetRptReportBody getRptBody() {
		JetRptView view = getCurrentViewObject();
		Vector v = view == null ? children : view.getChildren();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof JetRptReportBody)
				return (JetRptReportBody) v.elementAt(i);
		for (int i = 0; view != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptReportBody)
				return (JetRptReportBody) children.elementAt(i);
		return null;
	}

	/** Whether the report runs as an evaluation copy. */
	public boolean ie() {
		return ReportEnv.ie();
	}

	/** Gives unnamed objects of the report unique instance names (prefix and a number). */
	public void createNamingSystem() {
		JetRptReportSet.nameTree(this, new java.util.HashSet());
	}

	/** Drops what a run left on the report (its run time alias). */
	public void clearReport() {
		runtimeReportAlias = null;
	}

	public void clearConditionalFormattingManager() {
	}

	public static void afterNewTree(JetRptReport r) {
		JetObject.afterNewTree(r);
	}

	/** The report's mode container (one of its children), or null. */
	public JetRptModeContainer getModeContainer() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptModeContainer)
				return (JetRptModeContainer) children.elementAt(i);
		return null;
	}

	/** The report's action container (one of its children), or null. */
	public JetRptActionContainer getActionContainer() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptActionContainer)
				return (JetRptActionContainer) children.elementAt(i);
		return null;
	}

	/** The report's set of compiled conditional format classes; made on first use. */
	public JetRptReportFormulaClassSet getConditionalFormatClassSet() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptReportFormulaClassSet)
				return (JetRptReportFormulaClassSet) children.elementAt(i);
		JetRptReportFormulaClassSet set = new JetRptReportFormulaClassSet();
		add(set);
		return set;
	}

	/** The report's formula set for a formula container key; made on first use. */
	public JetRptReportUFormulaSet getUFormulaSet(String key) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptReportUFormulaSet && key != null && key.equals(((JetRptReportUFormulaSet) o).getContainerKey()))
				return (JetRptReportUFormulaSet) o;
		}
		JetRptReportUFormulaSet set = new JetRptReportUFormulaSet(key);
		add(set);
		return set;
	}

	/** The page mode, one of EnumerationConstant.PAGEMODE. */
	public String getPageMode() {
		String mode = pageMode.get();
		return mode == null ? jet.naming.EnumerationConstant.PAGEMODE[0] : mode.intern();
	}

	/**
	 * The container that built-in filter controls of the report are put in: the report's current
	 * view when it is a container, else the report itself.
	 */
	public JetObject getBuildInFilterCtrlContainer() {
		Object v = getCurrentViewObject();
		return v instanceof jet.controls.JetContainable && v instanceof JetObject ? (JetObject) v : this;
	}
}
