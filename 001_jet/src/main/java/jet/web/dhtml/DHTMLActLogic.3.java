/*
 * Translates viewer requests into calls on the shared DesignService and keeps the session, report
 * set and report sheet objects in step with each result. The two action paths first look up those
 * three objects through the DHTMLService singleton. They then call the design service and pass the
 * returned ReportRst to handleReportRst, which fills the caller's result table. Last, they record
 * follow-up state on the sheet: the go-to target, drill paths or the undo record. The builder
 * methods return small tables whose "targeturi" names the JSP that renders the answer. The
 * preference methods write user preferences and switch the matching features on the session or
 * report set.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.JDException;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.UserPreferenceManager;
import jet.util.EngineErrorListener;
import jet.web.dhtml.pro.ReportLogger;

public class DHTMLActLogic
{
    /**
     * Every action and page method calls through this field, and it is null here, so it must be
     * assigned before any of them runs.
     */
    private DesignService designService = null;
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

        // In pipeline mode the column refresh uses the channel session together with the source
        // set and sheet.
        if (reportSheetObj.isPipeLineMode())
            this.getBeColumn(chanSessObj, reportSetObj, reportSheetObj);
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

                            // Without client-as-service, the sorted list is stored, getDHTMLConfig
                            // runs, and the run resumes at once with reportSetObj.parameters.
                            if (!reportSetObj.clientAsService)
                            {
                                reportSetObj.parametersList = srtedParamList;
                                this.getDHTMLConfig(reportSetObj);
                                reportRst = designService.resumeRunReport(exception.getSceneId(), reportSetObj.parameters);
                            }
                            else
                            {
                                // In client-as-service mode the run resumes only when
                                // getDHTMLClientService returns an empty list; otherwise reportRst
                                // is still the failed result. The subList spans the whole sorted
                                // list.
                                List clientServiceList = this.getDHTMLClientService(srtedParamList.subList(0, srtedParamList.size()), reportSetObj);
                                if (clientServiceList.size() == 0)
                                {
                                    reportSetObj.parametersList = srtedParamList;
                                    this.getDHTMLConfig(reportSetObj);
                                    reportRst = designService.resumeRunReport(exception.getSceneId(), reportSetObj.parameters);
                                }
                            }
                        }
                    }
                }
            }
            else if (mode.equals("param"))
            {
                this.getDHTMLConfig(reportSetObj);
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

        // Pipeline mode refreshes columns with the caller's own session.
        if (reportSheetObj.isPipeLineMode())
            this.getBeColumn(sessionObj, reportSetObj, reportSheetObj);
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

}
