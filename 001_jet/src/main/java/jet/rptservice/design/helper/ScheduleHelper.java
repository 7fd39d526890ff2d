/*
 * Prepares report engines to re-run after a design change, then runs them. The static helpers wait
 * until an engine has paused or finished and reports a group-touch break, then stop on-demand
 * layout. They also keep master/detail executors in step, either repositioning a detail on the
 * master's current record or swapping in an inactive executor when a detail closes. The instance
 * methods work on the main report set engine passed to the constructor. They take a map of
 * report-set action results keyed by engine keyword, merge data levels, notify detail views, and
 * close queries per container and per nested subreport. They then close cube and raw data sets and
 * add default join paths. The report is run only after that, and is waited on unless it is a DHTML
 * pipeline or on-demand report.
 */
package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.design.Interaction;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLException;

public class ScheduleHelper extends AbstractHelper{
	/**
	 * Stores the set engine in the inherited field that every instance method reads, so it must
	 * not be null for those methods.
	 */
	public ScheduleHelper(JRptSetEngine mainRptSetEngine){
		this.mainRptSetEngine = mainRptSetEngine;
	}
	
	/**
	 * Subreport engines, and engines without a communicator or stream engine, are left untouched.
	 * The two waits come before the layout stop, so layout is stopped only after the engine has
	 * paused or finished and has signalled the group-touch break.
	 */
	public static void prepareReStartEngine(JReportEngine engine){
		if (engine instanceof JSubReportEngine)
			return ;
		JCommunicator jCommunicator = (JCommunicator)engine.getCommunicator();
		if (jCommunicator == null || engine.streamEngine == null)
			return;

		waitEngineReady(engine);
		waitTouchGroupsBreak(engine);
		stopOnDemandLayout(engine);
	}

	/**
	 * On-demand reports are polled every 50 ms until the communicator reports finished or the
	 * stream engine is paused; other reports block in waitFinished until done.
	 */
	private static void waitEngineReady(JReportEngine engine){
		if(true == engine.getRptSetEngine().isOnDemandReport()){
			JCommunicator jCommunicator1 = (JCommunicator)engine.getCommunicator();
			try {
				while( !jCommunicator1.isEngineFinished() && !(engine.streamEngine.isPaused()) ){
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
				Tools.logTrace(5, e);
			}		
		}else{
			waitEngineFinished(engine);
		}
	}
	
	/**
	 * Make access engine synchronized.
	 */
	private static void waitTouchGroupsBreak(JReportEngine engine){
		JCommunicator jCommunicator = (JCommunicator)engine.getCommunicator();
		try {
			while( !jCommunicator.isTouchGroupsBreak() ){
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			Tools.logTrace(5, e);
		}		
	}
	
	private static void waitEngineFinished(JReportEngine engine){
		engine.waitFinished();
	}
	
	/**
	 * rptNames and viewNames are parallel: viewNames[i] holds the view names (Strings) of
	 * rptNames[i], so both arrays need the same length. For rptNames {"A"} and viewNames[0]
	 * {"v1","v2"}, it waits for A/v1, then for A/v2, one after the other.
	 */
	private static void waitReportsFinished(JRptSetEngine engine, String[] rptNames, Vector[] viewNames){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 
						"DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNames) +
						" viewNames: " + Tools.toString(viewNames));
		}

		// If the set engine is not running, no view can still be working, so the per-view waits
		// are skipped.
		if ( !engine.isRunning() ){
			Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
			return;
		}

		for( int i = 0; i < rptNames.length; i++ ){
			for( int j = 0; j < viewNames[i].size(); j++ ){
				String viewName = (String)viewNames[i].elementAt(j);
				JReportEngine rptEngine = engine.getReportViewEngine(rptNames[i], viewName);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "wait finished, rptName: " + rptNames[i] + " viewName: " + viewName);
				}
				
				waitEngineFinished(rptEngine);
			}
		}
		
		Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
	}
	
	private static void stopOnDemandLayout(JReportEngine engine){
		if (engine.getRptSetEngine().isOnDemandReport()){
			engine.stopLayoutOnly();
		}
	}
	
	/**
	 * Takes a detail view engine and moves its master executor to the record that matches the
	 * master's current position. It returns true when already synced, when the master is closed,
	 * or when the seek succeeds. It returns false on a type mismatch, on any scheduling failure,
	 * or when no matching record is found.
	 */
	public static boolean syncMasterDetailEngine(JReportEngine engine){
		Tools.logTrace(6, "DesignServiceImpl.syncMasterDetailEngine()...");
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		// Only set engines of type 2 take part in master/detail syncing; any other type is logged
		// as an error and refused.
		if (rptSetEngine.getType() != 2){
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}
		
		ReportViewCenter reportViewCenter = engine.getReportViewCenter();
		if (reportViewCenter.isSyncMasterDetail()){
			Tools.logTrace(6, "master and detail report is already synchnorization.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}
		
		// If master report has been closed, so do nothing.
		if (reportViewCenter.hasCloseMaster()){
			Tools.logTrace(6, "master report has been closed.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}

		// The detail's master executor must be the active kind here; any other kind fails with a
		// ClassCastException.
		ActiveMastDetailExecutor executor = (ActiveMastDetailExecutor)reportViewCenter.getMasterExecutor();
		JReportEngine parentRptEngine = rptSetEngine.getParentEngine();
		String parentComponentName = reportViewCenter.getMasterDetailInfo().getParentComponentName();
		JetRptObject parentObject = (JetRptObject)parentRptEngine.getReport().nameToObject(parentComponentName);
		Group[] trees;  
		try {
			// The parent component's group trees come from the parent (master) engine, because the
			// search must follow the master's grouping.
			trees = DataHelper.getGroupTrees(parentRptEngine, parentObject);
		} catch (JRStopEngineException e) {
			JRLog.error(1, new JRScheduleException(220042, e));
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		} catch (JRScheduleException e) {
			JRLog.error(1, e);
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		} 

		JetRptDataContainer parentContainer = parentRptEngine.getReportViewCenter().getQueryDataContainer(parentObject);
		// The executor's current record is the key that the search matches against the master's
		// groups and query cursor.
		JRecord record = executor.current();
		
		try {
			// The search info combines the master's group trees, parent object and container, the
			// parent's query cursor and the detail's current record.
			SearchInfo searchInfo = MasterDetailAPITools.createSearchInfo(trees, parentObject, parentContainer, DataHelper.getQueryCursor(parentRptEngine, parentComponentName), record);

			// If error schedule logic.
			if (searchInfo == null){
				Tools.logTrace(6, "!!error schedule logic, should not reach here.");
			}else{
				// A found position is applied with seek and the view center is flagged as synced,
				// so later calls return early at the isSyncMasterDetail check.
				SeekInfo sInfo = executor.search(searchInfo);
				if (sInfo != null){
					executor.seek(sInfo);
					reportViewCenter.setSyncMasterDetail(true);
					Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
					return true;
				}
				// No matching position: the executor's record is blocked and the method falls
				// through to return false.
				executor.blockRecord();
			}
		} catch (JRScheduleException e) {
			JRLog.error(1, e);
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}
		
		Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
		return false;
	}
	
	/**
	 * Syncs every detail view reachable from the engine and its subreports, and returns true only
	 * if every sync succeeded.
	 */
	public static boolean syncAllDetailEngine(JReportEngine engine){
		boolean result = true;
		JReportEngine rptEngine = engine;
		JSubReportEngine[] subRptEngines = engine.getReportViewCenter().getAllSubReportEngine();
		// Index -1 stands for the engine itself, so the main engine is handled before each of its
		// subreport engines with the same loop body.
		for (int i = -1; i < subRptEngines.length; i++){
			rptEngine = (i == -1) ? engine : subRptEngines[i];
			JREngine[] childEngines = rptEngine.getReportViewCenter().getAllDetailReportEngine();
			for (int j = 0; j < childEngines.length; j++){
				JRptSetEngine rptSetEngine = childEngines[j].getRptSetEngine();
				// A wrong set type or a missing detail view engine ends the whole walk at once;
				// the result so far is returned and the remaining details are skipped.
				if (rptSetEngine.getType() != 2){
					JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
					Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + result);
					return result;
				}
				JReportEngine detailEngine = rptSetEngine.getDetailReportViewEngine();
				if (detailEngine == null){
					JRLog.error(1, "can't get detail report view engine.");
					Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + result);
					return result;
				}
				
				// The sync call comes before "&& result", so it still runs after an earlier
				// failure; written the other way, short-circuiting would skip every later detail.
				result = syncMasterDetailEngine(detailEngine) && result;
			}
		}
		
		return result; 
	}

	/**
	 * For the engine and each subreport engine, every detail view's master executor is replaced by
	 * an inactive executor built from the master side. The master view center is then told its
	 * details closed.
	 */
	public static void notifyDetailEngineClose(JReportEngine engine){
		Tools.logTrace(6, "DesignServiceImpl.notifyDetailEngineClose()...");
		JReportEngine rptEngine = engine;
		JSubReportEngine[] subRptEngines = engine.getReportViewCenter().getAllSubReportEngine();
		for (int i = -1; i < subRptEngines.length; i++){
			rptEngine = (i == -1) ? engine : subRptEngines[i];
			// Get detail report engine.
			ReportViewCenter rptViewCenter = rptEngine.getReportViewCenter();
			JReportEngine[] detailReportEngines = rptViewCenter.getDetailViewEngines();
			if(detailReportEngines != null){
				for(int k = 0; k < detailReportEngines.length; k++){
					ReportViewCenter detailViewCenter = detailReportEngines[k].getReportViewCenter();

					MasterDetailInfo mdInfo = detailViewCenter.getMasterDetailInfo();
					JetRptObject parObject = (JetRptObject)rptEngine.getReport().nameToObject(mdInfo.getParentComponentName());
					JetRptDataContainer parContainer = rptViewCenter.getQueryDataContainer(parObject);
					InactiveMastDetailExecutor executor = null;
					
					try {
						Group[] parTree = DataHelper.getGroupTrees(rptEngine, parObject);
						JDbBufferCursor qCursor = DataHelper.getQueryCursor(rptEngine, parObject.getInstName());
						// The inactive executor wraps the detail's current active executor,
						// together with the master's group trees, container and query cursor, so
						// the detail keeps its last position.
						executor = MasterDetailAPITools.createInactiveExecutor(parTree, parObject, parContainer,(ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor(), qCursor);						
					} catch (JRStopEngineException e) {
						JRLog.error(1, e);
					} catch (JRScheduleException e) {
						JRLog.error(1, e);
					}
					
					// If building the executor threw, executor is still null here and null is what
					// gets set.
					detailViewCenter.setMasterExecutor(executor);
				}

				// Called once per view that has detail engines, after all of that view's details
				// were switched.
				rptViewCenter.nodifyDetailReportClose();
			}
		}
		
		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}

	/**
	 * Resolves the view center named by engineKeyword; an unresolvable keyword only logs and
	 * returns. Each detail whose parent component or parent query container is missing from the
	 * view center's original report view is synced, switched to an inactive executor and reported
	 * closed.
	 */
	public static void notifyRemoveDetailEngineClose(JReportEngine engine, String engineKeyword, JetRptReport oriView){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 
						"DesignServiceImpl.notifyDetailEngineClose()..., " + 
						"engineKeyword: " + engineKeyword + 
						" oriView: " + oriView);
		}

		ReportViewCenter rptViewCenter = null;
		try {
			rptViewCenter = getRptViewCenter(engine.getReportViewCenter(), engineKeyword);
		} catch (JRSInvalidParameterException e1) {
			Tools.logTrace(5, e1);
			return;
		}
		JReportEngine rptEngine = rptViewCenter.getReportViewEngine();

		// Get detail report engine.
		JReportEngine[] detailRptEngines = rptViewCenter.getDetailViewEngines();
		if ( detailRptEngines != null ){
			for(int k = 0; k < detailRptEngines.length; k++){
				ReportViewCenter detailViewCenter = detailRptEngines[k].getReportViewCenter();
				MasterDetailInfo mdInfo = detailViewCenter.getMasterDetailInfo();

				// Details whose parent component and parent query container both still exist in
				// the original view keep their active executor.
				if ( rptViewCenter.getOriReportView().nameToObject(mdInfo.getParentComponentName()) != null &&
					 rptViewCenter.getOriReportView().nameToObject(mdInfo.getParentQueryDCName()) != null ){
					continue;
				}

				// Syncing first puts the active executor on the master's current record, so the
				// inactive executor built next starts from the correct position.
				syncMasterDetailEngine(detailRptEngines[k]);

				// The parent object and container come from the oriView argument, while the group
				// trees and cursor come from the running engine.
				JetRptObject parObject = (JetRptObject)oriView.nameToObject(mdInfo.getParentComponentName());
				JetRptDataContainer oriDC = (JetRptDataContainer)oriView.nameToObject(mdInfo.getParentQueryDCName());
				InactiveMastDetailExecutor executor = null;
				try {
					Group[] parTree = DataHelper.getGroupTrees(rptEngine, parObject);
					JDbBufferCursor qCursor = DataHelper.getQueryCursor(rptEngine, parObject.getInstName());
					executor = MasterDetailAPITools.createInactiveExecutor(parTree, parObject, oriDC,(ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor(), qCursor);						
				} catch (JRStopEngineException e) {
					Tools.logTrace(5, e);
				} catch (JRScheduleException e) {
					Tools.logTrace(5, e);
				}
				
				detailViewCenter.setMasterExecutor(executor);
				// Close is reported by parent component name, so only the details bound to that
				// component are affected.
				rptViewCenter.nodifyDetailReportClose(mdInfo.getParentComponentName());
			}
		}

		Tools.logTrace(6, "End of DesignServiceImpl.notifyRemoveDetailEngineClose().");
	}

	/**
	 * Closes the master executor of the engine and of each of its subreport engines; views without
	 * one are skipped.
	 */
	public static void closeMasterDetaiExecutors(JReportEngine engine){
		JReportEngine rptEngine = engine;
		JSubReportEngine[] subRptEngines = engine.getReportViewCenter().getAllSubReportEngine();
		for (int i = -1; i < subRptEngines.length; i++){
			rptEngine = (i == -1) ? engine : subRptEngines[i];
			
			// Close master executor.
			InactiveMastDetailExecutor iExecutor = rptEngine.getReportViewCenter().getMasterExecutor();
			if (iExecutor != null){
				iExecutor.close();
			}
		}
	}
		
	/**
	 * Used only for trace text; each known level adds one low bit to the previous one (1, 3, 7,
	 * 15, 31), and anything else prints "unknown".
	 */
	private String describeDataLevel(int dataLevel){
		String strDataLevel = "unknown";
		switch(dataLevel){

		case 0:
			strDataLevel = "unconfirmed";
			break;
		case 1:
			strDataLevel = "style";
			break;
		case 3:
			strDataLevel = "layout";
			break;
		case 7:
			strDataLevel = "goto";
			break;
		case 15:
			strDataLevel = "browse_data";
			break;
		case 31:
			strDataLevel = "whole_data";
			break;
		default:
			break;
		}
		return strDataLevel;
	}
	
	/**
	 * Gathers the target component instance names of every sublink container, finds each in the
	 * subreport's container tree, and returns the names of the descendant containers. Names are
	 * deduplicated and kept in first-seen order; the result is an empty array, not null, when
	 * nothing matches.
	 */
	private String[] collectSubReportContainers(JetRptSubReport subReport, DataContainerNode rootDcNode){
		Vector compInstNames = new Vector();
		List subLinks = subReport.getSubLinkContainers();
		// A null sublink list simply ends the loop at once.
		for(int i = 0; (subLinks != null) && (i < subLinks.size()); i++){
			JetRptSubLinkContainer subLink = (JetRptSubLinkContainer) subLinks.get(i);
			Vector targetCompInsts = subLink.targetCompInst.get();
			if ( targetCompInsts != null ){
				compInstNames.addAll(targetCompInsts);
			}
		}		

		Vector result = new Vector();
		for(int i = 0; i < compInstNames.size(); i++){
			DataContainerNode compNode = rootDcNode.getNode((String)compInstNames.elementAt(i));
			if (compNode != null){
				Vector alNodes = new Vector();
				compNode.getDescendant(alNodes);
				for(int j = 0; j < alNodes.size(); j++){
					DataContainerNode node = (DataContainerNode)alNodes.elementAt(j);
					String dcName = node.getContainerName();
					if (!result.contains(dcName)){
						result.addElement(dcName);
					}
				}
			}
		}

		// The Vector holds only container name Strings, so the cast of the array returned by
		// toArray is safe.
		return (String[])result.toArray(new String[result.size()]);
	}
	
	/**
	 * Reads only the entry keyed "0" as the main report set's result. Each report view with a
	 * non-empty result that is neither the main view nor listed in extraPaths has its layout
	 * stopped and the set result stored on its view center. The stored result can be read back
	 * with getActionRst, as prepareRunInvalidSubReport does for subreport views.
	 */
	private void applyActionResult(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName,  Map mActRst, Map extraPaths){
		// Return if no action result for main report.
		if( mActRst == null || (!mActRst.containsKey(String.valueOf(0))) ){
			return;
		}
		
		ReportSetActionResult rptSetActRst = (ReportSetActionResult)mActRst.get(String.valueOf(0));
		ReportActionResult[] rptActRsts = rptSetActRst.getReportActionResults();
		if ( rptActRsts == null || rptActRsts.length == 0 ){
			return;
		}

		// A fresh map is filled so that adding the main view below never changes the caller's
		// extraPaths; its values must be Vectors of view names.
		Map totalExtraPaths = new HashMap();
		if ( extraPaths != null && !extraPaths.isEmpty() ){
			totalExtraPaths.putAll(extraPaths);
		}
		addToPathMap(totalExtraPaths, mainRptName, mainViewName);
		
		for (int i = 0; i < rptActRsts.length; i++){
			// Empty results need no action, and the listed paths plus the main view are handled by
			// the caller's own run.
			if ( rptActRsts[i].isEmpty() || 
					containsPathEntry(totalExtraPaths, rptActRsts[i].getReportName(), rptActRsts[i].getViewName()) ){
				continue;
			}

			ReportViewCenter rptViewCenter = (ReportViewCenter)rptActRsts[i].getReportViewCenter();
			// Layout is stopped before the result is attached, so the view does not keep laying
			// out with stale settings.
			rptViewCenter.getReportViewEngine().stopLayoutOnly();
			rptViewCenter.setActionRst(rptSetActRst);
		}
	}
	
	/**
	 * Keeps a map from report name to a Vector of distinct view names; a null report or view name
	 * is ignored. Adding ("A","v1") twice leaves {A=[v1]}.
	 */
	private void addToPathMap(Map map, String rptName, String viewName){
		if ( rptName == null || viewName == null ){
			return;
		}

		Vector vec = null;
		if (map.containsKey(rptName)){
			vec = (Vector)map.get(rptName);
		}else{
			vec = new Vector();
			map.put(rptName, vec);
		}
		
		if (!vec.contains(viewName)){
			vec.addElement(viewName);
		}
	}
	
	/**
	 * True only when the report has an entry and its Vector holds the view; a null map yields
	 * false.
	 */
	private boolean containsPathEntry(Map map, String rptName, String viewName){
		if ( map == null){
			return false;
		}
		
		boolean result = false;
		if (map.containsKey(rptName)){
			Vector vec = (Vector)map.get(rptName);
			if ( vec != null && vec.contains(viewName) ){
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * A null array yields false; otherwise name must not be null, since name.equals is called on
	 * it.
	 */
	private boolean containsName(String[] names, String name){
		if ( names == null ){
			return false;
		}
		
		for(int i = 0; i < names.length; i++){
			if ( name.equals(names[i]) ){
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Levels are nested bit masks, so OR gives the wider of the two: 1|3 = 3, 3|15 = 15, 7|31 =
	 * 31.
	 */
	private int mergeDataLevels(int oriDataLevel, int newDataLevel){
		return oriDataLevel | newDataLevel;
	}
	
	/**
	 * Each name is looked up in the current report view and the matching container is passed to
	 * the view center's detail-refresh notice. A null or empty list does nothing.
	 */
	private void notifyDetailRefresh(JReportEngine engine, String[] dcNames){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 
						"DesignServiceImpl.notifyDetailEngineRefresh()..., dcNames: " + Tools.toString(dcNames));
		}

		if (dcNames == null || dcNames.length == 0)
			return;

		ReportViewCenter rptViewCenter = engine.getReportViewCenter();

		for(int i = 0; i < dcNames.length; i++){
			JetRptDataContainer jDataContainer = (JetRptDataContainer)rptViewCenter.getReportView().nameToObject(dcNames[i]);
			rptViewCenter.nodifyDetailReportRefresh(jDataContainer);
		}

		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineRefresh().");
	}	
		
	/**
	 * Same walk as syncAllDetailEngine, but limited to the engine's own details and only those
	 * whose parent query container is among dcNames. With {"dc1"}, a detail bound to dc2 is left
	 * unsynced.
	 */
	private boolean notifyDetailSync(JReportEngine engine, String[] dcNames){
		boolean result = true;
		if (dcNames == null || dcNames.length == 0)
			return result;
		
		JREngine[] childEngines = engine.getReportViewCenter().getAllDetailReportEngine();
		for (int j = 0; j < childEngines.length; j++){
			JRptSetEngine rptSetEngine = childEngines[j].getRptSetEngine();
			// As in syncAllDetailEngine, a wrong type or missing detail engine returns the result
			// so far and skips the rest.
			if (rptSetEngine.getType() != 2){
				JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
				Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + result);
				return result;
			}
			JReportEngine detailEngine = rptSetEngine.getDetailReportViewEngine();
			if (detailEngine == null){
				JRLog.error(1, "can't get detail report view engine.");
				Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + result);
				return result;
			}
			
			if(containsName(dcNames, detailEngine.getReportViewCenter().getMasterDetailInfo().getParentQueryDCName())){
				result = syncMasterDetailEngine(detailEngine) && result;			
			}
		}

		return result; 
	}
	
	/**
	 * Resolves the keyword's view center and, for each detail whose parent query container is in
	 * dcNames, syncs it, swaps in an inactive executor built from oriView objects, and reports the
	 * close by parent component.
	 */
	private void notifyDetailCloseByName(JReportEngine engine, String engineKeyword, String[] dcNames, JetRptReport oriView){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 
						"DesignServiceImpl.notifyDetailEngineClose()..., " + 
						"engineKeyword: " + engineKeyword + 
						" dcNames: " + Tools.toString(dcNames));
		}

		if (dcNames == null || dcNames.length == 0)
			return; 
		
		ReportViewCenter rptViewCenter = null;	
		try {
			rptViewCenter = getRptViewCenter(engine.getReportViewCenter(),engineKeyword);
		} catch (JRSInvalidParameterException e1) {
			Tools.logTrace(5, e1);
			return;
		}
		JReportEngine rptEngine = rptViewCenter.getReportViewEngine();

		// Get detail report engine.
		JReportEngine[] detailRptEngines = rptViewCenter.getDetailViewEngines();
		if ( detailRptEngines != null ){
			for(int k = 0; k < detailRptEngines.length; k++){
				ReportViewCenter detailViewCenter = detailRptEngines[k].getReportViewCenter();
				MasterDetailInfo mdInfo = detailViewCenter.getMasterDetailInfo();
				
				// The filter is on the parent query container name, which is the form in which the
				// close action results list their containers.
				if ( !containsName(dcNames, mdInfo.getParentQueryDCName()) ){
					continue;
				}
				
				syncMasterDetailEngine(detailRptEngines[k]);
				
				JetRptObject parObject = (JetRptObject)oriView.nameToObject(mdInfo.getParentComponentName());
				JetRptDataContainer oriDC = (JetRptDataContainer)oriView.nameToObject(mdInfo.getParentQueryDCName());
				InactiveMastDetailExecutor executor = null;
				try {
					Group[] parTree = DataHelper.getGroupTrees(rptEngine, parObject);
					JDbBufferCursor qCursor = DataHelper.getQueryCursor(rptEngine, parObject.getInstName());
					executor = MasterDetailAPITools.createInactiveExecutor(parTree, parObject, oriDC,(ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor(), qCursor);						
				} catch (JRStopEngineException e) {
					Tools.logTrace(5, e);
				} catch (JRScheduleException e) {
					Tools.logTrace(5, e);
				}
				
				detailViewCenter.setMasterExecutor(executor);
				rptViewCenter.nodifyDetailReportClose(mdInfo.getParentComponentName());
			}
		}

		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}
	
	/**
	 * Picks data set names whose operation is 1, or whose operation is 3 or 4 at data level 3. For
	 * ops {1,3@1,4@3} on sets {a,b,c}, it returns {a,c}; an empty selection returns null, not an
	 * empty array.
	 */
	private String[] getRawDataSetNames(DataSetActionResult[] dataSetActionResult){
		Tools.logTrace(6, "JRptSetEngine.getRunRawDataDataSetNames()...");

		if ( dataSetActionResult == null || dataSetActionResult.length == 0){
			return null;
		}

		ArrayList dataSetNames = new ArrayList();
		for(int i = 0; i < dataSetActionResult.length; i++){
			if ( dataSetActionResult[i].getOperation() == 1 ||
				 ((dataSetActionResult[i].getOperation() == 3 ||
				   dataSetActionResult[i].getOperation() == 4) &&
				  dataSetActionResult[i].getDataLevel() == 3) ){
				dataSetNames.add(dataSetActionResult[i].getObjectName());
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.getRunRawDataDataSetNames().");
		return dataSetNames.isEmpty() ? null : (String[])dataSetNames.toArray(new String[dataSetNames.size()]);
	}
	
	/**
	 * Picks data sets with operation 3 or 4 at data level 1; it returns null for null, empty or
	 * no-match input.
	 */
	private String[] getCubeDataSetNames(DataSetActionResult[] dataSetActionResult){
		Tools.logTrace(6, "JRptSetEngine.getRunCubeDataSetNames()...");

		if ( dataSetActionResult == null || dataSetActionResult.length == 0){
			return null;
		}

		ArrayList dataSetNames = new ArrayList();
		for(int i = 0; i < dataSetActionResult.length; i++){
			if ( (dataSetActionResult[i].getOperation() == 3 ||
				  dataSetActionResult[i].getOperation() == 4 ) &&
				  dataSetActionResult[i].getDataLevel() == 1 ){
				dataSetNames.add(dataSetActionResult[i].getObjectName());
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.getRunCubeDataSetNames().");
		return dataSetNames.isEmpty() ? null : (String[])dataSetNames.toArray(new String[dataSetNames.size()]);
	}
	
	/**
	 * Raw names come first, then cube names; duplicates are kept and a null input counts as empty,
	 * so the result is never null.
	 */
	private String[] concatNames(String[] rawDataSetNames, String[] cubeDataSetNames){
		Vector totalDataSetNames = new Vector();
		if (rawDataSetNames != null)
			for(int i = 0; i < rawDataSetNames.length; i++)
				totalDataSetNames.addElement(rawDataSetNames[i]);
		
		if (cubeDataSetNames != null)
			for(int i = 0; i < cubeDataSetNames.length; i++)
				totalDataSetNames.addElement(cubeDataSetNames[i]);
		
		return (String[])totalDataSetNames.toArray(new String[totalDataSetNames.size()]);
	}
	
	/**
	 * Like getRawDataSetNames, but operation 2 replaces operation 1. An empty input array also
	 * ends in null, through the isEmpty check.
	 */
	private String[] getRawDataSetNamesForClose(DataSetActionResult[] dataSetActionResult){
		if (dataSetActionResult == null){
			return null;
		}

		ArrayList dataSetNames = new ArrayList();
		for(int i = 0; i < dataSetActionResult.length; i++){
			if ( dataSetActionResult[i].getOperation() == 2 ||
				 ((dataSetActionResult[i].getOperation() == 3 ||
				   dataSetActionResult[i].getOperation() == 4) &&
				  dataSetActionResult[i].getDataLevel() == 3) ){
				dataSetNames.add(dataSetActionResult[i].getObjectName());
			}
		}

		return dataSetNames.isEmpty() ? null : (String[])dataSetNames.toArray(new String[dataSetNames.size()]);	
	}
	
	/**
	 * Same selection as getCubeDataSetNames: operation 3 or 4 at data level 1, with null for no
	 * match.
	 */
	private String[] getCubeDataSetNamesForClose(DataSetActionResult[] dataSetActionResult){
		if (dataSetActionResult == null){
			return null;
		}

		ArrayList dataSetNames = new ArrayList();
		for(int i = 0; i < dataSetActionResult.length; i++){
			if ( (dataSetActionResult[i].getOperation() == 3 ||
				  dataSetActionResult[i].getOperation() == 4 ) &&
				  dataSetActionResult[i].getDataLevel() == 1 ){
				dataSetNames.add(dataSetActionResult[i].getObjectName());
			}
		}

		return dataSetNames.isEmpty() ? null : (String[])dataSetNames.toArray(new String[dataSetNames.size()]);	
	}
	
	/**
	 * Walks every view engine of the main set and stops layout on each one whose view center
	 * reports isReportValid, skipping the given report/view pair.
	 */
	public void stopInvalidReports(String viewRptName, String viewName){
		Vector allReportViewEngines = mainRptSetEngine.getAllReportViewEngines();
		if (allReportViewEngines != null){
			for (int i = 0; i < allReportViewEngines.size(); i++){
				JReportEngine rptEngine = (JReportEngine)allReportViewEngines.elementAt(i);
				String rptName = rptEngine.getReportViewCenter().getRptCenter().getRptName();
				String viName = rptEngine.getReportViewCenter().getViewName();
				if(rptName.equals(viewRptName) && viName.equals(viewName)){
					continue;
				}
				
				if ( rptEngine.getReportViewCenter().isReportValid() ){
					rptEngine.stopLayoutOnly();
				}
			}
		}
	}
	
	/**
	 * Finds the container's node in rootNode; for each subreport registered on it, closes both
	 * kinds of queries on every container its sublinks target, recursing into nested subreports.
	 */
	private void closeSubReportsOfNode(JReportEngine jReportEngine, JetRptDataContainer dataContainer, DataContainerNode rootNode){
		DataContainerNode containerNode = rootNode.getNode(dataContainer.getInstName());
		if(containerNode != null){
			String[] subRptInstNames = containerNode.getSubRptInstNames();
			if(subRptInstNames != null){
				JRptSetEngine rptSetEngine = jReportEngine.getRptSetEngine();
				// Subreport engines are held by the main view engine, so a subreport set engine
				// redirects to its main view engine and a plain engine is used as it is.
				JReportEngine mainRptEngine = (rptSetEngine instanceof JSubRptSetEngine) ? ((JSubRptSetEngine)rptSetEngine).getMainViewEngine() : jReportEngine;
				JetRptReport rootRpt = jReportEngine.getReport();
				for(int i = 0; i < subRptInstNames.length; i++){
					JetRptSubReport subRptObject = (JetRptSubReport) rootRpt.nameToObject(subRptInstNames[i]);
					if (subRptObject != null){
						JSubReportEngine subReportEngine = null;
						try {
							subReportEngine = mainRptEngine.getSubReportEngine(subRptObject);
						} catch (JRSubReportMissedException e) {
							Tools.logTrace(5, e);
						}
						if (subReportEngine != null){
							String[] dcNames = collectSubReportContainers(subRptObject, subReportEngine.getReportViewCenter().getRootDataContainer());
																	
							for(int j = 0; j < dcNames.length; j++){
								JetRptDataContainer jDataContainer = (JetRptDataContainer) subReportEngine.getReport().nameToObject(dcNames[j]);
								if (jDataContainer != null){
									closeSubReportQueries(subReportEngine, jDataContainer, true, true);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Closes the container's own group queries on the subreport engine, then fully closes every
	 * nested subreport registered on that container.
	 */
	private void closeSubReportQueries(JSubReportEngine subReportEngine, JetRptDataContainer dataContainer, boolean oriQuery, boolean curQuery){
		closeGroupQueries(subReportEngine, dataContainer, oriQuery, curQuery);
				
		DataContainerNode containerNode = subReportEngine.getReportViewCenter().getRootDataContainer().getNode(dataContainer.getInstName());
		if(containerNode != null){
			String[] instNames = containerNode.getSubRptInstNames();
			if(instNames != null){
				// The subreport engine's set engine must be a JSubRptSetEngine; any other type
				// throws a ClassCastException here.
				JReportEngine mainRptEngine = ((JSubRptSetEngine)subReportEngine.getRptSetEngine()).getMainViewEngine();
				JetRptReport subReportRpt = subReportEngine.getReport();
				for(int i = 0; i < instNames.length; i++){
					JetRptSubReport subReport = (JetRptSubReport) subReportRpt.nameToObject(instNames[i]);
					if (subReport != null){
						JSubReportEngine dilSubEngine = null;
						try {
							dilSubEngine = mainRptEngine.getSubReportEngine(subReport);
						} catch (JRSubReportMissedException e) {
							Tools.logTrace(5, e);
						}						
						if (dilSubEngine != null){
							// Nested subreports have both original and current queries closed,
							// whatever flags were passed here.
							closeNestedSubReports(dilSubEngine, true, true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Walks every descendant container of the subreport's root, closes its group queries, and
	 * recurses into the subreports registered on each container.
	 */
	private void closeNestedSubReports(JSubReportEngine subReportEngine, boolean oriQuery, boolean curQuery){
		JReportEngine mainRptEngine = ((JSubRptSetEngine)subReportEngine.getRptSetEngine()).getMainViewEngine();
		DataContainerNode rootContainer = subReportEngine.getReportViewCenter().getRootDataContainer();
		Vector containers = new Vector();
		rootContainer.getDescendant(containers);
		
		for(int i = 0; i < containers.size(); i++){
			DataContainerNode curNode = (DataContainerNode)containers.elementAt(i);			
			String instName = curNode.getContainerName();
			JetRptDataContainer jDataContainer = (JetRptDataContainer) subReportEngine.getReport().nameToObject(instName);
			if (jDataContainer != null){
				closeGroupQueries(subReportEngine, jDataContainer, oriQuery, curQuery);
				
				String[] instNames = curNode.getSubRptInstNames();
				if(instNames != null){
					for(int j = 0; j < instNames.length; j++){
						JetRptSubReport subReport = (JetRptSubReport) subReportEngine.getReport().nameToObject(instNames[j]);
						if(subReport != null){
							JSubReportEngine subSubReportEngine = null;
							try {
								subSubReportEngine = mainRptEngine.getSubReportEngine(subReport);
							} catch (JRSubReportMissedException e) {
								Tools.logTrace(5, e);
								// When a nested engine is missing, that subreport is skipped and
								// the loop moves on to the next name.
								continue;
							}
							if(subSubReportEngine != null){
								closeNestedSubReports(subSubReportEngine, oriQuery, curQuery);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the original queries (flag true) before the current ones (flag false). Each close has
	 * its own try, so a failure on one still lets the other run.
	 */
	private void closeGroupQueries(JReportEngine engine, JetRptDataContainer jDataContainer, boolean oriQuery, boolean curQuery){
		if (oriQuery){
			try {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "close original group query for data container: " + jDataContainer.getInstName());
				}
				engine.closeQuerysForSelf(jDataContainer.getInstName(), true);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
		if (curQuery){
			try {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "close current group query for data container: " + jDataContainer.getInstName());
				}
				engine.closeQuerysForSelf(jDataContainer.getInstName(), false);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
	}
		
	/**
	 * Closes current queries first, then both kinds on the subreports linked to the container,
	 * then the original queries. A failure in the current close also skips the subreport step,
	 * since both share one try.
	 */
	private void closeContainerQueries(JReportEngine engine, String dataContainerName, DataContainerNode rootNode, boolean oriQuery, boolean curQuery){
		if (curQuery){
			try {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "close current group query for data container: " + dataContainerName);
				}
				engine.closeQuerysForSelf(dataContainerName, false);

				DataContainerNode containerNode = rootNode.getNode(dataContainerName);
				if(containerNode != null){
					String[] subRptInstNames = containerNode.getSubRptInstNames();
					if(subRptInstNames != null){
						JRptSetEngine rptSetEngine = engine.getRptSetEngine();
						JReportEngine mainRptEngine = (rptSetEngine instanceof JSubRptSetEngine) ? ((JSubRptSetEngine)rptSetEngine).getMainViewEngine() : engine;
						JetRptReport rootRpt = engine.getReport();
						for(int i = 0; i < subRptInstNames.length; i++){
							JetRptSubReport subRptObject = (JetRptSubReport) rootRpt.nameToObject(subRptInstNames[i]);
							if (subRptObject != null){
								JSubReportEngine subReportEngine = null;
								try {
									subReportEngine = mainRptEngine.getSubReportEngine(subRptObject);
								} catch (JRSubReportMissedException e) {
									Tools.logTrace(5, e);
								}
								if (subReportEngine != null){
									String[] dcNames = collectSubReportContainers(subRptObject, subReportEngine.getReportViewCenter().getRootDataContainer());
																			
									for(int j = 0; j < dcNames.length; j++){
										JetRptDataContainer jDataContainer = (JetRptDataContainer) subReportEngine.getReport().nameToObject(dcNames[j]);
										if (jDataContainer != null){
											closeSubReportQueries(subReportEngine, jDataContainer, true, true);
										}
									}
								}
							}
						}
					}
				}
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}

		if (oriQuery){
			try {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "close original group query for data container: " + dataContainerName);
				}
				engine.closeQuerysForSelf(dataContainerName, true);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
	}
	
	/**
	 * Handles one report view in three steps: containers named under operation 2 are cleared
	 * against the original container tree, modified or kept containers are closed by data level
	 * against the current tree, and operation-1 names only prepare a restart.
	 */
	private void processActionResult(ReportActionResult rptActResult, ReportViewCenter rptViewCenter){
		String[] deletedNames = rptActResult.getActionDataContainerNamesWithOp(2);
		removeDataContainers(deletedNames, rptViewCenter, rptActResult.getOriDCRootNode());
		
		DataContainerActionResult[] actionResults = rptActResult.getModifyKeepDataContainerActionResults();
		handleDataContainerResults(actionResults, rptViewCenter, rptViewCenter.getRootDataContainer());
			
		String[] insertedNames = rptActResult.getActionDataContainerNamesWithOp(1);
		prepareRestartForSubReports(insertedNames, rptViewCenter);
	}
		
	/**
	 * The engine is prepared for restart once, before the loop, so no query is closed while it is
	 * still running. Each name then loses its current and original value lists and both kinds of
	 * queries.
	 */
	private void removeDataContainers(String[] removedDataNames, ReportViewCenter rptViewCenter, DataContainerNode rootNode){
		Tools.logTrace(6, "ScheduleHelper.closeRemovedDataInstance()...");
		
		if (removedDataNames != null && removedDataNames.length > 0){
			JReportEngine rptEngine = rptViewCenter.getReportViewEngine();
			prepareReStartEngine(rptEngine);
			for(int i = 0; i < removedDataNames.length; i++){
				Tools.logTrace(6, "handle data container: " + removedDataNames[i]);

				// Remove current value list.
				Tools.logTrace(6, "remove current and original value list.");
				rptViewCenter.removeCurVauleList(removedDataNames[i]);

				// Remove original value list.
				rptViewCenter.removeOriValueList(removedDataNames[i]);
					
				closeContainerQueries(rptEngine, removedDataNames[i], rootNode, true, true);
			}
		}

		Tools.logTrace(6, "End of ScheduleHelper.closeRemovedDataInstance().");
	}
	
	/**
	 * Closes by data level: 7 keeps everything, 15 drops only current values and queries, and 31
	 * drops current and original values and queries. Other levels such as 1 or 3 close nothing,
	 * though the restart is still prepared whenever the array is non-empty.
	 */
	private void handleDataContainerResults(DataContainerActionResult[] resultsWithModify, ReportViewCenter rptViewCenter, DataContainerNode rootNode){
		Tools.logTrace(6, "ScheduleHelper.closeExpiredDataInstance()...");
		
		if (resultsWithModify != null && resultsWithModify.length > 0){
			JReportEngine rptEngine = rptViewCenter.getReportViewEngine();
			prepareReStartEngine(rptEngine);
			for(int i = 0; i < resultsWithModify.length; i++){
				String dataContainerName = resultsWithModify[i].getObjectName();
				Tools.logTrace(6, "handle data container: " + dataContainerName);
	
				int dataLevel = resultsWithModify[i].getDataLevel();
				if (dataLevel == 7){
					Tools.logTrace(6, "close goto data, do nothing.");
				}else if(dataLevel == 15){
					Tools.logTrace(6, "close browse data.");
					rptViewCenter.removeCurVauleList(resultsWithModify[i].getObjectName());
					closeContainerQueries(rptEngine, dataContainerName, rootNode, false, true);
				}else if(dataLevel == 31){
					Tools.logTrace(6, "close whole data.");
					rptViewCenter.removeCurVauleList(resultsWithModify[i].getObjectName());
					rptViewCenter.removeOriValueList(resultsWithModify[i].getObjectName());
					closeContainerQueries(rptEngine, dataContainerName, rootNode, true, true);
				}
			}
		}
		
		Tools.logTrace(6, "End of ScheduleHelper.closeExpiredDataInstance().");
	}
				
	/**
	 * Inserted containers need no queries closed; any insertion only stops the engine so it can
	 * restart.
	 */
	private void prepareRestartForSubReports(String[] insertDataContainers, ReportViewCenter rptViewCenter){
		Tools.logTrace(6, "ScheduleHelper.closeNewDataDataInstance()...");
				
		if (insertDataContainers != null && insertDataContainers.length > 0){
			prepareReStartEngine(rptViewCenter.getReportViewEngine());
		}
		
		Tools.logTrace(6, "End of ScheduleHelper.closeNewDataDataInstance().");
	}
	
	/**
	 * Closes raw data on the data set center of each name chosen by getRawDataSetNamesForClose,
	 * using the set engine's data service.
	 */
	private void closeRawDataSets(JRptSetEngine rptSetEngine, DataSetActionResult[] dataSetActionResult){
		String[] rawDataSetNames = getRawDataSetNamesForClose(dataSetActionResult);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ScheduleHelper.closeRawData()..., dataSetNames: " + Tools.toString(rawDataSetNames));
		}

		if (rawDataSetNames != null){
			for(int i = 0; i < rawDataSetNames.length; i++){
				rptSetEngine.getReportSetCenter().getDataSetCenter(rawDataSetNames[i]).closeRawData(rptSetEngine.getDataService());
			}
		}
		
		Tools.logTrace(6, "End of ScheduleHelper.closeRawData().");
	}
	
	/**
	 * Same as closeRawDataSets, but closes cube data for the names chosen by
	 * getCubeDataSetNamesForClose.
	 */
	private void closeCubeDataSets(JRptSetEngine rptSetEngine, DataSetActionResult[] dataSetActionResult){
		String[] dataSetNames = getCubeDataSetNamesForClose(dataSetActionResult);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ScheduleHelper.closeCubeData()..., dataSetNames: " + Tools.toString(dataSetNames));
		}
		
		for(int i = 0; dataSetNames != null && i < dataSetNames.length; i++){
			rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeCubeData(rptSetEngine.getDataService());
		}
		
		JRLog.trace(6, "End of ScheduleHelper.closeCubeData().");
	}	
	
	/**
	 * For operation 1, or operation 3 at data level 3, on-demand data sets (mapping-list source 4)
	 * are checked against the universe. The first join path suggested is added to the set. Unlike
	 * the interactive runReport, several suggestions never prompt; index 0 is taken.
	 */
	private void setDefaultJoinPaths(JRptSetEngine rptSetEngine, DataSetActionResult[] dataSetActionResult){
		Tools.logTrace(6, "JRptSetEngine.setDefaultJoinPath()...");

		if ( dataSetActionResult == null || dataSetActionResult.length == 0){
			return;
		}

		for(int i = 0; i < dataSetActionResult.length; i++){
			if ( dataSetActionResult[i].getOperation() == 1 ||
				 (dataSetActionResult[i].getOperation() == 3 &&
				  dataSetActionResult[i].getDataLevel() == 3 )){
				JetRptReportSet rptSet = rptSetEngine.getReportSet();
				JetRptDataSet jDataSet = rptSet.getDataSet(dataSetActionResult[i].getObjectName());
				// A name with no data set in the report set, or a set of another mapping source,
				// is passed over.
				if (jDataSet != null && jDataSet.getMappingListSrc() == 4){
					String[] joinPaths = (String[])((JetRptOnDemandDataSet)jDataSet).getJoinNames().toArray(new String[0]);
					String[] formulaNames = rptSetEngine.getDbFieldPass1FormulaNames(jDataSet.getInstName());
					String[] defJoinPaths = null;
					try {
						defJoinPaths = DataTools.chkJoinPath(rptSetEngine.getUniverse(), jDataSet.getDataSourceName(), jDataSet.getQueryName(), joinPaths, formulaNames);
					} catch (BLException e) {
						JRLog.error(2, e);	
					}
					if (defJoinPaths != null && defJoinPaths.length != 0){
						if(JRLog.isTrace(6)){
							JRLog.trace(6, "add join path: " + defJoinPaths[0]);
						}
						((JetRptOnDemandDataSet)jDataSet).addJoinName(defJoinPaths[0]);
					}
				}
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.setDefaultJoinPath().");
	}
	
	/**
	 * For each keyword, considers only subreport set engines and the main view. It ORs the actual
	 * data levels of that view's container results, and applies style NLS on the view when the
	 * merge is exactly 1. Results {1,1} merge to 1 and apply; {1,3} merge to 3 and do not. Returns
	 * whether any view applied.
	 */
	private boolean applyStyleNlsForReport(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName, Map mActRst) throws JRSInvalidParameterException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ScheduleHelper.applyStyleNls()..., mainRptName: " + mainRptName + " mActRst: " + mActRst);
		}
	
		boolean hasApplyStyleNls = false;
		JReportEngine callEngine = rptSetEngine.getReportViewEngine(mainRptName, mainViewName);
		ReportViewCenter rptViewCenter = callEngine.getReportViewCenter();		
		if (mActRst != null && !mActRst.isEmpty()){
			// Map keys are engine keywords resolved through the main view center's
			// getRptViewEngine, so every key must name a reachable view.
			for (String rptMapKey : (Set<String>) mActRst.keySet()){
				ReportSetActionResult rptSetActRst = (ReportSetActionResult)mActRst.get(rptMapKey);
				JReportEngine rptEngine = rptViewCenter.getRptViewEngine(rptMapKey);
				ReportViewCenter jViewCenter = rptEngine.getReportViewCenter();
				JRptSetEngine jRptSetEngine = rptEngine.getRptSetEngine();
				String engineRptName = jViewCenter.getRptCenter().getRptName();
				String engineViewName = jViewCenter.getViewName();
				if ( (jRptSetEngine instanceof JSubRptSetEngine) || (engineRptName.equals(mainRptName) && engineViewName.equals(mainViewName)) ){
					// The level restarts at 0 for each view, so one view's layout change does not
					// block style NLS on another.
					int curDataLevel = 0;
					DataContainerActionResult[] dcActionResult = rptSetActRst.getDataContainerActionResults(engineRptName,engineViewName);
					if ( dcActionResult != null && dcActionResult.length > 0 ){
						for(int i = 0; i < dcActionResult.length; i++){
							curDataLevel = mergeDataLevels(curDataLevel, dcActionResult[i].getActualDataLevel());
						}
					}

					if ( curDataLevel == 1 ){
						JRSReportEngine jRptEngine = jRptSetEngine.getReportEngine(engineRptName);
						hasApplyStyleNls = jRptEngine.applyStyleNls(engineViewName) || hasApplyStyleNls;
					}
				}
			}
		}

		if(JRLog.isTrace(6)){
			Tools.logTrace(6, "End of ScheduleHelper.applyStyleNls(), return: " + hasApplyStyleNls);
		}
		
		return hasApplyStyleNls;
	}
	
	/**
	 * False when the report/view pair has no view engine, otherwise whether that engine has a
	 * communicator.
	 */
	private boolean hasCommunicator(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName){
		JReportEngine rptEngine = rptSetEngine.getReportViewEngine(mainRptName, mainViewName);
		return (rptEngine == null) ? false : (rptEngine.getCommunicator() != null);
	}
	
	/**
	 * For every view except the main one, handles the subreport engines that carry a stored action
	 * result. It sends refresh for operation-4 containers and closes queries by data level. Then,
	 * once per subreport set engine, it closes cube and raw data sets and adds default join paths.
	 */
	public void prepareRunInvalidSubReport(String mainRptName, String mainViewName) throws JRSInvalidParameterException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ScheduleHelper.prepareRunInvalidSubReport()..., mainRptName: " + mainRptName + " mainViewName: " + mainViewName );
		}
		
		// Enum report engines.
		String[] rptNames = mainRptSetEngine.getReportNames();
		for (int i = 0; i < rptNames.length; i++){
			JRSReportEngine rptEngine = mainRptSetEngine.getReportEngine(rptNames[i]);
			String[] viewNames = rptEngine.getViewNames();
			for(int j = 0; j < viewNames.length; j++){
				if (mainRptName.equals(rptNames[i]) && mainViewName.equals(viewNames[j]))
					continue;

				// Keyed by subreport set engine, so a set shared by several subreport engines is
				// handled once, with the last result stored for it.
				Map subRptLevelMap = new HashMap();
				JReportEngine viewEngine = rptEngine.getViewEngine(viewNames[j]);
				JSubReportEngine[] subRptEngines = viewEngine.getReportViewCenter().getAllSubReportEngine();
				for(int k = 0; (subRptEngines != null) && (k < subRptEngines.length); k++){
					ReportViewCenter subRptViewCenter = subRptEngines[k].getReportViewCenter();
					ReportSetActionResult actRst = subRptViewCenter.getActionRst();
					if (actRst != null){
						//Get sub report set engine
						JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) subRptEngines[k].getRptSetEngine();
						subRptLevelMap.put(subRptSetEngine, actRst);
						
						ReportActionResult rptActRst = actRst.getReportActionResult(subRptViewCenter.getRptCenter().getRptName(), subRptViewCenter.getViewName());
						if(rptActRst != null && (!rptActRst.isEmpty())){
							// Send browse event to sub engine.
							String[] notifyingDatas = rptActRst.getActionDataContainerNamesWithOp(4);
							notifyDetailRefresh(subRptEngines[k], notifyingDatas);

							// Close sub report queries by data level.
							DataContainerActionResult[] dcActiResults = rptActRst.getDataContainerActionResults();
							handleDataContainerResults(dcActiResults, subRptViewCenter, subRptViewCenter.getRootDataContainer());
						}
					}
				}
				
				if (!subRptLevelMap.isEmpty()){
					for (JSubRptSetEngine jRptSetEngine : (Set<JSubRptSetEngine>) subRptLevelMap.keySet()){
						ReportSetActionResult rptSetActRst = (ReportSetActionResult)subRptLevelMap.get(jRptSetEngine);
						DataSetActionResult[] dataSetActionResults = rptSetActRst.getDataSetActionResults();
						// Cube data is closed before raw data, and join paths are set only after
						// both are closed, matching the order prepareRunReport uses.
						closeCubeDataSets(jRptSetEngine, dataSetActionResults);
						closeRawDataSets(jRptSetEngine, dataSetActionResults);
						setDefaultJoinPaths(jRptSetEngine, dataSetActionResults); 		
					}
				}
			}
		}
		
		Tools.logTrace(6, "End of ScheduleHelper.prepareRunInvalidSubReport().");
	}
	
	/**
	 * Applies every keyword's result to its engines and returns the merged data level of the main
	 * view and of subreport views. It returns 0 when the map is null or empty.
	 */
	public int prepareRunReport(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName, Map mActRst) throws JRSInvalidParameterException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ScheduleHelper.prepareRunReport()..., mainRptName: " + mainRptName + " mActRst: " + mActRst);
		}

		int dataLevel = 0;
		JReportEngine callEngine = rptSetEngine.getReportViewEngine(mainRptName, mainViewName);
		ReportViewCenter rptViewCenter = callEngine.getReportViewCenter();

		if (mActRst != null && !mActRst.isEmpty()){
			for (String rptMapKey : (Set<String>) mActRst.keySet()){
				ReportSetActionResult rptSetActRst = (ReportSetActionResult)mActRst.get(rptMapKey);
				JReportEngine rptEngine = rptViewCenter.getRptViewEngine(rptMapKey);
				ReportViewCenter jViewCenter = rptEngine.getReportViewCenter();
				JRptSetEngine jRptSetEngine = rptEngine.getRptSetEngine();
				String engineRptName = jViewCenter.getRptCenter().getRptName();
				String engineViewName = jViewCenter.getViewName();
				// Only subreport sets and the main view count toward the returned level; other
				// views are still processed below.
				if ( (jRptSetEngine instanceof JSubRptSetEngine) || (engineRptName.equals(mainRptName) && engineViewName.equals(mainViewName)) ){
					DataContainerActionResult[] dcActionResult = rptSetActRst.getDataContainerActionResults(engineRptName,engineViewName);
					if ( dcActionResult != null && dcActionResult.length > 0 ){
						for(int i = 0; i < dcActionResult.length; i++){
							dataLevel = mergeDataLevels(dataLevel, dcActionResult[i].getActualDataLevel());
						}
					}
				}
				
				// Send close event to sub engine.
				String[] notifyingDatas = rptSetActRst.getActionDataContainerNamesWithOp(engineRptName, engineViewName, 2);
				if(notifyingDatas != null && notifyingDatas.length > 0){
					notifyDetailSync(rptEngine, notifyingDatas);
					notifyDetailCloseByName(callEngine, rptMapKey, notifyingDatas, jViewCenter.getOriReportView());
				}

				// Send browse event to sub engine.
				notifyingDatas = rptSetActRst.getActionDataContainerNamesWithDataLevel(engineRptName, engineViewName, 7);
				if(notifyingDatas != null)
					notifyDetailRefresh(rptEngine, notifyingDatas);
				
				notifyingDatas = rptSetActRst.getActionDataContainerNamesWithDataLevel(engineRptName, engineViewName, 15);
				if(notifyingDatas != null)
					notifyDetailRefresh(rptEngine, notifyingDatas);
				
				notifyingDatas = rptSetActRst.getActionDataContainerNamesWithDataLevel(engineRptName, engineViewName, 31);
				if(notifyingDatas != null)
					notifyDetailRefresh(rptEngine, notifyingDatas);
				
				// Process data container result and report result.
				Vector engines = jRptSetEngine.getAllReportViewEngines();
				for(int i = 0; i < engines.size(); i++){
					JReportEngine curEngine = (JReportEngine)engines.elementAt(i);
					ReportViewCenter jCenter = curEngine.getReportViewCenter();
					
					ReportActionResult rptActResult = rptSetActRst.getReportActionResult(jCenter.getRptCenter().getRptName(), jCenter.getViewName());
					if (rptActResult != null){
						processActionResult(rptActResult, jCenter);
					}
				}
				// Data sets are closed after the container queries that read them were closed
				// above, and join paths are added only once both closes are done.
				closeCubeDataSets(jRptSetEngine, rptSetActRst.getDataSetActionResults());
				closeRawDataSets(jRptSetEngine, rptSetActRst.getDataSetActionResults());
				setDefaultJoinPaths(jRptSetEngine, rptSetActRst.getDataSetActionResults());
			}

			// A style-only level is raised to layout for on-demand or DHTML pipeline reports: a
			// level of 1 becomes 3, so pages are laid out again.
			if ((dataLevel == 1) && (rptSetEngine.isOnDemandReport() || rptSetEngine.isDhtmlPipeline())){
				Tools.logTrace(6, "dhtml ondemand or pipeline, and style action, change to layout action.");
				// If for browser use style is not ok, change to generate layout page.
				dataLevel = 3;
			}
		}

		if (JRLog.isTrace(6)){
			Tools.logTrace(6, "End of ScheduleHelper.prepareRunReport(), return: " + describeDataLevel(dataLevel));
		}
		
		return dataLevel;
	}
	
	/**
	 * Stops and tags the other views, prepares the engines and gets the merged data level. Style
	 * NLS is applied when that level is 1, then the main view is run unless the change needs no
	 * rerun.
	 */
	public void runReport(String mainRptName,
						  String mainViewName,
						  Map mActRst,
						  int dataLevel) throws JRSInvalidParameterException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 
						"ScheduleHelper.runReport()..., " + 
						"mainRptName: " + mainRptName + 
						" mainViewName: " + mainViewName + 
						" mActRst: " + mActRst +
						" basedDataLevel: " + dataLevel);
		}

		applyActionResult(mainRptSetEngine, mainRptName, mainViewName, mActRst, null);
		int curDataLevel = dataLevel;
		curDataLevel = prepareRunReport(mainRptSetEngine, mainRptName, mainViewName, mActRst);
		boolean hasApplyStyleNls = false;
		// Style NLS is tried only for style-only changes; for any wider level the full run
		// rebuilds the styles.
		if ( curDataLevel == 1 ){
			hasApplyStyleNls = applyStyleNlsForReport(mainRptSetEngine, mainRptName, mainViewName, mActRst);
		}

		String[] handlingRptNames = new String[1];
		Vector[] handlingViewNames = new Vector[1];

		handlingRptNames[0] = mainRptName;
		handlingViewNames[0] = new Vector();
		handlingViewNames[0].addElement(mainViewName);

		if (JRLog.isTrace(6)){
			JRLog.trace(6, "report data level: " + describeDataLevel(curDataLevel) + " applyStyleNls: " + hasApplyStyleNls);
		}
		
		// A style-only change without applied style nls needs no rerun.
		if ( hasCommunicator(mainRptSetEngine, mainRptName, mainViewName) && curDataLevel == 1 && !hasApplyStyleNls ){
			Tools.logTrace(6, "style data level, don't run report.");
		}else{
			Tools.logTrace(6, "no export data level, run report.");
			// The third argument is true exactly when no style NLS was applied.
			mainRptSetEngine.runReport(mainRptName, mainViewName, !hasApplyStyleNls);
			// Pipeline and on-demand reports return while still running; other reports block until
			// the main view finishes.
			if (mainRptSetEngine.isDhtmlPipeline() || mainRptSetEngine.isOnDemandReport()){
				// Do nothing.
			}else{
				handlingViewNames[0].addElement(mainViewName);
				waitReportsFinished(mainRptSetEngine, handlingRptNames, handlingViewNames);
			}
		}

		if (JRLog.isTrace(6)){
			Tools.logTrace(6, "End of ScheduleHelper.runReport().");
		}
	}	
	
	/**
	 * Delegates to the four-argument form with data level 1.
	 */
	public void runReport(String mainRptName,
						  String mainViewName,
						  Map mActRst) throws JRSInvalidParameterException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 
						"ScheduleHelper.runReport()..., " + 
						"mainRptName: " + mainRptName + 
						" mainViewName: " + mainViewName + 
						" mActRst: " + mActRst);
		}

		runReport(mainRptName, mainViewName, mActRst, 1);
		
		if (JRLog.isTrace(6)){
			Tools.logTrace(6, "End of ScheduleHelper.runReport().");
		}
	}
	
	/**
	 * Resolves join paths for the data sets from interactiveIndex onward, prepares the engines and
	 * runs the listed reports. When a data set has several candidate join paths, it returns an
	 * Interaction instead of running. Otherwise it starts the run, waits unless pipeline or
	 * on-demand, and returns null.
	 */
	public Interaction runReport(String[] dataSetNames,
								 int interactiveIndex,
							     String[] reportNames,
							     Vector[] viewNames,
							     String reportName,
							     String viewName,
							     Map mActRst) throws JRScheduleException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 
						"DesignService.runReport()..., dataSetName: " + Tools.toString(dataSetNames));
		}
		
		JRptSetEngine rptSetEngine = mainRptSetEngine;
		JetRptReportSet jReportSet = rptSetEngine.getReportSet();

		// Check join path
		if ( dataSetNames != null && dataSetNames.length > 0 && interactiveIndex >= 0 && interactiveIndex < dataSetNames.length ){
			// Data sets before interactiveIndex are not checked again; an index outside the array
			// skips the whole check.
			for(int i = interactiveIndex; i < dataSetNames.length; i++){
				JetRptDataSet jDataSet = jReportSet.getDataSet(dataSetNames[i]);
				if(jDataSet.getMappingListSrc() == 4){
					String[] joinPaths = (String[])((JetRptOnDemandDataSet)jDataSet).getJoinNames().toArray(new String[0]);
					String[] formulaNames = rptSetEngine.getDbFieldPass1FormulaNames(jDataSet.getInstName());
					String[] defJoinPaths = null;
					try {
						defJoinPaths = DataTools.chkJoinPath(rptSetEngine.getUniverse(), jDataSet.getDataSourceName(), jDataSet.getQueryName(), joinPaths, formulaNames);
					} catch (BLException e) {
						throw new JRScheduleException(250005, e);
					}
					if (defJoinPaths != null && defJoinPaths.length != 0){
						// A single candidate join path is added without asking.
						if(defJoinPaths.length == 1){
							if(JRLog.isTrace(6)){
								JRLog.trace(6, "add join path: " + defJoinPaths[0]);
							}
							
							((JetRptOnDemandDataSet)jDataSet).addJoinName(defJoinPaths[0]);
						}else{
							// Several candidates stop the run. The BreakPoint records index i and
							// every argument, so calling again with that index resumes the check
							// at the same data set once a path is chosen.
							JRInteractionException interaction = new JRInteractionException(0, defJoinPaths);
							BreakPoint breakPoint = new BreakPoint(dataSetNames, i, reportNames, viewNames, reportName, viewName, mActRst);
							return new Interaction(breakPoint, interaction);
						}
					}
				}
			}
		}
		
		// Lists every report/view about to be run, so applyActionResult leaves those views to this
		// run instead of stopping them.
		Map specialPaths = new HashMap();
		for(int i = 0; i < reportNames.length; i++){
			for(int j = 0; j < viewNames[i].size(); j++){
				String viewName1 = (String)viewNames[i].elementAt(j);
				if (!containsPathEntry(specialPaths, reportNames[i], viewName1))
					addToPathMap(specialPaths, reportNames[i], viewName1);
			}
		}

		applyActionResult(rptSetEngine, reportName, viewName, mActRst, specialPaths);
		prepareRunReport(rptSetEngine, reportName, viewName, mActRst);
		
		// Run the current report too if it has action results.
		String[] currentReportNames = reportNames;
		Vector[] currentViewNames = viewNames;
		// When the current report is not among reportNames but has a non-empty main-set result, it
		// is put in front of the run lists. With reportNames {"B"} and reportName "A", the run
		// gets {"A","B"}.
		if ( mActRst != null && !Tools.contains(reportNames, reportName)){
			ReportSetActionResult mainRptSetActRst = (ReportSetActionResult)mActRst.get(String.valueOf(0));
			if(mainRptSetActRst != null){
				ReportActionResult rptActRst = mainRptSetActRst.getReportActionResult(reportName, viewName);
				if ( rptActRst != null && !rptActRst.isEmpty() ){
					currentReportNames = new String[reportNames.length + 1];
					currentViewNames = new Vector[viewNames.length + 1];
					currentReportNames[0] = reportName;
					currentViewNames[0] = new Vector();
					currentViewNames[0].add(viewName);
					for(int i = 0; i < reportNames.length; i++){
						currentReportNames[i+1] = reportNames[i];
						currentViewNames[i+1] = viewNames[i];
					}
				}
			}
		}
		
		rptSetEngine.runReport(currentReportNames, currentViewNames);
		if (rptSetEngine.isDhtmlPipeline() || rptSetEngine.isOnDemandReport()){
			// Do nothing.
		}else{
			// Non-pipeline, non-on-demand runs block here until every view in
			// reportNames/viewNames finishes.
			waitReportsFinished(rptSetEngine, reportNames, viewNames);
		}

		// Null means no user choice was needed and the run was started.
		return null;
	}
}
