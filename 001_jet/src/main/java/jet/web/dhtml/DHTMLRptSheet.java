/*
 * Holds the server-side viewing state of one report opened in a DHTML report set session: current
 * and total page, a zoom-derived resolution, export results, link and drill navigation, browse
 * trees and a batch of cached actions. The constructor creates a per-report working directory
 * under the session directory and registers the report as alive; destroy releases the state and
 * deletes that directory. exportReport fetches the current page through getDSPage, which sets
 * curPage and totalPages from the engine according to the on-demand, pipeline, RSD or plain mode.
 * It then hands the page to a fresh DHTMLExporter, whose runtime maps back the later id and
 * template lookups. Sheets can be joined into a master-detail chain through masterSheet,
 * detailSheet and headSheet, and getDrillPath turns that chain, or a goto chain across report
 * sets, into a ComponentDrillPath.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.webreport.service.builder.export.BidiHashMap;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTabular;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageFilter;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.DbValueComparer;
import jet.util.HeadlessHelper;
import jet.web.dhtml.drillpath.ComponentDrillPath;
import jet.web.dhtml.drillpath.DrillPath;
import jet.web.dhtml.drillpath.DrillPathNode;
import jet.web.dhtml.exception.ConfirmDialog;

public class DHTMLRptSheet {
	private String rptId = null;
	private String rptSetId = null;
	private String sessionId = null;
	private String displayName = null;
	private boolean saved = true;
	private String nodePath = null;
	/**
	 * 1-based page shown to the user; getDSPage rewrites it to the page actually served, for
	 * example the last page when a larger number was asked for.
	 */
	private int curPage = 1;// current page
	/**
	 * -1 means the total is not known yet, which happens while a pipeline or on-demand engine is
	 * still producing pages; canDoNextPage and canDoLastPage then allow moving forward.
	 */
	private int totalPages = -1;
	/**
	 * RSD page cache keyed by the page number as a String, filled lazily by getDSPage and dropped
	 * in destroy.
	 */
	public Hashtable rsdDSPages = null;
	private int objectCount = 0;
	private int componentCount = 0;
	/**
	 * Zoom percentage from the configuration; curResolution is defResolution scaled by zoom / 100.
	 */
	int zoom = 0;
	private int defResolution = -1;
	private int curResolution = -1;
	/**
	 * Resolution of the rendering engine, replaced by the Communicator's resolution on every
	 * exportReport.
	 */
	private int engineRes = -1;
	/**
	 * Idle limit in seconds checked by isTimeout; zero or less turns the check off.
	 */
	public int reportTimeOut = 300;
	private HashMap compCounts = null;
	public int currentToolBarId = 0;

	private boolean locked = false;
	/**
	 * Exporter from the most recent exportReport; its runtime info backs getObjMap and getTmplMap,
	 * so those lookups need at least one export first.
	 */
	private DHTMLExporter dhtmlExporter = null;
	private int browserType = 0;
	private Search search;
	public boolean enableNLS = false;
	public String encoding = null;
	public String country = null;
	public String language = null;
	private int ie = 1;
	private Find find;
	private Find mdTarget;
	private boolean heightLight = false;
	private boolean destroyed = false;
	private Vector sortStatus;
	private Vector filterStatus;
	private byte[] byteArrayContent = null;
	private boolean rsd = false;
	private boolean pipeLineMode = false;
	// pipeline thread finished or not
	private boolean finishPipeline = false;
	private int pipelineThreatId = -1;
	private boolean onDemandMode = false;
	// browse tree root nodes by component and page
	private Hashtable browseNodes = new Hashtable();
	public Hashtable valueDisplayFormat = null;
	public Hashtable valueInputFormat = null;

	/**
	 * Toolbar names marked as used; any non-null value counts as used.
	 */
	private Hashtable usedToolbars = new Hashtable();
	private String style = "";
	private boolean oldReport = false;// This is used for old-style report
	/**
	 * Master-detail chain links: masterSheet points one step up, detailSheet one step down and
	 * headSheet to the first sheet of the chain, which stays null on the head itself.
	 */
	private DHTMLRptSheet masterSheet = null;
	private DHTMLRptSheet detailSheet = null;
	private DHTMLRptSheet headSheet = null;
	/**
	 * linkColumnName names the cell of linkRecord that getLinkFieldValue reads;
	 * inputLinkFieldValue, when set, takes precedence, and cachedLinkFieldValue holds the last
	 * result.
	 */
	private String linkColumnName = null;
	private boolean link = false;
	private JRecord linkRecord = null;

	private String cachedLinkFieldValue = null;

	private String inputLinkFieldValue = null;

	/**
	 * Drill path records per component instance name, each a Vector in which a null entry stands
	 * for a record whose action op differed from the one passed to addDrillPath.
	 */
	private Hashtable drillPathInfos = new Hashtable();

	// for redo drill path
	private Stack redoStack = new Stack();

	/**
	 * Path built by the last getDrillPath call; clearDrillPath drops it so the next call rebuilds
	 * it.
	 */
	private ComponentDrillPath componentDrillPath = null;

	private List gridColors = new ArrayList();

	private int[] gridImage = new int[2];

	/**
	 * Engine key copied from curEngineKey whenever getDrillPath runs with one set; isPageLayout
	 * reads the report through it.
	 */
	private String lastEngineKey = null;

	private String curEngineKey = null;

	private String selectedComp = null;

	private boolean logicPage = false;
	// DHTMLService instance
	DHTMLService dhtmlService = DHTMLService.getInstance();

	private DHTMLSession dhtmlSession;

	private DHTMLRptSet rptSet;

	private String gridImagePath = null;

	/**
	 * True for a sheet reached through a goto link; buildGotoDrillPath walks back through such
	 * sheets to the one where the goto chain started.
	 */
	private boolean goToDetailMode = false;
	String gotoRptSetId, gotoRptId, gotoValue;

	boolean hasGotoReport = false;

	/**
	 * When true, no goto path is built and the sheets above this one in a master-detail path lose
	 * their setActiveReport links.
	 */
	boolean linkSuppressed = false;
	// indent level of the goto value
	int gotoIndent = 1;

	// Refresh Report Data Function
	private boolean enableRefreshReportDataFunction = false;
	// Auto-Refresh Report Data Mode
	private boolean autoRefreshReportDataMode = false;

	/**
	 * Five minutes in milliseconds; initRefreshSettings sets the same value again.
	 */
	private int autoRefreshReportIntervalTimeMs = 300000;

	private ConfirmDialog confirmDialog = null;

	private boolean onCacheAction = false;

	private Map objectMap = new Hashtable();

	/**
	 * Batch of actions gathered by putCacheAction until getCacheActionParameter drains it.
	 */
	private CombindedAction cacheAction;

	/**
	 * Sets up a sheet for one report of rptSet and makes sure the working directory
	 * sessionDir/rptId exists, throwing JDException 910006 if it cannot be created. Failures while
	 * reading the display name, the page layout flags or the CSS name are swallowed or logged so
	 * construction still succeeds; an empty or missing display name falls back to rptId.
	 */
	public DHTMLRptSheet(String sessionDir, DHTMLRptSet rptSet, String rptId) throws JDException {

		this.rptId = rptId;
		this.rptSetId = rptSet.getRptSetId();
		this.sessionId = rptSet.getSessionId();

		nodePath = sessionDir + File.separator + rptId;
		File dir = new File(nodePath);
		compCounts = new HashMap();
		groups = new Hashtable();
		expandItem = new Hashtable();
		expandCrosstabState = new Hashtable();

		try { // display name
			displayName = dhtmlService.ds.getReportSetById(rptSetId).getReport(rptId).getDisplayName();
		} catch (Exception ex) {
		}
		if (displayName == null || displayName.equals("")) { //$NON-NLS-1$
			displayName = rptId; // use report name
		}

		zoom = dhtmlService.getDHTMLConfig().getZoomValue(sessionId, rptSetId);

		dhtmlSession = DHTMLService.getInstance().getDHTMLSession(sessionId);
		this.rptSet = rptSet;
		defResolution = this.rptSet.getDefResolution();

		if (defResolution <= 0) {
			defResolution = HeadlessHelper.getScreenResolution();
		}

		// Example: zoom 150 and defResolution 96 give curResolution (int)(1.5 * 96) = 144.
		curResolution = (int) ((double) zoom / 100.0 * (double) defResolution);
		engineRes = HeadlessHelper.getScreenResolution();

		sortStatus = null;
		filterStatus = null;

		dhtmlWebAction = new DHTMLWebAction();

		setPipeLineMode(this.rptSet.isPipeLineMode());

		setOnDemandMode(this.rptSet.isOnDemandMode());

		rsd = this.rptSet.isRsd();

		try {
			// RSD reports skip the layout check and keep oldReport and logicPage at their default
			// false.
			if (!this.rsd) {
				// check whether the report uses page layout objects
				Communicator curComm = dhtmlService.ds.getCommunicator(rptSetId, rptId);
				// only the first body section is checked
				DSPage cur = getDSPage(curComm, 1);
				if (cur != null) {
					Vector childs = cur.getChildren();
					int i, cnt = childs.size();
					for (i = 0; i < cnt; i++) {
						JRObjectResult obj = cur.getObject(i);
						// Only the first DSBody of page 1 is examined; the break after its
						// children ends the outer loop.
						if (obj instanceof DSBody) {
							Vector bodyChilds = ((JetRptObject) obj.getTemplate()).getChildren();
							int j, num = bodyChilds.size();
							// A page start or page end anywhere among the body's children leaves
							// oldReport false; if none is found the last pass leaves it true, and
							// a body with no children leaves it unchanged.
							for (j = 0; j < num; j++) {
								Object body = bodyChilds.get(j);
								if (body instanceof JetRptPageStart || body instanceof JetRptPageEnd) { // has
																										// page
																										// layout
									setOldReport(false);
									break;
								} else {
									// default setting
									setOldReport(true);
								}
							}
							break;
						}
					}
				}
				setLogicPage(dhtmlService.ds.getReport(rptSetId, rptId, null).getPageMode()
						.equalsIgnoreCase("logic_page"));
			}
			String cssName = dhtmlService.ds.getCSSFileName(rptSetId, rptId);
			if (cssName != null && cssName.trim().length() != 0)
				setStyle(cssName);
		} catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
		}

		// File.mkdir creates a single level, so sessionDir must already exist for this to succeed.
		if (!dir.isDirectory()) {
			if (!dir.mkdir()) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910029, nodePath);
				}
				throw new JDException(910006, new Object[] { nodePath });
			}
		}
		initRefreshSettings();
		DHTMLService.getInstance().getRegister().addAliveReport(rptSetId, rptId);
	}

	/**
	 * Releases what the sheet holds and deletes its working directory; the destroyed flag makes a
	 * second call return at once and makes isTimeout report true. It also clears the master's
	 * detailSheet so the chain no longer reaches this sheet.
	 */
	public void destroy() {
		if (destroyed) {
			return;
		}
		if (dhtmlExporter != null) {
			dhtmlExporter.destroy();
			dhtmlExporter = null;
		}

		if (search != null) {
			search.clear();
			search = null;
		}

		if (this.masterSheet != null) {
			this.masterSheet.detailSheet = null;
		}

		clearLinkFieldValue();
		this.linkRecord = null;
		this.masterSheet = null;
		this.detailSheet = null;
		this.headSheet = null;
		if (drillPathInfos != null) {
			drillPathInfos.clear();
			drillPathInfos = null;
		}
		if (redoStack != null) {
			this.redoStack.clear();
			redoStack = null;
		}

		componentDrillPath = null;

		gridColors.clear();
		clearObjectMap();
		if (rsdDSPages != null) {
			rsdDSPages = null;
		}
		destroyed = true;
		if (expandItem != null) {
			expandItem.clear();
			expandItem = null;
		}
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		if (expandCrosstabState != null) {
			expandCrosstabState.clear();
			expandCrosstabState = null;
		}
		DToolkit.deleteFile(nodePath);
		clearBrowseNodes();

	}

	/**
	 * Exports the current page with no page break map.
	 */
	public byte[] exportReport(Communicator comm) throws JDException {
		return exportReport(comm, null);
	}

	/**
	 * cur engine use to get real engine page size
	 * 
	 * @param comm
	 */
	public void initPageEnv(Communicator comm) {
		// Called for its side effects: getDSPage updates curPage and totalPages from the engine,
		// the returned page is discarded and errors are only logged.
		try {
			getDSPage(comm, this.curPage);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}

	}

	/**
	 * Renders the current page to bytes through a new DHTMLExporter and keeps that exporter,
	 * destroying the previous one, so the id and template maps reflect the latest export. A
	 * stop-engine signal while reading the data stream is logged and ignored, but one while
	 * fetching the page returns an empty array without replacing the exporter.
	 */
	public byte[] exportReport(Communicator comm, Map pagebreaks) throws JDException {
		DSPage dspage;
		this.engineRes = comm.getResolution();
		try {
			DataStream stream = ((DataStream) comm.getDataStream(0));
			this.ie = stream.ie();
		} catch (JRStopEngineException ex) {
			if (JDLog.isError(3))
				JDLog.error(3, ex);
		}
		try {
			dspage = getDSPage(comm, this.curPage);
		} catch (JRStopEngineException ex) {
			return new byte[0];
		}

		DHTMLExporter exporter = new DHTMLExporter();
		byte[] ret = exporter.exportReport(comm, dspage, this, pagebreaks);
		if (this.dhtmlExporter == null) {
			this.dhtmlExporter = exporter;
		} else {
			this.dhtmlExporter.destroy();
			this.dhtmlExporter = null;
			this.dhtmlExporter = exporter;
		}
		// The grid image needs the exporter, so its path is first computed here after an export
		// and then kept.
		initGridImagePath();
		return ret;
	}

	/**
	 * Failures leave gridImagePath null, so the next export tries again.
	 */
	private void initGridImagePath() {
		if (this.gridImagePath == null) {
			try {
				this.gridImagePath = this.dhtmlExporter.getGridImage(rptSet.getGridSize(), rptSet.getGridColor());
			} catch (JDException ex) {
				if (JDLog.isError(3))
					JDLog.error(3, ex);
			} catch (Exception ex) {
				if (JDLog.isError(3))
					JDLog.error(3, ex);
			}
		}
	}

	/**
	 * Fetches the requested page and sets curPage to the page actually returned and totalPages to
	 * what the engine knows, -1 meaning unknown. Page 0 is treated as page 1, and in pipeline mode
	 * -1 asks for the last page. On-demand mode asks the JCommunicator, pipeline mode may block
	 * and poll every 50 ms until the engine has produced enough pages, RSD caches pages by number,
	 * and the plain path falls back to the last page.
	 */
	public synchronized DSPage getDSPage(Communicator comm, int curPage) throws JRStopEngineException {
		DSPage dspage = null;
		if (curPage == 0)
			curPage = 1; // force convert to 1
		if (isOnDemandMode() && (comm instanceof JCommunicator)) {
			DSPage page = ((JCommunicator) comm).getOnDemandPage(curPage);
			// A returned page number that differs from the request is taken as the last page,
			// setting totalPages and curPage to it; for example asking for 20 and getting page 12
			// sets both to 12.
			if (page.getPageNum() != curPage) {
				this.totalPages = page.getPageNum();
				this.curPage = this.totalPages;
			} else if (((JCommunicator) comm).getStreamEngine() != null && comm.isEngineFinished()) {
				// Otherwise the total is taken only once the streaming engine has finished; until
				// then it stays -1.
				this.totalPages = comm.getPageNum();
				this.curPage = page.getPageNum();
			} else {
				this.totalPages = -1;
				this.curPage = page.getPageNum();
			}
			dspage = page;
		} else if (isPipeLineMode()) {
			if (comm instanceof JCommunicator) {
				// Once the pipeline has finished, -1 or a page past the end becomes the last page,
				// so 15 with 9 pages becomes 9.
				if (isFinishPipeline()) {
					if (curPage == -1 || curPage > comm.getPageNum()) {
						curPage = comm.getPageNum();
					}
					this.totalPages = comm.getPageNum();
					this.curPage = curPage;
				} else {
					// -1 needs the real total, so this waits until the engine has finished or its
					// stream engine is gone.
					if (curPage == -1) {
						JCommunicator pipeLineComm = (JCommunicator) comm;
						while (pipeLineComm.getStreamEngine() != null && !comm.isEngineFinished()) {
							// wait for datastream finished, because it is
							// request for total number
							try {
								Thread.sleep(50);
							} catch (Exception ex) {
								if (JDLog.isError(2))
									JDLog.error(2, ex);
							}
						}
						curPage = comm.getPageNum();
						this.totalPages = comm.getPageNum();
						this.curPage = curPage;
					} else if (curPage > comm.getPageNum()) {
						// Past the pages produced so far: poll until the engine catches up, which
						// breaks out and serves the page, or finishes, which clamps to its last
						// page. With no stream engine the loop is not entered and curPage and
						// totalPages keep their old values.
						JCommunicator pipeLineComm = (JCommunicator) comm;

						while (pipeLineComm.getStreamEngine() != null) {
							if (curPage > comm.getPageNum()) {
								// out of engine calculated page
								// find pipe line finished or not
								if (comm.isEngineFinished()) {
									curPage = comm.getPageNum();
									this.totalPages = comm.getPageNum();
									this.curPage = curPage;
									break;
								} else {
									try {
										Thread.sleep(50);
									} catch (Exception ex) {
										if (JDLog.isError(2))
											JDLog.error(2, ex);
									}
									this.totalPages = -1;
									this.curPage = curPage;
								}
							} else {
								break;
							}
						}
					} else {
						this.totalPages = -1;
						this.curPage = curPage;
					}
				}
				// Any failure here yields a null page instead of an exception.
				try {
					dspage = comm.getPage(curPage);
				} catch (Exception e) {
					dspage = null;
				}
			} else {
				try {
					dspage = comm.getPage(curPage);
				} catch (Exception e) {
					dspage = null;
				}
				if (dspage == null) {
					// no exception, just has no page,set as last page
					curPage = comm.getPageNum();
					dspage = comm.getPage(curPage);
				}
				if (comm instanceof PageFilter) {
					this.totalPages = ((PageFilter) comm).getPageNum();
				} else {
					this.totalPages = comm.getPageNum();
				}
				this.curPage = curPage;
			}
		} else if (isRsd()) {
			if (rsdDSPages == null)
				rsdDSPages = new Hashtable(); // key is the page number
			// A cache hit returns at once and leaves curPage and totalPages as they were.
			dspage = (DSPage) rsdDSPages.get(String.valueOf(curPage));
			if (dspage == null) {
				dspage = comm.getPage(curPage);
				// Past the end: the last page is served and cached under its own number, so the
				// oversized request number is never stored as a key.
				if (dspage == null) {
					curPage = comm.getPageNum();
					dspage = (DSPage) rsdDSPages.get(String.valueOf(curPage));
					if (dspage == null) {
						dspage = comm.getPage(curPage);
						rsdDSPages.put(String.valueOf(curPage), dspage);
					}
				} else
					rsdDSPages.put(String.valueOf(curPage), dspage);
				this.curPage = curPage;
				this.totalPages = comm.getPageNum();
			}

		} else {
			try {
				dspage = comm.getPage(curPage);
			} catch (Exception e) {
				dspage = null;
			}
			if (dspage == null) {
				// no exception, just has no page,set as last page
				curPage = comm.getPageNum();
				// A PageFilter with no pages has nothing to show, so the result is null and
				// curPage becomes 0, which also disables next and last page.
				if (comm instanceof PageFilter && curPage == 0) {
					// empty page
					dspage = null;
				} else {
					dspage = comm.getPage(curPage);
				}
			}
			this.curPage = curPage;
			this.totalPages = comm.getPageNum();
		}
		return dspage;
	}

	public synchronized int getTotalPageNum() {
		return totalPages;
	}

	public synchronized void setTotalPageNum(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Refreshes totalPages where the engine's count is final: the physical total outside pipeline
	 * and on-demand modes, then comm.getPageNum() for RSD, which overrides it. In pipeline or
	 * on-demand mode the stored value, possibly -1, is returned.
	 */
	public synchronized int getTotalPageNum(Communicator comm) {
		if (comm != null && !isPipeLineMode() && !isOnDemandMode()) {
			this.totalPages = comm.getPhysicalTotalPageNum();
		}
		if (rsd) {
			// for RSD
			this.totalPages = comm.getPageNum();
		}
		return totalPages;
	}

	public boolean isPipeLineMode() {
		return pipeLineMode;
	}

	protected void setPipeLineMode(boolean isPipeLineMode) {
		this.pipeLineMode = isPipeLineMode;
	}

	/**
	 * Delegates to the exporter of the last export, so exportReport must have run first.
	 */
	public void publishCss(Writer out) throws JDException, IOException {
		dhtmlExporter.publishCss(this, out);
	}

	/**
	 * count all objects including components in crosstab
	 * 
	 * @param rsObj
	 */
	private void countObjects(JRObjectResult rsObj) {
		if (!(rsObj instanceof DSGroup)) {

			JRObjectResult obj = DHTMLExporter.getRealObject(rsObj);
			obj.getTemplate().getInvisible(obj);

			objectCount++;

			if (rsd) {
				componentCount++;
			}
			if (obj instanceof DSCrossTab) {
				Vector cubeChildren = ((DSCrossTab) obj).getGridInfos();
				for (int j = 0; j < cubeChildren.size(); j++) {
					Vector vTmp = (Vector) cubeChildren.elementAt(j);
					for (int k = 0; k < vTmp.size(); k++) {
						CTGridInfo gi = (CTGridInfo) vTmp.elementAt(k);
						Vector giChildren = gi.getChildren();
						for (int l = 0; l < giChildren.size(); l++) {
							JRObjectResult child = (JRObjectResult) giChildren.elementAt(l);
							countObjects(child);
						}
					}
				}
			} else {
				if (obj instanceof DSContainer) {

					if (obj instanceof DSTabular) {
						int tabularCnt = ((Integer) compCounts.get("COM_TYPE_TABULAR")).intValue();
						tabularCnt++;
						compCounts.put("COM_TYPE_TABULAR", new Integer(tabularCnt));

					}

					List rootChildren = ((DSContainer) obj).getChildren();

					for (int k = 0; k < rootChildren.size(); k++) {
						JRObjectResult child = (JRObjectResult) rootChildren.get(k);
						countObjects(child);
					}

				}
			}

		}
	}

	public int getCompCount(String key) {
		if (compCounts.containsKey(key)) {
			return ((Integer) compCounts.get(key)).intValue();
		} else {
			return 0;
		}
	}

	private void countTemplates(JetRptObject obj) throws JDException {
		componentCount++;
		try {
			if (obj instanceof JetContainable) {
				List content = ((JetContainable) obj).getChildren();
				for (int i = 0; i < content.size(); i++) {
					if (content.get(i) instanceof JetRptObject) {
						countTemplates((JetRptObject) content.get(i));
					}
				}
			}
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private void putEntry(Map keyMap, Map objMap, Object node, int level, String indent) {

	}

	/**
	 * The runtime info of the last export holds two BidiHashMaps: objMap between instance ids and
	 * runtime objects, tmpMap between keys and template objects.
	 */
	private BidiHashMap getObjMap() {
		return (BidiHashMap) dhtmlExporter.getRuntimeInfo().get("objMap");
	}

	private BidiHashMap getTmplMap() {
		return (BidiHashMap) dhtmlExporter.getRuntimeInfo().get("tmpMap");
	}

	/**
	 * 
	 * @return Map instance id -> runtime object;
	 */
	Map getRstIdMap() {
		return getObjMap().getKOMap();
	}

	/**
	 * 
	 * @return Map runtime object -> instance id;
	 */
	public Map getRstObjMap() {
		return getObjMap().getOKMap();
	}

	public Map getTmplIdMap() {
		return getTmplMap().getKOMap();
	}

	public Map getTmplObjMap() {
		return getTmplMap().getOKMap();
	}

	/**
	 * Null for a null id or for an id not present in the last export.
	 */
	public JRObjectResult getRstObj(String instId) {
		return instId == null ? null : (JRObjectResult) getRstIdMap().get(instId);
	}

	public JetRptObject getJetRptObject(String instId) {
		JRObjectResult rstObj = getRstObj(instId);
		return rstObj == null ? null : (JetRptObject) rstObj.getTemplate();
	}

	/**
	 * The id must resolve, otherwise getJetRptObject returns null and this call throws
	 * NullPointerException.
	 */
	String getInstNameByRst(String instId) {
		return getJetRptObject(instId).getInstName();
	}

	public synchronized int getCurPageNum() {
		return curPage;
	}

	public synchronized void setCurPageNum(int newPageNum) {
		curPage = newPageNum;
	}

	public int getZoom() {
		return zoom;
	}

	void setZoom(int value) {
		zoom = value;
	}

	public void setBrowserType(int type) {
		browserType = type;
	}

	public int getBrowserType() {
		return browserType;
	}

	public Search getSearch() {
		return search;
	}

	public void setSearch(Search search) {
		this.search = search;
	}

	public int getIe() {
		return ie;
	}

	public String getRptId() {
		return rptId;
	}

	public void setRptId(String rptName) {
		this.rptId = rptName;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getPath() {
		return nodePath;
	}

	public Hashtable groups;
	public Hashtable expandItem;
	private Hashtable expandCrosstabState;// expand state of crosstabs

	/**
	 * Clears group and expand state before a new export; the tables stay allocated.
	 */
	public void initGroupforExport() {
		groups.clear();
		expandItem.clear();
	}

	public void setLocked(boolean isLocked) {
		locked = isLocked;
	}

	public boolean getLocked() {
		return locked;
	}

	public int getCurResolution() {
		return curResolution;
	}

	public int getDefResolution() {
		return defResolution;
	}

	public void setCurResolution(int resolution) {
		curResolution = resolution;
	}

	public void setDefResolution(int resolution) {
		defResolution = resolution;
	}

	/**
	 * Expand flags are kept per crosstab id until initCrosstabforExport clears them.
	 */
	public void setExpandCrosstabState(String crosstabID, Boolean isExpand) {
		expandCrosstabState.put(crosstabID.intern(), isExpand);
	}

	public Hashtable getExpandCrosstabState() {
		return expandCrosstabState;
	}

	public void initCrosstabforExport() {
		expandCrosstabState.clear();
	}

	/**
	 * The engine key and instance name are stored together; getDrillPath later builds the plain
	 * component path for selectedComp and copies curEngineKey to lastEngineKey.
	 */
	public void setSelectedComp(String key, String instName) {
		curEngineKey = key;
		selectedComp = instName;
	}

	public String getSelectedComp() {
		return selectedComp;
	}

	public String getCurEngineKey() {
		return curEngineKey;
	}

	/**
	 * Passes the record's own action op, so a non-null record is appended as itself rather than as
	 * a null placeholder.
	 */
	public void addDrillPath(String id, DrillPathInfo dpi) {
		if (dpi != null)
			this.addDrillPath(dpi.getActionOp(), id, dpi);
	}

	/**
	 * Appends to the Vector kept for id, creating it on first use; a record whose op differs from
	 * actionOp is stored as null so the entry count still grows by one per call. A null record
	 * adds nothing.
	 */
	public void addDrillPath(int actionOp, String id, DrillPathInfo dpi) {
		if (dpi == null)
			return;

		Vector v = (Vector) drillPathInfos.get(id);
		if (v == null) {
			v = new Vector();
			drillPathInfos.put(id, v);
		}

		if (actionOp == dpi.getActionOp()) {
			v.add(dpi);
		} else {
			v.add(null);
		}
	}

	/**
	 * activate drill path of the only filter component.
	 */
	public void activateDrillPath() {
		// Acts only when the report has exactly one filter component and no drill record exists
		// for it yet: that component is selected with no engine key and seeded with its
		// DrillPathInfo from the service. Schedule errors are logged.
		try {
			String[] filterComps = dhtmlService.getDHTMLDataInfo().getFilterComponents(rptSetId, rptId, null);
			if (filterComps != null && filterComps.length == 1) {
				Vector info = (Vector) this.drillPathInfos.get(filterComps[0]);
				if (info == null || info.size() == 0) {
					this.setSelectedComp(null, filterComps[0]);
					DrillPathInfo dpi = dhtmlService.ds.getDrillPathInfo(rptSetId, rptId, null, filterComps[0]);
					this.addDrillPath(filterComps[0], dpi);
				}
			}
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
	}

	public void clearDrillPath(String instName) {
		// The redo stack is shared, so this empties it for every component, not just instName; the
		// cached path is dropped so getDrillPath rebuilds it.
		redoStack.clear();
		Vector list = (Vector) drillPathInfos.get(instName);
		if (list != null)
			list.clear();

		if (componentDrillPath != null)
			componentDrillPath.clear();
		componentDrillPath = null;
	}

	public boolean hasDrillPath(String instName) {
		Vector list = (Vector) drillPathInfos.get(instName);
		return list != null && list.size() > 0;
	}

	/**
	 * Moves the newest record of instName onto the shared redo stack; when the list is empty, dpi
	 * is added first so it is the record that moves.
	 */
	public void undoDrillPath(String instName, DrillPathInfo dpi) {
		Vector list = (Vector) drillPathInfos.get(instName);
		if (list == null) {
			list = new Vector();
		}

		if (list.size() == 0)
			list.add(dpi);

		redoStack.push(list.remove(list.size() - 1));

	}

	/**
	 * Moves the top of the shared redo stack back into instName's list; Stack.pop throws
	 * EmptyStackException when nothing was undone, and nothing is popped when instName has no
	 * list.
	 */
	public void redoDrillPath(String instName) {
		Vector list = (Vector) drillPathInfos.get(instName);
		if (list != null)
			list.add(redoStack.pop());
	}

	/**
	 * Link the given report as detail of this report.
	 * 
	 * @param detail
	 */
	public synchronized void addDetail(DHTMLRptSheet detail) {
		// The detail takes this sheet's head, or this sheet when it is the head. Example:
		// A.addDetail(B) then B.addDetail(C) gives B.headSheet = A and C.headSheet = A.
		if (detail != null) {
			detail.headSheet = this.headSheet == null ? this : this.headSheet;
			detail.masterSheet = this;
			this.detailSheet = detail;
		}
	}

	/**
	 * Set head DHTMLRptSheet instance for the entire chain
	 * 
	 * @param head
	 */
	public synchronized void setHead(DHTMLRptSheet head) {
		// Sets head on this sheet and on every sheet below it along detailSheet.
		for (DHTMLRptSheet rep = this; rep != null; rep = rep.detailSheet) {
			rep.headSheet = head;
		}
	}

	/**
	 * Close this report and return the report which takes its place.
	 */
	public synchronized DHTMLRptSheet close() {
		// Three cases: a lone head is destroyed and null is returned; a head with a detail is
		// destroyed and its detail becomes the new head, with the sheets below re-pointed to it; a
		// sheet below the head is destroyed together with every detail after it, and its master is
		// returned. Example: in A to B to C, closing B leaves A with no detail, destroys B and C
		// and returns A.
		if (this.masterSheet == null) { // owner is head
			if (this.detailSheet == null) { // has no master and detail
				this.headSheet = null;
				destroy();
				return null;
			} else {
				DHTMLRptSheet rep = this.detailSheet;
				this.headSheet = null;
				this.detailSheet = null;
				rep.masterSheet = null;
				rep.headSheet = null;
				if (rep.detailSheet != null)
					rep.detailSheet.setHead(rep);
				destroy();
				return rep;
			}
		} else { // owner is not head
			DHTMLRptSheet cur = this;
			DHTMLRptSheet head = this.masterSheet;
			setHead(null);
			while (cur != null) {
				cur.masterSheet.detailSheet = null;
				cur.masterSheet = null;
				DHTMLRptSheet next = cur.detailSheet;
				cur.destroy();
				cur = next;
			}
			return head;
		}
	}

	synchronized void detachFromChain() {
		masterSheet.detailSheet = null;
		masterSheet = null;
		headSheet = null;
	}

	/**
	 * One-element list holding the result of getDrillPath, which also refreshes the cached path.
	 */
	public synchronized List getLinkChain() {
		List links = new ArrayList();
		links.add(getDrillPath());
		return links;
	}

	private boolean isPopupDetailLink() {
		return this.rptSet != null && this.rptSet.popupDetailLink;
	}

	/**
	 * whether show master report
	 * 
	 * @return
	 */
	private boolean isShowMasterReport() {
		return this.dhtmlSession != null && this.dhtmlSession.showMasterReport;
	}

	ComponentDrillPath currentDrillPath() {
		return componentDrillPath;
	}

	boolean hasGridColor(String color) {
		return gridColors.contains(color);
	}

	void addGridColor(String color) {
		gridColors.add(color);
	}

	String getLastEngineKey() {
		return lastEngineKey;
	}

	void setGridImage(int[] gridImage) {
		this.gridImage = gridImage;
	}

	/**
	 * Builds and caches the navigation path in priority order: the goto path when the sheet was
	 * opened through a goto, then the master-detail path when the sheet is in a chain, then a
	 * plain path named after selectedComp and labelled with the component's display name when the
	 * lookup succeeds. A null or empty goto path falls through to the master-detail path.
	 */
	public ComponentDrillPath getDrillPath() {
		ComponentDrillPath path = null;

		// An unselected sheet takes the component of the previous path.
		if (selectedComp == null && componentDrillPath != null)
			selectedComp = componentDrillPath.getInstName();
		if (curEngineKey != null)
			lastEngineKey = this.curEngineKey;

		if (goToDetailMode) {
			path = buildGotoDrillPath();
		}
		if (path == null || path.isEmpty()) {
			if (this.masterSheet != null || this.detailSheet != null) {
				path = buildMasterDetailPath();
			}
		}
		if (path == null) {
			path = new ComponentDrillPath(selectedComp);
			if (selectedComp != null) {
				try {
					JetRptObject jetObject = dhtmlService.ds.getObjectByInstName(rptSetId, rptId, selectedComp,
							curEngineKey);
					applyDisplayName(path, jetObject);
				} catch (Exception ex) {
				}
			}
		}
		componentDrillPath = path;
		return path;
	}

	/**
	 * Falls back to the default label for the template's object type when the display name is null
	 * or empty; a null object leaves the path unchanged.
	 */
	void applyDisplayName(ComponentDrillPath path, JetRptObject obj) {
		if (obj != null) {
			String name = obj.getDisplayName();
			if (name == null || name.length() == 0)
				name = getDefaultLabel(((DSTemplatible) obj).getObjectType());
			path.setDisplay(name);
		}
	}

	// return label
	String getDefaultLabel(int type) {
		// Picks a localized message for a few object type codes using the session's UI language;
		// any other type yields an empty string.
		PropertyMessageResourcesFactory dhtmlResourceFactory = PropertyMessageResourcesFactoryUtils
				.getDhtmlResourceFactory(dhtmlService.getDHTMLConfig().getUILanguage(sessionId, rptSetId));
		String name;
		switch (type) {
		case 45:
			name = dhtmlResourceFactory.getMessage("31011425");
			break;
		case 16385:
		case 0x40023:
			name = dhtmlResourceFactory.getMessage("31011426");
			break;
		case 0x0022:
			name = dhtmlResourceFactory.getMessage("31011427");
			break;
		case 0x0040:
			name = dhtmlResourceFactory.getMessage("31011428");
			break;
		default:
			name = "";
		}
		return name;
	}

	/**
	 * Walks back through sheets opened in goto mode, each step using the main report set id and
	 * that set's current report, to the sheet where the goto chain started. The result has type 3
	 * and a single DrillPath whose first node names that origin report, followed by one node per
	 * goto hop from appendGotoNodes. Returns null when links are suppressed.
	 */
	private ComponentDrillPath buildGotoDrillPath() {
		if (linkSuppressed)
			return null;
		DHTMLRptSheet cur = this;
		String curRid = this.rptSetId;
		String curName = this.rptId;
		while (cur.isGoToDetailMode()) {
			curRid = cur.getRptSet().getMainRptSetId();
			curName = dhtmlService.getCurReportId(curRid);
			cur = dhtmlSession.getDHTMLRptSet(curRid).getDHTMLRptSheet(curName);
		}
		ComponentDrillPath path = new ComponentDrillPath(selectedComp == null ? rptId : selectedComp);
		path.setType(3);
		DrillPath dp = new DrillPath("Root"); //$NON-NLS-1$
		DrillPathNode dpn = new DrillPathNode(curName, curName);

		// The origin node gets a changeGotoList link only when the origin is another sheet, so
		// this sheet's own entry is not a link.
		if (this != cur) {
			dpn.setLink("changeGotoList(\"" + //$NON-NLS-1$
					URLEncoder.encode(cur.getRptSetId()) + //$NON-NLS-1$
					"," + //$NON-NLS-1$
					URLEncoder.encode(curName) + //$NON-NLS-1$
					"\")"); //$NON-NLS-1$
		}
		dp.addNode(dpn);
		path.add(0, dp);
		appendGotoNodes(cur, dp);
		return path;
	}

	/**
	 * Follows the goto target of each sheet in turn, adding one node per hop labelled with the
	 * goto value without indent; recursion stops at a null sheet or one without a goto report. A
	 * node gets a changeGotoList link to its target unless that target is this sheet.
	 */
	private void appendGotoNodes(DHTMLRptSheet cur, DrillPath dp) {
		if (cur == null || !cur.hasGotoReport())
			return;
		String name = cur.getGotoValue(false);
		String rptsetId = cur.getGotoRptSetId();
		String rptName = cur.getGotoRptId();
		String gotoStr = "changeGotoList(\"" + //$NON-NLS-1$
				URLEncoder.encode(rptsetId) + //$NON-NLS-1$
				"," + //$NON-NLS-1$
				URLEncoder.encode(rptName) + //$NON-NLS-1$
				"\")"; //$NON-NLS-1$
		DrillPathNode dpn = new DrillPathNode(name, name);
		dp.addNode(dpn);
		DHTMLRptSheet nxt = dhtmlSession.getDHTMLRptSet(rptsetId).getDHTMLRptSheet(rptName);
		if (nxt != this) {
			dpn.setLink(gotoStr);
		}
		appendGotoNodes(nxt, dp);
	}

	private ComponentDrillPath buildComponentDrillPath(String key) {
		ComponentDrillPath component = null;
		if (key != null) {
			try {
				component = new ComponentDrillPath(key);
				try {
					JetRptObject jetObject = dhtmlService.ds.getObjectByInstName(rptSetId, rptId, key,
							this.curEngineKey);
					applyDisplayName(component, jetObject);
				} catch (Exception ex) {
				}

				Vector v = (Vector) this.drillPathInfos.get(key);
				if (v != null && v.size() > 0) {
					component.setType(1);
					for (int i = 0; i < v.size(); i++) {
						DrillPathInfo dpi = (DrillPathInfo) v.get(i);
						if (dpi != null) {
							this.applyDrillPathInfo(component, dpi);
						}
					}
				}
			} catch (Exception ex) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ex);
				}
			}
		}

		return component;
	}

	private void applyDrillPathInfo(ComponentDrillPath component, DrillPathInfo dpi) {
		String[] fields = dpi.getGroupPanelNames();
		String[] values = dpi.getGroupNames();
		String[] names = dpi.getDisplayNames();

		if (applyBranchAction(component, dpi)) {
			return;
		}
		for (int i = 0; i < fields.length; i++) {
			if (names[i] == null)
				names[i] = values[i];
			DrillPath path = component.getDrillPath(fields[i]);
			// add drill path nodes
			if (path == null) {
				path = new DrillPath(fields[i]);
				path.addNode(values[i], names[i]);
				component.add(i, path);
			} else if (component.indexOf(path) != i) {
				// move the DrillPath node
				component.add(i, component.remove(component.indexOf(path)));
			} else {
				// increase by single DrillPathNode
				DrillPathNode node = path.getCurrentNode();
				if (node == null || !values[i].equals(node.getName())) {
					node = path.addNode(values[i], names[i]);
				}
				node.setFullValue(getActionComparer(dpi, i));
				node.setValue(getActionValueString(dpi, i));
			}
		}
		// remove extra drill path nodes
		int size = component.size();
		if (size > fields.length) {
			for (int i = size - 1; i >= fields.length; i--) {
				component.remove(i);
			}
		}
	}

	private boolean applyBranchAction(ComponentDrillPath component, DrillPathInfo dpi) {
		boolean movable = false;
		switch (dpi.getActionOp()) {
		case 26:
			insertBranch(component, dpi);
			movable = true;
			break;
		case 51:
			exchangeBranches(component, dpi);
			movable = true;
			break;
		case 63:
			removeBranch(component, dpi);
			movable = true;
			break;
		case 102:
			clearBranch(component, dpi);
			break;
		default:
			break;
		}
		return movable;
	}

	private void exchangeBranches(ComponentDrillPath component, DrillPathInfo dpi) {
		String[] groupNames = dpi.getGroupNames();
		int[] drillIndex = { -1, -1 };
		int cnt = 0;
		for (int i = 0; i < groupNames.length; i++) {
			String value = component.getDrillPath(i).getCurrentNode().getName();
			if (!groupNames[i].equals(value)) {
				drillIndex[cnt++] = i;
			}
			if (cnt > 1)
				break;
		}
		if (cnt > 0) {
			DrillPath p0 = component.getDrillPath(drillIndex[0]);
			DrillPath p1 = component.getDrillPath(drillIndex[1]);
			component.setDrillPath(drillIndex[1], p0);
			component.setDrillPath(drillIndex[0], p1);

			String groupName2 = p0.getGroupName();
			p0.setGroupName(p1.getGroupName());
			p1.setGroupName(groupName2);
		}
	}

	private void insertBranch(ComponentDrillPath component, DrillPathInfo dpi) {
		String[] groupNames2 = dpi.getGroupPanelNames();
		String[] groupNames = dpi.getGroupNames();
		String[] values = dpi.getDisplayNames();

		int index = indexOfChangedGroup(component, groupNames);
		if (index < 0) {
			index = groupNames.length - 1;
		}

		DrillPath path = new DrillPath(""); //$NON-NLS-1$
		path.addNode(groupNames[index], values[index]);
		component.add(index, path);

		for (int i = 0; i < groupNames2.length; i++) {
			component.getDrillPath(i).setGroupName(groupNames2[i]);
		}
	}

	private void removeBranch(ComponentDrillPath component, DrillPathInfo dpi) {
		String[] groupNames2 = dpi.getGroupPanelNames();
		String[] groupNames = dpi.getGroupNames();

		int index = indexOfChangedGroup(component, groupNames);
		if (index < 0) {
			index = component.size() - 1;
		}
		component.remove(index);

		for (int i = 0; i < groupNames2.length; i++) {
			component.getDrillPath(i).setGroupName(groupNames2[i]);
		}
	}

	private void clearBranch(ComponentDrillPath component, DrillPathInfo dpi) {
		int index = findBranchIndex(component, dpi);
		if (index < 0) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 30940028);
			}
			return;
		}

		// clear drill path back to the matching node
		int nodeIndex = findNodeIndex(index, component.getDrillPath(index), dpi);
		DrillPath path = component.getDrillPath(index);
		if (path != null) {
			while (nodeIndex < path.size()) {
				path.removeNode(path.size() - 1);
			}
		}
	}

	private int findBranchIndex(ComponentDrillPath component, DrillPathInfo dpi) {
		String[] groupNames = dpi.getGroupNames();
		int index = indexOfChangedGroup(component, groupNames);
		if (dpi.getActionOp() == 102 && index < 0) {
			Map map = dpi.getActionValue();
			if (map != null && map.size() > 0) {
				Integer key = (Integer) map.keySet().iterator().next();
				index = key.intValue();
			} else {
				index = this.gridImage[0];
			}
		}
		return index;
	}

	private int findNodeIndex(int index, DrillPath path, DrillPathInfo dpi) {
		int highLight = -1;
		String[] groupNames = dpi.getGroupNames();
		String value = toValueString(getActionComparer(dpi, index));
		for (int i = path.size() - 1; i >= 0; i--) {
			if (matchesNode(path.getNode(i), groupNames[index], value)) {
				highLight = i;
				break;
			}
		}
		if (highLight < 0) { // no key value found
			highLight = this.gridImage[1];
		}
		return highLight;
	}

	private int indexOfChangedGroup(ComponentDrillPath component, String[] groupNames) {
		int index = -1;
		for (int i = 0; i < groupNames.length; i++) {
			if (i < component.size()) {
				String tmp = component.getDrillPath(i).getCurrentNode().getName();
				if (!groupNames[i].equals(tmp)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	private String getActionValueString(DrillPathInfo dpi, int index) {
		String value = null;
		Map map = dpi.getActionValue();
		if (map != null && map.size() > 0) {
			Object obj = map.get(new Integer(index));
			if (obj instanceof DbValueComparer)
				value = toValueString((DbValueComparer) obj);
			else if (obj instanceof DbValue) {
				value = DataTools.parseValueToString((DbValue) obj, encoding);
			}
		}
		return value;
	}

	private String toValueString(DbValueComparer comparer) {
		String value = null;
		if (comparer != null) {
			value = DataTools.parseValueToString(comparer.value, encoding);
		}
		return value;
	}

	private DbValueComparer getActionComparer(DrillPathInfo dpi, int index) {
		DbValueComparer comparer = null;
		Map map = dpi.getActionValue();
		if (map != null && map.size() > 0) {
			Object obj = map.get(new Integer(index));
			if (obj instanceof DbValueComparer) {
				comparer = (DbValueComparer) obj;
			}
		}
		return comparer;
	}

	private boolean matchesNode(DrillPathNode node, String instName, String value) {
		boolean exist = false;
		if (node != null && instName.equals(node.getName())) {
			if (value == null) {
				exist = node.getValue() == null;
			} else {
				exist = value.equals(node.getValue());
			}
		}
		return exist;
	}

	/**
	 * Builds a type 2 path with one DrillPath per sheet from the head down, each labelled with the
	 * sheet's display name and, when the sheet has a link value, preceded by a node holding that
	 * value. index counts chain positions, including a head left out because showMasterReport is
	 * off, so setActiveReport(index) addresses the sheet's place in the chain.
	 */
	private ComponentDrillPath buildMasterDetailPath() {
		ComponentDrillPath path = new ComponentDrillPath("", 2);

		boolean isHead = this.headSheet == null || this.headSheet == this;

		// from head to this report
		int index = 0;
		// Sheets above this one. Example: chain A, B, C viewed at C with showMasterReport off: A
		// is skipped at index 0, B gets setActiveReport(1), C is added without a link and a detail
		// D of C would get setActiveReport(3).
		for (DHTMLRptSheet rs = isHead ? this : this.headSheet; rs != this;) {
			if (rs != this.headSheet || isShowMasterReport()) {
				DrillPath dp = new DrillPath(rs.rptId);
				DrillPathNode node = new DrillPathNode(rs.rptId, rs.displayName);
				// A sheet above gets a link unless this sheet or the sheet right below it is
				// link-suppressed.
				if (!linkSuppressed && (rs.detailSheet == null || (rs.detailSheet != null && !rs.detailSheet.linkSuppressed))) {
					node.setValue(rs.displayName);
					node.setLink("setActiveReport(" + index + ")"); // set active report //$NON-NLS-1$ //$NON-NLS-2$
				}
				dp.addNode(node);
				// to get link value
				String linkValue = rs.getLinkFieldValue();
				if (linkValue != null)
					dp.addNode(0, new DrillPathNode(linkValue, linkValue));
				path.add(dp);
			}
			rs = rs.detailSheet;
			index++;
		}

		// When this sheet is the head the loop above adds nothing and this block is skipped, so
		// the path has no entries.
		if (!isHead) {
			// add this report
			DrillPath dp = new DrillPath(rptId);
			dp.addNode(new DrillPathNode(rptId, displayName));
			path.add(dp);

			index++; // index plus one for switch active report

			// from this report to detail
			DHTMLRptSheet rs = this.detailSheet;
			// Details are added until the first link-suppressed one; it and everything below it
			// are left out.
			while (rs != null && !rs.linkSuppressed) {
				if (rs != this.headSheet || isShowMasterReport()) {
					DrillPath detailPath = new DrillPath(rs.rptId);
					DrillPathNode node = new DrillPathNode(rs.rptId, rs.displayName);
					node.setValue(rs.displayName);
					node.setLink("setActiveReport(" + index + ")"); // set active report //$NON-NLS-1$ //$NON-NLS-2$
					detailPath.addNode(node);
					// to get link value
					String linkValue = rs.getLinkFieldValue();
					if (linkValue != null)
						detailPath.addNode(0, new DrillPathNode(linkValue, linkValue));
					path.add(detailPath);
				}

				rs = rs.detailSheet;
				index++;
			}
		}

		return path;
	}

	/**
	 * 1 for the listed action ops, -1 for any other.
	 */
	public int getDrillPathType(int op) {
		int type = -1;
		switch (op) {
		case 26:
		case 27:
		case 32:
		case 33:
		case 35:
		case 36:
		case 38:
		case 39:
		case 50:
		case 51:
		case 63:
		case 64:
		case 78:
		case 79:
		case 80:
		case 81:
		case 102:
			type = 1;
			break;
		}
		return type;
	}

	private void setDrillBackLinks(ComponentDrillPath component) {
		boolean show = false;
		for (int i = 0; i < component.size(); i++) {
			DrillPath path = component.getDrillPath(i);
			if (path == null || path.size() <= 1) {
				continue;
			}
			for (int j = 0; j < path.size() - 1; j++) {
				path.getNode(j).setLink("drillBackTo(" + i + ", " + j + ")");
				show = true;
			}
		}
		if (!show) {
			component.setType(-1);
		}
	}

	public boolean hasMaster() {
		return this.masterSheet != null;
	}

	public boolean hasDetail() {
		return this.detailSheet != null;
	}

	public DHTMLRptSheet master() {
		return this.masterSheet;
	}

	public DHTMLRptSheet detail() {
		return this.detailSheet;
	}

	public DHTMLRptSheet head() {
		return this.headSheet;
	}

	/**
	 * An explicit value from setLinkFieldValue wins; otherwise the linkColumnName cell of
	 * linkRecord is parsed once with the sheet's encoding and cached. Without a link column the
	 * cached value is returned as is, and a parse failure leaves the cache null so the next call
	 * tries again.
	 */
	public String getLinkFieldValue() {
		if (this.linkColumnName != null) {
			if (this.inputLinkFieldValue != null) {
				cachedLinkFieldValue = inputLinkFieldValue;
			} else if (cachedLinkFieldValue == null && this.linkRecord != null) {
				try {
					cachedLinkFieldValue = DataTools.parseValueToString(this.linkRecord.getCell(this.linkColumnName),
							this.encoding);
				} catch (Exception e) {
				}
			}
		}
		return cachedLinkFieldValue;
	}

	/**
	 * A new record drops both the cached and the explicit value.
	 */
	void setLinkRecord(JRecord linkRecord) {
		this.linkRecord = linkRecord;
		clearLinkFieldValue();
		this.inputLinkFieldValue = null;
	}

	void clearLinkFieldValue() {
		cachedLinkFieldValue = null;
	}

	/**
	 * The explicit value takes precedence in getLinkFieldValue whenever a link column is set, so
	 * the old cached value is overwritten on the next read.
	 */
	public void setLinkFieldValue(String linkFieldValue) {
		this.inputLinkFieldValue = linkFieldValue;
		this.linkRecord = null;
	}

	public void setLinkColumnName(String colName) {
		this.linkColumnName = colName;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean isLink) {
		this.link = isLink;
	}

	/**
	 * Created on first use and kept for the life of the sheet; getMDTarget works the same way.
	 */
	public Find getFind() {
		if (find == null)
			find = new Find(this.getSessionId(), this.getRptSetId(), this.getRptId());
		return find;
	}

	public Find getMDTarget() {
		if (mdTarget == null)
			mdTarget = new Find(this.getSessionId(), this.getRptSetId(), this.getRptId());
		return mdTarget;
	}

	public boolean getHeightLight() {
		return heightLight;
	}

	public void setHeightLight(boolean heightLight) {
		this.heightLight = heightLight;
	}

	/**
	 * A destroyed sheet counts as timed out unless checking is off. Otherwise whole idle seconds
	 * are compared: with the default 300, 300999 ms idle gives 300 and is not timed out, 301000 ms
	 * gives 301 and is.
	 */
	public boolean isTimeout() {
		if (reportTimeOut <= 0) // 0=not_check
			return false;
		if (destroyed)
			return true;
		return (System.currentTimeMillis() - this.lastAccessTime) / 1000 > reportTimeOut;
	}

	public void updateTimer() {
		lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * Set at construction, so a sheet never touched through updateTimer times out reportTimeOut
	 * seconds after creation.
	 */
	private long lastAccessTime = System.currentTimeMillis();

	/**
	 * Only the keys sort and filter are recognised; other keys return null here and are ignored by
	 * setDlgStatus. key must be non-null.
	 */
	public Vector getDlgStatus(String key) {
		if (key.equals("sort"))
			return sortStatus;
		else if (key.equals("filter"))
			return filterStatus;
		else
			return null;
	}

	public void setDlgStatus(String key, Vector value) {
		if (key.equals("sort"))
			sortStatus = value;
		else if (key.equals("filter"))
			filterStatus = value;
		else
			return;
	}

	/**
	 * With no instance id, climbs parents from each template of the last export to the first
	 * section object and returns that section's page; the map's iteration order decides which
	 * template is tried first, and null comes back when none lies in a section. With an id, a
	 * runtime instance id is mapped to its template's instance name, then looked up through the
	 * service; lookup errors are logged and give null.
	 */
	public JetRptObject getPagePanel(String rptSetId, String rptName, String instId, String engineKey) {

		JetRptObject obj = null;
		if (instId == null) {
			boolean found = false;
			Map objMap = getTmplIdMap();
			Iterator it = objMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				obj = (JetRptObject) objMap.get(key);
				while (obj != null) {
					if (obj instanceof JetRptSectionObject) {
						found = true;
						obj = ((JetRptSectionObject) obj).getPage();
						break;
					}
					obj = (JetRptObject) obj.getParent();
				}
				if (found)
					break;
			}
			return obj;
		}
		try {
			JRObjectResult rstObj = getRstObj(instId);
			if (rstObj != null)
				instId = rstObj.getTemplate().getInstName();
			obj = dhtmlService.ds.getObjectByInstName(rptSetId, rptName, instId, engineKey);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910068);
		}
		return obj;
	}

	/**
	 * Climbs parents from each template of the last export to the first enclosing JetRptReport;
	 * null when no template has one or the map is empty.
	 */
	public JetRptReport getReportPanel() {
		JetObject obj = null;
		Map objMap = getTmplIdMap();
		Iterator it = objMap.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			obj = (JetObject) objMap.get(key);
			while (obj != null) {
				if (obj instanceof JetRptReport) {
					break;
				}
				obj = (JetObject) obj.getParent();
			}
			if (obj != null)
				break;
		}
		return (JetRptReport) obj;
	}

	private DHTMLWebAction dhtmlWebAction = null;

	public DHTMLWebAction getDhtmlWebAction() {
		return dhtmlWebAction;
	}

	public void setDhtmlWebAction(DHTMLWebAction dhtmlWebAction) {
		this.dhtmlWebAction = dhtmlWebAction;
	}

	public void setByteArrayContent(byte[] content) {
		byteArrayContent = content;
	}

	public byte[] getByteArrayContent() {
		return byteArrayContent;
	}

	public boolean isAdhoc() {
		return rptSet.isAdhoc;
	}

	public boolean isRsd() {
		return rptSet.isRsd();
	}

	/**
	 * Uses the engine key remembered by getDrillPath, so the answer follows the last selected
	 * engine.
	 */
	public boolean isPageLayout() throws JRScheduleException {
		return dhtmlService.ds.getReport(rptSetId, rptId, this.getLastEngineKey()).getPageMode() != EnumerationConstant.PAGEMODE[0];
	}

	/**
	 * Builds the browse tree for the crosstab-level component above rstObj on the given page and
	 * stores it under getBrowseKey. A stored tree is kept unless the root groups carry a value, in
	 * which case it is removed and rebuilt; that flag ends up reflecting the last root node
	 * returned. Each root node records its branch and expands recursively through
	 * addBrowseBranches with groupIndex set to the last position of its group path. Errors are
	 * logged.
	 */
	void buildBrowseTree(String subReportKey, JRObjectResult rstObj, int curPage) {
		JetRptObject obj = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) rstObj.getTemplate(),
				new String[] { "SectionObject" });
		BrowseInfoNode rootNode = this.getBrowseNode(obj.getInstName(), curPage);

		try {
			BrowseInfo[] nodes = this.dhtmlService.ds.getLogicRootGroup(this.rptSetId, this.rptId, subReportKey,
					obj.getInstName(), curPage);
			int i;
			boolean isDetail = false;
			for (i = 0; i < nodes.length; i++) {
				isDetail = nodes[i].getValue() == null ? false : true;
			}
			if (rootNode == null || isDetail) {
				if (isDetail)
					this.removeBrowseNode(obj.getInstName(), curPage);
				rootNode = new BrowseInfoNode(0, null, null);
				this.browseNodes.put(this.getBrowseKey(obj.getInstName(), curPage), rootNode);
				for (i = 0; i < nodes.length; i++) {
					int[][] groupNodeIndex = nodes[i].getGroupNodeIndex();
					int groupIndex = groupNodeIndex[0].length - 1;
					rootNode.addBranch(nodes[i].getBranchIndex(), nodes[i].getGroupName());
					this.addBrowseBranches(rootNode, subReportKey, obj.getInstName(), curPage, groupNodeIndex, nodes[i],
							groupIndex);
				}
			}
		} catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, null, ex);
		}
	}

	/**
	 * Example: instance tab1 on page 3 gives the key tab1|gTreeIdx|3.
	 */
	private String getBrowseKey(String instName, int page) {
		StringBuffer buf = new StringBuffer();
		buf.append(instName).append("|gTreeIdx|").append(page);
		return buf.toString();
	}

	/**
	 * Finds or creates the node for bi in the page's stored tree, using the group path with its
	 * first groupIndex levels cut off, then asks the engine for the branches below that path. Each
	 * branch is recorded on the node and every value the engine lists for it is expanded
	 * recursively, filling the tree depth-first. parent is only checked for null; lookups start at
	 * the stored root.
	 */
	private void addBrowseBranches(BrowseInfoNode parent, String subReportKey, String instName, int curPage,
			int[][] gNodeIndex, BrowseInfo bi, int groupIndex) throws JRScheduleException {
		if (parent == null || bi == null)
			return;
		BrowseInfoNode node = this.getOrCreateBrowseNode(this.getBrowseNode(instName, curPage),
				trimGroupIndex(gNodeIndex, groupIndex), bi);

		// for each children
		BrowseInfo[] bis = this.dhtmlService.ds.getGoDownBranches(this.rptSetId, this.rptId, subReportKey, instName,
				curPage, gNodeIndex);
		int i, cnt = bis.length;
		for (i = 0; i < cnt; i++) {
			int index = bis[i].getBranchIndex();
			node.addBranch(index, bis[i].getGroupName());
			BrowseInfo[] subBis = this.dhtmlService.ds.getGoToValues(this.rptSetId, this.rptId, subReportKey, instName,
					curPage, gNodeIndex, index);
			int j, count = subBis.length;
			for (j = 0; j < count; j++) {
				this.addBrowseBranches(node, subReportKey, instName, curPage, subBis[j].getGroupNodeIndex(), subBis[j],
						groupIndex);
			}
		}
	}

	/**
	 * Drops the first leafGroupIndex columns from both rows of a two-row index path. Example: rows
	 * {4,7,9} and {0,1,2} with leafGroupIndex 2 give {9} and {2}; 0 returns the same array, not a
	 * copy. Both rows must be at least as long as the first, and leafGroupIndex no larger than
	 * that length.
	 */
	static int[][] trimGroupIndex(int[][] original, int leafGroupIndex) {
		if (leafGroupIndex == 0)
			return original;
		int size = original[0].length - leafGroupIndex;
		int[][] res = new int[2][size];
		for (int i = 0; i < size; i++) {
			res[0][i] = original[0][i + leafGroupIndex];
			res[1][i] = original[1][i + leafGroupIndex];
		}
		return res;
	}

	/**
	 * Reuses the node at gNodeIndex below node or adds it, and in both cases attaches bi,
	 * replacing any earlier info.
	 */
	private BrowseInfoNode getOrCreateBrowseNode(BrowseInfoNode node, int[][] gNodeIndex, BrowseInfo bi) {
		BrowseInfoNode cur = findBrowseNode(node, gNodeIndex);
		if (cur == null)
			cur = node.addNode(gNodeIndex);
		cur.setBrowseInfo(bi);
		return cur;
	}

	/**
	 * Fills the result from the last level upward by walking parents from the node at the action's
	 * group path; if that path is not in the tree every entry stays 0.
	 */
	int[] getGroupIndexes(BrowseInfoNode node, DHTMLAssembler.BrowseActionInfo action) {
		int[][] gNodeIndex = action.getGroupNodeIndex();
		int[] res = new int[gNodeIndex[0].length];
		BrowseInfoNode cur = findBrowseNode(node, gNodeIndex);
		for (int i = gNodeIndex[0].length - 1; i >= 0; i--) {
			if (cur != null) {
				res[i] = cur.getBrowseInfo().getGroupIndex();
				cur = cur.getParent();
			}
		}
		return res;
	}

	/**
	 * Same walk as getGroupIndexes, collecting values; entries stay null when the path is not in
	 * the tree.
	 */
	DbValue[] getBrowseValues(BrowseInfoNode node, DHTMLAssembler.BrowseActionInfo action) {
		int[][] gNodeIndex = action.getGroupNodeIndex();
		DbValue[] res = new DbValue[gNodeIndex[0].length];
		BrowseInfoNode cur = findBrowseNode(node, gNodeIndex);
		for (int i = gNodeIndex[0].length - 1; i >= 0; i--) {
			if (cur != null) {
				res[i] = cur.getBrowseInfo().getValue();
				cur = cur.getParent();
			}
		}
		return res;
	}

	/**
	 * Level i follows the child keyed by the pair gNodeIndex[0][i], gNodeIndex[1][i]; a missing
	 * child ends the walk with null, and an empty path returns node itself.
	 */
	private BrowseInfoNode findBrowseNode(BrowseInfoNode node, int[][] gNodeIndex) {
		BrowseInfoNode cur = node;
		for (int i = 0; i < gNodeIndex[0].length; i++) {
			cur = cur.getChild(gNodeIndex[0][i], gNodeIndex[1][i]);
			if (cur == null)
				break;
		}
		return cur;
	}

	BrowseInfoNode getBrowseNode(String instName, int curPage) {
		return (BrowseInfoNode) this.browseNodes.get(getBrowseKey(instName, curPage));
	}

	/**
	 * Top-level children of the stored root for instName and page, taking for each child index the
	 * child whose second key is 0; an empty array when no tree is stored.
	 */
	BrowseInfoNode[] getBrowseNodes(String instName, int curPage) {
		BrowseInfoNode node = this.getBrowseNode(instName, curPage);
		BrowseInfoNode[] nodes = new BrowseInfoNode[node == null ? 0 : node.size()];
		if (node != null) {
			Integer[] indexes = node.getChildIndexes();
			for (int i = 0; i < indexes.length; i++) {
				nodes[i] = node.getChild(indexes[i].intValue(), 0);
			}
		}
		return nodes;
	}

	void clearBrowseNodes() {
		this.browseNodes.clear();
	}

	/**
	 * The removed tree's nodes are cleared too, not only dropped from the map.
	 */
	void removeBrowseNode(String instName, int curPage) {
		BrowseInfoNode node = (BrowseInfoNode) this.browseNodes.remove(getBrowseKey(instName, curPage));
		if (node != null)
			node.clear();
	}

	public boolean isUsedToolbar(String name) {
		return this.usedToolbars.get(name) != null;
	}

	public void setUsedToolbar(String name, boolean used) {
		if (used)
			this.usedToolbars.put(name, "true");
		else
			this.usedToolbars.remove(name);
	}

	public boolean canDoFirstPage() {
		return this.curPage > 1;
	}

	public boolean canDoPreviousPage() {
		return this.curPage > 1;
	}

	/**
	 * Needs a real page, curPage above 0, and either more pages ahead or an unknown total of -1.
	 * Example: page 3 of 3 cannot go next, page 3 with totalPages -1 can.
	 */
	public boolean canDoNextPage() {
		return this.curPage > 0 && (this.curPage < this.totalPages || this.totalPages == -1);
	}

	public boolean canDoLastPage() {
		return this.curPage > 0 && (this.curPage < this.totalPages || this.totalPages == -1);
	}

	public String getStyle() {
		return this.style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isOldReport() {
		return this.oldReport;
	}

	public void setOldReport(boolean isOldReport) {
		this.oldReport = isOldReport;
	}

	public boolean isSaved() {
		return this.saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public boolean isLogicPage() {
		return this.logicPage;
	}

	public void setLogicPage(boolean b) {
		this.logicPage = b;
	}

	Map getObjectMap() {
		return objectMap;
	}

	/**
	 * The old map's contents are cleared before it is replaced.
	 */
	void setObjectMap(Map objectsMap) {
		clearObjectMap();
		this.objectMap = objectsMap;
	}

	void clearObjectMap() {
		this.objectMap.clear();
	}

	public int getEngineRes() {
		return this.engineRes;
	}

	DHTMLRptSet getRptSet() {
		return this.rptSet;
	}

	DHTMLSession getDHTMLSession() {
		return this.dhtmlSession;
	}

	public String getGridImagePath() {
		return this.gridImagePath;
	}

	public void setGridImagePath(String path) {
		this.gridImagePath = path;
	}

	public Hashtable getUsedToolbars() {
		return this.usedToolbars;
	}

	public void setUsedToolbars(Hashtable usedToolbars) {
		this.usedToolbars = usedToolbars;
	}

	public boolean isFinishPipeline() {
		return this.finishPipeline;
	}

	public void setFinishPipeline(boolean toBeFinished) {
		this.finishPipeline = toBeFinished;
	}

	// for goto detail report
	public boolean isGoToDetailMode() {
		return this.goToDetailMode;
	}

	public void setGoToDetailMode(boolean isGoToDetailMode) {
		this.goToDetailMode = isGoToDetailMode;
	}

	public int getPipelineThreatId() {
		return this.pipelineThreatId;
	}

	public void setPipelineThreatId(int threatId) {
		this.pipelineThreatId = threatId;
	}

	// for goto report

	public String getGotoRptSetId() {
		return this.gotoRptSetId;
	}

	public void setGotoRptSetId(String gotoRptSetId) {
		this.gotoRptSetId = gotoRptSetId;
	}

	public String getGotoRptId() {
		return this.gotoRptId;
	}

	public void setGotoRptId(String gotoRptId) {
		this.gotoRptId = gotoRptId;
	}

	public boolean hasGotoReport() {
		return this.hasGotoReport;
	}

	public void setHasGotoReport(boolean hasGotoReport) {
		this.hasGotoReport = hasGotoReport;
	}

	public String getGotoValue() {
		return this.getGotoValue(true);
	}

	/**
	 * false gives the raw value, which appendGotoNodes uses for drill path nodes.
	 */
	public String getGotoValue(boolean appendIndent) {
		String ind = "";
		if (appendIndent) {
			int indInt = this.gotoIndent;
			// Each indent level adds three &nbsp;, so level 2 gives six. A null gotoValue becomes
			// the text "null".
			for (int i = 0; i < indInt; i++) {
				ind = ind + "&nbsp;&nbsp;&nbsp;";
			}
		}
		return ind + this.gotoValue;
	}

	public void setGotoValue(String gotoValue) {
		this.gotoValue = gotoValue;
	}

	public void setGotoIndent(int indentLevel) {
		this.gotoIndent = indentLevel;
	}

	public int getGotoIndent() {
		return this.gotoIndent;
	}

	public boolean isOnDemandMode() {
		return this.onDemandMode;
	}

	public void setOnDemandMode(boolean isOnDemand) {
		this.onDemandMode = isOnDemand;
	}

	/**
	 * Same as getDSPage for the current page, but a stop-engine signal is logged and null
	 * returned.
	 */
	public DSPage getDsPage(Communicator comm) throws JDException {
		DSPage dspage = null;
		try {
			dspage = getDSPage(comm, this.curPage);
		} catch (JRStopEngineException ex) {
			if (JDLog.isError(3)) {
				JDLog.error(3, ex);
			}
		}
		return dspage;
	}

	public boolean isEnableRefreshReportDataFunction() {
		return this.enableRefreshReportDataFunction;
	}

	public void setEnableRefreshReportDataFunction(boolean b) {
		this.enableRefreshReportDataFunction = b;
	}

	public boolean isAutoRefreshReportDataMode() {
		return this.autoRefreshReportDataMode;
	}

	public void setAutoRefreshReportDataMode(boolean b) {
		this.autoRefreshReportDataMode = b;
	}

	public int getAutoRefreshReportIntervalTimeMs() {
		return this.autoRefreshReportIntervalTimeMs;
	}

	public void setAutoRefreshReportIntervalTimeMs(int i) {
		this.autoRefreshReportIntervalTimeMs = i;
	}

	/**
	 * Defaults for each new sheet: manual refresh off, auto refresh on, interval 300000 ms.
	 */
	private void initRefreshSettings() {
		// report option parameters
		setEnableRefreshReportDataFunction(false);
		setAutoRefreshReportDataMode(true);
		setAutoRefreshReportIntervalTimeMs(300000);
	}

	public void registerConfirmDialog(ConfirmDialog dialog) {
		this.confirmDialog = dialog;
	}

	public ConfirmDialog ungisterConfirmDialog() {
		return confirmDialog;
	}

	public boolean isOnCacheAction() {
		return onCacheAction;
	}

	public void setOnCacheAction(boolean b) {
		onCacheAction = b;
	}

	/**
	 * One queued operation, an op code with its request parameters, collected by putCacheAction.
	 */
	class Action implements IActionParameter {

		private int op;
		private Hashtable params;

		@SuppressWarnings("unused")
		private String name;

		Action(int op, Hashtable params) {
			this.op = op;
			this.params = params;
		}

		@Override
		public int getOp() {
			return this.op;
		}

		@Override
		public Hashtable getParams() {
			return this.params;
		}

	}

	/**
	 * Batch of queued Actions sharing one engine key; getParams hands the whole batch over and
	 * resets it, so the same instance collects the next batch.
	 */
	class CombindedAction implements IActionParameter {
		private Stack subActions;
		private String engineKey;

		/**
		 * The first non-null key fixes the batch's engine; null keys are accepted and a different
		 * non-null key throws a plain Exception, so actions for two engines do not share a batch.
		 */
		public void setEngineKey(String engineKey) throws Exception {
			if (engineKey != null && this.engineKey == null) {
				this.engineKey = engineKey;
			} else if (this.engineKey != null && engineKey == null) {
				// keep the current engine key
			} else if (this.engineKey != null && engineKey != null) {
				if (!this.engineKey.equals(engineKey)) {
					throw new Exception();
				}
			}
		}

		/**
		 * 0 is the op of the batch itself; the real ops travel inside sub_action_params.
		 */
		@Override
		public int getOp() {
			return 0;
		}

		/**
		 * Packs the report set id, report id, optional engine key and the Stack of sub-actions in
		 * push order, then resets the batch. Hashtable rejects null values, so with no pending
		 * actions this throws NullPointerException; check have_cache_actions first.
		 */
		@Override
		public Hashtable getParams() {
			Hashtable ht = new Hashtable();
			ht.put("rpt_set_id", DHTMLRptSheet.this.getRptSetId());
			ht.put("rpt_name", DHTMLRptSheet.this.getRptId());
			if (engineKey != null)
				ht.put("engine_keyword", engineKey);
			ht.put("sub_action_params", subActions);
			subActions = null;
			engineKey = null;
			return ht;
		}

		public void push(Action action) {
			if (subActions == null)
				subActions = new Stack();
			subActions.push(action);
		}

		public int size() {
			return subActions == null ? 0 : subActions.size();
		}
	}

	/**
	 * Queues one action, creating the batch on first use. The engine key is checked before the
	 * push, so an action whose engine_keyword conflicts with the batch throws and is not queued;
	 * params must be non-null.
	 */
	public CombindedAction putCacheAction(int op, Hashtable params) throws Exception {
		Action act = new Action(op, params);
		if (cacheAction == null)
			cacheAction = new CombindedAction();
		cacheAction.setEngineKey((String) params.get("engine_keyword"));
		cacheAction.push(act);
		return cacheAction;
	}

	public boolean have_cache_actions() {
		return cacheAction != null && cacheAction.size() > 0;
	}

	/**
	 * Drains the pending batch; cacheAction exists only after putCacheAction, so call this after
	 * have_cache_actions returns true.
	 */
	public Hashtable getCacheActionParameter() {
		return cacheAction.getParams();
	}
}
