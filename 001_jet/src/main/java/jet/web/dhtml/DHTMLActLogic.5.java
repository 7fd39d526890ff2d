/*
 * Handles DHTML report actions: saving a report under a new name, toggling toolbars, applying a
 * filter on exit, and sorting. Each handler reads string values from the request Hashtable, calls
 * ResourceKit, helper classes or the shared designService, and may update the DHTMLRptSet. The
 * save handlers return a Hashtable naming the JSP to show (targeturi) and the result type. Sorting
 * enters at doSort, which either resolves a clicked result object by climbing its template's
 * parent chain (sortByResultObject) or resolves an action object (sortByActionObject), then resets
 * the master/detail cursor. The designService field starts as null, so it must hold a service
 * before any handler that uses it runs.
 */
package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSDBField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.jrs.ExResourceManager;
import jet.webreport.service.ResourceKit;
import jet.webreport.util.FileUtil;

public class DHTMLActLogic {
    /**
     * Shared by every handler: passed to ResourceKit in the save options, used for saving and
     * subreport lookup, for building filter and sort parameters, and for the communicator when
     * resetting the detail cursor.
     */
    private DesignService designService = null;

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
                setShowSaveMessage(show, dhtmlSession, dhtmlRptSet);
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
            if (!isInsideFolder(realPath ? tempDir : destArchived, rptFullPath)) {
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
    private static boolean isInsideFolder(String baseDir, String path) throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    private Hashtable caToolbar(Hashtable parameters, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet,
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
        JetRptObject rptObject = action(rptSetId, rptName, keyWord, order);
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
}
