package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DbValueComparer;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService {

	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable<>(); // <String(rpt set id), JREngine>

	private Object NAME_TYPE_DYNAMIC_FORMULA = new Object();
	private int NAME_TYPE_DYNAMIC_MEASURE = 0;

	private Hashtable NAME_TYPE_FORMULA = new Hashtable<>(); // <String(scene id), BreakPoint>
	private static int NAME_TYPE_MEASURE = 0;

	private JBusinessLogic NAME_TYPE_PARAMETER = null;
	private static final int NAME_TYPE_SPECIALFIELD = 1;

	// Runs the linked report in its engine, either directly or through the schedule helper with the collected action results.
	private void NAME_TYPE_DYNAMIC_MEASURE(String linkedId, String rptName, String viewName,
			JSubLinkContainer linkContainer, JDetailContainer dc, boolean isSharedEngine) {
		Tools.logTrace(6, "DesignServiceImpl.runReport()...");
		// The engine must already be registered under linkedId; a missing entry makes the next
		// line throw.
		JREngine linkedEngine = (JREngine)NAME_TYPE_DETAILINFO.get(linkedId);
		JRptSetEngine rptSetEngine = linkedEngine.getRptSetEngine();
		JReportEngine rptViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		// Type 1 report sets take the link container and type 2 take the detail container. Other
		// types get neither, and the later switch gives them no action results.
		switch (rptSetEngine.getType()) {
			case 1:
				rptViewEngine.setLinkContainer(linkContainer);
				break;
			case 2:
				rptViewEngine.setDetailContainer(dc);
				break;
		}
		// When isSharedEngine is true, the report runs directly. Otherwise it runs through
		// ScheduleHelper, and only when at least one action-result array is non-empty. With both
		// arrays empty, this method does not run the report at all.
		if (isSharedEngine) {
			rptSetEngine.runReport(rptName, viewName);
		} else {
			ActionHelper ah = new ActionHelper(rptSetEngine);
			DataContainerActionResult[] dcActionResults = null;
			DataSetActionResult[] dsActionResult = null;
			switch (rptSetEngine.getType()) {
				case 1:
					LinkInfo linkInfo = rptSetEngine.getLinkInfo();
					dcActionResults = ah.genDataContainerActionResults(linkInfo);
					dsActionResult = ah.genDataSetActionResults(linkInfo);
					break;
				case 2:
					MasterDetailInfo detailinfo = rptSetEngine.getMasterDetailInfo();
					dcActionResults = ah.genDataContainerActionResults(detailinfo);
					dsActionResult = ah.genDataSetActionResults(detailinfo);
					break;
			}
			if ((dcActionResults != null && dcActionResults.length > 0) ||
					(dsActionResult != null && dsActionResult.length > 0)) {
				ReportSetActionResult rsaResult = new ActionRst(rptName, viewName,
						dcActionResults, dsActionResult, rptSetEngine.getInfoCenterProvider()).getReportSetActionResult();
				// 计算链接结果
				HashMap actionResults = new HashMap();
				// The map holds a single entry, keyed by dataInherit of "0".
				actionResults.put(dataInherit(String.valueOf(0)), rsaResult);
				try {
					ScheduleHelper sh = new ScheduleHelper(rptSetEngine);
					sh.runReport(rptName, viewName, actionResults);
				} catch (JRSInvalidParameterException e) {
					JRLog.trace(5, e);
				}
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
	}

	/**
	 * Returns null when no target names are set. Otherwise it returns the names in Vector order;
	 * the array is sized exactly, so toArray fills it and returns that same array.
	 */
	private String[] NAME_TYPE_FORMULA(MasterDetailInfo masterDetailInfo) {
        Vector ts = masterDetailInfo.getTargetCompName();
        if (ts == null) {
            return null;
        }
        String[] targetNames = new String[ts.size()];
        String[] tList = (String[]) ts.toArray(targetNames);
        return tList;
	}

	// Returns the based area when the area is set to use the default one.
	private JetRptArea NAME_TYPE_MEASURE(JetRptArea area) {
		// Requires a "UseDefault" property of type JetBoolean on the area.
		return ((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue() ? (JetRptArea)area.getBasedArea() : area;
	}

	@Override
	public ReportRst openLinkReport(Hashtable params) {
		if (JRLog.isTrace(6)) JRLog.trace(6, "DesignService.openLinkReport()..., params = " + DBFIELD(params));

		// Keys read: rpt_set_id, rpt_name and link_info are required. connection_info_provider,
		// engine_keyword, share_engine (default false) and runtime_info may be absent.
		String sourceRptSetId = (String)params.get("rpt_set_id");
		String sourceRptName = (String)params.get("rpt_name");

		ActionWithValueInfo linkInfo = (ActionWithValueInfo)params.get("link_info");

		String sourceObjectName = linkInfo.getObjectName();

		List linkValuesList = linkInfo.getAvailableValues();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "####log link report values.");
			for (int i = 0; linkValuesList != null && i < linkValuesList.size(); i++) {
				DbValueComparer dvc = (DbValueComparer) linkValuesList.get(i);
				JRLog.trace(6, "col: " + dvc.columnName + " value: " + dvc.getValue() + " valueHash: " + dvc.getValue().hashCode());
				DbValue dbValue = dvc.getValue();
				if (dbValue instanceof DbChar) {
					DbChar dbChar = (DbChar)dbValue;
					JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
				}
			}
			JRLog.trace(6, "####end log link report values.");
		}

		// The source engine must be registered under rpt_set_id.
		JREngine sourceEngine = (JREngine)NAME_TYPE_DETAILINFO.get(sourceRptSetId);
		ConnectionInfoProvider cip = (ConnectionInfoProvider) params
				.get("connection_info_provider");
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "connInfoProvider: " + cip);
		}
		// A missing provider leaves the engine's current provider in place.
		if (cip != null) {
			sourceEngine.setConnectionInfoProvider(cip);
		}

		String engineKeyword = (String)params.get("engine_keyword");

        ReportViewCenter clonedRvc = null;
        // A failure in either step is returned as status 3 with code 250004, carrying
        // "setId,rptName,keyword" as a single argument.
        try {
            clonedRvc = clone(sourceRptSetId, sourceRptName);
            clonedRvc = closeQuerysForSelf(clonedRvc, engineKeyword);
        } catch (JRSInvalidParameterException e) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
					250004,
					new String[] {sourceRptSetId + ","
				+ sourceRptName + "," + engineKeyword}, null);
            return new ReportRst(sourceRptSetId, sourceRptName, null,
                    3, ex, this);
        }

		JRptSetEngine sourceRptSetEugine = clonedRvc.getReportViewEngine().getReportSetCenter().getRptSetEngine();
		JReportEngine sourceReportViewEngine = clonedRvc.getReportViewEngine();
		JetRptReportSet rptSet;
		JetRptObject sourceObj = (JetRptObject)sourceReportViewEngine.getReport().nameToObject(sourceObjectName);
		JetLink link = null;
		Vector links = null;
		// An unknown object name is returned as status 3 with code 250010 instead of throwing.
		if (sourceObj == null) {
			JRLog.error(2, "object of " + sourceObjectName + " doesn't exist!");
			JRSInvalidParameterException ex = new JRSInvalidParameterException(
					250010, new String[] {sourceObjectName}, null);
            return new ReportRst(sourceRptSetId, sourceRptName, null,
                    3, ex, this);
		}
		LinkInfo linkedInfo = new LinkInfo(sourceObj);
        boolean shareEngine = Tools.parseBoolean((String)params.get("share_engine"), false);

		String linkedId = null;

        boolean isSharedEngine;
		JREngine linkedReportEngine = null;

        linkedReportEngine = clonedRvc.getLinkReportEngine(sourceObjectName);

        // 链接至同一个报表集且共享引擎
        if (shareEngine && linkedReportEngine != null && (linkedReportEngine.getRptSetEngine() != null)) {
			isSharedEngine = false;
			rptSet = linkedReportEngine.getRptSetEngine().getReportSet();
            linkedId = NAME_TYPE_DYNAMIC_FORMULA(linkedReportEngine);
        // 创建一个独立的引擎链接：装入新的报表集
		} else {
			// Separate-engine branch: loads the linked report set from the source set's directory.
			// For example, "/rpts" becomes "/rpts/" + set name, because the separator is added
			// only when missing.
			isSharedEngine = true;
			try {
				String rptSetPath = sourceRptSetEugine.getReportSet().getPath();
				if (!rptSetPath.endsWith(File.separator)) {
					rptSetPath = rptSetPath + File.separator;
				}
				rptSet = ReportTools.loadReportSet(rptSetPath + linkedInfo.getRptSetName(), "",
						false, sourceRptSetEugine.getUniverse());
				DataContainerConvertor.getConvertInstant().doConvertDataContainerInReportSet(rptSet);
			} catch (ReadFailureException e1) {
				// A read failure returns null, not a ReportRst, so callers must handle null.
				JRLog.error(1, "", e1);
				return null;
			}
			RuntimeInfo runtimeInfo = (RuntimeInfo)params.get("runtime_info");

			linkedId = getReportId();
			Hashtable prop = new Hashtable();
			if (cip != null) {
				prop.put("connection_info_provider", cip);
			}
            linkedReportEngine = EngineManager.createLinkedReportEngine(rptSet, sourceReportViewEngine,
               	sourceObjectName, link, links, runtimeInfo, prop);

			// Registered under the new id so the run step and later calls can find this engine.
			NAME_TYPE_DETAILINFO.put(linkedId, linkedReportEngine);
			linkedReportEngine.setReportName(linkedInfo.getRptSetName());
		}

		String linkedRptName = linkedInfo.getRptName(rptSet);
		String linkedViewName = linkedInfo.getViewName(rptSet);

		// One report with one view, handed to doGoUp after the run.
		String[] paramSourceReport = new String[] { linkedRptName };
		Vector[] paramSourceView = new Vector[] {new Vector()};
		paramSourceView[0].addElement(linkedViewName);

		JSubLinkContainer linkContainer = null;

		try {
			linkContainer = new JSubLinkContainer(linkedInfo, linkInfo.getAvailableValues(), sourceRptSetEugine.getParamsBuffer());
		} catch (JRScheduleException e) {
			return new ReportRst(linkedId, linkedRptName, linkedViewName, 3, e, this);
		}
		
		if (linkedRptName != rptSet.getCurReportId()) {
			String[] reportList = rptSet.getAllReportsName();
			// Status 0 marks only the linked report and the views named linkedViewName; every
			// other report and view gets 1. The current report id is changed afterwards.
			for (int i = 0; i < reportList.length; i++) {
				String[] viewList = rptSet.getAllRptViewNames(reportList[i]);

				JetRptReport report = rptSet.getReport(reportList[i]);

                if (linkedRptName.equals(reportList[i])) {
                    report.setStatus(0);
                } else {
                    report.setStatus(1);
                }

				for (int j = 0; j < viewList.length; j++) {
					JetRptView view = report.getViewObject(viewList[j]);
                    if (viewList[j].equals(linkedViewName)) {
                        view.setStatus(0);
                    } else {
                        view.setStatus(1);
                    }
				}
			}
			rptSet.setCurReportId(linkedRptName);
		}

		// 检查所使用的参数是否都能被链接，如果有未被链接的则把它们取出来
		if (isSharedEngine) {

			JRptSetEngine rptSetEngine = linkedReportEngine.getRptSetEngine();

			ParamDesc[] unlinkedParamDescs = null;
			ParamDesc[] paramDescs = rptSetEngine.getInteractParameters();
			if (paramDescs != null && paramDescs.length > 0) {
				// Each flag records whether the parameter at the same index is fed by a parameter
				// link.
				boolean[] linklabel = new boolean[paramDescs.length];
				for (int j = 0; j < linklabel.length; j++) {
					linklabel[j] = false;
				}
	
				// 链接了的参数都在paramLink里记录了
				List paramLinks = linkedInfo.getParamLinks();
				if (paramLinks != null && paramLinks.size() > 0) {
					for (int j = 0; j < paramLinks.size(); j++) {
						JetRptParamLink prl = (JetRptParamLink)paramLinks.get(j);
						// Matching ignores case, so a link column "cust_id" satisfies parameter
						// "CUST_ID".
						String linkedName = prl.sNSubColumn.toUpperCase();
	
						for (int k = 0; k < linklabel.length; k++) {
							if (linkedName.equalsIgnoreCase(paramDescs[k].getName())) {
								linklabel[k] = true;
								break;
							}
						}
					}
				}
	
				Vector v = new Vector();
				for (int j = 0; j < paramDescs.length; j++) {
					if (!linklabel[j]) {
						v.addElement(paramDescs[j]);
					}
				}
				unlinkedParamDescs = new ParamDesc[v.size()];
				unlinkedParamDescs = (ParamDesc[])v.toArray(unlinkedParamDescs);
	
				// Any unlinked parameter stops the run. The caller gets status 5 with an
				// interaction exception, and the BreakPoint saved under the scene id holds what is
				// needed to continue.
				if (unlinkedParamDescs != null && unlinkedParamDescs.length > 0) {
					// .... 构造交互
					ParamDesc[] allParams = rptSetEngine.getAllParameters(unlinkedParamDescs);
					Vector existingParams = rptSetEngine.getParameters();

					int sceneId = this.checkOnTheFlyFormulaMeasureDisplayNameExists();
					Hashtable existingParamsMap = new Hashtable();
					Hashtable allParamsMap = new Hashtable();
					// Both maps are keyed by upper-cased names, so later lookups are
					// case-insensitive.
					for (int j = 0; j < existingParams.size(); j++) {
						ParamDesc pd = (ParamDesc)existingParams.get(j);
						existingParamsMap.put(pd.getName().toUpperCase(), pd);
					}
					for (int j = 0; j < allParams.length; j++) {
						allParamsMap.put(allParams[j].getName().toUpperCase(), allParams[j]);
					}
					RelatedParamManager manager = new RelatedParamManager(
							rptSetEngine, existingParamsMap, allParamsMap);
					// SQLException maps to 220052 with its message; ClassNotFoundException and
					// InvalidParameterException map to 220014. All three are returned as status 3
					// with a null service.
					JRScheduleException jrse = null;
					try {
						manager.setChoiceValues(sourceRptSetEugine.getJdbcDriversCfg());
					} catch (SQLException e1) {
						jrse = new JRScheduleException(220052, new String[]{e1.getMessage()}, e1);
					} catch (ClassNotFoundException e1) {
						jrse = new JRScheduleException(220014, e1);
					} catch (InvalidParameterException e1) {
						jrse = new JRScheduleException(220014, e1);
					}

					if (jrse != null) {
						return new ReportRst(linkedId,
								linkedRptName, linkedViewName, 3, jrse, null); 
					}
					JRInteractionException jire =
						new JRInteractionException(1,
								allParams, manager);
					jire.setSceneId(sceneId);

					// save break point
					String[] sNameList = NAME_TYPE_SPECIALFIELD(rptSetEngine.getAllDataSetName());

					Vector v1 = new Vector();
					v1.addElement(linkedViewName);
					BreakPoint bp = new BreakPoint(sNameList, 0,
							new String[]{linkedRptName}, new Vector[]{v1}, linkedRptName, linkedViewName, null);
					bp.setRptSetId(linkedId);
					bp.setLinkReportInfo(linkedInfo, linkInfo);
					// Keyed by the scene id as a string, the same id set on the interaction
					// exception.
					NAME_TYPE_FORMULA.put(String.valueOf(sceneId), bp);

					Tools.logTrace(6, "need parameter for link report, link rpt set id: " + linkedId);

					return new ReportRst(linkedId,
							linkedRptName, linkedViewName, 5, jire, this);
				}
				// 除去了已设置的变量，其它的全部是链接输入的
				this.NAME_TYPE_PARAMETER(rptSetEngine, linkedRptName, linkedViewName, linkContainer, null);
			}
		} else {
			this.NAME_TYPE_PARAMETER(linkedReportEngine.getRptSetEngine(), linkedRptName, linkedViewName, linkContainer, null);
		}
		NAME_TYPE_DYNAMIC_MEASURE(linkedId, linkedRptName, linkedViewName, linkContainer, null, isSharedEngine);

        // A thread error is only logged; the returned status comes from the engine error code.
        if (linkedReportEngine.getThreadError() != null) {
            linkedReportEngine.getThreadError().printStackTrace();
            JRLog.error(1, "", linkedReportEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }
        int retcode = linkedReportEngine.getEngineErrorCode(linkedRptName);// the return code of Engine
        Throwable eObj = null;
        // An error object is built only for a nonzero code.
        if (retcode != 0) {
            eObj = FORMULA(linkedId, linkedRptName, linkedViewName);
        }
        doGoUp(linkedReportEngine.getRptSetEngine(), paramSourceReport, paramSourceView);
        ReportRst ret = new ReportRst(linkedId, linkedRptName, linkedViewName, retcode, eObj, this);
		Tools.logTrace(6, "End of DesignService.openLinkReport(), return: " + ret);
        return ret;
	}
	
	// Sets the linked values as parameter values of the linked report and re-initializes its view engine when any was set.
    private void NAME_TYPE_PARAMETER(JRptSetEngine linkedRptSetEngine,
			String rptName, String viewName, JSubLinkContainer linkContainer, JDetailContainer detailContainer) {
		boolean hasApplied = false;

		// Values are set on the ParamDesc objects held in the engine's parameter vector; the array
		// holds the same references.
		ParamDesc[] distParams = (ParamDesc[]) linkedRptSetEngine.getParameters()
    				.toArray(new ParamDesc[0]);

		switch (linkedRptSetEngine.getType()) {
			case 1:
				// Only type 1 applies link values. Type 2 sets nothing, so no re-initialization
				// follows.
				List paramLinks = linkContainer.getParamLinks();
		        if (paramLinks != null && paramLinks.size() > 0) {
		        	for (int i = 0; i < distParams.length; i++) {
		        		for (int j = 0; j < paramLinks.size(); j++) {
		        			DbValueComparer dbvc = (DbValueComparer)paramLinks.get(j);
		        			// Matching ignores case. The first successful set for a parameter ends
		        			// the search; a rejected value is traced and later links with the same
		        			// name are still tried.
		        			if (distParams[i].getName().equalsIgnoreCase(dbvc.columnName)) {
		        				// The parameter receives a clone rather than the link's own value
		        				// object.
		        				DbValue dbv = (DbValue)dbvc.value.clone();
		        				if (JRLog.isTrace(6)) {
			        				JRLog.trace(6, "####log set param value. dbv: " + dbvc.value.hashCode());
									if (dbv instanceof DbChar) {
										DbChar dbChar = (DbChar)dbv;
										JRLog.trace(6, "vc: " + dbChar.hashCode());
										JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
									}
		        				}
		        				try {
		        					distParams[i].setValue(dbv, linkedRptSetEngine.getLocale());
									hasApplied = true;
			        				break;
								} catch (InvalidParameterException e) {
									Tools.logTrace(4, e);
								}
		        			}
		        		}
		        	}
		        }
				break;
			case 2:

				break;
		}
		
		// Re-initializes the view and refreshes its data set center only when at least one value
		// was set.
		if (hasApplied) {
			JReportEngine rptViewEngine = linkedRptSetEngine.getReportViewEngine(rptName, viewName);
			rptViewEngine.initRun();

			linkedRptSetEngine.getReportSetCenter().refreshDataSetCenter(rptViewEngine.getReportViewCenter());
		}
	}

}
