package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSCrossTab;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptTableHeader;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * Reads and writes per-session and per-report DHTML settings through dhtmlService, and builds
 * toolbar id lists and container shortcut menus. Lookups that find no session or report set return
 * null, or true for the timeout flag, and the matching setters then do nothing.
 */
public class DHTMLConfigImpl implements DHTMLConfig {

    private DHTMLService dhtmlService = null;

    /**
     * Used as a bit mask; only bit 0x2000 is read, to decide whether container menu items are
     * offered.
     */
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

    /**
     * Returns the toolbar ids to show for this report as Integers, in the order of toolbarIndex,
     * filtered by the report's enabled features.
     */
    public List getToolbarIndexArray(String sessionID, String reportName, String sheetName) throws JDException {
        List customizedToolbar = null;
        List TOOLBAR_INDEX_ARRAY = null;

        try {
            TOOLBAR_INDEX_ARRAY = getToolbarsDisplayName(sessionID, reportName, sheetName);
        } catch (Exception ex) {
            // Any failure while fetching the display names is logged at level 2 when that level is
            // on, then rethrown wrapped in a JDException.
            if (JDLog.isError(2))
                JDLog.error(2, ex);
            throw new JDException(ex);
        }

        int length = TOOLBAR_INDEX_ARRAY.size();

        // Position i here pairs with row i of toolbarJSON, and the value at that position is the
        // id returned when the row's feature is enabled. Reset sits at position 11 with id 99998
        // and Toolbox at position 32 with id 11, so reordering either array breaks the pairing.
        int[] toolbarIndex = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 99998, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 11, 32, 33, 34, 35, 36, 37, 38, 39, 40, 42 };

        String[][] toolbarJSON = new String[toolbarIndex.length][2];

        toolbarJSON[0][0] = "[\"0\",\"Separator\",\"-------------------------------------\", \"blank.gif\",\"Separator\"]";

        toolbarJSON[1][0] = "[\"1\",\"Zoom\",\"Zoom\", \"blank.gif\" , \"Zoom\"]";

        toolbarJSON[2][0] = "[\"2\",\"First\",\"First\", \"first.gif\" , \"First\"]";

        toolbarJSON[3][0] = "[\"3\",\"Previous\",\"Previous\", \"prev.gif\" , \"Previous\"]";

        toolbarJSON[4][0] = "[\"4\",\"Next\",\"Next\", \"next.gif\" , \"Next\"]";

        toolbarJSON[5][0] = "[\"5\",\"End\",\"End\", \"end.gif\" , \"End\"]";

        toolbarJSON[6][0] = "[\"6\",\"Page Number\",\"Page Number\", \"blank.gif\" , \"Page Number\"]";

        toolbarJSON[7][0] = "[\"7\",\"Undo\",\"Undo\", \"undo.gif\" , \"Undo\"]";

        toolbarJSON[8][0] = "[\"8\",\"Redo\",\"Redo\", \"redo.gif\" , \"Redo\"]";

        toolbarJSON[9][0] = "[\"9\",\"Search\",\"Search\", \"finddbfield.gif\" , \"Search\"]";

        toolbarJSON[10][0] = "[\"10\",\"Refresh\",\"Refresh\", \"refresh.gif\" , \"Refresh\"]";

        toolbarJSON[11][0] = "[\"99998\",\"Reset\",\"Reset\", \"reset.gif\" , \"Reset\"]";

        toolbarJSON[12][0] = "[\"12\",\"TOC\",\"TOC\", \"toc.gif\" , \"TOC\"]";

        toolbarJSON[13][0] = "[\"13\",\"Resource View\",\"Resource View\", \"dso.gif\" , \"Resource View\"]";

        toolbarJSON[14][0] = "[\"14\",\"User Information\",\"User Information\", \"userinformation.gif\" , \"User Information\"]";

        toolbarJSON[15][0] = "[\"15\",\"Help\",\"Help\", \"help.gif\" , \"Help\"]";

        toolbarJSON[16][0] = "[\"16\",\"New\",\"New\", \"new.gif\" , \"New\"]";

        toolbarJSON[17][0] = "[\"17\",\"Open\",\"Open\", \"open.gif\" , \"Open\"]";

        toolbarJSON[18][0] = "[\"18\",\"Save\",\"Save\", \"save.gif\" , \"Save\"]";

        toolbarJSON[19][0] = "[\"19\",\"Save As\",\"Save As\", \"saveas.gif\" , \"Save As\"]";

        toolbarJSON[20][0] = "[\"20\",\"Save Result\",\"Save Result\", \"saveresult.gif\" , \"Save Result\"]";

        toolbarJSON[21][0] = "[\"21\",\"Page Setup\",\"Page Setup\", \"pagesetup.gif\" , \"Page Setup\"]";

        toolbarJSON[22][0] = "[\"22\",\"Print\",\"Print\", \"print.gif\" , \"Print\"]";

        toolbarJSON[23][0] = "[\"23\",\"Style\",\"Style\", \"blank.gif\" , \"Style\"]";

        toolbarJSON[24][0] = "[\"24\",\"Sort\",\"Sort\", \"sort.gif\" , \"Sort\"]";

        toolbarJSON[25][0] = "[\"25\",\"Filter\",\"Filter\", \"filter.gif\" , \"Filter\"]";

        toolbarJSON[26][0] = "[\"26\",\"To Chart\",\"To Chart\", \"tochart.gif\" , \"To Chart\"]";

        toolbarJSON[27][0] = "[\"27\",\"To Crosstab\",\"To Crosstab\", \"tocrosstab.gif\" , \"To Crosstab\"]";

        toolbarJSON[28][0] = "[\"28\",\"Rotate Crosstab\",\"Rotate Crosstab\", \"rotatecrosstab.gif\" , \"Rotate Crosstab\"]";

        toolbarJSON[29][0] = "[\"29\",\"Chart Type\",\"Chart Type\", \"charttype_bar.gif\" , \"Chart Type\"]";

        toolbarJSON[30][0] = "[\"30\",\"Split\",\"Split\", \"split.gif\" , \"Split\"]";

        toolbarJSON[31][0] = "[\"31\",\"Merge\",\"Merge\", \"merge.gif\" , \"Merge\"]";

        toolbarJSON[32][0] = "[\"11\",\"Toolbox\",\"Toolbox\", \"toolbox.gif\" , \"Toolbox\"]";

        toolbarJSON[33][0] = "[\"32\",\"Editing Marks\",\"Editing Marks\", \"editing-marks.gif\" , \"Editing Marks\"]";

        toolbarJSON[34][0] = "[\"33\",\"Record Number\",\"Record Number\", \"blank.gif\" , \"Record Number\"]";

        toolbarJSON[35][0] = "[\"42\",\"Business Cube Filter\",\"Business Cube Filter\", \"bcfilter.gif\" , \"Business Cube Filter\"]";

        // feature type
        toolbarJSON[0][1] = "SEPARATOR";
        toolbarJSON[1][1] = "feature_Zoom";
        toolbarJSON[2][1] = "feature_Navigation";
        toolbarJSON[3][1] = "feature_Navigation";
        toolbarJSON[4][1] = "feature_Navigation";
        toolbarJSON[5][1] = "feature_Navigation";
        toolbarJSON[6][1] = "feature_Navigation";
        toolbarJSON[7][1] = "feature_UndoRedo";
        toolbarJSON[8][1] = "feature_UndoRedo";
        toolbarJSON[9][1] = "feature_Search";
        toolbarJSON[10][1] = "feature_Refresh";
        toolbarJSON[11][1] = "feature_Reset";
        toolbarJSON[12][1] = "feature_TOCTree";
        toolbarJSON[13][1] = "feature_DSOTree";
        toolbarJSON[14][1] = "feature_UserInfoBar";
        toolbarJSON[15][1] = "feature_Help";
        toolbarJSON[16][1] = "feature_New";
        toolbarJSON[17][1] = "feature_Open";
        toolbarJSON[18][1] = "feature_Save";
        toolbarJSON[19][1] = "feature_SaveAs";
        toolbarJSON[20][1] = "feature_SaveResult";
        toolbarJSON[21][1] = "feature_PageSetup";
        toolbarJSON[22][1] = "feature_Print";
        toolbarJSON[23][1] = "feature_Style";
        toolbarJSON[24][1] = "feature_Sort";
        toolbarJSON[25][1] = "feature_Filter";
        toolbarJSON[26][1] = "feature_ToChart";
        toolbarJSON[27][1] = "feature_ToCrosstab";
        toolbarJSON[28][1] = "feature_RotateCrosstab";
        toolbarJSON[29][1] = "feature_ChartType";
        toolbarJSON[30][1] = "feature_Split";
        toolbarJSON[31][1] = "feature_Merge";
        toolbarJSON[32][1] = "feature_Toolbox";
        toolbarJSON[33][1] = "feature_preview";
        toolbarJSON[34][1] = "feature_RecordNumber";
        toolbarJSON[35][1] = "feature_BusinessFilter";

        customizedToolbar = new ArrayList();
        // The separator id 0 always leads the list whatever the features say, so the result is
        // never empty. If "SEPARATOR" is enabled, the loop adds 0 a second time.
        customizedToolbar.add(new Integer(toolbarIndex[0]));

        // filter the toolbar
        for (int i = 0; i < toolbarIndex.length; i++) {
            // Column 1 holds the feature name that decides whether an entry is kept. Entries
            // sharing a name, such as the five navigation buttons at positions 2 to 6, are shown
            // or hidden together.
            if (isFeatureEnabled(sessionID, reportName, toolbarJSON[i][1]))
                customizedToolbar.add(new Integer(toolbarIndex[i]));
        }

        return customizedToolbar;
    }

    /**
     * With no report set for this session and report, the timeout check defaults to true.
     */
    public boolean isCheckAllReportTimeOut(String sessionID, String reportName) {
        DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLRptSet(sessionID, reportName);
        if (dhtmlRptSet != null)
            return dhtmlRptSet.isCheckAllReportTimout;
        return true;
    }

    /**
     * Does nothing when the report set is missing, so a later read still returns the default true.
     */
    public void setIsCheckAllReportTimeOut(String sessionID, String reportName, boolean isCheckAllReportTimout) {
        DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLRptSet(sessionID, reportName);
        if (dhtmlRptSet != null)
            dhtmlRptSet.isCheckAllReportTimout = isCheckAllReportTimout;
    }

    /**
     * Returns null when the session is unknown.
     */
    public String getHostName(String sessionId) {
        String hostName = null;
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            hostName = session.getServerHost();
        return hostName;
    }

    /**
     * An unknown session makes this a no-op, so getHostName keeps returning null.
     */
    public void setHostName(String sessionId, String hostName) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            session.setServerHost(hostName);
    }

    /**
     * Returns null when the session is unknown.
     */
    public String getHostPort(String sessionId) {
        String hostPort = null;
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            hostPort = session.getServerPort();
        return hostPort;
    }

    /**
     * An unknown session makes this a no-op, so getHostPort keeps returning null.
     */
    public void setHostPort(String sessionId, String hostPort) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            session.setServerPort(hostPort);
    }

    /**
     * Adds shortcut menu items for the table containers above the selected object.
     * 
     * @return 1 if a menu item was added, else 0
     */

    private int getBrowserType(String sessionID, String reportName, String sheetName, String displayID, String title,
            final ShortCutMenu shortCutMenu) {
        // Passes false, so the walk begins at the selected object's parent rather than at the
        // object itself.
        return getCTDBFieldFromCTHDTitle(sessionID, reportName, sheetName, displayID, title, shortCutMenu, false);
    }

    /**
     * Adds container property items to shortCutMenu for the object with displayID and, unless
     * isOnlyAddDragSource is set, for the containers around it. Returns 1 once any item has been
     * added, else 0; reports that are not ad hoc always get 0.
     */
    private int getCTDBFieldFromCTHDTitle(String sessionID, String reportName, String sheetName, String displayID,
            String title, final ShortCutMenu shortCutMenu, boolean isOnlyAddDragSource) {

        // only ad hoc reports get these menu items
        if (!isAdhoc(sessionID, reportName)) {
            return 0;
        }

        int browserType = dhtmlService.getBrowserType(sessionID, reportName, sheetName);
        boolean isIE = (browserType == 0);

        // Only bit 0x2000 of CHART_TYPE_COMBO_ENUMERATIONS gates these items. With the field at
        // its initial -1 every bit is set, so the check passes.
        int showMenu = CHART_TYPE_COMBO_ENUMERATIONS & 0x2000;
        if (showMenu == 0) { // menu is disabled
            return 0;
        }

        // 1 once a menu item has been added
        int result = 0;

        String dialogPaneName = "";

        int rwiType = -1;

        String instClientID = "";
        String desc = "";
        int helpId = 0;

        int bindType = 0;
        JRObjectResult obj = null;

        Map rstObjMap = dhtmlService.getDHTMLRptSheet(sessionID, reportName, sheetName).getRstObjMap();

        // In drag-source mode a null obj skips the loop and yields 0.
        obj = dhtmlService.getDHTMLRptSheet(sessionID, reportName, sheetName).getRstObj(displayID);

        // unless only the selected object is wanted, start from its parent,
        // which has to be a table, table row or table cell
        if (!isOnlyAddDragSource) {
            // A selected object whose parent is the page has no container to offer, so the method
            // returns 0.
            if (!(obj.getParent() instanceof DSPage)) {
                obj = (JRObjectResult) obj.getParent();
            } else {
                return result;
            }
            // From here on displayID names the parent, not the selected object, so the dialog
            // opens on the container.
            displayID = (String) rstObjMap.get(obj);
            // Only a parent that is a table, table row or table cell starts the walk; anything
            // else returns 0 with no item added.
            if (!(obj instanceof DSTableCell) && !(obj instanceof DSTableRow) && !(obj instanceof DSTableObject)) {
                return result;
            }
        }

        PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils
                .getDhtmlResourceFactory(getUILanguage(sessionID, reportName));

        String heading = "";

        // Walks up from obj toward the page, adding at most one item per ancestor. Body,
        // subreport, table, crosstab, section, tabular, text box and multi-value end the walk.
        // Table row, table cell and tabular cell add their item and keep climbing, and any other
        // type adds nothing and climbs. Starting from a table cell inside a row inside a table,
        // this adds three items: cell, row, then table.
        while (obj != null) {

            // In drag-source mode this generic heading replaces each type-specific label.
            heading = factory.getMessage("31012322");

            // Always true here, since a zero showMenu has already returned.
            if (showMenu != 0) {
                // 2.a Body
                if (obj instanceof DSBody) {
                    rwiType = 15;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "reportBody";
                    desc = factory.getMessage("31012595");

                    helpId = 40043;

                    // Every pane name in this method ends in ".jsp", so the last argument is
                    // always false. The query carries title, dsid, type and helpId and ends with
                    // "&".
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013051"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                    break;
                }
                // 2.b SubReport
                else if (obj instanceof DSSubReport) {
                    if (obj.getTemplate() instanceof JetRptSectionObject) {
                        rwiType = 16;
                        dialogPaneName = "dialogjsp/containerproperty.jsp";
                        instClientID = "sectionObject";
                        desc = factory.getMessage("31012597");

                        helpId = 40044;

                        shortCutMenu.addMenuItem(instClientID,
                                isOnlyAddDragSource ? heading : factory.getMessage("31013050"),
                                "openDlg(\"" + dialogPaneName + "\",false, \"\",  590, 390" + ",\"&title=" + desc
                                        + "&dsid=" + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");",
                                "", 1, dialogPaneName.endsWith(".jsp") ? false : true);
                        result = 1;
                    }
                    // The walk stops at any subreport, but an item is added only when its template
                    // is a JetRptSectionObject; otherwise result is left as it was.
                    break;
                }
                // 2.c TableObject
                else if (obj instanceof DSTableObject) {
                    rwiType = 0;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "table";
                    desc = factory.getMessage("31012598");

                    helpId = 40046;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013049"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                    break;
                }
                // 2.d CrossTab
                else if (obj instanceof DSCrossTab) {
                    rwiType = 1;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "crosstab";
                    desc = factory.getMessage("31012599");

                    helpId = 40039;
                    // The crosstab dialog passes 695 where the other container dialogs pass 590
                    // and the group dialog 650.
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013048"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 695, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                    break;
                }
                // 2.e Section and Group
                else if (obj instanceof DSSection) {
                    // Group Header and group Footer
                    DSTemplatible template = obj.getTemplate();
                    JetRptGroupPanel groupPanel = null;
                    // A section built from a group header or footer gets two items: a group item
                    // carrying the group panel's inst_name, then the usual section item. The group
                    // item keeps its own label even in drag-source mode.
                    if (template instanceof JetRptGroupHeaderPanel || template instanceof JetRptGroupFooterPanel) {
                        // The header or footer panel's parent is cast to JetRptGroupPanel so its
                        // instance name can go into the query.
                        groupPanel = (JetRptGroupPanel) ((JetRptObject) template).getParent();
                        dialogPaneName = "dialogjsp/groupproperty.jsp";
                        rwiType = 18;
                        instClientID = "group";
                        desc = factory.getMessage("31012602");
                        helpId = 40040;
                        shortCutMenu.addMenuItem(instClientID, factory.getMessage("31013040"),
                                "openDlg(\"" + dialogPaneName + "\",false, \"\", 650, 390" + ",\"&title="
                                + desc + "&dsid=" + displayID + "&type=" + rwiType + "&"
                                + "inst_name" + "=" + groupPanel.getInstName() + "&helpId=" + helpId
                                + "&\");", "", 1, dialogPaneName.endsWith(".jsp") ? false : true);
                    }
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    rwiType = 3;
                    instClientID = "section";
                    desc = factory.getMessage("31012600");
                    helpId = 40045;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013047"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                    break;
                }
                // 2.f Tabular
                else if (obj instanceof DSTabular) {
                    rwiType = 5;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "tabular";
                    desc = factory.getMessage("31012583");

                    helpId = 40049;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013046"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                    break;
                }
                // 2.g TextBox
                else if (obj instanceof DSTextBox) {
                    rwiType = 4;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "textBox";
                    desc = factory.getMessage("31012584");

                    helpId = 40051;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013045"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                    break;
                }
                // 2.h MultiValue
                else if (obj instanceof DSMultiValueContainer) {
                    rwiType = 6;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "multiValue";
                    desc = factory.getMessage("31012585");

                    helpId = 40041;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013044"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                    break;
                }

                // 2.i TableRow
                else if (obj instanceof DSTableRow) {
                    // Tells the row dialog whether the row comes from a table header template; the
                    // flag is appended after helpId.
                    String isTableHeader = (obj.getTemplate() instanceof JetRptTableHeader) ? "&is_table_header=true"
                            : "&is_table_header=false";
                    rwiType = 8;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "tableRow";
                    desc = factory.getMessage("31012611");

                    helpId = 40048;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013041"),
                            "openDlg(\"" + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc
                                    + "&dsid=" + displayID + "&type=" + rwiType + "&helpId=" + helpId + isTableHeader
                                    + "&\");", "", 1, dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                }
                // 2.j TableCell
                else if (obj instanceof DSTableCell) {
                    rwiType = 9;

                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "tableCell";
                    desc = factory.getMessage("31012612");

                    helpId = 40047;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013042"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                }
                // 2.k TabularCell
                else if (obj instanceof DSTabularCell) {
                    rwiType = 10;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "tabularCell";
                    desc = factory.getMessage("31012613");

                    helpId = 40050;
                    shortCutMenu.addMenuItem(instClientID,
                            isOnlyAddDragSource ? heading : factory.getMessage("31013043"), "openDlg(\""
                                    + dialogPaneName + "\",false, \"\", 590, 390" + ",\"&title=" + desc + "&dsid="
                                    + displayID + "&type=" + rwiType + "&helpId=" + helpId + "&\");", "", 1,
                            dialogPaneName.endsWith(".jsp") ? false : true);
                    result = 1;
                }
            }

            // if only the selected object is wanted, break the loop
            if (isOnlyAddDragSource) {
                break;
            }
            if (obj.getParent() instanceof DSPage) {
                break;
            }
            obj = (JRObjectResult) obj.getParent();
            // displayID has to follow obj up the chain, because each item's dsid names the object
            // that item edits; rstObjMap gives the display ID for each result object.
            displayID = (String) rstObjMap.get(obj);
        }

        return result;
    }

}
