/*
 * Holds the state of one report set in a DHTML session. The constructor copies its defaults from
 * the session, and after that the set's values change on their own. Sheets are kept by report id,
 * and the first sheet added becomes the main one unless it is set otherwise. Feature, component
 * and context-menu switches count as on until they are set, except preview_mode. A daemon timer
 * removes the set from its session after CLOSE_DELAY unless it is cancelled, and destroy cancels
 * it and destroys every sheet.
 */
package jet.web.dhtml;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jet.JDException;
import jet.rptservice.api.exception.JRInteractionException;

/**
 * A report set opened in a DHTML session: its report sheets (one per opened report), the view
 * state shared by them (panels, toolbars, skin, grids, menus, feature and component switches), the
 * state of a run waiting for parameters and the undo and redo history.
 */
public class DHTMLRptSet
{
	private String sessionId;
	private String rptSetId;
	private String sessionDir;
	/**
	 * Report id to DHTMLRptSheet. Hashtable.get throws on a null key, which is why
	 * getDHTMLRptSheet checks for null first.
	 */
	private Hashtable dhtmlRptSheets = new Hashtable();
	/**
	 * The id of the first sheet added, unless setMainRptSheetId replaces it.
	 */
	private String mainRptSheetId;

	// settings read by the configuration and the handlers
	public int autoRefreshInterval;
	public int closeMode;
	public int lockScrTimeOut;
	/**
	 * The -1 and 100 defaults are overwritten by the session's values in the constructor.
	 */
	public int recordNumber = -1;
	public int zoomValue = 100;
	public int filterOptionEnable;
	public boolean isAdhoc;
	public boolean isAdvanceUser;
	public boolean isNoFrame;
	public boolean isCheckAllReportTimout;
	public boolean isUseDyFormula;
	public boolean popupDetailLink;
	public boolean clientAsService;
	public boolean newReportOpened;
	/** Whether a run that asks for parameters is answered by the parameter prompt. */
	public boolean promptParameters = true;

	// the report's resource: its path and version in the server's resource tree
	public String rptName;
	public int rptVersion;

	// a run stopped for parameters or a join, and what it resumes with
	public JRInteractionException exception;
	public String sceneId;
	public Hashtable parameters;
	public List parametersList;
	public List subReportParameters;
	public Hashtable clientParams;
	public Vector joinPath;

	public DHTMLUndoRedoStack undoRedoStack = new DHTMLUndoRedoStack();

	/**
	 * Id to Boolean. An id with no entry takes the default of its is... method.
	 */
	private Hashtable features = new Hashtable();
	private Hashtable components = new Hashtable();
	private Hashtable contextMenuItems = new Hashtable();

	private String reportSetName;
	private String rptSetFullPath;
	private String catalogName;
	/**
	 * Null means this set is its own main set (see getMainRptSetId).
	 */
	private String mainRptSetId;
	private String tagsetid;
	private String skinName;
	private String nlsLocaleStr;
	private List toolbarsInfo;
	private List toolbarItems;
	private List simpleViewAndPageControlItems;
	private Hashtable usedToolbars = new Hashtable();
	private DHTMLErrorListener errorListener;
	private Vector sortParams = new Vector();
	private Vector filterParams = new Vector();

	private int defResolution;
	private int leftPanelWidth = 200;
	private int tocPanelHeight = 200;
	private int dsoPanelHeight = 200;
	private int toolBoxPanelHeight = 200;
	/**
	 * The session's grid size replaces the 8 in the constructor. The grid color keeps its RGB
	 * default, since nothing here changes it.
	 */
	private int gridSize = 8;
	private int gridColor = 0xc0c0c0;
	private boolean showGrids;
	private boolean snapGrids;
	private boolean simpleView;
	private boolean visibleMenu = true;
	/**
	 * A new set is saved and unmodified. modified is private and only setSaved(false) sets it, so
	 * once true it stays true.
	 */
	private boolean saved = true;
	private boolean modified;
	private boolean newReport;
	private boolean firstOpen = true;
	private boolean refreshAll;
	private boolean pipeLineMode;
	private boolean onDemandMode;
	private boolean rsd;
	private boolean rsdFile;
	private boolean linkRpt;
	private boolean detailRpt;

	/**
	 * Null whenever no close is pending.
	 */
	private Timer closeTimer;
	/** How long a set waits, after its page is left, before it is closed (ms). */
	static final long CLOSE_DELAY = 60000;

	/**
	 * Panel sizes, grid color and the switch maps keep their field defaults. Everything copied
	 * here is a snapshot of the session at creation.
	 */
	public DHTMLRptSet(DHTMLSession session, String rptSetId)
	{
		this.sessionId = session.getSessionId();
		this.rptSetId = rptSetId;
		this.sessionDir = session.getSessionDir();
		this.skinName = session.getSkinName();
		this.nlsLocaleStr = session.getNlsLocaleStr();
		this.autoRefreshInterval = session.autoRefreshInterval;
		this.closeMode = session.closeMode;
		this.lockScrTimeOut = session.lockScrTimeOut;
		this.recordNumber = session.recordNumber;
		this.zoomValue = session.zoomValue;
		this.popupDetailLink = session.popupDetailLink;
		this.isAdhoc = session.isAdhoc();
		this.isAdvanceUser = session.isAdvanceUser();
		this.pipeLineMode = session.isPipeLineMode();
		this.gridSize = session.getGridSize();
		this.showGrids = session.isShowGrid();
		this.snapGrids = session.isSnapGrid();
		this.defResolution = session.getResolution();
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getRptSetId()
	{
		return rptSetId;
	}

	/** Opens a sheet for the report rptId in this set, or returns the one opened already. */
	public synchronized DHTMLRptSheet addDHTMLRptSheet(String rptId) throws JDException
	{
		DHTMLRptSheet sheet = (DHTMLRptSheet) dhtmlRptSheets.get(rptId);
		if (sheet == null)
		{
			File dir = new File(sessionDir);
			// The session folder, with its parents, is created when missing before the sheet is
			// built on it.
			if (!dir.isDirectory())
				dir.mkdirs();
			sheet = new DHTMLRptSheet(sessionDir, this, rptId);
			dhtmlRptSheets.put(rptId, sheet);
			// The first sheet ever added becomes the main sheet. Later additions leave it alone.
			if (mainRptSheetId == null)
				mainRptSheetId = rptId;
		}
		return sheet;
	}

	public DHTMLRptSheet getDHTMLRptSheet(String rptId)
	{
		// A null id gives null instead of the exception Hashtable would throw.
		return rptId == null ? null : (DHTMLRptSheet) dhtmlRptSheets.get(rptId);
	}

	public Hashtable getDhtmlRptSheets()
	{
		// Returns the live table, so callers that change it change the set.
		return dhtmlRptSheets;
	}

	/** The number of sheets open in the set. */
	public int getActiveRptSheetNumber()
	{
		return dhtmlRptSheets.size();
	}

	/** Destroys every sheet of the set. */
	public synchronized void destroy()
	{
		// The pending close is cancelled first, so the timer cannot remove a set that is being
		// destroyed.
		cancelCloseReportTask();
		java.util.Enumeration e = dhtmlRptSheets.elements();
		while (e.hasMoreElements())
			((DHTMLRptSheet) e.nextElement()).destroy();
		// Sheets are destroyed before the table is cleared, and mainRptSheetId is left as it was.
		dhtmlRptSheets.clear();
	}

	public void setMainRptSheetId(String id)
	{
		mainRptSheetId = id;
	}

	public String getMainRptSheetId()
	{
		return mainRptSheetId;
	}

	public String getMainRptSetId()
	{
		// For example, a set opened on its own returns its own id, while a detail set returns the
		// id copied in by initDetailRptSet.
		return mainRptSetId == null ? rptSetId : mainRptSetId;
	}

	public void setMainRptSetId(String id)
	{
		mainRptSetId = id;
	}

	/**
	 * Takes over the view state of the set a detail or linked report is opened from.
	 */
	public void initDetailRptSet(DHTMLRptSet detail)
	{
		// Copying getMainRptSetId() rather than the set's own id keeps chains flat. If A opens B
		// and B opens C, then C's main set is B's main set, which is A.
		detail.mainRptSetId = getMainRptSetId();
		detail.detailRpt = true;
		detail.skinName = skinName;
		detail.nlsLocaleStr = nlsLocaleStr;
		// The toolbar lists are shared by reference. The three switch maps below are copied entry
		// by entry, so later switch changes in one set do not reach the other.
		detail.toolbarsInfo = toolbarsInfo;
		detail.toolbarItems = toolbarItems;
		detail.features.putAll(features);
		detail.components.putAll(components);
		detail.contextMenuItems.putAll(contextMenuItems);
		detail.zoomValue = zoomValue;
		detail.recordNumber = recordNumber;
		detail.isAdhoc = isAdhoc;
		detail.isAdvanceUser = isAdvanceUser;
		detail.promptParameters = promptParameters;
		// The detail shares this set's listener, so its errors end up in the same collection.
		detail.errorListener = errorListener;
	}

	// feature, component and context-menu switches: on unless switched off

	public boolean isFeatureEnabled(String featureId)
	{
		Boolean b = featureId == null ? null : (Boolean) features.get(featureId);
		// A null id, or an id never set, counts as enabled.
		return b == null || b.booleanValue();
	}

	public void setFeatureEnabled(String featureId, boolean enabled)
	{
		features.put(featureId, Boolean.valueOf(enabled));
	}

	public boolean isComponentVisible(String componentId)
	{
		Boolean b = componentId == null ? null : (Boolean) components.get(componentId);
		// preview mode is a switch that starts off
		if (b == null)
			return !"preview_mode".equals(componentId);
		return b.booleanValue();
	}

	public void setComponentVisible(String componentId, boolean visible)
	{
		components.put(componentId, Boolean.valueOf(visible));
	}

	public void setComponentVisible(String componentId, Boolean visible)
	{
		// A null Boolean counts as false and hides the component.
		setComponentVisible(componentId, visible != null && visible.booleanValue());
	}

	public boolean isContextMenuItemVisible(String menuItem)
	{
		Boolean b = menuItem == null ? null : (Boolean) contextMenuItems.get(menuItem);
		return b == null || b.booleanValue();
	}

	// the history

	public void setUndoStack(DHTMLUndoResult result)
	{
		undoRedoStack.pushToUndoStack(result);
	}

	public void setRedoStack(DHTMLUndoResult result)
	{
		undoRedoStack.pushToRedoStack(result);
	}

	// closing the set after its page was left

	/** Closes the set after CLOSE_DELAY unless cancelCloseReportTask comes first. */
	public synchronized void startCloseReportTask(final String sessionId, String userName)
	{
		// Any earlier close is cancelled, so at most one timer is pending per set.
		cancelCloseReportTask();
		// A daemon timer, so a pending close does not keep the JVM running.
		closeTimer = new Timer(true);
		closeTimer.schedule(new TimerTask() {
			public void run()
			{
				// Looks up the session by the id passed in. If that session is gone by the time
				// the task fires, nothing happens.
				DHTMLSession session = DHTMLService.getInstance().getDHTMLSession(sessionId);
				if (session != null)
					session.removeRptSet(rptSetId);
			}
		}, CLOSE_DELAY);
	}

	public synchronized void cancelCloseReportTask()
	{
		if (closeTimer != null)
		{
			// Timer.cancel drops the scheduled task. A task that has already started is not
			// stopped.
			closeTimer.cancel();
			closeTimer = null;
		}
	}

	// the sort and filter requests made in the viewer, in order

	public void addSortParam(Hashtable params)
	{
		// Requests are appended in the order they are made.
		sortParams.add(params);
	}

	public Vector getSortParams()
	{
		return sortParams;
	}

	public void addFilterParam(Hashtable params)
	{
		filterParams.add(params);
	}

	// the error listener of a run in the background

	public DHTMLErrorListener getDErrorListener()
	{
		return errorListener;
	}

	public void setDErrorListener(DHTMLErrorListener listener)
	{
		errorListener = listener;
	}

	public DHTMLErrorListener removeDErrorListener()
	{
		// Hands the listener over and clears it, so a second call returns null.
		DHTMLErrorListener l = errorListener;
		errorListener = null;
		return l;
	}

	/** After a save as, the set stands for the new resource. */
	public void setPathAfterSaveAs(String realPath, String catalogName, String resourcePath)
	{
		this.rptSetFullPath = realPath;
		this.catalogName = catalogName;
		// The report name and the set name both become the new resource path, and the set stops
		// counting as a new report.
		this.rptName = resourcePath;
		this.reportSetName = resourcePath;
		this.newReport = false;
	}

	public void setUsedToolbar(String toolbarName, boolean used)
	{
		usedToolbars.put(toolbarName, Boolean.valueOf(used));
	}

	public List getToolbarItems()
	{
		return toolbarItems;
	}

	/** The items of the toolbar at index i of the toolbar list, or null. */
	public Vector getToolbarItems(int i)
	{
		// Null for no list or an index out of range. Each entry is cast to Vector, so the list
		// must hold Vectors.
		if (toolbarItems == null || i < 0 || i >= toolbarItems.size())
			return null;
		return (Vector) toolbarItems.get(i);
	}

	public void setToolbarItems(List items)
	{
		toolbarItems = items;
	}

	public List getToolbarsInfo()
	{
		return toolbarsInfo;
	}

	public void setToolbarsInfo(List info)
	{
		toolbarsInfo = info;
	}

	public List getSimpleViewAndPageControlItems()
	{
		return simpleViewAndPageControlItems;
	}

	public Vector getSimpleViewAndPageControlItems(int tabType)
	{
		// Same bounds rule as getToolbarItems(int), indexed by tab type.
		if (simpleViewAndPageControlItems == null || tabType < 0 || tabType >= simpleViewAndPageControlItems.size())
			return null;
		return (Vector) simpleViewAndPageControlItems.get(tabType);
	}

	public void setSimpleViewAndPageControlItems(List items)
	{
		simpleViewAndPageControlItems = items;
	}

	public String getReportSetName()
	{
		return reportSetName;
	}

	public void setReportSetName(String name)
	{
		reportSetName = name;
	}

	public String getRptSetFullPath()
	{
		return rptSetFullPath;
	}

	public void setRptSetFullPath(String path)
	{
		rptSetFullPath = path;
	}

	public String getCatalogName()
	{
		return catalogName;
	}

	public void setCatalogName(String name)
	{
		catalogName = name;
	}

	public String getTagsetid()
	{
		return tagsetid;
	}

	public void setTagsetid(String id)
	{
		tagsetid = id;
	}

	public String getSkinName()
	{
		return skinName;
	}

	public void setSkinName(String name)
	{
		skinName = name;
	}

	public String getNlsLocaleStr()
	{
		return nlsLocaleStr;
	}

	public void setNlsLocaleStr(String s)
	{
		nlsLocaleStr = s;
	}

	public int getDefResolution()
	{
		return defResolution;
	}

	public int getLeftPanelWidth()
	{
		return leftPanelWidth;
	}

	public void setLeftPanelWidth(int w)
	{
		leftPanelWidth = w;
	}

	public int getTocPanelHeight()
	{
		return tocPanelHeight;
	}

	public void setTocPanelHeight(int h)
	{
		tocPanelHeight = h;
	}

	public int getDSOPanelHeight()
	{
		return dsoPanelHeight;
	}

	public void setDSOPanelHeight(int h)
	{
		dsoPanelHeight = h;
	}

	public int getToolBoxPanelHeight()
	{
		return toolBoxPanelHeight;
	}

	public void setToolBoxPanelHeight(int h)
	{
		toolBoxPanelHeight = h;
	}

	public int getGridSize()
	{
		return gridSize;
	}

	public int getGridColor()
	{
		return gridColor;
	}

	public boolean isShowGrids()
	{
		return showGrids;
	}

	public void setShowGrids(boolean b)
	{
		showGrids = b;
	}

	public boolean isSnapGrids()
	{
		return snapGrids;
	}

	public void setSnapGrids(boolean b)
	{
		snapGrids = b;
	}

	public boolean isSimpleView()
	{
		return simpleView;
	}

	public void setSimpleView(boolean b)
	{
		simpleView = b;
	}

	public boolean isVisibleMenu()
	{
		return visibleMenu;
	}

	public void setVisibleMenu(boolean b)
	{
		visibleMenu = b;
	}

	public boolean getSaved()
	{
		return saved;
	}

	/** Marking the set unsaved also marks it modified. */
	public void setSaved(boolean b)
	{
		saved = b;
		// setSaved(true) leaves modified as it is, so a set saved after a change still reports
		// itself as modified.
		if (!b)
			modified = true;
	}

	public boolean getIsModified()
	{
		return modified;
	}

	public boolean isNewReport()
	{
		return newReport;
	}

	public void setNewReport(boolean b)
	{
		newReport = b;
	}

	public boolean isFirstOpen()
	{
		return firstOpen;
	}

	public void setIsFirstOpen(boolean b)
	{
		firstOpen = b;
	}

	public boolean isRefreshAll()
	{
		return refreshAll;
	}

	public void setRefreshAll(boolean b)
	{
		refreshAll = b;
	}

	public boolean isPipeLineMode()
	{
		return pipeLineMode;
	}

	public boolean isOnDemandMode()
	{
		return onDemandMode;
	}

	public boolean isRsd()
	{
		return rsd;
	}

	public boolean isRsdFile()
	{
		return rsdFile;
	}

	public boolean isLinkRpt()
	{
		return linkRpt;
	}

	public boolean isDetailRpt()
	{
		return detailRpt;
	}

	/** Whether a report of the set runs on a business view (a data set whose business logic is one). */
	public boolean hasBusinessView(jet.rptservice.api.design.DesignService ds)
	{
		// Each sheet key is treated as a report of this set, with a null engine keyword. When one
		// report fails to load, the error is logged and the loop moves on to the next report.
		for (java.util.Enumeration e = getDhtmlRptSheets().keys(); e.hasMoreElements();) {
			try {
				jet.report.JetRptObject rpt = ds.getReport(getRptSetId(), (String) e.nextElement(), null);
				if (usesBusinessView(rpt))
					return true;
			} catch (jet.rptservice.api.exception.JRScheduleException ex) {
				com.mirevo.util.JDLog.error(2, ex);
			}
		}
		return false;
	}

	private static boolean usesBusinessView(jet.report.JetRptObject obj)
	{
		if (obj == null)
			return false;
		// A data container counts only when its data set has business logic whose element type is
		// BUSINESS_VIEW. A missing data set or missing logic does not count.
		if (obj instanceof jet.report.JetRptDataContainer) {
			jet.reportset.DataSet dataSet = jet.rptservice.util.ReportTools.getDataSet(obj);
			jet.universe.businesslogic.JBusinessLogic bl = dataSet == null ? null
					: jet.reportLogic.objectLogic.ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
			if (bl != null && bl.getElementType() == jet.universe.businesslogic.JBusinessLogic.BUSINESS_VIEW)
				return true;
		}
		// Otherwise the children are searched depth first, stopping at the first match.
		Vector v = obj.getChildren();
		for (int i = 0; v != null && i < v.size(); i++)
			if (v.elementAt(i) instanceof jet.report.JetRptObject && usesBusinessView((jet.report.JetRptObject) v.elementAt(i)))
				return true;
		return false;
	}
}
