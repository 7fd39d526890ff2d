package jet.reportset;

import java.util.HashSet;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.universe.JetUUniverse;

/**
 * A report set: its reports and the data sets they use (in a JetRptDataSets folder), over one
 * catalog (universe). ReportLoader reads and writes it.
 */
public class JetRptReportSet extends JetRptContainer {

	public JetBoolean paraListAuto = new JetBoolean(this, "ParaListAuto");
	/** How parameter values are imported: a string, a file name or an import class (see ParameterManager). */
	public JetString importParamValues = new JetString(this, "ImportParamValues");
	public JetString curReportId = new JetString(this, "CurrentReport");
	public JetString catalogName = new JetString(this, "Catalog");
	/** The name the set is shown by and its description (from its resource). */
	public JetString displayName = new JetString(this, "DisplayName");
	public JetString description = new JetString(this, "Description");
	/** Whether the report set is made to run in a portlet. */
	public JetBoolean portlet = new JetBoolean(this, "Portlet");
	/** The parameter names in the order the report set shows them (see ReportSetLogic.getSortParameters). */
	public jet.controls.JetVector parameterOrder = new jet.controls.JetVector(this, "ParameterOrder", new Vector());
	/** The version of the product that wrote the report set. */
	public jet.controls.JetNumber major = new jet.controls.JetNumber(this, "MajorVersion", 8);
	public jet.controls.JetNumber minor = new jet.controls.JetNumber(this, "MinorVersion", 2);

	protected transient JetUUniverse universe;
	protected transient String fullFileName;
	protected transient int refCount;

	public JetRptReportSet() {
	}

	public String getInstancePrefix() {
		return "ReportSet";
	}

	/** The file of the catalog the set is bound to; for a set bound to none read from a file, its Catalog property. */
	public String getCatalogName() {
		return universe != null && universe.getFullFileName() != null ? universe.getFullFileName() : catalogName.get();
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse u) {
		universe = u;
	}

	/** A copy keeps the catalog the set is bound to (the universe is not a property). */
	public jet.controls.JetObject dup() {
		JetRptReportSet o = (JetRptReportSet) super.dup();
		o.universe = universe;
		return o;
	}

	/** Sets the file the report set is read from and saved to. */
	public void setPath(String path) {
		fullFileName = path;
	}

	/** Binds the report set to the catalog its data sets resolve their names in. */
	public void setBoundUniverse(JetUUniverse u) {
		setUniverse(u);
		if (u != null && u.getInstName() != null)
			catalogName.set(u.getInstName());
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String s) {
		fullFileName = s;
	}

	public Vector getReports() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptReport)
				v.addElement(children.elementAt(i));
		return v;
	}

	public JetRptReport getReport(String name) {
		Vector v = getReports();
		for (int i = 0; i < v.size(); i++)
			if (((JetRptReport) v.elementAt(i)).getInstName().equals(name))
				return (JetRptReport) v.elementAt(i);
		return null;
	}

	public String[] getAllReportsName() {
		Vector v = getReports();
		String[] s = new String[v.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = ((JetRptReport) v.elementAt(i)).getInstName();
		return s;
	}

	/** The reports whose status is opened (0). */
	public String[] getOpenedRptNames() {
		Vector v = getReports();
		Vector names = new Vector();
		for (int i = 0; i < v.size(); i++)
			if (((JetRptReport) v.elementAt(i)).getStatus() == 0)
				names.addElement(((JetRptReport) v.elementAt(i)).getInstName());
		String[] s = new String[names.size()];
		names.copyInto(s);
		return s;
	}

	public String getCurReportId() {
		String s = curReportId.get();
		if (isEmpty(s) && getReports().size() > 0)
			s = ((JetRptReport) getReports().elementAt(0)).getInstName();
		return s;
	}

	public void setCurReportId(String s) {
		curReportId.set(s);
	}

	public JetRptReport getCurReport() {
		return getReport(getCurReportId());
	}

	/** A report as one of its views: the report, with that view made its current one. */
	public JetRptReport getReportView(String rptName, String viewName) {
		JetRptReport r = getReport(rptName);
		if (r == null || r.getViewObject(viewName) == null)
			return null;
		r.setCurViewName(viewName);
		return r;
	}

	/** The folder of the data sets (made on first use). */
	public JetRptDataSets getDataSets() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptDataSets)
				return (JetRptDataSets) children.elementAt(i);
		JetRptDataSets ds = new JetRptDataSets();
		add(ds);
		return ds;
	}

	public void addDataSet(JetRptDataSet ds) {
		getDataSets().add(ds);
	}

	public JetRptDataSet getDataSet(String name) {
		Vector v = getDataSets().getChildren();
		for (int i = 0; i < v.size(); i++)
			if (name != null && name.equals(((JetRptDataSet) v.elementAt(i)).getInstName()))
				return (JetRptDataSet) v.elementAt(i);
		return null;
	}

	public DataSet[] getAllDataSet() {
		Vector v = getDataSets().getChildren();
		DataSet[] ds = new DataSet[v.size()];
		v.copyInto(ds);
		return ds;
	}

	public String[] getAllRptViewNames(String rptName) {
		JetRptReport r = getReport(rptName);
		return r == null ? null : r.getAllViewName();
	}

	public void removeReport(String name) {
		JetRptReport r = getReport(name);
		if (r != null)
			remove(r);
	}

	public void remomeDataSet(JetRptDataSet ds) {
		getDataSets().remove(ds);
	}

	/** The names of the data sets. */
	public String[] getDataSetIds() {
		Vector v = getDataSets().getChildren();
		String[] s = new String[v.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = ((JetRptDataSet) v.elementAt(i)).getInstName();
		return s;
	}

	/** The folder of the report set file (with its separator), or null. */
	public String getPath() {
		if (fullFileName == null)
			return null;
		java.io.File f = new java.io.File(fullFileName);
		return f.getParent() == null ? null : f.getParent() + java.io.File.separator;
	}

	/** Whether the report set file bundles its resources (a single file set); plain files do not. */
	public boolean isBoundled() {
		return false;
	}

	/** Called before the set is saved: gives unnamed objects names. */
	public void beforeSave() {
		createNamingSystem();
	}

	/** Called after the set was read: parent links and names. */
	public void afterInit() {
		JetObject.afterNewTree(this);
		createNamingSystem();
		afterInit = true;
	}

	public boolean isAfterInit() {
		return afterInit;
	}

	/** Drops what runs left on the reports. */
	public void clearMem() {
		Vector v = getReports();
		for (int i = 0; i < v.size(); i++)
			((JetRptReport) v.elementAt(i)).clearReport();
	}

	protected transient boolean afterInit;

	/** Counts one more user of this loaded report set; free drops one. */
	public synchronized void refer() {
		refCount++;
	}

	public synchronized void free() {
		if (refCount > 0)
			refCount--;
	}

	public void createNamingSystem() {
		createNamingSystem(true);
	}

	/** Gives unnamed objects unique instance names; with all, the reports are named too. */
	public void createNamingSystem(boolean all) {
		HashSet used = new HashSet();
		nameTree(this, used);
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Gives the unnamed objects of any template tree (a library component too) unique instance names. */
	public static void nameTree(JetObject root) {
		nameTree(root, new HashSet());
	}

	/** Names the unnamed objects of the whole tree the object stands in (from its outermost parent). */
	public static void nameTreeOf(JetObject o) {
		while (o.getParent() instanceof JetObject)
			o = (JetObject) o.getParent();
		nameTree(o);
	}

	static void nameTree(JetObject o, HashSet used) {
		collect(o, used);
		assign(o, used);
	}

	private static void collect(JetObject o, HashSet used) {
		if (!isEmpty(o.getInstName()))
			used.add(o.getInstName());
		Vector v = o.getChildren();
		for (int i = 0; i < v.size(); i++)
			collect((JetObject) v.elementAt(i), used);
	}

	private static void assign(JetObject o, HashSet used) {
		if (isEmpty(o.getInstName()) && o instanceof JetRptObject) {
			String prefix = ((JetRptObject) o).getInstancePrefix();
			int n = 1;
			while (used.contains(prefix + n))
				n++;
			o.setInstName(prefix + n);
			used.add(prefix + n);
		}
		Vector v = o.getChildren();
		for (int i = 0; i < v.size(); i++)
			assign((JetObject) v.elementAt(i), used);
	}
}
