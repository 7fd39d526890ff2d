package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Propertiable;

/**
 * Builds the DHTML context menus. Entries are grouped, and each non-empty group is followed by a
 * separator.
 */
public class DHTMLConfigImpl implements DHTMLConfig
{
    private DHTMLService dhtmlService = null;
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1;
    private String CHART_TYPE_ENUMERATIONS = "errorpage.jsp";
    /**
     * ServerEnv.homePath is read once, when the instance is created. Later changes to it don't
     * affect this path.
     */
    private String CHART_TYPE_INTEGERS = ServerEnv.homePath +
            "public_html" + File.separatorChar + "dhtmljsp" + File.separator +
            "skin.txt";

    private static DHTMLConfigImpl CHART_TYPE_LIMITETION_ENUMERATIONS = null;


    private static HashMap PAGE_CONTROL_TOOLBAR = new HashMap();

    /**
     * Builds the context menu for the report object identified by the request parameters.
     */
    @Override
    public ShortCutMenu getShortcutMenu(Hashtable params)
    {

        String sessionId = (String) params.get("sessionid");
        String rptsetId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");
        String DsId = (String) params.get("dsid");
        // A missing BC or CC parameter parses as false.
        boolean BC = Boolean.valueOf( (String) params.get("BC")).booleanValue();
        boolean CC = Boolean.valueOf( (String) params.get("CC")).booleanValue();

        // An empty inst_name counts as absent. A null temp_str later lets the instance-specific
        // items show for every object.
        String temp_str = (params.get("inst_name") != null ?
                           (params.get("inst_name").equals("") ? null : (String) params.get("inst_name")) :
                           null);
        Object ret_value = null;
        ShortCutMenu scm = new ShortCutMenu(getUILanguage( sessionId,
                rptsetId));

        DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptsetId, rptName);

        boolean isAdhoc = isAdhoc(sessionId, rptsetId);
        // With popup menus disabled, an empty menu is returned, never null.
        if (!dhtmlSession.isFeatureEnabled("feature_PopupMenu") ||
            !dhtmlSession.showPopupMenu)
            return scm;
        // While a pipeline run is still in progress, no menu items are offered.
        if (rptSheet.isPipeLineMode() && !rptSheet.isFinishPipeline())
        {
            return scm;
        }
        // RSD sheets build their menu in encoding and skip everything below.
        if (rptSheet.isRsd())
        { //rsd is the part of jsd
            encoding(sessionId, rptsetId, rptName, scm, params);

            return scm;
        }

        try
        {
            JRObjectResult rptObj = dhtmlService.getDHTMLRptSheet(sessionId, rptsetId, rptName).getRstObj(DsId);

            JetRptObject jrRptObj = (JetRptObject) rptObj.getTemplate();
            // This runs before the null check below. That order is fine because instanceof is
            // false for null. A blank-structure crosstab aggregation field returns null rather
            // than an empty menu, so callers must handle both.
            if (jrRptObj instanceof JetRptCTAggField &&
                ObjectLogicFactory.getCrosstabLogic().
                isBlankStructureCrosstab( (JetRptCTCrossTab) jrRptObj.getParent()))
            {
                return null;
            }

            if (jrRptObj == null)
                return scm;
            String subAdhocId = DToolkit.getSubReportKey(rptSheet, DsId);

            // Each group counts the items it adds. A separator follows only when the count is
            // positive, and the count is reset before the next group.
            int count = 0;

            // test if it is drillble
            if (rptSheet.isGoToDetailMode())
            {
                count = 0;

                //add something like GoTo
                if (getBrowserLocale(sessionId, rptsetId,
                                     "contextment_goto"))
                {
                    count +=
                            addMenuItem(sessionId, rptsetId, rptName, jrRptObj,
                                        rptObj, BC, CC, scm);
                }

                if (count > 0)
                    scm.addMenuItem("", "",
                                    "",
                                    "", 3);

                count = 0;

                //search
                if (getBrowserLocale(sessionId, rptsetId,
                                     "contextment_search"))
                {
                    count += this.getSearchShortcutMenu(sessionId, rptsetId,
                            rptName, jrRptObj, scm, DsId);
                }
              // Clearing filters is offered only outside RSD files and outside sub-reports; a null
              // subAdhocId marks the main report.
              if (!dhtmlService.getDHTMLRptSet(sessionId,rptsetId).isRsdFile() && subAdhocId ==null)
                        count+=this.checkCanFilterClear(sessionId,rptsetId,rptName,rptObj,scm);

                return scm;
            }
            else
            {
                //if it is a chart
                if (rptObj instanceof DSChartPlatform)
                {
                    count += getChartDataSetInfos(sessionId, rptsetId,
                            rptName,
                            (DSChartPlatform) rptObj, DsId, temp_str, scm,
                            jrRptObj, params);

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                }
                else
                {

                    // object display name
                    if (getBrowserLocale(sessionId, rptsetId, "contextment_displayname"))
                    {
                        String objShowName = "";
                        if (jrRptObj instanceof JetRptDBField)
                        {
                            objShowName = DisplayNames.
                                getDisplayNameForDBField(sessionId, rptsetId,
                                                         rptName,
                                                         (DSDBField) rptObj,
                                                         null);
                            if (objShowName == null || objShowName.equals(""))
                                objShowName = jrRptObj.getRptObjectDisplayName();

                            if (objShowName == null || objShowName.equals(""))
                                objShowName = jrRptObj.getInstName();

                        }
                        else
                        {
                            objShowName = jrRptObj.getRptObjectDisplayName();
                            if (objShowName == null || objShowName.equals(""))
                                objShowName = jrRptObj.getInstName();

                        }

                        if (objShowName != null && !objShowName.equals(
                                ""))
                        {
                            scm.addMenuItem("displayName",
                                            DHTMLUtil.toHtmlString(objShowName) + ":", "",
                                            "", 1,
                                            true);

                            scm.addMenuItem("", "", "",
                                            "", 3);

                            // The display name and its separator form a group of their own, so
                            // they don't count toward the next group.
                            count = 0;
                        }
                    }
                    if (rptObj instanceof DSParameterField && isAdhoc &&
                        !rptSheet.getGroupPanelSet().isSimpleView())
                    {
                        Propertiable pp = ( (DSParameterField) rptObj)
                                .getPropertyByName("renderType");
                        // A missing renderType counts as 0. Only render type 15 adds the column
                        // entry.
                        int rt;
                        if ( (pp) == null)
                            rt = 0;
                        else
                            rt = ( (Integer) pp.getObject()).intValue();
                        if (rt == 15)
                            count += this.getColumnName(sessionId, rptsetId,
                                    jrRptObj, scm, params);

                    }
                    // MENU : check if can do filter on a per control basis
                    if (rptObj instanceof DSFilterControl && isAdhoc)
                    {
                        count +=
                                this.getColNum(sessionId, rptsetId, jrRptObj,
                                               scm,
                                               params,
                                               rptSheet.getGroupPanelSet().
                                               isSimpleView());

                    }
                    if (rptObj instanceof DSParameterForm && isAdhoc &&
                        !rptSheet.getGroupPanelSet().isSimpleView())
                    {
                        count +=
                                this.getColSpan(sessionId, rptsetId,
                                                jrRptObj, scm,
                                                params);

                    }
                    if (rptObj instanceof DSNavigateControl && isAdhoc &&
                        !rptSheet.getGroupPanelSet().isSimpleView())
                    {
                        count +=
                                this.getColumNum(sessionId, rptsetId,
                                                 jrRptObj, scm,
                                                 params);

                    }

                    //add submenu for Navigate Button
                    if (rptObj instanceof DSNavigateButton && isAdhoc &&
                        !rptSheet.getGroupPanelSet().isSimpleView())
                    {
                        count +=
                                this.getColumnByChild(sessionId, rptsetId,
                                                      jrRptObj, scm,
                                                      params);

                    }

                    if (isFeatureEnabled(sessionId, rptsetId, "feature_Style"))
                    {
                        if (getBrowserLocale(sessionId, rptsetId,
                                             "contextment_style"))
                            count += this.filterOptionEnable(sessionId,
                                rptsetId, rptName, jrRptObj, scm,
                                params);
                    }

                    if (isFeatureEnabled(sessionId, rptsetId, "feature_Filter"))
                    {
                        if (getBrowserLocale(sessionId, rptsetId,
                                             "contextment_filter"))
                            count += this.canNewReport(sessionId, rptsetId,
                                rptName, jrRptObj, rptObj, scm, params);

                    }
                    //If Sorting is enabled
                    if (isFeatureEnabled(sessionId, rptsetId, "feature_Sort"))
                    {
                        if (getBrowserLocale(sessionId, rptsetId,
                                             "contextment_sort"))
                            count += this.escape(sessionId, rptsetId,
                                                 rptName, subAdhocId,
                                                 jrRptObj, rptObj, scm);

                    }

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                    if (getBrowserLocale(sessionId, rptsetId,
                                         "contextment_goto"))
                    {
                        count +=
                                addMenuItem(sessionId, rptsetId, rptName, jrRptObj,
                                            rptObj, BC, CC, scm);

                    }

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);

                    count = 0;


                }

                // Instance-specific entries appear when no instance was named, or when the named
                // one is this object.
                if ( ( (temp_str == null) ||
                      jrRptObj.getInstName().equals(temp_str))
                    )
                {
                    if (isFeatureEnabled(sessionId, rptsetId, "feature_insertorremove"))
                    {
                        if (getBrowserLocale(sessionId, rptsetId,
                                             "contextment_delete"))
                        {
                            if (isAdhoc)
                            {
                                ret_value = this.equalsIgnoreCase(rptsetId,
                                        rptName, subAdhocId, DsId, rptObj, BC, CC);
                                if (ret_value != null)
                                {
                                    scm.addMenuItem("delete",
                                                    scm.getMessageFactory().
                                                    getMessage("31012348")
                                                    , (String) ret_value,
                                                    "", 1);

                                    scm.addMenuItem("", "", "",
                                                    "", 3);
                                    count = 0;

                                }
                            }
                        }
                    }
                    // Display/Hide
                    if (getBrowserLocale(sessionId, rptsetId,
                                         "contextment_showorhide"))
                    {
                        count +=
                                this.getHideMenu(sessionId, rptsetId, rptName,
                                                 DsId, scm);
                    }

                    // Uses the same feature and locale switches as the delete entry above, but
                    // doesn't depend on a delete command being available.
                    if (isAdhoc && isFeatureEnabled(sessionId, rptsetId, "feature_insertorremove"))
                    {
                        if (getBrowserLocale(sessionId, rptsetId,
                                             "contextment_delete"))
                            count +=
                                    this.PAGE_CONTROL_TOOLBAR(sessionId,
                                            rptsetId,
                                            rptName, subAdhocId, jrRptObj,
                                            rptObj, BC,
                                            CC, scm);
                    }


                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                    if (getBrowserLocale(sessionId, rptsetId,
                                         "contextment_expand"))
                    {

                        count +=
                                this.getBindDataName(sessionId, rptsetId, rptName,
                                    rptObj, jrRptObj,
                                    scm);

                        count +=
                                this.equals(sessionId, rptsetId, rptName, DsId,
                                            rptObj, jrRptObj,
                                            scm);

                    }

                    if (isAdhoc)
                    {

                        count +=
                                this.getBranchIndex(sessionId, rptsetId, rptName,
                                                    subAdhocId,
                                                    jrRptObj, BC, CC, scm);

                        count +=
                                this.CHART_TYPE_ENUMERATIONS(sessionId, rptsetId,
                                rptName,
                                jrRptObj, rptObj, scm);

                    }

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);

                    count = 0;

                    //if rsd but not in part of jsd
                    if (!dhtmlService.getDHTMLRptSet(sessionId,rptsetId).isRsdFile() && subAdhocId == null)
                        count += this.checkCanFilterClear(sessionId, rptsetId,rptName,rptObj, scm);

                    if (isAdhoc)
                    {
                        count += addDrillMenu(sessionId, rptsetId,
                                              rptName, jrRptObj,
                                              rptObj, BC, CC, scm);
                    }

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                    // reset
                    if (getBrowserLocale(sessionId, rptsetId, "contextment_reset"))
                    {
                        count +=
                                this.canGoUp(sessionId, rptsetId, rptName, jrRptObj,
                                             scm,
                                             params);

                    }
                    // refresh
                    if (getBrowserLocale(sessionId, rptsetId, "contextment_refresh"))
                    {
                        count +=
                                this.canGoDown(sessionId, rptsetId, rptName, jrRptObj,
                                               scm,
                                               params);

                    }
                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                    //if BusinessView,enable the business filter
                    if (isAdhoc && isFeatureEnabled(sessionId, rptsetId, "feature_BusinessFilter") &&
                        getBrowserLocale(sessionId, rptsetId, "contextment_bcfilter"))
                    {
                        count +=
                                this.canReset(sessionId, rptsetId, rptName,
                                              jrRptObj, rptObj,
                                              scm, params);

                        if (count > 0)
                            scm.addMenuItem("", "",
                                            "",
                                            "", 3);
                        count = 0;

                    }
                }               // end equal inst_Name

                if (getChildren(rptObj))
                {
                    count += this.getColName(sessionId, rptsetId,
                                             rptName, jrRptObj, rptObj, scm,
                                             DsId);
                }

                if (count > 0)
                    scm.addMenuItem("", "", "", "", 3);

                count = 0;

                // if contains description
                if (getColDesc(rptObj))
                {
                    count += this.CHART_TYPE_LIMITETION_ENUMERATIONS(sessionId, rptsetId, rptName, jrRptObj,
                            scm);
                }

                // table header cell
                if (endsWith(jrRptObj))
                {
                    count += this.CHART_TYPE_INTEGERS(sessionId, rptsetId,
                                                      rptName, jrRptObj,
                                                      scm);
                }

                if (count > 0)
                    scm.addMenuItem("", "", "", "", 3);
                count = 0;

                // Filter controls, parameter forms and navigate controls are excluded from search.
                if (getBrowserLocale(sessionId, rptsetId, "contextment_search") &&
                    !(rptObj instanceof DSFilterControl) &&
                    !(rptObj instanceof DSParameterForm) &&
                    !(rptObj instanceof DSNavigateControl))
                {
                    count += getSearchShortcutMenu(sessionId, rptsetId, rptName, jrRptObj, scm, DsId);

                }

                if (count > 0)
                    scm.addMenuItem("", "", "", "", 3);
                count = 0;

                //getProperties
                if (!(rptObj instanceof DSChartPlatform) && isAdhoc(sessionId, rptsetId) &&
                    getBrowserLocale(sessionId, rptsetId,
                                     "contextment_properties") && !rptSheet.isGoToDetailMode())
                {

                    count += getBrowserType(sessionId, rptsetId, rptName,
                                                DsId, temp_str, scm);

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count =
                            0;

                    // Report body, report and page headers and footers get an extra group from
                    // checkCanSort.
                    if ( (jrRptObj instanceof JetRptReportBody) ||
                            (jrRptObj instanceof JetRptReportHeaderPanel) ||
                            (jrRptObj instanceof JetRptReportFooterPanel) ||
                            (jrRptObj instanceof JetRptPageHeaderPanel) ||
                            (jrRptObj instanceof JetRptPageFooterPanel))
                    {

                        count +=
                                checkCanSort(sessionId, rptsetId, rptName, scm);

                    }

                    if (rptObj instanceof DSContainer)
                    {
                        count +=
                                this.getCTDBFieldFromCTHDTitle(sessionId, rptsetId,
                                rptName, DsId,
                                temp_str, scm, true);

                    }

                    else
                    {

                        count +=
                                this.checkIsSummary(sessionId, rptsetId,
                                                    rptName,
                                                    jrRptObj, DsId,
                                                    scm);

                    }
                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;
                }
                // drop the trailing separator
                if (scm.getSubmenuSize() >= 2)
                    scm.removeMenuItem(scm.getSubmenuSize() - 1);
                return scm;
            }
        }
        catch (Exception ex)
        {
            // Any failure while building is logged at level 2. The menu built so far is returned,
            // so the user may see a partial menu instead of an error.
            if (JDLog.isError(2))
                JDLog.error(2, ex);
            return scm;
        }
    }

    /**
     * True when the object lies in a cell whose parent is a table header. A null object gives
     * false.
     */
    private boolean endsWith(JetRptObject jrRptObj)
    {
        if (jrRptObj != null)
        {
            JetRptTableCell cell = NewTableTools.
                getTableCellByChild(jrRptObj, 3);
            if (cell != null &&
                cell.getParent() instanceof JetRptTableHeader)
            {
                return true;
            }
        }

        return false;
    }


	/**
	 * Adds a collapse/expand submenu only for type-515 sections on a logic page. Returns 1 when
	 * the submenu is added and 0 otherwise. The caller passes the data-stream id as adhocID.
	 */
	private int equals(String sessionID, String rptsetID, String rptName,
                       String adhocID, JRObjectResult rptScreenObj,
                       JetRptObject jrRptObj, ShortCutMenu scm)
    {
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptsetID, rptName);
        int count = 0;
        if (rptSheet.isLogicPage() && rptScreenObj instanceof DSSection &&
            rptScreenObj.getObjectType() == 515)
        {

            String instName;
            boolean isExpandData;

            JRVisiableResult parent = (JRVisiableResult) rptScreenObj.getParent();

            // walk up to the enclosing section object
            while (! ( (parent.getTemplate()) instanceof JetRptSectionObject))
            {
                parent = (JRVisiableResult) parent.getParent();
                if (parent.getParent() == null || parent instanceof DSBody ||
                    parent.getParent() instanceof DSPage)
                    break;
            }
            // The loop can stop without finding a section object, so the template is checked again
            // before the parent is used.
            if (parent != null && parent.getTemplate() instanceof JetRptSectionObject)
            {
                JetRptGroupPanel expandArea = (JetRptGroupPanel) jrRptObj.getParent();
                Propertiable pit = expandArea.getPropertyByName("isExpandData");
                // A value changed by another component counts as expanded. Otherwise the stored
                // Boolean decides.
                isExpandData = pit.isChangeByOther() ?
                    true : ( (Boolean) pit.getObject()).booleanValue();

                instName = expandArea.getInstName();

                PropertyMessageResourcesFactory messageFactory = scm.
                    getMessageFactory();
                // The target component is passed to changeCompProperty as a one-pair array of name
                // and value.
                String cmd = "[[\"inst_name\",\"" + instName + "\"]]";

                ShortCutMenu CollapseExpandSubMenu = scm.addMenuItem("collapseExpand",
                    messageFactory
                    .getMessage("31012327"), "", "", 0);
                // Collapse and expand are mutually exclusive. The one that matches the current
                // state is shown as selected.
                CollapseExpandSubMenu.addMenuItem("collapse",
                                                  messageFactory.
                                                  getMessage("31012328"),
                                                  "changeCompProperty(" +
                                                  "\"" + adhocID + "\", " +
                                                  "\"" + "isExpandData" +
                                                  "\", " +
                                                  "\"false\", false," + cmd +
                                                  ")", "",
                                                  1, (isExpandData) ?
                                                  false : true);
                CollapseExpandSubMenu.addMenuItem("expand",
                                                  messageFactory.
                                                  getMessage("31012329"),
                                                  "changeCompProperty(" +
                                                  "\"" + adhocID + "\", " +
                                                  "\"" + "isExpandData" +
                                                  "\", " +
                                                  "\"true\", false," + cmd +
                                                  ")", "",
                                                  1, (isExpandData) ?
                                                  true : false);
                count++;
            }

        }
        return count;
    }

    /**
     * Returns the script command for the delete entry, or null when the object can't be removed
     * here.
     */
    private String equalsIgnoreCase(String session_id, String rptsetId,
                                    String rptName, String adhocId,
                                    JRObjectResult rptObj, boolean BC,
                                    boolean CC)
    {
        int defineType = rptObj.getObjectType();

        // Types 128, 257 and 260 are always removable by name, whatever BC and CC say. Every other
        // type needs at least one of BC or CC.
        if (defineType != 128 && defineType != 257 && defineType != 260)
        {
            if (!BC && !CC)
            {
                return null;
            }

            // If the banded-object check throws, isMainBandedObj stays false, so the object is
            // still offered for removal.
            if (defineType == 45 || defineType == 71 || defineType == 262179 || defineType == 34 || defineType == 46)
            {
                boolean isMainBandedObj = false;
                try
                {
                    isMainBandedObj = dhtmlService.ds.isMainBandedObject(session_id,
                        rptsetId, rptObj.getTemplate().getInstName(), rptName);
                }
                catch (JRScheduleException ex)
                {
                    if (JDLog.isError(2))
                        JDLog.error(2, ex);
                }
                if (!isMainBandedObj)
                    return "dhtmlAdhoc.removeComponent();";
            }

            // Only field types in 256..267 inside a table or section object get the field-removal
            // command. Anything else falls through to null, and the caller then shows no delete
            // entry.
            if (RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) rptObj.getTemplate(),
                    new String[]{"NewTable", "SectionObject"}) != null && defineType >= 256 && defineType <= 267)
            {
                return "dhtmlAdhoc.removeField();";
            }
            return null;
        }

        String name = rptObj.getTemplate().getInstName();
        return "removeComponent('" + name + "','" + adhocId + "')";
    }


    /**
     * Always adds exactly one sort submenu, enabled by BC, and returns 1.
     */
    private int error(String session_id, String rptsetId, boolean BC,
                      ShortCutMenu scm, int sortStatus)
    {
        PropertyMessageResourcesFactory messageFactory = scm.getMessageFactory();
        ShortCutMenu sortSubMenu = scm.addMenuItem("sort",
                                                   messageFactory.
                                                   getMessage("31012311"), "",
                                                   "", 0, BC, "",
                                                   getDHTMLSkinImagePath(
                session_id, rptsetId) + "sort.gif");

        // The three items are a radio group. sortStatus 0 checks ascending, 1 descending and 2 no
        // sort; any other value checks none.
        sortSubMenu.addMenuItem("ascending",
                                messageFactory.getMessage("31012312"),
                                "sortComponent(12,this);", "",
                                2, false, (sortStatus == 0) ? "true" : "false"); //ascending
        sortSubMenu.addMenuItem("descending",
                                messageFactory.getMessage("31012313"),
                                "sortComponent(12,this);", "",
                                2, false, (sortStatus == 1) ? "true" : "false"); //descending
        sortSubMenu.addMenuItem("nosort",
                                messageFactory.getMessage("31012314"),
                                "sortComponent(12,this);", "",
                                2, false, (sortStatus == 2) ? "true" : "false");             //nosort
        return 1;
    }

    /**
     * Adds the sort submenu for the container that holds the clicked object. Returns the number of
     * menu groups added, 0 or 1.
     */
    private int escape(String sessionID, String rptsetID, String reportname,
                       String adhocId, JetRptObject rptObj,
                       JRObjectResult rptScreenObj,
                       ShortCutMenu scm)
    {
        // The field starts at -1 (all bits set), so -1 & 0x02 = 2 and sorting stays available
        // until the flag is changed.
        if ( (CHART_TYPE_COMBO_ENUMERATIONS & 0x02) == 0)
        {
            return 0;
        }
        JetRptObject obj = RptToolkit.getCrosstabLevelComponentBySubObject(rptObj, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
        if (obj == null)
        {
            return 0;
        }

        // A detail panel is replaced by its enclosing section object, and a table detail by its
        // enclosing table, so sorting applies to the whole container.
        if (obj instanceof JetRptDetailPanel)
        {
            obj = RptToolkit.getCrosstabLevelComponentBySubObject(obj, new String[]{"SectionObject"});
        }
        else if (obj instanceof JetRptTableDetail)
        {
            obj = RptToolkit.getCrosstabLevelComponentBySubObject(obj, new String[]{"NewTable"});
        }

        String colName = null;
        // Crosstab header DB fields never get a sort menu.
        if (rptObj instanceof JetRptCTHdDBField)
        {
            return 0;
        }
        else if (rptObj instanceof JetRptTextField)
        {
            colName = (String) ( (JetRptTextField) rptObj).getPropertyByName("BindColumn").getObject(); //Get BL ColumnName
        }
        else if (rptObj instanceof JetRptField)
        {
            if (rptObj instanceof JetRptDBField)
            {
                colName = DisplayNames.getMappingName(sessionID, rptsetID, reportname, ( (DSDBField) rptScreenObj), null);
            }
            else
            {
                colName = ( (JetRptField) rptObj).getColumnName(null);
            }
        }

        // For a group panel with no column found so far, the group-by column is tried first. If
        // that is blank, the mapping from its BL column name is used.
        if (colName == null && obj instanceof JetRptGroupPanel)
        {
            colName = ( (JetRptGroupPanel) obj).groupBy.get();
            if (colName == null || colName.trim().equals(""))
            {
                colName = DisplayNames.getMappinNameByBlname(sessionID, rptsetID, reportname, adhocId,
                                                             obj.getInstName(), ( (JetRptGroupPanel) obj).blColumnName.get());
            }

        }
        // Without a column name there is nothing to sort on, so no menu is added.
        if (colName == null || colName.equals(""))
        {
            return 0;
        }
        //If The Component Cannt Sort,return 0;
        try {
            if (!RptToolkit.checkCanSort(dhtmlService.ds, sessionID, rptsetID,
                adhocId, reportname, obj.getInstName(), colName))
            {
                return 0;
            }
        } catch (JRScheduleException ex) {
            if (JDLog.isError(2))
                JDLog.error(2, ex);
            return 0;
        }

        int level = -1;

        // The current sort state of the column is handed to the container-specific builder. That
        // builder decides which item is shown as checked.
        level = RptToolkit.getSortColState(dhtmlService.ds, sessionID, rptsetID, reportname, adhocId, obj.getInstName(), colName);


        if (obj != null)
        {
            if (obj instanceof JetRptCTCrossTab)
            {
                return crossTabError(sessionID, rptsetID,
                                     rptObj,
                                     (JetRptCTCrossTab) obj,
                                     scm, level);
            }
            else if (obj instanceof JetRptGroupPanel)
            {
                return checkCanFilter(sessionID, rptsetID,
                                      rptObj,
                                      (JetRptGroupPanel) obj,
                                      scm, level);

            }
            else if (obj instanceof JetRptNewTable)
            {
                return this.field(sessionID, rptsetID, rptObj,
                                         (JetRptNewTable) obj,
                                         scm, level);

            }
            else if (obj instanceof JetRptSectionObject)
            {

                return CHART_TYPE_COMBO_ENUMERATIONS(sessionID, rptsetID, rptObj,
                        (JetRptSectionObject) obj, scm, level);

            }
        }

        return 0;

    }
}
