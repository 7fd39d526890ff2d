package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Locale;
import java.util.Vector;
import jet.connect.DbValue;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptTableGroup;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.DbValueFormat;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

public class DHTMLConfigImpl implements DHTMLConfig {

	private DHTMLService dhtmlService = null;
	// context-menu feature bit-flags
	private int CHART_TYPE_COMBO_ENUMERATIONS = -1;
	/**
	 * DRILL_UP and DRILL_TO_FIELD sit beside the literal masks used below: 0x10 drill to by value,
	 * 0x80 goto, 0x100 goto tree, 0x200 go down, 0x400 go up, 0x800 go to detail. The flag field
	 * starts at -1, so every bit is set and each of these checks passes until the field changes.
	 */
	private static final int DRILL_UP = 0x20;
	private static final int DRILL_TO_FIELD = 0x8;
	// error page returned by getErrorPage
	private String CHART_TYPE_ENUMERATIONS = "errorpage.jsp";

	/**
	 * generate drill up menu for given cell
	 * 
	 * @return generate drill up menu count
	 */
	private int addDrillUpMenu(String rptName, String sheetName,
			JetRptObject disObj, JetRptObject dsObj, ShortCutMenu cm,
			boolean fromSkinMenu) {
		int drillUpCount = 0;
		ShortCutMenu upMenu = null;
		// Returns 0 when drill up is off or when looking up the columns fails. Otherwise it
		// returns 1 if there are any drill-up columns, however many there are.
		if ((CHART_TYPE_COMBO_ENUMERATIONS & DRILL_UP) == 0) {
			return drillUpCount;
		}
		Vector v = new Vector();
		try {
			dhtmlService.getDrillUpColumns(v, rptName, sheetName, disObj);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return drillUpCount;
		}

		if (v.size() > 0) {
			if (upMenu == null) {
				upMenu = cm.addMenuItem("drillup",
						(cm.getMessageFactory()).getMessage("31012318"), "",
						"", 0);
			}
			for (int i = 0; i < v.size(); i++) {
				// Each entry is a String pair: element 0 is the menu key and element 1 is the
				// label.
				String dv[] = (String[]) v.get(i);
				upMenu.addMenuItem(dv[0], dv[1], "drillUp(45,this,"
						+ fromSkinMenu + ");",
						"", 1);
			}
			drillUpCount++;
		}

		return drillUpCount;
	}

	/**
	 * generate drill to menu
	 * 
	 * @return number of menus added
	 */
	private int add(String rptName, String sheetName, String cellKey,
			String cellName,
			JetRptObject disObj, JetRptObject dsObj, ShortCutMenu cm,
			boolean fromSkinMenu) {
		int bitCount = 0;

		ShortCutMenu drillToMenu = null;
		Vector v = new Vector();
		Vector v2 = new Vector();
		try {
			dhtmlService.getDrilltoColumns(v, v2, sheetName, cellKey, cellName,
					disObj);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return bitCount;
		}

		PropertyMessageResourcesFactory msgFactory = cm.getMessageFactory();
		// At most two top-level menus are added, so the count is 0, 1 or 2. Drill by value (0x10)
		// is only offered for DB and system fields. Columns from v use the fromSkinMenu flag,
		// while those from v2 always pass false.
		if (((CHART_TYPE_COMBO_ENUMERATIONS & DRILL_TO_FIELD) != 0)
				&& (v.size() > 0 || v2.size() > 0)) {
			bitCount++;
			drillToMenu = cm.addMenuItem("drillto",
					msgFactory.getMessage("31012315"), "",
					"", 0, false);
			for (int i = 0; i < v.size(); i++) {
				String dv[] = (String[]) v.get(i);
				drillToMenu
						.addMenuItem(
								dv[0],
								dv[1],
								"drillTo(13,this," + fromSkinMenu + ");",
								msgFactory.getMessage("31012315") + dv[1],
								1, false, null, getDHTMLSkinImagePath(rptName,
										sheetName) + "dimension.gif");
			}
			for (int i = 0; i < v2.size(); i++) {
				String dv[] = (String[]) v2.get(i);
				drillToMenu.addMenuItem(dv[0], dv[1], "drillTo(13,this,false);",
						msgFactory.getMessage("31012315") + dv[1], 1, false,
						null, getDHTMLSkinImagePath(rptName, sheetName)
								+ "field.gif");
			}

		}

		if (((CHART_TYPE_COMBO_ENUMERATIONS & 0x10) != 0)
				&& (v.size() > 0 || v2.size() > 0)
				&& (disObj instanceof JetRptDBField || disObj instanceof JetRptSystemField)) {
			bitCount++;
			drillToMenu = cm.addMenuItem("drilltobyvalue",
					msgFactory.getMessage("31012316"), "",
					"", 0, false);

			for (int i = 0; i < v.size(); i++) {
				String dv[] = (String[]) v.get(i);
				drillToMenu
						.addMenuItem(
								dv[0],
								dv[1],
								"drillTo(39,this," + fromSkinMenu + ");",
								msgFactory.getMessage("31012315") + dv[1], 1,
								false, null, getDHTMLSkinImagePath(rptName,
										sheetName) + "dimension.gif");
			}
			for (int i = 0; i < v2.size(); i++) {
				String dv[] = (String[]) v2.get(i);
				drillToMenu.addMenuItem(dv[0], dv[1], "drillTo(39,this,false);",
						msgFactory.getMessage("31012315") + dv[1], 1, false,
						null, getDHTMLSkinImagePath(rptName, sheetName)
								+ "field.gif");
			}
		}

		return bitCount;
	}

	private int addMenuItem(String rptName, String sheetName, String cellKey,
			JetRptObject disObj, JRObjectResult dso, boolean hideGotoDetailNum,
			boolean hideDHTMllWithUnits, ShortCutMenu cm) {
		DSSection sec = null;
		int bitCount = 0;
		// When this flag is set, no goto menus are built and 0 is returned.
		if (hideGotoDetailNum) {
			return bitCount;
		}
		Object dsObj = null;
		if (dso instanceof jet.datastream.DSSubReport) {
			// For a subreport, only a first child that is a DSSection is used. Otherwise sec stays
			// null and no goto menus are built.
			dsObj = ((DSSubReport) dso).getChildren().firstElement();
			if (dsObj instanceof DSSection) {
				sec = (DSSection) dsObj;
			}
		} else {
			sec = dso.getSection();
		}

		JetRptObject groupPanel = null;
		dsObj = null;
		groupPanel = RptToolkit.getCrosstabLevelComponentBySubObject(
				(JetRptObject) dso.getTemplate(), new String[] { "GroupPanel", "SectionObject" });
		// a table group found as group panel is ignored
		if (groupPanel instanceof JetRptTableGroup) {
			groupPanel = null;
		}
		JetRptObject gpObj = null;
		if (groupPanel != null) {
			gpObj = RptToolkit.getCrosstabLevelComponentBySubObject(groupPanel,
					new String[] { "SectionObject" });
		} else {
			gpObj = RptToolkit.getCrosstabLevelComponentBySubObject(disObj,
					new String[] { "SectionObject" });
		}

		if (sec != null && gpObj != null
				&& ((CHART_TYPE_COMBO_ENUMERATIONS & 0x80) != 0)
				&& isFeatureEnabled(rptName, sheetName, "feature_goto")) {
			try {
				DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(rptName,
						sheetName, cellKey);
				// A section whose template passes isHDS gets no group menus and no go-to-detail
				// item; the method returns 0.
				if (RptToolkit.isHDS((JetRptObject) sec.getTemplate())) {
					return bitCount;
				}
				if (DSResultKit.hasGroup(sec)) {
					String nodeInstName = DToolkit.getSubReportKey(rptSheet,
							sec);
					JetRptObject tobj = RptToolkit
							.getCrosstabLevelComponentBySubObject(
									(JetRptObject) sec.getTemplate(),
									new String[] { "SectionObject" });
					int treeIDX = sec.getGroupTreeIDX();
					// The old browse node is removed before the tree is rebuilt for this section.
					// addSplitLine and the key builder read the nodes through getBrowseNodes, so
					// this rebuild must come before those calls.
					rptSheet.removeBrowseNode(tobj.getInstName(), treeIDX);
					rptSheet.buildBrowseTree(nodeInstName, sec, treeIDX);
					String showNames[][] = DHTMLUtil
							.buildDisplayNameListArray(DisplayNames
									.getCanGotoMappingNamesAndDisplayNames(rptName,
											sheetName, cellKey, nodeInstName,
											gpObj.getInstName()));
					bitCount += addSplitLine(rptSheet, nodeInstName, gpObj,
							sec, cm, showNames);
					bitCount += autoRefreshInterval(rptSheet, nodeInstName,
							gpObj, sec, cm, showNames);
					bitCount += beSummary(rptSheet, nodeInstName, gpObj,
							sec, cm, showNames);
				}

				// This runs whether or not the section has a group. canExpanded returns 0 for a
				// section without a group or for the root group.
				bitCount += canExpanded(rptSheet, disObj, gpObj, sec, cm);
			} catch (JRScheduleException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, null, e);
				}
				return bitCount;
			}
		}

		return bitCount;
	}

	private int addSplitLine(DHTMLRptSheet rptSheet, String nodeInstName,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm,
			String showNames[][]) throws JRScheduleException {
		String colInstName = null;
		if (((CHART_TYPE_COMBO_ENUMERATIONS & 0x100) == 0)) {
			return 0;
		}
		colInstName = gpObj.getInstName();
		BrowseInfoNode[] converts = rptSheet.getBrowseNodes(colInstName,
				sec.getGroupTreeIDX());
		// The goto menu is hidden when there are no browse nodes, or when there is a single node
		// that is null or empty. The hidden item is still added and counted, so the method returns
		// 1. The null test must come before the size() test.
		boolean hideGotoBranchNum = converts.length <= 0 ? true : false;
		if (converts.length == 1 && converts[0] == null) {
			hideGotoBranchNum = true;
		} else if (converts.length == 1 && converts[0].size() == 0) {
			hideGotoBranchNum = true;
		}
		PropertyMessageResourcesFactory msgFactory = cm.getMessageFactory();
		ShortCutMenu goToMenu = cm.addMenuItem("goto",
				msgFactory.getMessage("31012331"), "", "", 0, hideGotoBranchNum);
		if (hideGotoBranchNum) {
			return 1;
		}
		for (int i = 0; i < converts.length; i++) {
			if (converts[i].size() == 0) {
				continue;
			}
			int branchIDX = converts[i].getBrowseInfo().getBranchIndex();
			int gni[][] = converts[i].getBrowseInfo().getGroupNodeIndex();
			String lastData = canDoSortComponentTypes_fromContextMenu(
					rptSheet, colInstName, gni, sec.getGroupTreeIDX());
			ShortCutMenu branchMenu = goToMenu;
			// A branch submenu is only added when there is more than one node. The index is
			// appended to the key so that branches with the same name get distinct keys.
			if (converts.length > 1) {
				String branches = "Branch("
						+ converts[i].getBranchName(branchIDX) + ")";
				branchMenu = goToMenu.addMenuItem(branches + i, branches, "",
						"", 0);
			}
			branchMenu.addMenuItem(lastData, "ROOT", "goTo(105,this);",
					"", 1);
			if (converts[i].size() > 0) {
				branchMenu.addSplitLine();
				append(branchMenu, rptSheet, nodeInstName, colInstName,
						converts[i], gni, sec.getGroupTreeIDX());
			}
		}
		return 1;
	}

	private void append(ShortCutMenu lastMenu, DHTMLRptSheet rptSheet,
			String nodeInstName, String colInstName, BrowseInfoNode bin,
			int[][] groupNodeIndex, int treeIDX) throws JRScheduleException {
		try {

			if (bin == null) {
				return;
			}
			ShortCutMenu gotoMenu = lastMenu;
			// A root node adds no item of its own, so its children hang directly under lastMenu.
			// Other nodes use feature 4 when they have children and 1 when they are leaves.
			if (bin.isRootNode() == false) {
				String lastData = canDoSortComponentTypes_fromContextMenu(
						rptSheet, colInstName, groupNodeIndex, treeIDX);
				int featureUI = 1;
				if (bin.size() > 0) {
					featureUI = 4;
				}
				gotoMenu = lastMenu.addMenuItem(lastData, booleanValue(rptSheet,
						nodeInstName, colInstName, bin.getBrowseInfo()), // showName
						"goTo(101,this);",
						"", featureUI);
			}
			Integer[] branchIDXs = bin.getBranchIndexes();
			for (int i = 0; i < branchIDXs.length; i++) {
				BrowseInfoNode[] children = bin.getChildren(branchIDXs[i]);
				ShortCutMenu parentGotoMenu = gotoMenu;
				if (branchIDXs.length > 1) {
					String branches = "Branch("
							+ bin.getBranchName(branchIDXs[i].intValue()) + ")";
					parentGotoMenu = gotoMenu.addMenuItem(branches + i,
							branches, "", "", 0);
				}

				for (int j = 0; j < children.length; j++) {
					if (children[j] == null
							|| children[j].getBrowseInfo() == null) {
						continue;
					}
					int gni[][] = children[j].getBrowseInfo()
							.getGroupNodeIndex();
					append(parentGotoMenu, rptSheet, nodeInstName, colInstName,
							children[j], gni, treeIDX);
				}
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
	}

	private int autoRefreshInterval(DHTMLRptSheet rptSheet, String nodeInstName,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm,
			String showNames[][]) throws JRScheduleException {
		String colInstName = null;
		if (((CHART_TYPE_COMBO_ENUMERATIONS & 0x400) == 0)) {
			return 0;
		}
		colInstName = gpObj.getInstName();
		int treeIDX = sec.getGroupTreeIDX();
		int[][] gni = DSResultKit.getGroupPath(sec);
		if (gni == null) {
			return 0;
		}
		boolean canGoUp = dhtmlService.ds.canGoUp(rptSheet.getRptSetId(),
				rptSheet.getRptId(), nodeInstName, colInstName, treeIDX, gni);

		// Unlike "godown", no "goup" item is added when going up is not possible, yet the method
		// still returns 1.
		if (!canGoUp) {
			return 1;
		} else {
			BrowseInfo vals[] = dhtmlService.ds.getGoUpValues(
					rptSheet.getRptSetId(), rptSheet.getRptId(), nodeInstName,
					colInstName, treeIDX, gni);
			PropertyMessageResourcesFactory msgFactory = cm.getMessageFactory();
			ShortCutMenu upMenu = cm.addMenuItem("goup",
					msgFactory.getMessage("31012332"), "", "", 0,
					vals.length <= 0 ? true : false);
			if (vals.length > 0) {
				String[] showValues = blColumnName(rptSheet, nodeInstName,
						colInstName, vals);
				for (int i = 0; i < vals.length; i++) {
					upMenu.addMenuItem(canDoSortComponentTypes_fromContextMenu(
							rptSheet, colInstName,
							vals[i].getGroupNodeIndex(), treeIDX),
							showValues[i], "goUp(102,this);",
							"", 1);
				}
			}

			return 1;
		}
	}

	private int beSummary(DHTMLRptSheet rptSheet, String nodeInstName,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm,
			String showNames[][]) throws JRScheduleException {
		String colInstName = null;
		if (((CHART_TYPE_COMBO_ENUMERATIONS & 0x200) == 0)) {
			return 0;
		}
		colInstName = gpObj.getInstName();
		int treeIDX = sec.getGroupTreeIDX();
		int[][] gni = DSResultKit.getGroupPath(sec);
		if (gni == null) {
			return 0;
		}
		boolean canGoDown = dhtmlService.ds.canGoDown(rptSheet.getRptSetId(),
				rptSheet.getRptId(), nodeInstName, colInstName, treeIDX, gni);
		PropertyMessageResourcesFactory msgFactory = cm.getMessageFactory();
		// The "godown" item is always added and is hidden when going down is not possible. The
		// method then returns 1 either way.
		ShortCutMenu downMenu = cm.addMenuItem("godown",
				msgFactory.getMessage("31012333"), "", "", 0,
				canGoDown ? false : true);
		if (!canGoDown) {
			return 1;
		} else {
			BrowseInfo infos[] = dhtmlService.ds.getGoDownBranches(
					rptSheet.getRptSetId(), rptSheet.getRptId(), nodeInstName,
					colInstName, treeIDX, gni);
			for (int j = 0; j < infos.length; j++) {
				int branchIDX = infos[j].getBranchIndex();
				// an empty display name list means no mapping at all
				if (infos[j].getGroupName() != null && showNames != null
						&& showNames.length == 0) {
					showNames = null;
				}
				String groupName = bindColumn(infos[j].getGroupName(),
						showNames);
				if (groupName == null) {
					continue;
				}
				ShortCutMenu branchMenu = downMenu;
				if (infos.length > 1) {
					branchMenu = downMenu.addMenuItem("godown" + j, groupName,
							"", "", 0);
				}
				BrowseInfo vals[] = dhtmlService.ds.getGoDownValues(
						rptSheet.getRptSetId(), rptSheet.getRptId(),
						nodeInstName, gpObj.getInstName(), treeIDX, gni,
						branchIDX);
				if (vals.length > 0) {
					String[] showValues = blColumnName(rptSheet, nodeInstName,
							colInstName, vals);
					for (int i = 0; i < vals.length; i++) {
						// Each row of the group path gets one more column. Row 0 takes the
						// target's group index and the other rows take its group number. For
						// example, {{2,5},{0,1}} with group index 7 and group number 3 becomes
						// {{2,5,7},{0,1,3}}. This expects gni to have at least one row and every
						// row to have gni[0].length columns.
						int tmpGni[][] = new int[gni.length][gni[0].length + 1];
						for (int k = 0; k < gni.length; k++) {
							for (int l = 0; l < gni[k].length; l++) {
								tmpGni[k][l] = gni[k][l];
								if (l == gni[k].length - 1) {
									if (k == 0) {
										tmpGni[k][l + 1] = vals[i]
												.getGroupIndex();
									} else {
										tmpGni[k][l + 1] = vals[i].getGroupNo();
									}
								}
							}
						}

						branchMenu.addMenuItem(
								canDoSortComponentTypes_fromContextMenu(
										rptSheet, colInstName, tmpGni, sec
												.getGroupTreeIDX()),
								showValues[i],
								"goDown(103,this);",
								"", 1);
					}
				}
			}
		}
		return 1;
	}

	private String bindColumn(String origValue, String showNames[][]) {
		String retValue = null;

		if (showNames == null) {
			retValue = origValue;
			return retValue;
		}
		for (int i = 0; i < showNames.length; i++) {
			// The first pair whose key matches wins. Without a match this returns null, and a null
			// origValue throws here whenever showNames is not null.
			if (origValue.equals(showNames[i][0])) {
				retValue = showNames[i][1];
				break;
			}
		}
		return retValue;
	}

	private String[] blColumnName(DHTMLRptSheet rptSheet, String subReportKey,
			String colInstName, BrowseInfo[] vals) throws JRScheduleException {
		DbValueFormat df = null;
		// The display pattern and format come from vals[0] and are applied to every value. vals
		// must not be empty, and both callers check this.
		String[] showValues = new String[vals.length];
		String displayPattern = canConvertToCrosstab(rptSheet, subReportKey,
				colInstName, vals[0]);
		df = canConvertToRC(rptSheet.getNodeIndexSession()
				.getBrowserLocale(), displayPattern, vals[0].getValue());
		for (int i = 0; i < vals.length; i++) {
			showValues[i] = canConvertToChart(rptSheet, df, vals[i]);
		}
		return showValues;
	}

	private String booleanValue(DHTMLRptSheet rptSheet, String subReportKey,
			String colInstName, BrowseInfo vals) throws JRScheduleException {
		String displayPattern = canConvertToCrosstab(rptSheet, subReportKey,
				colInstName, vals);
		String showValue = buildDisplayNameListArray(rptSheet, displayPattern,
				vals);
		return showValue;
	}

	private String buildDisplayNameListArray(DHTMLRptSheet rptSheet,
			String displayPattern, BrowseInfo vals) {
		DbValueFormat df = null;
		String showValue = null;
		df = canConvertToRC(rptSheet.getNodeIndexSession()
				.getBrowserLocale(), displayPattern, vals.getValue());

		showValue = canConvertToChart(rptSheet, df, vals);
		return showValue;
	}

	private String canConvertToChart(DHTMLRptSheet rptSheet, DbValueFormat df,
			BrowseInfo vals) {
		String showValue;
		// A null or empty display pattern gives no format, so the raw value is converted with the
		// sheet encoding.
		if (df == null) {
			showValue = DataTools.parseValueToString(vals.getValue(),
					rptSheet.encoding);
		} else {
			showValue = df.format(vals.getValue());
		}
		return showValue;
	}

	private String canConvertToCrosstab(DHTMLRptSheet rptSheet,
			String subReportKey, String colInstName, BrowseInfo vals)
			throws JRScheduleException {
		return dhtmlService.getDHTMLDataInfo().getDisplayPattern(
				rptSheet.getSessionId(), rptSheet.getRptSetId(),
				rptSheet.getRptId(), subReportKey, colInstName,
				vals.getValue().getColDesc().getColName(), false, null);
	}

	private DbValueFormat canConvertToRC(Locale locale, String displayPattern,
			DbValue value) {
		DbValueFormat df = null;
		if ((displayPattern != null) && (!displayPattern.equals(""))) {
			df = DataTools.makeDbValueFormat(value.getSqlType(), displayPattern,
					locale);
		}
		return df;
	}

	/**
	 * Builds the key of a group node: the group node index, trimmed by the
	 * root group index, with indexes joined by "," and levels by "~".
	 * 
	 * @param gpObjInstName
	 * @param groupNodeIndex
	 * @param rootGroupIDX
	 * @return
	 */
	private static String canDoSortComponentTypes_fromContextMenu(
			DHTMLRptSheet rs, String gpObjInstName, int[][] groupNodeIndex,
			int rootGroupIDX) {
		String lastData = null;
		int gni[][] = groupNodeIndex;

		int rootIDX = 0;
		BrowseInfoNode[] bins = rs
				.getBrowseNodes(gpObjInstName, rootGroupIDX);
		// When there are no browse nodes, nothing is trimmed by the root index and it stays 0.
		if (bins.length > 0) {
			rootIDX = bins[0].getBrowseInfo().getGroupIndex();
		}
		gni = DHTMLRptSheet.trimGroupIndex(groupNodeIndex, rootIDX);
		// For example, a trimmed index {{1,2},{3}} gives the key "1,2~3".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < gni.length; i++) {
			for (int j = 0; j < gni[i].length; j++) {
				sb.append(gni[i][j]);
				if (j < gni[i].length - 1) {
					sb.append(",");
				}
			}
			if (i < gni.length - 1) {
				sb.append("~");
			}
		}
		lastData = sb.toString();
		return lastData;
	}

	private int canExpanded(DHTMLRptSheet rptSheet, JetRptObject disObj,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm) {
		if (((CHART_TYPE_COMBO_ENUMERATIONS & 0x800) == 0)) {
			return 0;
		}
		boolean hasGroup = DSResultKit.hasGroup(sec);
		boolean canExecute = true;
		Propertiable nprp = null;
		boolean isGotoDetail = false;
		// only a group section that is not the root group
		if (!hasGroup || (hasGroup && DSResultKit.isRootGroup(sec))) {
			canExecute = false;
		}

		if (canExecute) {
			// an explicit GotoDetail property takes precedence
			if (disObj instanceof JetRptField) {
				nprp = ((JetRptField) disObj).getPropertyByName("GotoDetail");
			} else if (disObj instanceof JetRptPicture) {
				nprp = ((JetRptPicture) disObj).getPropertyByName("GotoDetail");
			}
			if (nprp != null) {
				isGotoDetail = ((Boolean) nprp.getObject()).booleanValue();
			} else {
				// if gotodetail has not been set
				if (disObj instanceof JetRptDBField) {
					isGotoDetail = ((JetRptDBField) disObj).beSummary();
				}
			}
			if (isGotoDetail) {
				int gotoDetailNO = DHTMLExporter.getToDetailOP(disObj, isFeatureEnabled(rptSheet.getSessionId(),
						rptSheet.getRptSetId(), "feature_goto"));
				// 1 is returned only when the "gotodetail" item is actually added.
				if (gotoDetailNO > 0) {
					PropertyMessageResourcesFactory msgFactory = cm
							.getMessageFactory();
					cm.addMenuItem("gotodetail", msgFactory
							.getMessage("31012334"),
							"goDetail(104,this);",
							"", 1);
					return 1;
				}
			}
		}
		return 0;
	}

	@Override
	public String getErrorPage() {
		// Always the fixed page name held in the field.
		return CHART_TYPE_ENUMERATIONS;
	}

}
