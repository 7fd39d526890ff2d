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
		// the view stays the main engine's: its center is the one the report center keeps
		if (main.getReportCenter() != null)
			main.getReportCenter().setReportViewCenter(main.getViewName(), main.getReportViewCenter());
		this.mainEngine = main;
		this.container = container;
		this.compEngine = true;
		this.singleThread = singleThread;
		setCommunicator(main.getCommunicator());
	}

	public JReportEngine getMainEngine() {
		return mainEngine;
	}

	/** A component engine's group trees are the main engine's: it lays out over the main view's records. */
	public jet.dataengine.api.Group getGroupTree(jet.report.JetRptDataContainer container, int index)
			throws jet.rptservice.api.exception.JRScheduleException, jet.JRStopEngineException {
		return compEngine && mainEngine != null ? mainEngine.getGroupTree(container, index)
				: super.getGroupTree(container, index);
	}

	/** A component engine's group trees are kept by the main engine. */
	public void dropGroupTrees(jet.report.JetRptDataContainer container) {
		if (compEngine && mainEngine != null)
			mainEngine.dropGroupTrees(container);
		else
			super.dropGroupTrees(container);
	}

	/** Whether the records' buffer of the engine's data container is registered with the communicator. */
	private boolean bufferRegistered;

	/**
	 * The group tree of the data container; on the first fetch its record buffer becomes this
	 * engine's buffer in the communicator (under the container's run-time name), which the
	 * container's creator reads and writes the laid out records to.
	 */
	public jet.dataengine.api.Group fetch(jet.report.JetRptDataContainer container, boolean cache, boolean wait,
			boolean forSelf) throws jet.JRStopEngineException, jet.rptservice.api.exception.JRScheduleException {
		jet.dataengine.api.Group root = super.fetch(container, cache, wait, forSelf);
		if (root != null && !bufferRegistered && communicator != null
				&& communicator.subIndex(container.runTimeInstName.get()) != -1) {
			communicator.setDbBuffer(root.getDbBuffer(), false, null, container, -1);
			bufferRegistered = true;
		}
		return root;
	}

	/**
	 * Laid out in its main report's communicator (by the sub report's creator), the engine only
	 * registers its records there, and runs in the caller's thread: its record buffer comes in
	 * order, before those of the engines of its objects.
	 */
	protected boolean laysOutOwnPages() {
		return communicator == null;
	}

	public void start() {
		start(communicator == null);
	}

	/** Whether this engine runs a data container of the main report (a component) rather than a sub report file. */
	public boolean isCompEngine() {
		return compEngine;
	}

	public jet.formula.FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setID(int id) {
		this.id = id;
	}

	public void setStart(long t) {
		start = t;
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

	public void setEncoding(String e) {
		encoding = e;
	}

	public void setUserName(String u) {
		userName = u;
	}

	public void setSecurityContext(jet.server.api.SecurityContext cxt) {
		secCxt = cxt;
	}

	// ---- set by the sub report's creator

	/** The sub report object this engine runs; null for a component engine. */
	private jet.report.JetRptSubReport rptSubReport;
	/** The link containers (JSubLinkContainer) that bind the sub report to its main report's record. */
	private java.util.ArrayList subLinkContainers;
	private boolean reRun;
	/** The most records each data set of the sub report fetches. */
	private int[] recMax;
	/** Field template -> Integer: the x of each field of a horizontally laid out section object. */
	private java.util.Hashtable fldToX;
	/** Section object -> its laid out result, kept when the result doesn't depend on the main record. */
	private final java.util.Hashtable dsSubRpts = new java.util.Hashtable();

	public void setMainEngine(JReportEngine main) {
		mainEngine = main;
	}

	/** The engine of the outermost report: the main engine's, up through the sub engines. */
	public JReportEngine getReportEngine() {
		JReportEngine e = mainEngine;
		while (e instanceof JSubReportEngine && ((JSubReportEngine) e).getMainEngine() != null && e != this)
			e = ((JSubReportEngine) e).getMainEngine();
		return e == null ? this : e;
	}

	public void setRptSubReport(jet.report.JetRptSubReport r) {
		rptSubReport = r;
	}

	public void setSubLinkContainers(java.util.ArrayList list) {
		subLinkContainers = list;
	}

	/**
	 * The records of a data container of the sub report that the main report's record links it to:
	 * each sub link of a link container that names the container (or one it is in) as a target
	 * keeps the records whose sub column meets its operator and the main record's value.
	 */
	protected java.util.Vector linkedRecords(jet.report.JetRptDataContainer container, String[] names, java.util.Vector recs) {
		java.util.Vector links = new java.util.Vector();
		for (int i = 0; subLinkContainers != null && i < subLinkContainers.size(); i++) {
			JSubLinkContainer c = (JSubLinkContainer) subLinkContainers.get(i);
			java.util.Vector targets = c.getContainer() instanceof jet.report.JetRptSubLinkContainer
					? ((jet.report.JetRptSubLinkContainer) c.getContainer()).targetCompInst.get() : null;
			for (Object o = container; targets != null && o instanceof jet.controls.JetObject; o = ((jet.controls.JetObject) o).getParent())
				if (targets.contains(((jet.controls.JetObject) o).getInstName())) {
					links.addAll(c.getSubLinks());
					break;
				}
		}
		if (links.isEmpty())
			return recs;
		java.util.Vector kept = new java.util.Vector();
		for (int r = 0; r < recs.size(); r++) {
			Object[] rec = (Object[]) recs.elementAt(r);
			boolean in = true;
			for (int l = 0; in && l < links.size(); l++) {
				Object[] link = (Object[]) links.elementAt(l);
				int col = -1;
				for (int i = 0; i < names.length; i++)
					if (names[i] != null && names[i].equalsIgnoreCase((String) link[0]))
						col = i;
				in = col < 0 || meets(rec[col], jet.util.DbValueComparer.getOperatorForName((String) link[1]), link[2]);
			}
			if (in)
				kept.addElement(rec);
		}
		return kept;
	}

	/** Runs the sub report with its parameter links' values. */
	public void run() {
		try {
			bindParameterLinks();
		} catch (jet.rptservice.api.exception.JRScheduleException e) {
			getRptSetEngine().ThreadException(Thread.currentThread(), e);
		}
		super.run();
	}

	/**
	 * Gives each parameter the sub report's parameter links name the main record's value (the
	 * parameters are read from the catalog first when the sub report's run has none yet); when a
	 * value changes, the view's data sets build and run their queries again.
	 */
	private void bindParameterLinks() throws jet.rptservice.api.exception.JRScheduleException {
		boolean changed = false;
		for (int i = 0; subLinkContainers != null && i < subLinkContainers.size(); i++) {
			java.util.List links = ((JSubLinkContainer) subLinkContainers.get(i)).getParamLinks();
			for (int l = 0; l < links.size(); l++) {
				jet.util.DbValueComparer c = (jet.util.DbValueComparer) links.get(l);
				if (getParameter(c.columnName) == null) {
					java.util.Vector views = new java.util.Vector();
					views.addElement(getViewName());
					getRptSetEngine().importParamValues(true, new String[] { getRptName() }, new java.util.Vector[] { views });
				}
				jet.formula.ParamDesc p = getParameter(c.columnName);
				if (p == null)
					continue;
				String old = String.valueOf(p.getValue());
				p.setValue(c.value, getLocale());
				changed |= !old.equals(String.valueOf(p.getValue()));
			}
		}
		java.util.Vector used = changed ? getReportViewCenter().getUsedDataSet() : new java.util.Vector();
		for (int i = 0; i < used.size(); i++) {
			jet.rptservice.engine.infocenter.DataSetCenter dsc = getRptSetEngine().getReportSetCenter()
					.getDataSetCenter((String) used.elementAt(i));
			if (dsc != null) {
				dsc.setNeedInitQuery(true);
				dsc.setNeedRefresh(true);
			}
		}
	}

	/** Whether v compares with the value as the operator (DbValueComparer's codes) asks; numbers and dates by value. */
	private static boolean meets(Object v, int operator, Object value) {
		if (v == null || value == null)
			return (v == value) == (operator == 0) && operator < 2;
		return jet.util.DbValueComparer.meets(jet.connect.DbValue.compareValues(v, value), operator);
	}

	/** True when the sub report is linked to its main report's record, so its results differ by record. */
	public boolean hasSubLink() {
		return (subLinkContainers != null && !subLinkContainers.isEmpty()) || getLinkContainer() != null;
	}

	public void setReRun(boolean b) {
		reRun = b;
	}

	public boolean isReRun() {
		return reRun || super.isReRun();
	}

	public void setRecMax(int[] max) {
		recMax = max;
	}

	public void setFldToX(java.util.Hashtable h) {
		fldToX = h;
	}

	public jet.datastream.DSSubReport getDSSubRpt(jet.report.JetRptSectionObject obj) {
		return obj == null ? null : (jet.datastream.DSSubReport) dsSubRpts.get(obj);
	}

	public void setDSSubRpt(jet.report.JetRptSectionObject obj, jet.datastream.DSSubReport result) {
		if (obj == null)
			return;
		if (result == null)
			dsSubRpts.remove(obj);
		else
			dsSubRpts.put(obj, result);
	}

	/** The error listeners of the sub report's run (the main report's, handed on by its creator). */
	private final java.util.Vector errorListeners = new java.util.Vector();
	/** Data container -> the formula queue of the formulas placed in it. */
	private final java.util.Hashtable containerQueues = new java.util.Hashtable();

	public void addListener(jet.util.EngineErrorListener l) {
		if (l != null && !errorListeners.contains(l))
			errorListeners.addElement(l);
	}

	/** The formula queue of a data container of the sub report; made empty on first use. */
	public jet.formula.FormulaQueue getFormulaQueue(jet.report.JetRptDataContainer container) {
		if (container == null)
			return getFormulaQueue();
		jet.formula.FormulaQueue q = (jet.formula.FormulaQueue) containerQueues.get(container);
		if (q == null) {
			q = new jet.formula.FormulaQueue();
			containerQueues.put(container, q);
		}
		return q;
	}

	/** "NAME#subIndex" -> the value (DbValue) the sub report returns under that name for that run. */
	private final java.util.Hashtable returnValues = new java.util.Hashtable();

	/** The value the sub report returned under the name (upper case) in its run of the index; null for none. */
	public jet.connect.DbValue getReturnValue(String name, int subIndex) {
		return name == null ? null : (jet.connect.DbValue) returnValues.get(name.toUpperCase() + '#' + subIndex);
	}

	/**
	 * Points the sub engine's links at the main report's record: the main engine is the one the
	 * record is from, and the record becomes the one the links read their values from.
	 */
	public void refreshSubLink(JReportEngine main, jet.dataengine.api.dbbuffer.JRecord mainRecord) {
		if (main != null && main != this)
			mainEngine = main;
		linkRecord = mainRecord;
	}

	/** The main report's record the links read their values from; null before refreshSubLink. */
	private jet.dataengine.api.dbbuffer.JRecord linkRecord;

	/** Releases the group a container of the sub report iterated: it is no longer the current one. */
	public void freeGroupResource(jet.report.JetRptDataContainer container, jet.dataengine.api.Group group) {
		if (group != null && getCurrentGroup() == group)
			setCurrentGroup(null);
	}

	/**
	 * Whether the sub report keeps its fetched data for the next records of the main report (set
	 * from the template's cache flag, and always when the main view is rerun).
	 */
	private boolean cache;

	public void setCache(boolean b) {
		cache = b;
	}
}
