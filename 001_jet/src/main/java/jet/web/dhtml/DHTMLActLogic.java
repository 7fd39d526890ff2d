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
import jet.webreport.util.FileUtil;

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
					
					// Only param and sheet go to doConfirm. The session and report set are not
					// passed, so any state it needs must come from those two.
					rt = doConfirm(param, sheet);
					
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
					
					// No resetPipeLinePage call follows this handler, unlike the destroy, sort and
					// filter cases below.
					rt = addDHTMLRptSet(param, session, set, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930192);
					}
					
					break;
				}
				case 170:
				{
					// Unlike most cases, this one has no trace calls around its handler.
					rt = borderStyleNames(param, session, set, sheet);
					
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
					rt = destroy(param, session, set, sheet);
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
					enableLinkCatalogMode(param, sheet);
					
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
					
					rt = detail(param, session, set, sheet);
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
					
					rt = add(param, session, set, sheet);
					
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
					
					rt = wholeWordSearch(param, session, set, sheet);
					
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
					
					rt = upSearch(param, session, set, sheet);
					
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
					
					// Ops 13 and 39 share addResource and differ only in this boolean: false for
					// 13 and true for 39.
					rt = addResource(param, false);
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
					
					rt = addResource(param, true);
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
					
					rt = addRptSetId(param);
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
					
					rt = addFlyMeasure(param, sheet);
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
					
					rt = append(param);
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
					
					rt = convertPixelToInch(param, session, set, sheet);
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
					
					rt = createDefaultRuntimeInfo(param, sheet);
					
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
					
					rt = createParameterFormEnv(param, sheet);
					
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
					
					rt = getCurrentTimeMillis(param, sheet);
					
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
					
					rt = currentToolBarId(param, sheet);
					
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
					
					rt = deIndent(param, sheet);
					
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
					// DHTMLAssembler.getResizePanelParams. Op 52 calls the same applyPanelParams
					// with the whole request table.
					rt = applyPanelParams(DHTMLAssembler.getResizePanelParams(param), session, set, sheet);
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
					rt = columnUri(param, session, set, sheet, designService);
					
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
					
					rt = componentUri(param, session, set, sheet);
					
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
					
					rt = convertParamDesc(session, param);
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
					
					rt = copyTo(param);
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
					
					rt = addFlyFormula(param);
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
					
					rt = allItems(param, sheet);
					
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
					
					rt = changeType(param, session, set, sheet);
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
					
					rt = catalog(param, session, set, sheet);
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
					
					rt = encoding(param, session, set, sheet);
					// After the encoding handler runs, the stylesheet name is looked up again for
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
					// Ops 17, 18, 16 and 115 share addDHTMLRptSheet and differ only in the
					// leftPanelKind written just above. That put changes the caller's own table,
					// so the value is still there after dispatch returns.
					rt = addDHTMLRptSheet(param, session, set, sheet);
					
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
					rt = addDHTMLRptSheet(param, session, set, sheet);
					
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
					
					// The undo and redo history is cleared through the handler; ops 84 and 85
					// below read that same stack on the report set.
					rt = clearUndoRedoStack(param, session, set, sheet);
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
					rt = addDHTMLRptSheet(param, session, set, sheet);
					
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
					rt = addDHTMLRptSheet(param, session, set, sheet);
					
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
					setCurrentPage(param, sheet);
					
					break;
				}
				case 119:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930187);
					}
					
					rt = equalsAction(param, session, set, sheet);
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

						rt = falseAction(param, session, set, sheet);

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
					
					// decode takes a trailing boolean, which this case sets to false.
					rt = decode(param, session, set, sheet, false);
					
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
					
					rt = doAction(param);
					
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
					
					rt = cancelCloseReportTask(param, session, set, sheet);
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
					
					rt = checkFlyFormulaSyntax(param, session, set, sheet);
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
					
					rt = clear(param, session, set, sheet);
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
					
					rt = fieldType(param, set);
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
					
					rt = find(param, set);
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
					
					rt = free(param, set);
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
					
					rt = get(param, session, set, sheet);
					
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
					
					rt = getActiveRealm(param, session, set, sheet);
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
					
					rt = getActionOpName(param, session, set, sheet);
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
					
					rt = getAllReportsOnlyInRootPath(param, session, set, sheet);
					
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
					
					rt = getAllParameters(param, session, set, sheet);
					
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
					rt = getBlName(param, session, set, sheet);
					
					break;
				}
				case 118:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930185);
					}
					
					rt = getArchivePath(param, session, set, sheet);
					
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
					rt = getCatalog(param);
					
					break;
				}
				case 162:
				{
					rt = getCatalogName(param);
					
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
					
					rt = sendAck(param, session, set, sheet);
					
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
					
					rt = checkInsertDbfield(param, session, set, sheet);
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
					
					rt = checkFlyResourceName(param, session, set, sheet);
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
					
					rt = copyFile(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930148);
					}
					
					break;
				}
				case 138:
				{
					rt = activateDrillPath(param);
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
					rt = sendToDesignService(param, session, set, sheet, designService);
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
					// refreshArray runs, so the rebuild works on the restored page. The reload
					// after the switch then fetches that same page.
					DHTMLUndoResult undoRes = set.undoRedoStack.popFromUndoStack();
					
					// restore the sheet's page state from the undo result
					int pageNum = undoRes.CurrPageNum;
					int totalPageNum = undoRes.TotalPageNum;
					sheet.setCurPageNum(pageNum);
					sheet.setTotalPageNum(totalPageNum);
					set.setRedoStack(undoRes);
					
					rt = refreshArray(param, session, set, sheet, designService);
					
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
					
					rt = applyRedo(param, session, set, sheet, designService);
					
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
					
					rt = canConvertToRC(param);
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
					
					rt = canUndo(param, session, set, sheet);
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
					
					rt = canFilterTypes(param);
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
					
					rt = canChangeByOthers(param, sheet);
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
					
					rt = canRedo(param);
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
					
					rt = blColumnName(param, sheet);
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

					
					rt = error(param, set);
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
					
					rt = applyZoom(param, session, set, sheet);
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
					rt = contentSearch(param, session, set, sheet);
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
					rt = getColName(param);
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
					rt = crosstabExpandProperty(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930202);
					break;
					
			    }
			    case 166:
			    {
					rt = columnNameAction(param, session, set, sheet);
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
					rt = getAdhocResourceManager(param, session, set, sheet);
					resetPipeLinePage(sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930184);
					break;
					
			    }
			    case 91:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930155);
					rt = contentFlag(param, session, set, sheet);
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
					rt = convertFilterControlInfo(param, session, set, sheet);
					resetPipeLinePage(sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930088);
					break;
					
			    }
			    case 72:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930089);
					rt = convertInchToUnit(param, session, set, sheet);
					resetPipeLinePage(sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930090);
					break;
					
			    }
			    case 71:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930145);
					rt = convertUnitToPixel(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					
					
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930146);
					break;
					
			    }
			    case 66:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930129);
					// encode's result is not kept, so op 66 always returns an empty table.
					encode(param, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930130);
					break;
					
			    }
			    case 95:
			    {
			    	if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930159);
					rt = filterMainReportKey(param, session, set, sheet);
					if(JDLog.isTrace(5))
			    		JDLog.trace(5,34930160);
					break;
					
			    }
			    case 153:
			    {
					// Ops 152 through 158 mark the set unsaved right after the handler returns.
					// The flag stays cleared even when the result later takes the alert path.
					rt = getChartDatasetSequence(param);
					set.setSaved(false);
					break;
					
			    }
			    case 152:
			    {
					rt = getCatalogKey(param);
					set.setSaved(false);
					break;
					
			    }
			    case 158:
			    {
					rt = getChildren(param);
					set.setSaved(false);
					break;
					
			    }
			    case 157:
			    {
					rt = getChartDefinition(param);
					set.setSaved(false);
					break;
					
			    }
			    case 156:
			    {
					rt = getChangeTableColParams(param);
					set.setSaved(false);
					break;
					
			    }
			    case 177:
			    {
					// The component name is looked up from the user name, the path part of the
					// report set name and the full report set name.
					rt = getCompName(session.getUserName(), FileUtil.getFilePath(set.getReportSetName()), set.getReportSetName());
					break;
					
			    }
			    case 176:
			    {
					// The report set named by the "selctRptSet" key is passed as a raw string,
					// which may be null, together with the current set.
					rt = getCommunicator(session.getUserName(), (String)param.get("selctRptSet"), set);
					break;
					
			    }
			    case 180:
			    {
					rt = getConvertTableColumnParams(param);
					break;
					
			    }
			    case 178:
			    {
					// The data source and query names come straight from the request and are null
					// when absent.
					rt = getComponent(set, sheet, (String) param.get("datasource"), (String) param.get("query"));
					break;
					
			    }
			    case 186:
			    {
					rt = getDHTMLDataInfo(set, sheet);
					break;
					
			    }
			    case 175:
			    {
					rt = getColumnName(set, sheet);
					break;
					
			    }
			    case 159:
			    {
					rt = getColDescForType(set);
					break;
					
			    }
			    case 183:
			    {
					rt = getCurrentRender(param);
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
					rt = sortDescending(param, session, set, sheet);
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
					rt = applyPanelParams(param, session, set, sheet);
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
					
					// This two-argument doFilter is a different overload from the four-argument
					// one used by op 25, and no pipeline reset follows it.
					rt = doFilter(param, sheet);
					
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
					
					rt = matchCaseFilter(param, sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930048);
					}
					
					break;
				}
				case 182:
				{
					rt = getCurReportId(param);
					
					break;
				}
				case 120:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930085);
					}
					
					rt = convertFilterControlDef(param, session, set, sheet);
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
					
					rt = getInlinePath(param, session, set, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930062);
					}
					
					break;
				}
				case 179:
				{
					rt = getControlObjectLogic(param);	
					break;
				}
				case 62:
				{
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930119);
					}
					
					rt = escapeJSONString(param, session, set, sheet);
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
					
					rt = buildDoSortParams(param, sheet);
					resetPipeLinePage(sheet);
					
					if (JDLog.isTrace(5))
					{
						JDLog.trace(5, 34930064);
					}
					
					break;
				}
				case 163:
				{
					rt = crosstabExpanded(param, session, set, sheet);
					break;
				}
				case 164:
				{
					rt = contentAction(param, session, set, sheet);
					break;
				}
				case 165:
				{
					rt = clearDrillPath(param, session, set, sheet);
					resetPipeLinePage(sheet);
					break;
				}
				case 167:
				{
					rt = continueRunForFilterControl(param, session, set, sheet);
					break;
				}
				case 168:
				{
					rt = doClone(param, session, set, sheet);
					break;
				}
				case 169:
				{
					rt = businessAction(param, session, set, sheet);
					break;
				}
				case 174:
				{
					rt = getColumn(param);
					break;
				}
				case 181:
				{
					rt = getCopyInstance(param);
					break;
				}
				case 184:
				{
					rt = getDErrorListener(param);
					break;
				}
				case 185:
				{
					rt = sortAscending(param, session, set, sheet);
					break;
				}
				case 187:
				{
					rt = getComponentByName(set, sheet, param);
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
						
			if (op == 82 || op == 61)
			{
				// Ops 82 and 61 leave the set marked saved. A failure inside their handler throws
				// before this point, so the flag is not changed then.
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
}
