/*
 * Runs one report-editing operation per request, chosen by an integer op code, and returns a table
 * telling the web layer which page to render and which areas to redraw. dispatch reads the op with
 * DHTMLAssembler.getOP and takes the session, report set and report sheet from the same parameter
 * table. It runs the matching case, then applies shared steps: alert redirect, scene op echo,
 * saved-flag updates and a reload of the sheet's current page through the design service's
 * communicator. The DesignService given to the constructor is held for the object's life and used
 * by several cases and by that reload.
 */
package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.exception.ActionJump;
import jet.web.dhtml.scene.Event;
import com.mirevo.webreport.util.FileUtil;
import chart.ChartDefinition;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import jet.ReportEnv;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.exception.ConfirmDialog;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import jet.connect.DbValue;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.UserPreferenceManager;
import jet.util.EngineErrorListener;
import jet.web.dhtml.pro.ReportLogger;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.Vector;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.webreport.service.ResourceKit;
import java.util.HashMap;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.jrs.ExResourceManager;
import java.io.ByteArrayOutputStream;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import com.mirevo.webreport.util.StringUtil;
import guitools.toolkit.Unit;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.scene.table.group.TableGroupEditor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyMeasureInfo;
import jet.universe.businesslogic.BLNode;
import jet.webreport.service.FlyResourceScopeImpl;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartComponent;
import jet.report.mode.common.RptRenderer;
import jet.server.ServerEnv;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.util.ReportFormat;
import com.mirevo.security.api.exception.NoPermissionException;
import java.net.URLEncoder;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.formula.ParamDesc;
import java.awt.Color;
import jet.datastream.DSPage;
import jet.datastream.JRVisiableResult;
import jet.naming.EnumerationConstant;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptRenderer;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.rptengine.JCommunicator;
import jet.util.ColorToolKit;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.scene.filter.Editor;
import com.mirevo.webreport.beans.ParamControlDef;
import com.mirevo.webreport.service.provider.ReportSetResourceProviderImpl;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import jet.dataservice.api.JDataService;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.design.FlyFormulaInfo;
import jet.universe.JetUUniverse;
import jet.webreport.service.CatalogKeyImpl;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.FilterControlDef;
import jet.datastream.DSFilterControl;
import jet.datastream.DSParameterForm;
import jet.exception.InvalidParameterException;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.rptservice.api.ParameterFormEnv;
import jet.webreport.beans.Name;
import jet.webreport.service.ComponentKit;

public class DHTMLActLogic
{
	/**
	 * Keeps the design service for every later dispatch call on this instance. Cases 51, 60, 76,
	 * 83, 84 and 85 use it, and so does the page reload after the switch, so it must be non-null
	 * before any of those run.
	 */
	public DHTMLActLogic(DesignService ds)
	{
		designService = ds;
	}

	/**
	 * Java runs field initializers before the constructor body, so this null is always replaced by
	 * the constructor's argument even though the declaration comes after the constructor.
	 */
	private DesignService designService = null;

	/**
	 * The caller must supply "rptsheet", and for most ops "rptset" and "session", under those
	 * exact keys. The sheet is used before the try block, so a missing sheet fails with a plain
	 * NullPointerException instead of a JDException. The result is the table built by the chosen
	 * case plus keys added afterwards, or an empty table when the request came from the cache
	 * path.
	 */
	public Hashtable dispatch(Hashtable param) throws JDException
	// this method is used like an action
	{
		int op = 0;

		JDLog.indent("dispatch");
		op = DHTMLAssembler.getOP(param);

		DHTMLSession session = (DHTMLSession)param.get("session");
		DHTMLRptSet set = (DHTMLRptSet)param.get("rptset");
		DHTMLRptSheet sheet = (DHTMLRptSheet)param.get("rptsheet");
		// Boolean.valueOf(String) is true only for "true" in any letter case, so a missing key
		// (null) or any other text means this is not a cache action.
		boolean isCacheFromJsp = Boolean.valueOf((String) param.get(DHTMLConstant.URI_IS_CACHE_ACTION)).booleanValue();
		// The flag is set before any handler runs so handlers can read it. It is cleared again
		// only on the normal return path below; the alert return and thrown exceptions leave it as
		// set here.
		sheet.setOnCacheAction(isCacheFromJsp);
		// Cases that never assign rt (53, 172, 66, 141, 142 and the default) return this empty
		// table. It has no alertMsgId or sceneId, so those post-switch branches are skipped for
		// them.
		Hashtable rt = new Hashtable();
		
		try
		{
			JDLog.indent("op");
			
			// An op with no matching case falls to default. It changes nothing here but still
			// passes through the saved-flag checks and the page reload below.
			switch (op)
			{
				case 48:
				{	
					// Each traced case logs a numeric id at level 5 before and after its handler.
					// The isTrace guard means nothing is logged when tracing is below that level,
					// and a handler that throws never logs its closing id.
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930099);
					}
					
					// Only param and sheet go to unlockScreen. The session and report set are not
					// passed, so any state it needs must come from those two.
					rt = unlockScreen(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930100);
					}
					
					break;
				}
				case 123:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930191);
					}
					
					// No resetPipeLinePage call follows this handler, unlike the removeTableColumn, sort and
					// filter cases below.
					rt = setToolbarVisible(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930192);
					}
					
					break;
				}
				case 170:
				{
					// Unlike most cases, this one has no trace calls around its handler.
					rt = applySkinAndToolbars(param, session, set, sheet);
					
					break;
				}
				case 42:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930091);
					}					
					
					// resetPipeLinePage runs only after the handler returns normally. It therefore
					// sees the sheet as the handler left it, and is skipped when the handler
					// throws. Many cases below repeat this handler-then-reset pattern.
					rt = removeTableColumn(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930092);
					}
					
					break;
				}
				case 50:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930103);
					}					
					
					// The cast means a result that is not a Hashtable ends as a
					// ClassCastException, which the outer catch wraps into a JDException.
					rt =(Hashtable) zoom(param, sheet);
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930104);
					}					
					break;
				}
				case 53:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930113);
					}
					
					// The handler's return value is not used, so rt stays the empty table and only
					// the sheet's state changes.
					setCrosstabExpandState(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930114);
					}
					
					break;
				}
				case 10:
				{
					if(JDLog.isTrace(5))
					{
						JDLog.trace(5,34930007);
					}
					// Both values are read as raw strings, and a missing key gives null.
					// "menu".equals(tbId) is safe when tbId is null, and such a request takes the
					// else branch.
					String tbId = (String)param.get("CurrentToolBarId");
					String checked = (String)param.get("checked");
					rt = new Hashtable();
					// A fresh table replaces rt here, so the menu branch returns an empty result
					// with no refresh target.
					if("menu".equals(tbId))
					{
						// The menu becomes visible unless checked is exactly "true". For example,
						// checked = "true" hides it, while null or "false" shows it.
						set.setVisibleMenu(!"true".equals(checked));
					}else
					{
						this.refreshToolBar(param,session,set,sheet);
						// refreshDIVs lists area names, each wrapped in pipes, so
						// "|mainmenu||commontoolbar|" names two areas: mainmenu and commontoolbar.
						rt.put("refreshDIVs", "|mainmenu||commontoolbar|");
						rt.put("targeturi", "actionjsp/refresh.jsp");
					}
					if(JDLog.isTrace(5))
					{
						JDLog.trace(5,34930008);
					}
					break;
				}
				case 125:
				{
					// A missing isPreview value becomes Boolean.FALSE, which turns preview mode
					// off. The three areas listed are then redrawn.
					set.setComponentVisible("preview_mode",Boolean.valueOf((String)param.get("isPreview")));
					rt.put("refreshDIVs", "|report||commontoolbar||mainmenu|");
					rt.put("targeturi", "actionjsp/refresh.jsp");
					break;
				}
				case 145:
				{
					
					// Each op 145 request flips the current value, so two requests in a row
					// restore the original view.
					set.setSimpleView(!set.isSimpleView());
					rt.put("refreshDIVs", "|commontoolbar|");
					rt.put("targeturi", "actionjsp/refresh.jsp");
					break;
				}
				case 11:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930009);
					}
					// Only the target page is chosen; no report state changes.
					rt.put("targeturi","actionjsp/shortcutmenu.jsp");
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930010);
					}
					break;
				}
				case 112:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930093);
					}
					
					rt = insertGroupOnSection(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930094);
					}
					break;
				}
				case 12:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930011);
					}
					
					rt = doSort(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930012);
					}
					
					break;
				}
				case 25:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930013);
					}
					
					rt = doFilter(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930014);
					}
					
					break;
				}
				case 29:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930015);
					}
					
					// Op 29 is one of the ops excluded from the page reload after the switch, so
					// the current page is not re-fetched after printing.
					rt = print(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930016);
					}
					
					break;
				}
				case 15:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930017);
					}
					
					rt = setUserInfoBarVisible(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930018);
					}
					
					break;
				}
				case 14:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930019);
					}
					
					rt = removeGroupOnTable(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930020);
					}
					
					break;
				}
				case 109:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930021);
					}
					
					rt = removeGroupOnSection(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930022);
					}
					
					break;
				}
				case 44:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930023);
					}
					
					// Here and in several cases below, only the request table goes to the handler;
					// the sheet is touched only by the reset that follows.
					rt = addDrillPath(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930024);
					}
					
					break;
				}
				case 13:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930025);
					}
					
					// Ops 13 and 39 share addFieldDrillPath and differ only in this boolean: false for
					// 13 and true for 39.
					rt = addFieldDrillPath(param, false);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930026);
					}
					
					break;
				}
				case 39:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930027);
					}
					
					rt = addFieldDrillPath(param, true);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930028);
					}
					
					break;
				}
				case 41:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930029);
					}
					
					rt = drillGroupToField(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930030);
					}
					
					break;
				}
				case 130:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930033);
					}
					
					rt = selectSheet(param, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930034);
					}
					
					break;
				}
				case 135:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930031);
					}
					
					rt = convertChartToCrosstab(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930032);
					}
					
					break;
				}
 
				case 49:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930101);
					}
					
					rt = dispatchByOp(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930102);
					}
					
					break;
				}
				case 20:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930035);
					}
					
					rt = firstPage(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930036);
					}
					
					break;
				}
				case 21:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930037);
					}
					
					rt = previousPage(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930038);
					}
					
					break;
				}
				case 22:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930039);
					}
					
					rt = nextPage(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930040);
					}
					
					break;
				}
				case 23:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930041);
					}
					
					rt = lastPage(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930042);
					}
					
					break;
				}
				case 24:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930043);
					}
					
					rt = gotoPage(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930044);
					}
					
					break;
				}
				case 127:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930051);
					}
					
					// Op 127 passes only the panel values pulled out by
					// DHTMLAssembler.getResizePanelParams. Op 52 calls the same changeProperties
					// with the whole request table.
					rt = changeProperties(DHTMLAssembler.getResizePanelParams(param), session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930052);
					}
					
					break;
				}
				case 51:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930107);
					}
					
					// This is the only handler besides 76, 83, 84 and 85 that gets the design
					// service directly. Op 51 is also excluded from the page reload after the
					// switch.
					rt = saveResultAction(param, session, set, sheet, designService);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930108);
					}
					
					break;
				}
				case 61:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930109);
					}
					
					rt = onSaveAs(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930110);
					}
					
					break;
				}
				case 64:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930125);
					}
					
					rt = insertMeasOnCrossTab(session, param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930126);
					}
					
					break;
				}
				case 65:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930127);
					}
					
					rt = removeMeasOnCrossTab(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930128);
					}
					
					break;
				}
				case 45:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930351);
					}
					
					rt = addComponentDrillPath(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930352);
					}
					
					break;
				}
				case 63:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930123);
					}
					
					rt = buildGoToPageParams(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930124);
					}
					
					break;
				}
				case 81:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930151);
					}
					
					rt = pivotGroups(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930152);
					}
					
					break;
				}
				case 80:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930149);
					}
					
					rt = pivotTableGroups(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930150);
					}
					
					break;
				}
				
				case 60:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930117);
					}
					
					rt = applyStyle(param, session, set, sheet);
					// After the applyStyle handler runs, the stylesheet name is looked up again for
					// this report set and sheet. A null or all-blank name sets the style to the
					// empty string, so an earlier style is always replaced.
					String sheetstyle = designService.getCSSFileName(set.getRptSetId(), sheet.getRptId());
					if (sheetstyle != null && !sheetstyle.trim().equals(""))
					{
						sheet.setStyle(sheetstyle);
					}else
					{
						sheet.setStyle("");
					}
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930118);
					}
					
					break;
				}
				case 17:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930075);
					}
					// refresh DSO View
					param.put("leftPanelKind", "dso");
					// Ops 17, 18, 16 and 115 share setLeftPanelVisible and differ only in the
					// leftPanelKind written just above. That put changes the caller's own table,
					// so the value is still there after dispatch returns.
					rt = setLeftPanelVisible(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930076);
					}
					
					break;
				}
				case 18:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930077);
					}
					// refresh DrillPathInfo View
					param.put("leftPanelKind", "drillpath");
					rt = setLeftPanelVisible(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930078);
					}
					
					break;
				}
				case 93:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930083);
					}
					
					// The handler may answer with an alert or a confirm dialog instead of calling
					// the engine.
					rt = insertTableColumn(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930084);
					}
					
					break;
				}
				case 16:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930073);
					}
					// refresh Formula Toc View
					param.put("leftPanelKind", "toc");
					rt = setLeftPanelVisible(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930074);
					}
					
					break;
				}
				case 115:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930071);
					}
					// refresh ToolBox View
					param.put("leftPanelKind", "toolbox");
					rt = setLeftPanelVisible(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930072);
					}
					
					break;
				}
				case 137:
				{
					try
					{
						// The whole request table becomes the Event, and the session's scene
						// container produces the result. When that result has a sceneId, the code
						// after the switch records this op as old_op.
						Event e = new Event(param);
						rt = session.getSceneContainer().DispatchMessage(e);
						// This break sits inside the try block and leaves the switch after a
						// successful dispatch.
						break;
					}
					catch (Exception e)
					{
						// Any exception from building or dispatching the event is logged at error
						// level 2 and rethrown wrapped in a JDException.
						if (JDLog.isError(2))
						{
							JDLog.error(2, e);
						}
						throw new JDException(e);
					}
				}
				case 172:
				{
					// The return value is ignored. The new page number, if the handler sets one,
					// is what the reload after the switch fetches.
					setCurrentPageValues(param, sheet);
					
					break;
				}
				case 119:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930187);
					}
					
					rt = chartAction(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930188);
					}
					
					break;
				}
				case 96:
					{
						if (JDLog.isTrace(5))
						{
							JDLog.trace(5, 34930161);
						}

						rt = confirmAction(param, session, set, sheet);

						if (JDLog.isTrace(5))
						{
							JDLog.trace(5, 34930162);
						}

						break;
					}
				case 34:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930065);
					}
					
					rt = searchNext(param, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930066);
					}
					
					break;
				}
				case 37:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930067);
					}
					
					// updateSearch takes a trailing boolean, which this case sets to false.
					rt = updateSearch(param, session, set, sheet, false);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930068);
					}
					
					break;
				}
				case 58:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930115);
					}
					
					rt = navigate(param);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930116);
					}
					
					break;
				}
				case 38:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930069);
					}
					
					rt = pivotCrossTab(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930070);
					}
					
					break;
				}
				case 101:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930165);
					}
					
					// Ops 101 and 105 share exportReport and differ only in the first argument: 78
					// here and 85 at op 105.
					rt = exportReport(78, param, set);
					resetPipeLinePage(sheet);
					// Setting page 1 after the reset means the reload after the switch fetches the
					// first page, not the page shown before. Op 104 does the same.
					sheet.setCurPageNum(1);

					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930166);
					}

					break;
				}
				case 102:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930167);
					}
					
					rt = exportTo(param, set);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930168);
					}
					
					break;
				}
				case 105:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930175);
					}
					
					rt = exportReport(85, param, set);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930176);
					}
					
					break;
				}
				case 40:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930079);
					}
					
					rt = insertDimsOnCrossTab(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930080);
					}
					
					break;
				}
				case 70:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930081);
					}
					
					rt = insertGroupOnTable(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930082);
					}
					
					break;
				}
				case 103:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930169);
					}
					
					rt = changeFieldType(param, set);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930170);
					}
					
					break;
				}
				case 104:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930171);
					}
					
					rt = goToTarget(param, set);
					resetPipeLinePage(sheet);
					sheet.setCurPageNum(1);
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930172);
					}
					
					break;
				}
				case 110:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930173);
					}
					
					rt = clearDetailInfo(param, set);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930174);
					}
					
					break;
				}
				case 111:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930177);
					}
					
					rt = getSelectValuesUri(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930178);
					}
					break;
				}
				case 113:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930179);
					}
					
					rt = turnToChart(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930180);
					}
					
					break;
				}
				case 114:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930181);
					}
					
					rt = getOpenDialogParams(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930182);
					}
					
					break;
				}
				case 147:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930205);
					}
					
					rt = insertComponentWithoutAlert(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930206);
					}
					
					break;
				}
				case 146:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930203);
					}
					
					rt = insertComponent(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930204);
					}
					
					break;
				}
				case 150:
				{
					// Ops 150 and 161 through 187 mostly skip tracing and call their handler
					// directly.
					rt = applyConditionalFormats(param, session, set, sheet);
					
					break;
				}
				case 118:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930185);
					}
					
					rt = convertToBusinessCube(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930186);
					}
					
					break;
				}
				case 160:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930189);
					}
					
					// Only the submenu page is chosen here; op 121 below picks charttypemenu.jsp
					// in the same way.
					rt.put("targeturi", "actionjsp/chart_type_menu_sub.jsp");
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930190);
					}
					
					break;
				}
				case 161:
				{
					rt = validateFlyFormula(param);
					
					break;
				}
				case 162:
				{
					rt = validateFlyMeasure(param);
					
					break;
				}
				case 82:
				{	
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930153);
					}
					
					// setNewReport(false) below runs only if save returns normally. The saved flag
					// is then set to true after the switch, unless the result carries an alert.
					rt = save(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930154);
					}
					set.setNewReport(false);
					
					break;
				}
				case 67:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930121);
					}
					
					rt = checkDigitalIdResult(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930122);
					}
					
					break;
				}
				case 75:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930133);
					}
					
					rt = removeDBFields(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930134);
					}
					
					break;
				}
				case 74:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930131);
					}
					
					rt = insertDBFields(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930132);
					}
					
					break;
				}
				case 73:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930147);
					}
					
					rt = saveAsDataSet(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930148);
					}
					
					break;
				}
				case 138:
				{
					rt = applyPreFilter(param);
					break;				
				}
			    case 76:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930135);
					}
					
					// The design service goes to the handler directly, and the pipeline page is
					// reset afterwards as for the other editing ops.
					rt = resetGoTo(param, session, set, sheet, designService);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930136);
					}
					
					break;
				}
				case 83:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930137);
					}
					
					rt = refreshDataSet(param, session, set, sheet, designService);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930138);
					}
					
					break;
				}
				case 84:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930139);
					}
					
					// Undo pops the newest entry, restores the page number and page count stored
					// in it, and pushes it onto the redo side. The page state is set before
					// undo runs, so the rebuild works on the restored page. The reload
					// after the switch then fetches that same page.
					DHTMLUndoResult undoRes = set.undoRedoStack.popFromUndoStack();
					
					// restore the sheet's page state from the undo result
					int pageNum = undoRes.CurrPageNum;
					int totalPageNum = undoRes.TotalPageNum;
					sheet.setCurPageNum(pageNum);
					sheet.setTotalPageNum(totalPageNum);
					set.setRedoStack(undoRes);
					
					rt = undo(param, session, set, sheet, designService);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930140);
					}
					
					break;
				}
				case 85:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930141);
					}
					
					// Redo is the mirror of op 84. It pops from the redo side, pushes the entry
					// back onto the undo side, restores the stored page number and count, and then
					// applies the redo. Both ops mark the set unsaved after the switch.
					DHTMLUndoResult redoRes = set.undoRedoStack.popFromRedoStack();
					set.setUndoStack(redoRes);
					// restore the sheet's page state from the redo result
					int pageNum = redoRes.CurrPageNum;
					int totalPageNum = redoRes.TotalPageNum;
					sheet.setCurPageNum(pageNum);
					sheet.setTotalPageNum(totalPageNum);
					
					rt = redo(param, session, set, sheet, designService);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930142);
					}
					
					break;
				}
				case 36:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930057);
					}
					
					rt = resizeCell(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930058);
					}
					
					break;
				}
				case 43:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930095);
					}
					
					rt = changeTableColumn(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930096);
					}
					
					break;
				}
				case 35:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930053);
					}
					
					rt = mergeTabularCells(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930054);
					}
					
					break;
				}
				case 33:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930049);
					}
					
					rt = resizeComponent(param, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930050);
					}
					
					break;
				}
				case 46:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930055);
					}
					
					rt = splitTabularCell(param);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930056);
					}
					
					break;
				}
				case 32:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930059);
					}
					
					rt = moveComponent(param, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930060);
					}
					
					break;
				}
				case 97:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930163);
					}

					
					rt = resizePanel(param, set);
					resetPipeLinePage(sheet);

					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930164);
					}
					break;				
				}
			
				case 131:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930103);
					}
					
					rt = setRecordLimit(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930104);
					}
					
					break;
				}
				
				
				case 92:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930157);
					rt = convertTableColumn(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930158);
					break;
					
			    }
			    case 128:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930195);
					rt = oneStepSearch(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930196);
					break;
					
			    }
			    case 173:
			    {
			    	if(JDLog.isTrace(5))
			    	{
			    		JDLog.trace(5,34930353);
			    	}
					rt = removeDrillFilter(param);
					resetPipeLinePage(sheet);
					if(JDLog.isTrace(5))
			    	{
			    		JDLog.trace(5,34930354);
			    	}
					break;
					
			    }
			    case 129:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930199);
					// Only the menu page is chosen; rt carries no other keys.
					rt.put("targeturi", "actionjsp/componentcontrolmenu.jsp");
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930200);
					break;
					
			    }
			    case 136:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930201);
					rt = crosstabExpandPropertyAction(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930202);
					break;
					
			    }
			    case 166:
			    {
					rt = columnAction(param, session, set, sheet);
					break;
					
			    }
			    case 139:
			    {
			    	// Each request flips grid display and redraws only the main menu area. Op 140
			    	// does the same for snapping.
			    	set.setShowGrids(!set.isShowGrids());
					rt.put("refreshDIVs", "|mainmenu|");
					rt.put("targeturi", "actionjsp/refresh.jsp");
					break;
					
			    }
			    case 140:
			    {
			    	set.setSnapGrids(!set.isSnapGrids());
					rt.put("refreshDIVs", "|mainmenu|");
					rt.put("targeturi", "actionjsp/refresh.jsp");
					break;
					
			    }
			    case 116:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930183);
					rt = insertStyledComponent(param, session, set, sheet);
					resetPipeLinePage(sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930184);
					break;
					
			    }
			    case 91:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930155);
					rt = rowAction(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930156);
					break;
					
			    }
			    case 141:
			    {
			    	// Ops 141 and 142 act directly on the report set and leave rt empty. Op 142
			    	// passes the session's id and user name when it starts the task.
			    	set.cancelCloseReportTask();
					break;
					
			    }
			    case 142:
			    {
			    	set.startCloseReportTask(session.getSessionId(), session.getUserName());
					break;
					
			    }
			    case 94:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930087);
					rt = buildFilterParams(param, session, set, sheet);
					resetPipeLinePage(sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930088);
					break;
					
			    }
			    case 72:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930089);
					rt = rotateCrossTab(param, session, set, sheet);
					resetPipeLinePage(sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930090);
					break;
					
			    }
			    case 71:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930145);
					rt = rotateTable(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					
					
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930146);
					break;
					
			    }
			    case 66:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930129);
					// setDialogStatus returns nothing, so op 66 always returns an empty table.
					setDialogStatus(param, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930130);
					break;
					
			    }
			    case 95:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930159);
					rt = applyTopNFilter(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930160);
					break;
					
			    }
			    case 153:
			    {
					// Ops 152 through 158 mark the set unsaved right after the handler returns.
					// The flag stays cleared even when the result later takes the alert path.
					rt = modifyFlyFormula(param);
					set.setSaved(false);
					break;
					
			    }
			    case 152:
			    {
					rt = addFlyFormula(param);
					set.setSaved(false);
					break;
					
			    }
			    case 158:
			    {
					rt = removeFlyResource(param);
					set.setSaved(false);
					break;
					
			    }
			    case 157:
			    {
					rt = modifyFlyMeasure(param);
					set.setSaved(false);
					break;
					
			    }
			    case 156:
			    {
					rt = addFlyMeasure(param);
					set.setSaved(false);
					break;
					
			    }
			    case 177:
			    {
					// The report names are listed from the user name and the path part of the
					// report set name, leaving out the full report set name.
					rt = getRootReportNames(session.getUserName(), FileUtil.getFilePath(set.getReportSetName()), set.getReportSetName());
					break;
					
			    }
			    case 176:
			    {
					// The report set named by the "selctRptSet" key is passed as a raw string,
					// which may be null, together with the current set.
					rt = getAllParameterInfos(session.getUserName(), (String)param.get("selctRptSet"), set);
					break;
					
			    }
			    case 180:
			    {
					rt = continueRunForFilterControl(param);
					break;
					
			    }
			    case 178:
			    {
					// The data source and query names come straight from the request and are null
					// when absent.
					rt = getDataContainerNames(set, sheet, (String) param.get("datasource"), (String) param.get("query"));
					break;
					
			    }
			    case 186:
			    {
					rt = getFilterableComponents(set, sheet);
					break;
					
			    }
			    case 175:
			    {
					rt = getParameterTree(set, sheet);
					break;
					
			    }
			    case 159:
			    {
					rt = toggleDynamicFormula(set);
					break;
					
			    }
			    case 183:
			    {
					rt = submitFilterControlInfo(param);
					break;
					
			    }
			    case 121:
			    {
			    	if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930189);
					}
					
					rt.put("targeturi", "actionjsp/charttypemenu.jsp");
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930190);
					}
					
					break;
					
			    }
			    case 124:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930193);
					rt = sortColumnAction(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930194);
					break;
					
			    }
				case 52:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930111);
					}
					rt = changeProperties(param, session, set, sheet);
					resetPipeLinePage(sheet);
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930112);
					}
					break;
				}
				case 47:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930097);
					}
					
					// No pipeline reset follows lockScreen.
					rt = lockScreen(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930098);
					}
					
					break;
				}
				case 28:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930047);
					}
					
					rt = buildExpandGroupParams(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930048);
					}
					
					break;
				}
				case 182:
				{
					rt = clearFilterControl(param);
					
					break;
				}
				case 120:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930085);
					}
					
					rt = submitCrosstabOp(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930086);
					}
					
					break;
				}
				case 133:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930061);
					}
					
					rt = changePosition(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930062);
					}
					
					break;
				}
				case 179:
				{
					rt = navigateControl(param);	
					break;
				}
				case 62:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930119);
					}
					
					rt = removeDimsOnCrossTab(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930120);
					}
					
					break;
				}
				case 122:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930063);
					}
					
					rt = removeComponent(param, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930064);
					}
					
					break;
				}
				case 163:
				{
					rt = crosstabExpandedAction(param, session, set, sheet);
					break;
				}
				case 164:
				{
					rt = replaceTableColumn(param, session, set, sheet);
					break;
				}
				case 165:
				{
					rt = formatTableGroup(param, session, set, sheet);
					resetPipeLinePage(sheet);
					break;
				}
				case 167:
				{
					rt = setAutoRefreshAction(param, session, set, sheet);
					break;
				}
				case 168:
				{
					rt = performWebAction(param, session, set, sheet);
					break;
				}
				case 169:
				{
					rt = addFlyMeasureColumn(param, session, set, sheet);
					break;
				}
				case 174:
				{
					rt = getDrillFilters(param);
					break;
				}
				case 181:
				{
					rt = applyCurrentValues(param);
					break;
				}
				case 184:
				{
					rt = refreshParamFormValues(param);
					break;
				}
				case 185:
				{
					rt = saveSortFilterPreference(param, session, set, sheet);
					break;
				}
				case 187:
				{
					rt = getFilterControlInfo(set, sheet, param);
					break;
				}
				default:
					break;			
			} // switch
			
			// An alert result returns at once. It skips old_op, the saved flags, the page reload,
			// the cache-flag reset and the empty-table return for cached calls, so even a cache
			// request receives the alert.
			if (rt.get("alertMsgId") != null)
			{
				rt.put("targeturi", "actionjsp/alert.jsp");
				
				return rt;
			}
			
			if(rt.get("sceneId") != null)
			{
				// The op is stored as text; for example, op 137 gives old_op "137".
				rt.put("old_op",String.valueOf(op));
			}
						
			if ((op == 82 || op == 61) && rt.get("alertItem") == null)
			{
				// Ops 82 and 61 leave the set marked saved. A failure inside their handler throws
				// before this point, and an alert result skips this step, so the flag is not
				// changed then.
				set.setSaved(true);
			}
			
			if (op == 84 || op == 85)
			{
				set.setSaved(false);
			}
			
			// reload the current page through the report's communicator
			if(op != 149 
				&& op != 51 
				&& op != 29
				&& op != 19
				)
			{
				// Ops 149 and 19 have no case in the switch, so they run no handler but still skip
				// this reload. Every other op asks the sheet to re-fetch its current page, which
				// is the page number that cases 84, 85, 101 and 104 may have just set. A null
				// communicator skips the fetch without error.
				Communicator communicator = designService.getCommunicator(set.getRptSetId(), sheet.getRptId());
				if(communicator != null)
				{
					sheet.getDSPage(communicator, sheet.getCurPageNum());
				}
			}
			sheet.setOnCacheAction(false);
			// A cache-path request still performs all side effects above but hands back an empty
			// table instead of the handler's result.
			if(isCacheFromJsp)
			{
				return new Hashtable();
			}
			return rt;
		} // try
		catch (ActionJump e)
		{
			
			// A handler may redirect by throwing ActionJump with a rewritten request. The
			// rewritten table is dispatched from the start, with its own op and cache flag, and
			// that nested result is returned as this call's result.
			return dispatch(e.getModifiedParam());
		} // catch
		catch (Exception e)
		{
			// This catch follows the ActionJump catch, so jumps are re-dispatched rather than
			// wrapped. Every other failure is logged at error level 2 with a numeric message id
			// and rethrown as a JDException.
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910025, e);
			}
			throw new JDException(e);
		} // catch
	} // dispatch

	/**
	 * Ignores all of its arguments and returns an empty table, so the caller gets no refresh list
	 * and no target page.
	 */
	private Hashtable doSortAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
			return new Hashtable();
	}

	/**
	 * On a first call (no "resumeAction") this fills the engine table with the report set, report
	 * name, component instance, an optional subreport key and the column index. On a resumed call
	 * the table stays empty and only the resume value is passed on.
	 */
	private Hashtable columnAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable engineParam = new Hashtable();
		Hashtable result = new Hashtable();

		String id = (String)params.get("sessionid");
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		int op;
		if(params.get("resumeAction")==null){
			engineParam.put("rpt_set_id",params.get("rptsetid"));
			engineParam.put("rpt_name",params.get("rptname"));
			engineParam.put("comp_name",params.get("com_inst_name"));
			String dsi = (String)params.get("dsid");
			String subRptK = null;
			// The dsid value is turned into a subreport key by DToolkit, and engine_keyword is
			// added only when that lookup returns a key, so a request with no dsid sends none.
			if(dsi != null){
				subRptK = DToolkit.getSubReportKey(dhtmlRptSheet,dsi);
				if(subRptK != null) engineParam.put("engine_keyword",subRptK);
			}
			engineParam.put("column_index",params.get("columnIdx"));
		}

		// The operation code is set after the branch, so a resumed call submits the same operation
		// as the first call did.
		op = 117;
		submitAction(id,rptSetId,rptId,op,engineParam,result,(String)params.get("resumeAction"));

		// Each fragment name has its own pair of pipes, so "|report||mainmenu|" holds two entries
		// rather than an empty one between them.
		result.put("refreshDIVs","|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Mirrors columnAction, but sends "row_index" taken from "rowIndex" and uses operation 116
	 * instead of 117.
	 */
	private Hashtable rowAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable engineParam = new Hashtable();
		Hashtable result = new Hashtable();

		String id = (String)params.get("sessionid");
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		int op;
		if(params.get("resumeAction")==null){
			engineParam.put("rpt_set_id",params.get("rptsetid"));
			engineParam.put("rpt_name",params.get("rptname"));
			engineParam.put("comp_name",params.get("com_inst_name"));
			String dsi = (String)params.get("dsid");
			String subRptK = null;
			if(dsi != null){
				subRptK = DToolkit.getSubReportKey(dhtmlRptSheet,dsi);
				if(subRptK != null) engineParam.put("engine_keyword",subRptK);
			}
			engineParam.put("row_index",params.get("rowIndex"));
		}

		op = 116;
		submitAction(id,rptSetId,rptId,op,engineParam,result,(String)params.get("resumeAction"));

		result.put("refreshDIVs","|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Takes the pending confirm dialog from the sheet, then lets it turn the request into a
	 * result. The dialog's stored engine parameters and its own operation code are submitted, with
	 * the ids read from the session objects rather than from the request. If doConfirm returns
	 * null or an empty table, nothing is submitted and an empty table comes back.
	 */
	private Hashtable confirmAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		ConfirmDialog cd = dhtmlRptSheet.ungisterConfirmDialog();
		Hashtable engineParam = cd.getEngineParams();
		Hashtable result = cd.doConfirm(params);

		if(result!=null&&result.size()>0){
			submitAction(dhtmlSession.getSessionId(),dhtmlRptSet.getRptSetId(),dhtmlRptSheet.getRptId(),cd.getEngineOP(),engineParam,result,(String)params.get("resumeAction"));
			return result;
		}else{
			return new Hashtable();
		}
	}

	/**
	 * For auto refresh report data switch.
	 * @param params Hashtable parameters
	 * @param dhtmlSession DHTMLSession
	 * @param dhtmlRptSet DHTMLRptSet
	 * @param dhtmlRptSheet DHTMLRptSheet
	 * @return Hashtable
	 */
	private Hashtable setAutoRefreshAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet){
		Hashtable result = new Hashtable();

		// Boolean.valueOf on a String is true only for "true" in any letter case, so a missing or
		// other value switches the mode off.
		dhtmlRptSheet.setAutoRefreshReportDataMode(Boolean.valueOf((String)params.get("setAutoRefreshReportDataMode")));
		result.put("targeturi","actionjsp/change_auto_refresh_report_data.jsp");

		return result;
	}

	/**
	 * Submits nothing to the engine. It only asks for the report, menu, contents tree and toolbar
	 * to be redrawn, without the dataset tree.
	 */
	private Hashtable crosstabExpandedAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet){
		Hashtable result = new Hashtable();
		result.put("refreshDIVs","|report||mainmenu||toctree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");

		return result;
	}

	private Hashtable crosstabExpandPropertyAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();

		// The engine parameters come entirely from DHTMLAssembler.getHidenTableColumnParams, and
		// no engine keyword or component name is added here.
		Hashtable engineParam = DHTMLAssembler.getHidenTableColumnParams(params);
		String id = (String)params.get("sessionid");
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		int op = 101;
		// Operation 100 is used only when "show" is "true" in any case. A missing or other value
		// keeps 101.
		if(Boolean.valueOf((String)params.get("show")).booleanValue()) op = 100;
		submitAction(id,rptSetId,rptId,op,engineParam,result,(String)params.get("resumeAction"));
		result.put("refreshDIVs","|report||mainmenu||toctree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Stores the user's selected values for a component: "selected_values" can be a single String
	 * or a String[] from a multi-valued field. For example, {"A","B"} becomes the list [A, B]. Any
	 * other type, or no value, gives an empty list, which is still passed to setCurrentValues.
	 */
	private void setCurrentPageValues(Hashtable params,DHTMLRptSheet dhtmlRptSheet) throws JRScheduleException{
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		String subRptKey = (String)params.get("dsid");
		String instName = (String)params.get(DHTMLConstant.URI_COMPONENT);
		// The dsid value is replaced by its subreport key and, when absent, stays null.
		if(subRptKey != null) subRptKey = DToolkit.getSubReportKey(dhtmlRptSheet,subRptKey);

		List current_values = new LinkedList();
		Object okValue = params.get("selected_values");
		if(okValue != null){
			if(okValue instanceof String) current_values.add(okValue);
			else if(okValue instanceof String[]){
				String[] values = (String[])okValue;
				for(int i=0; i<values.length; i++) current_values.add(values[i]);
			}
		}
		designService.setCurrentValues(rptSetId,rptId,subRptKey,instName,current_values);
	}

	private Hashtable dispatchByOp(Hashtable params,DHTMLSession dhtmlSession,DHTMLRptSet dhtmlRptSet,DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();
		// "taglib_op" 0 sorts, 1 filters, and any other number returns an empty table. A missing
		// or non-numeric value makes Integer.parseInt throw NumberFormatException.
		switch(Integer.parseInt((String)params.get("taglib_op"))){
			case 0:
				result = sortAction(params,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);
				break;
			case 1:
				result = filterAction(params,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Builds equality filter conditions from fields named "<id>.<name>.<suffix>", where id is the
	 * group panel id. The suffix "idx" gives the condition's position, "bind_column" its column
	 * and "logic" its connector, and the field named just <name> holds the value. Example:
	 * "gp1.city.idx"="0", "gp1.city.bind_column"="CITY", "city"="Paris" gives columnList[0]=CITY,
	 * operateList[0]=EQUALS, valueList[0]=Paris.
	 */
	private Hashtable filterAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable table = new Hashtable();
		Hashtable para = new Hashtable();

		Hashtable temp_dis = new Hashtable();//Key:element.NAME Value:Disorder Index number
		Hashtable temp_cols = new Hashtable();//Key:element.NAME 	Value:bound column
		Hashtable temp_logics = new Hashtable();//Key:element.NAME 	Value:logic

		String subRptK = null;
		String component = (String)params.get(DHTMLConstant.URI_COMPONENT);
		String isDataset = (String)params.get(DHTMLConstant.URI_ISDATASET);

		String group_panel_id = (String)params.get("id");
		Enumeration keys = params.keys();
		while(keys.hasMoreElements()){
			String k = (String)keys.nextElement();

			if(k.startsWith(group_panel_id)&&k.indexOf(".")!=-1){
				int len = group_panel_id.length();
				int start = k.lastIndexOf(".");
				// The name runs from just after the id's separator to the last dot, so
				// "gp1.a.b.idx" gives name "a.b" and suffix "idx".
				String name  = k.substring(len+1,start);
				String end = k.substring(start+1);
				String v = (String)params.get(k);
				if(end.equals("idx")){
					temp_dis.put(name,v);
				}else if(end.equals("bind_column")){
					temp_cols.put(name,v);
				}else if(end.equals("logic")){
					temp_logics.put(name,v);
				}
			}
		}
		// The arrays are sized by the number of idx fields. Each idx must be distinct and in
		// 0..size-1, or the assignments below throw ArrayIndexOutOfBoundsException, and a repeated
		// index leaves a null slot.
		String[] columnList = new String[temp_dis.size()];
		String[] operateList = new String[temp_dis.size()];
		String[] valueList = new String[temp_dis.size()];
		String[] logicList = new String[temp_dis.size()];
		Enumeration disKeys = temp_dis.keys();
		while(disKeys.hasMoreElements()){
			String name1 = (String)disKeys.nextElement();
			String dis_num = (String)temp_dis.get(name1);

			int disorderN = Integer.parseInt(dis_num);
			columnList[disorderN] = (String)temp_cols.get(name1);
			operateList[disorderN] = DHTMLConstant.EQUALS;
			valueList[disorderN] = (String)params.get(name1);
			logicList[disorderN] = (String)temp_logics.get(name1);

		}
		// The last position's connector is always replaced by END, whatever its logic field held.
		// With no idx fields the arrays are empty and this index is -1, which throws.
		logicList[logicList.length-1] = DHTMLConstant.END;

		para.put(DHTMLConstant.URI_ISDATASET,isDataset);
		para.put(DHTMLConstant.URI_COMPONENT,component);
		para.put(DHTMLConstant.URI_COLUMN,columnList);
		para.put(DHTMLConstant.URI_OPERATE,operateList);
		para.put(DHTMLConstant.URI_VALUE,valueList);
		para.put(DHTMLConstant.URI_LOGIC,logicList);
		// The ids sent to doFilter come from the session objects, not from the request parameters.
		para.put("sessionid",dhtmlSession.getSessionId());
		para.put("rptsetid",dhtmlRptSet.getRptSetId());
		para.put("rptname",dhtmlRptSheet.getRptId());
		if(subRptK!=null) para.put(DHTMLConstant.URI_SUBREPORTKEY,subRptK);
		doFilter(para,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);

		// The "forward" parameter is used as the target page exactly as sent. This refresh list
		// leaves out the main menu.
		String forward = (String)params.get("forward");
		table.put("refreshDIVs","|report||commontoolbar||toctree|");
		table.put("targeturi",forward);
		return table;
	}

	/**
	 * Parses fields the same way as filterAction but keeps only "idx" and "bind_column", and the
	 * field named <name> holds the sort order. ASCENDING or TRUE becomes "true", DESCENDING or
	 * FALSE becomes "false", in any case, and any other value becomes "" and marks that column as
	 * cancelled. appendNum counts the kept columns.
	 */
	private Hashtable sortAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable table = new Hashtable();
		Hashtable para = new Hashtable();

		Hashtable temp_dis = new Hashtable();//Key:element.NAME 	Value:Disorder Index number
		Hashtable temp_cols = new Hashtable();//Key:element.NAME 	Value:bound column
		String order_list = null;
		String subRptK = null;

		String component = (String)params.get(DHTMLConstant.URI_COMPONENT);
		String isDataset = (String)params.get(DHTMLConstant.URI_ISDATASET);

		String group_panel_id = (String)params.get("id");
		Enumeration keys = params.keys();
		while(keys.hasMoreElements()){
			String k = (String)keys.nextElement();

			if(k.startsWith(group_panel_id)&&k.indexOf(".")!=-1){
				int len = group_panel_id.length();
				int start = k.lastIndexOf(".");
				String name  = k.substring(len+1,start);
				String end = k.substring(start+1);
				String v = (String)params.get(k);
				if(end.equals("idx")){
					temp_dis.put(name,v);
				}else if(end.equals("bind_column")){
					temp_cols.put(name,v);
				}
			}
		}
		String[] columnList = new String[temp_dis.size()];
		String[] orderList = new String[temp_dis.size()];
		Enumeration disKeys = temp_dis.keys();
		int appendNum =0;
		while(disKeys.hasMoreElements()){
			String name1 = (String)disKeys.nextElement();
			String dis_num = (String)temp_dis.get(name1);

			// Each named field must be present, because a null order value throws
			// NullPointerException at toUpperCase.
			order_list = (String)params.get(name1);
			String order_trans = "";
			if(order_list.toUpperCase().equals("ASCENDING") || order_list.toUpperCase().equals("TRUE")){
				order_trans = "true";
				appendNum++;
			}
			else if(order_list.toUpperCase().equals("DESCENDING") || order_list.toUpperCase().equals("FALSE")){
				order_trans = "false";
				appendNum++;
			}

			int disorderN = Integer.parseInt(dis_num);
			columnList[disorderN] = (String)temp_cols.get(name1);
			orderList[disorderN] = order_trans;
		}

		// Compacts the arrays in idx order and drops cancelled columns. Example: idx 0 A
		// ascending, idx 1 B "none", idx 2 C descending gives columns [A, C] and orders [true,
		// false]. Every index from 0 to size-1 must have been filled, or equals is called on null.
		String[] tmp_columns = new String[appendNum];
		String[] tmp_orders = new String[appendNum];
		int p = 0;
		for(int i=0;i<columnList.length;i++){

			//append items which order is not cancel
			if(!orderList[i].equals("")){
				tmp_columns[p] = columnList[i];
				tmp_orders[p] = orderList[i];
				p++;
			}
		}

		para.put(DHTMLConstant.URI_ISDATASET,isDataset);
		para.put(DHTMLConstant.URI_COMPONENT,component);
		para.put(DHTMLConstant.URI_COLUMN,tmp_columns);
		para.put(DHTMLConstant.URI_ORDER,tmp_orders);
		para.put("sessionid",dhtmlSession.getSessionId());
		para.put("rptsetid",dhtmlRptSet.getRptSetId());
		para.put("rptname",dhtmlRptSheet.getRptId());
		if(subRptK!=null) para.put(DHTMLConstant.URI_SUBREPORTKEY,subRptK);
		doSort(para,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);

		String forward = (String)params.get("forward");
		table.put("refreshDIVs","|report||commontoolbar||toctree|");
		table.put("targeturi",forward);
		return table;
	}

	/**
	 * Only actionType "type" or "format" produces a new chart definition, and only then is
	 * operation 97 submitted. Any other type just returns the refresh list. The component found
	 * from "inst_name" and "dsid" is cast to JetRptChartPlatform. Every exception, including a
	 * missing actionType, is logged when JDLog error level 2 is on and rethrown as JDException.
	 */
	private Hashtable chartAction(Hashtable params, DHTMLSession nouse, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();

		try{
			Hashtable engineParams = new Hashtable();
			String actionType = (String)params.get("actionType");
			String subRptKey = (String)params.get("dsid");

			String compName = (String)params.get("inst_name");
			JetRptChartPlatform chartElem = null;
			ChartDefinition chartInfo = null;
			if(subRptKey != null || compName != null){
				JetRptObject chartElemtmp = DHTMLAssembler.getComponent(designService,dhtmlRptSheet,compName,subRptKey);
				chartElem = chartElemtmp!=null ? (JetRptChartPlatform)chartElemtmp:null;
			}

			if(actionType.equals("type")){
				//is combo changed by user?
				boolean isComboChanged = Boolean.valueOf((String)params.get("combo")).booleanValue();
				String newType = (String)params.get("type");
				String reverse = null;
				// Changes are made on the instance from getCopyInstance, and the BV data flag is
				// copied over from the live definition explicitly.
				chartInfo = chartElem.getChartDefinition().getCopyInstance();
				chartInfo.setBVData(chartElem.getChartDefinition().isBVData());
				List keyList = chartInfo.getChartDatasetSequence();
				int axis = Integer.parseInt((String)params.get("axis"));

				// When the combo changed, "typeidx" picks which dataset in the chart's dataset
				// sequence gets the new type. Otherwise the first dataset does. Any non-zero
				// "axis" passes true.
				if(isComboChanged){
					int idx = Integer.parseInt((String)params.get("typeidx"));

					chartInfo.changeType((String)keyList.get(idx),newType,axis!=0);
				}else{
					chartInfo.changeType((String)keyList.get(0),newType,axis!=0);
				}

			}else if(actionType.equals("format")){
				// For a format change, the definition is rebuilt entirely from the request
				// parameters.
				chartInfo = DHTMLAssembler.getChartDefinition(params);

				//Is style changed?
				String oldStyle = chartElem.styleName.get();
				String newStyle = (String)params.get("cstyle");

				if(newStyle != null){
					// The ".css" suffix is added before comparing with the current style. For
					// example, "Blue" against "Blue.css" counts as unchanged and sends no
					// style_name.
					if(!newStyle.endsWith(".css")) newStyle += ".css";
					if(!newStyle.equals(oldStyle)){
						String tmpNewStyle = (String)params.get("cstyle");
						// The raw "cstyle" value decides the outcome. An empty value or one
						// containing "Custom" becomes "<Custom>.css". Any other name plus ".css"
						// must resolve inside ReportEnv.stylePath, or an IllegalArgumentException
						// is thrown, which the catch below wraps. "Red" becomes stylePath +
						// "Red.css".
						if(tmpNewStyle.indexOf("Custom") >= 0 || tmpNewStyle.equals("")){
							newStyle = "<Custom>.css";
						}else{
							if(!isInsideFolder(ReportEnv.stylePath, tmpNewStyle + ".css"))
								throw new IllegalArgumentException("Invalid style name: " + tmpNewStyle);
							newStyle = ReportEnv.stylePath + tmpNewStyle + ".css";
						}

						engineParams.put("style_name", newStyle);
					}
				}
				//for group info
				GroupInfo categoryGroupInfo = DHTMLAssembler.getGroupInfo(params, true);
				if(categoryGroupInfo != null)
					engineParams.put("chart_category_group_info", categoryGroupInfo);
				GroupInfo seriesGroupInfo = DHTMLAssembler.getGroupInfo(params, false);
				if(seriesGroupInfo != null)
					engineParams.put("chart_series_group_info", seriesGroupInfo);

			}

			if(chartInfo != null){
				// The dsid value is turned into a subreport key here, and the component name is
				// replaced by the chart's own instance name.
				subRptKey = DToolkit.getSubReportKey(dhtmlRptSheet,subRptKey);
				compName = chartElem.getInstName();

				if(subRptKey != null) engineParams.put("engine_keyword",subRptKey);
				engineParams.put("rpt_set_id",dhtmlRptSet.getRptSetId());
				engineParams.put("rpt_name",dhtmlRptSheet.getRptId());
				engineParams.put("comp_name",compName);
				engineParams.put("chart_infomation",chartInfo);
				if(subRptKey != null)
					engineParams.put("engine_keyword",subRptKey);

				String session_id = (String)params.get("sessionid");
				String rptset_id = (String)params.get("rptsetid");
				String rpt_id = (String)params.get("rptname");
				int op = 97;
				// Always sent as "false" on this path.
				engineParams.put("modify_pre_expression", "false");
				submitAction(session_id,rptset_id,rpt_id,op,engineParams,result,(String)params.get("resumeAction"));
			}
			result.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi","actionjsp/refresh.jsp");
		}catch(Exception ex){
			if(JDLog.isError(2)) JDLog.error(2,ex);
			throw new JDException(ex);
		}

		return result;

	}

	/**
	 * Resolves the base folder and base/name to canonical paths, which removes "." and ".." parts,
	 * then checks the prefix. The separator is appended so that "/styles2/a.css" does not count as
	 * inside "/styles". A null or empty base means the current directory. Example: base "/s" and
	 * name "../x.css" resolve to "/x.css", which gives false. Resolving a path can throw
	 * IOException.
	 */
	private static boolean isInsideFolder(String base, String name) throws IOException{
		File baseDir = new File(base == null || base.length() == 0 ? "." : base).getCanonicalFile();
		File target = new File(baseDir, name).getCanonicalFile();
		String basePath = baseDir.getPath();
		if(!basePath.endsWith(File.separator)) basePath += File.separator;
		return target.getPath().startsWith(basePath);
	}

	/**
	 * Rebuilds a crosstab's sort list after a click on column "col": order 0 sorts ascending, 2
	 * removes the column, and any other value sorts descending. The clicked component is lifted to
	 * its crosstab-level container among the listed object types. Its current conditions are then
	 * read as [column, order] pairs. The report is replaced by the subreport when "dsid" resolves
	 * to a key.
	 */
	private Hashtable sortColumnAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();

		try{
			String compName = (String)params.get("inst_name");
			String crossColName = (String)params.get("col");
			int order = Integer.parseInt((String)params.get(DHTMLConstant.URI_ORDER));
			String[] columns = null;
			String[] orders = null;

			JetRptReport rpt = designService.getReportSetById((dhtmlRptSet.getRptSetId())).getReport(dhtmlRptSheet.getRptId());
			String subRptKey = null;
			String dsi = (String)params.get("dsid");
			if(dsi != null) subRptKey = DToolkit.getSubReportKey(dhtmlRptSheet,dsi);
			if(subRptKey != null) rpt = designService.getReport(dhtmlRptSet.getRptSetId(),dhtmlRptSheet.getRptId(),subRptKey);
			JetRptObject crossTab = RptToolkit.getComponentByName(rpt,compName);
			String[] vObjType = {"CrossTab","Chart","NewTable","GroupPanel","SectionObject"};
			crossTab = RptToolkit.getCrosstabLevelComponentBySubObject(crossTab,vObjType);
			String[][] oldOrders  = RptToolkit.getSortConditions(designService, dhtmlRptSheet.getSessionId(),
						dhtmlRptSet.getRptSetId(), dhtmlRptSheet.getRptId(), subRptKey, crossTab.getInstName());
			// position is the clicked column's index in the existing conditions, or -1 when it has
			// none.
			int position = -1;
			if(oldOrders!=null){
				for(int i=0;i<oldOrders.length;i++){
					if(oldOrders[i][0].equals(crossColName)){
						position = i;
						break;
					}
				}
				// For a new sort, slot 0 is kept for the clicked column and the old entries are
				// copied from slot 1 on. Removal copies from slot 0. The loop skips the old entry
				// at position. Example: old [A,B,C], click B with order 1 gives [B,A,C]. Order 2
				// on B gives [A,C].
				int start = 1;
				int k = 0;
				if(order==2){
					start = 0;
					if(position!=-1){
						columns = new String[oldOrders.length-1];
						orders = new String[oldOrders.length-1];
					}else{
						columns = new String[oldOrders.length];
						orders = new String[oldOrders.length];
					}
				}else{
					if(position==-1){
						columns = new String[oldOrders.length+1];
						orders = new String[oldOrders.length+1];
					}else{
						columns = new String[oldOrders.length];
						orders = new String[oldOrders.length];
					}
				}

				for(int j=start;j<columns.length;j++){
					if(k==position&&k<oldOrders.length-1) k++;
					columns[j] = oldOrders[k][0];
					orders[j] = oldOrders[k][1];
					k++;
				}
			}else{
				// With no existing conditions, a new sort starts a one-entry list that holds only
				// the clicked column.
				if(order!=2){
					columns = new String[1];
					orders = new String[1];
				}
			}
			if(order!=2){
				columns[0] = crossColName;
				// Zero maps to ascending, and every other value that reached here maps to
				// descending.
				orders[0] = order==0?DHTMLConstant.ASCENDING:DHTMLConstant.DESCENDING;
			}
			Hashtable sort_param = new Hashtable();
			// isDataset is always "false" here, and the ids come from the session objects.
			sort_param.put(DHTMLConstant.URI_ISDATASET,"false");
			sort_param.put(DHTMLConstant.URI_COMPONENT,compName);
			sort_param.put(DHTMLConstant.URI_COLUMN,columns);
			sort_param.put(DHTMLConstant.URI_ORDER,orders);
			sort_param.put("sessionid",dhtmlSession.getSessionId());
			sort_param.put("rptsetid",dhtmlRptSet.getRptSetId());
			sort_param.put("rptname",dhtmlRptSheet.getRptId());
			if(subRptKey!=null) sort_param.put(DHTMLConstant.URI_SUBREPORTKEY,subRptKey);
			doSort(sort_param,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);
			result.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi","actionjsp/refresh.jsp");
		}catch(Exception ex){
			// Every failure, including a non-numeric order value, is rethrown as JDException
			// without logging, unlike chartAction.
			throw new JDException(ex);
		}

		return result;
	}

	/**
     * Copies seven request values into a new table and adds the filterable JSP as target.
     * Hashtable.put rejects null values, so if "width" is missing the NullPointerException is
     * wrapped in a JDException; every key must therefore be present.
     */
    private Hashtable buildFilterParams(Hashtable parameters, DHTMLSession sessionObj, DHTMLRptSet reportSetObj, DHTMLRptSheet reportSheetObj) throws JDException
    {
        Hashtable hFilter = new Hashtable();

        try
        {
            String instName = (String)parameters.get("inst_name");
            String col = (String)parameters.get("col");
            String dsId = (String)parameters.get("dsid");

            String x = (String)parameters.get("x");
            String y = (String)parameters.get("y");
            String width = (String)parameters.get("width");
            String height = (String)parameters.get("height");

            hFilter.put("dsid", dsId);
            hFilter.put("x", x);
            hFilter.put("y", y);
            hFilter.put("width", width);
            hFilter.put("height", height);
            hFilter.put("inst_name", instName);
            hFilter.put("col", col);
            hFilter.put("targeturi", "actionjsp/filterable.jsp");
        }
        catch (Exception e)
        {
            throw new JDException(e);
        }
        return hFilter;

    }

	/**
     * Runs a navigation op on the design service. The result becomes a new report set with a
     * go-to-detail sheet, created in the channel session if one is given and otherwise in the
     * caller's own session. After the result is handled, the source sheet records the go-to target
     * and hRet receives the ids the client needs to open the new sheet.
     */
    @SuppressWarnings("unchecked")
	private void performGoToAction(String sessionId, String rptsetId, String rptName, int op, Hashtable parameters, Hashtable hRet, String mode) throws JDException
    {
    	// Becomes true only for op 81 when hRet's "target" is not "_self" in any case. A missing
    	// target also counts, since "_self".equalsIgnoreCase(null) is false, so the flag ends up
    	// true.
    	boolean b_LinkSupressed = false;
        long start = 0;
        long end = 0;

        ReportRst reportRst = null;

        DHTMLService dhtmlService = DHTMLService.getInstance();
        DHTMLSession sessionObj = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSet reportSetObj = dhtmlService.getDHTMLRptSet(sessionId, rptsetId);
        DHTMLRptSheet reportSheetObj = dhtmlService.getDHTMLRptSheet(sessionId, rptsetId, rptName);

        String chanSession;
        DHTMLSession chanSessObj;

        try
        {
            String engineKeyword = null, compName = null;
            int groupTreeIndex;
            int[] groupIndex;
            DbValue[] values;
            Properties p = null;

            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5))
                JDLog.trace(5, 5910291);

            if (JDLog.isTrace(5))
                JDLog.trace(5, 34930203, "" + op);

            if (JDLog.isTrace(5))
                JDLog.trace(5, 34930204, "" + parameters);

            start = System.currentTimeMillis();

            if (parameters.get("engine_keyword") != null)
            {
                engineKeyword = (String)parameters.get("engine_keyword");
            }

            compName = (String)parameters.get("comp_name");
            // The group tree index arrives as a string. A missing or non-numeric value makes
            // parseInt throw, and the catch below rethrows that as a JDException.
            groupTreeIndex = Integer.parseInt((String)parameters.get("group_tree_index"));
            // Unlike the other entries, group_index and value are typed arrays placed in the table
            // by the caller, not strings.
            groupIndex = (int[])parameters.get("group_index");
            values = (DbValue[])parameters.get("value");

            // The properties entry is optional, so p stays null when the caller sends none.
            if (((Properties)parameters.get("properties")) != null)
            {
                p = (Properties)parameters.get("properties");
            }

            // The engine gets the source report set's listener, so errors raised while navigating
            // reach that set.
            DHTMLErrorListener dhtmlErrorListener = reportSetObj.getDErrorListener();
            EngineErrorListener[] errorListener = new EngineErrorListener[]
            {
                dhtmlErrorListener
            };

            // Ops 78 to 81 select goTo, goUp, goDown and goToDetail, all with the same arguments.
            switch (op)
            {
                case 78:
                    reportRst = designService.goTo(rptsetId, rptName, engineKeyword, compName, groupTreeIndex, groupIndex, values, p, errorListener);
                    break;
                case 79:
                    reportRst = designService.goUp(rptsetId, rptName, engineKeyword, compName, groupTreeIndex, groupIndex, values, p, errorListener);
                    break;
                case 80:
                    reportRst = designService.goDown(rptsetId, rptName, engineKeyword, compName, groupTreeIndex, groupIndex, values, p, errorListener);
                    break;
                case 81:
                    reportRst = designService.goToDetail(rptsetId, rptName, engineKeyword, compName, groupTreeIndex, groupIndex, values, p, errorListener);

                    b_LinkSupressed = !"_self".equalsIgnoreCase((String) hRet.get("target"));
                    break;
            }
            // The channel id decides which session owns the new report set. With channel "s2" the
            // set goes to session "s2"; without one it stays in sessionId, and hRet later reports
            // that same session.
            String channel = (String)parameters.get("channel_id");
            chanSession = (channel != null) ? channel : sessionId;
            chanSessObj = dhtmlService.getDHTMLSession(chanSession);
            ReportLogger.log("New Report Set , id : " + reportRst.getReportId() + " by GoTo action.");
            
            
	  		// The new report set is keyed by the id the engine assigned, and it copies the
	  		// catalog, simple-view flag and TOC visibility from the source set.
	  		DHTMLRptSet newRptSet = chanSessObj.addDHTMLRptSet(reportRst.getReportId());
			newRptSet.setCatalogName(reportSetObj.getCatalogName());

            // The new set keeps the ids of the set and sheet it was opened from.
            newRptSet.setMainRptSetId(reportSetObj.getRptSetId());
            newRptSet.setMainRptSheetId(reportSheetObj.getRptId());

            newRptSet.setSimpleView(reportSetObj.isSimpleView());
            
            reportSetObj.initDetailRptSet(newRptSet);

            newRptSet.setComponentVisible("component_TOCTree", reportSetObj.isComponentVisible("component_TOCTree"));

            
            DHTMLRptSheet newRptSheet = newRptSet.addDHTMLRptSheet(reportRst.getRptSheetName());
            newRptSheet.setGoToDetailMode(true);
            // Each go-to nests one level deeper than its source: a source sheet at indent 2 yields
            // a new sheet at indent 3.
            newRptSheet.setGotoIndent(reportSheetObj.getGotoIndent()+1);
            newRptSheet.activateDrillPath();

            newRptSheet.linkSuppressed = b_LinkSupressed;

			JDLog.deIndent("send to DesignService");
			
			// A suppressed link registers the new report under its own RunTimeReportInfo.
			// Otherwise the new id is added to the info already held for the source rptsetId, so
			// both sets are tracked under one entry.
			if (b_LinkSupressed)
			{
				RunTimeReportInfo runTimeReportInfo = new RunTimeReportInfo("admin", 2, reportRst.getReportId());
				DHTMLService.getInstance().runTimeReportInfoManager.registerRunTimeReportInfo(runTimeReportInfo);
			}
			else
			{
				RunTimeReportInfo reportInfo = DHTMLService.getInstance().runTimeReportInfoManager.getRunTimeReportInfoByReportSetId(rptsetId);
				reportInfo.addRptSetId(reportRst.getReportId());
			}

            end = System.currentTimeMillis();
            if (JDLog.isTrace(4))
                JDLog.trace(4, 34920010, new String[]
                {
                    "" + op + ":" + DHTMLUtil.getActionOpName(op),
                    "" + (end - start)
                });
        }
        catch (Exception e)
        {
            // Any failure from dispatch through registration is logged and rethrown as a
            // JDException before hRet is touched.
            if (JDLog.isError(2))
                JDLog.error(2, 2910053, e);

            throw new JDException(e);
        }
        // An invalid action or parameter becomes an alert message and returns early, so the source
        // sheet's go-to fields are left unchanged.
        if (hRet != null)
        {
            try
            {
                this.handleReportRst(reportSetObj, op, reportRst, hRet);
            }
            catch (JRInvalidActionException e)
            {
                hRet.put("alertMsgId", e.getMessage());
                return;
            }
            catch (JRSInvalidParameterException e)
            {
                hRet.put("alertMsgId", e.getMessage());
                return;
            }
        }

        String rptsetid = reportRst.getReportId();
        String rptname = reportRst.getRptSheetName();
        String gotoValue = (String)parameters.get("gotoValue");

        // The source sheet remembers the go-to value, set id and sheet name of the report it
        // opened.
        reportSheetObj.setHasGotoReport(true);

        reportSheetObj.setGotoValue(gotoValue);
        reportSheetObj.setGotoRptSetId(rptsetid);
        reportSheetObj.setGotoRptId(rptname);

        // The session returned here is the channel session, because the new set lives there and
        // not necessarily in the caller's session.
        hRet.put("sessionid", chanSession);
        hRet.put("rptsetid", rptsetid);
        hRet.put("rptname", rptname);
        hRet.put("newWindow", new Boolean(false));

        // In pipeline mode the finish-pipeline flag is updated, passing the channel session with
        // the source set and sheet.
        if (reportSheetObj.isPipeLineMode())
            this.updateFinishPipeline(chanSessObj, reportSetObj, reportSheetObj);
    }

	/**
     * Runs a general action through doAction, or resumes a suspended run when mode is "param" or
     * "join". When the engine stops to ask for parameters, the run may be resumed at once.
     * Afterwards the drill paths are rebuilt from the result and a new undo record is stored.
     */
    private void submitAction(String sessionId, String rptsetId, String rptName, int op, Hashtable parameters, Hashtable hRet, String mode) throws JDException
    {
        long start = 0;
        long end = 0;
        ReportRst reportRst = null;
        Communicator comm = null;

        DHTMLService dhtmlService = DHTMLService.getInstance();
        DHTMLSession sessionObj = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSet reportSetObj = dhtmlService.getDHTMLRptSet(sessionId, rptsetId);
        DHTMLRptSheet reportSheetObj = dhtmlService.getDHTMLRptSheet(sessionId, rptsetId, rptName);
        Locale locale = dhtmlService.getLocale(reportSetObj);

        try
        {
            // while caching, the action is only queued
            if (reportSheetObj.isOnCacheAction())
            {
                reportSheetObj.putCacheAction(op, parameters);
                return;
            }
            else if (reportSheetObj.have_cache_actions())
            {
                reportSheetObj.putCacheAction(op, parameters);

                op = 125;
                parameters = reportSheetObj.getCacheActionParameter();
            }

            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5))
                JDLog.trace(5, 5910291);

            if (JDLog.isTrace(5))
                JDLog.trace(5, 34930203, "" + op);

            if (JDLog.isTrace(5))
                JDLog.trace(5, 34930204, "" + parameters);

            start = System.currentTimeMillis();

            List selectList;
            JRInteractionException exception;

            // Any error code other than 0 on a non-null result is inspected for an interaction
            // exception.
            int SUCCESS = 0;
            if (mode == null)
            {
                reportRst = designService.doAction(op, parameters);
                if (reportRst != null && reportRst.getErrorCode() != SUCCESS)
                {
                    Throwable th = reportRst.getException();

                    if (th instanceof JRInteractionException)
                    {
                        exception = (JRInteractionException)th;

                        // Only type 1 is handled. Its select list is sorted for the report set's
                        // locale, and the exception is kept on the report set because its scene id
                        // is what the run resumes from.
                        if (exception.getType() == 1)
                        {
                            selectList = exception.getSelectList();

                            List srtedParamList = ParamDescTool.getSortParameters(selectList, locale);

                            reportSetObj.exception = exception;

                            // Without client-as-service, the sorted list is stored, fillParameters
                            // runs, and the run resumes at once with reportSetObj.parameters.
                            if (!reportSetObj.clientAsService)
                            {
                                reportSetObj.parametersList = srtedParamList;
                                this.fillParameters(reportSetObj);
                                reportRst = designService.resumeRunReport(exception.getSceneId(), reportSetObj.parameters);
                            }
                            else
                            {
                                // In client-as-service mode the run resumes only when
                                // applyClientParams returns an empty list; otherwise reportRst
                                // is still the failed result. The subList spans the whole sorted
                                // list.
                                List clientServiceList = this.applyClientParams(srtedParamList.subList(0, srtedParamList.size()), reportSetObj);
                                if (clientServiceList.size() == 0)
                                {
                                    reportSetObj.parametersList = srtedParamList;
                                    this.fillParameters(reportSetObj);
                                    reportRst = designService.resumeRunReport(exception.getSceneId(), reportSetObj.parameters);
                                }
                            }
                        }
                    }
                }
            }
            else if (mode.equals("param"))
            {
                this.fillParameters(reportSetObj);
                reportRst = designService.resumeRunReport(Integer.parseInt(reportSetObj.sceneId), reportSetObj.parameters);

            }
            else if (mode.equals("join"))
            {
                reportRst = designService.resumeRunReport(Integer.parseInt(reportSetObj.sceneId), (String) reportSetObj.joinPath.get(0));
            }

            JDLog.deIndent("send to DesignService");

            end = System.currentTimeMillis();
            if (JDLog.isTrace(4))
                JDLog.trace(4, 34920010, new String[]
                {
                    "" + op + ":" + DHTMLUtil.getActionOpName(op),
                    "" + (end - start)
                });
        }
        catch (Throwable e)
        {
            if (JDLog.isError(2))
                JDLog.error(2, 2910053, e);

            throw new JDException(e);
        }
        if (hRet != null)
        {
            try
            {
                this.handleReportRst(reportSetObj, op, reportRst, hRet);
            }
            catch (JRInvalidActionException e)
            {
                hRet.put("alertMsgId", e.getMessage());
                return;
            }
            catch (JRSInvalidParameterException e)
            {
                hRet.put("alertMsgId", e.getMessage());
                return;
            }
        }

        String rptsetid = reportRst.getReportId();
        String rptname = reportRst.getRptSheetName();

        // The selection is cleared first. After the loop it holds the last component and value
        // that were added, or stays cleared when the map is null or empty.
        reportSheetObj.setSelectedComp(null,null);
	    String componentName;
	    Map map = reportRst.getDataContainerNamesForDrillPath();
	    String[] ownValue;
		        
	    if (map != null)
        {
            Set set = map.keySet();
            Iterator it = set.iterator();
            componentName = null;
            ownValue = null;
            
            while (it.hasNext())
            {
                componentName = (String) it.next();
                ownValue = (String[]) map.get(componentName);

                try
                {
                    // Each owned value gets its own drill path entry under the current op. A
                    // JRScheduleException stops the loop, and the entries already added are kept.
                    for (int i=0; i<ownValue.length; i++)
                    {
	                    reportSheetObj.addDrillPath(op, ownValue[i], designService.getDrillPathInfo(rptsetid, rptname, componentName, ownValue[i]));
	                    reportSheetObj.setSelectedComp(componentName,ownValue[i]);
                    }
                }
                catch (JRScheduleException e)
                {
                    if (JDLog.isError(2))
                        JDLog.error(2, 2910053, e);

                    throw new JDException(e);
                }
            }
        }


        // With a non-empty undo stack, the fields below are written onto the record returned by
        // peekFromUndoStack. Otherwise a new record takes its modified flag from the report set.
        DHTMLUndoResult result = new DHTMLUndoResult();

        if (!reportSetObj.undoRedoStack.isUndoEmpty())
        {
            result = reportSetObj.undoRedoStack.peekFromUndoStack();
        }
        else
        {
            result.isModified = reportSetObj.getIsModified();
        }

        comm = designService.getCommunicator(reportSheetObj.getRptSetId(), reportSheetObj.getRptId());

        reportSheetObj.getTotalPageNum(comm);

        // The record stores the current page, the total pages read through the communicator, the
        // op and the saved flag before it is handed to setUndoStack.
        result.CurrPageNum = reportSheetObj.getCurPageNum();
        result.TotalPageNum = reportSheetObj.getTotalPageNum(comm);
        result.op = op;
        result.isSaved = reportSetObj.getSaved();

        reportSetObj.setUndoStack(result);

        // Pipeline mode updates the finish-pipeline flag with the caller's own session.
        if (reportSheetObj.isPipeLineMode())
            this.updateFinishPipeline(sessionObj, reportSetObj, reportSheetObj);
    }

	/**
     * Moves the sheet to the requested page and returns refresh instructions. Only the upper bound
     * is checked: with 12 physical pages, pn 12 is accepted and pn 13 throws JDException 910053.
     */
    private Hashtable buildGoToPageParams(Hashtable parameters, DHTMLRptSheet reportSheetObj) throws JDException
    {
        Communicator comm = null;
        Hashtable hPage = new Hashtable();

        try
        {
	        JDLog.indent("send to DesignService");
	        if (JDLog.isTrace(5))
	        	JDLog.trace(5, 5910291);
	
	        if (JDLog.isTrace(5))
	        	JDLog.trace(5, 34930205, "" + reportSheetObj.getRptSetId());
	
	        if (JDLog.isTrace(5))
	        	JDLog.trace(5, 34930206, "" + reportSheetObj.getRptId());
			JDLog.deIndent("send to DesignService");
            
            comm = designService.getCommunicator(reportSheetObj.getRptSetId(), reportSheetObj.getRptId());
            
            int physicalTotalPageNum = comm.getPhysicalTotalPageNum();
            // The "pn" value must be a numeric string. A parse failure lands in the catch below
            // and is logged and wrapped.
            String pg = (String) parameters.get("pn");

            int pn = Integer.parseInt(pg);

            if (pn > physicalTotalPageNum)
            {
            	if (JDLog.isError(2))
                    JDLog.error(2, 2910019);
                throw new JDException(910053);
            }
            reportSheetObj.setCurPageNum(pn);
            // TOC coordinates default to "0" when the request carries no x or y.
            hPage.put("TOCX", parameters.get("x") != null ? parameters.get("x") : "0");
      		hPage.put("TOCY", parameters.get("y") != null ? parameters.get("y") : "0");
            // The regions to redraw are given as bar-delimited names.
            hPage.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar|");
            hPage.put("targeturi", "actionjsp/refresh.jsp");

            return hPage;
        }
        catch (Exception e)
        {
            if (JDLog.isError(2))
                JDLog.error(2, 2910028, e);
            throw new JDException(e);
        }
    }

	/**
     * Removes dsid, actParams, eventType and idx from the caller's table, so they are no longer
     * there after the call. It then hands them with the session, set and sheet ids to the sheet's
     * web action handler and returns that handler's table unchanged.
     */
    private Hashtable performWebAction(Hashtable parameters, DHTMLSession sessionObj, DHTMLRptSet reportSetObj, DHTMLRptSheet reportSheetObj) throws JDException
    {
        Hashtable hRet = null;

        try
        {
            String dsId = (String)parameters.remove("dsid");
            String actParams = (String)parameters.remove("actParams");
            String eventType = (String)parameters.remove("eventType");
            // idx must be a numeric string; otherwise parsing fails and a JDException is thrown.
            int index = Integer.parseInt((String)parameters.remove("idx"));
            hRet = reportSheetObj.getDhtmlWebAction().action(dsId, eventType, index, actParams, sessionObj.getSessionId(), reportSetObj.getRptSetId(), reportSheetObj.getRptId());

        }
        catch (Exception e)
        {
            throw new JDException(e);
        }
        return hRet;
    }

	/**
     * Stores the expand value for a dataset id on the sheet, taking both entries out of the
     * caller's table. The state is stored either way. Only when isReflash is "true" in any case
     * does the returned table ask for a report refresh; otherwise it is empty.
     */
    private Hashtable buildExpandGroupParams(Hashtable parameters, DHTMLRptSheet reportSheetObj) throws JDException
    {
        Hashtable buildExpand = new Hashtable();
        try
        {
            Object key = parameters.remove("dsid");
            Object value = parameters.remove("expand");
            // A missing isReflash makes this line throw, which is wrapped as a JDException after
            // logging.
            boolean isReflash = ((String) parameters.get("isReflash")).equalsIgnoreCase("true");

            reportSheetObj.expandItem.put(key, value);
            
            if (isReflash)
            {
                buildExpand.put("refreshDIVs", "|report|");
                buildExpand.put("targeturi", "actionjsp/refresh.jsp");
                buildExpand.put("initExpandGroup", "true");
            }
        }
        catch (Exception e)
        {
            if (JDLog.isError(2))
                JDLog.error(2, 2910002, e);

            throw new JDException(e);
        }

        return buildExpand;
    }

	/**
     * Writes the flag as "true" or "false" to the user's preferences. The show-message feature is
     * disabled on both the session and the report set whatever the flag is, and before the save is
     * attempted, so it stays disabled even if saving fails.
     */
    private void saveShowMessagePreference(boolean showMessage, DHTMLSession sessionObj, DHTMLRptSet reportSetObj) throws JDException
    {
        UserPreferenceManager manager = sessionObj.getDHTMLPreferenceManager();
        Properties p = manager.getUserPreference(sessionObj.getUserName());

        p.setProperty("dhtml.save.showmessage", showMessage + "");

        sessionObj.setFeatureEnabled("feature_show_message", false);
        reportSetObj.setFeatureEnabled("feature_show_message", false);

        try
        {
            manager.saveUserPreference(sessionObj.getUserName(), p);
        }
        catch (Exception e)
        {
            if (JDLog.isError(2))
                JDLog.error(2, 2910003, e);

            throw new JDException(e);
        }
    }

	/**
     * Saves the sort and filter flags to the user's preferences, turns the matching features on
     * the report set on or off to match, and returns a table that sends the client to the alert
     * page.
     */
    private Hashtable saveSortFilterPreference(Hashtable parameters, DHTMLSession sessionObj, DHTMLRptSet reportSetObj, DHTMLRptSheet reportSheetObj) throws JDException
    {
    	Hashtable alert = new Hashtable();
        String saveSortValue = (String) parameters.get("sort_criteria");
        String saveFilterValue = (String) parameters.get("filter_criteria");
        // Missing flags count as "false".
        if (saveSortValue == null) {
			saveSortValue = "false";
        }
        if (saveFilterValue == null) {
			saveFilterValue = "false";
        }
        // Only the exact, case-sensitive string "true" is kept. "TRUE" or "yes" becomes "false",
        // so the stored values are always "true" or "false".
        if (saveSortValue != null) {
			if (saveSortValue.equals("true")) {
				saveSortValue = "true";
			} else {
				saveSortValue = "false";
			}
        }
        if(saveFilterValue != null) {
			if (saveFilterValue.equals("true")) {
				saveFilterValue = "true";
			} else {
				saveFilterValue = "false";
			}
        }

        UserPreferenceManager manager = sessionObj.getDHTMLPreferenceManager();
        Properties p = manager.getUserPreference(sessionObj.getUserName());

        p.setProperty("dhtml.save.sort.criteria", saveSortValue);
        p.setProperty("dhtml.save.filter.criteria", saveFilterValue);

		// Feature switches are updated before the save, so they hold the new values even when
		// saving throws.
		reportSetObj.setFeatureEnabled("feature_sort_critera", saveSortValue.equalsIgnoreCase("true"));
		reportSetObj.setFeatureEnabled("feature_filter_critera", saveFilterValue.equalsIgnoreCase("true"));

        try
        {
            manager.saveUserPreference(sessionObj.getUserName(), p);

			// The alert table is returned only after a successful save; a failure is logged and
			// rethrown instead.
			alert.put("alertItem", "|SaveSortFilterFinished|");
			alert.put("targeturi", "actionjsp/alert.jsp");
			return alert;
        }
        catch (Exception e)
        {
            if (JDLog.isError(2))
                JDLog.error(2, 2910003, e);

            throw new JDException(e);
        }
    }

	/**
     * Applies the skin and toolbar layout chosen in the options dialog to the report set and the
     * session, and saves them as the user's preferences. If the skin is unchanged, only the bars
     * and trees are redrawn; otherwise the page is reloaded through changelocation.jsp.
     */
    private Hashtable applySkinAndToolbars(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException {
        Hashtable actionResult = new Hashtable();
        try {
            String oldSkin = dhtmlRptSet.getSkinName();
            String skinName = (String)params.get("option_skin");
            // A non-empty requested skin always wins and is copied to both the report set and the
            // session.
            if(skinName != null && !skinName.equals("")) {
                dhtmlRptSet.setSkinName(skinName);
                session.setSkinName(skinName);
            } else {
                // With no skin requested, a report set that already has a skin is reset to
                // "standard". Only a report set with no skin takes the session's skin, and in that
                // case the session itself is left alone.
                String currentSkin = dhtmlRptSet.getSkinName();
                if(currentSkin != null && !currentSkin.equals("")) {
                    skinName = "standard";
                    dhtmlRptSet.setSkinName(skinName);
                    session.setSkinName(skinName);
                } else {
                    skinName = session.getSkinName();
                    dhtmlRptSet.setSkinName(skinName);
                }
            }

            // ToolBarNameSet, ToolBarItemSet and CurrentToolBarIndex travel together: the names
            // are split on '|', the item sets on ',' and then on '|', and the index is parsed as
            // an int.
            String toolBarSet = (String)params.get("ToolBarNameSet");
            String toolBarItemSet = (String)params.get("ToolBarItemSet");
            String toolBarIndex = (String)params.get("CurrentToolBarIndex");
            int iStart = 0;
            int iEnd = 0;
            int j = 0;
            if(toolBarSet != null && !toolBarSet.equals("")) {
                List toolBarNames = new ArrayList();
                // indexOf(124) searches for '|'. For example, "A||B|" first yields "A", "" and
                // "B". Empty pieces between separators are kept.
                for(iEnd = toolBarSet.indexOf(124, iStart); iEnd != -1; iEnd = toolBarSet.indexOf(124, iStart)) {
                    toolBarNames.add(toolBarSet.substring(iStart, iEnd));
                    iStart = iEnd + 1;
                }

                // A trailing piece is added only when it is non-empty, so "A|B|" gives [A, B],
                // while "A|B" still picks up "B" here.
                if (!toolBarSet.substring(iStart).equals(""))
                    toolBarNames.add(toolBarSet.substring(iStart));
                // The toolbar names are replaced only when ToolBarNameSet is non-empty. An empty
                // value keeps the previous names, but it is still written into the preferences
                // below.
                dhtmlRptSet.setToolbarsInfo(toolBarNames);
                session.setToolbarsInfo(toolBarNames);
            }

            iStart = 0;
            iEnd = 0;
            j = 0;
            // indexOf(44) splits on ','. Unlike the name set, ToolBarItemSet is read without a
            // null check, so it must be present. Any exception is rethrown as JDException.
            iEnd = toolBarItemSet.indexOf(44, iStart);
            List itemSets = new ArrayList();

            for(; iEnd != -1; iEnd = toolBarItemSet.indexOf(44, iStart)) {
                itemSets.add(toolBarItemSet.substring(iStart, iEnd));
                iStart = iEnd + 1;
            }

            if(!toolBarItemSet.substring(iStart).equals("")) {
                itemSets.add(toolBarItemSet.substring(iStart));
            }

            List list = new ArrayList();

            // Builds one Vector per comma-separated set. "x|y,z" becomes
            // [[{x,false,false},{y,false,false}], [{z,false,false}]].
            for(j = 0; j < itemSets.size(); ++j) {
                iStart = 0;
                iEnd = 0;
                String itemSetStr = (String)itemSets.get(j);
                iEnd = itemSetStr.indexOf(124, iStart);
                List itemsInSet = new ArrayList();

                for(; iEnd != -1; iEnd = itemSetStr.indexOf(124, iStart)) {
                    itemsInSet.add(itemSetStr.substring(iStart, iEnd));
                    iStart = iEnd + 1;
                }

                if(!itemSetStr.substring(iStart).equals("")) {
                    itemsInSet.add(itemSetStr.substring(iStart));
                }

                Vector vector = new Vector();

                for(int k = 0; k < itemsInSet.size(); ++k) {
                    String item = (String)itemsInSet.get(k);
                    // Each item becomes a three-element array: its name followed by two "false"
                    // flags.
                    String[] tbinfos = new String[]{item, "false", "false"};
                    vector.add(tbinfos);
                }

                list.add(vector);
            }

            dhtmlRptSet.setToolbarItems(list);
            session.setToolbarItems(list);
            // Preferences are saved under the session's user name, with the raw ToolBarNameSet and
            // ToolBarItemSet strings kept as received, so they can be parsed again the same way.
            UserPreferenceManager dhtmlPreMng = session.getDHTMLPreferenceManager();
            String loginName = session.getUserName();
            Properties prop = dhtmlPreMng.getUserPreference(loginName);
            prop.setProperty("dhtml.currentskin", skinName);
            prop.setProperty("dhtml.toolbar.info", toolBarSet);
            prop.setProperty("dhtml.toolbar.items", toolBarItemSet);
            dhtmlPreMng.saveUserPreference(loginName, prop);
            // This runs after the preferences are saved. If CurrentToolBarIndex is missing or not
            // numeric, parseInt throws NumberFormatException, which becomes a JDException while
            // the preference change is already stored.
            dhtmlRptSheet.currentToolBarId = Integer.parseInt(toolBarIndex);
            // oldSkin was read before any change. When it matches the final skin, a partial
            // refresh is enough.
            if(oldSkin != null && oldSkin.equals(skinName)) {
                actionResult.put("refreshDIVs", "|userinfobar||rptsetbar||mainmenu||mainmenu||commontoolbar||drillpathtree||toctree|");
                actionResult.put("targeturi", "actionjsp/refresh.jsp");
            } else {
                actionResult.put("targeturi", "actionjsp/changelocation.jsp");
            }
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910003, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Collects the report set, sheet, component name and group-tree index for the selected object
     * and submits them as command 43 through submitAction. Afterwards it refreshes the sheet's
     * page count from the design service communicator.
     */
    private Hashtable resetGoTo(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet, DesignService designService) throws JDException {
        Hashtable actionResult = new Hashtable();
        int cmd = 43;
        int status = 1;

        try {
            String reportSetId = dhtmlRptSet.getRptSetId();
            String reportName = dhtmlRptSheet.getRptId();
            String dsId = (String)params.get("dsid");
            String componentName = (String)params.get("com_inst_name");
            // The component starts as the one found by name and data-stream id. It may be replaced
            // below by the template of the enclosing section.
            JetRptObject comObj = (JetRptObject)DHTMLAssembler.getComponent(designService, dhtmlRptSheet, componentName, dsId);
            int groupTreeId = 0;
            if(dsId != null) {
                JRObjectResult dsRstObj = dhtmlRptSheet.getRstObj(dsId);

                // walk up to the enclosing section, giving up at a top-level body
                DSSection dsBodySection;
                // Climbs getParent() from the result object of dsid. The first DSSection found
                // stops the loop and stays in dsRstObj. A DSBody that is not a DSSubBody stops the
                // climb with no section, so no section outside a top-level body is ever used.
                for(dsBodySection = null; dsRstObj != null; dsRstObj = (JRObjectResult)dsRstObj.getParent()) {
                    if(dsRstObj instanceof DSSection) {
                        dsBodySection = (DSSection)dsRstObj;
                        break;
                    }

                    if(dsRstObj instanceof DSBody && !(dsRstObj instanceof DSSubBody)) {
                        dsRstObj = null;
                        break;
                    }
                }

                // Only when a section was found do the group-tree index and the component (now the
                // section's template) change. Otherwise groupTreeId stays 0.
                if(dsBodySection != null) {
                    groupTreeId = dsBodySection.getGroupTreeIDX();
                    comObj = (JetRptObject)dsRstObj.getTemplate();
                }
            }

            // With a dsid, the name comes from the crosstab-level component reached from comObj
            // through a "SectionObject" sub-object. If none is found it stays null. Without a
            // dsid, the com_inst_name parameter is used as given.
            String compName = null;
            if(dsId != null) {
                Object cmp = null;

                if(status != 0) {
                    cmp = RptToolkit.getCrosstabLevelComponentBySubObject(comObj, new String[]{"SectionObject"});
                }

                if(cmp != null) {
                    compName = ((JetRptObject)cmp).getInstName();
                }
            } else if(componentName != null) {
                compName = componentName;
            }

            // These entries are added to the caller's own params table, which submitAction then
            // receives. A null compName is stored as a null value in the Hashtable.
            params.put("rpt_set_id", reportSetId);
            params.put("rpt_name", reportName);
            params.put("comp_name", compName);
            params.put("group_tree_index", String.valueOf(groupTreeId));
            // engine_keyword is set only when dsid maps to a sub-report key. Otherwise no such
            // entry is added.
            String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, dsId);
            if(subReportKey != null) {
                params.put("engine_keyword", subReportKey);
            }

            JDLog.indent("send to DesignService");
            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930212, "" + reportSetId);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930213, "" + reportName);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930214, "" + compName);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930215, "" + String.valueOf(groupTreeId));
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930216, "" + subReportKey);
            }

            JDLog.deIndent("send to DesignService");
            // An optional resumeAction parameter is passed through unchanged, along with the
            // session id and command 43.
            this.submitAction(session.getSessionId(), reportSetId, reportName, cmd, params, actionResult, (String)params.get("resumeAction"));
            actionResult.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            actionResult.put("targeturi", "actionjsp/refresh.jsp");
            // The communicator is looked up by the sheet's own report set id and report id, and
            // its physical total page count is copied onto the sheet.
            dhtmlRptSheet.setTotalPageNum(designService.getCommunicator(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId()).getPhysicalTotalPageNum());
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910286, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Reruns queries. Without a dsid the whole report set is refreshed. With a dsid, only the data
     * set behind that object's template is refreshed, within its sub-report key.
     */
    private Hashtable refreshDataSet(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet, DesignService designService) throws JDException {
        Hashtable actionResult = new Hashtable();

        try {
            String temp = (String)params.get("dsid");
            String reportSetId = dhtmlRptSet.getRptSetId();
            String reportName = dhtmlRptSheet.getRptId();
            JDLog.indent("send to DesignService");
            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930217, "" + reportSetId);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930218, "" + reportName);
            }

            // A request with no dsid neither touches the refresh-all flag nor looks up a data set.
            if(temp == null) {
                designService.refresh(reportSetId);
            } else {
                // Here the sub-report key is resolved from the result object itself, not from the
                // dsid string as resetGoTo does.
                JRObjectResult dsRstObj = dhtmlRptSheet.getRstObj(temp);
                String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, dsRstObj);
                DataSet dataSet = ReportTools.getDataSet((JetRptObject)dsRstObj.getTemplate());
                String[] dataSetsName = null;
                if(JDLog.isTrace(5)) {
                    JDLog.trace(5, 34930219, "" + subReportKey);
                }

                // If the template has no data set, or the data set has no name, nothing is
                // refreshed, yet the refresh-all flag below is still set.
                if(dataSet != null) {
                    String dataSetName = dataSet.getName();
                    if(dataSetName != null) {
                        if(JDLog.isTrace(5)) {
                            JDLog.trace(5, 34930220, "" + dataSetName);
                        }

                        designService.refresh(reportSetId, reportName, dataSetName, subReportKey);
                    } else if(JDLog.isTrace(2)) {
                        JDLog.trace(2, "dataSetsName is null");
                    }
                }

                // Marks the report set for a full refresh whenever a dsid was given, whether or
                // not a data set was actually refreshed.
                dhtmlRptSet.setRefreshAll(true);
            }

            JDLog.deIndent("send to DesignService");
            actionResult.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar|");
            actionResult.put("targeturi", "actionjsp/refresh.jsp");
            // In pipeline mode the finish-pipeline flag is updated after the refresh.
            if(dhtmlRptSheet.isPipeLineMode()) {
                this.updateFinishPipeline(session, dhtmlRptSet, dhtmlRptSheet);
            }
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910294, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Steps the report set back one design action, then replays drill-path undos so the sheet
     * matches the state the service returned. When nothing can be undone, it returns an empty
     * table with no targeturi.
     */
    private Hashtable undo(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet, DesignService designService) throws JDException {
        long start = 0L;
        long end = 0L;
        Hashtable actionResult = new Hashtable();

        try {
            String reportSetId = dhtmlRptSet.getRptSetId();
            if(!this.designService.canUndo(reportSetId)) {
                return actionResult;
            }

            JDLog.indent("send to DesignService");
            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930217, "" + reportSetId);
            }

            JDLog.deIndent("send to DesignService");
            start = System.currentTimeMillis();
            ReportRst rst = designService.undo(reportSetId);
            end = System.currentTimeMillis();
            if(JDLog.isTrace(4)) {
                JDLog.trace(4, 34920012, "" + (end - start));
            }

            String reportName = rst.getRptSheetName();
            // Clears the selection first. After the loops, the selection holds the last drill path
            // handled, or stays cleared if the map is null or empty.
            dhtmlRptSheet.setSelectedComp((String)null, (String)null);
            // The returned map links each data container name to the drill path names to undo.
            // Each undo on the sheet needs that path's drill info from the design service.
            Map map = rst.getDataContainerNamesForDrillPath();
            if(map != null) {
                String undoDrillName = null;
                String compName = null;
                Iterator dataContainerNames = map.keySet().iterator();

                while(dataContainerNames.hasNext()) {
                    String temp = (String)dataContainerNames.next();
                    String[] drillPathNames = (String[])((String[])map.get(temp));

                    try {
                        // The drill path info is looked up with the report sheet name taken from
                        // the undo result, not from the current sheet.
                        for(int i = 0; i < drillPathNames.length; ++i) {
                            undoDrillName = drillPathNames[i];
                            dhtmlRptSheet.undoDrillPath(undoDrillName, designService.getDrillPathInfo(reportSetId, reportName, temp, undoDrillName));
                            dhtmlRptSheet.setSelectedComp(temp, undoDrillName);
                        }
                    } catch (JRScheduleException e) {
                        if(JDLog.isError(2)) {
                            JDLog.error(2, 2910053, e);
                        }

                        throw new JDException(e);
                    }
                }
            }

            actionResult.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree||dsotree||drillfilter|");
            actionResult.put("targeturi", "actionjsp/refresh.jsp");
            if(dhtmlRptSheet.isPipeLineMode()) {
                this.updateFinishPipeline(session, dhtmlRptSet, dhtmlRptSheet);
            }

            this.resetDetailCursor(session, dhtmlRptSheet);
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910295, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Mirror of undo: it re-applies one design action and replays the drill paths on the sheet.
     * Unlike undo, each redo needs only the path name. It returns an empty table when nothing can
     * be redone.
     */
    private Hashtable redo(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet, DesignService designService) throws JDException {
        long start = 0L;
        long end = 0L;
        Hashtable actionResult = new Hashtable();

        try {
            String reportSetId = dhtmlRptSet.getRptSetId();
            if(!designService.canRedo(reportSetId)) {
                return actionResult;
            }

            JDLog.indent("send to DesignService");
            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if(JDLog.isTrace(5)) {
                JDLog.trace(5, 34930217, "" + reportSetId);
            }

            JDLog.deIndent("send to DesignService");
            start = System.currentTimeMillis();
            ReportRst redoDrillPath = designService.redo(reportSetId);
            end = System.currentTimeMillis();
            if(JDLog.isTrace(4)) {
                JDLog.trace(4, 34920013, "" + (end - start));
            }

            // The selection is cleared, then set to each container and path in turn, so the last
            // entry in the map's iteration order is what ends up selected.
            dhtmlRptSheet.setSelectedComp((String)null, (String)null);
            Map redoDrillName = redoDrillPath.getDataContainerNamesForDrillPath();
            if(redoDrillName != null) {
                String dataContainerNames = null;
                String[] lastDrillPathNames = null;
                Iterator compName = redoDrillName.keySet().iterator();

                while(compName.hasNext()) {
                    String temp = (String)compName.next();
                    String[] drillPathNames = (String[])((String[])redoDrillName.get(temp));

                    // Paths are redone in array order for each container.
                    for(int i = 0; i < drillPathNames.length; ++i) {
                        dhtmlRptSheet.redoDrillPath(drillPathNames[i]);
                        dhtmlRptSheet.setSelectedComp(temp, drillPathNames[i]);
                    }
                }
            }

            actionResult.put("refreshDIVs", "|report||mainmenu||linkpath||mainmenu||commontoolbar||toctree||dsotree||drillfilter|");
            actionResult.put("targeturi", "actionjsp/refresh.jsp");
            if(dhtmlRptSheet.isPipeLineMode()) {
                this.updateFinishPipeline(session, dhtmlRptSet, dhtmlRptSheet);
            }

            this.resetDetailCursor(session, dhtmlRptSheet);
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910296, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Asks the client to redraw the report, menus and common toolbar without calling the design
     * service.
     */
    private Hashtable refreshReportView(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet, DesignService designService) throws JDException {
        Hashtable actionResult = new Hashtable();

        try {
            String reportSetId = dhtmlRptSet.getRptSetId();
            String reportName = dhtmlRptSet.getReportSetName();
            if(reportName == null) {
            }

            actionResult.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar|");
            actionResult.put("targeturi", "actionjsp/refresh.jsp");
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910297, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Hands the work to DHTMLSaveResult and replaces the local table with its returned table
     * before tagging it as "saveresult".
     */
    private Hashtable saveResultAction(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet, DesignService designService) throws JDException {
        Hashtable actionResult = new Hashtable();
        DHTMLSaveResult dhtmlSaveFile = new DHTMLSaveResult();
        dhtmlSaveFile.setDRptSet(dhtmlRptSet);

        try {
            // saveResult receives the report set both through setDRptSet and as an argument.
            actionResult = dhtmlSaveFile.saveResult(params, session, dhtmlRptSet, dhtmlRptSheet, designService);
            actionResult.put("save_result_type", "saveresult");
            if(dhtmlRptSheet.isPipeLineMode()) {
                this.updateFinishPipeline(session, dhtmlRptSet, dhtmlRptSheet);
            }
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910037, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Saves every report set reachable from the sheets of this report set. That covers each
     * sheet's head and its whole detail() chain, so linked and detail reports are saved along with
     * the main one. The dhtmlRptSheet argument is not used; the variable is reused for walking the
     * sheets.
     */
    private Hashtable save(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException {
        long start = 0L;
        long end = 0L;
        Hashtable actionResult = new Hashtable();
        boolean isSaveAll = false;
        boolean isSaveResult = false;
        String isSaveSort = (String)params.get("is_save_sort");
        String isSaveFilter = (String)params.get("is_save_filter");
        String saveNoClose = (String)params.get("save_no_close");
        // Only the exact string "true" counts. A missing or different save_no_close gives
        // save_and_close.
        boolean isNoClose = saveNoClose != null && saveNoClose.equals("true") ? true : false;
        boolean showMsg = "true".equals(params.get("show_save_message"));
        boolean saveSubReport = "true".equals(params.get("save_subreports")) ? true : false;
        boolean isUseSort;
        boolean isUseFilter;
        // When the popup-criteria feature is off, saving sort and filter follows the session's
        // feature switches. When it is on, the is_save_sort and is_save_filter parameters decide,
        // and a missing value means false.
        if(!session.isFeatureEnabled("feature_popup_critera")) {
            isUseSort = session.isFeatureEnabled("feature_sort_critera");
            isUseFilter = session.isFeatureEnabled("feature_filter_critera");
        } else {
            if(isSaveSort == null) {
                isSaveSort = "false";
            }

            if(isSaveFilter == null) {
                isSaveFilter = "false";
            }

            if(isSaveSort.equals("true")) {
                isUseSort = true;
            } else {
                isUseSort = false;
            }

            if(isSaveFilter.equals("true")) {
                isUseFilter = true;
            } else {
                isUseFilter = false;
            }
        }

        if(JDLog.isAd()) {
            JDLog.indent("value use for save");
            JDLog.print("is_save_sort=" + isUseSort);
            JDLog.print("is_save_filter=" + isUseFilter);
            JDLog.deIndent("value use for save");
        }

        // prepareSave runs only when show_save_message is not "true".
        if(!showMsg) {
            this.saveShowMessagePreference(showMsg, session, dhtmlRptSet);
        }
        DHTMLRptSheet dhtmlFather = null;
        // The loop walks from each sheet's head, or the sheet itself if head() is null, down
        // through detail(). The TreeSet drops duplicate report set ids and keeps them in sorted
        // order.
        dhtmlRptSheet = null;
        String reportSheetName = null;
        Set reportSetIds = new TreeSet();
        Hashtable dhtmlRptSheetes = dhtmlRptSet.getDhtmlRptSheets();
        Enumeration dhtmlRptSheetesEnumer = dhtmlRptSheetes.keys();

        String rptSetIdCur;
        while(dhtmlRptSheetesEnumer.hasMoreElements()) {
            rptSetIdCur = (String)dhtmlRptSheetesEnumer.nextElement();
            DHTMLRptSheet currentSheet = (DHTMLRptSheet)dhtmlRptSheetes.get(rptSetIdCur);

            dhtmlRptSheet = currentSheet.head();
            if(dhtmlRptSheet == null) {
                dhtmlRptSheet = currentSheet;
            }

            reportSetIds.add(dhtmlRptSheet.getRptSetId());

            // Follows the detail() chain until it ends, adding every report set id it meets.
            for(dhtmlFather = dhtmlRptSheet.detail(); dhtmlFather != null; dhtmlFather = dhtmlFather.detail()) {
                reportSetIds.add(dhtmlFather.getRptSetId());
            }
        }

        dhtmlFather = null;

        try {
            DHTMLService dhtmlService = DHTMLService.getInstance();
            String sessionId = session.getSessionId();
            // userName holds the session's user name. It is used only to resolve a real path
            // when the head report set has no full path.
            String userName = session.getUserName();
            // dhtmlRptSheet now holds the head reached last in the Hashtable's key enumeration,
            // and that head's report set supplies the folder for linked and detail reports.
            DHTMLRptSet headRptSet = dhtmlService.getDHTMLRptSet(sessionId, dhtmlRptSheet.getRptSetId());
            String reportSetNameFor = headRptSet.getReportSetName();
            String oldRptSetSource = headRptSet.getRptSetFullPath();
            if(oldRptSetSource == null) {
                oldRptSetSource = ResourceKit.getReportRealPath(userName, reportSetNameFor, -1);
            }

            // Keeps only the folder part of the head report set's source, to which each linked or
            // detail report's own file name is appended.
            String oldRptSetpath = FileUtil.getFilePath(oldRptSetSource);
            reportSetNameFor = null;
            String fakePath = null;
            Iterator iterator = reportSetIds.iterator();

            while(iterator != null && iterator.hasNext()) {
                rptSetIdCur = (String)iterator.next();
                DHTMLRptSet dhtmlRptSetCur = dhtmlService.getDHTMLRptSet(sessionId, rptSetIdCur);
                fakePath = null;
                reportSetNameFor = dhtmlRptSetCur.getReportSetName();
                // Takes the text after the last '/'. For "a/b/sub.cls" that is "sub.cls", and a
                // name with no '/' is used whole because lastIndexOf returns -1.
                String dsModuleName = reportSetNameFor.substring(reportSetNameFor.lastIndexOf("/") + 1, reportSetNameFor.length());
                String sourcePath = null;
                start = System.currentTimeMillis();
                // Linked or detail reports are saved beside the head report. Any other report set
                // resolves its own path from the user name, rptName and rptVersion.
                if(dhtmlRptSetCur.isLinkRpt() || dhtmlRptSetCur.isDetailRpt()) {
                    sourcePath = oldRptSetpath + dsModuleName;
                }

                if(!dhtmlRptSetCur.isLinkRpt() && !dhtmlRptSetCur.isDetailRpt()) {
                    sourcePath = ResourceKit.getReportRealPath(session.getUserName(), dhtmlRptSetCur.rptName, dhtmlRptSetCur.rptVersion);
                }

                // Saves each report set to its resolved path with the sort and filter choices
                // worked out above.
                this.designService.saveAs(rptSetIdCur, isUseFilter, isUseSort, sourcePath);
                if(JDLog.isTrace(6)) {
                    end = System.currentTimeMillis();
                    StringBuffer sb = new StringBuffer();
                    sb.append("[DHTML--TIMEELAPSE--ds.saveAs()]").append(" RptSetID=").append(rptSetIdCur).append(",cost=").append(end - start).append("ms").append(",resource=").append(oldRptSetpath + dsModuleName);
                    JDLog.trace(6, sb.toString());
                }
                // After each save, the history file for that path is updated and the report set is
                // marked as saved.
                JRTUtil.updateHistFile(sourcePath);
                dhtmlRptSetCur.setSaved(true);
            }

            // save_no_close="true" reports the save as "saveas"; any other value reports
            // "save_and_close". Both go to saveresult.jsp.
            if(isNoClose) {
                actionResult.put("save_result_type", "saveas");
            } else {
                actionResult.put("save_result_type", "save_and_close");
            }

            actionResult.put("targeturi", "actionjsp/saveresult.jsp");
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 2910046, e);
            }

            throw new JDException(e);
        }

        return actionResult;
    }

	/**
     * Saves current report as a new name.
     * It also has options to allow current filters/orders to be saved.
     *
     * @param parameters  the parameters from client
     * @return the properties of the page that shows the save result
     * @throws JDException if the report cannot be saved
     */
    private Hashtable onSaveAs(Hashtable parameters, DHTMLSession dhtmlSession,
                               DHTMLRptSet dhtmlRptSet, DHTMLRptSheet sheet) throws JDException {
        // Start time, used only for the elapsed-time trace at the end of a successful save.
        long t1 = System.currentTimeMillis();
        Properties result = new Properties();
        String userName = dhtmlSession.getUserName();
        // A missing or blank overwrite flag becomes "false" and is passed to deployReport as
        // check_overwrite.
        String overwriteFlag = (String) parameters.get("overwritereport");
        if (overwriteFlag == null || overwriteFlag.trim().length() == 0) {
            overwriteFlag = "false";
        }
        // select_directory_name must be present: a null here throws before the try block and is
        // not wrapped. The trailing slash makes the join work, e.g. "/a" and "r.cls" give
        // "/a/r.cls".
        String directory = (String) parameters.get("select_directory_name");
        if(!directory.endsWith("/")) {
            directory += "/";
        }
        String reportName = (String) parameters.get("report_name");
        String newReportPath = directory + reportName;
        String desc = (String) parameters.get("description_name");
        desc = DHTMLUtil.decode(desc);
        String catalogPath = (String) parameters.get("catalog_name");
        // A new report has no previous location, so deployReport gets null as the old path.
        String oldReportPath = dhtmlRptSet.isNewReport() ? null : dhtmlRptSet.rptName;
        int rptVersion = dhtmlRptSet.rptVersion;

        String linkCatalog = (String) parameters.get("linkCatalog");
        // Link-catalog mode needs both the session setting and, when given, a linkCatalog value
        // Boolean.valueOf reads as true. For example, session true with "false" gives false, and
        // session true with no parameter stays true.
        boolean linkCatalogMode = dhtmlSession.enableLinkCatalogMode();
        if (linkCatalog != null) {
            linkCatalogMode &= Boolean.valueOf(linkCatalog);
        }

        String checkSaveSort = (String) parameters.get("check_savesort");
        String checkSaveFilter = (String) parameters.get("check_savefilter");
        // Options bundle for deployReport. It is cleared in the finally block on every exit,
        // including the early alert return and a rethrow.
        Map properties = new HashMap();
        String rptSetID = dhtmlRptSet.getRptSetId();
        properties.put("DesignService", designService);
        properties.put("rptset_id", rptSetID);
        properties.put("check_savefilter", checkSaveFilter);
        properties.put("check_savesort", checkSaveSort);
        properties.put("check_overwrite", overwriteFlag);
        String reportRealPath;
        try {
            ResourceKit.deployReport(userName, newReportPath, desc, oldReportPath,
                                     rptVersion, catalogPath, -1, linkCatalogMode, properties);
            // The real path is resolved after deployment so that it refers to the report just
            // written.
            reportRealPath = ResourceKit.getReportRealPath(userName, newReportPath, -1);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
            // A missing privilege is not an error for the caller: it returns the alert page with
            // its message key. Every other failure is wrapped in JDException.
            if (e instanceof NoPrivilegeException) {
                result.put("alertItem", "|save_real_path_folder_Error|");
                result.put("targeturi", "actionjsp/alert.jsp");
                return result;
            } else {
                throw new JDException(e);
            }
        } finally {
            properties.clear();
        }

        String saveNoClose = (String) parameters.get("save_no_close");
        String isClose = (String) parameters.get("is_close");
        // Result type: "saveas_and_close" only for a new report whose is_close is "true". When
        // save_no_close is present it overrides this: "true" gives "saveas" and any other value
        // gives "saveas_and_close". For example, an existing report with is_close "true" and no
        // save_no_close gives "saveas".
        result.setProperty("targeturi", "actionjsp/saveresult.jsp");
        if (dhtmlRptSet.isNewReport() && "true".equals(isClose)) {
            result.setProperty("save_result_type", "saveas_and_close");
        } else {
            result.setProperty("save_result_type", "saveas");
        }
        if (saveNoClose != null) {
            if (saveNoClose.equals("true")) {
                result.setProperty("save_result_type", "saveas");
            } else {
                result.setProperty("save_result_type", "saveas_and_close");
            }
        }

        String rtCatalogName;
        // In link mode the report set keeps its current catalog name. Otherwise the catalog's file
        // name is placed in the target directory.
        if (linkCatalogMode) {
            rtCatalogName = dhtmlRptSet.getCatalogName();
        } else {
            rtCatalogName = directory + FileUtil.getFileName(catalogPath);
        }
        // Repoints the open report set at the saved copy so later actions work on it, and clears
        // the first-open flag.
        dhtmlRptSet.setPathAfterSaveAs(reportRealPath, rtCatalogName, newReportPath);
        dhtmlRptSet.setIsFirstOpen(false);
        if (JDLog.isTrace(4)) {
            long t2 = System.currentTimeMillis();
            StringBuffer traceL = new StringBuffer();
            traceL.append("[DHTML--TIMEELAPSE--saveAs()]");
            traceL.append(" RptSetID=").append(rptSetID).append(",cost=").append(t2 - t1).append("ms").
                    append(",parameters=").append(parameters);
            JDLog.trace(4, traceL.toString());
        }
        return result;
    }

	/**
     * Saves the current report into a directory. When the selected node is dynamic and has a real
     * path, the file goes there. Otherwise it goes under the user's archive path and is registered
     * as a resource, with the catalog copied when needed. Any failure is logged and rethrown as
     * JDException.
     */
    private Hashtable saveAsDataSet(Hashtable parameters, DHTMLSession dhtmlSession,
                                    DHTMLRptSet dhtmlRptSet, DHTMLRptSheet sheet) throws JDException {
        long t1 = 0;
        long t2 = 0;
        Hashtable result = new Hashtable();
        String file = null;
        /*is real path or not*/
        boolean realPath = true;
        /*source dir*/
        String sDir = null;
        /*post fix*/
        String pfix = null;
        /*overwrite*/
        String ow = null;
        // Only reportSuffix, catalogSuffix and clxSuffix are read below. reportSuffix is a split
        // point for the file name, catalogSuffix is the default postfix, and clxSuffix marks
        // report names for which the catalog is not copied.
        String reportSuffix = ".cls.xml";
        String catalogSuffix = ".cls";
        String clxSuffix = ".clx";
        String xmlSuffix = ".rpt";
        // Everything runs in one try block so that any failure, including the containment check,
        // is logged and wrapped in JDException.
        try {
            /*report name*/
            String reportName = (String) parameters.get("report_name");
            /*new directory*/
            String directory = (String) parameters.get("folder_name");
            /*select directory name*/
            String selectDirectoryName = (String) parameters.get("select_directory_name");
            /*catalog*/
            String catalog = (String) parameters.get("catalog_name");
            /*des*/
            String description = DHTMLUtil.decode((String) parameters.get("description_name"));
            /*sort*/
            String sort = (String) parameters.get("check_savesort");
            /*filter*/
            String filter = (String) parameters.get("check_savefilter");
            String saveNoClose = (String) parameters.get("save_no_close");
            String closeString = (String) parameters.get("is_close");
            /*catalog real path*/
            String cRealPath = (String) parameters.get("catalogrealpath");
            String catalogName = (String) parameters.get("catalogonlyname");
            // An empty source directory keeps the later sDir.equals comparison from failing on
            // null.
            sDir = (String) parameters.get("sourcedir");
            if (sDir == null) {
                sDir = "";
            }
            // A missing or empty postfix defaults to the catalog suffix.
            pfix = (String) parameters.get("postfix");
            if (null == pfix || pfix.equals("")) {
                pfix = catalogSuffix;
            }
            ow = (String) parameters.get("overwritereport");
            if (ow == null || ow.equals("")) {
                String overwriteDefault = "false";
            }
            String sMessage = (String) parameters.get("show_save_message");
            String linkCatalog = (String) parameters.get("linkCatalog");
            // Unlike onSaveAs, link mode here comes only from the parameter: Boolean.valueOf(null)
            // gives false.
            boolean linkCatalogMode = Boolean.valueOf(linkCatalog);
            // The show-save-message setting is only pushed when the request does not ask for the
            // message, that is, when the value is not exactly "true".
            boolean show = "true".equals(sMessage);
            if (!show) {
                saveShowMessagePreference(show, dhtmlSession, dhtmlRptSet);
            }
            boolean isNew = dhtmlRptSet.isNewReport();
            boolean yesSort = "true".equals(sort);
            boolean yesFilter = "true".equals(filter);
            boolean yesSaveSubReports = "true".equals(parameters.get("save_subreports"));
            // Diagnostic dump of every value the save will use, printed between matching indent
            // and deIndent markers.
            if (JDLog.isAd()) {
                JDLog.indent("value use for saveas");
                JDLog.print("report_name=" + reportName);
                JDLog.print("folder_name=" + directory);
                JDLog.print("select_directory_name=" + selectDirectoryName);
                JDLog.print("catalog_name=" + catalog);
                JDLog.print("description_name=" + description);
                JDLog.print("linkCatalog=" + linkCatalogMode);
                JDLog.print("check_savesort=" + sort);
                JDLog.print("check_savefilter=" + filter);
                JDLog.print("isNew=" + isNew);
                JDLog.print("save_no_close_string=" + saveNoClose);
                JDLog.print("is_close_string=" + closeString);
                JDLog.print("catalog_real_path=" + cRealPath);
                JDLog.print("catalog_only_name=" + catalogName);
                JDLog.print("source_dir=" + sDir);
                JDLog.print("postfix=" + pfix);
                JDLog.deIndent("value use for saveas");
            }
            /*get dir*/
            HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
            String destArchived = null;
            String tempDir = null;
            // Resolves the node's real directory and the user's archive path. Any exception leaves
            // tempDir null, which sends the save down the archive branch.
            try {
                ExResourceManager resourceManager = (ExResourceManager) httpRptServer.getResourceManager();
                tempDir = resourceManager.getRealPathOfNode(dhtmlSession.getUserName(), selectDirectoryName);
                destArchived = resourceManager.getArchivePath(dhtmlSession.getUserName());
            } catch (Exception ex) {
                //It maybe the dest is not the real path ,don't has real path.
                tempDir = null;
            }

            // A blank catalog_name falls back to catalogonlyname.
            if (catalog == null || catalog.trim().length() == 0) {
                catalog = catalogName;
            }
            boolean isDynamicNode = httpRptServer.getResourceManager().getPathInfo(dhtmlSession.getUserName(),
                    selectDirectoryName).isDynamic();
            // The real-directory branch needs a non-blank tempDir and a dynamic node. The file
            // keeps the report name as given.
            if (tempDir != null && ( (tempDir == null || !tempDir.trim().equals("")))
                && isDynamicNode) {
                file = reportName;
            } else {
                // Archive branch: the file is written under destArchived and registered afterwards
                // through DHTMLUtil.addResource.
                realPath = false;
                int index = reportName.lastIndexOf(".");
                if (index != -1) {
                    int n = reportName.indexOf(reportSuffix);
                    if (n > 0) {
                        index = n;
                    }
                    String s1 = reportName.substring(0, index);
                    String s2 = reportName.substring(index);
                    file = s1 + s2;
                } else {
                    file = reportName;
                }
            }
            // Builds the target path under the base that matches the chosen branch. The same base
            // is then used for the containment check.
            String rptFullPath = destArchived + File.separator + file;
            if (realPath) {
                rptFullPath = tempDir + File.separator + file;
            }
            // Rejects names that resolve outside the base directory, e.g. "../x.cls". The bare
            // JDException is caught below and wrapped again.
            if (!isPathInsideFolder(realPath ? tempDir : destArchived, rptFullPath)) {
                throw new JDException();
            }
            // Level-5 trace of the report set id, the sort and filter flags and the target path,
            // printed between indent markers.
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930224, "" + yesSort);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930225, "" + yesFilter);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930226, "" + rptFullPath);
            }
            JDLog.deIndent("send to DesignService");
            // Timing covers the subreport copying and the DesignService save.
            t1 = System.currentTimeMillis();

            String[] subKeys = DHTMLService.getInstance().getSubReportKeys(sheet.getRptSetId(), sheet.getRptId());
            String subReportFullName = null;
            String subReportPath = null;
            String subReportName = null;

            // Copying only happens when more than one subreport key is returned. Each subreport
            // file is then placed in the target's directory.
            if (subKeys.length > 1) { //Save subreports.
            	// The target directory is everything before the last separator of the full path.
            	String reportPath = rptFullPath.substring(0, rptFullPath.lastIndexOf(File.separator));
                String rptName = rptFullPath.substring(rptFullPath.lastIndexOf(File.separator)+1, rptFullPath.length());
            	
                for (int i = 0; i < subKeys.length; i++) {
                	String subReportKey = null;
                    if (subKeys[i] != null) 
                    	subReportKey = subKeys[i];
                    if (subReportKey != null) {
                        // Resolves each non-null key to its subreport's file and copies it into
                        // the target directory under the same file name. For example,
                        // "/src/sub1.cls" is copied to reportPath plus separator plus "sub1.cls".
                        subReportFullName = designService.getReport(sheet.getRptSetId(), sheet.getRptId(),
                                subReportKey).getReportset().getFullFileName();
                        subReportPath = subReportFullName.substring(0, subReportFullName.lastIndexOf(File.separator));
                        subReportName = subReportFullName.substring(subReportFullName.lastIndexOf(File.separator) + 1, subReportFullName.length());
                        DHTMLUtil.copyFile(subReportFullName, reportPath + File.separator + subReportName);
                    }
                }
            } 
            // The argument order is filter first, then sort.
            designService.saveAs(sheet.getRptSetId(), yesFilter, yesSort, rptFullPath);
            t2 = System.currentTimeMillis();
            if (JDLog.isTrace(4)) {
                JDLog.trace(4, 34920015, "" + (t2 - t1));
            }
            
            // Only archive saves are registered as resources. They use byte type 0 and record the
            // description and both link-mode flags.
            if (!realPath) {
            	DHTMLUtil.addResource(dhtmlSession.getUserName(), selectDirectoryName, (byte) 0, catalog, reportName,
            			rptFullPath, dhtmlSession.enableLinkCatalogMode(), linkCatalogMode, description);
            	// Takes the part of catalog after the last occurrence of character code 47. When
            	// there is none, lastIndexOf returns -1, the substring starts at 0, and the whole
            	// string is kept.
            	String catalogEngName = catalog.substring(catalog.lastIndexOf(47) + 1,
                        catalog.length());
            	
                String subCataName = catalogName;
                
                //copy .cls
                boolean addCatalogResource = dhtmlSession.enableLinkCatalogMode() && (!dhtmlSession.enableLinkCatalogMode() || linkCatalogMode);
                // The copy also needs a target directory that differs from the source directory
                // and a non-blank catalog real path. A missing catalogrealpath fails here and is
                // wrapped.
                if (!addCatalogResource &&
                    !sDir.equals(selectDirectoryName) &&
                    !cRealPath.trim().equals("")) { //copy catalog
                    // Skips names ending in the four-character ".clx" suffix. For example, "a.clx"
                    // has length 5 and lastIndexOf 1, which equals 5 - 4.
                    if (catalog != null && !catalog.equals("") &&
                        reportName.lastIndexOf(clxSuffix) !=
                        (reportName.length() - 4)) {
                        
                            // Registers the catalog under the selected directory as
                            // selectDirectoryName/catalogEngName with byte type 2, pointing at its
                            // real path, with link mode off.
                            DHTMLUtil.addResource(dhtmlSession.getUserName(), selectDirectoryName,
                                                 (byte) 2,
                            		selectDirectoryName + "/" + catalogEngName, catalogEngName,
                            cRealPath, false, false, "");
                    }
                }
            }
            // Same result-type rules as onSaveAs: new report plus is_close "true" gives close, and
            // save_no_close overrides when present.
            result.put("targeturi", "actionjsp/saveresult.jsp");
            if (isNew && "true".equals(closeString)) {
                result.put("save_result_type", "saveas_and_close");
            } else {
                result.put("save_result_type", "saveas");
            }
            if (saveNoClose != null) {
                if (saveNoClose.equals("true")) {
                    result.put("save_result_type", "saveas");
                } else {
                    result.put("save_result_type", "saveas_and_close");
                }
            }
            // Default runtime catalog is the catalog's last segment under the selected directory.
            // Link mode keeps the report set's current catalog instead.
            String rtCatalogName = selectDirectoryName + "/" + catalog.substring(catalog.lastIndexOf("/") + 1, catalog.length());
            if (linkCatalogMode) {
                rtCatalogName = dhtmlRptSet.getCatalogName();
            }
            // The report set gets the physical path plus the logical path
            // selectDirectoryName/reportName.
            dhtmlRptSet.setPathAfterSaveAs(rptFullPath, rtCatalogName, selectDirectoryName + "/" + reportName);
            dhtmlRptSet.setIsFirstOpen(false);
            return result;
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910045, ex);
            }
            throw new JDException(ex);
        }
    }

	/**
     * Canonical paths resolve "..", "." and symbolic links before the prefix test. The separator
     * appended to base keeps a sibling such as "/data/arch2/r" from matching the base
     * "/data/arch". IOException from canonicalisation propagates to the caller.
     */
    private static boolean isPathInsideFolder(String baseDir, String path) throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

	private Hashtable refreshToolBar(Hashtable parameters, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet,
                                DHTMLRptSheet sheet) throws JDException {
        Hashtable result = new Hashtable();
        try {
            String toolbarId = (String) parameters.get("CurrentToolBarId");
            // Only the exact value "true" marks the toolbar as checked. A missing "checked"
            // parameter throws and is rethrown as JDException.
            boolean checked = ((String) parameters.get("checked")).equals("true");
            sheet.setUsedToolbar(toolbarId, checked);
            return result;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910026, e);
            }
            throw new JDException(e);
        }
    }

	/**
     * Sorts by a clicked result object. It finds the template's enclosing segment (group panel,
     * new table or section) and the column expression to sort on. It returns false when no
     * expression can be found, and true once a sort call was made.
     */
    private boolean sortByResultObject(Hashtable parameters, DHTMLRptSheet sheet,
                                       String dsId, String order) throws ConditionException, JDException {
        String sessionId = sheet.getSessionId();
        String rptSetId = sheet.getRptSetId();
        String rptName = sheet.getRptId();
        String keyWord = (String) parameters.get("engine_keyword");
        String realSortExpression = null;
        // The template of the result object is the starting point of the climb up the report tree.
        JRObjectResult jroRST = sheet.getRstObj(dsId);
        JetRptObject rptObject = (JetRptObject) jroRST.getTemplate();
        JetRptObject segObj = rptObject;
        /* there are one group at most which can do implicit operate. */
        boolean canImplicit = true;
        String[] expressions = null;
        // A given order is passed on as a one-element array, and a missing one as null.
        if (order != null) {
            expressions = new String[] {
                              order
            };
        }
        // A crosstab header sorts directly by its column name, with no climb.
        if (rptObject instanceof JetRptCTHdDBField) {
            String cthdString = ( (JetRptCTHdDBField) rptObject).getColumnName(jroRST);
            sortByCrosstabHeader(parameters, (JetRptCTHdDBField) rptObject, new String[] {
                           cthdString}, expressions);
            return true;
        }
        /* Find out the segment object.
           It can be a GroupPanel, NewTable or section object */
        while (! (segObj instanceof JetRptReport)) {
            // A detail level supplies the mapped name of a DB field. It also disables implicit
            // grouping, so any group panel above it is passed over and the climb continues.
            if (segObj instanceof JetRptTableDetail ||
                segObj instanceof JetRptDetailPanel) {
                /* it can't have any implicit operate. */
                if (rptObject instanceof JetRptDBField) {
                    realSortExpression = DisplayNames.getMappingName(sessionId,
                        rptSetId, rptName, (DSDBField) jroRST, null);
                }
                canImplicit = false;
            } else if (canImplicit && (segObj instanceof JetRptGroupPanel)) {
                // Inside a group panel, the expression comes from the field itself: a system
                // field's column name, a DB field's mapped name, or a text field's BindColumn. A
                // text field with no binding makes the sort impossible.
                if (rptObject instanceof JetRptSystemField) {
                    realSortExpression = ( (JetRptSystemField) rptObject).getColumnName(jroRST);
                } else if (rptObject instanceof JetRptDBField) {
                    realSortExpression = DisplayNames.getMappingName(sessionId,
                        rptSetId, rptName, (DSDBField) jroRST, null);
                }
                else if (rptObject instanceof JetRptTextField) {
                    realSortExpression = (String) ((JetRptTextField)rptObject).
                        getPropertyByName("BindColumn").getObject();
                    if (realSortExpression == null || realSortExpression.equals("")) {
                        return false;
                    }
                }
                // With no field expression, the group's groupBy is used. When that is blank too,
                // the name is mapped from the group's blColumnName for the current engine keyword.
                if (realSortExpression == null) {
                    realSortExpression = ( (JetRptGroupPanel) segObj).groupBy.get();
                    if (realSortExpression == null ||
                        realSortExpression.trim().equals("")) {
                        realSortExpression = DisplayNames.getMappinNameByBlname(
                            sessionId, rptSetId, rptName, keyWord,
                            segObj.getInstName(),
                            ( (JetRptGroupPanel) segObj).blColumnName.get());
                    }
                }
                break;
            } else if (segObj instanceof JetRptSectionObject ||
                       segObj instanceof JetRptNewTable) {
                // In a section or new table only a bound text field supplies an expression here. A
                // DB field keeps whatever a detail level above produced.
                if (rptObject instanceof JetRptTextField) {
                    realSortExpression = (String) ((JetRptTextField)rptObject).getPropertyByName("BindColumn").getObject();
                    if (realSortExpression == null || realSortExpression.equals("")) {
                        return false;
                    }
                }
                break;
            }
            /* further find segment */
            segObj = (JetRptObject) segObj.getParent();
        }
        // Nothing to sort on, so no sort call is made.
        if (realSortExpression == null) {
            return false;
        }
        // The segment found by the climb decides which sort routine gets the single-column
        // expression and the order.
        if (segObj instanceof JetRptGroupPanel) {
            sortByGroupPanel(parameters, (JetRptGroupPanel) segObj,
                             new String[] {
                                 realSortExpression}
                                 , expressions);
        } else if (segObj instanceof JetRptNewTable) {
            sortBySegment(parameters, segObj,
                             new String[] {
                                 realSortExpression}
                                 , expressions);
        } else if (segObj instanceof JetRptSectionObject) {
            sortBySection(parameters, (JetRptSectionObject) segObj,
                       new String[] {
                           realSortExpression}
                           , expressions);
        }
        return true;
    }

	protected void doFilterOnExit(Hashtable parameters, DHTMLSession dhtmlSession,
                                  DHTMLRptSet dhtmlRptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable resp = new Hashtable();
        try {
            // The dataset flag is removed from the parameters before they are turned into filter
            // parameters. It only selects between the two operation codes passed to submitAction.
            String isDataSet = (String) parameters.remove(DHTMLConstant.URI_ISDATASET);
            int op;
            if (isDataSet != null && isDataSet.equals("true")) {
                op = 47;
            } else {
                op = 9;
            }
            Hashtable filterParam = DHTMLAssembler.getDoFilterParams(designService, parameters);
            String sessionId = dhtmlSession.getSessionId();
            String rptSetId = dhtmlRptSet.getRptSetId();
            String rptId = sheet.getRptId();
            // The filter is submitted with the optional resumeAction value taken from the request.
            submitAction(sessionId, rptSetId, rptId, op, filterParam, resp, (String) parameters.get("resumeAction"));
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910036, e);
            }
            throw new JDException(e);
        }
    }

	protected Hashtable doSort(Hashtable parameters, DHTMLSession dhtmlSession,
                               DHTMLRptSet dhtmlRptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable result = new Hashtable();
        // The refresh page reloads these named areas after the sort.
        result.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
        result.put("targeturi", "actionjsp/refresh.jsp");

        /* Dynamically set the sort. */
        RptToolkit.pushSortParam(dhtmlRptSet, parameters);

        try {
            String sessionId = (String) parameters.get("sessionid");
            String rptSetId = (String) parameters.get("rptsetid");
            String rptId = (String) parameters.get("rptname");
            String dsId = (String) parameters.get("dsid");
            Object order = parameters.get(DHTMLConstant.URI_ORDER);
            String keyWord = (String) parameters.get(DHTMLConstant.URI_SUBREPORTKEY);
            // Both key spellings are filled in because the result-object route reads sessionid and
            // rptname while the action-object route reads rpt_set_id and rpt_name.
            Hashtable params = new Hashtable();
            params.put("sessionid", sessionId);
            params.put("rptsetid", rptSetId);
            params.put("rptname", rptId);
            params.put("rpt_set_id", rptSetId);
            params.put("rpt_name", rptId);
            // With a data source id, the clicked object is sorted. Its subreport key, if any,
            // becomes the engine keyword.
            if (dsId != null) {
                String subKeyWord = DToolkit.getSubReportKey(sheet, dsId);
                if (subKeyWord != null) {
                    params.put("engine_keyword", subKeyWord);
                }
                sortByResultObject(params, sheet, dsId, (String) order);
            } else {
                // The main-report key is treated the same as no keyword.
                if (keyWord == null || keyWord.equals(DHTMLConstant.FILTER_MAIN_REPORT_KEY)) {
                    keyWord = null;
                }
                if (keyWord != null) {
                    params.put("engine_keyword", keyWord);
                }
                String isDataSet = (String) parameters.remove(DHTMLConstant.URI_ISDATASET);
                // A precomputed sort_expression array is used when present. Otherwise one is
                // built. Index 0 holds the order, index 1 the names and index 2 the values.
                Object[] objects = (Object[]) ((Object[]) parameters.
                                               get("sort_expression"));
                if(objects == null) {
                    objects = DHTMLAssembler.buildDoSortParams(designService, parameters, sessionId, rptSetId, rptId, keyWord);
                }
                if (isDataSet != null && isDataSet.equals("true")) {
                    sortDataSet(
                            params,
                            (String) objects[0],
                            (String[]) objects[1],
                            (String[]) objects[2]);
                } else {
                    sortByActionObject(
                            params,
                            (String) objects[0],
                            (String[]) objects[1],
                            (String[]) objects[2]);
                }
            }
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910033, e);
            }
            throw new JDException(e);
        }
        // Only reached on success, since any exception above is rethrown first.
        resetDetailCursor(dhtmlSession, sheet);
        return result;
    }

	private void resetDetailCursor(DHTMLSession dhtmlSession, DHTMLRptSheet sheet) {
        // Only when the session shows the master report and the sheet has a detail. The cursor is
        // reset for the current page through the report's communicator, and the returned value
        // becomes the highlight.
        if (dhtmlSession.showMasterReport &&
            sheet.hasDetail()) {
            sheet.setHeightLight(sheet.
                    getMDTarget().resetCursor(designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId()), sheet.getCurPageNum()));
        }
    }

	/**
     * Resolves the report object named by the action and sends it to the matching sort routine. A
     * group panel sorts by itself, a detail panel by its enclosing section, a new table or section
     * by itself, and a crosstab header by its header. Any other type throws JDException.
     */
    private void sortByActionObject(Hashtable parameters, String order,
                                    String[] names, String[] values) throws ConditionException,
        JDException, JRScheduleException {
        String rptSetId = (String) parameters.get("rpt_set_id");
        String rptName = (String) parameters.get("rpt_name");
        String keyWord = (String) parameters.get("engine_keyword");
        /* get the JetRptObject which is the resource of operation. */
        JetRptObject rptObject = findComponent(rptSetId, rptName, keyWord, order);
        if (rptObject instanceof JetRptGroupPanel) {
            sortByGroupPanel(parameters, (JetRptGroupPanel) rptObject,
                             names, values);
        } else if (rptObject instanceof JetRptDetailPanel) {
            // Climbs from the detail panel to its nearest section ancestor. The loop relies on
            // such an ancestor existing.
            while (! (rptObject instanceof JetRptSectionObject)) {
                rptObject = (JetRptObject) rptObject.getParent();
            }

            sortBySegment(parameters, rptObject, names, values);
        } else if (rptObject instanceof JetRptCTHdDBField) {
            sortByCrosstabHeader(parameters, (JetRptCTHdDBField) rptObject,
                           names, values);
        }
        else if (rptObject instanceof JetRptNewTable) {
            sortBySegment(parameters, rptObject, names, values);
        } else if (rptObject instanceof JetRptSectionObject) {
            sortBySegment(parameters, rptObject, names, values);
        } else {
            throw new JDException();
        }
    }

	/**
     * Reads the report set and report name from the rpt_set_id and rpt_name keys, while the later
     * sort helpers read rptsetid and rptname, so callers must fill in the spelling each helper
     * expects.
     */
    private void sortDataSet(
        Hashtable params,
        String compName,
        String[] fields,
        String[] types)
        throws ConditionException, JDException, JRScheduleException {
        int op = 48;
        Hashtable pagingevent = null;

        params.put("comp_name", compName);

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        // Gets the component's current expression, passing null as the fourth argument, and then
        // merges the requested sort fields and types into it.
        IExpression filter =
            RptToolkit.getExpression(
                designService,
                rpsId,
                rptName,
                null,
                compName);
        IExpression sortCondition =
            DExpression.setSortConditions(filter, fields, types);

        // When no sort condition comes back, filter_expression is not overwritten, so any value
        // already in params is submitted unchanged.
        if (sortCondition != null)
            params.put("filter_expression", sortCondition);

        // The request table itself is passed as the parameter argument, and pagingevent is always
        // null here.
        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

	/**
     * Follows the same steps as sortDataSet but takes the component object and uses its instance
     * name, and it submits op 10 instead of 48.
     */
    private void sortComponent(
        Hashtable params,
        JetRptObject comp,
        String[] fields,
        String[] types)
        throws ConditionException, JDException, JRScheduleException {
        int op = 10;
        Hashtable pagingevent = null;

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        // Stays null, so getExpression gets the same null argument as in sortDataSet.
        String ret_exp = null;

        params.put("comp_name", comp.getInstName());
        IExpression filter =
            RptToolkit.getExpression(
                designService,
                rpsId,
                rptName,
                ret_exp,
                comp.getInstName());
        IExpression sortCondition =
            DExpression.setSortConditions(filter, fields, types);
        if (sortCondition != null)
            params.put("filter_expression", sortCondition);

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

	private void sortByCrosstabHeader(
        Hashtable params,
        JetRptCTHdDBField field,
        String[] fields,
        String[] types)
        throws JDException {
        // When fields and types are both given, exactly one sort type is allowed; any other count
        // logs an error and throws JDException before params is changed.
        int op = 67;
        Hashtable pagingevent = null;
        // comp_name is stored here as a one-element String array, not as the plain String that the
        // other helpers store.
        String[] compName = new String[] { field.getInstName()};
        String[] fieldName = null;
        String[] sortType = null;
        if (fields != null && types != null) {
            if (types.length != 1) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910285);
                }
                throw new JDException(910065);
            } else {
                sortType = new String[1];
                fieldName = new String[1];

                // Only a case-insensitive match with DHTMLConstant.ASCENDING gives ASCENDING;
                // every other type string, including an unknown one, becomes DESCENDING.
                if (types[0].equalsIgnoreCase(DHTMLConstant.ASCENDING)) {
                    sortType[0] = "ASCENDING";
                } else
                    sortType[0] = "DESCENDING";
                // Only fields[0] is used, so fields must have at least one element whenever types
                // has exactly one.
                fieldName[0] = fields[0];
            }
        } else {
            // If either array is null, empty arrays are sent, so the receiver always gets non-null
            // field_name and sort_type values.
            fieldName = new String[0];
            sortType = new String[0];
        }
        params.put("comp_name", compName);
        params.put("field_name", fieldName);
        params.put("sort_type", sortType);

        String sessId = (String) params.get("sessionid");
        // Reads the rptsetid and rptname keys, not the rpt_set_id and rpt_name keys that sortDataSet
        // reads.
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));
    }

	/**
     * Sorts the given table by the given fields.
     */
    private void sortTable(
        Hashtable params,
        JetRptNewTable comp,
        String[] fields,
        String[] types)
        throws JDException {
        int op = 69;

        Hashtable pagingevent = null;

        params.put("comp_name", comp.getInstName());

        if (fields != null && types != null) {
            // Rewrites the caller's types array in place. After the call it holds only ASCENDING
            // or DESCENDING, and a caller that reuses the array sees the converted values.
            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(DHTMLConstant.ASCENDING))
                    types[i] = "ASCENDING";
                else
                    types[i] = "DESCENDING";
            }
        } else {
            // With either array missing, empty arrays are submitted; fields and types are
            // otherwise passed on without any check that their lengths match.
            fields = new String[0];
            types = new String[0];
        }
        params.put("field_name", fields);
        params.put("sort_type", types);

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

	/**
     * Sorts the given section object.
     */
    private void sortBySection(
        Hashtable params,
        JetRptSectionObject obj,
        String[] fields,
        String[] types)
        throws JDException {
        int op = 82;

        Hashtable pagingevent = null;

        params.put("comp_name", obj.getInstName());

        // A sort container is put only when both arrays are non-null and non-empty. Otherwise
        // sort_container is left as it is, and any earlier value in params is submitted.
        if (!(fields == null || types == null || fields.length < 1
            || types.length < 1)) {
            JetRptSortContainer sort = new JetRptSortContainer();
            // Loops over fields.length and indexes types with the same counter, so types must be
            // at least as long as fields. Each JetRptSort gets true only for a case-insensitive
            // ASCENDING match.
            for (int i = 0; i < fields.length; i++)
                sort.add(
                    new JetRptSort(
                        fields[i],
                        types[i].equalsIgnoreCase(DHTMLConstant.ASCENDING)));
            params.put("sort_container", sort);
        }

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

	/**
     * Sorts the given report object.
     */
    private void sortBySegment(
        Hashtable params,
        JetRptObject obj,
        String[] fields,
        String[] types)
        throws JDException {
        // Uses the same op 82 and the same sort-container steps as sortBySection, but accepts any
        // JetRptObject rather than only a section object.
        int op = 82;

        Hashtable pagingevent = null;

        params.put("comp_name", obj.getInstName());

        // As in sortBySection, sort_container is added only when both arrays are non-null and
        // non-empty.
        if (!(fields == null || types == null || fields.length < 1
            || types.length < 1)) {
            JetRptSortContainer sort = new JetRptSortContainer();
            for (int i = 0; i < fields.length; i++)
                sort.add(
                    new JetRptSort(
                        fields[i],
                        types[i].equalsIgnoreCase(DHTMLConstant.ASCENDING)));
            params.put("sort_container", sort);
        }

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

	/**
     * Sort by GroupPanel
     */
    private void sortByGroupPanel(
        Hashtable params,
        JetRptGroupPanel obj,
        String[] mappings,
        String[] types)
        throws JDException {
        int op = 83;
        Hashtable pagingevent = null;
        params.put("comp_name", obj.getInstName());
        // Only the first mapping and the first type are used; any further entries are ignored.
        // With a null or empty array, mapping_name and is_asc are not written.
        if (!(mappings == null
            || types == null
            || mappings.length < 1
            || types.length < 1)) {
            params.put("mapping_name", mappings[0]);
            // Stored as the string "true" or "false", not as a Boolean.
            params.put("is_asc", types[0]
                .equalsIgnoreCase(DHTMLConstant.ASCENDING)
                ? "true"
                : "false");
        }

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");
        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));
    }

	// Looks up the named component in the report held by the design service.
    private JetRptObject findComponent(
        String rptSetId,
        String rptName,
        String engineKeyword,
        String instName)
        throws JRScheduleException {
        JetRptObject comp = null;
        // The indent and deIndent calls wrap only the trace output; the report lookup happens
        // after deIndent.
        JDLog.indent("send to DesignService");
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 5910291);
        }
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930230, "" + rptSetId);
        }
        JDLog.deIndent("send to DesignService");
        // The report returned for the session is then used as the root of a name search, and the
        // method returns whatever getComponentByName finds for instName under it.
        comp = designService.getReport(rptSetId, rptName, engineKeyword);
        comp = RptToolkit.getComponentByName(comp, instName);
        return comp;
    }

	protected Hashtable doFilter(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet active)
        throws JDException {
        Hashtable ret = new Hashtable();

        // The filter parameters are pushed onto the report set before the op is chosen and before
        // anything is submitted.
        RptToolkit.pushFilterParam(set, params);

        try {
            int op;

            String strIsDataSet = (String) params.get(DHTMLConstant.
                URI_ISDATASET);

            // Uses op 47 only when URI_ISDATASET is exactly "true"; a missing key or any other
            // value selects op 84.
            if (strIsDataSet != null && strIsDataSet.equals("true"))
                op = 47;
            else
                op = 84;

            Hashtable pagingevent = null;

            Hashtable engParam = (Hashtable) (params.get(
                "jrd.param.engparams"));

            // The engine parameters are chosen in this order: an explicit jrd.param.engparams
            // table, then the scene named by sceneid, then DHTMLAssembler.getDoFilterParams.
            if (engParam != null) {
                pagingevent = engParam;
            } else {
                String sceneId = (String) params.get("sceneid");
                UIScene scene = null;
                if (sceneId != null) {
                    scene = session.getSceneContainer().getUIScene(sceneId);
                }
                if (scene != null) {
                    // The scene is cast to BSFilterScene, so sceneid must name a scene of that
                    // type; any other type ends in the catch block as a JDException.
                    BSFilterScene bsfilterScene = (BSFilterScene) scene;
                    pagingevent = bsfilterScene.toFilterActionParameter();
                    // cut_scene is read whenever a scene is found. On "true" the scene is
                    // destroyed only after its filter parameters have been taken from it.
                    if (((String) params.get("cut_scene")).equals("true")) {
                        bsfilterScene.destroy();
                    }
                } else {
                    pagingevent =
                        DHTMLAssembler.getDoFilterParams(designService, params);
                }
            }

            // Unlike the sort helpers, this passes pagingevent as the parameter table and ret as
            // the result table.
            submitAction(
                (String) params.get("sessionid"),
                (String) params.get("rptsetid"),
                (String) params.get("rptname"),
                op,
                pagingevent,
                ret,
                (String) params.get("resumeAction"));

            // Pipe-delimited names of the page DIVs that refresh.jsp is to redraw.
            ret.put(
                "refreshDIVs",
                "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            ret.put("targeturi", "actionjsp/refresh.jsp");

        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(
                    2,
                    2910036,
                    e);
            }
            throw new JDException(e);
        }

        // Runs only after a successful submit, with the session and the active sheet that were
        // passed in.
        resetDetailCursor(session, active);
        return ret;
    }

	private Hashtable applyPreFilter(Hashtable params) throws JDException {
        try {
            Hashtable ret = new Hashtable();

            // The session and the report sheet objects travel inside the request table itself,
            // next to the string parameters.
            DHTMLSession session = (DHTMLSession) params.get("session");
            String sceneId = (String) params.get("sceneid");
            UIScene scene = null;
            if (sceneId != null)
                scene = session.getSceneContainer().getUIScene(sceneId);

            Hashtable engParam = new Hashtable();
            // The scene is cast to BCFilterScene, and its expression info becomes pre_expression
            // only when it is non-null.
            if (scene != null) { // have scene and collect expression
                IExpressionInfo tmpINf =
                    ((BCFilterScene) scene).getIExpressionInfo();
                if (tmpINf != null)
                    engParam.put("pre_expression", tmpINf);
            }

            engParam.put("comp_name", (String) params.get("comp"));
            String sessionId = (String) params.get("sessionid");
            String rptSetId = (String) params.get("rptsetid");
            String rptName = (String) params.get("rptname");
            String dsId = (String) params.get("dsid");
            // engine_keyword is added only when DToolkit finds a subreport key for the sheet and
            // the dsid value.
            String subResportKey =
                DToolkit.getSubReportKey(
                    (DHTMLRptSheet) params.get("rptsheet"),
                    dsId);
            if (subResportKey != null)
                engParam.put("engine_keyword", subResportKey);
            engParam.put("rpt_set_id", rptSetId);
            engParam.put("rpt_name", rptName);
            // Submits op 103 with the engine table and collects the results into ret.
            submitAction(
                sessionId,
                rptSetId,
                rptName,
                103,
                engParam,
                ret,
                (String) params.get("resumeAction"));

            ret.put(
                "refreshDIVs",
                "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            ret.put("targeturi", "actionjsp/refresh.jsp");
            return ret;
        } catch (Exception e) {
            // Failures are printed to standard error and also logged, then wrapped in JDException.
            e.printStackTrace();
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910048, e);
            }
            throw new JDException(e);
        }
    }

	private Hashtable print(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        DHTMLService.getInstance().getDHTMLConfig();

        long startTime = 0;
        long endTime = 0;

        Hashtable ret = new Hashtable();

        try {

            // remove takes pageRange, printType and the other keys it reads out of params, so they
            // are consumed and not left in the table.
            String pageRange = (String) params.remove("pageRange");
            String printType = (String) params.remove("printType");

            int[] pageNumArray = null;
            // pageRange set to null or "all" leaves pageNumArray null, so page_number_list is left
            // out. "currentPage" uses the sheet's current page, and "pages" parses the pages value
            // whether it is a String or a String array. Any other value also leaves it null.
            if (pageRange != null && !pageRange.equals("all")) {
                if (pageRange.equals("currentPage")) {
                    pageNumArray = new int[] { sheet.getCurPageNum()};
                } else if (pageRange.equals("pages")) {
                    Object o = params.remove("pages");
                    if (o instanceof String) {
                        pageNumArray = StringUtil.parseInt((String) o);
                    } else if (o instanceof String[]) {
                        pageNumArray = StringUtil.parseInt((String[]) o);
                    }
                }
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            String rptSetId = (String) params.remove("rptsetid");
            String rptName = (String) params.remove("rptname");
            Hashtable engParams = new Hashtable();
            // Each print gets a new default runtime info with high precision turned on, shared
            // through engParams with the export call.
            RuntimeInfo info = EngineRuntimeInfo.createDefaultRuntimeInfo();
            info.setHighPrecision(true);
            engParams.put("runtime_info", info);
            engParams.put("rpt_set_id", rptSetId);
            engParams.put("rpt_name", rptName);
            if (pageNumArray != null) {
                engParams.put("page_number_list", pageNumArray);
            }
            // printType picks the export. For pdf the engine writes into the in-memory output
            // stream; for html it writes a file under the sheet's path.
            if (printType.equals("pdf")) {
                engParams.put("export_type", String.valueOf(2));
                engParams.put("export_stream", output);
                info.setExportStyleGroup(getExportStyleName(2));
            } else if (printType.equals("html")) {
                engParams.put("export_type", String.valueOf(0));
                info.setExportStyleGroup(getExportStyleName(0));
                // The file name is the report id, then the current milliseconds, then .html; for
                // example id r1 at 1000 ms gives r11000.html.
                String htmlName = sheet.getRptId() + System.
                    currentTimeMillis() + ".html";
                engParams.put(
                    "export_file_name",
                    (sheet.getPath()) + File.separator + htmlName);
                engParams.put(
                    "resolution",
                    String.valueOf(APIUtil.getScreenResolution()));
                ret.put("open_filename", htmlName);
                // Browser types 0 and 5 map to 0, type 3 maps to 2 and type 1 maps to 1. Any other
                // type sends no browser key.
                if ((sheet.getBrowserType() == 0)
                    || (sheet.getBrowserType() == 5)) {
                    engParams.put("browser", String.valueOf(0));
                } else if (sheet.getBrowserType() == 3) {
                    engParams.put("browser", String.valueOf(2));
                } else if (sheet.getBrowserType() == 1) {
                    engParams.put("browser", String.valueOf(1));
                }
                // HTML print output is a single file with no table of contents, margins,
                // hyperlinks, page numbers, chart applets or drill-down files.
                engParams.put("b_toc", "false");
                engParams.put("b_no_margin", "true");
                engParams.put("b_hyperlink", "false");
                engParams.put("b_pageno", "false");
                engParams.put("b_chart_applet", "false");
                engParams.put("b_multi_file", "false");
                engParams.put("b_inc_drill_down_file", "false");
            }

            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930231, "" + engParams);
            }
            JDLog.deIndent("send to DesignService");
            ReportRst rtn = designService.exportTo(engParams);

            if (JDLog.isTrace(4)) {
                JDLog.trace(
                    4,
                    34920017,
                    "" + (endTime - startTime));
            }
            // A positive value from getReportRstExceptionMsg is thrown as a JDException built from
            // that value.
            if (DToolkit.getReportRstExceptionMsg(rtn) > 0) {
                throw new JDException(
                    DToolkit.getReportRstExceptionMsg(rtn));
            }

            // PDF returns the exported bytes directly. HTML returns a relative redirect of the
            // form sessionId/rptSetId/rptId/fileName, for example s1/set1/r1/r11000.html.
            if (printType.equals("pdf")) {
                ret.put("downloadExportType", printType);
                ret.put("downloadEntity", output.toByteArray());
            } else {
                ret.put("downloadExportType", printType);
                String openFile = (String) ret.get("open_filename");
                ret.put(
                    "redirect_url",
                    session.getSessionId()
                        + "/"
                        + set.getRptSetId()
                        + "/"
                        + sheet.getRptId()
                        + "/"
                        + openFile);
            }

        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910048, e);
            }
        }
        return ret;
    }

	private Hashtable setUserInfoBarVisible(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        try {
            int op = 0;

            String status = (String) params.get("userInfoBar_status");
            boolean visible = false;
            // The user info bar is shown only when userInfoBar_status, trimmed, equals "true"
            // ignoring case; a missing key hides it.
            if (status != null && status.trim().equalsIgnoreCase("true")) {
                visible = true;
            }
            // Returns an empty table in every case; the only effect of the call is the change in
            // visibility on the set.
            set.setComponentVisible("component_UserInfoBar ", visible);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910012, e);
            }
            throw new JDException(e);
        }
        return ret;
    }

	private Hashtable setToolbarVisible(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        try {
            String show_toolbar = (String) params.get("show_toolbar");
            boolean visible = false;
            if (show_toolbar != null) {
                // Boolean.valueOf is true only for "true" in any case and does not trim, unlike
                // setUserInfoBarVisible; a missing show_toolbar hides the toolbar.
                visible = Boolean.valueOf(show_toolbar).booleanValue();
            }
            set.setComponentVisible("component_ToolBar", visible);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910012, e);
            }
            throw new JDException(e);
        }
        return ret;
    }

	private Hashtable setLeftPanelVisible(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        try {
            int op = 0;

            String status = (String) params.get("leftPanel_status");
            boolean visible = false;
            // The visibility flag follows the same trimmed, case-insensitive "true" test as setUserInfoBarVisible.
            if (status != null && status.trim().equalsIgnoreCase("true")) {
                visible = true;
            } else
                visible = false;
            String panKind = (String) params.get("leftPanelKind");

            // leftPanelKind picks which panel to toggle: toc, dso or toolbox. A missing or unknown
            // kind changes nothing but still returns an empty table.
            if (panKind != null && panKind.equals("toc"))
                set.setComponentVisible("component_TOCTree", visible);
            else if (panKind != null && panKind.equals("dso"))
                set.setComponentVisible("component_DSOTree", visible);
            else if (panKind != null && panKind.equals("toolbox"))
                set.setComponentVisible("component_Toolbox", visible);

        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910022, e);
            }
            throw new JDException(e);
        }
        return ret;
    }

	private Hashtable addDrillPath(Map map) throws JDException {
        Hashtable ret = new Hashtable();

        try {
            // A null result from DHTMLAssembler.getDrillParams skips submission and returns an empty table with
            // no refresh instructions.
            Hashtable params = DHTMLAssembler.getDrillParams(designService, (Hashtable)map);
            if (params != null) {
                // op is removed from the table so it is not sent as a parameter. It must be a
                // decimal integer string, since a parse failure is wrapped in JDException.
                String strOp = (String) params.remove("op");
                submitAction(
                    (String) map.get("sessionid"),
                    (String) map.get("rptsetid"),
                    (String) map.get("rptname"),
                    Integer.parseInt(strOp),
                    params,
                    ret,
                    (String) map.get("resumeAction"));
                // Adds linkpath and drillfilter to the usual refresh list so the drill path
                // display is redrawn.
                ret.put(
                    "refreshDIVs",
                    "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
                ret.put("targeturi", "actionjsp/refresh.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, -1, e);
            }
            throw new JDException(e);
        }
    }

	private Hashtable addComponentDrillPath(Map map) throws JDException {
        Hashtable ret = new Hashtable();

        try {
            // Follows the same steps as addDrillPath but uses DHTMLAssembler.getComponentDrillParams, and its refresh
            // list leaves out linkpath.
            Hashtable params = DHTMLAssembler.getComponentDrillParams(designService, (Hashtable)map);
            if (params != null) {
                String strOp = (String) params.remove("op");
                submitAction(
                    (String) map.get("sessionid"),
                    (String) map.get("rptsetid"),
                    (String) map.get("rptname"),
                    Integer.parseInt(strOp),
                    params,
                    ret,
                    (String) map.get("resumeAction"));

                ret.put(
                    "refreshDIVs",
                    "|report||mainmenu||toctree||commontoolbar||drillfilter|");
                ret.put("targeturi", "actionjsp/refresh.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, -1, e);
            }
            throw new JDException(e);
        }
    }

	private Hashtable selectSheet(Map map, DHTMLRptSheet rptSheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        // index counts detail() steps from the head sheet; for example, index 2 selects
        // head.detail().detail() and 0 selects the head itself.
        int index = Integer.parseInt((String) map.get("index"));
        DHTMLRptSheet sheet = rptSheet.head();
        // When the sheet has no head, the walk starts from the given sheet.
        if (sheet == null)
            sheet = rptSheet;
        for (; index-- != 0;)
            sheet = sheet.detail();
        // The chosen sheet is highlighted and its find state is reset before any request is built
        // for it.
        sheet.setHeightLight(true);
        sheet.getFind().reset();

        // The request map is rewritten with the chosen sheet's identifiers and the sheet object,
        // so later steps address that sheet rather than the one passed in.
        map.put("sessionid", sheet.getSessionId());
        map.put("rptsetid", sheet.getRptSetId());
        map.put("rptname", sheet.getRptId());
        map.put("rptsheet", sheet);
        try {
            Hashtable params = null;

            if (params != null) {
                String strOp = (String) params.remove("op");
                // The op is submitted only when present, but the result still points
                // changelocation.jsp at the chosen sheet in the same window.
                if (strOp != null)
                    submitAction(
                        (String) map.get("sessionid"),
                        (String) map.get("rptsetid"),
                        (String) map.get("rptname"),
                        Integer.parseInt(strOp),
                        params,
                        ret,
                        (String) map.get("resumeAction"));
                ret.put("sessionid", sheet.getSessionId());
                ret.put("rptsetid", sheet.getRptSetId());
                ret.put("rptname", sheet.getRptId());
                ret.put("newWindow", new Boolean(false));
                ret.put("targeturi", "actionjsp/changelocation.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910006, e);
            }
            throw new JDException(e);
        }

    }

	private Hashtable addFieldDrillPath(Map map, boolean flyText) throws JDException {
        Hashtable ret = new Hashtable();
        try {
            // flyText is passed through to the three-argument DHTMLAssembler.getDrillParams; otherwise the
            // steps and refresh list match addDrillPath, and errors log 2910006.
            Hashtable params = DHTMLAssembler.getDrillParams(designService, (Hashtable)map, flyText);
            if (params != null) {
                String strOp = (String) params.remove("op");
                submitAction(
                    (String) map.get("sessionid"),
                    (String) map.get("rptsetid"),
                    (String) map.get("rptname"),
                    Integer.parseInt(strOp),
                    params,
                    ret,
                    (String) map.get("resumeAction"));
                ret.put(
                    "refreshDIVs",
                    "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
                ret.put("targeturi", "actionjsp/refresh.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910006, e);
            }
            throw new JDException(e);
        }
    }

	/**
	 * Asks the assembler for add-op parameters built from the whole request map; the engine op
	 * number is carried inside that result rather than fixed in code. If the assembler returns
	 * null, an empty table is returned and no engine call is made. Because the cast, the parse and
	 * submitAction all run inside the try, any failure (including a ClassCastException when param
	 * is not a Hashtable) is logged and rethrown as JDException.
	 */
	private Hashtable drillGroupToField(Map param)throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable newParams  = DHTMLAssembler.getAddOpParams(designService,(Hashtable)param);
			if(newParams != null)
			{
				// Removing "op" both yields the op number and keeps that key out of the parameters
				// sent to the engine; for example {"op":"12", ...} submits op 12 with the
				// remaining entries, while a missing or non-numeric value fails in parseInt and
				// ends in the catch below.
				String addOpNo = (String)newParams.remove("op");

				this.submitAction((String)param.get("sessionid"),(String)param.get("rptsetid"), (String)param.get("rptname"), Integer.parseInt(addOpNo), newParams, result, (String)param.get("resumeAction"));


				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch(Exception ex)
		{
			// The error is logged at level 2 under message 2910040 only when that level is
			// enabled, but the JDException is thrown either way, so callers always see a single
			// checked exception type.
			if(JDLog.isError(2))
			{
				JDLog.error(2, 2910040, ex);
			}

			throw new JDException(ex);
		}

		return result;
	}

	/**
	 * Same flow as drillGroupToField with the append-op assembler: the op number comes from the
	 * assembled "op" entry, a null assembler result gives an empty reply, and every failure
	 * becomes a JDException.
	 */
	private Hashtable convertChartToCrosstab(Map param)throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable newParams = DHTMLAssembler.getAppendOpParams(designService,(Hashtable)param);
			if(newParams != null)
			{
				String opNo = (String)newParams.remove("op");

				this.submitAction((String)param.get("sessionid"),(String)param.get("rptsetid"), (String)param.get("rptname"), Integer.parseInt(opNo), newParams, result,(String)param.get("resumeAction"));


				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch(Exception ex)
		{
			if(JDLog.isError(2))
			{
				JDLog.error(2, 2910040, ex);
			}

			throw new JDException(ex);
		}

		return result;
	}

	/**
	 * Submits engine op 56 with move parameters; the refresh keys are chosen before the engine
	 * call and the same table is then passed to submitAction and returned.
	 */
	private Hashtable moveComponent(Hashtable params, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getMoveParams(params);

		// When needsReportRefresh is true the report region is redrawn; otherwise the sheet's
		// page environment is rebuilt from the DesignService communicator for its report set and
		// report id, and "report" is left out of refreshDIVs.
		if( needsReportRefresh(params,mainReport) ) {
			result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.designService.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));

			result.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
							56, ret,result,(String)params.get("resumeAction"));

		return result;
	}

	/**
	 * Converts the pixel coordinates X and Y to inches, writes them back into params as
	 * two-element String arrays, delegates to changeProperties and adds refresh keys to the table
	 * changeProperties returns. Example: X="120" is parsed to 120, converted by Unit.convertPixelToInch
	 * and stored as {String.valueOf(inches), "false"}. A missing or non-numeric X or Y throws
	 * NumberFormatException, which is unchecked and not caught here.
	 */
	private Hashtable changePosition(Hashtable params, DHTMLSession sessionObj,
								  DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport)throws JDException
	{
		double currentX = 0;
		double currentY = 0;
		String xValue = (String)params.remove("X");
		String yValue = (String)params.remove("Y");
		currentX = Unit.convertPixelToInch(Integer.parseInt(xValue));
		currentY = Unit.convertPixelToInch(Integer.parseInt(yValue));

		// params is changed in place, so after this call the caller's table holds String arrays
		// under X and Y instead of the original pixel strings.
		params.put("X", new String[]{String.valueOf(currentX), "false"});
		params.put("Y", new String[]{String.valueOf(currentY), "false"});

		Hashtable resultMap = this.changeProperties(params, sessionObj, rptSetObj, mainReport);

		if( needsReportRefresh(params,mainReport) ) {
			resultMap.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			resultMap.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.designService.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));
			resultMap.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			resultMap.put("targeturi", "actionjsp/refresh.jsp");
		}

		return resultMap;
	}

	/**
	 * Submits op 99 with remove parameters; it follows the same cache-dependent refresh rule as
	 * moveComponent, but both branches also refresh "dsotree".
	 */
	private Hashtable removeComponent(Hashtable params, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getRemoveParams(params);

		if( needsReportRefresh(params,mainReport) ) {
			result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.designService.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));
			result.put("refreshDIVs", "|mainmenu||toctree||commontoolbar||dsotree|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}

		this.submitAction( (String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  99, ret, result,(String)params.get("resumeAction"));

		return result;
	}

	/**
	 * Submits op 57 with component-resize parameters. Unlike moveComponent and removeComponent,
	 * the cache check and any page-environment rebuild run after the engine call.
	 */
	private Hashtable resizeComponent(Hashtable params,DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable result = new Hashtable();


		Hashtable ret = DHTMLAssembler.getResizeComParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  57, ret,result,(String)params.get("resumeAction"));

		if( needsReportRefresh(params,mainReport) ) {
			result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.designService.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));

			result.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}

		return result;
	}

	/**
	 * Submits op 58 with cell-resize parameters and always redraws the report region without
	 * consulting the cache flag.
	 */
	private Hashtable resizeCell(Hashtable params)throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getResizeCellParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  58,ret, result,(String)params.get("resumeAction"));


		result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");


		return result;
	}

	/**
	 * Submits op 53 with merge-tabular parameters; this refresh list leaves out "toctree".
	 */
	private Hashtable mergeTabularCells(Hashtable params) throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getMergeTabularParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  53, ret, result,(String)params.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");



		return result;
	}

	/**
	 * Submits op 54 with split-tabular parameters and uses the same refresh list as
	 * mergeTabularCells.
	 */
	private Hashtable splitTabularCell(Hashtable params)throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getSplitTabularParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  54, ret, result,(String)params.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");


		return result;
	}

	/**
	 * Submits op 52 with table-column change parameters built from the request alone.
	 */
	private Hashtable changeTableColumn(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport)throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getChangeTableColParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  52, ret, result,(String)params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");


		return result;
	}

	/**
	 * Submits op 23 with crosstab pivot parameters and redraws report, menu, TOC tree and toolbar.
	 */
	private Hashtable pivotCrossTab(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj,
											DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getPivotOnCrossTabParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  23, ret, result,(String)params.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");


		return result;
	}

	/**
	 * Submits op 51 with the same pivot-table-group assembler and the same refresh list, including
	 * "linkpath", that pivotGroups uses with op 50.
	 */
	private Hashtable pivotTableGroups(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport)throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getPivotTableGroupParams(designService,params);// consistent with pivotGroups

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  51, ret, result,(String)params.get("resumeAction"));


		result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");


		return result;
	}

	/**
	 * Submits op 50; the only difference from pivotTableGroups is the op number.
	 */
	private Hashtable pivotGroups(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getPivotTableGroupParams(designService,params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  50, ret, result,(String)params.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Submits op 25 with crosstab dimension-insert parameters; only the redraw list is added to
	 * the reply.
	 */
	private Hashtable insertDimsOnCrossTab(Hashtable params, DHTMLSession sessionObj,
							DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = null ;
		if( params.get("resumeAction") == null ) // skip below procedure when resume action again.
		{
			// Parameters are assembled and passed to copyPreExpression only on a first run; on
			// resume, ret stays null and submitAction receives null with the resumeAction value.
			ret = DHTMLAssembler.getInsertDimsOnCrossTabParams(params);
			this.copyPreExpression( sessionObj, params, ret );
		}

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  25,ret, result,(String)params.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Checks every requested DB field name before submitting op 73. At the first name rejected by
	 * the DesignService, it returns an alert reply and does not call the engine. Example:
	 * field_names ["a","b"] where only "b" fails yields alertItem "|invalidDBField|",
	 * invalidDBField "b" and targeturi alert.jsp, with no refreshDIVs. An empty array passes
	 * straight to submission.
	 */
	private Hashtable insertDBFields(Hashtable params, DHTMLSession sessionObj,
								DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport)throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = null ;
		if( params.get("resumeAction") == null ) // skip below procedure when resume action again.
		{
			ret = DHTMLAssembler.getInsertDBFieldsParams(designService,params);
			this.copyPreExpression( sessionObj, params, ret );

			String rptSetId = (String)ret.get("rpt_set_id");
			String rptName = (String)ret.get("rpt_name");
			String compName = (String)ret.get("comp_name");
			String view = (String)ret.get("dhtml_view");
			String[] names = (String[])ret.get("field_names");
			for(int i = 0; i < names.length; ++i)
			{
				// Unescaping writes back into the array held by ret, so the engine later receives
				// the unescaped names, the same ones that were checked.
				names[i] = DHTMLUtil.unescape(names[i]);
				if(!this.designService.checkInsertDbfield(rptSetId, rptName, compName, view, names[i]))
				{
					result.put("alertItem", "|invalidDBField|");
					result.put("invalidDBField", names[i]);
					result.put("targeturi", "actionjsp/alert.jsp");
					if(JDLog.isTrace(5))
					{
						// The rejected name is traced at level 5 only when that level is enabled.
						JDLog.trace(5, 34930242, names[i] + "");
					}
					return result;
				}
			}
		}

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 73, ret, result,(String)params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Submits op 74 with DB-field removal parameters and refreshes the data-source tree along with
	 * the report.
	 */
	private Hashtable removeDBFields(Hashtable params, DHTMLSession sessionObj,
										 DHTMLRptSet rptSetObj,
										 DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable result = new Hashtable();

		Hashtable ret = DHTMLAssembler.getRemoveDBFieldsParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  74, ret, result,(String)params.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Submits op 26 with group-on-table insert parameters. The assembler also receives mainReport,
	 * and parameters are built and given the pre-expression only when resumeAction is absent.
	 */
	private Hashtable insertGroupOnTable(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj,
							DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable ret = null;
		Hashtable clearParams = new Hashtable();
		if( params.get("resumeAction") == null ) // skip below procedure when resume action again.
		{
			ret =DHTMLAssembler.getInsertGroupOnTabParams(designService,params,mainReport);
			this.copyPreExpression( sessionObj, params, ret );
		}

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  26, ret, clearParams,(String)params.get("resumeAction"));



		clearParams.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		clearParams.put("targeturi", "actionjsp/refresh.jsp");

		return clearParams;
	}

	/**
	 * Builds op 114 parameters by hand from the TableGroupEditor scene named by "sceneid", not
	 * through the assembler. On resume, ret is an empty table rather than null.
	 */
	private Hashtable formatTableGroup(Hashtable params, DHTMLSession sessionObj,
									 DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable ret = new Hashtable();

		Hashtable engineParams = new Hashtable();

		if( params.get("resumeAction") == null ) // skip below procedure when resume action again.
		{

			UIScene scene = null;

			String sceneId = (String)params.get("sceneid");
			if(sceneId != null)
			{
				scene = (UIScene)(sessionObj.getSceneContainer().getUIScene(sceneId));
			}

			// The scene is cast to TableGroupEditor, so the scene registered under "sceneid" must
			// be that type.
			TableGroupEditor tgEditor = (TableGroupEditor)scene;

			String rptsetId = (String)params.get("rptsetid");
			String reportId = (String)params.get("rptname");
			String tableName = tgEditor.getTableInstanceName();

			ret.put("rpt_set_id", rptsetId);
			ret.put("rpt_name", reportId);
			ret.put("comp_name", tableName);



			// "engine_keyword" is added only when the editor holds a subreport key, so the engine
			// params have no such entry for a top-level table.
			if(tgEditor.getSubRptKey() != null)
			{
				ret.put("engine_keyword", tgEditor.getSubRptKey());
			}

			ret.put("table_infomation", tgEditor.getTableInfo());

			// All values are read from the editor before it is destroyed, because the scene is not
			// used after this point.
			scene.destroy();


		}


		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"),
				(String)params.get("rptname"), 114, ret, engineParams,(String)params.get("resumeAction"));

		engineParams.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		engineParams.put("targeturi", "actionjsp/refresh.jsp");

		return engineParams;
	}

	/**
	 * Submits op 75 with table-column insert parameters. Assembly can stop the action in two ways:
	 * an AlertMessage is returned to the page at once, and a ConfirmDialog is registered on the
	 * sheet instead of the engine being called.
	 */
	private Hashtable insertTableColumn(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj,
							DHTMLRptSheet mainReport)throws JDException,
																	   ActionJump,JRScheduleException
	{
		Hashtable insertTableColumnParams = new Hashtable();
		Hashtable ret =  null;
		String sessionId = (String)params.get("sessionid");
		String rptsetId =  (String)params.get("rptsetid");
		String reportId = (String)params.get("rptname");

		if( params.get("resumeAction") == null )  // skip below procedure when resume action again.
		{

			try
			{
				ret = DHTMLAssembler.getInsertTableColumnParams(params,sessionId,rptsetId,mainReport);
				this.copyPreExpression( sessionObj, params, ret );
			}
			catch(AlertMessage msg)
			{
				return msg.toHashtable();
			}
			catch(ConfirmDialog cd)
			{
				// The dialog's engine params get the pre-expression, op 75 and the same
				// refresh list as the direct path below, so the action run after confirmation
				// produces the same reply.
				this.copyPreExpression( sessionObj, params,cd.getEngineParams() );
				cd.setEngineOP(75);
				cd.putActionReturnParam("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
				cd.putActionReturnParam("targeturi", "actionjsp/refresh.jsp");
				mainReport.registerConfirmDialog(cd);
				return cd.toHashtable();
			}

		}

		this.submitAction(sessionId, rptsetId, reportId, 75, ret, insertTableColumnParams,(String)params.get("resumeAction"));


		insertTableColumnParams.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		insertTableColumnParams.put("targeturi", "actionjsp/refresh.jsp");

		return insertTableColumnParams;
	}

	/**
	 * Walks up getParent from comp until it reaches a JetRptNewTable and returns it; it returns
	 * null when comp is null or no ancestor is a table. Example: for a field nested in a table
	 * inside a band, the loop stops at the table. Each parent is cast to JetRptObject, so an
	 * ancestor of any other type would throw ClassCastException.
	 */
	static public JetRptNewTable getTableByChild(JetRptObject comp)
	{
		while(comp != null && !(comp instanceof JetRptNewTable))
		{
			comp = (JetRptObject)comp.getParent();
		}
		return (JetRptNewTable)comp;
	}

	/**
	 * Adds a fly measure for the given business element and inserts it as a field.
	 */
	private Hashtable addFlyMeasureColumn(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException, ActionJump {
		// The function parameter serves twice: as the prefix of the new resource name and as the
		// measure type given to FlyMeasureInfo.
		String rectype = (String) params.get("function");
		String col_name = DHTMLUtil.unescape((String) params.get("blName"));

		String bcName = DHTMLUtil.unescape((String) params.get("bcname"));

		// The template of the object named by dsid leads, through its table, to the data set in
		// which the business element named by blName is looked up.
		JetRptObject jro = (JetRptObject)rptsheet.getRstObj((String)params.get("dsid")).getTemplate();
		DataSet dataset = ReportTools.getDataSet(DHTMLActLogic.getTableByChild(jro));
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataset, col_name);

		String qualifyDispName = node.getQualifyDisplayName();
		// Example: function "Sum" and display name "Sales" give the base name "Sum_Sales".
		String flyResourceName = rectype + "_" + node.getDisplayName();

		DisplayName dn;
		// The same scope is used for the name checks and for addFlyMeasure, so the name found free
		// is checked in exactly the scope the measure is added to.
		FlyResourceScopeImpl scopeobj = new FlyResourceScopeImpl();
		scopeobj.setResourceType(1);
		scopeobj.setReportName(rptsheet.getRptId());
		scopeobj.setBLName(bcName);
		try{
			FlyMeasureInfo fm = null;
			// If "Sum_Sales" is taken, the loop tries "Sum_Sales_1", "Sum_Sales_2" and so on, and
			// keeps counting until checkFlyResourceName accepts one.
			if(!designService.checkFlyResourceName(rptset.getRptSetId(), scopeobj, flyResourceName)){
				// the name is taken, look for the first free numbered one
				int i=1;
				while(!designService.checkFlyResourceName(rptset.getRptSetId(), scopeobj, flyResourceName+"_"+i))
					i++;
				fm = new FlyMeasureInfo(qualifyDispName, flyResourceName+"_"+i, rectype);
			}else{
				fm = new FlyMeasureInfo(qualifyDispName, flyResourceName, rectype);
			}
			dn= designService.addFlyMeasure(rptset.getRptSetId(), scopeobj, fm);
		}catch (Throwable t){
			throw new JDException(t);
		}

		// The column name of the new measure is written back into params, so the caller sees it
		// too, and is sent as field_name so the inserted field refers to the new measure.
		String fieldName = dn.getBlColumnName();
		params.put("fieldname",fieldName);

		Hashtable result = new Hashtable();
		Hashtable submitParams = new Hashtable();
		String sessionid = (String) params.get("sessionid");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		submitParams.put("rpt_set_id", params.get("rptsetid"));
		submitParams.put("rpt_name", params.get("rptname"));

		submitParams.put("comp_name", params.get("com_inst_name"));
		submitParams.put("column_index", params.get("colindex"));
		// Adds engine_keyword only when the object named by dsid has a sub-report key.
		putSubReportKey(params, submitParams);
		submitParams.put("field_name", fieldName);

		// Submits action 121; any resumeAction from params is passed through unchanged.
		submitAction(sessionid,
				rptsetid,
				rptname,
				121,
				submitParams,
				result,
				(String) params.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Puts the sub-report key of the object named by "dsid" into the result as engine keyword.
	 * @return the sub-report key, or null
	 */
	private static String putSubReportKey(Hashtable params, Hashtable result){
		// Reads the sheet from params rather than from an argument, so the caller must have stored
		// it under "rptsheet" whenever dsid is set.
		DHTMLRptSheet rptsheet = (DHTMLRptSheet)params.get("rptsheet");
		String dsid = (String) params.get("dsid");
		String dsname = null;

		// With no dsid, or when DToolkit finds no key, result is left untouched and null is
		// returned.
		if(dsid!=null){
			dsname = DToolkit.getSubReportKey(rptsheet,dsid);
			if(dsname!=null){
				result.put("engine_keyword",dsname);
			}
		}
		return dsname;
	}

	/**
	 * Builds the column conversion parameters from params and the ids, submits them and then
	 * redraws the report and its side panels.
	 */
	private Hashtable convertTableColumn(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = null;
		String sessionid = (String) params.get("sessionid");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		// Any groupStyle value, even an empty string, selects 112; only its absence gives 113.
		int batch_num = (params.get("groupStyle")==null)? 113 : 112;

		// On a resumed action the parameters are not rebuilt: submitParams stays null and
		// submitAction gets only the resumeAction to continue with. replaceTableColumn,
		// insertGroupOnSection and insertMeasOnCrossTab follow the same pattern.
		if (params.get("resumeAction") == null) {
			submitParams = DHTMLAssembler.getConvertTableColumnParams(params, sessionid, rptsetid);
		}
		submitAction(sessionid,
				rptsetid,
				rptname,
				batch_num,
				submitParams,
				result,
				(String) params.get("resumeAction"));

		result.put("refreshDIVs","|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");
		return result;
	}

	private Hashtable replaceTableColumn(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = null;
		if (params.get("resumeAction") == null) {
			submitParams = DHTMLAssembler.getReplaceTableColumnParams(params);
			// copyPreExpression must run after the assembler call, since it receives the table that
			// call creates.
			copyPreExpression(session, params, submitParams);
		}
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				98,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Unlike the insert and replace actions, the remove actions build their parameters even when
	 * resumeAction is set, pass both to submitAction, and do not call copyPreExpression.
	 */
	private Hashtable removeTableColumn(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = DHTMLAssembler.getRemoveTableColumnParams(params);
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				76,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * The assembler is given designService as well as params; the refresh list adds linkpath to
	 * the usual regions, as the group removals do.
	 */
	private Hashtable insertGroupOnSection(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = null;
		if (params.get("resumeAction") == null) {
			submitParams = DHTMLAssembler.getInsertGroupOnSectionParams(designService, params);
			copyPreExpression(session, params, submitParams);
		}
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				27,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||dsotree||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Takes only the session and params, unlike its neighbours, and submits action 24; its refresh
	 * list leaves out toctree.
	 */
	private Hashtable insertMeasOnCrossTab(DHTMLSession session,
			Hashtable params)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = null;
		if (params.get("resumeAction") == null) {
			submitParams = DHTMLAssembler.getInsertMeasOnCrossTabParams(params);
			copyPreExpression(session, params, submitParams);
		}
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				24,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Submits action 62 with parameters built from params alone; designService is not involved.
	 */
	private Hashtable removeDimsOnCrossTab(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = DHTMLAssembler.getRemoveDimsOnCrossTabParams(params);
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				62,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Submits action 63; the assembler needs designService to build the parameters.
	 */
	private Hashtable removeGroupOnTable(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = DHTMLAssembler.getRemoveGroupOnTableParams(designService, params);
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				63,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Same steps as removeGroupOnTable but with the section variant of the parameters and action
	 * 64.
	 */
	private Hashtable removeGroupOnSection(Hashtable params,
			DHTMLSession session,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = DHTMLAssembler.getRemoveGroupOnSectionParams(designService, params);
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				64,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Submits action 61 with parameters built from params alone.
	 */
	private Hashtable removeMeasOnCrossTab(Hashtable params)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable submitParams = DHTMLAssembler.getRemoveMeasOnCrossTabParams(params);
		submitAction((String) params.get("sessionid"),
				(String) params.get("rptsetid"),
				(String) params.get("rptname"),
				61,
				submitParams,
				result,
				(String) params.get("resumeAction"));
		result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 *  Goes to the first page of the report.
	 */
	private Hashtable firstPage(Hashtable params,
			DHTMLRptSheet rptsheet)
			throws JDException {

		Hashtable result = new Hashtable();
		try {
			// Sets page 1 unconditionally, without fetching a communicator or the total page
			// count.
			rptsheet.setCurPageNum(1);
			// TOCX and TOCY are reset to "0" by every paging action that changes the page.
			result.put("TOCX", "0");
			result.put("TOCY", "0");
			result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		} catch (Exception e) {
			// Any failure is logged at level 2 when enabled and rethrown wrapped in JDException;
			// the other paging methods follow the same pattern with their own message numbers.
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910024, e);
			}
			throw new JDException(e);
		}
		return result;

	}

	/**
	 *  Goes to the previous page of the report; nothing happens on the first page.
	 */
	private Hashtable previousPage(Hashtable params,
			DHTMLRptSheet rptsheet)
			throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			int curPg = rptsheet.getCurPageNum();
			// On page 1, or anything below it, the result stays empty: with no targeturi nothing
			// is redrawn.
			if (curPg <= 1)
			{
				return result;
			}
			rptsheet.setCurPageNum(curPg-1);
			result.put("TOCX", "0");
			result.put("TOCY", "0");
			result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910007, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 *  Goes to the next page of the report.
	 */
	private Hashtable nextPage(Hashtable params,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		try {
			// The level-5 traces log the report set and report ids only when tracing is on, while
			// indent and deIndent always run as a pair so the log nesting stays balanced.
			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 5910291);
			}
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 34930205, "" + rptsheet.getRptSetId());
			}
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 34930206, "" + rptsheet.getRptId());
			}
			JDLog.deIndent("send to DesignService");

			// The communicator must be fetched first, since getTotalPageNum and getDSPage both
			// need it.
			Communicator comm = designService.getCommunicator(rptsheet.getRptSetId(), rptsheet.getRptId());

			// A total of -1 is treated as not yet known.
			int totalPg=rptsheet.getTotalPageNum(comm);
			int curPg = rptsheet.getCurPageNum();
			// total page count not known yet: load the next page and ask again
			if (totalPg == -1)
			{
				rptsheet.getDSPage(comm, curPg + 1);
				totalPg = rptsheet.getTotalPageNum(comm);
			}

			// Example: on page 5 of 5 in normal mode only the menu and toolbar are refreshed and
			// the page stays 5; on page 3 of 5 it moves to 4; in pipeline mode page 5 of 5 also
			// stays 5, but the report is redrawn.
			if (totalPg != -1)
			{
				if (curPg >= totalPg)
				{
					if (!rptsheet.isPipeLineMode())
					{
						result.put("refreshDIVs", "|mainmenu||commontoolbar|");
						result.put("targeturi", "actionjsp/refresh.jsp");

						return result;
					}
					else
					{
						rptsheet.setCurPageNum(curPg);
					}
				}
				else
				{
					rptsheet.setCurPageNum(curPg + 1);
				}
			}
			else
			{
				// Reached when the total is still -1 after loading the next page; the page is then
				// advanced by one without a bound to check against.
				rptsheet.setCurPageNum(curPg + 1);
			}
			result.put("TOCX", "0");
			result.put("TOCY", "0");
			// In on-demand or pipeline mode toctree is redrawn as well.
			if (!rptsheet.isOnDemandMode() && !rptsheet.isPipeLineMode())
			{
				result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
			}
			else
			{
				result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
			}
			result.put("targeturi", "actionjsp/refresh.jsp");

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910027, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 *  Goes to the last page of the report.
	 */
	private Hashtable lastPage(Hashtable params,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		try {
			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 5910291);
			}
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 34930205, "" + rptsheet.getRptSetId());
			}
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 34930206, "" + rptsheet.getRptId());
			}

			JDLog.deIndent("send to DesignService");

			Communicator comm = designService.getCommunicator(rptsheet.getRptSetId(), rptsheet.getRptId());
			// curPg starts as the total page count, which becomes the new current page.
			int curPg = rptsheet.getTotalPageNum(comm);
			// total page count not known yet: load up to the last page and ask again
			if (curPg == -1)
			{
				rptsheet.getDSPage(comm, -1);
				curPg = rptsheet.getTotalPageNum(comm);
			}
			rptsheet.setCurPageNum(curPg);
			result.put("TOCX", "0");
			result.put("TOCY", "0");
			if (!rptsheet.isOnDemandMode() && !rptsheet.isPipeLineMode())
			{
				result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
			}
			else
			{
				// In on-demand or pipeline mode both toctree and rptsetbar are redrawn, one more
				// region than nextPage and gotoPage add.
				result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree||rptsetbar|");
			}
			result.put("targeturi", "actionjsp/refresh.jsp");


		} catch (Exception e) {

			if (JDLog.isError(2)) {
				JDLog.error(2, 2910021, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 *  Goes to the page given by the "pn" parameter.
	 */
	private Hashtable gotoPage(Hashtable params,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		int curPageNum = 1;
		try {
			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 5910291);
			}
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 34930205, "" + rptsheet.getRptSetId());
			}
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 34930206, "" + rptsheet.getRptId());
			}
			JDLog.deIndent("send to DesignService");

			Communicator comm = designService.getCommunicator(rptsheet.getRptSetId(), rptsheet.getRptId());
			comm.getPhysicalTotalPageNum();
			try {
				// A missing pn makes parseInt(null) throw NumberFormatException too, so an absent
				// and a non-numeric value both end in JDException 910226.
				curPageNum = Integer.parseInt((String) params.get("pn"));
			} catch (NumberFormatException ex) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910226);
				}
				throw new JDException(910226);
			}

			rptsheet.setCurPageNum(curPageNum);
			result.put("TOCX", "0");
			result.put("TOCY", "0");
			if (!rptsheet.isOnDemandMode() && !rptsheet.isPipeLineMode()) {
				result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
			} else {
				result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
			}
			result.put("targeturi", "actionjsp/refresh.jsp");

		} catch (Exception e) {

			if (JDLog.isError(2)) {
				JDLog.error(2, 2910034, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * Runs the sheet's stored Find with its stored Search from the current page, and turns the
	 * returned code into either a page change with highlighting or an alert.
	 */
	private Hashtable searchNext(Hashtable params,
			DHTMLRptSet rptset,
			DHTMLRptSheet rptsheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Search search = rptsheet.getSearch();
		Find find = rptsheet.getFind();
		JDLog.indent("send to DesignService");
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 5910291);
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930205, "" + rptsheet.getRptSetId());
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930206, "" + rptsheet.getRptId());
		}
		JDLog.deIndent("send to DesignService");

		// The starting page is saved before find runs, so that codes 2 to 4 can put it back.
		int curPageNum = rptsheet.getCurPageNum();
		// This communicator is looked up with the id from rptset, whereas the paging methods use
		// the sheet's own report set id.
		Communicator comm = designService.getCommunicator(rptset.getRptSetId(), rptsheet.getRptId());

		switch (find.find(comm, search, curPageNum)) {
			case 1:
				rptsheet.setCurPageNum(find.hitPage);

				//set var for heighlight
				rptsheet.setHeightLight(true);
				// Code 1 is the only outcome that redraws the report; the others load the alert
				// page instead.
				result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
				break;
			case 2:
				result.put("alertItem", "|searchFail|");
				result.put("targeturi", "actionjsp/alert.jsp");
				//keep original page number
				rptsheet.setCurPageNum(curPageNum);
				break;
			case 3:
				result.put("alertItem", "|searchFinished|");
				result.put("targeturi", "actionjsp/alert.jsp");
				//keep original page number
				rptsheet.setCurPageNum(curPageNum);
				break;
			case 4:
				result.put("alertItem", "|invalidValue|");
				result.put("targeturi", "actionjsp/alert.jsp");
				//keep original page number
				rptsheet.setCurPageNum(curPageNum);
				break;
			// Any other code returns an empty result, so nothing is redrawn and no alert is shown.
			default:
				break;
		}
		return result;
	}

	private Hashtable updateSearch(Hashtable props, DHTMLSession session, DHTMLRptSet rst, DHTMLRptSheet rs, boolean bool) throws JRScheduleException
	{
		Find find = rs.getFind();
		find.current = null;
  		find.results = new Vector();
  		find.position = 0;
		Hashtable result = new Hashtable();
		String isContent = (String)props.get(DHTMLConstant.ISCONTENT);
		String isMatchCase = (String)props.get(DHTMLConstant.ISMATCH_CASE);
		String isWholeWord = (String)props.get(DHTMLConstant.ISWHOLE_WORD);
		String isUp = (String)props.get(DHTMLConstant.ISUP);
		String isAll = (String)props.get(DHTMLConstant.ISALL);
		String column = (String)props.get(DHTMLConstant.COLUMN_NAME);
		String valueRangeName = (String)props.get(DHTMLConstant.VALUE_RANGE_NAME);
		String value = (String)props.get(DHTMLConstant.VALUE_NAME);
		String content = (String)props.get(DHTMLConstant.CONTENT);
		String dsid = (String)props.get("dsid");
		String rangeAll = (String)props.get(DHTMLConstant.ISRANGEALL);
		boolean refreshArray = "true".equals(props.get("isonload"));

		String isHighLightAll = (String)props.get("isHighLightAll");
		boolean highLight = "true".equals(isHighLightAll);
		
		Search search = rs.getSearch();
		if (search == null) 
		{
			search = new Search(designService, session, rst, rs);
			rs.setSearch(search);
		}
		else search.refreshColumns();

		if (isContent != null) search.setIsContent(Boolean.valueOf(isContent));
		if (isMatchCase != null) search.setIsMatchCase(Boolean.valueOf(isMatchCase));
		if (isWholeWord != null) search.setIsWholeWord(Boolean.valueOf(isWholeWord));
		if (isUp != null) search.setIsUp(Boolean.valueOf(isUp));
		if (isAll != null) search.setIsAll(Boolean.valueOf(isAll));
		if (column != null) 
		{
			if (bool)
				search.setColumn(column);
			else search.setColumnIndex(column);
		}
		if (valueRangeName != null) search.setValueRangeIndex(valueRangeName);
		if (value != null) 
		{
			if (bool)
				search.setValue(value);
			else search.setValueIndex(value);
			search.setIsAll(false);
		}
		if (content != null) search.setContent(DHTMLUtil.decode(content));
		if (dsid != null) search.setDsid(rs, dsid);
		if (rangeAll != null) search.setRangeAll(Boolean.valueOf(rangeAll));
		
		if (isHighLightAll != null)
		{
			if (highLight)
				search.setHighLightAll(true);
			else search.setHighLightAll(false);
		}
		String refreshExp = search.refreshArray(refreshArray);
		result.put("refreshDIVs", "|search|");
		result.put(DHTMLConstant.REFRESH_ARRAY, refreshExp);
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	private boolean isSearchChanged(Hashtable props, DHTMLRptSheet rs)
	{
		String isContent = (String)props.get(DHTMLConstant.ISCONTENT);
		String isMatchCase = (String)props.get(DHTMLConstant.ISMATCH_CASE);
		String isWholeWord = (String)props.get(DHTMLConstant.ISWHOLE_WORD);
		String isUp = (String)props.get(DHTMLConstant.ISUP);
		String column = (String)props.get(DHTMLConstant.COLUMN_NAME);
		String value = (String)props.get(DHTMLConstant.VALUE_NAME);
		String content = (String)props.get(DHTMLConstant.CONTENT);
		
		Search search = rs.getSearch();
		if (search == null) return true;
		if (search.isContent() != Boolean.valueOf(isContent).booleanValue()
		|| search.isMatchCase() != Boolean.valueOf(isMatchCase).booleanValue()
		|| search.isWholeWord() != Boolean.valueOf(isWholeWord).booleanValue()
		|| search.isUp() != Boolean.valueOf(isUp).booleanValue()
		|| !search.isContent() && column != null && !search.getColumn().equals(column)
		|| !search.isContent() && value != null && !search.getTarget().equals(value)
		|| search.isContent() && content != null && !search.getTarget().equals(content))
			return true;
		else return false;
	}

	private Hashtable oneStepSearch(Hashtable props, DHTMLSession session, DHTMLRptSet rst, DHTMLRptSheet rs) throws JDException, JRScheduleException
	{
		if (isSearchChanged(props, rs)) updateSearch(props, session, rst, rs, true);
		return searchNext(props, rst, rs);
	}

	private Hashtable rotateCrossTab(Hashtable req, DHTMLSession session,
			DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable props = DHTMLAssembler.getRotateCrossTabParams(req);
		submitAction((String)req.get("sessionid"),
						  (String)req.get("rptsetid"),
						  (String)req.get("rptname"),
						  22,
						  props, 
						  result, 	
						  (String)req.get("resumeAction")
						  );
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	private Hashtable rotateTable(Hashtable req, DHTMLSession session,
			DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable props = DHTMLAssembler.getRotateTableParams(req);
		submitAction((String)req.get("sessionid"),
						  (String)req.get("rptsetid"),
						  (String)req.get("rptname"),
						  89,
						  props, 
						  result, 	
						  (String)req.get("resumeAction")
						  );
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	private Hashtable navigate(Hashtable req) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable props = DHTMLAssembler.getNavigatorParams(req);
		submitAction(
						  (String)req.get("sessionid"),
						  (String)req.get("rptsetid"),
						  (String)req.get("rptname"),
						  68,
						  props, 
						  result, 	
						  (String)req.get("resumeAction")
						  );
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * lock the report screen
	 * @param req 
	 * @param sheet
	 * @return
	 */
	private Hashtable lockScreen(Hashtable req, DHTMLRptSheet sheet)
	{
		Hashtable result = new Hashtable();
		sheet.setLocked(true);
		return result;
	}

	private Hashtable unlockScreen(Hashtable req, DHTMLRptSheet sheet)
	{
		Hashtable result = new Hashtable();
		String username = (String) req.get("username");
		String password = (String) req.get("password");
		String isPassed = "false";
		HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
		if (httpRptServer.getHttpUserSessionManager().getAuthenticator().isValidUser(ServerEnv.getActiveRealm(),username,password))
		{
			isPassed = "true";
			sheet.setLocked(false);
		}
		else if (httpRptServer.getHttpUserSessionManager().getAuthenticator().isValidAdminUser(ServerEnv.getActiveRealm(),username,password))
		{
			isPassed = "true";
			sheet.setLocked(false);
		}
		result.put("isPassed",isPassed);
		result.put("targeturi", "actionjsp/unlockscreen.jsp");
		return result;
	}

	private Hashtable setRecordLimit(Hashtable req, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
	{
		Hashtable result = new Hashtable();
		
		if (sheet.isRsd())
			sheet.rsdDSPages.clear();
		
		String recordnumberval = (String)req.get("recordnumberval");
		int limitNum = -1;
		if (recordnumberval != null)
				limitNum = Integer.parseInt(recordnumberval);
		set.recordNumber = limitNum;
		designService.setLimitedRecords(set.getRptSetId(),limitNum);
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		result.put("targeturi", "actionjsp/refresh.jsp");	
		
		if (sheet.isPipeLineMode())
		{
			updateFinishPipeline(session,set,sheet);
		}
		return result;

	}

	private Map zoom(Map req, DHTMLRptSheet sheet)
	{
		Map result = new Hashtable();

		String val = (String) req.get("val");
		int iZoom = Integer.parseInt(val);
		sheet.setZoom(iZoom);
		sheet.setCurResolution((int)(iZoom / 100D * sheet.getDefResolution()));
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	private Hashtable changeProperties(Hashtable req, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		
		Hashtable result = new Hashtable();
		try
		{
			Hashtable nameValuePair = new Hashtable();
			Hashtable nvpType = new Hashtable();
			Hashtable nvpByOtherFlag = new Hashtable();
			Hashtable render_nameValuePair = new Hashtable();
			Hashtable render_nvpType = new Hashtable();
			boolean isChangedAtome = false;
			int render_type = -1;
			String dsid = (String)req.get("dsid");
			String inst_name = (String)req.get("inst_name");
			String uriComponent = (String)req.get(DHTMLConstant.URI_COMPONENT);
			String strSubKey = (String)req.get("subkey");
			if(uriComponent != null)
			{
				if(uriComponent.equals("") || uriComponent.equalsIgnoreCase("null"))
					uriComponent = null;
			}
			if(strSubKey != null)
			{
				if(strSubKey.equals("") || strSubKey.equalsIgnoreCase("null"))
					strSubKey = null;
			}
			JetRptObject comp = null;
			String s_keyword=null;
			if (dsid!=null && dsid.length()>0)	//if dsid==null,comp should be null
			{
				if (dsid.equals("REPORT_PAGE_PANEL"))
					comp = sheet.getPagePanel(sheet.getRptSetId(),sheet.getRptId(),uriComponent,strSubKey);
				else if(dsid.equals("REPORT_PANEL"))
					comp = sheet.getReportPanel();
				else {
					comp = (JetRptObject) sheet.getRstObj(dsid).getTemplate();
					if(!(comp instanceof JetRptSubReport))
						s_keyword = DToolkit.getSubReportKey(sheet, dsid);
				}
			}
			if (inst_name!=null)
			{
				if(comp instanceof JetRptChartPlatform)
				{
					JetRptChartPlatform pform = (JetRptChartPlatform)comp;
					Vector children = pform.getChildren();
					for(int i = 0;i < children.size();i++)
					{
						JetRptChartComponent child = (JetRptChartComponent)children.get(i);
						String childInstName = child.getInstName();
						if (childInstName.equals(inst_name))
						{
							comp = child;
							break;
						}
					}
				}
				else if(comp instanceof JetRptGroupHeaderPanel || comp instanceof JetRptGroupFooterPanel)
				{
					JetRptObject groupPanel = (JetRptObject)comp.getParent();
					if (groupPanel.getInstName().equals(inst_name))
					{
						comp = groupPanel;
					}
				}
				else {
					comp = DHTMLAssembler.getComponent(designService,sheet,inst_name,dsid);
				}
			}
			Enumeration em = req.keys();
			String comp_name = comp.getInstName();
			while(em.hasMoreElements())
			{
				String key = (String)em.nextElement();
				JetProperty prop=null;
				JetRptObject renderObj=null;
				Boolean byOtherFlag=null;
				prop = comp.nameToProperty(key);
				// a field's property may belong to its renderer instead
				if (prop==null && (comp instanceof JetRptField))
				{
					RptRenderer render = ((JetRptField)comp).getJetRptMode().getCurrentRender();
					int renderType = -1;
					if(req.get("customize_rendertype")!=null)
						renderType = Integer.parseInt((String)req.get("customize_rendertype"));
					if(render.getRenderType()==renderType)
						renderObj = (JetRptObject)render;
					else
					{
						render_type = renderType;
						isChangedAtome = true;
						renderObj = createRenderer(renderType);
					}
					if(renderObj!=null)
						prop = renderObj.nameToProperty(key);
				}				
				if (prop!=null)
				{
					String[] propValue = (String[])req.get(key);
					propValue[0] = DHTMLUtil.decode(propValue[0]);
					String strByOtherFlag = propValue[1];
					if (strByOtherFlag.equals("true"))
						byOtherFlag = Boolean.TRUE;
					if (strByOtherFlag.equals("false"))
						byOtherFlag = Boolean.FALSE;
					if(prop.getPropType()==7)
					{
						AdhocResourceManager arm = UserDataToolkit.getAdhocResourceManager();
						String[] tempcp = (String[])req.get("CatalogPath");
						String pathValidate = "";
						if(tempcp==null)
							continue;
						pathValidate = DHTMLUtil.decode(tempcp[0]);
						int ripos = pathValidate.lastIndexOf(File.separator);
						if(ripos>0)
							pathValidate = pathValidate.substring(0,ripos);
						String[] ttimg=(String[])req.get("ImageUrl");

						if(ttimg==null || ttimg[0].length()==0)
						try{
							arm.copyTo(session.getUserName(),"",propValue[0],pathValidate);
							} 
						catch(Exception err)
						{
							if (JDLog.isError(2))
								JDLog.error(2, err);
							throw new JDException(err);
						}
						
					}
					if(prop.getPropType()==2)
					{
						propValue[0] = propValue[0].replaceFirst("#", "0x");	//add for transparent color		
						if(!propValue[0].startsWith("0x") && !propValue[0].equals("Transparent") && !(propValue[1].equalsIgnoreCase("true")))
							propValue[0] = "0x" + propValue[0];
						if(propValue[0].equalsIgnoreCase("0xTransparent") && !(propValue[1].equalsIgnoreCase("true")))
							propValue[0] = "Transparent";	// for #Transparent
					}
					String value;
					if (propValue[1].equalsIgnoreCase("true"))
						value = propValue[0];
					else
					{
						if(prop.canChangeByOthers());
						if(prop instanceof JetUnitNumber ){
							Double dvalue = new Double(propValue[0]);
							if (key.indexOf("FontSize")!=-1)
								value = String.valueOf(Unit.convertInchToUnit(dvalue.doubleValue()/72));
							else
						 		value = String.valueOf(Unit.convertInchToUnit(dvalue.doubleValue()));
						}
						else
							value = propValue[0];
						if((comp instanceof JetRptSystemField) && key.equals("FieldType")){
							JetRptSystemField field = ((JetRptSystemField)comp);
							Vector fmts = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(field.fieldType.intValue()));
							field.nameToProperty("Format").set((String)fmts.elementAt(0));				
						}
					}
					if (comp instanceof JetRptField)
					{
						RptRenderer render = ((JetRptField)comp).getJetRptMode().getCurrentRender();
						int renderType = -1;
						if(req.get("customize_rendertype")!=null)
						{
							renderType = Integer.parseInt((String)req.get("customize_rendertype"));
							if(render.getRenderType()==renderType)
								renderObj = (JetRptObject)render;
							else
							{
								render_type = renderType;
								renderObj = createRenderer(renderType);
							}
						}
						else
							renderObj = (JetRptObject)render;
						if(renderObj==null)
							continue;
						JetProperty extProp = renderObj.nameToProperty(key);
						if(extProp!=null)
						{
							if(extProp instanceof JetUnitNumber ){
								render_nameValuePair.put(key,Integer.valueOf(value));
							}
							else
								render_nameValuePair.put(key,value);
							render_nvpType.put(key,byOtherFlag);
							if (set.isUseDyFormula)
								nvpByOtherFlag.put(key,new Integer(2));
							else nvpByOtherFlag.put(key,new Integer(0));
						}
						else{
							nameValuePair.put(key,value);
							nvpType.put(key,byOtherFlag);
							if (set.isUseDyFormula)
								nvpByOtherFlag.put(key,new Integer(2));
							else nvpByOtherFlag.put(key,new Integer(0));
						}
					}
					else if(comp instanceof JetRptMultiValueContainer && key.equalsIgnoreCase("SelectedValues"))
					{
						Object[] keys = DHTMLWebAction.splitStr(value+",", ",");
						Vector vc = new Vector();
						for(int i=0; i<keys.length; i++)
						{
							vc.add((String)keys[i]);
						}
						nameValuePair.put(key,vc);
					}
					else {
						nameValuePair.put(key,value);
					}
					if(!(comp instanceof JetRptField))
					{
						nvpType.put(key,byOtherFlag);
						if (set.isUseDyFormula)
							nvpByOtherFlag.put(key,new Integer(2));
						else nvpByOtherFlag.put(key,new Integer(0));
					}
				}
			}
			if (nameValuePair.size()>0 || render_nameValuePair.size()>0 || isChangedAtome)
			{
				Hashtable props = new Hashtable();
				props.put("rpt_set_id", sheet.getRptSetId());
				props.put("rpt_name", sheet.getRptId());
				props.put("comp_name", comp_name);
				if (nameValuePair.size()>0)
				{ 
					props.put("properties", nameValuePair);
					props.put("marks", nvpType);
					props.put("changeby_flag", nvpByOtherFlag);
				}
				if (render_nameValuePair.size()>0)
				{
					props.put("render_properties", render_nameValuePair);
					props.put("render_marks", render_nvpType);
					props.put("changeby_flag", nvpByOtherFlag);
				}
				if (render_type!=-1)
				{
					props.put("render_type", String.valueOf(render_type));
				}
				if (s_keyword!=null)	props.put("engine_keyword",s_keyword);
				
				submitAction((String)req.get("sessionid"),
								  (String)req.get("rptsetid"),
								  (String)req.get("rptname"),
								  11,
								  props, 
								  result, 	
								  (String)req.get("resumeAction")
								  );
				
				resetPipeLinePage(sheet);
				String NoRefresh=(String)req.get("NoRefresh");
				boolean isNoRefresh =NoRefresh==null?false:NoRefresh.equals("true");
				if (!isNoRefresh)
				{
					result.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree||toctree|");
					result.put("targeturi", "actionjsp/refresh.jsp");	
				}
				else {
					sheet.initPageEnv(designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId()));
					result.put("refreshDIVs", "|mainmenu||commontoolbar||dsotree||toctree|");
					result.put("targeturi", "actionjsp/refresh.jsp");	
				}
			}
		}
		catch(Exception ex)
		{
			throw new JDException(ex);
		}
		return result;
			
	}

	private void setCrosstabExpandState(Hashtable req, DHTMLRptSheet sheet)
	{
		Object olist = req.get("dsid");
		Object oclist = req.get(DHTMLConstant.CROSSTAB_EXPAND_PROPERTY);
		if (olist instanceof String[])
		{
			String[] list = (String[]) olist;
			String[] clist = (String[]) oclist;
			for (int i = 0; i < list.length; i++)
			{
				Boolean expanded = new Boolean(clist[i].equals(DHTMLConstant.CROSSTAB_EXPANDED));
				sheet.setExpandCrosstabState(list[i], expanded);
			}
		}
		else if (olist instanceof String)
		{
	
			String dsid = (String) olist;
			
			String expanded = (String) oclist;
			sheet.setExpandCrosstabState(dsid, new Boolean(expanded.equals(DHTMLConstant.CROSSTAB_EXPANDED)));
		
		}
			
	}

	private void setDialogStatus(Hashtable props, DHTMLRptSheet sheet)
	{		
		String dlgName = (String)props.get("dlgname");
		Object status = props.get("status");
		DHTMLService.getInstance().setDlgStatus(sheet.getSessionId(), sheet.getRptSetId(), sheet.getRptId(), dlgName,status);
	}

	/**
     * 应用一个样式到报表上。
     *
     * @param params      命令参数表
     * @param session     DHTML会话
     * @param dhtmlRptSet 报表摘要
     * @param dhtmlRptSheet 报表页
     * @return 命令结果表
     * @throws JDException 处理失败时
     */
    private Hashtable applyStyle(Hashtable params,
                          DHTMLSession session,
                          DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet
                         ) throws JDException {
        // Collects whatever submitAction stores, plus the refresh keys set at the end.
        Hashtable result = new Hashtable();
        // Fixed action code for a style change; it is never read from params.
        int op = 88;
        try {
            String sessionId = dhtmlRptSet.getRptSetId();
            String rptId = dhtmlRptSheet.getRptId();
            String selectedStyle = (String) params.get("selectedStyle");
            String componentName = (String) params.get("componentName");
            String is_inherit_style = (String) params .get("isInheritStyle");
            String is_replace_current_style = (String) params .get("isReplaceCurrent");

            String dsId = (String) params.get("dsid");
            // Subreport key for the object under dsId; it is sent as engine_keyword.
            String subReportName = DToolkit.getSubReportKey(dhtmlRptSheet, dsId);

            // With no component given, the name falls back to the template instance name of the
            // object under dsId, or to rptId when that object or its template is absent.
            if (componentName == null || componentName.equals("")) {
                componentName = rptId;
                JRObjectResult dsObj = dhtmlRptSheet.getRstObj(dsId);
                if (dsObj != null) {
                    DSTemplatible template = dsObj.getTemplate();
                    if (template != null) {
                        componentName = template.getInstName();
                    }
                }
            }

            if (selectedStyle == null) {
                selectedStyle = "";
            }
            // Everything from the "(Default)" marker onward is cut off, so "Classic(Default)"
            // becomes "Classic".
            if (selectedStyle.indexOf("(Default)") != -1) {
                selectedStyle = selectedStyle.substring(0,
                        selectedStyle.indexOf("(Default)"));
            }

            // Any value other than exactly "true", including null or "TRUE", becomes "false", so
            // only these two strings are sent.
            if (is_inherit_style == null
                    || (!"true".equals(is_inherit_style))) {
                is_inherit_style = "false";
            }
            if (is_replace_current_style == null
                    || (!"true".equals(is_replace_current_style))) {
                is_replace_current_style = "false";
            }
            // Choosing the pseudo-style "Inherit_Style" turns inheritance on, whatever
            // isInheritStyle said.
            if (selectedStyle.equals("Inherit_Style")) {
                is_inherit_style = "true";
            }

            String styleFilePath = DHTMLUtil.getStyleFilePath(selectedStyle);
            // These keys are written into the caller's own params table, and that whole table is
            // the action table submitted below, so the caller also sees the additions.
            params.put("engine_keyword", subReportName);
            params.put("rpt_set_id", sessionId);
            params.put("rpt_name", rptId);
            params.put("style_name", styleFilePath);
            params.put("comp_name", componentName);
            params.put("style_inherit", is_inherit_style);
            params.put("replace_current_style",
                    is_replace_current_style);

            // trace --------------
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930212, ""
                        + sessionId);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930213, ""
                        + rptId);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930304, ""
                        + styleFilePath);
            }

            JDLog.deIndent("send to DesignService");

            // The submitted ids come from the sessionid, rptsetid and rptname request keys, not
            // from the sessionId and rptId read from the report objects above.
            String sessId = (String) params.get("sessionid");
            String reportSetId = (String) params.get("rptsetid");
            String reportId = (String) params.get("rptname");
            // submit only when the style resolved to a file, or inheritance was asked for
            if (styleFilePath != null && (!styleFilePath.equals(selectedStyle)
                    || styleFilePath.equals("Inherit_Style"))) {

                // Anything submitAction stores in result is returned along with the refresh keys.
                submitAction(sessId, reportSetId, reportId, op, params, result,(String)params.get("resumeAction"));

            }
           // The refresh keys are set even when nothing was submitted, so the report, main menu
           // and common toolbar still redraw.
           result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
        } catch (Exception ex) {
            // Every failure, including one from submitAction, is logged at error level 2 and
            // rethrown wrapped.
            if (JDLog.isError(2))
                JDLog.error(2, 2910064, ex);
            throw new JDException(ex);
        }
        return result;
    }

	/**
     * 正常化样式文件名。
     *
     * @param styleName 样式文件名
     * @return 完整的样式文件名
     */
    private String normalizeStyleName(String styleName) {
        // may the style name contains "/" or "\"?
        if (styleName.indexOf(File.separator) == -1) {// not contains
            // find the path of styles
            String[][] styles = DHTMLService.getInstance().getStyleList();
            // A name without a separator gets the directory of the first style in the list. With
            // "/" as separator and a first entry "/styles/a.css", the name "b" becomes
            // "/styles/b.css". With no style list, no directory is added.
            if (styles != null && styles.length > 0) {
                String style = styles[0][1];
                String path = style.substring(0, style
                        .lastIndexOf(File.separator) + 1);
                styleName = path + styleName;
            }
            // ".css" is appended unless the name already ends in .css or .xsd, so "b" ends as
            // "/styles/b.css". A name that already contains a separator skips both steps and is
            // returned unchanged.
            if (!styleName.endsWith(".css")
                    && !styleName.endsWith(".xsd")) {
                styleName += ".css";
            }
        }

        return styleName;
    }

	private Hashtable getSelectValuesUri(Hashtable params,
            DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet)
            throws JDException {
        Hashtable result = new Hashtable();
        // These keys are removed from the caller's params, not just read, so they are gone after
        // the call.
        String sessId = (String) params.remove("sessionid");
        String reportSetId = (String) params.remove("rptsetid");
        String reportId = (String) params.remove("rptname");

        try {

            // dsid is removed too. It selects the object whose column and component names are
            // looked up.
            String dsid = (String) params.remove("dsid");
            String column = DToolkit.getColName(dhtmlRptSheet, dsid);
            String component = DToolkit.getCompName(dhtmlRptSheet, dsid);

            // Debug printing, done only when that log mode is on.
            if (JDLog.isAd()) {
                JDLog.indent("param value");
                JDLog.print("dsid=" + dsid);
                JDLog.print("col=" + column);
                JDLog.print("comp=" + component);
                JDLog.deIndent("param value");
            }

            // Builds the query for selectvalues.jsp from the ids and names above; idx is always
            // "0" and menu is a fixed literal. Only col is URL-encoded, with the platform default
            // encoding through the one-argument URLEncoder.encode.
            String retUri = "selectvalues.jsp";
            retUri += "?sessionid=" + sessId + "&";
            retUri += "rptsetid=" + reportSetId
                    + "&";
            retUri += "rptname=" + reportId + "&";
            retUri += "menu=" + "ture"
                    + "&";

            retUri += "dsid=" + dsid + "&";
            retUri += "comp=" + component
                    + "&";
            retUri += "idx=" + "0" + "&";
            retUri += "col=" + (column == null ? "" : URLEncoder.encode(column));

            result.put("targeturi", retUri);
            if (column == null || component == null) {
                result.remove("targeturi");
            }

        } catch (Exception ex) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, ex);
            throw new JDException(ex);
        }
        return result;
    }

	private Hashtable checkDigitalIdResult(Hashtable params,
            DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet)
            throws JDException {
        Hashtable result = new Hashtable();
        boolean isPass = false;
        // The flag is removed from params. Only the exact string "true" counts as a pass; any
        // other value gives "false".
        isPass = (params
                        .remove("is_digitalid_checkok")
                        .equals("true")) ? true : false;
        if (isPass) {
            result
                    .put(
                            "is_digitalid_checkok",
                            "true");
        } else {
            result
                    .put(
                            "is_digitalid_checkok",
                            "false");
        }
        // Both outcomes go to the same check page, which receives the flag through the result.
        result.put("targeturi", "actionjsp/pdf_sign_digitalID_check.jsp");

        return result;
    }

	private Hashtable resizePanel(Hashtable params,
                                  DHTMLRptSet dhtmlRptSet) throws JDException {
        Hashtable result = new Hashtable();
        // INCREASE is parsed as a signed int, so a negative value shrinks the panel.
        String direction = (String) params.get("DIRECTION");
        int increase = Integer.parseInt((String) params
                       .get("INCREASE"));

        // BOTTOM moves height between the two stacked panels. With increase 20, the DSO panel
        // gains 20 and the TOC panel loses 20, so their sum is unchanged.
        if (direction.equals("BOTTOM")) {
            dhtmlRptSet.setDSOPanelHeight(dhtmlRptSet.getDSOPanelHeight() +
                    increase);
            dhtmlRptSet.setTocPanelHeight(dhtmlRptSet.getTocPanelHeight() -
                    increase);
        } else if (direction.equals("RIGHT") ||
                   direction.equals("LEFT")) {
            dhtmlRptSet.setLeftPanelWidth(
                    dhtmlRptSet.getLeftPanelWidth() + increase);
        }

        result.put("refreshDIVs", "|resizepanel|");
       result.put("targeturi", "actionjsp/refresh.jsp");
        return result;
    }

	private Hashtable applyTopNFilter(Hashtable params,
                                      DHTMLSession session,
                                      DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet
                                      ) throws JDException {
        Hashtable result = new Hashtable();

        // Runs before the try block, so anything it throws is not logged or wrapped here.
        RptToolkit.pushFilterParam(dhtmlRptSet, params);

        try {
            // A separate action table. Unlike applyStyle, the request params are not forwarded as
            // a whole.
            Hashtable topNParameters = new Hashtable();
            String sessId = (String) params.get("sessionid");
            String rpts = (String) params.get("rptsetid");
            String rptn = (String) params.get("rptname");

            // Component and N are removed from params, while column is only read. The component
            // and column are unescaped before use.
            String component = (String) params.remove(DHTMLConstant.URI_COMPONENT);
            String N_str = (String) params.remove(DHTMLConstant.URI_TOPN_VALUE);
            String column = (String) params.get(DHTMLConstant.URI_COLUMN);
            component = DHTMLUtil.unescape(component);
            column = DHTMLUtil.unescape(column);

            String isTopNStr = (String) params.get(DHTMLConstant.URI_IS_TOPN);
            // Case-insensitive: "true" asks for the highest N values, and anything else asks for
            // the lowest.
            boolean isTopN = isTopNStr.equalsIgnoreCase("true");

            String dsid = (String) params.get("dsid");
            // The group index stays 0 when dsid is blank. Otherwise it comes from the enclosing
            // section or table, and getGroupTreeIndex throws when there is none.
            int groupIndex = 0;
            if (dsid!=null && !dsid.trim().equals(""))
                groupIndex = getGroupTreeIndex(dhtmlRptSheet.getRstObj(dsid));
            String engine = DToolkit.getSubReportKey(dhtmlRptSheet, dsid);

            String encoding = dhtmlRptSheet.encoding;
            Vector values = collectTopNValues(rpts, rptn, engine, component,
                    column,
                    groupIndex,
                    Integer.parseInt(N_str), isTopN, encoding);
            // No values, or no expression below, returns an empty result with neither targeturi
            // nor refreshDIVs set.
            if (values.size() == 0) {
                return result;
            }

            IExpression expr = RptToolkit.getTopNIExpression(designService,
                    sessId, rpts, rptn, engine, component, values, column);
            if (expr == null) {
                return result;
            }

            topNParameters.put("rpt_set_id", rpts);
            topNParameters.put("rpt_name", rptn);
            topNParameters.put("comp_name", component);
            topNParameters.put("filter_expression", expr);

            // engine_keyword is added only when the object is inside a subreport key; otherwise
            // the action carries just the four keys above.
            if (engine != null) {
                topNParameters.put("engine_keyword", engine);
            }
            // Submitted with action code 84. The session id is read from params again, with the
            // same value as sessId.
            submitAction((String) params.get("sessionid"), rpts, rptn,
                          84,
                         topNParameters, result,(String)params.get("resumeAction"));

        } catch (Exception ex) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, ex);
            throw new JDException(ex);
        }
        // Unlike applyStyle, the TOC tree is also refreshed, because filtering can change the
        // groups.
        result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");

        result.put("targeturi", "actionjsp/refresh.jsp");
        return result;
    }

	private int getGroupTreeIndex(JRObjectResult r) throws Exception{

        // Walks up the parent chain to the nearest DSSection or DSTableObject. Reaching a DSBody
        // or DSSubReport first, or running out of parents, stops the walk with no match, so a
        // container outside a subreport is never used.
        while ((r != null) && !(r instanceof DSSection) &&
               !(r instanceof DSTableObject)) {
            if (r instanceof DSBody) {
                r = null;
                break;
            }
            else if(r instanceof DSSubReport) {
                r = null;
                break;
            }
            else{
                r = (JRObjectResult) r.getParent();
            }
        }
        if (r != null) {
            int index = -1;
            if (r instanceof DSSection) {
                index = ( (DSSection) r).getGroupTreeIDX();
            }
            else if (r instanceof DSTableObject) {
                index = ( (DSTableObject) r).getGroupTreeIDX();
            }

            return index;
        }
        else {
            // No enclosing section or table was found, so a plain Exception is thrown and
            // applyTopNFilter wraps it.
            throw new Exception("getGroupTreeIDX error");
        }

    }

	private Vector collectTopNValues(String rptSetId, String rptName,
                                     String engine_kwd,
                                     String component, String col, int index, int numS,
                                     boolean isTopN, String encoding) throws
            JRScheduleException {
        DbValue[] topNValues = null;
        // Both lookups get the same arguments, and isTopN only picks which one is called. Note
        // that index comes before col in the call.
        if (isTopN) {
            topNValues = designService.getTopNValues(rptSetId,
                    rptName,
                    engine_kwd,
                    component,
                    index,
                    col,
                    numS);
        } else {
            topNValues = designService.getBottomNValues(rptSetId,
                    rptName,
                    engine_kwd,
                    component,
                    index,
                    col,
                    numS);
        }
        int nullValCount = 0;
        Vector outVector = new Vector();
        // A null or empty array gives an empty Vector, and callers treat that as nothing to
        // filter.
        if (topNValues == null) {
            return outVector;
        }
        if (topNValues.length == 0) {
            return outVector;
        }

        // Null entries are counted, not rendered. If any exist, one Boolean true is appended after
        // the strings. For values 5, null, 3, null the Vector is "5", "3", TRUE, so callers must
        // expect a mixed Vector.
        for (int i = 0; i < topNValues.length; i++) {
            if (topNValues[i].isNull()) {
                nullValCount++;
            } else {
                outVector.add(DataTools.parseValueToString(topNValues[i],
                        null));
            }
        }
        if(nullValCount != 0)
          outVector.add(new Boolean("true"));

        return outVector;

    }

	public void handleReportRst(DHTMLRptSet dhtmlRptSet, int retCode,
                               ReportRst rst, Hashtable result) throws
            JRInvalidActionException, JDException, JRSInvalidParameterException {
        JRInteractionException jie = null;

        // A missing result is an error, not a silent no-op.
        if (rst == null) {
            if (JDLog.isError(2)) JDLog.error(2,
                    2910016);
            throw new JDException(910064);
        }
        // Error code 0 means success, and the method then leaves result untouched.
        if (rst.getErrorCode() != 0) {
            Throwable e = rst.getException();
            if (e instanceof JRInteractionException) {
                JRInteractionException interaction = (JRInteractionException) e;
                // Type 1 is handled as a parameter prompt only while promptParameters is set.
                // Otherwise it falls to the last branch and is thrown wrapped.
                if (interaction.getType() == 1 && dhtmlRptSet.promptParameters) {

                    //指定报表的locale
                    Locale locale = DHTMLService.getInstance().getReportLocale(dhtmlRptSet);
                    // Parameters are sorted with the report's own locale and kept on dhtmlRptSet,
                    // together with the interaction, for the prompt pages.
                    dhtmlRptSet.parametersList = ParamDescTool.getSortParameters(
                                      interaction.getSelectList(),locale);

                    //把interaction设为session属性
                    dhtmlRptSet.exception = interaction;

                    // The list applyClientParams returns, not the sorted list, decides which
                    // parameters reach result.
                    List servicePList= applyClientParams(dhtmlRptSet.parametersList.subList(0, dhtmlRptSet.
                            parametersList.size()), dhtmlRptSet);

                    int size = servicePList.size();

                        // An empty list adds nothing to result, but dhtmlRptSet still holds the
                        // sorted list and the interaction. With duplicate names, the later
                        // ParamDesc replaces the earlier one in the table.
                        if (size > 0) {
                            Hashtable h = new Hashtable();
                            for (int i = 0; i < size; i++) {
                                ParamDesc pd = (ParamDesc) servicePList.get(i);
                                h.put(pd.getName(), pd);
                            }
                            if (dhtmlRptSet.getRptSetId() == null ? rst.getReportId() != null : !dhtmlRptSet.getRptSetId().equals(rst.getReportId())) {
                                dhtmlRptSet.subReportParameters = servicePList;
                            }
                            result.put("parameters", h);
                            result.put("sceneId",
                                       "" + interaction.getSceneId());

                        }

                } else if (interaction.getType() == 0) {
                    // Type 0 hands the select list to the page as "joinPath", along with the scene
                    // id.
                    result.put("joinPath", interaction.getSelectList());

                    result.put("sceneId",
                            "" + interaction.getSceneId());
                } else {
                    jie = interaction;
                }
            }
            else if(e instanceof NoPermissionException){
                throw new JDException(910076);
            }
            else if(e instanceof JRInvalidActionException){
                throw (JRInvalidActionException)e;
            }
            else if(e instanceof JRSInvalidParameterException){
                throw (JRSInvalidParameterException)e;
            }
          if (jie != null) {
            throw new JDException(jie);
          }
        }

  }

	protected void doParamWebAction(Hashtable params, DHTMLSession session,
                                  DHTMLRptSet dhtmlRptSet,
                                  DHTMLRptSheet dhtmlRptSheet) throws JDException{
        try {
            String isOpenNewStr = (String)params.get("isOpenNew");
            boolean isOpenNew = Boolean.valueOf(isOpenNewStr).booleanValue();
            if(isOpenNew){

            }
            else{

            }
        } catch (Exception ex) {
            throw new JDException(ex);
        }
    }

	private Hashtable exportReport(int op, Hashtable params,
                                   DHTMLRptSet dhtmlRptSet) throws JDException {
      Hashtable result = new Hashtable();
      try {
          boolean isExport = false;
          // Only code 85 takes the export path. Every other code is run as a browse action under
          // the same code.
          isExport = op == 85;

          String sid = (String) params.get("sessionid");
          String sceneId = (String) params.get("rptsetid");
          String reportId = (String) params.get("rptname");


         if (isExport) {
           DHTMLService dhtmlService = DHTMLService.getInstance();
           // The sheet currently shown in this scene is where the walk starts.
           DHTMLRptSheet curSheet = dhtmlRptSet.getDHTMLRptSheet(dhtmlService.getCurReportId(sceneId));
           boolean goToDetailMode = curSheet.isGoToDetailMode();
           // walk up to the report that is not in go-to-detail mode
           if(goToDetailMode) {
             String curSceneId = dhtmlRptSet.getMainRptSetId();
             while (goToDetailMode) {
               DHTMLRptSet sheetRptSet = curSheet.getRptSet();
               curSceneId = sheetRptSet.getMainRptSetId();
               String curReportId = dhtmlService.getCurReportId(curSceneId);
               curSheet = dhtmlService.getDHTMLRptSet(sid,
                   curSceneId).getDHTMLRptSheet(curReportId);
               goToDetailMode = curSheet.isGoToDetailMode();
             }
             // The found scene and report are put into params for goToReport, whose table replaces
             // the empty result.
             params.put("GotoRptSetId", curSceneId);
             params.put("GotoRptId", dhtmlService.getCurReportId(curSceneId));
             result = dhtmlService.goToReport(params,
                                 curSheet.getDHTMLSession(), dhtmlRptSet);
           }else{
             // When the current sheet is not in go-to-detail mode, the export path only shows a
             // blank page.
             result.put("targeturi", "actionjsp/blank.jsp");
           }
         }else{
             Hashtable browseActionParameters =
                 DHTMLAssembler.getBrowseActionParameter(
                     designService, params, isExport);
             // The op received is passed on unchanged as the action code.
             performGoToAction(
                 sid, sceneId, reportId, op, browseActionParameters, result, (String)params.get("resumeAction"));
             // The browse path switches location and also refreshes the link path, unlike the
             // refresh-only handlers.
             result.put("targeturi", "actionjsp/changelocation.jsp");
             result.put("refreshDIVs",
                        "|report||mainmenu||linkpath||commontoolbar||toctree|");
         }
      } catch (Exception ex) {
          if (JDLog.isError(2))
            JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;
  }

	private Hashtable exportTo(
                              Hashtable params,
                              DHTMLRptSet dhtmlRptSet) throws JDException {
      Hashtable result = new Hashtable();
      try {

          Hashtable browseActionParameters =
              DHTMLAssembler.getBrowseActionParameter(
                  designService, params, false);
          // Same flow as the browse branch of exportReport, with the fixed action code 79.
          performGoToAction((String) params.get("sessionid"),
                           (String) params.get("rptsetid"),
                           (String) params.get("rptname"),
                           79,
                           browseActionParameters, result,
                           (String)params.get("resumeAction"));

       result.put("refreshDIVs",
       "|report||mainmenu||linkpath||commontoolbar||toctree|");
      result.put("targeturi", "actionjsp/changelocation.jsp");
      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;
  }

	private Hashtable changeFieldType(Hashtable params,
                                    DHTMLRptSet dhtmlRptSet) throws JDException {
      Hashtable result = new Hashtable();

      try {
          Hashtable browseActionParameters =
              DHTMLAssembler.getBrowseActionParameter(
                  designService, params, false);
          // Same flow as exportTo, with the fixed action code 80.
          performGoToAction((String) params.get("sessionid"),
                           (String) params.get("rptsetid"),
                           (String) params.get("rptname"),
                           80, browseActionParameters,
                           result, (String)params.get("resumeAction"));
          result.put("refreshDIVs",
                     "|report||mainmenu||linkpath||commontoolbar||toctree|");
          result.put("targeturi", "actionjsp/changelocation.jsp");
      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;

  }

	private Hashtable goToTarget(
                               Hashtable params,
                               DHTMLRptSet dhtmlRptSet) throws JDException {
      Hashtable result = new Hashtable();
      try {
          Hashtable browseActionParameters =
              DHTMLAssembler.getBrowseActionParameter(
                  designService, params, false);
          String target = null;
          // When the assembler returns null, nothing is submitted, but the refresh keys and target
          // page are still set.
          if (browseActionParameters != null) {

              String sid = (String) params.get("sessionid");
              String sceneId = (String) params.get("rptsetid");
              String reportId = (String) params.get("rptname");

              target = (String) params.get("target");
              // With no explicit target, params must carry the report sheet under "rptsheet" and
              // the session under "session". The target is then derived from the clicked object
              // and the session's popupDetailLink setting.
              if (target == null) {
                  target = RptToolkit.getGoToDetailTarget(
                           ( (DHTMLRptSheet) params.get(
                                   "rptsheet")).getRstObj( (String)
                           params.get("dsid")),
                           ( ( (DHTMLSession) params.get(
                               "session")).
                           popupDetailLink));
              }

              String channel_id = (String) params.get("channel_id");
              // channel_id is forwarded into the action only when the request has one.
              if (channel_id != null) {
                browseActionParameters.put("channel_id",
                                           channel_id);
              }
              // The target is stored in result before submission, so it is returned whatever
              // submitAction adds.
              result.put("target", target);
              performGoToAction(sid,
                               sceneId,
                               reportId,
                               81, browseActionParameters,
                               result, (String)params.get("resumeAction"));
          }
          result.put("refreshDIVs",
                     "|report||mainmenu||linkpath||commontoolbar||toctree|");
          result.put("targeturi", "actionjsp/changelocation.jsp");
      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;
  }

	private Hashtable clearDetailInfo(
                                    Hashtable params,
                                    DHTMLRptSet dhtmlRptSet) throws
          JDException {
      Hashtable result = new Hashtable();
      try {
          Hashtable linkDetailParameters =
              DHTMLAssembler.getLinkDetailParameter(
                  params);
          // Submitted with action code 87, while the table still holds "value_info".
          submitAction((String) params.get("sessionid"),
                         (String) params.get("rptsetid"),
                         (String) params.get("rptname"),
                         87, linkDetailParameters, result,
                         (String)params.get("resumeAction"));
          // The pending detail info is taken out and cleared only after submission. Clearing it
          // earlier would empty what the action was given. Its first element must be a
          // ToDetailInfo, and a null element is skipped.
          ToDetailInfo pendingInfo = (ToDetailInfo) ( (Vector)
                  linkDetailParameters.remove(
                          "value_info")).get(0);
          if (pendingInfo != null) {
              pendingInfo.clear();
          }
          result.put("refreshDIVs",
                     "|report||mainmenu||commontoolbar||toctree|");
          result.put("targeturi", "actionjsp/refresh.jsp");

      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }

      return result;
  }

	private Hashtable getOpenDialogParams(Hashtable params,
                                  DHTMLSession session,
                                  DHTMLRptSet dhtmlRptSet,
                                  DHTMLRptSheet dhtmlRptSheet) throws JDException{
        Hashtable result =null;
	try {
            // A shallow copy of the request, so the dialog page gets every request key while
            // adding targeturi leaves the caller's table unchanged.
            result = (Hashtable)params.clone();
            result.put("targeturi", "actionjsp/opendlg.jsp");
	} catch (Exception ex) {
            if(JDLog.isError(2)) JDLog.error(2,-1,ex);
            throw new JDException(ex);
	}

       return result;
    }

	private Hashtable submitCrosstabOp(
                                     Hashtable params,
                                     DHTMLSession session,
                                     DHTMLRptSet dhtmlRptSet,
                                     DHTMLRptSheet dhtmlRptSheet) throws
          JDException {
      // The returned table holds only these two refresh keys.
      Hashtable result = new Hashtable();
      result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
      result.put("targeturi", "actionjsp/refresh.jsp");

      try {
          // the submit's own results are kept apart from what is returned
          Hashtable submitResult = new Hashtable();
          Hashtable submitParams = null;


          // The assembled table carries its own action code under "op". It is removed before
          // submission, so it is not sent as a parameter.
          submitParams =  DHTMLAssembler.getTurnToCrosstabParams(designService,
          params, dhtmlRptSheet);

          int op = ( (Integer) submitParams.remove("op")).
                   intValue();
          submitAction(
                         (String) params.get("sessionid"),
                         (String) params.get("rptsetid"),
                         (String) params.get("rptname"),
          op, submitParams, submitResult, (String)params.get("resumeAction"));

      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, ex);
          throw new JDException(ex);
      }
      return result;
  }

	private Hashtable turnToChart(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		try {
			Hashtable output = new Hashtable();
			
			//get the Parameters of GOTO_CHART
			Hashtable params = DHTMLAssembler.getTurnToChartParams(
					designService, input, rptSheet);
			
			int op = ((Integer) params.remove("op")).intValue();
			
			submitAction((String) input.get("sessionid"),
					(String) input.get("rptsetid"),
					(String) input.get("rptname"),
					op, params, output, (String) input.get("resumeAction"));

			return result;

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
	}

	private Hashtable insertStyledComponent(Hashtable input,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();
		UserPreferenceManager userPreferenceManager = session.getDHTMLPreferenceManager();
		UserPreferenceManager servsPreferenceManager = session.getServsPreferenceManager();
		String userName = session.getUserName();
		
		int op;
		try {				
			String styleName = (String) input.get("cstyle");
			if (styleName == null) {
				Properties part = userPreferenceManager.getUserPreference(userName);
				styleName = part.getProperty("dhtml.stylegroup");
			}
			styleName = DHTMLUtil.getStyleFilePath(styleName);
			
			if (styleName == null) {
				styleName = "";
			}
			
			params.put("style_name", styleName);
			
			boolean flag = session.isFeatureEnabled("feature_vertical_group_header");
			if (flag)
				input.put("VERTICAL_TO_DETAIL", "true");
			else 
				input.put("VERTICAL_TO_DETAIL", "false");
			op = DHTMLAssembler.getInsertComponentParams(input, params);
		} catch (AlertMessage e) {
			return e.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910048, e);
			}
			throw new JDException(e);
		}
			String sessionid = (String) input.get("sessionid");
			String rptsetid = (String) input.get("rptsetid");
			String rptname = (String) input.get("rptname");
			
			result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree||dsotree|");
			result.put("targeturi", "actionjsp/refresh.jsp");
			
			submitAction(sessionid, rptsetid, rptname, op, params, result, (String) input.get("resumeAction"));
			
		return result;
	}

	private Hashtable insertComponent(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();
		int op;
		try {
			op = DHTMLAssembler.getInsertComponentParams(input, params);
		} catch (AlertMessage e) {
			return e.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}

		String sessionid = (String) input.get("sessionid");
		String rptsetid = (String) input.get("rptsetid");
		String rptname = (String) input.get("rptname");

		submitAction(sessionid, rptsetid, rptname, op, params, result, (String) input.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	private Hashtable insertComponentWithoutAlert(Hashtable input,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
			throws JDException {
	
		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();
		int op;
		try {
			//set the op of the param
			op = DHTMLAssembler.getInsertComponentParams(input, params);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
	
		String sessionid = (String) input.get("sessionid");
		String rptsetid = (String) input.get("rptsetid");
		String rptname = (String) input.get("rptname");
		
		submitAction(sessionid, rptsetid, rptname, op, params, result, (String) input.get("resumeAction"));
	
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|"); 
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	private Hashtable convertToBusinessCube(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		String com_inst_name = 
			(String) input.get("com_inst_name");
		String dsid = (String)input.get("dsid");
		String subOID = DToolkit.getSubReportKey(rptSheet, dsid);
					
		if ((com_inst_name == null || com_inst_name.equals("")) && dsid != null && !dsid.equals("")) {
			Object obj = rptSheet.getRstIdMap().get(dsid);
			if (obj != null && obj instanceof JRObjectResult) {
				JRObjectResult rst = (JRObjectResult)obj;
				com_inst_name = rst.getTemplate().getInstName();
			}
		}

		try {
			if (input.get("isShowDlg") != null) {
				UserPreferenceManager pm = session.getDHTMLPreferenceManager();
				String userName = session.getUserName();
				
				boolean isShowDlg = ((String) input.get("isShowDlg")).equalsIgnoreCase("true");
				Properties prop = pm.getUserPreference(userName);
				prop.setProperty("dhtml.convertquery_prompt", String.valueOf(isShowDlg));
				try {
					pm.saveUserPreference(userName, prop);
				} catch (Exception e) {
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			}
			JetRptObject container = (JetRptObject) designService.getReport(rptSet.getRptSetId(), rptSheet.getRptId(), subOID).nameToObject(com_inst_name);
			// a name in no such component (or none) goes to the design service as given: it answers 250004
			container = RptToolkit.getCrosstabLevelComponentBySubObject(
					container,
					new String[]{"Chart", "CrossTab", "NewTable","SectionObject"});
			if (container != null)
				com_inst_name = container.getInstName();
			if (designService.canConvertToRC(
					rptSet.getRptSetId(), rptSheet.getRptId(), com_inst_name, subOID))
				designService.toBusinessCubeComp(rptSet.getRptSetId(), rptSheet.getRptId(), com_inst_name, subOID);
		} catch (JRScheduleException e1) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e1);
			}
			throw new JDException(e1);
		}
		
		Object op = input.get("actionop");
		if (input.get("convertURL") != null) {
			result = input;
			result.put("targeturi", "actionjsp/convertquery.jsp");
		} else if (op != null){
			input.put("op", op);
			
			result = dispatch(input);			
		}
		
		String refreshDIV = (String) result.get("refreshDIVs");
		
		if (refreshDIV != null) {
			refreshDIV += "|dsotree|";
			result.put("refreshDIVs", refreshDIV);
		}
		result.put("com_inst_name", com_inst_name);
		if (result.get("comp_style_current_style") == null) {
			result.put("comp_style_current_style", input.get("comp_style_current_style") == null 
					? "" : input.get("comp_style_current_style"));
		}
		
		try {
			rptSheet.clearDrillPath(com_inst_name);
			designService.clearUndoRedoStack(rptSet.getRptSetId());
			rptSheet.addDrillPath(com_inst_name, 
					designService.getDrillPathInfo(rptSet.getRptSetId(), rptSheet.getRptId(), subOID, com_inst_name));
			rptSheet.setSelectedComp(subOID, com_inst_name);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910053, e);
			throw new JDException(e);
		}
		
		return result;
	}

	/**
	 * Resets the total page number of the sheet.
	 * 
	 * @param page
	 */
	protected void resetPipeLinePage(DHTMLRptSheet page) {

		if (page == null)
			return ;
		
		Communicator communicator = designService.getCommunicator(page.getRptSetId(), page.getRptId());
		if (page.isPipeLineMode())
			page.setTotalPageNum(-1);
		else
			page.setTotalPageNum(page.getTotalPageNum(communicator));

	}

	private JetRptObject createRenderer(int renderType){
		JetRptRenderer render = null;
		switch (renderType){
			case 0:
				render = new JetRptTextRender();
				break;
			case 1:
				render = new JetRptRankRender();
				break;
			case 2:
				render = new JetRptBarCodeRender();
				break;
			case 3:
				render = new JetRptImageRender();
				break;
			case 4:
				render = new JetRptTextFieldRender();
				break;
			case 5:
				render = new JetRptTextAreaRender();
				break;
			case 6:
				render = new JetRptChkBoxRender();
				break;
			case 7:
				render = new JetRptRadioBtnRender();
				break;
			case 8:
				render = new JetRptListRender();
				break;
			case 9:
				render = new JetRptDDListRender();
				break;
			case 10:
				render = new JetRptImageBtnRender();
				break;
			case 11:
				render = new JetRptButtonRender();
				break;
			case 12:
				render = new JetRptSubmitBtnRender();
				break;
			case 13:
				render = new JetRptResetBtnRender();
				break;		
			case 14:
				render = new JetRptHiddenRenderer();
				break;

		}
		return render;
	}

	/**
	 * Copies the pre-expression of the filter scene, or of the input,
	 * into the result and destroys the scene.
	 * 
	 * @param session
	 * @param input
	 * @param result
	 * @throws JDException
	 */
	private void copyPreExpression(DHTMLSession session,
			Hashtable input, Hashtable result) throws JDException {
			
			try{
				
				// get the scene, get the preExpression, set the preExpression To
				// the result
				String sceneId = (String) input.get("sceneid");
				UIScene sceneTemp = null;
				if (sceneId != null) {
					sceneTemp = session.getSceneContainer().getUIScene(sceneId);
				}
				if (sceneTemp != null) {
					BCFilterScene scene = (BCFilterScene) sceneTemp;
					IExpressionInfo expInfo = scene.getIExpressionInfo();
					if (expInfo != null) result.put("pre_expression", expInfo);
				}
				if (input.get("pre_expression") != null)
					result.put("pre_expression", input.get("pre_expression"));

				if (sceneTemp != null) sceneTemp.destroy();
			
			}catch(Exception e){
				throw new JDException(e);
			}	
	}

	private void updateFinishPipeline(DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet){
		// Sets the pipelineFinished property to true if the pipeline is finished
		if (set.isPipeLineMode()) {
			sheet.setFinishPipeline(false);

			Communicator probe = designService.getCommunicator(set.getRptSetId(), sheet.getRptId());
			if (probe instanceof JCommunicator) {
				if (sheet.isOnDemandMode()) {
					sheet.setFinishPipeline(((JCommunicator)probe).isTouchGroupsBreak());
				} else {
					sheet.setFinishPipeline(probe.isEngineFinished());
				}
			} else {
				sheet.setFinishPipeline(true);
			}
		}
	}

	private String getExportStyleName(int index) {
		String extensionName = "None";
		switch (index) {
		case 0:
			extensionName = "defined\u0007html\u0007export\u0007style";
			break;

		case 2:
			extensionName = "defined\u0007pdf\u0007export\u0007style";
			break;

		case 3:
			extensionName = "defined\u0007ps\u0007export\u0007style";
			break;

		case 4:
			extensionName = "defined\u0007rtf\u0007export\u0007style";
			break;

		case 5:
			extensionName = "defined\u0007text\u0007export\u0007style";
			break;

		case 6:
			extensionName = "defined\u0007excel\u0007export\u0007style";
			break;

		case 7:
			extensionName = "defined\u0007xml\u0007export\u0007style";
			break;
		default:
			break;

		}

		return extensionName;
	}

	private Hashtable applyConditionalFormats(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws Exception {
		Vector formats = collectConditionalFormats(input, session);
		JetRptObject field = getResultTemplate(input, rptSheet);

		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();

		params.put("rpt_set_id", input.get("rptsetid"));
		params.put("rpt_name", input.get("rptname"));
		params.put("field_name", field.getInstName());
		params.put("condition_format_info", (ConditionalFormatInfo[]) formats
				.toArray(new ConditionalFormatInfo[0]));
		String dsid = (String) input.get("dsid");
		String subOID = DToolkit.getSubReportKey(rptSheet, dsid);
		if (subOID != null) {
			params.put("engine_keyword", subOID);
		}

		int op = 107;

		submitAction((String) input.get("sessionid"), (String) input
				.get("rptsetid"), (String) input.get("rptname"), op, params,
				result, null);

		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	private JetRptObject getResultTemplate(Hashtable input,
			DHTMLRptSheet rptSheet) {
		JetRptObject rptResult = null;
		String mapKey = (String) input.get("dsid");
		if (mapKey != null)
			rptResult = (JetRptObject) rptSheet.getRstObj(mapKey).getTemplate();
		return rptResult;

	}

	private Vector collectConditionalFormats(Hashtable input,
			DHTMLSession session) throws Exception {
		int length = Integer.parseInt((String)input.get("propObjLength"));
		Vector formats = new Vector();
		for (int i = 0; i != length; i++) {
			String sceneID = (String)input.get("sceneid" + i);
			String faceName = (String)input.get("fontFace" + i);
			String border = (String)input.get("border" + i);
			String fontSize = (String)input.get("fontSize" + i);
			String bold = (String)input.get("bold" + i);
			String underline = (String)input.get("underline" + i);
			String italic = (String)input.get("italic" + i);
			String foreColor = (String)input.get("foreground" + i);
			String backColor = (String)input.get("background" + i);
			
			Editor scene = (Editor) session.getSceneContainer().getUIScene(sceneID);
			formats.add(createConditionalFormat(scene.toIExpression(), faceName, border,
					fontSize, bold, underline, italic, foreColor, backColor));
		}
		return formats;
	}

	private ConditionalFormatInfo createConditionalFormat(IExpression condition, String faceName,
			String border, String fontSize, String bold, String underline, String italic,
			String foreColor, String backColor) {
		int borderStyle = getBorderStyle(border);
		Color foregroudColor = toColor(foreColor);
		Color backgroundColor = toColor(backColor);
		int fontPoint = Unit.convertInchToUnit(new Double(fontSize)/72);
		ConditionalFormatInfo info = new ConditionalFormatInfo(condition, borderStyle, borderStyle, borderStyle,
				borderStyle, faceName, fontPoint, Boolean.valueOf(bold).booleanValue(), Boolean
						.valueOf(italic).booleanValue(), Boolean.valueOf(underline).booleanValue(),
				foregroudColor, backgroundColor);
		return info;
	}

	private Color toColor(String color) {
		return ColorToolKit.stringToColor(color);
	}

	private int getBorderStyle(String styleName) {
		int border = 0;
		String strArray[] = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		for (int i = 0; i != strArray.length; i++) {
			if (strArray[i].equalsIgnoreCase(styleName.trim()) == true) {
				border = i;
				break;
			}
		}
		return (int) border;
	}

	private boolean needsReportRefresh(Hashtable input, DHTMLRptSheet sheet) {

		boolean isDrill = true;
		
		try {
			if (input.containsKey("force_refresh") 
					&& input.get("force_refresh").equals("true")) {
				return true;
			}
			
			int op = DHTMLAssembler.getOP(input);
			String key = (String)input.get("dsid");
			if (sheet == null) {
				sheet = (DHTMLRptSheet) input.get("rptsheet");
			}
			Object o = sheet.getRstIdMap().get(key);
			if (o != null && o instanceof Containable == false && o instanceof JRVisiableResult) {
				JRVisiableResult rst = (JRVisiableResult)o;
				Propertiable propTable = rst.getPropertyByName("position");
				if (propTable == null) {
					return true;
				}
				/* A component at position 1 always needs refresh */
				if (((Integer)propTable.getObject()).intValue() == 1) {
					return true;
				}
				
				/* If some ancestor container of this component has one of
				 * these object types, need to refresh
				 */
				Containable parent = (Containable)rst.getParent();
				while (parent != null) {
					if (parent instanceof JRVisiableResult) {
						int objectType = ((JRVisiableResult)parent).getObjectType();
						if (objectType == 515 || objectType == 518 || objectType == 519
								|| objectType == 16777217 || objectType == 16777218
								|| objectType == 16777219) {
							return true;
						}
					}
					parent = ((JRObjectResult)parent).getParent();
					/* reach the page, stop iterate */
					if (parent instanceof DSPage) break;
				}
				
				JRVisiableResult container = (JRVisiableResult)rst.getParent();
				
				int pagew = Unit.convertUnitToPixel(container.getWidth(), sheet.getEngineRes());
				int pageh = Unit.convertUnitToPixel(container.getHeight(), sheet.getEngineRes());
				int x = Unit.convertUnitToPixel(rst.getX(), sheet.getEngineRes());
				int y = Unit.convertUnitToPixel(rst.getY(), sheet.getEngineRes());
				int width = Unit.convertUnitToPixel(rst.getWidth(), sheet.getEngineRes());
				int height = Unit.convertUnitToPixel(rst.getHeight(), sheet.getEngineRes());
				
				switch (op) {
				case 122:
					
					break;
					
				case 32:
					String strOffsetX = DHTMLAssembler.transActualPixel(input.get("offsetX"), sheet);
					String strOffsetY = DHTMLAssembler.transActualPixel(input.get("offsetY"), sheet);
					
					x += Integer.parseInt(strOffsetX);
					y += Integer.parseInt(strOffsetY);
					break;
					
				case 133:
					String strX = ((String[]) input.get("X"))[0];
					String strY = ((String[]) input.get("Y"))[0];
					x = Integer.parseInt(strX);
					y = Integer.parseInt(strY);
					break;
					
				case 33:
					if (parent instanceof JRVisiableResult) {
						if (((JRVisiableResult)parent).getObjectType() == 257) {
							return true;
						}
						String strWidth = DHTMLAssembler.transActualPixel(input.get("width"), sheet);
						String strHeight = DHTMLAssembler.transActualPixel(input.get("height"), sheet);
						
						width = Integer.parseInt(strWidth);
						height = Integer.parseInt(strHeight);
					}
					
					break;
				default:
					return true;
				}
				
				if (y + height < pageh && x + width < pagew) {
					return false;
				}
				
			}
		} catch (Exception e) {
			if (JDLog.isError(2))
			{
				JDLog.error(2, e);
			}
			isDrill = true;
		}
		
		if (!isDrill) {
			Communicator probe = designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
			try {
				sheet.exportReport(probe);
			} catch (JDException e) {
				e.printStackTrace();
			}
		}		
		
		return isDrill;
	}

	/**
	 * Validates a formula before saving it: checks the display name and the expression syntax
	 * separately and reports each result without changing anything.
	 */
	private Hashtable validateFlyFormula(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String expression	= DHTMLUtil.unescape((String)params.get("expression"));
		String rcName		= (String)params.get("rcName");

		FlyResourceScopeImpl resourcescope	= null;	
		boolean success = false;				// action failure
		boolean name = false;					// correct formula name
		boolean formula = false;				// correct formula expresssion

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		
		resourcescope.setResourceType(1);
		
		try{
			// A name is accepted when it equals the original name or the service reports it free.
			// Any throwable, including one from a null oriQName, leaves name false.
			name = oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, resourcescope, displayName);
		}catch (Throwable e){
			// name stays invalid
		}
		
		try{
			// An empty original name is passed to the syntax check as null rather than as an empty
			// string.
			if(oriQName!=null && oriQName.equals("")) {
				oriQName=null;
			}
			formula = (designService.checkFlyFormulaSyntax(rptSetId, resourcescope, expression, oriQName));
		}catch(JRScheduleException e){
			// expression stays invalid
		}

		// Both checks must pass. For example, a free name with a bad expression gives
		// success=false, name=true, correct=false, so the page can tell which part failed.
		success = name && formula;

		Hashtable result = new Hashtable();
		// Flags are stored as the strings "true" or "false", because the result map carries only
		// strings here.
		result.put("success", String.valueOf(success));
		result.put("name", String.valueOf(name));
		result.put("correct", String.valueOf(formula));
		result.put("displayName", displayName);

		// set forward target
		result.put("targeturi", "actionjsp/save_formula.jsp");

		return result;
	}

	/**
	 * Adds a new on-the-fly formula, renaming it with a numeric suffix when the requested display
	 * name is already taken.
	 */
	private Hashtable addFlyFormula(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String expression	= DHTMLUtil.unescape((String)params.get("expression"));
		String rcName		= (String)params.get("rcName");

		FlyResourceScopeImpl resourcescope	= null;	// scope for report

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		

		try{
			FlyFormulaInfo info = null;
			if(!designService.checkFlyResourceName(rptSetId, resourcescope, displayName)){
				// find the first free name with a numeric suffix
				int num = 1;
				// Tries suffixes 1, 2, 3 and so on. If "Sales" and "Sales_1" are taken but
				// "Sales_2" is free, the formula is saved as "Sales_2". The loop ends only when
				// the service reports a free name.
				while (!designService.checkFlyResourceName(rptSetId, resourcescope, displayName+"_"+num))
					num ++;
				info = new FlyFormulaInfo(displayName+"_"+num, expression);
			}
			else
				info = new FlyFormulaInfo(displayName, expression);

			designService.addFlyFormula(rptSetId, resourcescope, info);

		}catch (Throwable e){
			// The failure is logged and then rethrown, so the refresh result is never returned
			// when the name search or the add fails.
			if(JDLog.isError(2)) JDLog.error(2, e);
			throw new JDException(e);
		}

		Hashtable result = new Hashtable();
		result.put("refreshDIVs", "|dsotree||mainmenu||commontoolbar|");

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Validates only the display name of a measure, using the same rule as the formula check. Only
	 * JRScheduleException is caught here, so oriQName must be non-null.
	 */
	private Hashtable validateFlyMeasure(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String function		= (String)params.get("function");
		String mappingName	= DHTMLUtil.unescape((String)params.get("mappingName"));
		String rcName		= (String)params.get("rcName");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));

		FlyResourceScopeImpl resourcescope	= null;	// scope for report
		boolean success		= false;	// action failure
		boolean name		= false;	// correct formula name

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		

		try{
			name = oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, resourcescope, displayName);
		}catch (JRScheduleException e){
			// name stays invalid
		}

		success = name;

		Hashtable result = new Hashtable();
		result.put("success", String.valueOf(success));
		result.put("name", String.valueOf(name));
		result.put("displayName", displayName);

		// set forward target
		result.put("targeturi", "actionjsp/save_measure.jsp");

		return result;
	}

	/**
	 * Adds an on-the-fly measure built from mappingName, the final display name and the aggregate
	 * function, with the same free-name suffix search as the formula add.
	 */
	private Hashtable addFlyMeasure(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String function		= (String)params.get("function");
		String mappingName	= DHTMLUtil.unescape((String)params.get("mappingName"));
		String rcName		= (String)params.get("rcName");

		FlyResourceScopeImpl resourcescope	= null;

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		

		try{
			FlyMeasureInfo info = null;
			if(!designService.checkFlyResourceName(rptSetId, resourcescope, displayName)){
				// find the first free name with a numeric suffix
				int num = 1;
				while (!designService.checkFlyResourceName(rptSetId, resourcescope, displayName+"_"+num))
					num ++;
				info = new FlyMeasureInfo(mappingName, displayName+"_"+num, function);
			}
			else
				info = new FlyMeasureInfo(mappingName, displayName, function);

			designService.addFlyMeasure(rptSetId, resourcescope, info);

		}catch (Throwable e){
			throw new JDException(e);
		}

		Hashtable result = new Hashtable();
		// The report region is included because a new measure can change the rendered report; the
		// formula add redraws only the tree and menus.
		result.put("refreshDIVs", "|report||dsotree||mainmenu||commontoolbar|");

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Replaces the formula identified by oriQName with a new name and expression through
	 * modifyFlyFormula, passing a fresh DisplayName object along.
	 */
	private Hashtable modifyFlyFormula(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");

		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String expression	= DHTMLUtil.unescape((String)params.get("expression"));
		String rcName		= (String)params.get("rcName");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));

		Hashtable result = new Hashtable();
		FlyFormulaInfo              info  =  new FlyFormulaInfo(displayName, expression);
		FlyResourceScopeImpl        scope = new FlyResourceScopeImpl();
		scope.setResourceType(1);
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		DisplayName                 returndi = new DisplayName();
		try{
			designService.modifyFlyFormula(rptSetId, scope,oriQName, info, returndi );

		}catch (Throwable e){
			if(JDLog.isError(2)) JDLog.error(2, e);
			throw new JDException(e);
		}

		result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Counterpart of the formula modify for measures: replaces the measure named oriQName with the
	 * new mapping, name and function.
	 */
	private Hashtable modifyFlyMeasure(Hashtable params) throws JDException {
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String function		= (String)params.get("function");
		String mappingName	= DHTMLUtil.unescape((String)params.get("mappingName"));
		String rcName		= (String)params.get("rcName");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));

		FlyMeasureInfo info = new FlyMeasureInfo(mappingName, displayName, function);

		FlyResourceScopeImpl scope	= new FlyResourceScopeImpl();

		scope.setResourceType(1);
		scope.setReportName(rptName);	
		scope.setBLName(rcName);		

		DisplayName returndi	= new DisplayName();

		try{
			designService.modifyFlyMeasure(rptSetId, scope, oriQName, info, returndi);
		}catch (Throwable e){
			e.printStackTrace();
			throw new JDException(e);
		}

		Hashtable result = new Hashtable();
		result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Deletes the on-the-fly resource whose qualified name is qName from the report's scope. Any
	 * failure is printed and rethrown as JDException.
	 */
	private Hashtable removeFlyResource(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String rcName		= (String)params.get("rcName");
		String qName		= DHTMLUtil.unescape((String)params.get("qName"));
		
		FlyResourceScopeImpl resourcescope	= null;	
		
		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		
		
		try {
			designService.removeFlyResource(rptSetId, resourcescope, qName);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new JDException(e);	
		}
		
		Hashtable result = new Hashtable();
		
		result.put("refreshDIVs", "|report||dsotree||commontoolbar||mainmenu|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		
		return result;
	}

	private Hashtable toggleDynamicFormula(DHTMLRptSet rptSet) throws JDException{
		// Flips the flag, so two calls in a row restore the original setting.
		rptSet.isUseDyFormula = !rptSet.isUseDyFormula;
		
		Hashtable result = new Hashtable();
		
		result.put("refreshDIVs", "|mainmenu|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		
		return result;
	}

	/**
	 * Drops one drill filter from a component and resubmits the rest, so the report is redrawn
	 * without that filter.
	 */
	private Hashtable removeDrillFilter(Map map) throws JDException{
		String sessionId	= (String)map.get("sessionid");
		String rptSetId		= (String)map.get("rptsetid");
		String rptName		= (String)map.get("rptname");
		// inst_name is removed from the incoming map, not just read, so it is no longer present in
		// map afterwards.
		String compName		= (String)map.remove("inst_name");
		String engineKeyword= (String)map.get(DHTMLConstant.URI_SUBREPORTKEY);
		// Missing or non-numeric "col" throws NumberFormatException before any service call.
		int col				= Integer.parseInt((String)map.get("col"));
		DHTMLRptSheet rptSheet = (DHTMLRptSheet)map.get("rptsheet");

		Hashtable params	= new Hashtable();
		params.put("rpt_set_id", rptSetId);
		params.put("rpt_name", rptName);
		if(engineKeyword!=null)
			params.put("engine_keyword", engineKeyword);
		params.put("comp_name", compName);

		Hashtable result = new Hashtable();

		try {
			IDrillFilter[] drillFilters = designService.getDrillFilterInfo(rptSetId, rptName, engineKeyword, compName).getDrillFilters();
			// With no drill filters nothing is submitted, and the result holds only the forward
			// target.
			if(drillFilters.length>0) {
				// copy all filters except the one at index col
				IDrillFilter[] filters = new IDrillFilter[drillFilters.length-1];
				for(int i = 0; i < col; i ++ ) {
					filters[i] = drillFilters[i];
				}
				for(int i = col+1; i < drillFilters.length; i ++) {
					filters[i-1] = drillFilters[i];
				}
				
				params.put("filter", filters);
				
				// The remaining filters go to submitAction with action code 127, the report
				// identifiers, result and the optional resumeAction value.
				submitAction(sessionId, rptSetId, rptName, 127, params, result, (String)map.get("resumeAction"));
				
				result.put("refreshDIVs", "|report||commontoolbar||drillfilter|");
			}
		} catch (JRScheduleException e) {
			// Service errors are logged but not rethrown, so the page still forwards to the
			// refresh JSP.
			if(JDLog.isError(2)) JDLog.error(2, 2910053, e);
		}

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Returns the drill filters of a component as a JSON array string under "drillFilter". An
	 * unknown component yields an empty array.
	 */
	private Hashtable getDrillFilters(Hashtable params){
		Hashtable resultMap			= new Hashtable();
		DHTMLDataInfo dhtmlDataSource		= DHTMLServiceFactory.getDHTMLClientService().getDHTMLDataInfo();
		String rptSetId	= (String)params.get("rptsetid");
		String catalog	= (String)params.get("rptname");
		String inst_name	= (String)params.get("inst_name");
		JSONArray array = new JSONArray();
		String engine_keyword	= (String)params.get("engine_keyword");
		try {
			JetRptObject rptObj = findComponent(rptSetId, catalog, engine_keyword, inst_name);
			if (rptObj == null) {
				resultMap.put("drillFilter",  array.toString());
				return resultMap;
			}
			// Objects that are not data containers, such as a cell inside a table, are replaced by
			// their enclosing crosstab, chart, table or section object.
			if (!(rptObj instanceof JetRptDataContainer)) {
				rptObj = RptToolkit.getCrosstabLevelComponentBySubObject(rptObj, new String[]{"CrossTab", "Chart", "NewTable", "SectionObject"});
			}
			if(rptObj instanceof JetRptDataContainer){
				Vector drillFilterInfos = dhtmlDataSource.getDrillFilter(rptSetId, catalog, engine_keyword, rptObj.getInstName());
				if (drillFilterInfos != null){
					for(int i=0;i<drillFilterInfos.size();i++){
						DHTMLDrillFilterInfo filterInfo = (DHTMLDrillFilterInfo)drillFilterInfos.get(i);
						JSONObject dfObject	= new JSONObject();
						dfObject.put("colName", filterInfo.getColName());
						dfObject.put("disName", filterInfo.getDisName());
						dfObject.put("value", filterInfo.getValue());
						// index is the filter's position in the list, which the drill-filter
						// removal handler above uses as its "col" value.
						dfObject.put("index", i);
						dfObject.put("type", filterInfo.getType());
						array.put(dfObject);
					}
				}
			}
		} catch (Exception e){
			// Errors are only logged. Entries added to the array before the failure are still
			// returned.
			if(JDLog.isError(2)) JDLog.error(2, e);
		}
		resultMap.put("drillFilter",  array.toString());
		
		return resultMap;
	}

	/***************************************************************************
	 * Groups the report's parameters by data source as a JSON tree.
	 * @param rptSet
	 * @param rptSheet
	 * @throws JDException
	 * 
	 */
	private Hashtable getParameterTree(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException{

		Hashtable result = new Hashtable();
		
		final String rptSetId = rptSet.getRptSetId();
		final String rptId	= rptSheet.getRptId();
		try{
			final Map paramMap = designService.getParameters(rptSetId);
			// Without parameters for the report set or for this report, the result has no
			// "treeResult" entry at all.
			if (paramMap == null || paramMap.size() <= 0) {
				return result;
			}
			final List parameters = (List) paramMap.get(rptId);
			if (parameters == null) {
				return result;
			}
			List params = new ArrayList();
			// Each ParamDesc is converted to a ParamControlDef so that its data source and JSON
			// form can be read.
			for(int i =0, size = parameters.size(); i< size; i++) {
				params.add(DToolkit.convertParamDesc((ParamDesc) parameters.get(i)));
			}
	
			JSONArray ary = new JSONArray();
			// Groups parameters by data source name. Each group keeps parameter order, but HashMap
			// iteration leaves the order of the groups undefined.
			Map ds = new HashMap();
			for (int i = 0, size = parameters.size(); i < size; i++) {
				final ParamControlDef paramDef = (ParamControlDef) params.get(i);
				final String datasourcename = paramDef.getParameterInfo().getDataSource();
	
				List paramList = (List) ds.get(datasourcename);
				if (paramList == null) {
					paramList = new ArrayList();
					ds.put(datasourcename, paramList);
				}
				paramList.add(paramDef);
			}
			try {
				for (Iterator it = ds.keySet().iterator(); it.hasNext();) {
					final JSONObject temp = new JSONObject();
					final String datasource = (String) it.next();
					temp.put("datasource", datasource);
					final List l = (List) ds.get(datasource);
					final JSONArray pary = new JSONArray();
					for (int i = 0, size = l.size(); i < size; i++) {
						final ParamControlDef paramDef = (ParamControlDef) l.get(i);
						pary.put(paramDef.toJSONObject());
					}
					temp.put("params", pary);
					ary.put(temp);
				}
			} catch (JSONException e) {
				throw new JDException(e);
			}
			// Produces entries like {"datasource":..., "params":[...]}, one per data source.
			result.put("treeResult", ary.toString());
		}catch(JRSInvalidParameterException e ){
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * Lists every parameter of the report set as JSON under "pInfos". It loads the catalog and
	 * report set for the session and builds a parameter form environment to collect them.
	 */
	private Hashtable getAllParameterInfos(String userName, String rptSetId, DHTMLRptSet rptSet) throws JDException {
		Hashtable result = new Hashtable();

		String catalogName	= rptSet.getCatalogName();
		JetUUniverse catalog;
		try {
			catalog = ResourceKit.getCatalog(catalogName, -1, false, userName, rptSet.getRptSetId()).catalog;
		} catch (Exception e) {
			throw new JDException(e);
		}
		try{
			String path = FileUtil.getFilePath(rptSet.getReportSetName());
			JetRptReportSet rptset = new ReportSetResourceProviderImpl(path, userName, catalog).getReportSet(rptSetId);
			JDataService dataservice = ResourceKit.getDataService();
			CatalogKeyImpl catalogKey = ResourceKit.getCatalogKey(catalogName, -1, false, userName, rptSet.getRptSetId());
			// The third argument is passed as null. All parameters of the environment are
			// collected, not just those of one report.
			ParamDesc[] ps = ParameterFormEnvFactory.createParameterFormEnv(catalog, rptset, null, dataservice, catalogKey).getAllParameters();
			List params = new ArrayList();
			for(int i = 0; i < ps.length; i ++) {
				params.add(DToolkit.convertParamDesc(ps[i]));
			}
			JSONArray jary = new JSONArray();
			ParamControlDef pcd;
			for(int i = 0, size = params.size(); i < size; i ++) {
				pcd = (ParamControlDef) params.get(i);
				try {
					jary.put(pcd.toJSONObject());
				} catch (JSONException e) {
					throw new JDException(e);
				}
			}
			result.put("pInfos", jary.toString());
		}catch(JRScheduleException e ){
			throw new JDException(e);
		}finally{
			ResourceKit.unRegisterCatalog(rptSet.getRptSetId());
			catalog.free();
		}
		return result;
	}

	/**
	 * Lists report names in the report set's root path as a JSON array, leaving out names ending
	 * in ".wls" and the current name rptSetName.
	 */
	private Hashtable getRootReportNames(String userName, String path, String rptSetName) throws JDException{
		List rptNames = DHTMLUtil.getAllReportsOnlyInRootPath(userName, path);
		JSONArray array = new JSONArray();

		for (int i=0,size=rptNames.size();i<size;i++){
			String catalog = (String)rptNames.get(i);
			if(catalog.endsWith(".wls")){
				continue;
			}

			if (!catalog.equals(rptSetName)){
				// Names are escaped so that quotes or control characters cannot break the JSON
				// string.
				array.put(StringUtil.escapeJSONString(catalog));
			}
		}

		String treeResult = array.toString();

		Hashtable result = new Hashtable();
		result.put("treeResult", treeResult);
		
		return result;
	}

	/**
	 * Returns the data containers of the report that are crosstabs, charts, new tables or section
	 * objects, as a JSON array of instance names.
	 */
	private Hashtable getDataContainerNames(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, String dataSourceName, String queryName) throws JDException {
		Hashtable result = new Hashtable();
		final String rptSetId = rptSet.getRptSetId();
		final String rptId	= rptSheet.getRptId();
		final String engineKeyword = rptSheet.getCurEngineKey();
		try {
			final JetRptReport rpt = designService.getReport(rptSetId, rptId, engineKeyword);

			final String[] names = designService.getDataContainerNames(rptSetId, rptId, engineKeyword, dataSourceName, queryName);
			JSONArray array = new JSONArray();
			JetRptDataContainer obi;
			// A null name array from the service is treated as empty, giving "[]".
			for (int i = 0, size = names == null ? 0 : names.length; i < size; i ++) {
				obi = (JetRptDataContainer) rpt.nameToObject(names[i]);
				if (obi instanceof JetRptCTCrossTab ||
					obi instanceof JetRptChartPlatform ||
					obi instanceof JetRptNewTable ||
					obi instanceof JetRptSectionObject) {
					array.put(names[i]);
				}
			}

			result.put("names", array.toString());
		}catch(JRScheduleException e ){
			throw new JDException(e);
		}
		return result;
	
	}

	/**
	 * Looks up the filter control named inst_name and returns its on-screen filter information as
	 * a JSON string under "fc".
	 */
	private Hashtable getFilterControlInfo(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable params) throws JDException {
		Hashtable result = new Hashtable();
		final String rptSetId = rptSet.getRptSetId();
		final String rptId	= rptSheet.getRptId();
		final String engineKeyword = rptSheet.getCurEngineKey();
		final String inst_name	= (String)params.get("inst_name");
		try {
			final JetRptReport rpt = designService.getReport(rptSetId, rptId, engineKeyword);
			// The named object must be a JetRptFilterControl; any other type fails the cast with
			// ClassCastException, which is not caught here.
			final JetRptFilterControl comp	= (JetRptFilterControl) rpt.nameToObject(inst_name);
			result.put("fc", TemplateKit.convertFilterControlInfo(
				ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(comp), rpt).toJSONObject().toString());
		}catch(JRScheduleException e ){
			throw new JDException(e);
		}catch(JSONException e ){
			throw new JDException(e);
		}
		return result;
	
	
	}

	/**
   * Submits action 132 for the current report. The engine keyword is stored only when a dsid is
   * given and maps to a subreport key, so no null value is ever put into the Hashtable, which
   * would reject it.
   */
  private Hashtable navigateControl(Hashtable params)
    throws JDException
  {
    Hashtable result = new Hashtable();
    Hashtable engineParams = new Hashtable();
    String sessionId = (String)params.get("sessionid");
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    // On resume, engineParams stays empty and the resumeAction value alone is passed to
    // submitAction; the same pattern is repeated in the other submit handlers.
    if (params.get("resumeAction") == null) {
      engineParams.put("rpt_set_id", params.get("rptsetid"));
      engineParams.put("rpt_name", params.get("rptname"));
      String dsid = (String)params.get("dsid");
      String engineKeyword = null;
      if (dsid != null)
      {
        engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
        if (engineKeyword != null)
          engineParams.put("engine_keyword", engineKeyword);
      }
      engineParams.put("navigate_type", params.get("navigator_type"));
    }

    submitAction(sessionId, rptSetId, rptName, 132, engineParams, result, (String)params.get("resumeAction"));

    // Pipe-delimited list of page regions to redraw, with each region name wrapped in its own pair
    // of bars.
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

	/**
   * Restarts the run for the named filter control, then blocks the request thread until the engine
   * communicator reports that control's value list is ready. Only after that does it ask for the
   * report region to refresh.
   */
  private Hashtable continueRunForFilterControl(Hashtable params) throws JDException
  {
    Hashtable result = new Hashtable();
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    String dsid = (String)params.get("dsid");
    DSFilterControl filterCtl = (DSFilterControl)rptSheet.getRstObj(dsid);
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    String objName = (String)params.get("inst_name");
    String engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
    // Engine scheduling failures are rethrown as JDException, so callers see a single exception
    // type.
    try {
      designService.continueRunForFilterControl(rptSetId, rptName, engineKeyword, objName);
    } catch (JRScheduleException e) {
      throw new JDException(e);
    }
    // wait until the filter control's value list is ready
    while (!((JCommunicator)this.designService.getCommunicator(rptSetId, rptName)).isValueListReady(filterCtl))
    {
      try
      {
        // Polls every 300 ms for as long as the list is not ready; an interrupt ends the wait by
        // throwing JDException instead of returning a refresh.
        Thread.sleep(300L);
      } catch (InterruptedException e) {
        throw new JDException(e);
      }
    }

    result.put("refreshDIVs", "|report|");
    result.put("targeturi", "actionjsp/refresh.jsp");

    return result;
  }

	/**
   * Submits action 133 for the component named by inst_name. When a non-blank exp is given, its
   * atom values become a condition list. That list is stored under value for the engine and also
   * pushed to designService.setCurrentValues before submitAction runs.
   */
  private Hashtable applyCurrentValues(Hashtable params) throws JDException
  {
    Hashtable result = new Hashtable();
    Hashtable engineParams = new Hashtable();
    String sessionId = (String)params.get("sessionid");
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    if (params.get("resumeAction") == null) {
      engineParams.put("rpt_set_id", params.get("rptsetid"));
      engineParams.put("rpt_name", params.get("rptname"));
      String dsid = (String)params.get("dsid");

      String engineKeyword = null;
      String instName = (String)params.get("inst_name");
      engineParams.put("comp_name", instName);
      if (dsid != null) {
        engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
        if (engineKeyword != null) {
          engineParams.put("engine_keyword", engineKeyword);
        }
      }
      String expStr = (String)params.get("exp");
      // A null, empty or whitespace-only exp skips condition handling entirely, so no value entry
      // is sent.
      if ((expStr != null) && (expStr.trim().length() != 0)) {
        List conditions = parseFilterValues(expStr);
        engineParams.put("value", conditions);
        try {
          // engineKeyword may still be null here when dsid is absent or has no subreport key.
          designService.setCurrentValues(rptSetId, rptName, engineKeyword, instName, conditions);
        } catch (JRScheduleException e) {
          throw new JDException(e);
        }
      }

    }

    submitAction(sessionId, rptSetId, rptName, 133, engineParams, result, (String)params.get("resumeAction"));
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

	/**
   * Parses expStr and accepts only a single atom, returning its real values as strings. A parse
   * failure becomes JDException, while a compound expression raises a RuntimeException that
   * carries the expression text.
   */
  private List parseFilterValues(String expStr)
    throws JDException
  {
    Expression curExp = null;
    try {
      curExp = Expression.parse(expStr);
    } catch (Exception e) {
      throw new JDException(e);
    }
    Atom curAtom = null;
    if (curExp.isAtom()) {
      curAtom = curExp.getAtom();
      List list = getAtomValues(curAtom);
      return list;
    }
    throw new RuntimeException(
      "Illegal on screen filter expression [" + expStr + "].");
  }

	/**
   * Copies the atom's real values into a new list in order. A null value array gives an empty
   * list, and each element is cast to String, so a non-string value throws ClassCastException.
   */
  private List getAtomValues(Atom curAtom) throws JDException
  {
    List list = new ArrayList();
    Object[] values = curAtom.getRealValue();
    int len = values == null ? 0 : values.length;
    for (int i = 0; i < len; i++) {
      list.add((String)values[i]);
    }

    return list;
  }

	/**
   * Submits action 134 for the component named by inst_name, with the same report identity and
   * optional engine keyword as the other submit handlers.
   */
  private Hashtable clearFilterControl(Hashtable params) throws JDException
  {
    Hashtable result = new Hashtable();
    Hashtable engineParams = new Hashtable();
    String sessionId = (String)params.get("sessionid");
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    if (params.get("resumeAction") == null) {
      engineParams.put("rpt_set_id", params.get("rptsetid"));
      engineParams.put("rpt_name", params.get("rptname"));
      String dsid = (String)params.get("dsid");
      String engineKeyword = null;
      if (dsid != null) {
        engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
        if (engineKeyword != null) {
          engineParams.put("engine_keyword", engineKeyword);
        }
      }
      String componentName = (String)params.get("inst_name");
      engineParams.put("comp_name", componentName);
    }

    submitAction(sessionId, rptSetId, rptName, 134, engineParams, result, (String)params.get("resumeAction"));
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

	/**
   * Builds a FilterControlInfo from the request and submits it with action 138. Each request key
   * that names a property of the filter control template carries a String array holding the value
   * and a dynamic flag. The value is decoded and normalized, then stored in props.
   */
  private Hashtable submitFilterControlInfo(Hashtable params) throws JDException {
    String objName = (String)params.get("inst_name");
    String dsid = (String)params.get("dsid");
    String key = null;
    Enumeration enumeration = params.keys();
    String sessionId = (String)params.get("sessionid");

    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSet rptSet = (DHTMLRptSet)params.get("rptset");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    String engineKeyword = null;
    JRObjectResult rstObj = null;
    JetRptFilterControl tmp = null;
    if (dsid != null) {
      rstObj = rptSheet.getRstObj(dsid);
      tmp = (JetRptFilterControl)rstObj.getTemplate();
      engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
    }

    // props starts empty, so unless jrd_fc is supplied the submitted info holds only the
    // properties sent in this request.
    Hashtable props = new Hashtable();
    Hashtable dyFormulas = new Hashtable();
    FilterControlInfo fcInfo = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(tmp);
    String jrd_fc = (String)params.get("jrd_fc");
    // A JSON filter-control definition replaces the template-derived info, and its properties
    // become the base that request values are layered onto.
    if (jrd_fc != null) {
      FilterControlDef filterControlDef = null;
      try {
        filterControlDef = FilterControlDef.parse(jrd_fc);
      } catch (JSONException e) {
        throw new JDException(e);
      }

      fcInfo = TemplateKit.convertFilterControlDef(filterControlDef);
      props = fcInfo.getProperties();
    }

    while (enumeration.hasMoreElements()) {
      key = (String)enumeration.nextElement();
      String value = null;
      Boolean attrDyFormula = null;
      // Keys that are not template properties, such as sessionid or rptname, yield null and are
      // ignored.
      JetProperty prop = tmp.nameToProperty(key);
      if (prop != null) {
        String[] gotValue = (String[])(String[])params.get(key);
        // Decoding writes back into the request's own array, so the caller's params hold the
        // decoded value afterwards.
        gotValue[0] = DHTMLUtil.decode(gotValue[0]);
        String gotDyFormula = gotValue[1];
        if (gotDyFormula.equals("true")) attrDyFormula = Boolean.TRUE;
        if (gotDyFormula.equals("false")) {
          attrDyFormula = Boolean.FALSE;
        }
        // For property type 2, "#FF0000" and "FF0000" both become "0xFF0000", and "Transparent"
        // stays as is. "#Transparent" first turns into "0xTransparent" and then back into
        // "Transparent".
        if (prop.getPropType() == 2) {
          gotValue[0] = gotValue[0].replaceFirst("#", "0x");
          if ((!gotValue[0].startsWith("0x")) && (!gotValue[0].equals("Transparent")) && (!gotValue[1].equalsIgnoreCase("true")))
          {
            gotValue[0] = ("0x" + gotValue[0]);
          }
          if ((gotValue[0].equalsIgnoreCase("0xTransparent")) && (!gotValue[1].equalsIgnoreCase("true"))) {
            gotValue[0] = "Transparent";
          }

        }

        // Entries whose second slot reads true in any case are skipped, so they add nothing to
        // props or dyFormulas.
        if (gotValue[1].equalsIgnoreCase("true"))
        {
          continue;
        }
        if (prop.canChangeByOthers()) value = gotValue[0];
        // Unit numbers are converted from inches to the current unit, and a non-numeric value
        // throws NumberFormatException. Font sizes are taken as points first, so 12 becomes 12 /
        // 72 = 0.1667 inches before conversion.
        if ((prop instanceof JetUnitNumber)) {
          Double doubleObj = new Double(gotValue[0]);
          if (key.indexOf("FontSize") != -1) {
            value = String.valueOf(Unit.convertInchToUnit(doubleObj.doubleValue() / 72.0D));
          }
          else
            value = String.valueOf(Unit.convertInchToUnit(doubleObj.doubleValue()));
        }
        else {
          value = gotValue[0];
        }
        props.put(key, value);

        if (!Boolean.TRUE.equals(attrDyFormula)) {
          if (rptSet.isUseDyFormula)
            dyFormulas.put(key, new Integer(2));
          else
            dyFormulas.put(key, new Integer(0));
        }
      }
    }

    // setProperties replaces the info's property table with props. The marks table holds entries
    // only for keys that reached the dynamic-formula step.
    fcInfo.setProperties(props);
    fcInfo.setPropMarks(dyFormulas);

    Hashtable submitParams = new Hashtable();
    submitParams.put("rpt_set_id", params.get("rptsetid"));
    submitParams.put("rpt_name", params.get("rptname"));
    submitParams.put("comp_name", objName);
    submitParams.put("object_info", fcInfo);
    Hashtable result = new Hashtable();
    submitAction(sessionId, rptSetId, rptName, 138, submitParams, result, (String)params.get("resumeAction"));
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

	/**
   * Re-evaluates the parameter form after one referenced parameter field changes value. It returns
   * the refreshed value lists of the parameters the change affects, as a JSON string under result.
   * Each entry is {inst, real, disp}, where inst is the instance name of the form field bound to
   * that parameter.
   */
  private Hashtable refreshParamFormValues(Hashtable params)
    throws JDException
  {
    Hashtable result = new Hashtable();
    DHTMLRptSet rptSet = (DHTMLRptSet)params.get("rptset");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    String dsid = (String)params.get("dsid");
    String objName = (String)params.get("inst_name");

    String rptSetId = rptSet.getRptSetId();
    String rptId = rptSheet.getRptId();
    JRObjectResult rstObj = rptSheet.getRstObj(dsid);
    String engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
    DSParameterForm ctrl = (DSParameterForm)rstObj.getParent();
    JetRptReport rptObj = null;
    try {
      rptObj = designService.getReport(rptSetId, rptId, engineKeyword);
    } catch (JRScheduleException e) {
      throw new JDException(e);
    }
    // inst_name names the reference field in the report, and its param gives the parameter whose
    // value changed.
    JetRptRefParameterField ref = (JetRptRefParameterField)rptObj.nameToObject(objName);
    final String parameterName = ref.param.get();
    JetRptParamForm tmp = (JetRptParamForm)ctrl.getTemplate();
    List refs = tmp.getUsedRefParameterFields();
    // Keys are upper-cased parameter names, so a returned name like Region still finds the field
    // registered as REGION. When two fields use the same parameter, the later one in the list
    // wins.
    Map fromInputToInst = new HashMap();
    int usedRefsLen = refs.size();
    for (int i = 0; i < usedRefsLen; i++) {
      JetRptRefParameterField curRef = (JetRptRefParameterField)refs.get(i);
      String curParaName = curRef.param.get();
      String curParaNameUpper = curParaName.toUpperCase();
      fromInputToInst.put(curParaNameUpper, curRef.getInstName());
    }
    ParameterFormEnv parameterFormEnv = null;
    try {
      parameterFormEnv = designService.getParameterFormEnv(rptSetId, rptId, engineKeyword, tmp.getInstName());
    } catch (JRScheduleException e) {
      throw new JDException(e);
    }
    ParamDesc[] paramDescs = null;
    String isMultiple = (String)params.get("isMultiple");
    JSONArray valuearry = null;
    // For multiple selection, value must be a JSON array string; for example ["A","B"] gives vs =
    // {"A","B"}. Malformed JSON or an unreadable element ends in JDException.
    int i = 0; if ((isMultiple != null) && (Boolean.parseBoolean(isMultiple)))
    {
      String value = (String)params.get("value");
      String[] vs = null;
      valuearry = null;
      try
      {
        valuearry = new JSONArray(value);
      } catch (JSONException e) {
        throw new JDException(e);
      }
      vs = new String[valuearry.length()];
      i = 0; for (int len = valuearry.length(); i < len; i++) {
        try {
          vs[i] = valuearry.getString(i);
        } catch (JSONException e) {
          throw new JDException(e);
        }
      }

      try
      {
        paramDescs = parameterFormEnv.paramValueChanged(parameterName, vs);
      } catch (InvalidParameterException e) {
        throw new JDException(e);
      }

    }
    else
    {
      // Single selection passes the raw value string unchanged.
      String value = (String)params.get("value");
      try {
        paramDescs = parameterFormEnv.paramValueChanged(parameterName, value);
      } catch (InvalidParameterException e) {
        throw new JDException(e);
      }
    }

    JSONArray jarray = new JSONArray();
    // A null or empty result from the environment yields the string "[]".
    if ((paramDescs != null) && (paramDescs.length > 0)) {
      int paramDescsLen = paramDescs.length;
      for (i = 0; i < paramDescsLen; i++) {
        String name = paramDescs[i].getName().toUpperCase();
        // A lookup miss gives a null disname when the form has no field for that parameter, and
        // the entry is still added to the array.
        String disname = (String)fromInputToInst.get(name);
        Vector values = paramDescs[i].getValues();

        // The default index is reset to 0 on every returned descriptor before its values are read.
        paramDescs[i].setDefaultIndex(0);
        Vector disinfos = null;
        // When getBeColumn returns 4, values come from getShowValues. Otherwise display values are
        // taken in the server's default locale, not the browser's.
        if (paramDescs[i].getBeColumn() == 4)
          disinfos = paramDescs[i].getShowValues();
        else
          disinfos = new Vector(java.util.Arrays.asList(paramDescs[i].getDisplayValues(Locale.getDefault())));

        JSONObject value = new JSONObject();
        try
        {
          value.put("inst", disname);
          value.put("real", JSONArray.listToJSONArray(values));
          value.put("disp", JSONArray.listToJSONArray(disinfos));
        } catch (JSONException e) {
          throw new JDException(e);
        }

        jarray.put(value);
      }
    }

    result.put("result", jarray.toString());
    return result;
  }

	/**
   * Returns cssStr as given when the report set has no client parameters. Otherwise it passes
   * cssStr, those parameters and the session's browser locale to DHTMLService.applyClientParams
   * and returns that result.
   */
  private List applyClientParams(List cssStr, DHTMLRptSet rptSet)
  {
    if ((rptSet.clientParams == null) || (rptSet.clientParams.size() == 0)) {
      return cssStr;
    }
    DHTMLService dhtmlService = DHTMLService.getInstance();
    Locale locale = dhtmlService.getDHTMLSession(rptSet.getSessionId()).getBrowserLocale();
    cssStr = dhtmlService.applyClientParams(cssStr, rptSet.clientParams, locale, rptSet);
    return cssStr;
  }

	/**
   * Fills rptSet.parameters from rptSet.parametersList without overwriting entries already
   * present. The table is created when null, even if the list is empty, so later callers can rely
   * on it existing.
   */
  private void fillParameters(DHTMLRptSet rptSet)
  {
    if (rptSet.parameters == null) {
      rptSet.parameters = new Hashtable();
    }
    if ((rptSet.parametersList == null) || (rptSet.parametersList.size() == 0)) {
      return;
    }

    // Name index of the list; for a duplicate name, the last ParamDesc wins here.
    HashMap reportPlist = new HashMap();
    for (ParamDesc t : (List<ParamDesc>)rptSet.parametersList) {
      reportPlist.put(t.getName(), t);
    }

    // Names that also appear in clientParams are added first, keeping the first ParamDesc seen for
    // a duplicate name.
    if ((rptSet.clientParams != null) && (rptSet.clientParams.size() > 0)) {
      String parName = null;
      ParamDesc param = null;
      for (int i = 0; i < rptSet.parametersList.size(); i++) {
        param = (ParamDesc)rptSet.parametersList.get(i);
        parName = param.getName();
        if ((rptSet.parameters.get(parName) != null) || (rptSet.clientParams.get(parName) == null)) 
          continue;
        rptSet.parameters.put(parName, param);
      }
    }

    // Remaining names are added from the index, so afterwards every listed name has an entry.
    for (String name : (Set<String>)reportPlist.keySet()) {
      if (rptSet.parameters.get(name) != null) continue;
      rptSet.parameters.put(name, reportPlist.get(name));
    }
  }

	/**
   * Lists the filterable components of the current report as JSON nodes under names. The engine
   * keyword comes from rptSheet.getCurEngineKey(). Each node records the component's instance and
   * display names, plus the business, data source, query and catalog names of its data set.
   */
  private Hashtable getFilterableComponents(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
    throws JDException
  {
    Hashtable result = new Hashtable();
    String rptSetId = rptSet.getRptSetId();
    String rptId = rptSheet.getRptId();
    String engineKeyword = rptSheet.getCurEngineKey();
    JetRptReport rptObj = null;
    try {
      rptObj = designService.getReport(rptSetId, rptId, engineKeyword);
    } catch (JRScheduleException ex) {
      throw new JDException(ex);
    }
    List list = ComponentKit.getMatchedChildComponents(null, rptObj, ComponentKit.canFilterTypes());

    Iterator it = list.iterator();

    JSONArray array = new JSONArray();
    while (it.hasNext()) {
      Name name = (Name)it.next();
      String objName = name.getName();
      JetRptDataContainer obj = (JetRptDataContainer)rptObj.nameToObject(objName);
      // Only crosstabs, charts, new tables and section objects are emitted, and other matched
      // components are dropped.
      if (((obj instanceof JetRptCTCrossTab)) || ((obj instanceof JetRptChartPlatform)) || ((obj instanceof JetRptNewTable)) || ((obj instanceof JetRptSectionObject)))
      {
        DataSet dSet = ReportTools.getDataSet(obj);
        // Every emitted node is typed as a business resource, whatever kind of component it
        // describes.
        JNodeImpl node = new JNodeImpl(
          ResourceTypes.BUSINESS.intType());
        node.setInstName(obj.getInstName());
        node.setDispName(obj.getDisplayName());
        node.setBusinessName(dSet.getBlName());
        node.setDataSourceName(dSet.getDataSourceName());
        node.setQueryName(dSet.getQueryName());
        node.setAttribute("cat", dSet.getCatalogName());
        JSONObject jsonobj = node.toJSONObject();
        array.put(jsonobj);
      }
    }
    result.put("names", array);

    return result;
  }
}
