package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Properties;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.webreport.util.Tools;

/**
 * Builds the DHTML menus for a report sheet. Each menu item's enabled state comes from per-session
 * and per-report checks, and the entries themselves are JavaScript handler strings run by the
 * page.
 */
public class DHTMLConfigImpl implements DHTMLConfig {

	/**
	 * Starts as null and must be set before enableLinkCatalogMode runs, because that method
	 * dereferences it with no null check.
	 */
	private DHTMLService dhtmlService = null;


	/**
	 * Builds the "go to" page-navigation submenu. Each entry is enabled or greyed out by its own
	 * filterOptions code, read once per call.
	 */
	private Menu currentToolBarId(PropertyMessageResourcesFactory resources,
			DHTMLRptSheet sheet, String imageBase) {
		String pid = sheet.getSessionId();
		String subId = sheet.getRptSetId();
		String rptView = sheet.getRptId();

		boolean canFirstPage = filterOptions(pid, subId, rptView, 2);
		boolean canPrevPage = filterOptions(pid, subId, rptView, 3);
		boolean canNextPage = filterOptions(pid, subId, rptView, 4);
		boolean canGotoPage = filterOptions(pid, subId, rptView, 6);
		// This flag is read after the go-to-page flag, but its item is added before it. The menu
		// order is first, previous, next, last, then go-to-page.
		boolean canLastPage = filterOptions(pid, subId, rptView, 5);

		Menu viewGoTo = new Menu("menu_view_goto", resources
				.getMessage("31012147"), "", "", "", 0, true, false);

		viewGoTo.addMenuItem("menu_view_firstPage", resources
				.getMessage("31012150"), "", "firstPage(this);", imageBase
				+ "first.gif", 1, canFirstPage);

		viewGoTo.addMenuItem("menu_view_previousPage", resources
				.getMessage("31012151"), "", "prevPage(this);", imageBase
				+ "prev.gif", 1, canPrevPage);

		viewGoTo.addMenuItem("menu_view_nextPage", resources
				.getMessage("31012152"), "", "nextPage(this);", imageBase
				+ "next.gif", 1, canNextPage);

		viewGoTo.addMenuItem("menu_view_lastPage", resources
				.getMessage("31012153"), "", "lastPage(this);", imageBase
				+ "last.gif", 1, canLastPage);

		// The dialog size "180-10" is evaluated by the browser, so the dialog opens 350 wide and
		// 170 high. This item has no icon argument.
		viewGoTo.addMenuItem("menu_view_page", resources
				.getMessage("31012154"), "",
				"openDlg('gotopage.jsp', false, null, 350, 180-10)", 1,
				canGotoPage);
		return viewGoTo;
	}

	/**
	 * The special-field submenu. Every entry is always enabled, because availability is decided by
	 * the caller, which attaches this submenu only when inserting is allowed.
	 */
	private Menu customizeToolbar(PropertyMessageResourcesFactory resources,
			DHTMLRptSheet sheet, String imageBase) {
		sheet.getSessionId();
		sheet.getRptSetId();
		sheet.getRptId();
		Menu toolbar = new Menu("menu_insert_specialfield", resources
				.getMessage("31012189"), "", "", "", 0, true, false);
		toolbar.addMenuItem("special_printdate", resources
				.getMessage("310121891"), "", "dragMenuInsert(event,this);",
				imageBase + "com_printdate.gif", 1, true);
		toolbar.addMenuItem("special_printtime", resources
				.getMessage("310121892"), "", "dragMenuInsert(event,this);",
				imageBase + "com_printtime.gif", 1, true);
		toolbar.addMenuItem("special_fetchdate", resources
				.getMessage("310121893"), "", "dragMenuInsert(event,this);",
				imageBase + "com_fetchdate.gif", 1, true);
		toolbar.addMenuItem("special_fetchtime", resources
				.getMessage("310121894"), "", "dragMenuInsert(event,this);",
				imageBase + "com_fetchtime.gif", 1, true);
		toolbar.addMenuItem("special_recordnumber", resources
				.getMessage("310121895"), "", "dragMenuInsert(event,this);",
				imageBase + "com_recordnumber.gif", 1, true);
		toolbar.addMenuItem("special_totalrecords", resources
				.getMessage("3101218920"), "", "dragMenuInsert(event,this);",
				imageBase + "com_totalrecords.gif", 1, true);

		toolbar.addMenuItem("special_totalfetchrecords", resources
				.getMessage("3101218921"), "", "dragMenuInsert(event,this);",
				imageBase + "com_totalfetchedrecords.gif", 1, true);
		toolbar.addMenuItem("special_groupname", resources
				.getMessage("310121896"), "", "dragMenuInsert(event,this);",
				imageBase + "com_groupname.gif", 1, true);
		toolbar.addMenuItem("special_groupnumber", resources
				.getMessage("310121897"), "", "dragMenuInsert(event,this);",
				imageBase + "com_groupnumber.gif", 1, true);
		toolbar.addMenuItem("special_totalgroupnumber", resources
				.getMessage("310121898"), "", "dragMenuInsert(event,this);",
				imageBase + "com_totalgroupnumber.gif", 1, true);
		toolbar.addMenuItem("special_pagenumber", resources
				.getMessage("310121899"), "", "dragMenuInsert(event,this);",
				imageBase + "com_pagenumber.gif", 1, true);
		toolbar.addMenuItem("special_globalpagenumber", resources
				.getMessage("3101218910"), "", "dragMenuInsert(event,this);",
				imageBase + "com_globalpagenumber.gif", 1, true);
		toolbar.addMenuItem("special_totalpagenumber", resources
				.getMessage("3101218911"), "", "dragMenuInsert(event,this);",
				imageBase + "com_totalpagenumber.gif", 1, true);
		toolbar.addMenuItem("special_globaltotalpagenumber", resources
				.getMessage("3101218912"), "", "dragMenuInsert(event,this);",
				imageBase + "com_globaltotalpagenumber.gif", 1, true);
		toolbar.addMenuItem("special_sqlstatement", resources
				.getMessage("3101218913"), "", "dragMenuInsert(event,this);",
				imageBase + "com_sqlstatement.gif", 1, true);
		toolbar.addMenuItem("special_username", resources
				.getMessage("3101218914"), "", "dragMenuInsert(event,this);",
				imageBase + "com_username.gif", 1, true);
		toolbar.addMenuItem("special_modifieddate", resources
				.getMessage("3101218915"), "", "dragMenuInsert(event,this);",
				imageBase + "com_modifieddate.gif", 1, true);
		toolbar.addMenuItem("special_modifiedtime", resources
				.getMessage("3101218916"), "", "dragMenuInsert(event,this);",
				imageBase + "com_modifiedtime.gif", 1, true);
		toolbar.addMenuItem("special_taskid", resources
				.getMessage("3101218917"), "", "dragMenuInsert(event,this);",
				imageBase + "com_taskid.gif", 1, true);

		toolbar.addMenuItem("special_pagenofm", resources
				.getMessage("3101218918"), "", "dragMenuInsert(event,this);",
				imageBase + "com_pagenofm.gif", 1, true);

		toolbar.addMenuItem("special_globalpagenofm", resources
				.getMessage("3101218919"), "", "dragMenuInsert(event,this);",
				imageBase + "com_globalpagenofm.gif", 1, true);

		return toolbar;
	}

		/**
		 * Builds the Insert menu. All of its items share one enabled flag, so they are either all
		 * usable or all greyed out together.
		 */
		private Menu buildInsertMenu(PropertyMessageResourcesFactory resources,
			DHTMLRptSheet sheet, String imageBase) {
		String pid = sheet.getSessionId();
		String subId = sheet.getRptSetId();
		boolean goToDetail = sheet.isGoToDetailMode();
		boolean firstResource = firstElement(pid, subId);
		// Both operands are already plain booleans, so the non-short-circuit "&" behaves like "&&"
		// here. Inserting is disabled whenever the sheet is in go-to-detail mode.
		firstResource = !goToDetail & firstResource;

		Menu insertMenu = new Menu("menu_insert", resources
				.getMessage("31012181"), "", "", "", 0, true, false);

		insertMenu.addMenuItem("label", resources
				.getMessage("31012187"), "", "dragMenuInsert(event,this)",
				imageBase + "com_label.gif", 1, firstResource);
		insertMenu.addMenuItem("image", resources
				.getMessage("31012188"), "", "dragMenuInsert(event,this)",
				imageBase + "com_image.gif", 1, firstResource);
		insertMenu.addMenuItem("section", resources
				.getMessage("31012186"), "", "dragMenuInsert(event,this)",
				imageBase + "com_section.gif", 1, firstResource);
		insertMenu.addMenuItem("table", resources
				.getMessage("31012182"), "", "dragMenuInsert(event,this)",
				imageBase + "com_table.gif", 1, firstResource);
		insertMenu.addMenuItem("crosstab", resources
				.getMessage("31012183"), "", "dragMenuInsert(event,this)",
				imageBase + "com_crosstab.gif", 1, firstResource);
		insertMenu.addMenuItem("chart", resources
				.getMessage("31012184"), "", "dragMenuInsert(event,this)",
				imageBase + "com_chart.gif", 1, firstResource);

		insertMenu.addMenuItem("parameter_control", resources
				.getMessage("parameter_control"),
				"", "dragMenuInsert(event,this)",
				imageBase + "com_parameter_control.gif",
				1, firstResource);
		insertMenu.addMenuItem("parameter_form_control",
				resources.getMessage("parameter_form_control"), "", "dragMenuInsert(event,this)",
				imageBase + "com_parameter_form_control.gif", 1, firstResource);
		insertMenu.addMenuItem("filter_control", resources
				.getMessage("filter_control"), "", "dragMenuInsert(event,this)",
				imageBase + "com_filter_control.gif", 1, firstResource);
		insertMenu.addMenuItem("navigation_control",
				resources.getMessage("navigation_control"),
				"", "dragMenuInsert(event,this)", imageBase + "com_navigation_control.gif", 1, firstResource);
			// The split line and the special-field submenu are added only when inserting is
			// allowed. Otherwise the menu ends at the navigation control item.
			if( firstResource )
			{
				insertMenu.addSplitLine();
				insertMenu.addMenuItem(customizeToolbar( resources, sheet,imageBase));
			}
			return insertMenu;
		}

		/**
		 * Builds the Report menu. It returns null when none of the checked features is enabled, so
		 * callers must handle a missing menu.
		 */
		private Menu elementAt(PropertyMessageResourcesFactory resources,
			DHTMLRptSheet sheet, String imageBase) {
			String xsessionid = sheet.getSessionId();
		String xsubid = sheet.getRptSetId();
		String ssubid = sheet.getRptId();
		boolean rptFeatureBusiness =
			isFeatureEnabled(xsessionid, xsubid, "feature_BusinessFilter");
		boolean rptFeatureFilter =
			isFeatureEnabled(xsessionid, xsubid, "feature_Filter");
		boolean rptFeatureSort =
			isFeatureEnabled(xsessionid, xsubid, "feature_Sort");

		boolean rptFeatureToChart =
			isFeatureEnabled(xsessionid, xsubid, "feature_ToChart");
		boolean rptFeatureRotateCross =
			isFeatureEnabled(xsessionid, xsubid, "feature_RotateCrosstab");

		boolean rptFeatureToCross =
			isFeatureEnabled(xsessionid, xsubid, "feature_ToCrosstab");
		boolean rptFeatureRotate =
			isFeatureEnabled(xsessionid, xsubid, "feature_RotateCrosstab");
		boolean rptFeatureMerge =
			isFeatureEnabled(xsessionid, xsubid, "feature_Merge");
		boolean rptFeatureSplit =
			isFeatureEnabled(xsessionid, xsubid, "feature_Split");
		boolean rptFeatureRecNum =
			isFeatureEnabled(xsessionid, xsubid, "feature_RecordNumber");
		boolean rptFeatureStyle =
			isFeatureEnabled(xsessionid, xsubid, "feature_Style");


		Menu reportMenu = null;

		// Only features decide whether the menu exists. The dynamic-formula item below appears
		// only inside a menu that some feature already created.
		boolean mayBeEnable =
			(rptFeatureBusiness
				|| rptFeatureFilter
				|| rptFeatureSort
				|| rptFeatureToChart
				|| rptFeatureRotateCross
				|| rptFeatureToCross
				|| rptFeatureRotate
				|| rptFeatureMerge
				|| rptFeatureSplit
				|| rptFeatureRecNum || rptFeatureStyle);
		if (mayBeEnable) {
			reportMenu =
				new Menu("menu_report", resources.getMessage("31012201"), "", "", "", 0, true, false);
			if (rptFeatureBusiness) {
				boolean viewBusinessFilter = filterOptions(xsessionid, xsubid,
						ssubid, 42);

				reportMenu.addMenuItem("menu_report_bcFilter", resources.getMessage("31012212"), "", "toShowBcFilter()", imageBase
					+ "bcfilter.gif", 1, viewBusinessFilter);
			}
			// Each group of items is followed by a split line only if at least one feature in that
			// group is enabled. This avoids empty sections between separators.
			if (rptFeatureBusiness) {
				reportMenu.addSplitLine();
			}
			if (rptFeatureFilter) {
				boolean viewFilter = filterOptions(xsessionid, xsubid, ssubid,
						25);
				reportMenu.addMenuItem("menu_report_filter", resources
						.getMessage("31012202"), "", "filterDlg(this);",
						imageBase + "filter.gif", 1, viewFilter);
			}
			if (rptFeatureSort) {
				boolean viewSort = filterOptions(xsessionid, xsubid, ssubid,
						24);
				reportMenu.addMenuItem("menu_report_sort", resources
						.getMessage("31012203"), "", "sortDlg(this);",
						imageBase + "sort.gif", 1, viewSort);
			}
			if (rptFeatureFilter || rptFeatureSort) {
				reportMenu.addSplitLine();
			}
			if (rptFeatureToChart) {
				boolean viewToChart = filterOptions(xsessionid, xsubid, ssubid,
						26);
				reportMenu.addMenuItem("menu_report_toChart", resources
						.getMessage("31012204"), "", "toChartDlg(this)",
						imageBase + "tochart.gif", 1, viewToChart);
			}
			if (rptFeatureToCross) {
				boolean viewToTab = filterOptions(xsessionid, xsubid, ssubid,
						27);
				reportMenu.addMenuItem("menu_report_toCrosstab", resources
						.getMessage("31012205"), "", "toCrosstabDlg(this)",
						imageBase + "tocrosstab.gif", 1, viewToTab);
			}
			if (rptFeatureRotate) {
				boolean viewRotate = filterOptions(xsessionid, xsubid, ssubid,
						41);
				reportMenu.addMenuItem("menu_report_rotateTable", resources
						.getMessage("31012210"), "", "rotateTable()",
						imageBase + "rotatetable.gif", 1, viewRotate);
			}
			if (rptFeatureRotateCross) {
				boolean viewRotateCrossTab = filterOptions(xsessionid, xsubid,
						ssubid, 28);
				reportMenu.addMenuItem("menu_report_rotateCrosstab", resources
						.getMessage("31012206"), "", "rotateCrossTab()",
						imageBase + "rotatecrosstab.gif", 1,
						viewRotateCrossTab);
			}
			if (rptFeatureToChart
				|| rptFeatureToCross
				|| rptFeatureRotate
				|| rptFeatureRotateCross) {
				reportMenu.addSplitLine();
			}
			if (rptFeatureMerge) {
				boolean viewMerge = filterOptions(xsessionid, xsubid, ssubid,
						31);
				reportMenu.addMenuItem("menu_report_merge", resources
						.getMessage("31012207"), "", "mergeCell();", imageBase
						+ "merge.gif", 1, viewMerge);
			}
			if (rptFeatureSplit) {
				boolean viewSplit = filterOptions(xsessionid, xsubid, ssubid,
						30);
				reportMenu.addMenuItem("menu_report_split", resources
						.getMessage("31012208"), "",
						"openDlg('split.jsp',false,window,360,210-10);",
						imageBase + "split.gif",
						1, viewSplit);
			}
			// The separator after merge and split is drawn only when the record-number item
			// follows it. This avoids a trailing line before the style section, which adds its
			// own.
			if (rptFeatureMerge || rptFeatureSplit) {
				if (rptFeatureRecNum) {
					reportMenu.addSplitLine();
				}
			}
			if (rptFeatureRecNum) {
				boolean viewSRecNum = filterOptions(xsessionid, xsubid, ssubid,
						33);
				reportMenu.addMenuItem("view_recordnumber", resources
						.getMessage("31012211"), "",
						"openDlg('recordnumber.jsp', false, null, 350, 180-10)",
						1, viewSRecNum);
			}
			// A type 2 item. Its last argument is the checked state, taken from the sheet's group
			// panel set.
			if (isAdvanceUser(xsessionid, xsubid)) {
				reportMenu.addMenuItem("menu_report_use_dy_formula", resources
						.getMessage("31012213"), "", "switchDyFormula()", 2,
						true, sheet.getGroupPanelSet().isUseDyFormula);
			}
			// In go-to-detail mode the style submenu and its separator are left out.
			if (rptFeatureStyle & !sheet.isGoToDetailMode()) {
				reportMenu.addSplitLine();
				reportMenu.addMenuItem(enableLinkCatalogMode(resources, sheet,
						xsessionid));
			}
		}
		return reportMenu;
	}

	/**
	 * Builds the style submenu, with one entry per style in the service's list. The entry matching
	 * the report's current style, compared without case, is shown as selected.
	 */
	private Menu enableLinkCatalogMode(
		PropertyMessageResourcesFactory resources,
		DHTMLRptSheet obj,
		String sessionId) {
		String[][] style_title_id = dhtmlService.getStyleList();
		String create_user = dhtmlService.getUserName(sessionId);
		String style_title_used =
			dhtmlService.getCurrentStyle(
				obj.getSessionId(),
				obj.getRptSetId(),
				obj.getRptId());
		Menu rpt_style =
			new Menu(
				"menu_report_style",
				resources.getMessage("31012209"),
				"",
				"",
				"",
				0,
				true,
				false);

		// Comparing against the literal "true" makes a missing "only_css_style" preference count
		// as false.
		boolean isCssMode =
			"true".equals(
				DHTMLHttpUtil
					.getHttpRptServer(null)
					.getUserPreferenceManager()
					.getUserPreference(
					create_user)
					.getProperty("only_css_style"));
		// A null style list yields an empty submenu. The current style must not be null, because
		// equalsIgnoreCase is called on it for each entry.
		if (style_title_id != null) {
			for (int i = 0; i < style_title_id.length; i++) {
				// styles ending with '*' are hidden when only CSS styles are allowed
				if (isCssMode && style_title_id[i][0].endsWith("*"))
					continue;
				// The id uses the list index, so ids stay unique and stable even when some entries
				// are skipped. For example, if entry 1 is skipped, entries 0 and 2 keep the
				// suffixes 0 and 2.
				rpt_style.addMenuItem(
					"menu_report_style_" + i,
					style_title_id[i][0],
					"",
					"changeRptStyle('" + style_title_id[i][0] + "')",
					2,
					true,
					style_title_used.equalsIgnoreCase(style_title_id[i][0]));
			}
		}
		return rpt_style;
	}

	/**
	 * Builds the Help menu. The user-guide entry depends on "feature_Help". The home page, support
	 * and about entries are always added.
	 */
	private Menu encode(
		PropertyMessageResourcesFactory resources,
		String imageBase,
		String sessionId,
		String xsubid,
		String ssubid) {
		Menu helpMenu =
			new Menu("menu_help", resources.getMessage("31012221"), "", "", "", 0, true, false);

		if (isFeatureEnabled(sessionId, xsubid, "feature_Help")) {
			helpMenu.addMenuItem("menu_help_userGuide", resources.getMessage("31012222"), "", "help('40035');", imageBase
				+ "help.gif",
			1, true);
		}

		// Each site address falls back to its default when the key is absent from
		// "dhtml.properties". The value is placed unchanged inside a window.open call.
		Properties prop = Tools.getProperties("dhtml.properties");
		String homeSite =
			prop.getProperty(
				"jrd.home.site",
				"http://www.vendor.example");
		String supportSite =
			prop.getProperty(
				"jrd.support.site",
				"http://www.vendor.example/services");

		helpMenu.addMenuItem(
			"menu_help_mirevoHomepage",
			resources.getMessage("31012223"),
			"",
			"window.open('" + homeSite + "').focus()",
			imageBase + "homesite.gif",
			1,
			true);
		helpMenu.addMenuItem(
			"menu_help_technicalSupport",
			resources.getMessage("31012224"),
			"",
			"window.open('" + supportSite + "').focus()",
			1,
			true);
		helpMenu.addSplitLine();
		helpMenu.addMenuItem(
			"help_about",
			resources.getMessage("31012225"),
			"",
			"openDlg('dialogjsp/aboutdhtml.jsp', false, null, 450, 265)",
			1,
			true);
		return helpMenu;
	}

	/**
	 * Always adds exactly one entry, a disabled "re-run" item labelled from the menu's own message
	 * factory, and returns 1.
	 */
	private int encoding(
		String pid,
		String subid,
		String ssubid,
		ShortCutMenu obj,
		Hashtable resInfo) {
		obj.addMenuItem(
			"re-run",
			obj.getMessageFactory().getMessage("31012340"),
			"rerunEngineFromContext()",
			"",
			1,
			false,
			"",
			"");
		return 1;
	}
}
