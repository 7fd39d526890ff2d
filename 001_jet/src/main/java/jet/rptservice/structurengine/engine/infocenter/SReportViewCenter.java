/*
 * Holds the per-view state of one report: the original report, a duplicate made on request as the
 * initial view, browse filters and sort containers keyed by cursor name, link and run info, and
 * two navigators. Queries by container name walk the data-container tree that the report center
 * supplies. Filter-control values are split by whether a control is built in: built-in controls go
 * to the container navigator (type 1), all others to the children navigator (type 0). Both
 * navigators are created on first need, sized from the action manager's stack size and handed the
 * same containerRunInfoMap.
 */
package jet.rptservice.structurengine.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportset.JetRptReport;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.util.Tools;

public class SReportViewCenter implements IReportViewCenter {
	private String viewName;
	private SReportCenter reportCenter;
	private JetRptReport originalReport;
	private JetRptReport initialView;
	private HashMap browseFilters;
	private HashMap sortContainers = null;
	private GoToInfoCenter gotoInfoCenter = new GoToInfoCenter();
	private ReportRunInfo reportRunInfo;
	private LinkInfo linkInfo;
	private JSubLinkContainer subLinkContainer;
	/**
	 * The stack size read from this manager sets the stack size of each navigator created in this
	 * class.
	 */
	private ActionManagerForService actionManager = new ActionManagerForService(
			15, 15);

	public SReportViewCenter(String viewName, SReportCenter reportCenter,
			JetRptReport rpt) {
		this.viewName = viewName;
		this.reportCenter = reportCenter;
		this.originalReport = rpt;
	}

	public String getRptName() {
		return reportCenter.getRptName();
	}

	public String getViewName() {
		return viewName;
	}

	public JetRptReport getInitialView() {
		return initialView;
	}

	public JetRptReport getOriReportView() {
		return originalReport;
	}

	public void setLinkInfo(LinkInfo linkInfo) {
		this.linkInfo = linkInfo;
	}

	public LinkInfo getLinkInfo() {
		return linkInfo;
	}

	public void setSubLinkContainer(JSubLinkContainer subLinkContainer) {
		this.subLinkContainer = subLinkContainer;
	}

	public JSubLinkContainer getSubLinkContainer() {
		return subLinkContainer;
	}

	public String[] getDescendant(String containerName) {
		return getDescendantDataContainerNames(containerName);
	}

	/**
	 * A null filter removes the key rather than storing null, so getBrowseFilter returns null for
	 * both removed and never-set keys; the map exists only after the first call, so
	 * getBrowseFilters returns null until then.
	 */
	public void setBrowseFilter(String key, IBooleanExpression filter) {
		if (browseFilters == null) {
			browseFilters = new HashMap();
		}
		if (filter == null) {
			browseFilters.remove(key);
		} else {
			browseFilters.put(key, filter);
		}
	}

	public IBooleanExpression getBrowseFilter(String cursor) {
		return browseFilters == null ? null
				: (IBooleanExpression) browseFilters.get(cursor);
	}

	/**
	 * Same rules as setBrowseFilter: a null container removes the entry, and getRptSortContainers
	 * returns null until the first call creates the map.
	 */
	public void setBrowsSortContainer(String cursor,
			JetRptSortContainer sortContainer) {
		if (sortContainers == null) {
			sortContainers = new HashMap();
		}
		if (sortContainer == null) {
			sortContainers.remove(cursor);
		} else {
			sortContainers.put(cursor, sortContainer);
		}
	}

	public JetRptSortContainer getBrowseSortContainer(String cursor) {
		return sortContainers == null ? null
				: (JetRptSortContainer) sortContainers.get(cursor);
	}

	public GoToInfoCenter getGotoInfoCenter() {
		return gotoInfoCenter;
	}

	public ActionManagerForService getActionManager() {
		return actionManager;
	}

	/**
	 * Generates the initial report view as a named deep copy of the original
	 * report.
	 */
	public void generateInitialView() {
		// getInitialView returns null until this runs; the view is a duplicate of the original,
		// and its naming system is built on that duplicate.
		initialView = (JetRptReport) originalReport.deepDupWithName();
		initialView.createNamingSystem();
	}

	private DataContainerNode findContainerNode(DataContainerNode start,
			String containerName) {
		// Trace status is read once so the string concatenation in both trace calls is skipped
		// when level 6 is off.
		boolean b_trace = JRLog.isTrace(6);
		if (b_trace)
			JRLog.trace(6,
					"SReportViewCenter.findContainerNodeByName()... node="
							+ start.getContainerName() + " contName: "
							+ containerName);
		// Callers treat a null result as an unknown container name.
		DataContainerNode result = start.findNodeByName(containerName);
		if (b_trace)
			JRLog.trace(6, "End of findContainerNodeByName()... return: "
					+ result);
		return result;
	}

	public String[] getAllDataContainerNames() {
		JRLog.trace(6, "SReportViewCenter.getAllDataContainerNames()... ");
		DataContainerNode root = getRootDataContainer();
		Vector names = new Vector();
		// Pre-order lists each parent before its children, so the root name comes first; for root
		// A with children B (child D) and C the result is A, B, D, C.
		TreeIterator itr = new TreeIterator(root, false);
		while (itr.hasNext()) {
			DataContainerNode node = itr.next();
			names.addElement(node.getContainerName());
		}
		String[] strs = (String[]) names.toArray(new String[0]);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerNames(), return: "
					+ Tools.toString(strs));
		return strs;
	}

	/**
	 * Returns null both for an unknown name and for a node whose getChildren is null; an empty
	 * child array gives an empty result.
	 */
	public String[] getChildrenDataContainerNames(String dataContainer) {
		DataContainerNode root = getRootDataContainer();
		DataContainerNode node = findContainerNode(root, dataContainer);
		if (node == null) {
			return null;
		}
		DataContainerNode[] children = node.getChildren();
		if (children == null) {
			return null;
		}
		String childStr[] = new String[children.length];
		for (int i = 0; i < children.length; i++) {
			childStr[i] = children[i].getContainerName();
		}
		return childStr;
	}

	/**
	 * The named node is never passed in; each direct child's getDescendant appends into one shared
	 * Vector, and names are read out in appending order.
	 */
	public String[] getDescendantDataContainerNames(String dataContainer) {
		DataContainerNode root = getRootDataContainer();
		DataContainerNode node = findContainerNode(root, dataContainer);
		if (node == null) {
			return null;
		}
		Vector children = new Vector();
		DataContainerNode[] child = node.getChildren();
		if (child == null) {
			return null;
		}
		for (int i = 0; i < child.length; i++) {
			child[i].getDescendant(children);
		}
		String childStr[] = new String[children.size()];
		for (int i = 0; i < children.size(); i++) {
			childStr[i] = ((DataContainerNode) children.elementAt(i))
					.getContainerName();
		}
		return childStr;
	}

	public String[] getMappingNames(String calName, int type) {
		Vector names = reportCenter.getMappingNames(calName, type);
		// A null Vector from the report center becomes a null array, not an empty one.
		return names == null ? null : (String[]) names
				.toArray(new String[0]);
	}

	public HashMap getBrowseFilters() {
		return browseFilters;
	}

	public HashMap getRptSortContainers() {
		return sortContainers;
	}
	
	/**
	 * Returns the root data container node.
	 */
	public DataContainerNode getRootDataContainer() {
		return reportCenter.getRootDataContainer();
	}

	public boolean canGetCubeCursor(String cursorName) {
		// Cube cursors are never reported as available for this view.
		return false;
	}

	public void setReportRunInfo(ReportRunInfo rri) {
		reportRunInfo = rri;
	}

	public ReportRunInfo getReportRunInfo() {
		return reportRunInfo;
	}

	/**
	 * Both navigators of this class are built from this type, taking their stack size and
	 * current-values map once, at construction.
	 */
	private class sNavigatorInfo extends NavigatorInfo {
		private sNavigatorInfo(int actionStackSize,
				HashMap containerRunInfoMap) {
			setStackSize(actionStackSize);
			setCurrentValues(containerRunInfoMap);
		}
	}

	private HashMap containerRunInfoMap = new HashMap();

	private boolean isBuildInFilterControl(JetRptFilterControl filterControl) {
		return filterControl.isBuildInFilterCtrl();
	}

	/**
	 * Returns null while the matching navigator has not yet been created by initializeFCValue or
	 * createNavigatorInfo.
	 */
	public List getFilterCtrlValue(JetRptFilterControl filterControl) {
		if (isBuildInFilterControl(filterControl)) {
			return containerNavigator == null ? null
					: containerNavigator.getValue(filterControl);
		} else {
			return childrenNavigator == null ? null : childrenNavigator
					.getValue(filterControl);
		}
	}

	public List getOnScreenFilterValue(OnScreenFilter onScreenFilter) {
		// Only JetRptFilterControl instances have values here; any other on-screen filter yields
		// null.
		if (onScreenFilter instanceof JetRptFilterControl) {
			return getFilterCtrlValue((JetRptFilterControl) onScreenFilter);
		} else {
			return null;
		}
	}

	public NavigatorInfo getNavigatorInfo() {
		return childrenNavigator;
	}

	public NavigatorInfo getNavigatorInfo(int type) {
		// Only reads the fields: unlike createNavigatorInfo it never creates a navigator, and
		// types other than 0 and 1 give null.
		switch (type) {
		case 0:
			return childrenNavigator;
		case 1:
			return containerNavigator;
		}
		return null;
	}

	/**
	 * Does nothing; getCurrValue likewise always returns null.
	 */
	public void setCurrValue(String cursorName, List vals) {
	}

	public List getCurrValue(String cursorName) {
		return null;
	}

	private NavigatorInfo containerNavigator;
	private NavigatorInfo childrenNavigator;

	/**
	 * Keys must be JetRptFilterControl (others throw ClassCastException) and values List; null
	 * keys are skipped. For one built-in and two other controls, containerNavigator is created and
	 * initialized once, childrenNavigator created once and initialized twice.
	 */
	public void initializeFCValue(HashMap controlAndValue) {
		for (Iterator iter = controlAndValue.keySet().iterator(); iter
				.hasNext();) {
			JetRptFilterControl filterControl = (JetRptFilterControl) iter
					.next();
			if (filterControl == null) {
				continue;
			}
			if (isBuildInFilterControl(filterControl)) {
				if (containerNavigator == null) {
					containerNavigator = new sNavigatorInfo(this
							.getActionManager().getStackSize(),
							containerRunInfoMap);
				}
				containerNavigator.initialize(filterControl,
						(List) controlAndValue.get(filterControl));
			} else {
				if (childrenNavigator == null) {
					childrenNavigator = new sNavigatorInfo(this
							.getActionManager().getStackSize(),
							containerRunInfoMap);
				}
				childrenNavigator.initialize(filterControl,
						(List) controlAndValue.get(filterControl));
			}
		}
	}

	/**
	 * Collects all nodes once at construction, so later tree changes are not seen; reset rewinds
	 * to the first collected node.
	 */
	private class TreeIterator {
		private int cursor = 0;
		private Vector nodes = null;

		TreeIterator(DataContainerNode root, boolean postOrder) {
			nodes = new Vector();
			collect(root, postOrder);
		}

		void collect(DataContainerNode node, boolean postOrder) {
			// A null root gives an iterator with no elements.
			if (node == null) {
				return;
			}
			if (!postOrder) {
				nodes.addElement(node);
			}
			DataContainerNode[] children = node.getChildren();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					collect(children[i], postOrder);
				}
			}
			// In post-order a node is added only after all its children, so the root comes last.
			if (postOrder) {
				nodes.addElement(node);
			}
		}

		boolean hasNext() {
			return cursor < nodes.size();
		}

		DataContainerNode next() {
			// No bounds check: call only after hasNext returned true.
			return ((DataContainerNode) nodes.elementAt(cursor++));
		}

		void reset() {
			cursor = 0;
		}
	}

	/**
	 * Same type numbering as getNavigatorInfo(int), but the navigator is created when absent, so
	 * types 0 and 1 never return null.
	 */
	public NavigatorInfo createNavigatorInfo(int containerType) {
		switch (containerType) {
		case 0:
			if (childrenNavigator == null) {
				childrenNavigator = new sNavigatorInfo(this.getActionManager()
						.getStackSize(), containerRunInfoMap);
			}
			return childrenNavigator;
		case 1:
			if (containerNavigator == null) {
				containerNavigator = new sNavigatorInfo(this
						.getActionManager().getStackSize(),
						containerRunInfoMap);
			}
			return containerNavigator;
		default:
			return null;
		}
	}

	/**
	 * After this, methods that reach reportCenter, gotoInfoCenter or initialView must not be
	 * called; the initial view's report is cleared before the reference is dropped.
	 */
	public void clearMem() {
		originalReport = null;
		if (initialView != null) {
			initialView.clearReport();
			initialView = null;
		}
		reportCenter = null;
		if (browseFilters != null) {
			browseFilters.clear();
			browseFilters = null;
		}
		if (sortContainers != null) {
			sortContainers.clear();
			sortContainers = null;
		}

		gotoInfoCenter = null;
		reportRunInfo = null;
	}

	public GroupModel getGroupModel(String containerName) {
		// setReportRunInfo must have been called first; a container without run info yields a null
		// group model.
		DataContainerRunInfo containerRti = reportRunInfo
				.getContainerRunInfo(containerName);
		return containerRti == null ? null : containerRti.getGroupModel();
	}
}
