package jet.rptservice.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.util.JFieldValueNLSManager;

/**
 * The engine of one report of a report set: makes and holds the engines of the report's views
 * and runs them, each in its own thread unless the set engine runs single-threaded.
 */
public class JRSReportEngine {
	private JetRptReport report;
	private JRptSetEngine rptSetEngine;
	private ReportCenter reportCenter;
	private boolean singleThread;
	private Hashtable viewEngines = new Hashtable();
	private Vector viewNames = new Vector();
	private Hashtable nlsManagers = new Hashtable();

	public JRSReportEngine(JetRptReport report, JRptSetEngine rptSetEngine) {
		this.report = report;
		this.rptSetEngine = rptSetEngine;
	}

	public JetRptReport getReport() {
		return report;
	}

	public JRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	public ReportCenter getReportCenter() {
		return reportCenter;
	}

	public void setReportCenter(ReportCenter center) {
		reportCenter = center;
	}

	public void setSingleThread(boolean b) {
		singleThread = b;
	}

	public boolean isSingleThread() {
		return singleThread;
	}

	/** Makes the engines of the given views that have none yet. */
	public synchronized void createViewEngine(JetRptReport report, String[] names) {
		this.report = report;
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i] == null || viewEngines.containsKey(names[i]))
				continue;
			JetRptReportSet rs = report.getReportset();
			JetRptReport view = rs == null ? null : rs.getReportView(reportCenter.getRptName(), names[i]);
			JetRptReport template = view == null ? report : view;
			JReportEngine engine = rptSetEngine instanceof JSubRptSetEngine ? new jet.rptengine.JSubReportEngine(this, template, names[i])
					: new JReportEngine(this, template, names[i]);
			viewEngines.put(names[i], engine);
			viewNames.addElement(names[i]);
		}
	}

	/** Makes view engines by status: 0 the current view, 1 the opened views, 2 every view. */
	public void createViewEngine(JetRptReport report, int rptStatus) {
		String[] names;
		switch (rptStatus) {
		case 0:
			names = new String[] { report.getCurViewName() };
			break;
		case 1:
			names = report.getOpenedViewNames();
			break;
		default:
			names = report.getAllViewName();
			break;
		}
		createViewEngine(report, names);
	}

	public JReportEngine getViewEngine(String viewName) {
		return viewName == null ? null : (JReportEngine) viewEngines.get(viewName);
	}

	/** The view engines, in the order they were made. */
	public Vector getViewEngines() {
		Vector v = new Vector();
		for (int i = 0; i < viewNames.size(); i++)
			v.addElement(viewEngines.get(viewNames.elementAt(i)));
		return v;
	}

	public String[] getViewNames() {
		return (String[]) viewNames.toArray(new String[viewNames.size()]);
	}

	public Vector getViewNameVector() {
		return (Vector) viewNames.clone();
	}

	/** The running threads of the view engines. */
	public Thread[] getThreads() {
		Vector v = new Vector();
		for (Enumeration e = viewEngines.elements(); e.hasMoreElements();) {
			Thread t = ((JReportEngine) e.nextElement()).getThread();
			if (t != null && t.isAlive())
				v.addElement(t);
		}
		return (Thread[]) v.toArray(new Thread[v.size()]);
	}

	/** Readies the views for a run; async is ignored by the stand-in layout, which analyzes nothing ahead. */
	public void preinitEngine(String[] names, boolean async) {
		preinitEngineAbsolute(names);
	}

	public void preinitEngineAbsolute(String[] names) {
		for (int i = 0; names != null && i < names.length; i++) {
			JReportEngine engine = getViewEngine(names[i]);
			if (engine != null)
				engine.preinit();
		}
	}

	/** Resets the views' run state, so the next run starts from the first record. */
	public void initRunEngine(String[] names, boolean async) {
		initRunEngineAbsolute(names);
	}

	public void initRunEngineAbsolute(String[] names) {
		for (int i = 0; names != null && i < names.length; i++) {
			JReportEngine engine = getViewEngine(names[i]);
			if (engine != null)
				engine.initRun();
		}
	}

	public void runReportView(String[] names) {
		runReportView(names, false);
	}

	/** Runs the views: in this thread when single-threaded, else each in a thread of its own. */
	public void runReportView(String[] names, boolean applyStyleNls) {
		for (int i = 0; names != null && i < names.length; i++) {
			JReportEngine engine = getViewEngine(names[i]);
			if (engine == null)
				continue;
			if (applyStyleNls)
				applyStyleNls(names[i], true);
			engine.start(!singleThread);
		}
	}

	/** Lays the view out again from the records it fetched. */
	public boolean layoutView(String viewName) {
		JReportEngine engine = getViewEngine(viewName);
		return engine != null && engine.layout();
	}

	/** Applies the run's language to the view's template before it is laid out. */
	public void applyStyleNls(String viewName, boolean b) {
		JReportEngine engine = getViewEngine(viewName);
		if (engine != null && b)
			nlsManagers.remove(viewName);
	}

	/** Applies the style NLS to the view anew; whether the view has a translator of the run's language. */
	public boolean applyStyleNls(String viewName) {
		applyStyleNls(viewName, true);
		return getViewEngine(viewName) != null && getNLSManager(viewName) != null;
	}

	/** The translator of the view's field values into the run's language, from the report's bundles. */
	public JFieldValueNLSManager getNLSManager(String viewName) {
		JFieldValueNLSManager m = (JFieldValueNLSManager) nlsManagers.get(viewName);
		if (m == null && report.getResourcePath() != null && rptSetEngine.getLocale() != null) {
			m = JFieldValueNLSManager.getFieldValueNLSManager(report.getResourcePath(), rptSetEngine.getLocale());
			if (m != null)
				nlsManagers.put(viewName, m);
		}
		return m;
	}

	public void stop(String viewName) {
		JReportEngine engine = getViewEngine(viewName);
		if (engine != null)
			engine.stop();
	}

	/** Drops the view's result so its next run lays it out anew. */
	public void clear(String viewName) {
		JReportEngine engine = getViewEngine(viewName);
		if (engine != null)
			engine.clear();
	}

	/** Closes the data the view's data containers hold. */
	public void closeRelatedDataInstance(String viewName, String[] containerNames) {
		JReportEngine engine = getViewEngine(viewName);
		if (engine != null && containerNames != null && containerNames.length > 0)
			engine.closeAllGroups();
	}

	public void clearMem(String viewName) {
		JReportEngine engine = getViewEngine(viewName);
		if (engine != null) {
			engine.stop();
			engine.clearMem();
		}
		nlsManagers.remove(viewName);
	}

	public void clearMem() {
		for (int i = 0; i < viewNames.size(); i++)
			clearMem((String) viewNames.elementAt(i));
	}

	/** The engine of the report's current view; null when it has none yet. */
	public JReportEngine getViewEngine() {
		return report == null ? null : getViewEngine(report.getCurViewName());
	}
}
