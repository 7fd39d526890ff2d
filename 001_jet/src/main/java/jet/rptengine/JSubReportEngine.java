package jet.rptengine;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.JRSReportEngine;

/**
 * The engine of a sub report's view, laid out inside the view of its parent report.
 */
public class JSubReportEngine extends JReportEngine {

	public JSubReportEngine(JRSReportEngine rptEngine, JetRptReport report, String viewName) {
		super(rptEngine, report, viewName);
	}

	/** The engine of the view this sub engine lays out in, and the container a component engine runs for. */
	private JReportEngine mainEngine;
	private jet.report.JetRptDataContainer container;
	private boolean compEngine;
	private int id;
	private long start;
	private java.util.Locale locale;
	private java.util.TimeZone timeZone;
	private String encoding;
	private String userName;
	private jet.formula.FormulaQueue formulaQueue = new jet.formula.FormulaQueue();

	/** The engine of a sub report loaded from its own file, run on the catalog of the main view. */
	public JSubReportEngine(jet.universe.JetUUniverse universe, jet.report.JetRptReportPanel report, JCommunicator comm, boolean singleThread) {
		super(universe, (JetRptReport) report, comm, singleThread);
	}

	/** A component engine: it runs the data container of the main engine's report in that engine's view. */
	public JSubReportEngine(JReportEngine main, jet.report.JetRptDataContainer container, boolean singleThread) {
		super(main.getRSReportEngine(), main.getReport(), main.getViewName());
		this.mainEngine = main;
		this.container = container;
		this.compEngine = true;
		this.singleThread = singleThread;
		setCommunicator(main.getCommunicator());
	}

	public JReportEngine getMainEngine() {
		return mainEngine;
	}

	/** Whether this engine runs a data container of the main report (a component) rather than a sub report file. */
	public boolean isCompEngine() {
		return compEngine;
	}

	public jet.report.JetRptDataContainer getDataContainer() {
		return container;
	}

	public jet.formula.FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public void setStart(long t) {
		start = t;
	}

	public long getStart() {
		return start;
	}

	public void setLocale(java.util.Locale l) {
		locale = l;
	}

	/** The locale set for the sub engine, else the view's. */
	public java.util.Locale getLocale() {
		return locale != null ? locale : super.getLocale();
	}

	public void setTimeZone(java.util.TimeZone tz) {
		timeZone = tz;
	}

	public java.util.TimeZone getTimeZone() {
		return timeZone;
	}

	public void setEncoding(String e) {
		encoding = e;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setUserName(String u) {
		userName = u;
	}

	public String getUserName() {
		return userName;
	}

	public void setSecurityContext(jet.server.api.SecurityContext cxt) {
		secCxt = cxt;
	}
}
