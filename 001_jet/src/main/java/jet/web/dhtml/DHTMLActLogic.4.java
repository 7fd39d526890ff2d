/*
 * Turns DHTML report-viewer requests into updates on report-set, sheet and session state and into
 * DesignService calls. Each action returns a Hashtable whose "targeturi" names the JSP to forward
 * to and whose "refreshDIVs" lists the page regions to redraw. Each private action reads its
 * inputs from the request parameter table, changes the DHTMLRptSet, DHTMLRptSheet and often the
 * DHTMLSession, then fills the result. Calls to the design service are traced inside an indented
 * "send to DesignService" log block. In pipeline mode most actions call getBeColumn afterwards,
 * and undo and redo finish with syncSheetState. Any failure is logged and rethrown as JDException.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.util.ReportTools;
import jet.server.api.UserPreferenceManager;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.webreport.service.ResourceKit;
import jet.webreport.util.FileUtil;

public class DHTMLActLogic {
    /**
     * Only undo's canUndo check and save's saveAs calls read this field; the other actions use the
     * DesignService passed to them as a parameter.
     */
    private DesignService designService = null;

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
    private Hashtable sendToDesignService(Hashtable params, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet, DesignService designService) throws JDException {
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
            String dsModuleName = DToolkit.getSubReportKey(dhtmlRptSheet, dsId);
            if(dsModuleName != null) {
                params.put("engine_keyword", dsModuleName);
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
                JDLog.trace(5, 34930216, "" + dsModuleName);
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
                // dsid string as sendToDesignService does.
                JRObjectResult dsRstObj = dhtmlRptSheet.getRstObj(temp);
                String dsModuleName = DToolkit.getSubReportKey(dhtmlRptSheet, dsRstObj);
                DataSet dataSet = ReportTools.getDataSet((JetRptObject)dsRstObj.getTemplate());
                String[] dataSetsName = null;
                if(JDLog.isTrace(5)) {
                    JDLog.trace(5, 34930219, "" + dsModuleName);
                }

                // If the template has no data set, or the data set has no name, nothing is
                // refreshed, yet the refresh-all flag below is still set.
                if(dataSet != null) {
                    String dataSetName = dataSet.getName();
                    if(dataSetName != null) {
                        if(JDLog.isTrace(5)) {
                            JDLog.trace(5, 34930220, "" + dataSetName);
                        }

                        designService.refresh(reportSetId, reportName, dataSetName, dsModuleName);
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
            // In pipeline mode the column information is fetched again after the refresh.
            if(dhtmlRptSheet.isPipeLineMode()) {
                this.getBeColumn(session, dhtmlRptSet, dhtmlRptSheet);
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
                this.getBeColumn(session, dhtmlRptSet, dhtmlRptSheet);
            }

            this.syncSheetState(session, dhtmlRptSheet);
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
                this.getBeColumn(session, dhtmlRptSet, dhtmlRptSheet);
            }

            this.syncSheetState(session, dhtmlRptSheet);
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
                this.getBeColumn(session, dhtmlRptSet, dhtmlRptSheet);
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
            this.prepareSave(showMsg, session, dhtmlRptSet);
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
            // rptSetIdOld holds the session's user name. It is used only to resolve a real path
            // when the head report set has no full path.
            String rptSetIdOld = session.getUserName();
            // dhtmlRptSheet now holds the head reached last in the Hashtable's key enumeration,
            // and that head's report set supplies the folder for linked and detail reports.
            DHTMLRptSet headRptSet = dhtmlService.getDHTMLRptSet(sessionId, dhtmlRptSheet.getRptSetId());
            String reportSetNameFor = headRptSet.getReportSetName();
            String oldRptSetSource = headRptSet.getRptSetFullPath();
            if(oldRptSetSource == null) {
                oldRptSetSource = ResourceKit.getReportRealPath(rptSetIdOld, reportSetNameFor, -1);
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
}
