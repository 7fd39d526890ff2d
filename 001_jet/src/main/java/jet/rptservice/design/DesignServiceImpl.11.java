package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;

public class DesignServiceImpl implements DesignService {
    
    /**
     * This maps a report set id to its JREngine, as the casts in refresh show.
     */
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
    private ArrayList cachedList = new ArrayList();

    /**
     * collects the distinct full group-by names of the first group tree of a section
     */
    @Override
    public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String sectionName) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + sectionName);
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	vc = this.closeQuerysForSelf(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	// sectionName must name a data container, or the cast fails. The first group tree, index
    	// 0, is always used.
    	JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(sectionName);
    	Group groupTree = null;
    	try{
    		groupTree = engine.getGroupTree(container, 0);
    	}catch(JRStopEngineException e){
    		if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + e);
    		throw new JRScheduleException(e);
    	}
    	// With no group tree the result is null. A tree with no group model gives an empty array
    	// instead.
    	if(groupTree == null){
    		Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
    		return null;
    	}
    	Vector infos = new Vector();
    	Vector names = new Vector();
    	for(GroupModel model = groupTree.getGroupModel(); model != null; model = model.nextToMe()){
    		String name = model.getFullGroupByName();
    		// Only the first model with each full group-by name is kept, together with its group
    		// index. Later duplicates are dropped.
    		if(! names.contains(name)){
    			names.addElement(name);
    			infos.addElement(new BrowseInfo(model.getGroupIndex(), name));
    		}
    	}
    	BrowseInfo[] returnValue = (BrowseInfo[])infos.toArray(new BrowseInfo[0]);
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + returnValue);
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoToValues()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
    			+ " branchIndex: " + branchIndex);
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		// The helper works on the report set engine reached through the cloned view center.
    		// Navigation then runs on the report named by rptName and the section and engine
    		// keyword given.
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoToValues(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex, branchIndex);
    	}catch(DSException e){
    		// Both failure kinds are reported with the same code and text, so callers cannot tell
    		// them apart.
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoDownBranches()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		// This uses the same path convention as getGoToValues, without a branch index.
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoDownBranches(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex);
    	}catch(DSException e){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoDownValues()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
    			+ " branchIndex: " + branchIndex);
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoDownValues(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex, branchIndex);
    	}catch(DSException e){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoDownValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoUpValues()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		// This uses the same path convention as getGoToValues, without a branch index.
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoUpValues(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex);
    	}catch(DSException e){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoUpValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    /**
     * hold the group info
     */
    private class GroupInfo{
    	/**
    	 * group
    	 */
    	private Group group;
    	
    	/**
    	 * path
    	 */
    	private int[][] path;
	}
    
    /**
     * fill group info: the given path extended by the group's branch index and group number
     * @param groups
     * @param info
     * @param groupNodeIndex
     */
    private void compareToIgnoreCase(Group groups, GroupInfo info, int[][] groupNodeIndex){
    	info.group = groups;
    	// A null path starts a fresh one-step path. Otherwise row 1 must be at least as long as
    	// row 0.
    	int pNum = groupNodeIndex == null ? 0 : groupNodeIndex[0].length;
    	// Row 0 holds branch indices and row 1 holds group numbers. A new array is always built,
    	// so the caller's path is never changed. For example, [[1,2],[3,4]] with branch 5 and
    	// group number 7 gives [[1,2,5],[3,4,7]].
    	info.path = new int[2][pNum + 1];
    	for(int i = 0; i < pNum; i ++){
    		info.path[0][i] = groupNodeIndex[0][i];
    		info.path[1][i] = groupNodeIndex[1][i];
    	}
    	info.path[0][pNum] = groups.getBranchIdx();
    	info.path[1][pNum] = groups.groupNumber();
	}
    
    /**
     * walks the group tree and adds the info of every available group of the given
     * group tree index to the list, once endG has been reached
     * @param groups
     * @param endG: collecting starts here, its siblings are not walked
     * @param info
     * @param list
     * @param grptreeIndex
     * @param fromG
     */
    private void containDataContainer(Group groups, Group endG, GroupInfo info, ArrayList list, int grptreeIndex, boolean fromG){
    	// Collecting is switched on only for endG and the groups under it. fromG is passed by
    	// value, so setting it here reaches only the recursive calls made from this call. Because
    	// next is cleared, endG's own siblings are skipped.
    	boolean next = true;
    	if(groups == endG){
    		next = false;
    		fromG = true;
    	}
    	
    	Vector children = groups.getChildren();
    	if(children != null){
	    	int size = children.size();
	    	for (int i = 0; i < size; i++) {
	    		Group group = (Group) children.get(i);
	    		GroupInfo gi = new GroupInfo();
	    		compareToIgnoreCase(group, gi, info.path);
	    		// A group is added only if it belongs to the requested tree, collecting is on and
	    		// it is available. The recursion below runs either way, so matching groups deeper
	    		// in the tree are still found.
	    		if(group.getGroupModel().getGroupIndex() == grptreeIndex && fromG && group.isAvail()){
	    			list.add(gi);
	    		}
	    		// Each group is added before its own subtree is walked, so the list is in
	    		// pre-order.
	    		containDataContainer(group, endG, gi, list, grptreeIndex, fromG);
	    	}
    	}
    	
    	if(! next) return;
    	Vector siblings = groups.getSiblings();
    	if(siblings != null){
	    	int size = siblings.size();
	    	for (int i = 0; i < size; i++) {
	    		Group group = (Group) siblings.get(i);
	    		GroupInfo gi = new GroupInfo();
	    		// info.path already ends with the current group's own step. Siblings share its
	    		// parent, so that step is dropped before the sibling's step is appended. For
	    		// example, [[1,5],[3,7]] becomes [[1],[3]] and then gets the sibling's step.
	    		compareToIgnoreCase(group, gi, contains(info.path));
	    		if(group.getGroupModel().getGroupIndex() == grptreeIndex && fromG && group.isAvail()){
	    			list.add(gi);
	    		}
	    		containDataContainer(group, endG, gi, list, grptreeIndex, fromG);
	    	}
    	}
    		
	}
    
    /**
     * @param path
     * @return the path without its last step
     */
    private int[][] contains(int[][] path){
    	// With a null path, compareToIgnoreCase starts a one-step path. A non-null path must hold
    	// at least one step, or the array size below is negative.
    	if(path == null) return null;
    	int length = path[0].length;
    	int[][] truncated = new int[2][length - 1];
    	for(int i = 0; i < length - 1; i ++){
    		truncated[0][i] = path[0][i];
    		truncated[1][i] = path[1][i];
    	}
    	return truncated;
    }
    
    @Override
    public DbValue[] getTopNValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, String colName, int topN) throws JRScheduleException{
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, containsKey(new String[]{
    				"DesignService.getTopNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, 
    				" engineKeyword: ", engineKeyword, " compName: ", sectionName,
    				" groupTreeIndex: ", String.valueOf(grptreeIndex), " colName: ", colName, " topN: ", String.valueOf(topN)
    			}));
    	ReportViewCenter vc = clone(rptSetId, rptName); 
    	vc = this.closeQuerysForSelf(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(sectionName);
    	DbValue[] returnValue = null;
    	try{
    		List ids = engine.getCurQueryIds(container);
   			// grptreeIndex must be a valid index into the section's current query ids. An
   			// out-of-range index is not caught here and is not turned into a JRScheduleException.
   			returnValue = GroupTool.getTopNValues(topN, colName, engine.getDataService().getResult(((Integer)ids.get(grptreeIndex)).intValue()));
    	}catch(DSException e){
    		throw new JRScheduleException(250019, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250019, ex);
    	}
    	Tools.logTrace(6, "End of DesignService.getTopNValues().");
    	return returnValue;
    }
    
    @Override
    public DbValue[] getBottomNValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, String colName, int topN) throws JRScheduleException{
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, 
    				containsKey(new String[]{
    					"DesignService.getBottomNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, 
    					" engineKeyword: ", engineKeyword, " compName: ", sectionName, 
    					" groupTreeIndex: ", String.valueOf(grptreeIndex), " colName: ", colName, " topN: ", String.valueOf(topN)
    				}));
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	vc = this.closeQuerysForSelf(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	
    	JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(sectionName);
    	DbValue[] returnValue = null;
    	try{
    		List ids = engine.getCurQueryIds(container);
   			// The same index rule as getTopNValues applies. topN here is the count taken from the
   			// bottom.
   			returnValue = GroupTool.getBottomNValues(topN, colName, engine.getDataService().getResult(((Integer)ids.get(grptreeIndex)).intValue()));
    	}catch(DSException e){
    		throw new JRScheduleException(250019, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250019, ex);
    	}
		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
    	return returnValue;
    }
    
    /**
     * @param ss
     * @return the strings joined together
     */
    private String containsKey(String[] ss){
    	// A null array gives null and a single element is returned as is. The only callers run
    	// inside trace checks, so the joining costs nothing when tracing is off.
    	if(ss == null) return null;
    	if(ss.length == 0) return "";
    	if(ss.length == 1) return ss[0];
    	StringBuffer returnValue = new StringBuffer();
    	for(int i = 0; i < ss.length; i ++){
    		returnValue.append(ss[i]);
    	}
    	return returnValue.toString();
    }
    
    @Override
    public String[] getSubEngineKeyword(String rptSetId, String rptName) throws JRScheduleException{
    	JRptSetEngine engine = this.getJREngine(rptSetId).getRptSetEngine();
        // The keywords come from the report's current view, in the order the view center returns
        // its sub engines. With none, the result is an empty array.
        JSubReportEngine[] subEngines = engine.getViewEngine(rptName, engine.getReport(rptName).getCurViewName()).getReportViewCenter().getAllSubReportEngine();
        Vector v = new Vector();
        for(int i = 0; i < subEngines.length; i ++){
        	v.addElement(subEngines[i].getEngineKeyWord());
        }
    	return (String[])v.toArray(new String[0]);
    }
    
    /**
     * get report
     * 
     * @param rptSetId
     *            report set id
     * @param rptName
     *            report id
     * @param engineKeyword
     *            engine key word
     * @return report
     * @throws JRScheduleException
     */
    @Override
    public JetRptReport getReport(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException{
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	vc = this.closeQuerysForSelf(vc, engineKeyword);
    	JReportEngine viewEngine = vc.getReportViewEngine();
    	return viewEngine.getReport();
    }
    
    @Override
    public boolean isAlphabeticOrder(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException{
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	vc = this.closeQuerysForSelf(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	DataSetCenter center = engine.getReportSetCenter().getDataSetCenter(dataSetName);
    	// A missing data set center is reported against the report set id, and a center without a
    	// data set is reported against the data set name.
    	if(center != null){
    		JetRptDataSet dataSet = center.getDataSet();
    		if(dataSet != null){
    			return dataSet.isAlphabeticOrder.get();
    		}else{
    			throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
    		}
    	}else{
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
    	}
    }
    
    @Override
    public String getCSSFileName(String rptSetId, String rptName) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetId + " rptName: " +rptName);
    	ReportViewCenter vc = clone(rptSetId, rptName);
    	String returnValue = vc.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + returnValue);
    	return returnValue;
    }
    
    @Override
    public ReportRst refresh(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId + " rptName: " + rptName  + " engineKeyword: " + engineKeyword + " dataSetName: " +dataSetName);
		// Engines are kept per report set id. An unknown id is logged and thrown, not returned as
		// a result.
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(
					250001,
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017,
					new String[]{rptSetId}, ie);
			throw ie;
		}
		JRptSetEngine rptEngine = jrEngine.getRptSetEngine();
		// RSD and bursting report sets cannot be refreshed. They are rejected before any report is
		// looked up.
		if (rptEngine.isRsd()||rptEngine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}
		ReportViewCenter vc  = null;
		try{
			vc = clone(rptSetId, rptName);
		}catch (JRSInvalidParameterException jse){
			jse = new JRSInvalidParameterException(250004, new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null);
			return new ReportRst(rptSetId, rptName, null, 3, jse, this);
		}
		String viewName = vc.getViewName();
		ActionHelper ah = new ActionHelper(rptEngine);
		ReportSetActionResult rsar = null;
		rsar = ah.refresh(rptName, viewName, engineKeyword, dataSetName);
		HashMap executeResults = new HashMap();
		// The single action result is keyed by the value dataInherit gives for the engine keyword.
		// runReport receives it in this map.
		executeResults.put(dataInherit(engineKeyword), rsar);
		ScheduleHelper sh = new ScheduleHelper(rptEngine);
		// Invalid reports are stopped first, then the invalid sub reports are prepared, then the
		// report is run again with the collected results.
		sh.stopInvalidReports(rptName, viewName);
		try {
			sh.prepareRunInvalidSubReport(rptName, viewName);
			sh.runReport(rptName, viewName, executeResults);
		} catch (JRSInvalidParameterException e) {
			if(JRLog.isTrace(5)) JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			return rst;
		}
		ReportRst reportRst = buildReportRst(rptSetId, rptName, viewName);
		if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + reportRst);
		return reportRst;
    }
    @Override
    public ReportRst refresh(String rptSetId) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId);
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(
					250001,
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017,
					new String[]{rptSetId}, ie);
			throw ie;
		}
		JRptSetEngine rptEngine = jrEngine.getRptSetEngine();
		if (rptEngine.isRsd()||rptEngine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}
		JetRptReportSet rptSet = rptEngine.getReportSet();
		// This refresh works on the set's current report and that report's current view.
		String rptName = rptSet.getCurReportId();
		String viewName = rptSet.getReport(rptName).getCurViewName();
		ActionHelper ah = new ActionHelper(rptEngine);
		HashMap executeResults = ah.refresh();
		// A null map from ActionHelper means nothing has to be rerun. Status 0 is returned and the
		// report is not run.
		if(executeResults == null){
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
			if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst);
			return rst;
		}
		ScheduleHelper sh = new ScheduleHelper(rptEngine);
		sh.stopInvalidReports(rptName, viewName);
		try {
			sh.prepareRunInvalidSubReport(rptName, viewName);
			sh.runReport(rptName, viewName, executeResults);
		} catch (JRSInvalidParameterException e) {
			if(JRLog.isTrace(5)) JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			return rst;
		}
		ReportRst rst = buildReportRst(rptSetId, rptName, viewName);
		if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
		return rst;
    }
    
    private void continueRunForFilterControl(Map executeResults, String dataInherit, String itemName){
    	// A null key or item name leaves the map unchanged.
    	if(dataInherit == null || itemName == null) return;
    	Vector fc = null;
		// Each key maps to a Vector of item names that is created on first use. Any value already
		// stored under the key must be a Vector.
		if(executeResults.containsKey(dataInherit)){
			fc = (Vector)executeResults.get(dataInherit);
		}else{
			fc = new Vector();
			executeResults.put(dataInherit, fc);
		}
		// An item name is added only once per key.
		if(! fc.contains(itemName)){
			fc.addElement(itemName);
		}
    }
}
