package jet.rptservice.engine.infocenter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.bean.JREngine;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.controls.JetObject;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSInvalidParameterException;

/**
 * The run-time state of one report view: its template (as designed, and as run with NLS or a
 * dynamic style applied), its engine, the data sets it uses, its sub reports with their engines,
 * the linked report engines it opened, and the browse filters, sorts and filter control values
 * the user set.
 */
public class ReportViewCenter implements IReportViewCenter {
	private ReportCenter rptCenter;
	private String viewName;
	private JReportEngine viewEngine;
	private JetRptReport oriReportView;
	private JetRptReport reportView;
	private String styleGroup;

	private SubReportInfo subRptInfo;
	private Hashtable subRptInfoMap = new Hashtable();
	private Hashtable subRptShareMap = new Hashtable();
	private Vector subReportEngines = new Vector();
	private Vector subRptSetEngines = new Vector();
	private Vector linkReportEngines = new Vector();
	private Hashtable linkReportEngineByEvt = new Hashtable();

	private Hashtable parameters = new Hashtable();
	private HashMap browseFilters = new HashMap();
	private HashMap sortContainers = new HashMap();
	private Hashtable filterCtrlValues = new Hashtable();
	private GoToInfoCenter gotoInfoCenter = new GoToInfoCenter();
	private DataContainerNode rootDataContainer;

	public ReportViewCenter(ReportCenter rptCenter, String viewName, JReportEngine viewEngine, JetRptReport view) {
		this.rptCenter = rptCenter;
		this.viewName = viewName;
		this.viewEngine = viewEngine;
		this.oriReportView = view;
		this.reportView = view;
		rptCenter.setReportViewCenter(viewName, this);
	}

	/** The data set a report (view) lays out: its body's, else its own. */
	static String dataSetNameOf(JetRptReport rpt) {
		JetRptDataSet ds = rpt.getRptBody() == null ? null : rpt.getRptBody().getDataSet();
		if (ds == null)
			ds = rpt.getDataSet();
		return ds == null ? null : ds.getName();
	}

	public ReportCenter getRptCenter() {
		return rptCenter;
	}

	public String getRptName() {
		return rptCenter.getRptName();
	}

	public String getViewName() {
		return viewName;
	}

	public JReportEngine getReportViewEngine() {
		return viewEngine;
	}

	public JetRptReport getOriReportView() {
		return oriReportView;
	}

	public JetRptReport getReportView() {
		return reportView;
	}

	public String getStyleGroup() {
		return styleGroup;
	}

	/** The names of the data sets the view's data containers are bound to. */
	public Vector getUsedDataSet() {
		Vector v = new Vector();
		if (reportView == null)
			return v;
		String main = dataSetNameOf(reportView);
		if (main != null)
			v.addElement(main);
		addUsedDataSets(reportView, v);
		return v;
	}

	private static void addUsedDataSets(JetRptObject o, Vector v) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof JetRptDataContainer) {
				JetRptDataSet ds = ((JetRptDataContainer) c).getDataSet();
				if (ds != null && !v.contains(ds.getName()))
					v.addElement(ds.getName());
			}
			if (c instanceof JetRptObject)
				addUsedDataSets((JetRptObject) c, v);
		}
	}

	public DataSet getDataSet(String dataSetName) {
		JetRptReport rpt = rptCenter.getReport();
		return rpt == null || rpt.getReportset() == null ? null : rpt.getReportset().getDataSet(dataSetName);
	}

	/** The instance names of the view's data containers. */
	public String[] getAllDataContainerNames() {
		Vector v = new Vector();
		if (reportView != null)
			addContainerNames(reportView, v);
		return (String[]) v.toArray(new String[v.size()]);
	}

	private static void addContainerNames(JetRptObject o, Vector v) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof JetRptDataContainer && ((JetRptObject) c).getInstName() != null)
				v.addElement(((JetRptObject) c).getInstName());
			if (c instanceof JetRptObject)
				addContainerNames((JetRptObject) c, v);
		}
	}

	/** The view's data containers, each with the data containers it holds. */
	public ContainerInfo[] getContainerInfos() {
		String[] names = getAllDataContainerNames();
		ContainerInfo[] infos = new ContainerInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			infos[i] = new ContainerInfo(names[i]);
			infos[i].addDataContainerInstName(names[i]);
		}
		return infos;
	}

	/**
	 * The mapping fields the view lays out: type 0 every field of its data set's query, type 1 the
	 * fields the view formats (the same list until the view narrows it).
	 */
	public Vector getMappingFields(int type) {
		Vector v = new Vector();
		JetRptReport rpt = reportView;
		JetRptDataSet ds = rpt == null || rpt.getReportset() == null ? null
				: rpt.getReportset().getDataSet(dataSetNameOf(rpt));
		if (ds == null || rpt.getUniverse() == null)
			return v;
		Vector entities = rpt.getUniverse().getAvailableResourceEntitys(ds.getDataSourceName(), ds.getQueryName());
		for (int i = 0; entities != null && i < entities.size(); i++) {
			Object e = entities.elementAt(i);
			v.addElement(e instanceof jet.universe.JetUResourceEntity ? ((jet.universe.JetUResourceEntity) e).getResourceName()
					: String.valueOf(e));
		}
		return v;
	}

	/** The instance names of the view's parameter forms. */
	public Vector getAllParamFormInstNames() {
		Vector v = new Vector();
		if (reportView != null)
			addParamForms(reportView, v);
		return v;
	}

	private static void addParamForms(JetRptObject o, Vector v) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof JetRptObject) {
				JetRptObject ro = (JetRptObject) c;
				if (ro.getClass().getName().endsWith("ParamForm") && ro.getInstName() != null)
					v.addElement(ro.getInstName());
				addParamForms(ro, v);
			}
		}
	}

	/** The parameters the view was run with, by name. */
	public Hashtable getParameters() {
		return parameters;
	}

	/** Runs the view again on its original template: the next layout applies NLS or the style anew. */
	public void applyNLSorDynamicStyle() {
		reportView = oriReportView;
	}

	/** The data sets the view uses are fetched again on its next run. */
	public void refreshDataSet() {
		ReportSetCenter rsc = rptCenter.getRptSetCenter();
		Vector used = getUsedDataSet();
		for (int i = 0; used != null && i < used.size(); i++) {
			DataSetCenter dsc = rsc.getDataSetCenter((String) used.elementAt(i));
			if (dsc != null) {
				dsc.clear();
				dsc.refresh(this);
			}
		}
	}

	/** The sub report objects of the view's sub report tree, first level first. */
	public JetRptSubReport[] getSubReportsOfSubEngine() {
		Vector v = new Vector();
		if (subRptInfo != null) {
			jet.rptservice.util.PreOrderIterator it = new jet.rptservice.util.PreOrderIterator(subRptInfo);
			while (it.hasNext()) {
				SubReportInfo info = (SubReportInfo) it.next();
				if (info.getSubReport() != null)
					v.addElement(info.getSubReport());
			}
		}
		return (JetRptSubReport[]) v.toArray(new JetRptSubReport[v.size()]);
	}

	// ---- sub reports and linked reports

	public SubReportInfo getSubRptInfo() {
		return subRptInfo;
	}

	public void setSubRptInfo(SubReportInfo info) {
		subRptInfo = info;
	}

	/** Indexes the sub report tree by the sub reports' instance names. */
	public void setUpSubRptInfoMap() {
		subRptInfoMap.clear();
		if (subRptInfo != null)
			subRptInfo.collect(subRptInfoMap);
	}

	public void clearSubRptInfoMap() {
		subRptInfoMap.clear();
	}

	/** Groups the sub reports that share one report set engine, by the sub report they name. */
	public void setUpSubRptShareMap() {
		subRptShareMap.clear();
		for (Enumeration e = subRptInfoMap.elements(); e.hasMoreElements();) {
			SubReportInfo info = (SubReportInfo) e.nextElement();
			String key = info.getRptPath() + "#" + info.getRptName();
			Vector v = (Vector) subRptShareMap.get(key);
			if (v == null)
				subRptShareMap.put(key, v = new Vector());
			v.addElement(info);
		}
	}

	/**
	 * Makes the engines of a sub report: a report set engine for the sub report's set and, when
	 * asked for, the view engine that lays the sub report out inside the parent view.
	 */
	public void initSubReportEngine(JRptSetEngine parentSetEngine, SubReportInfo info, JReportEngine parentEngine,
			boolean withViewEngine) {
		JSubRptSetEngine setEngine = info.getSubRptSetEngine();
		if (setEngine != null && !subRptSetEngines.contains(setEngine))
			subRptSetEngines.addElement(setEngine);
		if (withViewEngine) {
			JSubReportEngine subEngine = info.getSubRptViewEngine();
			if (subEngine != null && !subReportEngines.contains(subEngine))
				subReportEngines.addElement(subEngine);
		}
		// the parent view finds the sub report's view engine by its keyword: the instance names of
		// the sub reports from that view down to this one, joined by "."
		String keyWord = info.getSubReport().getInstName();
		for (SubReportInfo p = info.getParent(); !p.isRoot(); p = p.getParent())
			keyWord = p.getSubReport().getInstName() + "." + keyWord;
		if (info.getSubRptViewEngine() != null) {
			parentEngine.getReportViewCenter().viewEngineByKeyword.put(keyWord, info.getSubRptViewEngine());
			info.getSubRptViewEngine().getReportViewCenter().engineKeyWord = keyWord;
		}
	}

	/** Keeps the engine of the report linked from the object evtName. */
	public void addLinkReportEngine(String evtName, JREngine engine) {
		JREngine old = (JREngine) linkReportEngineByEvt.put(evtName, engine);
		if (old != null)
			linkReportEngines.removeElement(old);
		if (!linkReportEngines.contains(engine))
			linkReportEngines.addElement(engine);
	}

	public JREngine getLinkReportEngine(String evtName) {
		return (JREngine) linkReportEngineByEvt.get(evtName);
	}

	public JSubReportEngine[] getAllSubReportEngine() {
		return (JSubReportEngine[]) subReportEngines.toArray(new JSubReportEngine[subReportEngines.size()]);
	}

	public JSubRptSetEngine[] getAllSubRptSetEngine() {
		return (JSubRptSetEngine[]) subRptSetEngines.toArray(new JSubRptSetEngine[subRptSetEngines.size()]);
	}

	public JREngine[] getAllLinkReportEngine() {
		return (JREngine[]) linkReportEngines.toArray(new JREngine[linkReportEngines.size()]);
	}

	public void clearSubEngines() {
		subReportEngines.removeAllElements();
		subRptSetEngines.removeAllElements();
		linkReportEngines.removeAllElements();
		linkReportEngineByEvt.clear();
		viewEngineByKeyword.clear();
	}

	// ---- what the user set on the view

	public IBooleanExpression getBrowseFilter(String cursor) {
		return (IBooleanExpression) browseFilters.get(cursor);
	}

	public void setBrowseFilter(String cursor, IBooleanExpression filter) {
		if (filter == null)
			browseFilters.remove(cursor);
		else
			browseFilters.put(cursor, filter);
	}

	public HashMap getBrowseFilters() {
		return browseFilters;
	}

	public JetRptSortContainer getBrowseSortContainer(String cursor) {
		return (JetRptSortContainer) sortContainers.get(cursor);
	}

	public void setBrowseSortContainer(String cursor, JetRptSortContainer sort) {
		if (sort == null)
			sortContainers.remove(cursor);
		else
			sortContainers.put(cursor, sort);
	}

	public HashMap getRptSortContainers() {
		return sortContainers;
	}

	public List getFilterCtrlValue(JetRptFilterControl filterControl) {
		return filterControl == null ? null : (List) filterCtrlValues.get(filterControl.getInstName());
	}

	public void setFilterCtrlValue(JetRptFilterControl filterControl, List values) {
		if (values == null)
			filterCtrlValues.remove(filterControl.getInstName());
		else
			filterCtrlValues.put(filterControl.getInstName(), values);
	}

	public GoToInfoCenter getGotoInfoCenter() {
		return gotoInfoCenter;
	}

	public DataContainerNode getRootDataContainer() {
		if (rootDataContainer == null && reportView != null) {
			rootDataContainer = new DataContainerNode(reportView.getInstName());
			rootDataContainer.setDataSet(reportView.getDataSet());
		}
		return rootDataContainer;
	}

	// engine keyword -> JReportEngine of a sub report (or linked report) view under this view
	private Hashtable viewEngineByKeyword = new Hashtable();

	// the keyword this view's engine is registered under in its parent view; null for a main view
	private String engineKeyWord;

	public String getEngineKeyWord() {
		return engineKeyWord;
	}

	/**
	 * The view engine an engine keyword names: this view's own for no keyword or "0", else the
	 * sub report (or linked report) engine registered under it.
	 *
	 * @throws JRSInvalidParameterException 250004 when no engine is registered under the keyword
	 */
	public JReportEngine getRptViewEngine(String engineKeyword) throws jet.rptservice.exception.JRSInvalidParameterException {
		if (engineKeyword == null || engineKeyword.length() == 0 || String.valueOf(0).equals(engineKeyword))
			return viewEngine;
		JReportEngine e = (JReportEngine) viewEngineByKeyword.get(engineKeyword);
		if (e == null)
			throw new jet.rptservice.exception.JRSInvalidParameterException(250004, new String[] { engineKeyword }, null);
		return e;
	}

	// ---- what the design service keeps on the view
	// object instance name -> JREngine of the detail report opened from it
	private Hashtable detailReportEngines = new Hashtable();
	// the result of the design action the next run of this view is for
	private ReportSetActionResult actionRst;

	public void addDetailReportEngine(String evtName, JREngine engine) {
		detailReportEngines.put(evtName, engine);
	}

	public JREngine getDetailReportEngine(String evtName) {
		return evtName == null ? null : (JREngine) detailReportEngines.get(evtName);
	}

	public void removeDetailReportEngine(String evtName) {
		if (evtName != null)
			detailReportEngines.remove(evtName);
	}

	public JREngine[] getAllDetailReportEngine() {
		return (JREngine[]) detailReportEngines.values().toArray(new JREngine[detailReportEngines.size()]);
	}

	/** The view engines of the detail reports: the current view of each one's current report. */
	public JReportEngine[] getDetailViewEngines() {
		Vector v = new Vector();
		for (Enumeration e = detailReportEngines.elements(); e.hasMoreElements();) {
			JRptSetEngine setEngine = ((JREngine) e.nextElement()).getRptSetEngine();
			JetRptReportSet rs = setEngine == null ? null : setEngine.getReportSet();
			if (rs == null || rs.getCurReport() == null)
				continue;
			JReportEngine viewEngine = setEngine.getReportViewEngine(rs.getCurReportId(), rs.getCurReport().getCurViewName());
			if (viewEngine != null)
				v.addElement(viewEngine);
		}
		return (JReportEngine[]) v.toArray(new JReportEngine[v.size()]);
	}

	public void removeLinkReportEngine(String evtName) {
		JREngine old = evtName == null ? null : (JREngine) linkReportEngineByEvt.remove(evtName);
		if (old != null)
			linkReportEngines.removeElement(old);
	}

	public ReportSetActionResult getActionRst() {
		return actionRst;
	}

	public void setActionRst(ReportSetActionResult actionRst) {
		this.actionRst = actionRst;
	}

	public void clearActionRst() {
		actionRst = null;
	}

	/** Whether the data container is one of the view's bound data containers. */
	public boolean containDataContainer(String dcInstName) {
		DataContainerNode root = getRootDataContainer();
		return root != null && dcInstName != null && root.getNode(dcInstName) != null;
	}

	/** The instance names of the data containers right under the given one; null if it isn't the view's. */
	public String[] getChildrenDataContainerNames(String dcInstName) {
		DataContainerNode root = getRootDataContainer();
		DataContainerNode node = root == null ? null : root.getNode(dcInstName);
		if (node == null)
			return null;
		DataContainerNode[] children = node.getChildren();
		String[] names = new String[children.length];
		for (int i = 0; i < names.length; i++)
			names[i] = children[i].getContainerName();
		return names;
	}

	// the undo and redo stacks of the design actions on this view (as deep as the structure engine's)
	private ActionManagerForService actionManager = new ActionManagerForService(15, 15);

	public ActionManagerForService getActionManager() {
		return actionManager;
	}

	/**
	 * Records the drill path of a data container of the view: its group panels, top first, with
	 * the column each groups by, and the drill action's op code and values.
	 *
	 * @throws JRScheduleException 250004 when the view has no such data container
	 */
	public void generateDrillPathInfo(String dcInstName, int actionOp, java.util.Map actionValue)
			throws JRScheduleException {
		JetObject dc = reportView == null ? null : reportView.nameToObject(dcInstName);
		if (!(dc instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(250004, new String[] { dcInstName }, null);
		Vector panels = new Vector();
		collectGroupPanels(dc, panels);
		String[] panelNames = new String[panels.size()];
		String[] groupNames = new String[panels.size()];
		String[] displayNames = new String[panels.size()];
		for (int i = 0; i < panelNames.length; i++) {
			JetRptGroupPanel gp = (JetRptGroupPanel) panels.elementAt(i);
			panelNames[i] = gp.getInstName();
			String bl = gp.blColumnName.get();
			groupNames[i] = bl != null && bl.length() > 0 ? bl : gp.groupBy.get();
			String disp = gp.groupBy.getDispName();
			displayNames[i] = disp != null && disp.length() > 0 ? disp : groupNames[i];
		}
		setDrillPathInfo(dcInstName, new InnerDrillPathInfo(actionOp, panelNames, groupNames, displayNames, actionValue));
	}

	private static void collectGroupPanels(JetObject o, Vector panels) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof JetRptGroupPanel)
				panels.addElement(c);
			if (c instanceof JetObject && !(c instanceof JetRptDataContainer))
				collectGroupPanels((JetObject) c, panels);
		}
	}

	private JetRptReport initialView;

	/** The view as it was before the first design action; null until generateInitialView. */
	public JetRptReport getInitialView() {
		return initialView;
	}

	/** Keeps a copy of the view as designed, before design actions change it. */
	public void generateInitialView() {
		initialView = (JetRptReport) oriReportView.deepDupWithName();
		initialView.createNamingSystem();
	}


	// data container instance name -> InnerDrillPathInfo
	private Hashtable drillPathInfos = new Hashtable();
	private MasterDetailInfo masterDetailInfo;
	private LinkRecordInfo linkRecordInfo;
	private boolean syncMasterDetail;

	/** Replaces the browse filters by cursor; null clears them. */
	public void setBrowseFiters(HashMap filters) {
		browseFilters = filters == null ? new HashMap() : filters;
	}

	/** Replaces the browse sorts by cursor; null clears them. */
	public void setRptSortContainers(HashMap sorts) {
		sortContainers = sorts == null ? new HashMap() : sorts;
	}

	public void removeSortContainer(String cursor) {
		sortContainers.remove(cursor);
	}

	public void removeGoToInfo(String dcInstName) {
		gotoInfoCenter.removeGoToInfo(dcInstName);
	}

	public InnerDrillPathInfo getDrillPathInfo(String dcInstName) {
		return dcInstName == null ? null : (InnerDrillPathInfo) drillPathInfos.get(dcInstName);
	}

	public void setDrillPathInfo(String dcInstName, InnerDrillPathInfo info) {
		if (info == null)
			drillPathInfos.remove(dcInstName);
		else
			drillPathInfos.put(dcInstName, info);
	}

	public void removeDrillPathInfo(String dcInstName) {
		if (dcInstName != null)
			drillPathInfos.remove(dcInstName);
	}

	public MasterDetailInfo getMasterDetailInfo() {
		return masterDetailInfo;
	}

	public void setMasterDetailInfo(MasterDetailInfo info) {
		masterDetailInfo = info;
	}

	public void setLinkRecordInfo(LinkRecordInfo info) {
		linkRecordInfo = info;
	}

	public boolean isSyncMasterDetail() {
		return syncMasterDetail;
	}

	public void setSyncMasterDetail(boolean sync) {
		syncMasterDetail = sync;
	}

	// ---- master and detail reports, value lists (the design service's schedule helper)
	// the executor that steps this detail view through its master's records
	private InactiveMastDetailExecutor masterExecutor;
	// whether the master of this detail view was closed
	private boolean closeMaster;
	// data container instance name -> value list of its current (filtered) and original data
	private Hashtable curValueLists = new Hashtable();
	private Hashtable oriValueLists = new Hashtable();

	public InactiveMastDetailExecutor getMasterExecutor() {
		return masterExecutor;
	}

	public void setMasterExecutor(InactiveMastDetailExecutor executor) {
		masterExecutor = executor;
	}

	/** Whether the master report this detail view was opened from was closed. */
	public boolean hasCloseMaster() {
		return closeMaster;
	}

	public void setCloseMaster(boolean closed) {
		closeMaster = closed;
	}

	/** The data container whose query gives the object its records: past the containers that inherit their data. */
	public jet.report.JetRptDataContainer getQueryDataContainer(jet.report.JetRptObject object) {
		jet.report.JetRptDataContainer dc = object == null ? null : jet.rptservice.util.ReportTools.getDataContainer(object, true);
		while (dc != null && jet.rptservice.util.ReportTools.isRealDataInherit(dc)) {
			jet.report.JetRptDataContainer up = dc.getParent() instanceof jet.report.JetRptObject
					? jet.rptservice.util.ReportTools.getDataContainer((jet.report.JetRptObject) dc.getParent(), true) : null;
			if (up == null)
				break;
			dc = up;
		}
		return dc;
	}

	/** Tells every detail view opened from this view that its master was closed. */
	public void nodifyDetailReportClose() {
		nodifyDetailReportClose(null);
	}

	/** Tells the detail views opened from this component (every one for null) that their master was closed. */
	public void nodifyDetailReportClose(String parentComponentName) {
		JReportEngine[] details = getDetailViewEngines();
		for (int i = 0; i < details.length; i++) {
			ReportViewCenter vc = details[i].getReportViewCenter();
			MasterDetailInfo info = vc.getMasterDetailInfo();
			if (parentComponentName == null || (info != null && parentComponentName.equals(info.getParentComponentName())))
				vc.setCloseMaster(true);
		}
	}

	/** The detail views opened from an object of the container follow its records again after it ran anew. */
	public void nodifyDetailReportRefresh(jet.report.JetRptDataContainer container) {
		JReportEngine[] details = getDetailViewEngines();
		for (int i = 0; container != null && i < details.length; i++) {
			ReportViewCenter vc = details[i].getReportViewCenter();
			MasterDetailInfo info = vc.getMasterDetailInfo();
			Object parent = info == null || reportView == null ? null : reportView.nameToObject(info.getParentComponentName());
			if (parent instanceof jet.report.JetRptObject && getQueryDataContainer((jet.report.JetRptObject) parent) == container)
				vc.setSyncMasterDetail(false);
		}
	}

	// column name -> the values selected for it (the current values of a filter control)
	private Hashtable currValues = new Hashtable();

	/**
	 * The distinct values of a column in the records of the component's view, from index from on
	 * (number of them, all for a negative number): type 1 the original records, 0 the current ones
	 * (those that hold the values selected for the other columns). A null value is listed only
	 * with includeNull.
	 */
	public java.util.List getValueList(String compName, String colName, int from, int number, int type,
			boolean includeNull) {
		Hashtable cache = type == 1 ? oriValueLists : curValueLists;
		String key = compName == null ? "" : compName;
		Hashtable byColumn = (Hashtable) cache.get(key);
		if (byColumn == null)
			cache.put(key, byColumn = new Hashtable());
		java.util.List all = (java.util.List) byColumn.get(colName);
		if (all == null) {
			all = distinctValues(colName, type != 1);
			byColumn.put(colName, all);
		}
		java.util.List result = new java.util.ArrayList();
		for (int i = Math.max(from, 0); i < all.size() && (number < 0 || result.size() < number); i++)
			if (includeNull || all.get(i) != null)
				result.add(all.get(i));
		return result;
	}

	private java.util.List distinctValues(String colName, boolean current) {
		java.util.List values = new java.util.ArrayList();
		String[] names = viewEngine == null ? new String[0] : viewEngine.getColumnNames();
		int col = indexOf(names, colName);
		Vector records = col < 0 ? new Vector() : viewEngine.getRecords();
		for (int r = 0; r < records.size(); r++) {
			Object[] rec = (Object[]) records.elementAt(r);
			if (current && !selected(names, rec, colName))
				continue;
			if (!values.contains(rec[col]))
				values.add(rec[col]);
		}
		return values;
	}

	private boolean selected(String[] names, Object[] rec, String except) {
		for (Enumeration e = currValues.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			int col = indexOf(names, name);
			if (col < 0 || name.equalsIgnoreCase(except))
				continue;
			java.util.List sel = (java.util.List) currValues.get(name);
			if (!sel.contains(rec[col]) && !sel.contains(String.valueOf(rec[col])))
				return false;
		}
		return true;
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; name != null && i < names.length; i++)
			if (name.equalsIgnoreCase(names[i]))
				return i;
		return -1;
	}

	/** Selects the values of a column (none selected for null or empty); the current value lists are made anew. */
	public void setCurrValue(String colName, java.util.List values) {
		if (values == null || values.isEmpty())
			currValues.remove(colName);
		else
			currValues.put(colName, new java.util.ArrayList(values));
		curValueLists.clear();
	}

	/** Forgets the value list of the container's current data. */
	public void removeCurVauleList(String dcName) {
		if (dcName != null)
			curValueLists.remove(dcName);
	}

	public void removeOriValueList(String dcName) {
		if (dcName != null)
			oriValueLists.remove(dcName);
	}

	/** Whether the view's result stands: its engine ran to the end without error. */
	public boolean isReportValid() {
		return viewEngine != null && viewEngine.isEngineFinished() && viewEngine.hasRunSuccess();
	}

	/** The data sets the view is bound to. */
	public Vector getBindedDataSet() {
		return getUsedDataSet();
	}

	public String[] getAllDataContainerName() {
		return getAllDataContainerNames();
	}

	/**
	 * How the view's parameters reach its sub reports: each sub report link passes the main
	 * report's column into the sub report's parameter of the link's sub column.
	 */
	public jet.reportLogic.objectInfo.SubRptParamInfo getSubRptParamInfo() {
		jet.reportLogic.objectInfo.SubRptParamInfo info = new jet.reportLogic.objectInfo.SubRptParamInfo();
		JetRptSubReport[] subs = getSubReportsOfSubEngine();
		for (int i = 0; i < subs.length; i++) {
			List links = subs[i].getParameterLinks();
			for (int j = 0; j < links.size(); j++) {
				jet.report.JetRptSubLink link = (jet.report.JetRptSubLink) links.get(j);
				String param = link.subColumn.get();
				if (param == null || param.length() == 0)
					continue;
				info.addParamToSubRpt(param, subs[i].getInstName(), null);
				info.addSubRptParam(param);
				if (link.mainColumn.get() != null && link.mainColumn.get().length() > 0)
					info.addSubRptLinkParam(link.mainColumn.get());
			}
		}
		return info;
	}

	/** The data container of that instance name in the view; null when none. */
	private JetRptDataContainer findDataContainer(JetRptObject o, String name) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof JetRptDataContainer && name.equals(((JetRptObject) c).getInstName()))
				return (JetRptDataContainer) c;
			if (c instanceof JetRptObject) {
				JetRptDataContainer r = findDataContainer((JetRptObject) c, name);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/**
	 * The fields a data container maps: the db fields of its data set's query and the run's
	 * parameters that query refers to. Null when the view has no such container.
	 */
	public jet.rptservice.pub.MappingFieldContainer getMappingFieldContainer(String containerName) {
		JetRptDataContainer dc = reportView == null || containerName == null ? null : findDataContainer(reportView, containerName);
		if (dc == null)
			return null;
		jet.rptservice.pub.MappingFieldContainer mfc = new jet.rptservice.pub.MappingFieldContainer();
		JetRptDataSet ds = dc.getDataSet();
		if (ds == null || reportView.getUniverse() == null)
			return mfc;
		Vector entities = reportView.getUniverse().getAvailableResourceEntitys(ds.getDataSourceName(), ds.getQueryName());
		for (int i = 0; entities != null && i < entities.size(); i++)
			if (entities.elementAt(i) instanceof jet.universe.JetUResourceEntity)
				mfc.addDbFieldName(((jet.universe.JetUResourceEntity) entities.elementAt(i)).getResourceName());
		ReportSetCenter rsc = rptCenter.getRptSetCenter();
		String[] params = queryParams(rsc, ds);
		Hashtable buff = rsc == null ? null : rsc.getRptSetEngine().getParamsBuffer();
		for (int i = 0; params != null && buff != null && i < params.length; i++)
			if (buff.get(params[i]) instanceof jet.formula.ParamDesc)
				mfc.addParam((jet.formula.ParamDesc) buff.get(params[i]));
		return mfc;
	}

	/** The container of that instance name, with the parameters its data set's query uses; null when none. */
	public ContainerInfo getContainerInfo(String containerName) {
		JetRptDataContainer dc = reportView == null || containerName == null ? null : findDataContainer(reportView, containerName);
		if (dc == null)
			return null;
		ContainerInfo info = new ContainerInfo(containerName);
		info.addDataContainerInstName(containerName);
		JetRptDataSet ds = dc.getDataSet();
		ReportSetCenter rsc = rptCenter.getRptSetCenter();
		String[] params = queryParams(rsc, ds);
		for (int i = 0; params != null && i < params.length; i++)
			info.addGroupParam(params[i]);
		return info;
	}

	/** The parameters the query of the data set uses; null when it is not in the catalog. */
	private static String[] queryParams(ReportSetCenter rsc, JetRptDataSet ds) {
		try {
			return ds == null || rsc == null ? null : rsc.getQueryParamsWithCache(ds.getDataSourceName(), ds.getQueryName());
		} catch (JRScheduleException e) {
			return null;
		}
	}

	// ---- filter-control navigation and the view kept across an export (design service)
	private jet.reportLogic.objectInfo.NavigatorInfo navigatorInfo;
	private JetRptReport cachedReportView;

	/** The steps through the view's filter-control values (back / forward); made on first use. */
	public jet.reportLogic.objectInfo.NavigatorInfo getNavigatorInfo() {
		if (navigatorInfo == null)
			navigatorInfo = new jet.reportLogic.objectInfo.NavigatorInfo();
		return navigatorInfo;
	}

	/**
	 * Keeps the view as it is (on true) so that a run with other runtime settings (an export) can
	 * work on it and resumeCacheReportView put it back; false forgets a kept view.
	 */
	public void cacheReportView(boolean keep) {
		cachedReportView = keep ? reportView : null;
	}

	/** Puts the kept view back (on true) and forgets it. */
	public void resumeCacheReportView(boolean restore) {
		if (restore && cachedReportView != null)
			reportView = cachedReportView;
		cachedReportView = null;
	}
}
