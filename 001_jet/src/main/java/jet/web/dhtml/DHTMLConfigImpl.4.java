package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.sql.Types;
import java.util.Hashtable;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptTableCell;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Builds the DHTML main menu and shortcut menu items from feature switches and operation
 * permissions; every path dereferences dhtmlService, so it must be set before use.
 */
public class DHTMLConfigImpl implements DHTMLConfig {
    private DHTMLService dhtmlService = null;

    // bit mask of the shortcut menu items that may be shown
    private int shortcutMenuOptions = -1;

    /**
     * Adds the "property" item for the component and returns 1, or returns 0 when nothing is
     * added. Ad hoc mode and option bit 0x2000 are both required.
     */
    private int addPropertyMenuItem(String key, String rend, String desperm, JetRptObject comp, String dsid, ShortCutMenu menu) {
        if (!this.isAdhoc(key, rend)) {
            return 0;
        }

        // With the default of -1 every bit is set, so this check only hides the item after the
        // options have been narrowed.
        if ((shortcutMenuOptions & 0x2000) == 0) {
            return 0;
        }

        String url = "";
        int type = -1;
        String title = "";
        boolean isGroupName = false;

        if (comp instanceof JetRptTextField) {
            url += "dialogjsp/fieldproperty.jsp";
            type = 12;
            title = "Label Properties";
        } else if (comp instanceof JetRptDBField) {
            url += "dialogjsp/fieldproperty.jsp";
            type = 11;
            title = "Data Field Properties";
        } else if (comp instanceof JetRptSystemField) {
            url += "dialogjsp/fieldproperty.jsp";
            type = 13;
            title = "Special Field Properties";
            // Only a system field whose field type is 9 counts as a group name; it controls
            // is_groupname and col_type below.
            isGroupName = ((JetRptSystemField) comp).getFieldType() == 9 ? true : false;
        } else if (comp instanceof JetRptPicture) {
            url += "dialogjsp/imageproperty.jsp";
        } else if (comp instanceof JetRptParameterField) {
            url += "dialogjsp/fieldproperty.jsp";
            type = 14;
            title = "Parameter Field Properties";
        }

        boolean disable = !isAdvanceUser(key, rend);
        int rdtype = 0;
        String renderParam = "";

        if ((type == 12) || (type == 11) || (type == 13) || (type == 14)) {
            disable = false;
            // The cast relies on type 11 to 14 being set only in the field branches above; a new
            // branch that sets one of these codes for a non-field component would fail here with a
            // ClassCastException.
            rdtype = ((JetRptField) comp).getJetRptMode().getCurrentRender().getRenderType();

            // only render types 0 to 14 are passed on to the dialog
            switch (rdtype) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // For example, render type 3 gives "rendertype=3". Types outside 0 to 14 leave
                // renderParam empty, so the URL then carries an empty "&&" segment.
                renderParam = "rendertype=" + rdtype;
                break;
            default:
                break;
            }
        }

        // Components that match no branch are always disabled. A picture keeps type -1 but stays
        // allowed, so only pictures still depend on isAdvanceUser; the field branches cleared the
        // flag above.
        if ((type == -1) && !(comp instanceof JetRptPicture)) {
            disable = true;
        }

        if (!disable) {
            int dlgWidth = 405;

            if (comp instanceof JetRptPicture) {
                dlgWidth = 385;
            }

            // in_table tells the dialog whether the component sits under a "NewTable" component.
            JetRptObject tb = RptToolkit.getCrosstabLevelComponentBySubObject(comp, new String[] {"NewTable"});
            String keyUrl = "";
            keyUrl = (tb == null) ? "in_table=false" : "in_table=true";
            keyUrl += "&is_groupname=" + (isGroupName ? "true" : "false");

            String colUrl = "";

            // col_type is sent only for a group name inside a table whose cell can be found;
            // otherwise it is omitted entirely.
            if ((tb != null) && isGroupName) {
                JetRptTableCell cell = NewTableTools.getTableCellByChild(comp, 3);

                if (cell != null) {
                    String colType = NewTableTools.getSelectColumnType(cell);
                    colUrl = "&col_type=" + colType;
                }
            }

            // The item is added only when enabled, so the last argument here is always false. A
            // data field in a table with render type 3 and dsid D1 gets "&type=11&title=Data Field
            // Properties&dsid=D1&rendertype=3&in_table=true&is_groupname=false".
            menu.addMenuItem("property", menu.getMessageFactory().getMessage("31012322"),
                "openDlg(\"" + url + "\",false, \"\", 620, " + dlgWidth + ",\"&type=" + type + "&title=" + title + "&dsid=" + dsid + "&" + renderParam + "&" + keyUrl + colUrl + "\");", "", 1, disable);

            return 1;
        }

        return 0;
    }

    /**
     * Adds the "search" item and returns 1, or returns 0 when option bit 0x40000 is clear.
     */
    public int getSearchShortcutMenu(String key, String rend, String desperm, JetRptObject comp, ShortCutMenu menu, String dsid) {
        if (((shortcutMenuOptions) & (0x40000)) == 0) {
            return 0;
        }

        JRObjectResult obj = dhtmlService.getDHTMLSession(key).getDHTMLRptSet(rend).getDHTMLRptSheet(desperm).getRstObj(dsid);
        boolean searchable = false;

        if ((obj instanceof DSField) || (obj instanceof DSParagraphText)) {
            searchable = true;

            if ((obj instanceof DSDBField)) {
                // a BLOB value is not searched for
                DbValue value = ((DSDBField) obj).getValue();

                // Only a non-null BLOB value is excluded; a missing value or an SQL NULL stays
                // searchable.
                if ((value != null) && !value.isNull() && (value.getColDesc().getSqlType() == Types.BLOB)) {
                    searchable = false;
                }
            }
        }

        // The item is always added once the option bit is set. For a searchable dsid D1 the
        // command is openSearch(true,"D1"); otherwise it is openSearch(true,"").
        menu.addMenuItem("search", menu.getMessageFactory().getMessage("31012326"),
            "openSearch(true," + '"' + (searchable ? dsid : "") + '"' + ")", "", 1, false, "", getDHTMLSkinImagePath(key, rend) + "finddbfield.gif");

        return 1;
    }

    /**
     * Get main menu.
     */
    @Override
    public Menu getMainMenu(Hashtable params) {
    	long tb1 = System.currentTimeMillis();
    	
        String key = (String) params.get("sessionid");
        String rend = (String) params.get("rptsetid");
        String desperm = (String) params.get("rptname");

        Menu topMenu = null;

        // If the session, report set or report name is missing, no menu is built and null is
        // returned.
        if ((key != null) && (rend != null) && (desperm != null)) {
            String skinPath = getDHTMLSkinImagePath(key, rend);
            DHTMLRptSheet rptsheet = dhtmlService.getDHTMLRptSheet(key, rend, desperm);
            topMenu = new Menu(getUILanguage(key, rend));
            PropertyMessageResourcesFactory mf = topMenu.getMessageFactory();

            // The Java literal \\\" yields \" in the text, which keeps the quotes intact when the
            // markup is placed inside a double-quoted script string.
            Menu mainMenu = new Menu("menu_top", "<strong>" + mf.getMessage("31012915") + "</strong> <img src=\\\"" + skinPath + "menu_more.gif \\\" />", "", "", "", 0, true, false);
            topMenu.addMenuItem(mainMenu);

            // An exception in any builder is logged and stops the remaining submenus; the menu is
            // still returned with whatever was added before the failure.
            try {
                mainMenu.addMenuItem(buildFileMenu(mf, rptsheet, skinPath));
                boolean isUndoRedoEnable = isFeatureEnabled(key, rend, "feature_UndoRedo");
                boolean isSearchEnable = isFeatureEnabled(key, rend, "feature_Search");

                // The Edit menu is added only when at least one of its features is on, so it is
                // never empty.
                if (isUndoRedoEnable | isSearchEnable) {
                    mainMenu.addMenuItem(buildEditMenu(mf, rptsheet, skinPath));
                }

                mainMenu.addMenuItem(buildViewMenu(mf, rptsheet, skinPath));

                if (ReportEnv.isWebAdHoc() && isFeatureEnabled(key, rend, "feature_insertorremove")) {
                    mainMenu.addMenuItem(buildInsertMenu(mf, rptsheet, skinPath));
                }

                Menu tools = buildToolsMenu(mf, rptsheet, skinPath);

                // The Tools menu may be null, and then it is left out.
                if (tools != null) {
                    mainMenu.addMenuItem(tools);
                }

                mainMenu.addMenuItem(buildTrailingMenu(mf, skinPath, key, rend, desperm));
            } catch (Exception e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }
        }
      
        // The timing message is built only when trace level 4 is on; tb1 was taken at entry for
        // this.
        if(JDLog.isTrace(4)){ //for check time elapse
			long tb2=System.currentTimeMillis();
			StringBuffer buf=new StringBuffer();
			buf.append("[DHTML--TIMEELAPSE--getMainMenu()]")
			.append(" RptSetID=")
			.append(rend)
			.append(",cost=")
			.append(tb2-tb1)
			.append("ms")
			.append(",RptName=")
			.append(desperm);
			
			JDLog.trace(4,buf.toString());
		}

        return topMenu;
    }

    private Menu buildFileMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet, String skinPath) {
        // Intialize Parameters
        String key = rptsheet.getSessionId();
        String rend = rptsheet.getRptSetId();
        String desperm = rptsheet.getRptId();

        // check crystal template
        String fileFullName = dhtmlService.ds.getReportSetById(rend).getFullFileName();
        // A report set loaded from a .clx file cannot start a new report set, as the newSet item
        // below uses this flag.
        boolean isCrystalTemplate = ((fileFullName != null) && fileFullName.endsWith(".clx")) ? true : false;

        // check feature enabled
        boolean isNewEnable = isFeatureEnabled(key, rend, "feature_New");
        boolean isOpenEnable = isFeatureEnabled(key, rend, "feature_Open");
        boolean isSaveEnable = isFeatureEnabled(key, rend, "feature_Save");
        boolean isSaveAsEnable = isFeatureEnabled(key, rend, "feature_SaveAs");
        boolean isSaveResultEnable = isFeatureEnabled(key, rend, "feature_SaveResult");
        boolean isPageSetupEnable = isFeatureEnabled(key, rend, "feature_PageSetup");
        boolean isPrintEnable = isFeatureEnabled(key, rend, "feature_Print");

        // check authority enabled.
        boolean isNewEnableAuth = isOperationAllowed(key, rend, desperm, 16);
        boolean isNewEnableCrystal = isNewEnableAuth;

        if (isNewEnableCrystal) {
            isNewEnableCrystal = !isCrystalTemplate;
        }

        boolean isSaveEnableAuth = isOperationAllowed(key, rend, desperm, 18);
        boolean isSaveAsEnableAuth = isOperationAllowed(key, rend, desperm, 19);
        boolean isOpenEnableAuth = isOperationAllowed(key, rend, desperm, 17);
        boolean isSaveResultEnableAuth = isOperationAllowed(key, rend, desperm, 20);

        boolean isPageSetupEnableAuth = isOperationAllowed(key, rend, desperm, 21);
        boolean isPrintEnableAuth = isOperationAllowed(key, rend, desperm, 22);
        boolean isLaunchewSetEnable = dhtmlService.isNewReportSet(key, rend);
        String[] openRptSheetNames = dhtmlService.getOpenedRptNames(rend);

        boolean isMasterDetailRelationship = (openRptSheetNames != null) && (openRptSheetNames.length > 1);
        String cmd = "";
        boolean bGoToDetail = rptsheet.isGoToDetailMode();
        boolean bHasMaster = rptsheet.hasMaster();

        // The current sheet is closed when in detail mode, when it has a master, or when more than
        // one sheet of the set is open. Otherwise closeLastRptSheet gets three flags as quoted
        // strings, e.g. closeLastRptSheet('true','false','false').
        if ((bGoToDetail || bHasMaster)) {
            cmd = "closeCurrRptSheet()"; //if is in detail or has master, close current sheet
        } else if (isMasterDetailRelationship) {
            cmd = "closeCurrRptSheet()";
        } else {
            cmd = "closeLastRptSheet('" + isLaunchewSetEnable + "','" + dhtmlService.isSaved(key, rend) + "','" + dhtmlService.isDesignerViewMode(key, rend) + "')";
        }

        Menu me = new Menu("menu_file", mf.getMessage("31012100"),
                "", "", "", 0, true, false);

        if (isNewEnable) {
            me.addMenuItem("menu_file_new", mf.getMessage("31012101"),
                "", "createRptSet(this,false);", skinPath + "new.gif", // Skin
                1,
                isNewEnableAuth);
            me.addMenuItem("menu_file_newSet", mf.getMessage("31012110"),
                "", "createRptSet(this,true);", skinPath + "new.gif", // Skin
                1,
                isNewEnableCrystal);
        }

        if (isOpenEnable) {
            me.addMenuItem("menu_file_openReportSet", mf.getMessage("31012102"),
                "", "openDlg('openrptdlg.jsp',1,window,580,350);", skinPath + "open.gif", // Skin
                1,
                isOpenEnableAuth);
        }

        me.addSplitLine();
        me.addMenuItem("menu_file_renameReport", mf.getMessage("31012111"),
            "", "OpenRenameCurrRptSheetDlg()", 1,
                !bGoToDetail);
        me.addMenuItem("menu_file_closeReport", mf.getMessage("31012103"),
                        "", cmd,
                        1,
                        true);

        // Deleting needs more than one active sheet. In on-demand mode the total page count must
        // also be known, meaning it is not -1.
        boolean isDel = (rptsheet.getGroupPanelSet().getActiveRptSheetNumber() > 1) && (!rptsheet.isOnDemandMode() || (rptsheet.getTotalPageNum() != -1));
        me.addMenuItem("menu_file_deleteReport", mf.getMessage("31012112"),
            "", "deleteCurrRptSheet()", 1, isDel);
        me.addSplitLine();

        boolean enableLinkCatalogMode = rptsheet.getNodeIndexSession().enableLinkCatalogMode();

        if (isSaveEnable) {
            boolean isFirstOpen = dhtmlService.isReportSetFirstOpen(key, rend);
            String strCmd = "save(this);";

            // The first save of a newly launched report set opens the save-as dialog instead of
            // saving in place.
            if (isLaunchewSetEnable && isFirstOpen) {
                strCmd = "saveAsDlg('isNew', 'notClose', " + enableLinkCatalogMode + ");";
            }

            me.addMenuItem("menu_file_save", mf.getMessage("31012104"),
                "", strCmd, skinPath + "save.gif", // Skin
                1,
                isSaveEnableAuth);
        }

        if (isSaveAsEnable) {
            String strCmd = "saveAsDlg(null, null, " + enableLinkCatalogMode + ");";

            me.addMenuItem("menu_file_saveAs", mf.getMessage("31012105"),
                "", strCmd, skinPath + "saveas.gif", // Skin
                1,
                isSaveAsEnableAuth);
        }

        if (isSaveResultEnable) {
            me.addMenuItem("menu_file_saveTo", mf.getMessage("31012106"),
                "", "saveResultDlg();", skinPath + "export.gif", // Skin
                1,
                isSaveResultEnableAuth);
        }

        // Each split line is added only when the group before it has at least one item, so no
        // empty sections appear.
        if (isSaveEnable || isSaveAsEnable || isSaveResultEnable) {
            me.addSplitLine();
        }

        if (isPageSetupEnable) {
            me.addMenuItem("menu_file_pageSetup", mf.getMessage("31012107"),
                "", "openPageSetupDlg('dialogjsp/pageproperty.jsp',false,'','&dsid=REPORT_PAGE_PANEL&');", skinPath + "pagesetup.gif", // Skin
                1,
                isPageSetupEnableAuth);
        }

        if (isPrintEnable) {
            me.addMenuItem("menu_file_print", mf.getMessage("31012108"),
                "", "printDlg();", skinPath + "print.gif", // Skin
                1,
                isPrintEnableAuth);
        }

        if (isPageSetupEnable || isPrintEnable) {
            me.addSplitLine();
        }

        me.addMenuItem("menu_file_exit", mf.getMessage("31012109"),
                        "", "closeWindow(false, false, false);", skinPath + "exit.gif", // Skin
                        1,
                        true);

        return me;
    }

    private Menu buildEditMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet, String skinPath) {
        // Intialize Parameters
        String key = rptsheet.getSessionId();
        String rend = rptsheet.getRptSetId();
        String desperm = rptsheet.getRptId();

        // check feature enabled
        boolean isUndoRedoEnable = isFeatureEnabled(key, rend, "feature_UndoRedo");
        boolean isSearchEnable = isFeatureEnabled(key, rend, "feature_Search");

        // check enabled for generating shortcut menu items.
        boolean isUndoEnable = isOperationAllowed(key, rend, desperm, 7);
        boolean isRedoEnable = isOperationAllowed(key, rend, desperm, 8);
        boolean isSearchEnableAuth = isOperationAllowed(key, rend, desperm, 9);

        Menu me = new Menu("menu_edit", mf.getMessage("31012121"),
                "", "", "", 0, true, false);

        if (isUndoRedoEnable) {
            me.addMenuItem("menu_edit_undo", mf.getMessage("31012122"),
                "", "undoAction(this);", skinPath + "undo.gif", // Skin
                1,
                isUndoEnable);
            me.addMenuItem("menu_edit_redo", mf.getMessage("31012123"),
                "", "redoAction(this);", skinPath + "redo.gif", // Skin
                1,
                isRedoEnable);
        }

        // A split line is needed only between undo/redo and search when both are shown.
        if (isUndoRedoEnable && isSearchEnable) {
            me.addSplitLine();
        }

        if (isSearchEnable) {
            me.addMenuItem("menu_edit_search", mf.getMessage("31012124"),
                "", "openSearch(false,null);", skinPath + "finddbfield.gif", // Skin
                1,
                isSearchEnableAuth);
        }

        return me;
    }

    private Menu buildViewMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet, String skinPath) {
        // Intialize Parameters
        String key = rptsheet.getSessionId();
        String rend = rptsheet.getRptSetId();
        String desperm = rptsheet.getRptId();

        // check feature enabled
        boolean isPreviewMode = isFeatureEnabled(key, rend, "feature_preview");
        boolean isEnabledToolBar = isFeatureEnabled(key, rend, "feature_ToolBar");
        boolean isUserInfoBarEnabled = isFeatureEnabled(key, rend, "feature_UserInfoBar");
        boolean isEnabledToolBox = isFeatureEnabled(key, rend, "feature_Toolbox");
        boolean isEnabledDSO = isFeatureEnabled(key, rend, "feature_DSOTree");
        boolean isEnabledTOC = isFeatureEnabled(key, rend, "feature_TOCTree");
        boolean isEnabledNavigation = isFeatureEnabled(key, rend, "feature_Navigation");
        boolean isEnabledRefresh = isFeatureEnabled(key, rend, "feature_Refresh");
        boolean isEnabledZoom = isFeatureEnabled(key, rend, "feature_Zoom");
        boolean isGridEnabled = isFeatureEnabled(key, rend, "feature_grid");

        // check enabled for generating shortcut menu items.
        boolean isPreviewModeEnableAuth = isOperationAllowed(key, rend, desperm, 32);
        boolean isRefreshEnableAuth = isOperationAllowed(key, rend, desperm, 10);

        Menu me = new Menu("menu_view", mf.getMessage("31012141"),
                "", "", "", 0, true, false);

        if (isEnabledToolBar) {
            me.addMenuItem(buildToolbarMenu(mf, rptsheet));
        }

        if (isUserInfoBarEnabled) {
            boolean isCompVisible = isComponentVisible(key, rend, "component_UserInfoBar ");
            me.addMenuItem("menu_view_userInfoBar", mf.getMessage("31012143"),
                "", "showUserInfoBar();", 2, true, isCompVisible);
        }

        if (isEnabledToolBar || isUserInfoBarEnabled) {
            me.addSplitLine();
        }

        if (isEnabledToolBox) {
            boolean isToolboxEnableAuth = isOperationAllowed(key, rend, desperm, 11);
            boolean isCompVisible = isComponentVisible(key, rend, "component_Toolbox");
            me.addMenuItem("menu_view_toolBox", mf.getMessage("31012144"),
                "", "controlLeftPanel('toolbox');", 2, isToolboxEnableAuth, isCompVisible & isToolboxEnableAuth);
        }

        if (isEnabledDSO) {
            boolean isDSOTreeEnableAuth = isOperationAllowed(key, rend, desperm, 13);
            boolean isCompVisible = isComponentVisible(key, rend, "component_DSOTree");
            me.addMenuItem("menu_view_resourceView", mf.getMessage("31012145"),
                "", "controlLeftPanel('dso');", 2, isDSOTreeEnableAuth, isCompVisible & isDSOTreeEnableAuth);
        }

        if (isEnabledTOC) {
            boolean isTOCViewEableAuth = isOperationAllowed(key, rend, desperm, 12);
            boolean isCompVisible = isComponentVisible(key, rend, "component_TOCTree");
            me.addMenuItem("menu_view_tocBrowser", mf.getMessage("31012146"),
                "", "controlLeftPanel('toc');", 2, isTOCViewEableAuth, isCompVisible);
        }

        if (isEnabledToolBox || isEnabledDSO || isEnabledTOC) {
            me.addSplitLine();
        }

        if (isPreviewMode) {
            boolean isPreview = isComponentVisible(key, rend, "preview_mode");
            // The editing marks item is checked when the preview mode component is not visible.
            me.addMenuItem("menu_view_editingMarks", mf.getMessage("31012156"),
                "", "controlPriview();", 2, isPreviewModeEnableAuth, !isPreview);
        }

        if (isPreviewMode) {
            me.addSplitLine();
        }

        if (isEnabledNavigation) {
            me.addMenuItem(buildNavigationMenu(mf, rptsheet, skinPath));
        }

        if (isEnabledRefresh) {
            me.addMenuItem("menu_view_refresh", mf.getMessage("31012148"),
                "", "refreshAllDataSet();", skinPath + "refresh.gif", // Skin
                1,
                isRefreshEnableAuth);
        }

        if (isEnabledZoom) {
            boolean isZoomEnableAuth = isOperationAllowed(key, rend, desperm, 1);
            me.addMenuItem("menu_view_zoom", mf.getMessage("31012155"),
                "", "openDlg('zoom.jsp', false, null, 350, 130)", 1,
                isZoomEnableAuth);
        }

        if (isEnabledNavigation || isEnabledRefresh || isEnabledZoom) {
            me.addSplitLine();
        }

        me.addMenuItem("menu_view_options", mf.getMessage("31012149"),
            "", "openDlg('option.jsp',false,window,560,370);", 1, true);

        // The grid items appear only with the grid feature on and no frame; their checked state
        // comes from the group panel set.
        if (isGridEnabled && isNoFrame(key, rend)) {
            me.addSplitLine();

            boolean isShowGrid = rptsheet.getGroupPanelSet().isShowGrids();
            boolean isSnapGrid = rptsheet.getGroupPanelSet().isSnapGrids();
            me.addMenuItem("menu_view_showGrids", mf.getMessage("31012157"),
                "", "controlShowGrids()", 2, true, isShowGrid);
            me.addMenuItem("menu_view_snapToGrids", mf.getMessage("31012158"),
                "", "controlSnapGrids()", 2, true, isSnapGrid);
        }

        return me;
    }

    /**
     * Builds one item per toolbar row of name and visibility; a null array gives an empty submenu.
     */
    private Menu buildToolbarMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet) {
        // Intialize Parameters
        String key = rptsheet.getSessionId();
        String rend = rptsheet.getRptSetId();
        String desperm = rptsheet.getRptId();
        String[][] componentStatusArray = getToolbarInfo(key, rend, desperm);
        Menu me = new Menu("menu_view_toolbar", mf.getMessage("31012142"),
                "", "", "", 0, true, false);

        if (componentStatusArray != null) {
            for (int i = 0; i < componentStatusArray.length; i++) {
                // Any value other than "true" (in any case) counts as hidden.
                boolean isVisible = Boolean.valueOf(componentStatusArray[i][1]).booleanValue();

                // The command passes the opposite state to toggle the toolbar; row
                // {"Standard","true"} gives changeToolbar('Standard','false').
                me.addMenuItem("menu_toolbar_" + i, componentStatusArray[i][0],
                    "",
                    "changeToolbar('" + componentStatusArray[i][0] + "','" + !isVisible + "');", 2,
                    true,
                    isVisible);
            }
        }

        return me;
    }

}
