package jet.rptengine;

import java.awt.Rectangle;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.formula.JavaFormula;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.security.PageACL;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The engine of one report view.
 * STAND-IN for the product's page layout engine: it runs the view's data set through the report
 * set engine (the data service runs the data set's SQL over JDBC) and lays the records out as
 * pages of fields, one line a record in the order of the body's group tree, each group's header
 * panels a line before its records (a line of column names heads each page), as many lines as
 * fit the page height. The body's section objects, sub reports, crosstabs and charts follow, laid
 * out by their creators, each page part on a page of its own; the template's other objects are not
 * laid out.
 */
public class JReportEngine implements Runnable {
	/** The page the stand-in lays out, in engine units: letter, half-inch margins; lines of 20 and columns of 120 screen pixels. */
	static final int PAGE_WIDTH = guitools.toolkit.Unit.convertInchToUnit(8.5), PAGE_HEIGHT = guitools.toolkit.Unit.convertInchToUnit(11), MARGIN = guitools.toolkit.Unit.convertInchToUnit(0.5);
	static final int LINE_HEIGHT = guitools.toolkit.Unit.convertPixelToUnit(20, 96), COLUMN_WIDTH = guitools.toolkit.Unit.convertPixelToUnit(120, 96);

	private JRSReportEngine rptEngine;
	private JetRptReport report;
	private String viewName;
	private ReportViewCenter viewCenter;
	/** The page buffer of the view; the layout creators and the engines of linked reports use it. */
	public JCommunicator communicator;

	private Vector pages = new Vector();
	private Vector records = new Vector();
	private String[] columnNames = new String[0];
	private Thread thread;
	private int priority = Thread.NORM_PRIORITY;
	private volatile boolean stopping;
	private volatile boolean finished;
	private boolean error;
	private Exception lastError;
	private Vector refreshListeners = new Vector();
	private boolean reRun;
	private boolean linkedRpt;
	private boolean paramsForLinkRptView;
	private jet.rptservice.pub.MasterDetailInfo detailInfo;
	private JSubLinkContainer linkContainer;

	/** The catalog, threading, DHTML mode and security context the view runs with, from its set engine. */
	public JetUUniverse universe;
	public boolean singleThread;
	public boolean isDHTML;
	public jet.server.api.SecurityContext secCxt;

	public JReportEngine(JRSReportEngine rptEngine, JetRptReport report, String viewName) {
		this.rptEngine = rptEngine;
		this.report = report;
		this.viewName = viewName;
		this.viewCenter = new ReportViewCenter(rptEngine.getReportCenter(), viewName, this, report);
		JRptSetEngine setEngine = rptEngine.getRptSetEngine();
		universe = setEngine.getUniverse();
		singleThread = rptEngine.isSingleThread();
		isDHTML = setEngine.isDhtmlInteract();
		secCxt = setEngine.getSecurityContext();
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public jet.rptservice.engine.infocenter.ReportSetCenter getReportSetCenter() {
		return getRptSetEngine().getReportSetCenter();
	}

	public String getRptSetName() {
		return getReportSetCenter().getRptSetName();
	}

	public String getRptName() {
		return getReportCenter().getRptName();
	}

	public String getRptViewName() {
		return viewName;
	}

	/** The folder of the view's report set (with its separator); "" when the set has no file. */
	public String getRptPath() {
		String p = getRptSetEngine().getReportSet() == null ? null : getRptSetEngine().getReportSet().getPath();
		return p == null ? "" : p;
	}

	public java.util.Locale getLocale() {
		return getRptSetEngine().getLocale();
	}

	public jet.report.JetRptSystemVariable getSystemVariable() {
		return getRptSetEngine().getSysVariable();
	}

	/** The parameters of the view's report (ParamDesc). */
	public Vector getParameters() {
		return getRptSetEngine().getParameters(getRptName());
	}

	/** The parameter of this name the run holds; null when none. */
	public jet.formula.ParamDesc getParameter(String name) {
		java.util.Hashtable buff = getRptSetEngine().getParamsBuffer();
		for (java.util.Enumeration e = buff == null ? null : buff.elements(); e != null && e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof jet.formula.ParamDesc && ((jet.formula.ParamDesc) o).getName() != null
					&& ((jet.formula.ParamDesc) o).getName().equalsIgnoreCase(name))
				return (jet.formula.ParamDesc) o;
		}
		return null;
	}

	public jet.dataservice.api.JDataService getDataService() {
		return getRptSetEngine().getDataService();
	}

	/** The conditions a sub or linked report view takes from the record it was opened from. */
	public void setLinkContainer(JSubLinkContainer c) {
		linkContainer = c;
	}

	public JSubLinkContainer getLinkContainer() {
		return linkContainer;
	}

	/** The master record a detail report view shows the details of. */
	public void setDetailInfo(jet.rptservice.pub.MasterDetailInfo info) {
		detailInfo = info;
	}

	public boolean isError() {
		return error;
	}

	/** Whether the finished run fetched no record. */
	public boolean isNoRecord() {
		return finished && records.isEmpty();
	}

	/** Whether the view is run again after a finished run. */
	public boolean isReRun() {
		return reRun;
	}

	/** Marks the view as the target of a report link, run with the parameters the link gives. */
	public void setLinkedRpt(boolean b) {
		linkedRpt = b;
	}

	public void setParamsForLinkRptView(boolean b) {
		paramsForLinkRptView = b;
	}

	public JetRptReport getReport() {
		return report;
	}

	public String getViewName() {
		return viewName;
	}

	public JRSReportEngine getRSReportEngine() {
		return rptEngine;
	}

	public ReportCenter getReportCenter() {
		return rptEngine.getReportCenter();
	}

	public ReportViewCenter getReportViewCenter() {
		return viewCenter;
	}

	public JRptSetEngine getRptSetEngine() {
		return rptEngine.getRptSetEngine();
	}

	/** The page buffer the view's result is read through. */
	public Communicator getCommunicator() {
		return communicator;
	}

	public void setCommunicator(Communicator comm) {
		communicator = (JCommunicator) comm;
	}

	/** The laid out pages (DSPage), first page first. */
	public Vector getPages() {
		return pages;
	}

	/** The fetched records, each an Object[] of column values. */
	public Vector getRecords() {
		return records;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	// ---- running

	/** Readies the view: the data sets it uses build their queries on the next run. */
	public void preinit() {
		Vector used = viewCenter.getUsedDataSet();
		for (int i = 0; i < used.size(); i++) {
			DataSetCenter dsc = getRptSetEngine().getReportSetCenter().getDataSetCenter((String) used.elementAt(i));
			if (dsc != null && dsc.getRawDataId() == null)
				dsc.setNeedInitQuery(true);
		}
	}

	/** Forgets the last run's result; till it starts again, the view runs no thread. */
	public synchronized void initRun() {
		reRun = finished;
		thread = null;
		groupTrees = new java.util.Hashtable();
		pages = new Vector();
		records = new Vector();
		finished = false;
		stopping = false;
		error = false;
		lastError = null;
	}

	/** Runs the view, in a thread of its own when async; a view that lays out its own pages has its communicator from the start. */
	public void start(boolean async) {
		initRun();
		if (laysOutOwnPages())
			communicator = newCommunicator();
		if (!async) {
			run();
			return;
		}
		thread = new Thread(this, "JReportEngine-" + viewName);
		thread.setPriority(priority);
		thread.start();
	}

	public Thread getThread() {
		return thread;
	}

	public void run() {
		try {
			String dsName = ReportViewCenterAccess.dataSetName(report);
			if (dsName != null) {
				JRptSetEngine setEngine = getRptSetEngine();
				DataSetCenter dsc = setEngine.getReportSetCenter().getDataSetCenter(dsName);
				// the data set learns the fields the view maps before it is run
				if (dsc != null && !dsc.hasDbFieldOrPass1Formula())
					dsc.refresh(viewCenter);
				setEngine.runDataSet(dsName, false);
				if (dsc != null && dsc.getRawDataId() != null && !stopping)
					fetch(setEngine.getDataService().getDataResult(dsc.getRawDataId().intValue()));
			}
			if (!laysOutOwnPages())
				registerRecords(communicator);
			else if (!stopping && layout())
				handPagesOn();
			else if (stopping)
				handNoPagesOn();
		} catch (Exception e) {
			error = true;
			lastError = e;
			for (int i = 0; i < refreshListeners.size(); i++)
				((EngineRefreshListener) refreshListeners.elementAt(i)).fault(e);
			getRptSetEngine().ThreadException(Thread.currentThread(), e);
		} finally {
			synchronized (this) {
				finished = true;
				notifyAll();
			}
		}
	}

	/** The columns of the fetched records, as the result's record model describes them. */
	private jet.connect.DbColDesc[] columnDescs = new jet.connect.DbColDesc[0];

	private void fetch(ResultSet rs) throws java.sql.SQLException {
		if (rs == null)
			return;
		ResultSetMetaData md = rs.getMetaData();
		String[] names = new String[md.getColumnCount()];
		jet.connect.DbColDesc[] descs = new jet.connect.DbColDesc[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = md.getColumnLabel(i + 1);
			descs[i] = new jet.connect.DbColDesc(names[i], md.getColumnType(i + 1), md.getPrecision(i + 1),
					md.getScale(i + 1), md.isNullable(i + 1));
		}
		columnDescs = descs;
		Vector recs = rows(rs, names.length, this);
		synchronized (this) {
			columnNames = names;
			records = recs;
		}
	}

	/** The rows of a result set, each an array of its columns' values; till the run, if any, is stopped. */
	public static Vector rows(ResultSet rs, int columns, JReportEngine run) throws java.sql.SQLException {
		Vector recs = new Vector();
		while ((run == null || !run.stopping) && rs.next()) {
			Object[] rec = new Object[columns];
			for (int i = 0; i < columns; i++)
				rec[i] = rs.getObject(i + 1);
			recs.addElement(rec);
		}
		return recs;
	}

	/**
	 * Lays the fetched records out as pages: a heading line, then a line a record, the records of the
	 * body's group tree in its order (go-to cut, browse and drill filters, browse sorts applied), each
	 * group's header panels as a line before its records.
	 */
	public synchronized boolean layout() {
		Vector lines = new Vector();
		try {
			jet.dataengine.api.Group tree = getGroupTree(report.getRptBody(), 0);
			addGroupLines(tree, tree.getDbBuffer().createRecord(), lines);
		} catch (jet.JRStopEngineException e) {
			return false;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Vector result = new Vector();
		int linesPerPage = (PAGE_HEIGHT - 2 * MARGIN) / LINE_HEIGHT - 1;
		int n = lines.size();
		int pageCount = Math.max(1, (n + linesPerPage - 1) / linesPerPage);
		// the fields' templates: a label for the column names, the DB field of each column in the body's panels (else the label)
		jet.report.JRObjectTemplate[] labels = new jet.report.JRObjectTemplate[columnNames.length], fields = new jet.report.JRObjectTemplate[columnNames.length];
		java.util.Arrays.fill(labels, new jet.report.JetRptTextField());
		for (int c = 0; c < columnNames.length; c++)
			if ((fields[c] = dbField(report.getRptBody(), columnNames[c])) == null)
				fields[c] = labels[c];
		for (int p = 0; p < pageCount && !stopping; p++) {
			DSPage page = new DSPage(null, p + 1);
			page.setPageArea(new Rectangle(0, 0, PAGE_WIDTH, PAGE_HEIGHT));
			page.setPrintableArea(new Rectangle(MARGIN, MARGIN, PAGE_WIDTH - 2 * MARGIN, PAGE_HEIGHT - 2 * MARGIN));
			// the lines stand in one section over the page, as the exports read them
			jet.datastream.DSSection section = new jet.datastream.DSSection();
			section.setTemplate(new jet.report.JetRptSection());
			section.setBounds(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
			page.add(section);
			addLine(section, 0, columnNames, labels);
			for (int r = 0; r < linesPerPage && p * linesPerPage + r < n; r++)
				if (lines.elementAt(p * linesPerPage + r) instanceof jet.datastream.DSSection) {
					// a group header line: its own section at the line's place
					jet.datastream.DSSection header = (jet.datastream.DSSection) lines.elementAt(p * linesPerPage + r);
					header.setBounds(0, (r + 1) * LINE_HEIGHT, PAGE_WIDTH, MARGIN + LINE_HEIGHT);
					page.add(header);
				} else
					addLine(section, r + 1, (Object[]) lines.elementAt(p * linesPerPage + r), fields);
			page.setLastPage(p == pageCount - 1);
			result.addElement(page);
		}
		for (int i = 0; i < refreshListeners.size(); i++)
			for (int p = 0; p < result.size(); p++)
				((EngineRefreshListener) refreshListeners.elementAt(i)).refresh(p + 1);
		pages = result;
		return !stopping;
	}

	/**
	 * Hands the laid out pages and the fetched records to the view's communicator: the records
	 * become its record buffer (which starts the page stream), each page is broken in, and the
	 * communicator is finished.
	 */
	private void handPagesOn() throws Exception {
		JCommunicator comm = communicator;
		registerRecords(comm);
		// without a page panel the stream takes the letter page the pages are laid out on
		jet.datastream.DataStream ds = (jet.datastream.DataStream) comm.getMainDataStream();
		if (ds.getPageArea().isEmpty()) {
			ds.setPageArea(new Rectangle(0, 0, PAGE_WIDTH, PAGE_HEIGHT));
			ds.setPrintableArea(new Rectangle(MARGIN, MARGIN, PAGE_WIDTH - 2 * MARGIN, PAGE_HEIGHT - 2 * MARGIN));
		}
		layoutObjects();
		for (int p = 0; p < pages.size(); p++)
			comm.breakPage((DSPage) pages.elementAt(p));
		comm.finish();
	}

	/**
	 * Lays out the section objects, sub reports, crosstabs and charts of the report body through
	 * their creators, at the body's first record, then the sub reports, section objects and charts of
	 * the body's detail panels at each record, after the record lines: each of their results (a page
	 * part) on a page of its own.
	 * The errors the creators note are logged.
	 */
	private void layoutObjects() throws Exception {
		jet.report.JetRptReportBody body = report.getRptBody();
		Vector objs = new Vector();
		for (int i = 0; body != null && i < body.getChildren().size(); i++)
			if (body.getChildren().elementAt(i) instanceof jet.report.JetRptSectionObject
					|| body.getChildren().elementAt(i) instanceof jet.report.JetRptSubReport
					|| body.getChildren().elementAt(i) instanceof jet.report.JetRptCTCrossTab
					|| body.getChildren().elementAt(i) instanceof jet.report.chart.JetRptChartPlatform)
				objs.addElement(body.getChildren().elementAt(i));
		// the record each object is laid out at: the first page line for the body's, each line in turn
		// for the sub reports, section objects and charts of its detail panels
		Vector at = new Vector();
		int[] lines = body == null ? new int[0] : getGroupTree(body, 0).allRecords();
		for (int i = 0; i < objs.size(); i++)
			at.addElement(Integer.valueOf(lines.length > 0 ? lines[0] : 1));
		for (int r = 0; r < lines.length; r++)
			for (int i = 0; i < body.getChildren().size(); i++)
				if (body.getChildren().elementAt(i) instanceof jet.report.JetRptDetailPanel) {
					Vector in = ((jet.report.JetRptDetailPanel) body.getChildren().elementAt(i)).getChildren();
					for (int j = 0; j < in.size(); j++)
						if (in.elementAt(j) instanceof jet.report.JetRptSubReport || in.elementAt(j) instanceof jet.report.JetRptSectionObject
								|| in.elementAt(j) instanceof jet.report.chart.JetRptChartPlatform) {
							objs.addElement(in.elementAt(j));
							at.addElement(Integer.valueOf(lines[r]));
						}
				}
		if (objs.isEmpty())
			return;
		jet.rptengine.creator.ReportBodyCreator bodyCreator = new jet.rptengine.creator.ReportBodyCreator() {
		};
		bodyCreator.setReport(report);
		jet.rptengine.creator.ExecuteEnv env = new jet.rptengine.creator.ExecuteEnv(this);
		env.setReportCreator(bodyCreator);
		env.setRptListener(new jet.util.EngineErrorListener() {
			public void noteError(Thread thread, Throwable error, int level, String info) {
				if (com.mirevo.util.JRLog.isError(2))
					com.mirevo.util.JRLog.error(2, info, error);
			}
		});
		jet.rptengine.layoutManager.BasicFlowLayoutManager lm = new jet.rptengine.layoutManager.BasicFlowLayoutManager();
		lm.setMainEngine(this);
		lm.currentResult = new jet.datastream.DSBody();
		lm.currentResult.setTemplate(body);
		lm.setAvailableSpace(MARGIN, MARGIN, PAGE_WIDTH - 2 * MARGIN, PAGE_HEIGHT - 2 * MARGIN);
		jet.dataengine.api.Group tree = getGroupTree(body, 0);
		jet.dataengine.api.dbbuffer.JRecord first = tree.getDbBuffer().createRecord();
		if (!records.isEmpty()) {
			first.setPosition(1);
			tree.getDbBuffer().fetch(first);
		}
		lm.setGroupTree(tree);
		lm.setCurrentRecord(first);
		for (int i = 0; i < objs.size() && !stopping; i++) {
			int pos = ((Integer) at.elementAt(i)).intValue();
			if (!records.isEmpty() && first.getPosition() != pos) {
				first = tree.getDbBuffer().createRecord();
				first.setPosition(pos);
				tree.getDbBuffer().fetch(first);
				lm.setCurrentRecord(first);
			}
			Vector parts = bodyCreator.layoutObject((jet.report.JRObjectTemplate) objs.elementAt(i), lm, env);
			for (int p = 0; p < parts.size(); p++) {
				DSPage page = new DSPage(null, pages.size() + 1);
				page.setPageArea(new Rectangle(0, 0, PAGE_WIDTH, PAGE_HEIGHT));
				page.setPrintableArea(new Rectangle(MARGIN, MARGIN, PAGE_WIDTH - 2 * MARGIN, PAGE_HEIGHT - 2 * MARGIN));
				jet.datastream.JRVisiableResult part = (jet.datastream.JRVisiableResult) parts.elementAt(p);
				part.setX(MARGIN);
				part.setY(MARGIN);
				page.add(part);
				((DSPage) pages.lastElement()).setLastPage(false);
				page.setLastPage(true);
				pages.addElement(page);
			}
		}
	}

	/** Registers the fetched records as the engine's record buffer in the communicator. */
	private void registerRecords(JCommunicator comm) throws Exception {
		jet.dataengine.api.dbbuffer.JDbBufferCursor cursor = recordBuffer();
		comm.setDbBuffer(cursor, linkedRpt);
		// the communicator may keep its own copy of the buffer: the laid out records are copied in
		jet.dataengine.api.dbbuffer.JDbBufferCursor kept = comm.getDbBuffer(comm.getEngineIndex(this));
		if (kept != cursor && kept instanceof jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor) {
			jet.dataengine.api.dbbuffer.JRecord r = cursor.createRecord();
			cursor.setPosition(0);
			while (cursor.next()) {
				r.setPosition(cursor.getPosition());
				cursor.fetch(r);
				((jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor) kept).addRecord(r);
			}
		}
	}

	/** The fetched records as a record buffer, its cursor at the start. */
	private jet.dataengine.api.dbbuffer.JDbBufferCursor recordBuffer() throws Exception {
		jet.dataengine.api.dbbuffer.JRecordModel model = new jet.dataengine.api.dbbuffer.JRecordModel(columnDescs);
		jet.dataengine8.dbbuffer.DbBufferDataImpl buffer = new jet.dataengine8.dbbuffer.DbBufferDataImpl(model, 0, 0);
		for (int r = 0; r < records.size(); r++) {
			Object[] rec = (Object[]) records.elementAt(r);
			jet.connect.DbValue[] cells = new jet.connect.DbValue[columnDescs.length];
			for (int c = 0; c < cells.length; c++) {
				cells[c] = jet.connect.DbValue.makeDbValue(columnDescs[c]);
				if (rec[c] == null)
					cells[c].setNull();
				else
					cells[c].setObject(rec[c]);
			}
			buffer.addRecord(new jet.dataengine.api.dbbuffer.JRecord(model, cells, null));
		}
		buffer.finish();
		return buffer.createCursor();
	}

	/**
	 * Whether the run lays its pages out in a communicator of its own; a sub report's engine laid
	 * out in its main report's communicator only registers its records there.
	 */
	protected boolean laysOutOwnPages() {
		return true;
	}

	/** A communicator of this view with the set engine's locale, encoding and time zone. */
	private JCommunicator newCommunicator() {
		JCommunicator comm = new JCommunicator();
		comm.setStreamEngine(new StreamEngine(this));
		comm.addReportEngine(this);
		comm.locale = getLocale();
		// an engine set up without an encoding writes UTF-8, as the exporters do for a communicator without one
		comm.encoding = getRptSetEngine().getEncoding() == null ? "UTF-8" : getRptSetEngine().getEncoding();
		comm.timeZone = getRptSetEngine().getTimeZone();
		return comm;
	}

	/** A stopped run finishes its communicator without pages. */
	private void handNoPagesOn() {
		communicator.initDataStream(null, null);
		communicator.finish();
	}

	/**
	 * Adds the group's lines: a section of each header panel of its group panel holding the group's
	 * value (the report level has none), then the lines of its sub groups, or a line a record.
	 */
	private void addGroupLines(jet.dataengine.api.Group g, jet.dataengine.api.dbbuffer.JRecord rec, Vector lines) throws Exception {
		jet.report.JetRptGroupPanel panel = g.getParent() == null ? null : groupPanelOf(report.getRptBody(), g.getGroupByName());
		for (int i = 0; panel != null && i < panel.getChildren().size(); i++)
			if (panel.getChildren().elementAt(i) instanceof jet.report.JetRptGroupHeaderPanel) {
				jet.report.JetRptGroupHeaderPanel h = (jet.report.JetRptGroupHeaderPanel) panel.getChildren().elementAt(i);
				jet.report.JRObjectTemplate t = dbField(h, g.getGroupByName());
				jet.datastream.DSSection header = new jet.datastream.DSSection();
				header.setTemplate(h);
				addLine(header, 0, new Object[] { g.getGroupValue() == null ? null : g.getGroupValue().getObject() },
						new jet.report.JRObjectTemplate[] { t != null ? t : new jet.report.JetRptTextField() });
				lines.addElement(header);
			}
		Vector subs = g.getAvailSubgroups();
		for (int i = 0; subs != null && i < subs.size(); i++)
			addGroupLines((jet.dataengine.api.Group) subs.elementAt(i), rec, lines);
		int[] at = subs == null || subs.isEmpty() ? g.allRecords() : new int[0];
		for (int i = 0; i < at.length; i++) {
			rec.setPosition(at[i]);
			g.getDbBuffer().fetch(rec);
			Object[] line = new Object[columnNames.length];
			for (int c = 0; c < line.length; c++)
				line[c] = rec.getCell(columnNames[c]).getObject();
			lines.addElement(line);
		}
	}

	private static void addLine(jet.datastream.DSSection section, int line, Object[] values, jet.report.JRObjectTemplate[] templates) {
		for (int c = 0; c < values.length; c++) {
			DSField f = new DSField();
			f.setTemplate(templates[c]);
			f.setText(values[c] == null ? "" : values[c].toString());
			f.setBounds(MARGIN + c * COLUMN_WIDTH, MARGIN + line * LINE_HEIGHT, COLUMN_WIDTH, LINE_HEIGHT);
			section.add(f);
		}
	}

	/** The DB field of the container (or of its panels) that shows the column, or null. */
	private static jet.report.JetRptDBField dbField(jet.report.JetRptContainer container, String column) {
		for (int i = 0; container != null && i < container.getChildren().size(); i++) {
			Object o = container.getChildren().elementAt(i);
			if (o instanceof jet.report.JetRptDBField && column.equalsIgnoreCase(((jet.report.JetRptDBField) o).getColumnName(null)))
				return (jet.report.JetRptDBField) o;
			jet.report.JetRptDBField f = o instanceof jet.report.JetRptSection ? dbField((jet.report.JetRptSection) o, column) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	public synchronized void waitFinished() {
		while (thread != null && !finished) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public boolean isEngineFinished() {
		return finished || thread == null;
	}

	public boolean hasRunSuccess() {
		return finished && !error && !stopping;
	}

	public void setErrorFlag() {
		error = true;
	}

	public void setThreadPriority(int p) {
		priority = p;
		if (thread != null && thread.isAlive())
			thread.setPriority(p);
	}

	public void stop() {
		stopping = true;
	}

	/** Stops the laying out; the fetched records stay. */
	public void stopLayoutOnly() {
		stopping = true;
	}

	/** Orders and groups the records: the stand-in does so in each container's group tree (getGroupTree). */
	public void sortAndGroup() {
	}

	/** Frees the groups of records the view built. */
	public synchronized void closeAllGroups() {
		groupTrees = new java.util.Hashtable();
		records = new Vector();
	}

	public synchronized void clearMem() {
		groupTrees = new java.util.Hashtable();
		pages = new Vector();
		records = new Vector();
	}

	/** What the finished run read and laid out. */
	public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
		return new ReportViewRuntimeInfo(records.size(), pages.size());
	}

	/** Runs the caller's hook before the view runs; true without one. */
	public boolean beforeRun(jet.util.EngineExecuter executer) throws Exception {
		return executer == null || executer.beforeRun(this);
	}

	/** Runs the caller's hook once the view's parameters are initialized; true without one. */
	public boolean afterInitParameter(jet.util.EngineExecuter executer) throws Exception {
		return executer == null || executer.afterInitParameter(this);
	}

	/** Fills in what the view's run read and laid out. */
	public void getReportEngineInfo(jet.util.ReportEngineInfo info) {
		info.setViewName(viewName);
		info.setRecordCount(records.size());
		info.setPageCount(pages.size());
		info.setFinished(isEngineFinished());
	}

	/** The SQL of the catalog query the view's data set runs. */
	public String getOneSqlStatement() throws jet.JRStopEngineException {
		String dsName = ReportViewCenterAccess.dataSetName(report);
		DataSetCenter dsc = dsName == null ? null : getRptSetEngine().getReportSetCenter().getDataSetCenter(dsName);
		JetUUniverse u = getRptSetEngine().getUniverse();
		if (dsc == null || u == null)
			return null;
		Object q = u.getQueriableByResourceName(dsc.getDataSet().getDataSourceName(), dsc.getDataSet().getQueryName());
		return q instanceof JetUQuery ? ((JetUQuery) q).getSQL() : null;
	}

	/** The computed-field formula the view runs on a data source; the stand-in computes none. */
	public JavaFormula getCFJavaFormula(String dataSource) {
		return null;
	}

	/** The formula of a layer the view computes on the fly over a query; the stand-in computes none. */
	public JavaFormula getFlyJavaFormula(String dataSource, String query, String layerName) {
		return null;
	}

	/** Tells the listener of each page laid out anew, and of the error that stops the run. */
	public void addRefreshListener(EngineRefreshListener l) {
		if (!refreshListeners.contains(l))
			refreshListeners.addElement(l);
	}

	/** The parameter form of this instance name; the stand-in lays out no parameter form. */
	public ParameterFormEnv getParameterFormEnv(String instName) {
		return null;
	}

	/** The page level security of the view; none without a security setting. */
	public PageACL getPageACL() {
		return null;
	}

	public boolean hasSecurity() {
		return getPageACL() != null;
	}

	public boolean isDHTML() {
		// a sub report's engine has no set engine of its own: it keeps the flag it was given
		return rptEngine == null ? isDHTML : getRptSetEngine().isDhtmlInteract();
	}

	// ---- what the design service asks of the view engine

	/** The keyword the view is registered under in its parent view; null for a main view. */
	public String getEngineKeyWord() {
		return viewCenter.getEngineKeyWord();
	}

	/**
	 * Drops the view's laid out pages, fetched records and group trees; the next run lays it out
	 * anew. The state of the run (finished, stopped) stays.
	 */
	public synchronized void clear() {
		groupTrees = new java.util.Hashtable();
		pages = new Vector();
		records = new Vector();
	}

	/** Forgets the parameter forms cached for these parameters; the stand-in lays out and caches none. */
	public void removeParamFormCatch(Vector paramNames) {
	}

	/**
	 * The ids (Integer) the data service gave the current queries of the container: the raw data
	 * of the data set it lays out, which is the one query the stand-in runs for it.
	 */
	public java.util.List getCurQueryIds(jet.report.JetRptDataContainer container) {
		java.util.List ids = new Vector();
		jet.reportset.JetRptDataSet ds = container == null ? null : container.getDataSet();
		DataSetCenter dsc = ds == null ? null : getRptSetEngine().getReportSetCenter().getDataSetCenter(ds.getName());
		if (dsc != null && dsc.getRawDataId() != null)
			ids.add(dsc.getRawDataId());
		return ids;
	}

	/** The stream engine that lays out the pages a communicator asks for; null while none does. */
	public StreamEngine streamEngine;

	/**
	 * Closes the group queries of the data container (its original ones when ori, else its current
	 * ones). The stand-in keeps no group queries: the view's data sets fetch again on the next run.
	 */
	public void closeQuerysForSelf(String containerName, boolean ori) throws jet.rptservice.api.exception.JRScheduleException {
		Object dc = containerName == null ? null : report.nameToObject(containerName);
		jet.reportset.JetRptDataSet ds = dc instanceof jet.report.JetRptDataContainer ? ((jet.report.JetRptDataContainer) dc).getDataSet() : null;
		DataSetCenter dsc = ds == null ? null : getRptSetEngine().getReportSetCenter().getDataSetCenter(ds.getName());
		if (dsc != null)
			dsc.setNeedRefresh(true);
	}

	/** The engine runs the changed template from now on (the design actions edit a copy of the view). */
	public synchronized void updateRptTemplateAbso(JetRptReport template) {
		if (template != null)
			report = template;
	}

	/**
	 * Tells the engine which data containers an action changed; it gives back the relations it
	 * keeps. The stand-in keeps no laid out state per container, so each relation stays as given.
	 */
	public jet.rptservice.util.ActionRelationInfo[] doActionInfo(jet.rptservice.util.ActionRelationInfo[] relations)
			throws jet.JRStopEngineException {
		if (stopping)
			throw new jet.JRStopEngineException();
		return relations;
	}

	/** Readies the view for a run on its current template; with reset, its data sets fetch again. */
	public void preinitEngine(boolean reset) throws jet.exception.EngingPreinitException {
		if (reset) {
			Vector used = viewCenter.getUsedDataSet();
			for (int i = 0; used != null && i < used.size(); i++) {
				DataSetCenter dsc = getRptSetEngine().getReportSetCenter().getDataSetCenter((String) used.elementAt(i));
				if (dsc != null) {
					dsc.setNeedInitQuery(true);
					dsc.setNeedRefresh(true);
				}
			}
		}
		preinit();
	}

	/** The group trees built so far, by container and group tree index (kept till the next run). */
	private java.util.Hashtable groupTrees = new java.util.Hashtable();

	/**
	 * The group tree of a data container's layout: the records the view's run fetched, grouped by
	 * the group engine (DataBuffer) by the container's group-by columns (those of its group panels,
	 * outermost first, that name a fetched column; case is ignored), each group sorted by its value.
	 * Without such a column the tree is the report level alone. Fails when the container is null
	 * or the records can't be grouped.
	 */
	public jet.dataengine.api.Group getGroupTree(jet.report.JetRptDataContainer container, int index)
			throws jet.rptservice.api.exception.JRScheduleException, jet.JRStopEngineException {
		return getGroupTree(container, index, null);
	}

	/** As above, the values chosen in the filter control except left out of the filter. */
	private jet.dataengine.api.Group getGroupTree(jet.report.JetRptDataContainer container, int index,
			jet.report.JetRptFilterControl except) throws jet.rptservice.api.exception.JRScheduleException, jet.JRStopEngineException {
		if (stopping)
			throw new jet.JRStopEngineException();
		if (container == null || index < 0)
			throw new jet.rptservice.api.exception.JRScheduleException(0,
					new Object[] { container == null ? null : container.getInstName(), Integer.valueOf(index) }, null);
		java.util.List key = java.util.Arrays.asList(new Object[] { container, Integer.valueOf(index), except });
		jet.dataengine.api.Group tree = (jet.dataengine.api.Group) groupTrees.get(key);
		if (tree != null)
			return tree;
		// the records of the run (waited for when it runs in a thread of its own)
		if (thread != null && thread != Thread.currentThread()) {
			waitFinished();
			if (!finished)
				throw new jet.JRStopEngineException();
		}
		String[] names;
		jet.connect.DbColDesc[] descs;
		Vector recs;
		synchronized (this) {
			names = columnNames;
			descs = columnDescs;
			recs = new Vector(records);
		}
		try {
			// a container on a data set other than the view's: that data set's rows
			String dsName = container.getDataSet() == null ? null : container.getDataSet().getName();
			if (dsName != null && rptEngine != null && !dsName.equals(ReportViewCenterAccess.dataSetName(report))) {
				JRptSetEngine setEngine = getRptSetEngine();
				DataSetCenter dsc = setEngine.getReportSetCenter().getDataSetCenter(dsName);
				if (dsc != null && dsc.getRawDataId() == null) {
					// as in run(): the data set learns the fields the view maps before it is run
					if (!dsc.hasDbFieldOrPass1Formula())
						dsc.refresh(viewCenter);
					setEngine.runDataSet(dsName, false);
				}
				if (dsc != null && dsc.getRawDataId() != null) {
					ResultSet src = setEngine.getDataService().getDataResult(dsc.getRawDataId().intValue());
					ResultSetMetaData md = src.getMetaData();
					names = new String[md.getColumnCount()];
					descs = new jet.connect.DbColDesc[names.length];
					for (int i = 0; i < names.length; i++) {
						names[i] = md.getColumnLabel(i + 1);
						descs[i] = new jet.connect.DbColDesc(names[i], md.getColumnType(i + 1), md.getPrecision(i + 1),
								md.getScale(i + 1), md.isNullable(i + 1));
					}
					recs = rows(src, names.length, this);
				}
			}
			// the records as a result set (H2's in-memory one) for the group engine's relation pool
			org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
			jet.dataengine8.core.queryengine.transform.AttributeContainer columns = new jet.dataengine8.core.queryengine.transform.AttributeContainer();
			jet.connect.DbColDesc[] modelCols = new jet.connect.DbColDesc[names.length + 1];
			modelCols[0] = new jet.connect.DbColDesc("REC", java.sql.Types.INTEGER, 10, 0);
			for (int i = 0; i < names.length; i++) {
				int type = descs.length > i ? descs[i].getSqlType() : java.sql.Types.VARCHAR;
				int prec = descs.length > i ? descs[i].getPrecision() : 0;
				int scale = descs.length > i ? descs[i].getScale() : 0;
				rs.addColumn(names[i], type, prec, scale);
				com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField f = new com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField(names[i]);
				f.setDataType(type);
				f.setPrecision(prec);
				f.setScale(scale);
				columns.add(f);
				modelCols[i + 1] = new jet.connect.DbColDesc(names[i], type, prec, scale);
			}
			recs = goToRecords(container, names, recs);
			recs = linkedRecords(container, names, recs);
			recs = sortedRecords(container, names, recs);
			for (int r = 0; r < recs.size(); r++)
				rs.addRow((Object[]) recs.elementAt(r));
			com.mirevo.dataservice.relational.swap.Relation4ResultSetPool pool = new com.mirevo.dataservice.relational.swap.Relation4ResultSetPool(
					rs, null, null, columns, new com.mirevo.dataservice.relational.RelationOption(),
					new jet.connect.DbValue[0], false, null);
			pool.fetchData();

			// the levels: the report level, then one a group-by column, the last a leaf
			Vector levels = groupByLevels(container, names);
			Vector cols = new Vector();
			for (int g = 0; g < levels.size(); g++)
				cols.add(modelCols[((Integer) levels.elementAt(g)).intValue() + 1]);
			// without a group-by column the report level holds the records itself: a leaf
			jet.dataengine.groupengine.GroupModel root = cols.isEmpty() ? new jet.dataengine.groupengine.LeafGroupModel(null)
					: new jet.dataengine.groupengine.GroupModel(null);
			jet.dataengine.groupengine.GroupModel last = root;
			for (int g = 0; g < cols.size(); g++) {
				jet.connect.DbColDesc c = (jet.connect.DbColDesc) cols.elementAt(g);
				jet.dataengine.groupengine.GroupModel m = g == cols.size() - 1
						? new jet.dataengine.groupengine.LeafGroupModel(c) : new jet.dataengine.groupengine.GroupModel(c);
				m.setModelCreater(groupPanelOf(container, c.getColName()));
				last.setChildModel(m);
				last = m;
			}
			root.setRecordModelInfo(new jet.dataengine.api.dbbuffer.RecordModelInfo(modelCols));
			jet.dataengine8.query.GroupQuery query = new jet.dataengine8.query.GroupQuery(getQueryId(container), root,
					new jet.dataengine.api.query.GroupQueryOption());
			query.setFormulaQueue(getFormulaQueue(container));
			query.setJavaFormula(getJavaFormula(container));
			query.setDhtmlFilter(viewFilterOf(container));
			query.setOnScreenFilter(onScreenFilterOf(container, names, except));
			jet.dataengine.groupengine.DataBuffer buffer = new jet.dataengine.groupengine.DataBuffer(query, null,
					new jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation(pool, false, new jet.connect.DbValue[0]),
					pool.getMetaData());
			buffer.start(container.getInstName());
			tree = buffer.getRoot();
			sortGroups(tree);
		} catch (jet.JRStopEngineException e) {
			throw e;
		} catch (Exception e) {
			throw new jet.rptservice.api.exception.JRScheduleException(e);
		}
		groupTrees.put(key, tree);
		return tree;
	}

	/** The sub report objects (JetRptSubReport) of the view's template, in document order. */
	public Vector getRptSubReports() {
		return new Vector(jet.reportLogic.objectLogic.ObjectLogicFactory.getReportLogic().getAllSubReport(report));
	}

	/** The engine that lays out this sub report inside the view; fails when none was made for it. */
	public JSubReportEngine getSubReportEngine(jet.report.JetRptSubReport subReport)
			throws jet.rptservice.exception.JRSubReportMissedException {
		jet.rptservice.engine.infocenter.SubReportInfo root = viewCenter.getSubRptInfo();
		if (root != null) {
			jet.rptservice.util.PreOrderIterator it = new jet.rptservice.util.PreOrderIterator(root);
			while (it.hasNext()) {
				jet.rptservice.engine.infocenter.SubReportInfo info = (jet.rptservice.engine.infocenter.SubReportInfo) it.next();
				if (info.getSubReport() == subReport && info.getSubRptViewEngine() != null)
					return info.getSubRptViewEngine();
			}
		}
		throw new jet.rptservice.exception.JRSubReportMissedException(0,
				new Object[] { subReport == null ? null : subReport.getInstName() }, null);
	}

	/**
	 * The names of the filter controls to clear when fcFrom changes: the other controls with a
	 * selection that filter the same data container, or every container when either applies to all.
	 */
	public java.util.List getShouldClearFCs(jet.report.JetRptFilterControl fcFrom, java.util.List shouldClearFcs)
			throws jet.dataengine.api.expression.ConditionException, jet.dataengine.api.DSException,
			jet.rptservice.api.exception.JRScheduleException {
		java.util.List names = new Vector();
		jet.report.JetRptDataContainer dc = jet.rptservice.util.ReportTools.getDataContainer(fcFrom, false);
		collectFilterControls(report, fcFrom, dc, names);
		return names;
	}

	private static void collectFilterControls(jet.controls.JetObject in, jet.report.JetRptFilterControl from,
			jet.report.JetRptDataContainer dc, java.util.List names) {
		Vector c = in.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (o instanceof jet.report.JetRptFilterControl && o != from) {
				jet.report.JetRptFilterControl fc = (jet.report.JetRptFilterControl) o;
				String[] sel = fc.getCurrentSelects();
				boolean shared = from.isApplyToAllDataContainer() || fc.isApplyToAllDataContainer()
						|| jet.rptservice.util.ReportTools.getDataContainer(fc, false) == dc;
				if (shared && sel != null && sel.length > 0 && !names.contains(fc.getInstName()))
					names.add(fc.getInstName());
			}
			if (o instanceof jet.controls.JetObject)
				collectFilterControls((jet.controls.JetObject) o, from, dc, names);
		}
	}

	/** Reads the data set name of a view without making ReportViewCenter's helper public. */
	private static class ReportViewCenterAccess {
		static String dataSetName(JetRptReport rpt) {
			jet.reportset.JetRptDataSet ds = rpt.getRptBody() == null ? null : rpt.getRptBody().getDataSet();
			if (ds == null)
				ds = rpt.getDataSet();
			return ds == null ? null : ds.getName();
		}
	}

	// ---- members the communicator and the layout call

	/** The runner of queries the caller hands in (shared by the sub engines), and what fetches support. */
	private Object externalQueryRunner;
	private Object fetchSupportInfo;
	/** Summary values by object, filled by the layout: the fields' and the charts'. */
	private java.util.Hashtable fldSummaryInfo = new java.util.Hashtable();
	private java.util.Hashtable chartSummaryInfo = new java.util.Hashtable();
	/** Run-time value lists by key (the current values of iterations). */
	private java.util.Hashtable currValues = new java.util.Hashtable();

	/** A sub report's engine: it runs on the given catalog inside another view, with no set engine of its own. */
	protected JReportEngine(JetUUniverse universe, JetRptReport report, Communicator comm, boolean singleThread) {
		this.universe = universe;
		this.report = report;
		this.communicator = (JCommunicator) comm;
		this.singleThread = singleThread;
	}

	/** Starts the run in its own thread. */
	public void start() {
		start(true);
	}

	public Object getExternalQueryRunner() {
		return externalQueryRunner;
	}

	public void setExternalQueryRunner(Object runner) {
		externalQueryRunner = runner;
	}

	public Object getFetchSupportInfo() {
		return fetchSupportInfo;
	}

	public void setFetchSupportInfo(Object info) {
		fetchSupportInfo = info;
	}

	public java.util.Hashtable getFldSummaryInfo() {
		return fldSummaryInfo;
	}

	public java.util.Hashtable getChartSummaryInfo() {
		return chartSummaryInfo;
	}

	public java.util.List getCurrValue(String key) {
		return (java.util.List) currValues.get(key);
	}

	/**
	 * Whether a group query can be run for the data container: when it has data to group, of its
	 * own data set or inherited from the container it is in.
	 */
	public boolean canGetGroupQuery(jet.report.JetRptDataContainer container) {
		return container.getDataSet() != null;
	}

	/** The filter controls of the report, in tree order. */
	public java.util.List getAllFilterControl() {
		Vector v = new Vector();
		jet.util.TreeIterater it = new jet.util.TreeIterater(report, false, true);
		Object o;
		while ((o = it.next()) != null)
			if (o instanceof jet.report.JetRptFilterControl)
				v.addElement(o);
		return v;
	}

	/**
	 * The value list of a filter control's column: the distinct values of the column in the records
	 * of the control's data container as its group tree holds them (go-to, browse and drill filters
	 * and the other filter controls' values applied; the control's own choice cuts no value), ascending,
	 * in a buffer of that one column (the value list tool's). A null value is listed only with all.
	 */
	public jet.dataengine.api.dbbuffer.JDbBufferData getValueList(jet.report.JetRptFilterControl control, String column, boolean all) throws Exception {
		jet.dataengine.api.Group tree = getGroupTree(jet.rptservice.util.ReportTools.getDataContainer(control, false), 0, control);
		jet.dataengine.api.dbbuffer.JDbBufferCursor cursor = tree.getDbBuffer();
		jet.dataengine.api.dbbuffer.JRecord rec = cursor.createRecord();
		jet.dataengine8.dbbuffer.DbBufferDataImpl records = new jet.dataengine8.dbbuffer.DbBufferDataImpl(rec.getRecordModel(), 0, 0);
		int[] at = tree.allRecords();
		for (int i = 0; i < at.length; i++) {
			rec.setPosition(at[i]);
			cursor.fetch(rec);
			records.addRecord(rec);
		}
		return jet.dataengine8.core.ValueListTool.getValueList(records.getRd(), column, all);
	}

	/** Sets the values of the report's parameters of the same names (a linked report's run). */
	public void initParamsWithValues(java.util.Hashtable values, java.util.Locale locale) {
		Vector params = getParameters();
		for (int i = 0; params != null && i < params.size(); i++) {
			jet.formula.ParamDesc p = (jet.formula.ParamDesc) params.elementAt(i);
			Object v = values.get(p.getName());
			if (v instanceof jet.connect.DbValue)
				p.setValue((jet.connect.DbValue) v, locale);
			else if (v != null)
				p.setValue(v.toString(), locale);
		}
	}

	/** Takes the values of the given parameters (ParamDesc) for the report's parameters of the same names. */
	public void initParamsWithDesc(Vector descs, java.util.Locale locale) {
		java.util.Hashtable values = new java.util.Hashtable();
		for (int i = 0; descs != null && i < descs.size(); i++) {
			jet.formula.ParamDesc p = (jet.formula.ParamDesc) descs.elementAt(i);
			if (p.getName() != null && p.getValue() != null)
				values.put(p.getName(), p.getValue());
		}
		initParamsWithValues(values, locale);
	}

	/** One sub report parameter info holding those of the given views (null entries skipped). */
	public static jet.reportLogic.objectInfo.SubRptParamInfo mergeSubRptParamInfos(java.util.List infos) {
		return jet.reportLogic.objectInfo.SubRptParamInfo.merge(infos);
	}

	/** The master record and link this engine runs a detail report for; null for a report run on its own. */
	private jet.rptservice.pub.JDetailContainer detailContainer;

	public void setDetailContainer(jet.rptservice.pub.JDetailContainer container) {
		detailContainer = container;
	}

	/** Prepares the engine for a run, keeping the data sets' queries (preinitEngine(false)). */
	public void preinitEngine() throws jet.exception.EngingPreinitException {
		preinitEngine(false);
	}

	// ---- the group and record the layout is at (set by the creators)

	/** The group the layout of the engine's current data container iterates; null for none. */
	private jet.dataengine.api.Group currentGroup;
	/** The record the layout is at; null before the first. */
	private jet.dataengine.api.dbbuffer.JRecord currentRecord;

	public jet.dataengine.api.Group getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(jet.dataengine.api.Group group) {
		currentGroup = group;
	}

	public jet.dataengine.api.dbbuffer.JRecord getCurrentRecord() {
		return currentRecord;
	}

	public void setCurrentRecord(jet.dataengine.api.dbbuffer.JRecord record) {
		currentRecord = record;
	}

	/**
	 * The mapping names the data container's data set fetches: its data set's name first, then
	 * the names of its group-by columns in the template, outermost first.
	 */
	public Vector prepareMappingFlds(jet.report.JetRptDataContainer container) throws jet.rptservice.api.exception.JRScheduleException {
		if (container == null || container.getDataSet() == null)
			throw new jet.rptservice.api.exception.JRScheduleException(new IllegalArgumentException("no data set"));
		Vector flds = new Vector();
		flds.add(container.getDataSet().getName());
		collectGroupBy(container, flds);
		return flds;
	}

	/**
	 * The conditions the viewer put on the container's records: its browse filter (kept on the view
	 * center) and the filter its drills left, AND-ed; null when neither.
	 */
	private jet.dataengine.api.expression.IExpression viewFilterOf(jet.report.JetRptDataContainer container)
			throws jet.dataengine.api.expression.ConditionException {
		jet.dataengine.api.expression.IExpression browse = viewCenter == null ? null : viewCenter.getBrowseFilter(container.getInstName());
		jet.dataengine.api.expression.IExpression drill = jet.reportLogic.objectLogic.ObjectLogicFactory.getDataContainerLogic()
				.getDrillIExpression(container);
		if (browse == null || drill == null)
			return browse != null ? browse : drill;
		return jet.dataengine.api.expression.ExpressionToolKit.buildAndExpression(browse, drill);
	}

	/**
	 * The filter of the container's records by the values chosen in the filter controls that apply
	 * to it (kept on the view center), those whose column is one of names, but except; null when none has one.
	 */
	private jet.dataengine.api.expression.IExpression onScreenFilterOf(jet.report.JetRptDataContainer container, String[] names,
			jet.report.JetRptFilterControl except)
			throws jet.dataengine.api.expression.ConditionException {
		java.util.Set columns = new java.util.TreeSet(String.CASE_INSENSITIVE_ORDER);
		columns.addAll(java.util.Arrays.asList(names));
		Vector controls = new Vector();
		java.util.List all = getAllFilterControl();
		for (int i = 0; viewCenter != null && i < all.size(); i++) {
			jet.report.JetRptFilterControl fc = (jet.report.JetRptFilterControl) all.get(i);
			Object column = fc.runtimeColumnName.getObject();
			if (fc != except && column != null && columns.contains(column) && jet.reportLogic.objectLogic.ObjectLogicFactory
					.getControlObjectLogic().getOnScreenFilterAppliedTo(fc, report, true).contains(container))
				controls.addElement(fc);
		}
		return jet.rptengine.util.OnScreenFilterTool.buildOnScreenFilterExpression2(universe, report, viewCenter, controls, container);
	}

	/**
	 * The records in the order of the container's browse sort (kept on the view center), else of
	 * the sort the template gives the container (its sort container, which a saved browse sort
	 * becomes): by its columns in turn, each ascending or descending; as fetched without one.
	 */
	private Vector sortedRecords(jet.report.JetRptDataContainer container, String[] names, Vector recs) {
		jet.report.JetRptSortContainer sort = viewCenter == null ? null : viewCenter.getBrowseSortContainer(container.getInstName());
		for (int i = 0; sort == null && container.getChildren() != null && i < container.getChildren().size(); i++)
			if (container.getChildren().elementAt(i) instanceof jet.report.JetRptSortContainer)
				sort = (jet.report.JetRptSortContainer) container.getChildren().elementAt(i);
		if (sort == null || sort.size() == 0)
			return recs;
		final int[] at = new int[sort.size()];
		final boolean[] asc = new boolean[at.length];
		for (int k = 0; k < at.length; k++) {
			jet.report.JetRptSort s = (jet.report.JetRptSort) sort.elementAt(k);
			at[k] = -1;
			for (int i = 0; i < names.length; i++)
				if (names[i] != null && names[i].equalsIgnoreCase(s.getColumn()))
					at[k] = i;
			asc[k] = s.isAsc();
		}
		Vector sorted = new Vector(recs);
		java.util.Collections.sort(sorted, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				for (int k = 0; k < at.length; k++) {
					Object x = at[k] < 0 ? null : ((Object[]) a)[at[k]];
					Object y = at[k] < 0 ? null : ((Object[]) b)[at[k]];
					int c = jet.connect.DbValue.compareValues(x, y);
					if (c != 0)
						return asc[k] ? c : -c;
				}
				return 0;
			}
		});
		return sorted;
	}

	/**
	 * Orders the groups a group panel makes by the panel's browse sort (op 83, kept on the view
	 * center under the panel's name): by the value of its first column in each group's first
	 * record, ascending or descending. The groups of other panels keep their order.
	 */
	private void sortGroups(jet.dataengine.api.Group group) {
		Vector subs = group.getSubgroups();
		if (subs == null || subs.isEmpty())
			return;
		for (int i = 0; i < subs.size(); i++)
			sortGroups((jet.dataengine.api.Group) subs.elementAt(i));
		Object panel = ((jet.dataengine.api.Group) subs.elementAt(0)).getGroupModel().getModelCreater();
		jet.report.JetRptSortContainer sort = viewCenter == null || !(panel instanceof jet.report.JetRptGroupPanel) ? null
				: viewCenter.getBrowseSortContainer(((jet.report.JetRptGroupPanel) panel).getInstName());
		if (sort == null || sort.size() == 0)
			return;
		final jet.report.JetRptSort by = (jet.report.JetRptSort) sort.elementAt(0);
		final java.util.Hashtable keys = new java.util.Hashtable();
		for (int i = 0; i < subs.size(); i++) {
			Object first = subs.elementAt(i);
			while (first instanceof jet.dataengine.api.Group)
				first = ((jet.dataengine.api.Group) first).peekOut(0);
			jet.connect.DbValue v = first instanceof jet.dataengine.api.dbbuffer.JRecord
					? ((jet.dataengine.api.dbbuffer.JRecord) first).getCell(by.getColumn()) : null;
			if (v != null && !v.isNull())
				keys.put(subs.elementAt(i), v.clone());
		}
		java.util.Collections.sort(subs, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				jet.connect.DbValue x = (jet.connect.DbValue) keys.get(a), y = (jet.connect.DbValue) keys.get(b);
				int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
				return by.isAsc() ? c : -c;
			}
		});
	}

	/** The records of the container that the record this view is linked from leaves: here all (see JSubReportEngine). */
	protected Vector linkedRecords(jet.report.JetRptDataContainer container, String[] names, Vector recs) {
		return recs;
	}

	/**
	 * The records the container's go-to (on the view center) leaves: those whose group-by value at
	 * each group level of its path (1 the outermost) is the value chosen there; all of them at the
	 * top (-1, no value) or without a go-to.
	 */
	private Vector goToRecords(jet.report.JetRptDataContainer container, String[] names, Vector recs) {
		return goToRecords(viewCenter == null || viewCenter.getGotoInfoCenter() == null ? null
				: viewCenter.getGotoInfoCenter().getGoToInfo(container.getInstName()), container, names, recs);
	}

	/** The records (of columns names) of the container that the go-to leaves, as above. */
	public static Vector goToRecords(jet.rptservice.engine.infocenter.GoToInfo go, jet.report.JetRptDataContainer container,
			String[] names, Vector recs) {
		if (go == null || go.getGroupIndexes() == null || go.getGroupValues() == null)
			return recs;
		Vector levels = groupByLevels(container, names);
		int[] idx = go.getGroupIndexes();
		jet.connect.DbValue[] values = go.getGroupValues();
		Vector kept = new Vector();
		for (int r = 0; r < recs.size(); r++) {
			Object[] rec = (Object[]) recs.elementAt(r);
			boolean in = true;
			for (int k = 0; in && k < idx.length && k < values.length; k++) {
				if (idx[k] < 1 || idx[k] > levels.size() || values[k] == null)
					continue;
				Object v = rec[((Integer) levels.elementAt(idx[k] - 1)).intValue()];
				in = v != null && v.toString().equals(values[k].toString());
			}
			if (in)
				kept.add(rec);
		}
		return kept;
	}

	/** The group panel in the container that groups by the column (case ignored), or null. */
	private static jet.report.JetRptGroupPanel groupPanelOf(Object o, String column) {
		if (o instanceof jet.report.JetRptGroupPanel && column != null
				&& column.equalsIgnoreCase(((jet.report.JetRptGroupPanel) o).groupBy.get()))
			return (jet.report.JetRptGroupPanel) o;
		Vector ch = o instanceof jet.controls.JetContainable ? ((jet.controls.JetContainable) o).getChildren() : null;
		for (int i = 0; ch != null && i < ch.size(); i++) {
			jet.report.JetRptGroupPanel p = groupPanelOf(ch.elementAt(i), column);
			if (p != null)
				return p;
		}
		return null;
	}

	/** The group levels of the container: the indexes in names (case ignored) of its group-by columns, outermost first, each once. */
	private static Vector groupByLevels(jet.report.JetRptDataContainer container, String[] names) {
		Vector groupBy = new Vector();
		collectGroupBy(container, groupBy);
		Vector levels = new Vector();
		for (int g = 0; g < groupBy.size(); g++)
			for (int i = 0; i < names.length; i++)
				if (names[i] != null && names[i].equalsIgnoreCase((String) groupBy.elementAt(g)) && !levels.contains(Integer.valueOf(i)))
					levels.add(Integer.valueOf(i));
		return levels;
	}

	private static void collectGroupBy(Object o, Vector names) {
		if (o instanceof jet.report.JetRptGroupPanel) {
			String g = ((jet.report.JetRptGroupPanel) o).groupBy.get();
			if (g != null && !names.contains(g))
				names.add(g);
		}
		// a chart groups its records by its series, then by its category
		if (o instanceof jet.report.chart.JetRptChartPlatform) {
			jet.report.chart.JetRptChartPlatform chart = (jet.report.chart.JetRptChartPlatform) o;
			Vector by = new Vector();
			if (chart.runtimeSeries.get() != null)
				by.addAll(chart.runtimeSeries.get());
			if (chart.runtimeCategory.get() != null)
				by.addAll(chart.runtimeCategory.get());
			for (int i = 0; i < by.size(); i++)
				if (by.elementAt(i) != null && !names.contains(by.elementAt(i)))
					names.add(by.elementAt(i));
		}
		if (o instanceof jet.controls.JetContainable) {
			Vector ch = ((jet.controls.JetContainable) o).getChildren();
			for (int i = 0; ch != null && i < ch.size(); i++)
				collectGroupBy(ch.elementAt(i), names);
		}
	}

	/** Readies the raw data query of the data set the mapping names start with: it fetches on the next run. */
	public void prepareRawDataQueryInfo(Vector mappingFlds) throws jet.rptservice.api.exception.JRScheduleException, jet.JRStopEngineException {
		if (stopping)
			throw new jet.JRStopEngineException();
		if (mappingFlds == null || mappingFlds.isEmpty())
			return;
		DataSetCenter dsc = getRptSetEngine().getReportSetCenter().getDataSetCenter((String) mappingFlds.elementAt(0));
		if (dsc != null) {
			dsc.setNeedInitQuery(true);
			dsc.setNeedRefresh(true);
		}
	}

	/** The group query the data service runs for the container's group tree of that index, or null. */
	public jet.dataengine.api.query.JGroupQuery getGroupQuery(jet.report.JetRptDataContainer container, int groupTreeIndex) {
		java.util.List ids = getCurQueryIds(container);
		if (groupTreeIndex < 0 || groupTreeIndex >= ids.size())
			return null;
		jet.dataengine.api.query.JQuery q = getDataService().getQuery(((Integer) ids.get(groupTreeIndex)).intValue());
		return q instanceof jet.dataengine.api.query.JGroupQuery ? (jet.dataengine.api.query.JGroupQuery) q : null;
	}

	/**
	 * Whether the break name (upper case) is a group-by column of a group that holds the object in
	 * the template.
	 */
	public boolean checkBreakNameValidationInTemplate(jet.report.JetRptObject obj, String breakName) {
		if (breakName == null)
			return false;
		Object o = obj;
		while (o instanceof jet.controls.JetObject) {
			if (o instanceof jet.report.JetRptGroupPanel) {
				String g = ((jet.report.JetRptGroupPanel) o).groupBy.get();
				if (g != null && g.toUpperCase().equals(breakName))
					return true;
			}
			o = ((jet.controls.JetObject) o).getParent();
		}
		return false;
	}

	/**
	 * Goes on with the run after a filter control changed: the data sets of the view fetch again
	 * and the containers' records are grouped anew, under the control's new selection.
	 */
	public void continueRunForFilterControl(String filterControlInstName) throws jet.JRStopEngineException {
		if (stopping)
			throw new jet.JRStopEngineException();
		groupTrees = new java.util.Hashtable();
		Vector used = viewCenter.getUsedDataSet();
		for (int i = 0; used != null && i < used.size(); i++) {
			DataSetCenter dsc = getRptSetEngine().getReportSetCenter().getDataSetCenter((String) used.elementAt(i));
			if (dsc != null)
				dsc.setNeedRefresh(true);
		}
	}

	/** The business views the data sets of the named container and the containers in it use directly. */
	public java.util.List getDirectlyUsedBlNames(String containerName) {
		java.util.List names = new Vector();
		Object o = containerName == null ? null : report.nameToObject(containerName);
		collectBlNames(o, names);
		return names;
	}

	private static void collectBlNames(Object o, java.util.List names) {
		if (o instanceof jet.report.JetRptDataContainer) {
			jet.reportset.JetRptDataSet ds = ((jet.report.JetRptDataContainer) o).getDataSet();
			String bl = ds == null ? null : ds.getBlName();
			if (bl != null && bl.length() > 0 && !names.contains(bl))
				names.add(bl);
		}
		if (o instanceof jet.controls.JetContainable) {
			Vector ch = ((jet.controls.JetContainable) o).getChildren();
			for (int i = 0; ch != null && i < ch.size(); i++)
				collectBlNames(ch.elementAt(i), names);
		}
	}

	/** The recycler of result objects the layout creators take their DS objects from. */
	private DSObjectRecycler recycler;

	public DSObjectRecycler getRecycler() {
		if (recycler == null)
			recycler = new DSObjectRecycler();
		return recycler;
	}

	/** Whether the view is rerun to be saved again (a rerun whose result is written back). */
	private boolean reRunSave;

	public boolean isReRunSave() {
		return reRunSave;
	}

	/** The engines by number: each engine gets the next number when it is made (traces name it). */
	private static int nextId;
	public final int id = nextEngineId();

	private static synchronized int nextEngineId() {
		return nextId++;
	}

	/**
	 * The group tree of a data container's records for the layout (cache: keep the fetched data for
	 * the next use): its first group tree, as getGroupTree builds it.
	 */
	public jet.dataengine.api.Group fetch(jet.report.JetRptDataContainer container, boolean cache, boolean wait,
			boolean forSelf) throws jet.JRStopEngineException, jet.rptservice.api.exception.JRScheduleException {
		if (container != null && container.getParent() instanceof jet.report.JetRptSection)
			dropGroupTrees(container);
		return getGroupTree(container, 0);
	}

	/** Forgets the group trees of a container: one in a section is fetched anew in each section it is laid out in. */
	public synchronized void dropGroupTrees(jet.report.JetRptDataContainer container) {
		for (java.util.Iterator it = groupTrees.keySet().iterator(); it.hasNext();)
			if (((java.util.List) it.next()).get(0) == container)
				it.remove();
	}

	/** The ids of the queries of data containers, given in the order they are first asked for. */
	private java.util.Hashtable queryIds = new java.util.Hashtable();
	/** How many results each query id gave so far. */
	private java.util.Hashtable queryResults = new java.util.Hashtable();

	public synchronized int getQueryId(jet.report.JetRptDataContainer container) {
		Integer id = (Integer) queryIds.get(container);
		if (id == null)
			queryIds.put(container, id = Integer.valueOf(queryIds.size()));
		return id.intValue();
	}

	/** The index of the next result of query qId (0 for its first result): each call counts one. */
	public synchronized int getQueryIndex(jet.report.JetRptDataContainer container, int qId) {
		Integer n = (Integer) queryResults.get(Integer.valueOf(qId));
		int index = n == null ? 0 : n.intValue();
		queryResults.put(Integer.valueOf(qId), Integer.valueOf(index + 1));
		return index;
	}

	/**
	 * Column level security of a data container: whether it applies, the denied fields and whether
	 * all are denied. The stand-in runs with no security context, so none applies.
	 */
	public boolean getDoCLS(jet.report.JetRptDataContainer container) {
		return false;
	}

	public Vector getDeniedFlds(jet.report.JetRptDataContainer container) {
		return null;
	}

	public boolean getIsDenyAll(jet.report.JetRptDataContainer container) {
		return false;
	}

	/** The fields of the user data source the view runs on, and those allowed at run time; null: none. */
	private String[] udsFields;
	private String[] udsRuntimeFields;

	public String[] getUDSFields() {
		return udsFields;
	}

	public String[] getUDSRuntimeFields() {
		return udsRuntimeFields;
	}

	/** Whether the report set runs in pipe mode (pages handed on while the layout goes on). */
	public boolean isPipe() {
		JRptSetEngine setEngine = getRptSetEngine();
		return setEngine != null && setEngine.isPipe();
	}

	/** Whether the view runs for DHTML on demand: objects fill their data when they are shown. */
	public boolean isDhtmlOnDemand() {
		JRptSetEngine setEngine = getRptSetEngine();
		return isDHTML() && setEngine != null && setEngine.isOnDemandReport();
	}

	/**
	 * Whether a data container may run a query of its own (not only share its parent's group):
	 * only when it names a data set of its own (the stand-in layout runs one query per view).
	 */
	public boolean canGetQueryForSelf(jet.report.JetRptDataContainer container) {
		return container.dataSet.getObject() instanceof jet.reportset.JetRptDataSet;
	}

	/** The formula queues and the formula runtimes of the data containers, made on first use. */
	private java.util.Hashtable formulaQueues = new java.util.Hashtable();
	private java.util.Hashtable javaFormulas = new java.util.Hashtable();

	/**
	 * The formulas of a data container in run order. The stand-in compiles no formulas of the
	 * template, so the queue holds those the layout added to it.
	 */
	public synchronized jet.formula.FormulaQueue getFormulaQueue(jet.report.JetRptDataContainer container) {
		jet.formula.FormulaQueue queue = (jet.formula.FormulaQueue) formulaQueues.get(container);
		if (queue == null)
			formulaQueues.put(container, queue = new jet.formula.FormulaQueue());
		return queue;
	}

	/** The formula runtime of a data container (one a container, kept for the run). */
	public synchronized JavaFormula getJavaFormula(jet.report.JetRptDataContainer container) {
		JavaFormula formula = (JavaFormula) javaFormulas.get(container);
		if (formula == null)
			javaFormulas.put(container, formula = new JavaFormula());
		return formula;
	}

	/**
	 * As fetch(container, cache, wait, forSelf), the records limited by the conditions of subLinks
	 * (null: none). The stand-in's group trees apply no link conditions, so they change nothing.
	 */
	public jet.dataengine.api.Group fetch(jet.report.JetRptDataContainer container, boolean cache, JSubLinkContainer subLinks,
			boolean wait, boolean forSelf) throws jet.JRStopEngineException, jet.rptservice.api.exception.JRScheduleException {
		return fetch(container, cache, wait, forSelf);
	}

	/**
	 * Whether a data container's data has no record. The stand-in lays out no data of containers
	 * of their own, so a container's records are those of the view's run.
	 */
	public boolean isNoRecord(jet.report.JetRptDataContainer container) {
		return isNoRecord();
	}

	/**
	 * A cursor over the cube view of a crosstab: in this engine the records its query fetched,
	 * as they are when the cursor is made.
	 */
	public jet.dataengine.api.schema.olap.cursor.CubeCursor getCubeViewCursor(jet.report.JetRptCTCrossTab crossTab) {
		final String[] names;
		final Vector rows;
		synchronized (this) {
			names = columnNames;
			rows = records == null ? new Vector() : new Vector(records);
		}
		return new jet.dataengine.api.schema.olap.cursor.CubeCursor() {
			private int pos = -1;

			public boolean isNoRecord() {
				return rows.isEmpty();
			}

			public String[] getColumnNames() {
				return names;
			}

			public boolean next() {
				if (pos + 1 >= rows.size())
					return false;
				pos++;
				return true;
			}

			public Object[] getRow() {
				return pos < 0 ? null : (Object[]) rows.get(pos);
			}
		};
	}
}
