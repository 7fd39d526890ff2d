/*
 * Handles actions from a DHTML report viewer: editing a report's tables, groups, crosstab measures
 * and dimensions, and paging or searching through its pages. The editing actions build a parameter
 * table, mostly through DHTMLAssembler, and hand it with an action number to submitAction. The
 * paging and search actions instead change the current page held by the DHTMLRptSheet directly.
 * Every action returns a Hashtable telling the page what to do next: targeturi names the JSP to
 * load, and refreshDIVs or alertItem gives the regions to redraw or the message to show, each name
 * enclosed in pipes.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.Communicator;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.web.dhtml.exception.ActionJump;
import jet.webreport.service.FlyResourceScopeImpl;

public class DHTMLActLogic
{
	/**
	 * Must be non-null before addFlyMeasureColumn, the group actions, nextPage, lastPage, gotoPage
	 * or searchNext run, since each of them calls it or passes it on to DHTMLAssembler.
	 */
	private DesignService designService = null;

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
			// getAuthenticator must run after the assembler call, since it receives the table that
			// call creates.
			getAuthenticator(session, params, submitParams);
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
	 * resumeAction is set, pass both to submitAction, and do not call getAuthenticator.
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
			getAuthenticator(session, params, submitParams);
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
			getAuthenticator(session, params, submitParams);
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
				rptsheet.setCurPageNum(find.C);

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

}
