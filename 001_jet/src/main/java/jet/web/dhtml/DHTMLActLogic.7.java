/*
 * Turns DHTML designer requests into report-engine actions and tells the page what to redraw. Each
 * private handler builds an engine parameter table, mostly through a DHTMLAssembler method, then
 * calls submitAction with the session id, report set id, report name, a numeric engine op and the
 * request's resumeAction value. It returns a Hashtable whose "refreshDIVs" entry is a
 * pipe-delimited list of page regions and whose "targeturi" names the JSP that renders the reply.
 * Several handlers call getCacheActionParameter to choose between redrawing the report region and
 * re-initialising the sheet's page environment through the shared DesignService field. Handlers
 * that accept resumeAction skip parameter building and checks when that value is present.
 */
package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.Map;

import jet.JDException;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.exception.ActionJump;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.exception.ConfirmDialog;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.table.group.TableGroupEditor;

public class DHTMLActLogic
{
	/**
	 * Asks the assembler for add-op parameters built from the whole request map; the engine op
	 * number is carried inside that result rather than fixed in code. If the assembler returns
	 * null, an empty table is returned and no engine call is made. Because the cast, the parse and
	 * submitAction all run inside the try, any failure (including a ClassCastException when param
	 * is not a Hashtable) is logged and rethrown as JDException.
	 */
	private Hashtable addRptSetId(Map param)throws JDException
	{
		Hashtable exttaxtParams = new Hashtable();
		try
		{
			Hashtable newParams  = DHTMLAssembler.getAddOpParams(ASCENDING,(Hashtable)param);
			if(newParams != null)
			{
				// Removing "op" both yields the op number and keeps that key out of the parameters
				// sent to the engine; for example {"op":"12", ...} submits op 12 with the
				// remaining entries, while a missing or non-numeric value fails in parseInt and
				// ends in the catch below.
				String addOpNo = (String)newParams.remove("op");

				this.submitAction((String)param.get("sessionid"),(String)param.get("rptsetid"), (String)param.get("rptname"), Integer.parseInt(addOpNo), newParams, exttaxtParams, (String)param.get("resumeAction"));


				exttaxtParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				exttaxtParams.put("targeturi", "actionjsp/refresh.jsp");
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

		return exttaxtParams;
	}

	/**
	 * Same flow as addRptSetId with the append-op assembler: the op number comes from the
	 * assembled "op" entry, a null assembler result gives an empty reply, and every failure
	 * becomes a JDException.
	 */
	private Hashtable append(Map param)throws JDException
	{
		Hashtable longTextParams = new Hashtable();
		try
		{
			Hashtable newParams = DHTMLAssembler.getAppendOpParams(ASCENDING,(Hashtable)param);
			if(newParams != null)
			{
				String opNo = (String)newParams.remove("op");

				this.submitAction((String)param.get("sessionid"),(String)param.get("rptsetid"), (String)param.get("rptname"), Integer.parseInt(opNo), newParams, longTextParams,(String)param.get("resumeAction"));


				longTextParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				longTextParams.put("targeturi", "actionjsp/refresh.jsp");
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

		return longTextParams;
	}

	/**
	 * Submits engine op 56 with move parameters; the refresh keys are chosen before the engine
	 * call and the same table is then passed to submitAction and returned.
	 */
	private Hashtable blColumnName(Hashtable params, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable moveParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getMoveParams(params);

		// When getCacheActionParameter is true the report region is redrawn; otherwise the sheet's
		// page environment is rebuilt from the DesignService communicator for its report set and
		// report id, and "report" is left out of refreshDIVs.
		if( getCacheActionParameter(params,mainReport) ) {
			moveParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			moveParams.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.ASCENDING.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));

			moveParams.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			moveParams.put("targeturi", "actionjsp/refresh.jsp");
		}

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
							56, ret,moveParams,(String)params.get("resumeAction"));

		return moveParams;
	}


	/**
	 * Converts the pixel coordinates X and Y to inches, writes them back into params as
	 * two-element String arrays, delegates to elementAt and adds refresh keys to the table
	 * elementAt returns. Example: X="120" is parsed to 120, converted by Unit.convertPixelToInch
	 * and stored as {String.valueOf(inches), "false"}. A missing or non-numeric X or Y throws
	 * NumberFormatException, which is unchecked and not caught here.
	 */
	private Hashtable booleanValue(Hashtable params, DHTMLSession sessionObj,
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

		Hashtable resultMap = this.elementAt(params, sessionObj, rptSetObj, mainReport);

		if( getCacheActionParameter(params,mainReport) ) {
			resultMap.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			resultMap.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.ASCENDING.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));
			resultMap.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			resultMap.put("targeturi", "actionjsp/refresh.jsp");
		}

		return resultMap;
	}


	/**
	 * Submits op 99 with remove parameters; it follows the same cache-dependent refresh rule as
	 * blColumnName, but both branches also refresh "dsotree".
	 */
	private Hashtable buildDoSortParams(Hashtable params, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable addInPlaceParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getRemoveParams(params);

		if( getCacheActionParameter(params,mainReport) ) {
			addInPlaceParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
			addInPlaceParams.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.ASCENDING.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));
			addInPlaceParams.put("refreshDIVs", "|mainmenu||toctree||commontoolbar||dsotree|");
			addInPlaceParams.put("targeturi", "actionjsp/refresh.jsp");
		}

		this.submitAction( (String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  99, ret, addInPlaceParams,(String)params.get("resumeAction"));

		return addInPlaceParams;
	}


	/**
	 * Submits op 57 with component-resize parameters. Unlike blColumnName and buildDoSortParams,
	 * the cache check and any page-environment rebuild run after the engine call.
	 */
	private Hashtable canChangeByOthers(Hashtable params,DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable ResizeComParams = new Hashtable();


		Hashtable ret = DHTMLAssembler.getResizeComParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  57, ret,ResizeComParams,(String)params.get("resumeAction"));

		if( getCacheActionParameter(params,mainReport) ) {
			ResizeComParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			ResizeComParams.put("targeturi", "actionjsp/refresh.jsp");
		}
		else {
			mainReport.initPageEnv(this.ASCENDING.getCommunicator(mainReport.getRptSetId(), mainReport.getRptId()));

			ResizeComParams.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			ResizeComParams.put("targeturi", "actionjsp/refresh.jsp");
		}

		return ResizeComParams;
	}

	/**
	 * Submits op 58 with cell-resize parameters and always redraws the report region without
	 * consulting the cache flag.
	 */
	private Hashtable canConvertToRC(Hashtable params)throws JDException
	{
		Hashtable autoSumParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getResizeCellParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  58,ret, autoSumParams,(String)params.get("resumeAction"));


		autoSumParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		autoSumParams.put("targeturi", "actionjsp/refresh.jsp");


		return autoSumParams;
	}

	/**
	 * Submits op 53 with merge-tabular parameters; this refresh list leaves out "toctree".
	 */
	private Hashtable canFilterTypes(Hashtable params) throws JDException
	{
		Hashtable saveRptSetParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getMergeTabularParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  53, ret, saveRptSetParams,(String)params.get("resumeAction"));

		saveRptSetParams.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		saveRptSetParams.put("targeturi", "actionjsp/refresh.jsp");



		return saveRptSetParams;
	}


	/**
	 * Submits op 54 with split-tabular parameters and uses the same refresh list as
	 * canFilterTypes.
	 */
	private Hashtable canRedo(Hashtable params)throws JDException
	{
		Hashtable settingsParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getSplitTabularParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  54, ret, settingsParams,(String)params.get("resumeAction"));

		settingsParams.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		settingsParams.put("targeturi", "actionjsp/refresh.jsp");


		return settingsParams;
	}


	/**
	 * Submits op 52 with table-column change parameters built from the request alone.
	 */
	private Hashtable canUndo(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport)throws JDException
	{
		Hashtable reloadRptSetParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getChangeTableColParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  52, ret, reloadRptSetParams,(String)params.get("resumeAction"));
		reloadRptSetParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		reloadRptSetParams.put("targeturi", "actionjsp/refresh.jsp");


		return reloadRptSetParams;
	}


	/**
	 * Submits op 23 with crosstab pivot parameters and redraws report, menu, TOC tree and toolbar.
	 */
	private Hashtable cancelCloseReportTask(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj,
											DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable saveRptSetAsParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getPivotOnCrossTabParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  23, ret, saveRptSetAsParams,(String)params.get("resumeAction"));

		saveRptSetAsParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		saveRptSetAsParams.put("targeturi", "actionjsp/refresh.jsp");


		return saveRptSetAsParams;
	}

	/**
	 * Submits op 51 with the same pivot-table-group assembler and the same refresh list, including
	 * "linkpath", that changeType uses with op 50.
	 */
	private Hashtable catalog(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport)throws JDException
	{
		Hashtable rptsetParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getPivotTableGroupParams(ASCENDING,params);// consistent with changeType

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  51, ret, rptsetParams,(String)params.get("resumeAction"));


		rptsetParams.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		rptsetParams.put("targeturi", "actionjsp/refresh.jsp");


		return rptsetParams;
	}

	/**
	 * Submits op 50; the only difference from catalog is the op number.
	 */
	private Hashtable changeType(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable svRptSetParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getPivotTableGroupParams(ASCENDING,params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  50, ret, svRptSetParams,(String)params.get("resumeAction"));

		svRptSetParams.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		svRptSetParams.put("targeturi", "actionjsp/refresh.jsp");

		return svRptSetParams;
	}

	/**
	 * Submits op 25 with crosstab dimension-insert parameters; only the redraw list is added to
	 * the reply.
	 */
	private Hashtable checkFlyFormulaSyntax(Hashtable params, DHTMLSession sessionObj,
							DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable exitAppParams = new Hashtable();

		Hashtable ret = null ;
		if( params.get("resumeAction") == null ) // skip below procedure when resume action again.
		{
			// Parameters are assembled and passed to getAuthenticator only on a first run; on
			// resume, ret stays null and submitAction receives null with the resumeAction value.
			ret = DHTMLAssembler.getInsertDimsOnCrossTabParams(params);
			this.getAuthenticator( sessionObj, params, ret );
		}

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  25,ret, exitAppParams,(String)params.get("resumeAction"));

		exitAppParams.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		exitAppParams.put("targeturi", "actionjsp/refresh.jsp");

		return exitAppParams;
	}

	/**
	 * Checks every requested DB field name before submitting op 73. At the first name rejected by
	 * the DesignService, it returns an alert reply and does not call the engine. Example:
	 * field_names ["a","b"] where only "b" fails yields alertItem "|invalidDBField|",
	 * invalidDBField "b" and targeturi alert.jsp, with no refreshDIVs. An empty array passes
	 * straight to submission.
	 */
	private Hashtable checkFlyResourceName(Hashtable params, DHTMLSession sessionObj,
								DHTMLRptSet rptSetObj, DHTMLRptSheet mainReport)throws JDException
	{
		Hashtable exttaxtParams = new Hashtable();

		Hashtable ret = null ;
		if( params.get("resumeAction") == null ) // skip below procedure when resume action again.
		{
			ret = DHTMLAssembler.getInsertDBFieldsParams(ASCENDING,params);
			this.getAuthenticator( sessionObj, params, ret );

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
				if(!this.ASCENDING.checkInsertDbfield(rptSetId, rptName, compName, view, names[i]))
				{
					exttaxtParams.put("alertItem", "|invalidDBField|");
					exttaxtParams.put("invalidDBField", names[i]);
					exttaxtParams.put("targeturi", "actionjsp/alert.jsp");
					if(JDLog.isTrace(5))
					{
						// The rejected name is traced at level 5 only when that level is enabled.
						JDLog.trace(5, 34930242, names[i] + "");
					}
					return exttaxtParams;
				}
			}
		}

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 73, ret, exttaxtParams,(String)params.get("resumeAction"));
		exttaxtParams.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		exttaxtParams.put("targeturi", "actionjsp/refresh.jsp");

		return exttaxtParams;
	}

	/**
	 * Submits op 74 with DB-field removal parameters and refreshes the data-source tree along with
	 * the report.
	 */
	private Hashtable checkInsertDbfield(Hashtable params, DHTMLSession sessionObj,
										 DHTMLRptSet rptSetObj,
										 DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable fileOpenParams = new Hashtable();

		Hashtable ret = DHTMLAssembler.getRemoveDBFieldsParams(params);

		this.submitAction((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"),
						  74, ret, fileOpenParams,(String)params.get("resumeAction"));

		fileOpenParams.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		fileOpenParams.put("targeturi", "actionjsp/refresh.jsp");

		return fileOpenParams;
	}

	/**
	 * Submits op 26 with group-on-table insert parameters. The assembler also receives mainReport,
	 * and parameters are built and authenticated only when resumeAction is absent.
	 */
	private Hashtable clear(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj,
							DHTMLRptSheet mainReport) throws JDException
	{
		Hashtable ret = null;
		Hashtable clearParams = new Hashtable();
		if( params.get("resumeAction") == null ) // skip below procedure when resume action again.
		{
			ret =DHTMLAssembler.getInsertGroupOnTabParams(ASCENDING,params,mainReport);
			this.getAuthenticator( sessionObj, params, ret );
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
	private Hashtable clearDrillPath(Hashtable params, DHTMLSession sessionObj,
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
	private Hashtable clearUndoRedoStack(Hashtable params, DHTMLSession sessionObj, DHTMLRptSet rptSetObj,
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
				this.getAuthenticator( sessionObj, params, ret );
			}
			catch(AlertMessage msg)
			{
				return msg.toHashtable();
			}
			catch(ConfirmDialog cd)
			{
				// The dialog's engine params are authenticated and given op 75 and the same
				// refresh list as the direct path below, so the action run after confirmation
				// produces the same reply.
				this.getAuthenticator( sessionObj, params,cd.getEngineParams() );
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
	 * Shared DesignService used for assembler calls, communicator lookups and DB-field checks; it
	 * starts as null, so it must be assigned before any handler that uses it runs.
	 */
	private DesignService ASCENDING = null;
}
