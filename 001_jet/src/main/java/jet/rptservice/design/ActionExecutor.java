/*
 * Runs report-design actions against a live report view and turns their effects into result
 * records for the caller. The constructor picks the view center, report, view and action manager
 * for the requested report view from the report set center. Around each action, beforeAction
 * resets drill data, backs up data set state and clears data set centers, and prepareLocalEnv
 * keeps a deep copy of the view. genFinalActionResults then applies container changes to the
 * engine's template, refreshes every engine's data set centers and compares them with the backups
 * to decide which data sets need new queries. Other methods list resource names an action removes,
 * build security validation contexts and apply style changes down into sub reports.
 */
package jet.rptservice.design;

import com.mirevo.security.api.Permissions;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.EngingPreinitException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkToDetailValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.DataSetInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class ActionExecutor extends AbstractActionExecutor {
	/**
	 * Deep copy of the view taken in prepareLocalEnv before the action runs; deleted containers
	 * are looked up here, since they no longer exist in the live view.
	 */
	protected JetRptReport oriView = null;
	/**
	 * Report set center passed to the constructor; it resolves report and view centers, data set
	 * centers and the universe.
	 */
	private ReportSetCenter reportSetCenter = null;
	/**
	 * Engine for the requested view and engine keyword, kept for filter-control clearing and RSD
	 * validation lookups.
	 */
	private JReportEngine rptViewEngine = null;

	public ActionExecutor(ActionParameter actionParam, ReportSetCenter reportSetCenter) throws JRSInvalidParameterException {
		super(actionParam);

		this.reportSetCenter = reportSetCenter;
		// Runs after the superclass constructor, because it reads props and actionParam, which
		// that constructor sets up.
		initFromParameters();
	}
	
	private void initFromParameters() throws JRSInvalidParameterException {
		String rptName = (String) props.get("rpt_name");
		String engineKeyword = (String) props.get("engine_keyword");
		String viewName = this.actionParam.getViewName();
		// Resolves the view center for the report named by rpt_name and the current view name;
		// every later lookup in this method starts from it.
		ReportViewCenter reportViewCenter = reportSetCenter.getReportCenter(rptName).getReportViewCenter(viewName);			
		
		int op = actionParam.getOp();
		if (op == 0) {
			this.rptViewCenter = reportViewCenter.getActionManager().getUndoActionRVC();
		} else if (op == 1) {
			this.rptViewCenter = reportViewCenter.getActionManager().getRedoActionRVC();
		} else {
			try {
				this.rptViewCenter = reportViewCenter.getRptViewEngine(engineKeyword).getReportViewCenter();
			} catch (JRSInvalidParameterException e) {
				throw e;
			}
		}
		if (this.rptViewCenter == null) // nothing to undo / redo
			throw new JRSInvalidParameterException(250004, new String[] { " op:" + op }, null);

		// report and view are read from whichever view center the branch above chose; for other
		// ops than undo and redo they are reassigned by the block below.
		report = currentViewCenter().getRptCenter().getReport();
		view = currentViewCenter().getOriReportView();
		
		ReportViewCenter engineViewCenter = null;
		try {
			// A JRScheduleException from the engine lookup is ignored and leaves engineViewCenter
			// null, so the plain view center is used instead.
			engineViewCenter = reportViewCenter.getRptViewEngine(engineKeyword).getReportViewCenter();
		} catch (JRScheduleException e) {
		}
		// When the engine keyword resolves to an engine, its view center, report and original view
		// become the ones the action works on.
		if (op == 0 || op == 1) {
			// undo and redo keep the view center their action manager recorded
		} else if (null != engineViewCenter) {
			this.rptViewCenter = engineViewCenter;
			this.report = engineViewCenter.getRptCenter().getReport();
			this.view = engineViewCenter.getOriReportView();
		} else {
			this.rptViewCenter = reportViewCenter;
			this.report = reportViewCenter.getRptCenter().getReport();
			this.view = reportViewCenter.getOriReportView();
		}
		// The action manager always comes from the view center for the report and view names,
		// whatever center was picked above.
		this.am = reportSetCenter.getReportViewCenter(rptName, viewName).getActionManager();
		rptViewEngine = reportViewCenter.getRptViewEngine(engineKeyword);

		String isStudioEnv = (String) props.get("is_studio_env");
		// actionEnv is 1 only when is_studio_env is present and parses as true; a missing key or a
		// value such as "no" gives 0.
		actionEnv = isStudioEnv == null ? 0 : (Tools.parseBoolean(isStudioEnv, false) ? 1 : 0);
	}

	/**
	 * Narrows the inherited rptViewCenter to ReportViewCenter; it must hold one, as set in
	 * initFromParameters, or the cast fails.
	 */
	private ReportViewCenter currentViewCenter() {
		return (ReportViewCenter) rptViewCenter;
	}

	protected void prepareLocalEnv() {
		// Copies the view with its names so containers can still be found by name after the action
		// changes the live view; the copy then gets its own naming system.
		oriView = ObjectLogicFactory.getReportLogic().deepDupReportWithName(rptViewCenter.getOriReportView());
		oriView.createNamingSystem();
	}

	protected void cleanUpEnvironment() {
		// Null when prepareLocalEnv has not run, so the copy is cleared only if one exists.
		if (oriView != null) {
			oriView.clearReport();
		}
	}

	protected void beforeAction() {
		// Order matters: drill data is cleared, the environment is backed up before data set
		// centers are cleared, and the initial view is created if absent.
		InfoCenterProvider infoProvider = currentViewCenter().getReportViewEngine().getRptSetEngine().getInfoCenterProvider();
		resetDrillPathInfo();
		backupEnvironment(infoProvider);
		// make sure the initial view exists.
		if (rptViewCenter.getInitialView() == null)
			rptViewCenter.generateInitialView();
		cleanDataSetCenters(infoProvider);
	}

	/**
	 * A null result means nothing ran, so parameter usage is left as it is.
	 */
	protected void afterAction(ReportSetActionResult actionRst) throws JRScheduleException {
		if (actionRst == null)
			return;

		DataSetActionResult[] datasetActionRsts = actionRst.getDataSetActionResults();
		if (datasetActionRsts != null && datasetActionRsts.length > 0) {
			collectUsedParameters(datasetActionRsts, currentViewCenter().getRptCenter().getRptSetCenter());
		}
	}

	/**
	 * Drill path info is regenerated for containers the action inserted or changed (ops 1 and 3)
	 * and removed for deleted ones (op 2), all within the given data set and xml name.
	 */
	private void generateDrillPaths(ReportSetActionResult actionRst,
			String datasetName, String xmlName, int drillLevel,
			Map drillValInfoByContainerName) throws JRScheduleException {
		String[] insertedAdHocContainerNames = actionRst
				.getActionDataContainerNamesWithOp(datasetName, xmlName,
						1);
		String[] changedAdHocContainerNames = actionRst
				.getActionDataContainerNamesWithOp(datasetName, xmlName,
						3);
		String[] deletedAdHocContainerNames = actionRst
				.getActionDataContainerNamesWithOp(datasetName, xmlName,
						2);
		ReportViewCenter rptviewCenter = currentViewCenter();

		// generate drill info for inserted and changed containers, remove it
		// for deleted ones.
		for (int i = 0; insertedAdHocContainerNames != null
				&& i < insertedAdHocContainerNames.length; i++) {
			rptviewCenter.generateDrillPathInfo(
					insertedAdHocContainerNames[i], drillLevel,
					drillValInfoByContainerName);
		}

		for (int i = 0; changedAdHocContainerNames != null
				&& i < changedAdHocContainerNames.length; i++) {
			rptviewCenter.generateDrillPathInfo(
					changedAdHocContainerNames[i], drillLevel,
					drillValInfoByContainerName);
		}

		for (int i = 0; deletedAdHocContainerNames != null
				&& i < deletedAdHocContainerNames.length; i++) {
			rptviewCenter.removeDrillPathInfo(deletedAdHocContainerNames[i]);
		}
	}

	/**
	 * Reuses the existing table when there is one, so other holders of the same reference see it
	 * emptied.
	 */
	private void resetDrillPathInfo() {
		if (valueInfoForDrillPath == null) {
			valueInfoForDrillPath = new Hashtable();
		} else {
			valueInfoForDrillPath.clear();
		}
	}

	private void cleanDataSetCenters(InfoCenterProvider infoProvider) {
		clearDataSetCenters(infoProvider);
	}

	/**
	 * Records, per data set touched by the action, which parameters it now uses; names are
	 * upper-cased before the duplicate check, so "p_Year" and "P_YEAR" count as one entry,
	 * "P_YEAR".
	 */
	private void collectUsedParameters(DataSetActionResult[] dsActionRsts, ReportSetCenter rptSetCenter) {
		if (dsActionRsts != null) {
			JetRptReportSet rptSet = rptSetCenter.getRptSet();
			DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
			for (int i = 0; i < dsActionRsts.length; i++) {
				String dsName = dsActionRsts[i].getObjectName();
				DataSetInfo dsInfo = rptSetCenter.getDataSetInfo(dsName);
				if (dsInfo != null) {
					JetRptDataSet ds = rptSet.getDataSet(dsName);
					// The data set no longer exists in the report set, so its recorded parameter
					// usage is reset rather than extended.
					if (ds == null) {
						dsInfo.resetInitUsedParameter();
					} else {
						Hashtable paras = dsLogic.getParametersInDataset(ds, false);
						if (paras != null && !paras.isEmpty()) {
							for (Iterator it = paras.keySet().iterator(); it.hasNext();) {
								String para = (String) it.next();
								if (!dsInfo.containsUsedParameter(para.toUpperCase()))
									dsInfo.addUsedParameter(para.toUpperCase());
							}
						}
					}
				}
			}
		}
	}

	protected int getBusinessType() {
		return 1;
	}

	protected JetUUniverse getUniverse() {
		return reportSetCenter.getRptSetEngine().getUniverse();
	}

	protected InfoCenterProvider getActionInfoCenterProvider() {
		return currentViewCenter().getReportViewEngine().getRptSetEngine().getInfoCenterProvider();
	}

	/**
	 * Returns container results followed by data set results, or null when both are empty.
	 */
	public ActionResult[] genFinalActionResults(String rptName, String viewName,
			DataContainerActionResult[] dataContainerActionRsts,
			DataSetActionResult[] dataSetActionRsts) throws JRScheduleException {
		ReportViewCenter rptViewCenter = currentViewCenter();
		if (dataContainerActionRsts != null && dataContainerActionRsts.length > 0) {
			JRLog.trace(6, "do action on template.");
			// Applies the container changes to the engine template first; the parameter refresh
			// below has to see the modified containers.
			dataContainerActionRsts = doActionOnTemplate(dataContainerActionRsts, oriView, rptViewCenter);
			
			// refresh the parameters after the data containers are modified.
			rptViewCenter.getReportViewEngine().getRptSetEngine().refreshParameter(rptViewCenter.getParameters());
		}

		// refresh the data set centers for all the report view engines.
		ReportSetCenter rptSetCenter = currentViewCenter().getRptCenter().getRptSetCenter();
		// Every report view engine of the report set gets its data set centers refreshed, not only
		// the one this action ran on.
		Vector rptViewVector = rptSetCenter.getRptSetEngine().getAllReportViewEngines();
		for (int i = 0; i < rptViewVector.size(); i++) {
			rptSetCenter.refreshDataSetCenter(((JReportEngine) rptViewVector.elementAt(i)).getReportViewCenter());
		}

		Hashtable dataSetRsts = dataSetActionRstToHash(dataSetActionRsts);
		// Each backed-up data set is refreshed against the universe and compared with its backup:
		// equal raw data keeps the old query flags, and equal cube data also keeps the cube flags.
		for (Iterator iterator = hmDataSetInfo.keySet().iterator(); iterator.hasNext();) {
			String dsName = (String) iterator.next();
			BackupDataSetInfo backupInfo = (BackupDataSetInfo) hmDataSetInfo.get(dsName);

			DataSetCenter datasetCenter = rptSetCenter.getDataSetCenter(dsName);

			datasetCenter.refresh(rptSetCenter.getRptSetEngine().getUniverse());
			boolean changed = false;
			changed = backupInfo.equalsForRawData(datasetCenter);
			if (changed) {
				// raw data is the same: restore its flags.
				datasetCenter.setNeedInitQuery(backupInfo.isNeedInitQuery());
				datasetCenter.setNeedRefresh(backupInfo.isNeedRefresh());

				changed = backupInfo.equalsForCube(datasetCenter);
				if (changed) {
					// cube data is the same: restore its flags.
					datasetCenter.setNeedInitCubeQuery(backupInfo.isNeedInitCubeQuery());
					datasetCenter.setNeedRefreshCube(backupInfo.isNeedRefreshCube());
				} else {
					// need update cube data.
					DataSetActionResult result = new DataSetActionResult(dsName, 3, 1);
					// Raw data matched but cube data differs, so a (name, 3, 1) result is added
					// for a cube update.
					putDataSetActionRst(dataSetRsts, result);
				}
			} else {
				// need update raw data.
				DataSetActionResult result = new DataSetActionResult(dsName, 3, 3);
				// Raw data differs, so a (name, 3, 3) result is added and the cube flags are left
				// as refresh set them.
				putDataSetActionRst(dataSetRsts, result);
			}
		}

		List datasetActionRecords = new ArrayList();
		if (dataContainerActionRsts != null && dataContainerActionRsts.length > 0) {
			datasetActionRecords.addAll(Arrays.asList(dataContainerActionRsts));
		}
		if (!dataSetRsts.isEmpty()) {
			datasetActionRecords.addAll(dataSetRsts.values());
		}

		// The empty array passed to toArray only fixes the element type ActionResult.
		return datasetActionRecords.isEmpty() ? null : (ActionResult[]) datasetActionRecords.toArray(new ActionResult[] {});
	}

	/**
	 * Hands the view copy, container tree root, backed-up data set info and info-center provider
	 * to ActionRst, which builds the per-action record from them.
	 */
	protected ActionRst genActionRst(List actionResultList, String rptName, String viewName) throws JRScheduleException {
		JRptSetEngine rptSetEngine = currentViewCenter().getReportViewEngine().getRptSetEngine();
		return new ActionRst(actionResultList, this, rptName, viewName, oriView, 
				dcNodeRoot, hmDataSetInfo, rptSetEngine.getInfoCenterProvider());
	}
	
	/**
	 * Updates the engine's template from the current view, runs only the results without hierarchy
	 * through the engine's doActionInfo, merges everything back into one result list, then
	 * preinitializes and starts the engine again so it runs on the changed template.
	 */
	private DataContainerActionResult[] doActionOnTemplate(DataContainerActionResult[] actionResults, JetRptReport originalReport, ReportViewCenter reportViewCenter) throws JRScheduleException {
		JReportEngine engine = reportViewCenter.getReportViewEngine();

		engine.updateRptTemplateAbso(reportViewCenter.getOriReportView());
		
		List dcsWithoutHier = new ArrayList();
		List dcsWithHier = new ArrayList();
		splitActionResults(actionResults, dcsWithoutHier, dcsWithHier);
		
		ActionRelationInfo[] relations = null;

		relations = buildRelationInfos(
				(DataContainerActionResult[]) dcsWithoutHier
						.toArray(new DataContainerActionResult[dcsWithoutHier
								.size()]), originalReport, reportViewCenter);
		try {
			// The engine may return a different relation list from the one passed in; buildResults
			// works from the returned list.
			relations = engine.doActionInfo(relations);
		} catch (JRStopEngineException e) {
			// Engine stop and preinit failures are wrapped so callers only handle
			// JRScheduleException.
			throw new JRScheduleException(e);
		}
		actionResults = buildResults(
				relations,
				(DataContainerActionResult[]) dcsWithoutHier
						.toArray(new DataContainerActionResult[dcsWithoutHier
								.size()]),
				(DataContainerActionResult[]) dcsWithHier
						.toArray(new DataContainerActionResult[dcsWithHier
								.size()]), reportViewCenter.getOriReportView());
		
		try {
			engine.preinitEngine(true);
		} catch (EngingPreinitException e) {
			throw new JRScheduleException(e);
		}
		engine.initRun();

		return actionResults;
	}

	/**
	 * Insert (1) and delete (2) operations, and results at data level 31 or 15, go to the list
	 * without hierarchy; every other result goes to the hierarchy list.
	 */
	private void splitActionResults(DataContainerActionResult[] actionResults,
			List dcsWithoutHierarchy, List dcsWithHierarchy) {
		DataContainerActionResult actionRst;
		List secondLevel;
		for (int i = 0; i < actionResults.length; i++) {
			actionRst = actionResults[i];
			int operation = actionRst.getOperation();
			int dataLevel = actionRst.getDataLevel();
			secondLevel = null;
			if (operation == 1
					|| operation == 2
					|| dataLevel == 31
					|| dataLevel == 15) {
				secondLevel = dcsWithoutHierarchy;
			} else {
				secondLevel = dcsWithHierarchy;
			}
			secondLevel.add(actionRst);
		}
	}

	/**
	 * Each result becomes a relation on its container: insert, delete or level 31 gives
	 * FULL_DATA_LEVEL, anything else PARTIAL_DATA_LEVEL.
	 */
	private ActionRelationInfo[] buildRelationInfos(
			DataContainerActionResult[] actionResults,
			JetRptReport originalReport, ReportViewCenter reportViewCenter) {
		List relationInfos = new ArrayList();
		for (int i = 0; i < actionResults.length; i++) {
			JetRptDataContainer dc = null;
			// deleted containers are only found in the original report.
			if (actionResults[i].getOperation() == 2) {
				// Deleted containers are looked up in the copy passed in, other containers in the
				// current view; a name missing from both yields a relation with a null container.
				dc = (JetRptDataContainer) originalReport
						.nameToObject(actionResults[i].getObjectName());
			} else {
				dc = (JetRptDataContainer) reportViewCenter
						.getOriReportView().nameToObject(
								actionResults[i].getObjectName());
			}

			int relation = 0;
			int operation = actionResults[i].getOperation();
			if (operation == 1
					|| operation == 2
					|| actionResults[i].getDataLevel() == 31) {
				relation = ActionRelationInfo.FULL_DATA_LEVEL;
			} else {
				relation = ActionRelationInfo.PARTIAL_DATA_LEVEL;
			}
			relationInfos.add(new ActionRelationInfo(dc, relation));
		}
		return (ActionRelationInfo[]) relationInfos
				.toArray(new ActionRelationInfo[relationInfos.size()]);
	}

	/**
	 * Rebuilds results from the engine's relations, taking each operation from the input results
	 * by container name, and then appends hierarchy results that no relation used.
	 */
	private DataContainerActionResult[] buildResults(
			ActionRelationInfo[] relationInfos,
			DataContainerActionResult[] actionRstsWithoutHierarchy,
			DataContainerActionResult[] actionRstsWithHierarchy,
			JetRptReport orreport) {
		List actionResults = new ArrayList();
		Map withoutHierarchy = mapByObjectName(actionRstsWithoutHierarchy);
		Map withHierarchy = mapByObjectName(actionRstsWithHierarchy);

		Map dcsTandemResultByDcName = new HashMap();
		int operation = 4;
		String usedParamName = null;
		// Example: a relation for container "table1" at PARTIAL level with no entry in either map
		// yields ("table1", 4, 15); a FULL relation found in the map without hierarchy keeps that
		// operation with level 31.
		for (int i = 0; i < relationInfos.length; i++) {
			usedParamName = relationInfos[i].getContainer().getInstName();
			if (withoutHierarchy.containsKey(usedParamName)) {
				operation = ((DataContainerActionResult) withoutHierarchy
						.get(usedParamName)).getOperation();
			} else if (withHierarchy.containsKey(usedParamName)) {
				// Matched hierarchy entries are removed, so the values appended after the loop are
				// only those with no relation, and none is reported twice.
				operation = ((DataContainerActionResult) withHierarchy
						.remove(usedParamName)).getOperation();
			} else {
				operation = 4;
			}

			int level = -1;
			if (relationInfos[i].getDataLevel() == ActionRelationInfo.PARTIAL_DATA_LEVEL) {
				level = 15;
			} else {
				level = 31;
			}
			actionResults.add(new DataContainerActionResult(usedParamName,
					operation, level));
		}

		actionResults.addAll(withHierarchy.values());

		// When nothing came back, a single result is made for the first container without
		// hierarchy: op 3 if it still exists in the given report, op 2 if it has gone.
		if (actionResults.isEmpty()) {
			operation = 3;
			String defaultDcObjectName = actionRstsWithoutHierarchy[0].getObjectName();
			if (orreport.nameToObject(defaultDcObjectName) == null) {
				operation = 2;
			}
			actionResults.add(new DataContainerActionResult(defaultDcObjectName, operation, 3));
		}
		return (DataContainerActionResult[]) actionResults.toArray(new DataContainerActionResult[actionResults.size()]);
	}

	/**
	 * Keys are object names; a later result with the same name replaces the earlier one.
	 */
	private Map mapByObjectName(DataContainerActionResult[] actionrsts) {
		Map dcsTandemResultByDcName = new HashMap();
		if (actionrsts != null && actionrsts.length > 0) {
			for (int i = 0; i < actionrsts.length; i++) {
				dcsTandemResultByDcName.put(actionrsts[i].getObjectName(), actionrsts[i]);
			}
		}
		return dcsTandemResultByDcName;
	}

	/**
	 * Builds the group index path and values for a link-to-detail action from the first value_info
	 * entry, then delegates to editService.
	 */
	protected Vector performOp87() throws ActionException {
		String objName = (String) props.get("comp_name");
		LinkToDetailValueInfo valueInfo = (LinkToDetailValueInfo) ((Vector) props.get("value_info")).elementAt(0);

		JetObject obj = view.nameToObject(objName);

		int groupTreeIndex = valueInfo.getGroupTreeIndex();
		int[][] gIndexineachLevel = valueInfo.getGroupNodeIndex();

		JetRptDataContainer container = ReportTools.getDataContainer((JetRptObject) obj, true);
		ReportViewCenter reportViewCenter = currentViewCenter();
		Group currentNode = null;
		try {
			// Finds the group node for the clicked cell from the group tree index and the
			// per-level node indexes; engine and data errors surface as ActionException.
			currentNode = reportViewCenter.getReportViewEngine().getGroupTree(container, groupTreeIndex).peek(gIndexineachLevel, true);
		} catch (JRScheduleException e) {
			throw new ActionException(e);
		} catch (JRStopEngineException e) {
			throw new ActionException(e);
		} catch (DSException e) {
			throw new ActionException(e);
		}
		IntVector index = new IntVector();
		Vector vTemp = new Vector();
		// Walking from the node to its parent and inserting at position 0 keeps both lists
		// root-first, for example [rootGroupIdx, childGroupIdx].
		while (currentNode != null) {
			index.insertElementAt(currentNode.getGroupModel().getGroupIndex(), 0);
			vTemp.insertElementAt(currentNode.getGroupName(), 0);
			currentNode = currentNode.getParent();
		}
		List groupIdx = valueInfo.getGroupIndexes();
		if (groupIdx != null) {
			for (int i = 0; i < groupIdx.size(); i++) {
				String idx = (String) groupIdx.get(i);
				// Extra indexes are appended after the tree path as parsed integers; with the
				// example above and a list of "3" the result is [rootGroupIdx, childGroupIdx, 3],
				// and a non-numeric entry throws NumberFormatException.
				index.addElement(Integer.parseInt(idx));
			}
		}
		int[] gIndex = new int[index.size()];
		for (int i = 0; i < gIndex.length; i++) {
			gIndex[i] = index.elementAt(i);
		}
		List values = valueInfo.getValues();
		if (values != null) {
			vTemp.addAll(values);
		}

		// Group names come before the extra values, and every element must be a DbValue for this
		// typed copy to succeed.
		DbValue[] dbv = (DbValue[]) vTemp.toArray(new DbValue[vTemp.size()]);
		GoToInfoCenter rvc = rptViewCenter.getGotoInfoCenter();
		return editService.linkToDetail(am, report, obj, rptViewCenter, rvc, gIndex, dbv);
	}

	/**
	 * Applies a CSS style to one component and then to the reports of all sub reports beneath it,
	 * returning the change records of the first pass.
	 */
	protected Vector performOp88() throws ActionException, JRScheduleException {
		String id = (String) props.get("comp_name");
		String cssName = (String) props.get("style_name");
		String isUrl = (String) props.get("is_url");
		String inheritable = (String) props.get("style_inherit");
		String replaceSub = (String) props.get("replace_current_style");
		boolean b_inheritable = Tools.parseBoolean(inheritable, false);
		boolean b_replaceSub = Tools.parseBoolean(replaceSub, false);

		JetObject comp = null;
		if (null != id) {
			comp = view.nameToObject(id);
		}
		if (null == comp) {
			// A missing comp_name or an unknown component ends the action with error 250004 and
			// the id as its argument.
			throw new JRSInvalidParameterException(250004, new String[] { id }, null);
		}
		ReportViewCenter viewCenter = currentViewCenter();
		JetRptReport report = viewCenter.getRptCenter().getReport();
		JetRptView view = report.getCurrentViewObject();
		JReportEngine engine = viewCenter.getReportViewEngine();

		/*
		 * Collect all the sub reports in the engine and hold the engines of
		 * the sub reports.
		 */
		Vector vSubReports = engine.getRptSubReports();
		Hashtable<JetRptSubReport, JSubReportEngine> htableEngine = new Hashtable<JetRptSubReport, JSubReportEngine>(0);
		JSubReportEngine eTemp = null;
		// The sub report engines are gathered before any style is applied; a sub report whose
		// engine is missing is logged and left out.
		for (int i = 0; i < vSubReports.size(); i++) {
			JetRptSubReport sTemp = (JetRptSubReport) vSubReports.get(i);
			eTemp = null;
			try {
				eTemp = engine.getSubReportEngine(sTemp);
			} catch (JRSubReportMissedException e1) {
				JRLog.error(2, e1);
			}
			if (null != eTemp) {
				htableEngine.put(sTemp, eTemp);
			}
		}

		Vector vObjs = new Vector();
		vObjs.add(comp);
		// Style flags arrive as strings; a missing or unparsable value counts as false.
		Vector rst = editPropService.setCSSAndApply(am, this.report,
				view, vObjs.toArray(new Object[0]), cssName,
				Tools.parseBoolean(isUrl, false), b_inheritable, b_replaceSub, rptViewCenter);

		/*
		 * Apply the style to the sub reports under the current component as
		 * well.
		 */
		vObjs.clear();
		Vector vSubs = collectSubReports(comp);
		JSubReportEngine seTemp = null;
		JetRptSubReport subTemp = null;
		// Only sub reports with an engine captured above are styled; each adds its engine's report
		// and all nested sub report engines to the second pass.
		for (int i = 0; i < vSubs.size(); i++) {
			subTemp = (JetRptSubReport) vSubs.get(i);
			if (htableEngine.containsKey(subTemp)) {
				seTemp = (JSubReportEngine) htableEngine.get(subTemp);
				vObjs.add(seTemp.getReport());

				JSubReportEngine[] subEngines = seTemp.getReportViewCenter()
						.getAllSubReportEngine();
				for (int j = 0; j < subEngines.length; j++) {
					vObjs.add(subEngines[j]);
				}
			}
		}
		Vector subRst = editPropService.setCSSAndApply(am, this.report,
				view, vObjs.toArray(new Object[0]), cssName,
				Tools.parseBoolean(isUrl, false), b_inheritable, b_replaceSub, rptViewCenter);
		// When the first pass reports no change but the sub report pass did, a record of type 3,
		// operation 3 for the component and its parent is added, so the caller still sees a
		// change.
		if (null == rst || rst.size() == 0) {
			if (null != subRst && subRst.size() != 0) {
				ActionResultInfo comInfo = new ActionResultInfo(comp);
				comInfo.setActionType(3);
				comInfo.setOperation(3);
				comInfo.setParentcomponent((JetObject) comp.getParent());

				if (null == rst) {
					rst = new Vector();
				}
				rst.add(comInfo);
			}
		}
		
		JRptSetEngine formAblrsetEngine = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		engine = viewCenter.getReportViewEngine();
		while (formAblrsetEngine instanceof JSubRptSetEngine) {
			formAblrsetEngine = formAblrsetEngine.getParentEngine().getRptSetEngine();
		}

		return rst;
	}

	
	/**
	 * Gathers every JetRptSubReport the tree iterator yields for the component, in iteration
	 * order.
	 */
	private Vector collectSubReports(JetObject comp) {
		Vector vSubs = new Vector(0);
		JetObject temp = null;
		TreeIterater treeInstance = new TreeIterater(comp, false);
		while ((temp = (JetObject) treeInstance.next()) != null) {
			if (temp instanceof JetRptSubReport) {
				vSubs.add(temp);
			}
		}
		return vSubs;
	}
	
	/**
	 * Delegates to the engine chosen at construction, so the clearing rules are those of that
	 * view.
	 */
	protected List getClearFCNames(JetRptFilterControl fc, List dsNames) throws ConditionException, DSException, JRScheduleException {
		return rptViewEngine.getShouldClearFCs(fc, dsNames);
	}

	/**
	 * Non-RSD report sets get one business-logic visibility check for the current user; RSD sets
	 * get checks only when the parser reports an inductive data set, and can return an empty list.
	 */
	protected List genValidationContexts(ActionParser actionParser) {
		JRptSetEngine rptSetEngine = reportSetCenter.getRptSetEngine();
		List contexts = new ArrayList();
		String[] blNames = actionParser.getAccessBlName();
		boolean rsdOrBurstingRsd = rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd();
		if (!rsdOrBurstingRsd) {
			contexts.add(genNormalaBlSecurityValidationContext(rptSetEngine.getUserName(), rptSetEngine.getReportSet(), blNames, Permissions.P_VISIBLE));
		} else {
			DataSet gidDs = actionParser.getInductiveDataSet();
			if (gidDs != null) {
				String[] insertedRscNames = actionParser.getAddedResourceNames(true);

				contexts.add(genRSDValidationContext(rptViewEngine.getRptSetEngine(), gidDs.getName(), insertedRscNames));
				// Bursting RSD adds the ordinary visibility check, while plain RSD adds a check
				// against the denied names from getDeniedBLNames(1), and only when that list is
				// non-empty.
				if (rptSetEngine.isBurstingRsd()) {
					contexts.add(genNormalaBlSecurityValidationContext(
							rptSetEngine.getUserName(), rptSetEngine.getReportSet(), blNames, Permissions.P_VISIBLE));
				} else {
					String[] uuids = rptSetEngine.getRSDInfo().getDeniedBLNames(1);
					if (uuids != null && uuids.length > 0) {
						AccessController scheduleAccess = AccessControllerFactory.createAccessController(uuids);
						contexts.add(new BLSecurityValidationContext(scheduleAccess, blNames, Permissions.P_VISIBLE));
					}
				}
			}
		}

		return contexts;
	}

	/**
	 * Returns null unless the main engine (the engine itself, or for a sub engine its main engine)
	 * is RSD or bursting RSD.
	 */
	private RSDValidationContext genRSDValidationContext(JRptSetEngine rptsetEngine, String refSqName, String[] rscNames) {
		JRptSetEngine mainEngine = rptsetEngine instanceof JSubRptSetEngine ? ((JSubRptSetEngine) rptsetEngine).getMainRptSetEngine() : rptsetEngine;
		
		RSDValidationContext context = null;
		if (mainEngine.isRsd() || mainEngine.isBurstingRsd()) {
			String[][] bindInfo = null;
			if (mainEngine.isBurstingRsd()) {
				// A sub engine's own RSD key selects its report set environment; the main engine
				// uses key 0.
				int resultedSetKey = rptsetEngine instanceof JSubRptSetEngine ? rptsetEngine.getRSDKey() : 0;
				bindInfo = mainEngine.getBurstingRSDProvidor().getReportSetEnv(resultedSetKey).getResultSetProvidor(refSqName).getBindInfo();
			} else {
				// For plain RSD the bind info is looked up by data set name in the map of the
				// engine passed in, not the main engine.
				bindInfo = (String[][]) rptsetEngine.getRSDInfoForRptSet().getBindInfo().get(refSqName);
			}
			context = new RSDValidationContext(refSqName, bindInfo, rscNames);
		}
		return context;
	}

	/**
	 * Lists the resources a remove action takes out of the component's data set, each with name,
	 * display name and mapping name; any missing component, container or data set, or an unlisted
	 * action type, yields an empty vector.
	 */
	protected Vector getActionRscNames(int actionType, Hashtable actionProps, JetRptReport report) throws JRScheduleException {
		String compName = null;
		Object compValue = actionProps.get("comp_name");
		if (compValue instanceof String) {
			compName = (String) compValue;
		} else if (compValue instanceof String[]) {
			// For an array value only the first component name is used.
			compName = ((String[]) compValue)[0];
		}
		if (compName == null) {
			return new Vector();
		}
		JetRptObject obj = (JetRptObject) report.nameToObject(compName);
		JetRptDataContainer container = ReportTools.getDataContainer(obj, true);
		if (container == null) {
			return new Vector();
		}
		DataSet ds = ReportTools.getDataSet(container);
		if (ds == null) {
			return new Vector();
		}
		int resourceType = ds.getDataResourceType();

		Vector removedNames = new Vector();
		// Types 63 and 64, 74, and 76 and 98 each use their own remove helper; every other type
		// returns an empty vector here.
		switch (actionType) {
			case 63:
			case 64:
				removedNames = getNamesOfRemoveGP(report, actionProps, resourceType);
				break;
			case 74:
				removedNames = getNamesOfRemoveDbs(report, actionProps, resourceType);
				break;
			case 76:
			case 98:
				removedNames = getNamesOfRemoveTCol(report, actionProps, resourceType);
				break;
			default:
				return new Vector();
		}

		int containerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		String blQualifyName = (String) actionProps.get("dhtml_view");
		JetUUniverse universe;
		String dataSourceName;
		String queryName;
		// Container type 0 resolves data source and query through the business logic named in
		// dhtml_view; other types take universe, data source and query from the object's own data
		// set.
		if (containerType == 0) {
			// The business logic is searched in this executor's universe, while the node lookup
			// below uses the report set's universe.
			JetObject query = findBusinessLogic(getUniverse(), blQualifyName, resourceType).getQuery();
			universe = report.getReportset().getUniverse();
			dataSourceName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) query)).name.get();
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) query);
		} else {
			DataSet objDs = ReportTools.getDataSet(obj);
			if (objDs == null) {
				return new Vector();
			}
			universe = objDs.getCurrentUniverse();
			dataSourceName = objDs.getDataSourceName();
			queryName = objDs.getQueryName();
		}

		Vector rscNames = new Vector();
		switch (resourceType) {
			// For resource type 0 the names are used as given, upper-cased for name and mapping:
			// "Cust_Name" gives name "CUST_NAME" and display name "Cust_Name".
			case 0:
				for (int i = 0; i < removedNames.size(); i++) {
					String name = (String) removedNames.get(i);
					AbstractActionExecutor.RscNameInfo info = new AbstractActionExecutor.RscNameInfo();
					info.rscName = name.toUpperCase();
					info.displayName = name;
					info.mappingName = name.toUpperCase();
					rscNames.add(info);
				}
				break;
			case 1:
			case 2:
				// For types 1 and 2 each name is resolved to a business-logic node, and only
				// DataElementInfo nodes contribute, using their reference mapping name upper-cased
				// and their display name.
				for (int i = 0; i < removedNames.size(); i++) {
					BLNode node = getBLNode(report, universe, dataSourceName, queryName, (String) removedNames.get(i),
							resourceType);
					if (node instanceof DataElementInfo) {
						String refMappingName = ((DataElementInfo) node).getRefMappingName();
						AbstractActionExecutor.RscNameInfo info = new AbstractActionExecutor.RscNameInfo();
						info.rscName = refMappingName.toUpperCase();
						info.displayName = ((DataElementInfo) node).getDisplayName();
						info.mappingName = refMappingName.toUpperCase();
						rscNames.add(info);
					}
				}
				break;
			default:
				break;
		}
		return rscNames;
	}

	/**
	 * Returns null when no business logic or view exists for the query; otherwise resolves the
	 * qualified name within a scope built from the report, universe, data source, query and logic
	 * name.
	 */
	private BLNode getBLNode(JetRptReport report, JetUUniverse universe, String dataSourceName, String queryName,
			String qualifyName, int resourceType) {
		JBusinessLogic logic = getBusinessLogic(universe, dataSourceName, queryName, resourceType);
		if (logic != null) {
			Scope scope = new Scope(report, universe, dataSourceName, queryName, logic.getName(), resourceType);
			return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, qualifyName);
		}
		return null;
	}

	// find the business logic or view whose qualified name matches the given one.
	private JBusinessLogic findBusinessLogic(JetUUniverse universe, String blQualifyName, int resourceType) {
		// Scans every queriable of every database and returns the first whose logic qualifies to
		// blQualifyName; null when none matches or the resource type is neither 1 nor 2.
		Vector dbNames = universe.getAllDatabaseNames();
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
		for (int i = 0; i < dbNames.size(); i++) {
			String dbName = (String) dbNames.elementAt(i);
			Vector queriables = universe.getQueriables(dbName);
			for (int j = 0; j < queriables.size(); j++) {
				JetUQueriable queriable = (JetUQueriable) queriables.elementAt(j);
				JBusinessLogic logic = null;
				switch (resourceType) {
					case 1:
						logic = dsLogic.getBusinessLogic(queriable);
						break;
					case 2:
						logic = dsLogic.getBusinessView(universe, dbName, dsLogic.getQueryName(queriable));
						break;
					default:
						break;
				}
				String qualifiedName = "";
				if (logic != null
						&& getQualifyBlName(dbName, dsLogic.getQueryName(queriable), logic.getName()).equals(blQualifyName)) {
					return logic;
				}
			}
		}
		return null;
	}

	/**
	 * Type 1 looks up the queriable's business logic, type 2 the business view under the same data
	 * source and query; any other type gives null.
	 */
	private JBusinessLogic getBusinessLogic(JetUUniverse universe, String dataSourceName, String queryName, int resourceType) {
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic logic = null;
		switch (resourceType) {
			case 1:
				logic = dsLogic.getBusinessLogic(queriable);
				break;
			case 2:
				logic = dsLogic.getBusinessView(universe, dataSourceName, dsLogic.getQueryName(queriable));
				break;
			default:
				break;
		}
		return logic;
	}
}
