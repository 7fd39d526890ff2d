package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.ServerEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.businesslogic.BLNode;

/**
 * Process-wide singleton that builds DHTML resource paths, context menus and per-report-set
 * toolbar contents from the session and report-set state held by the DHTMLService it was created
 * with.
 */
public class DHTMLConfigImpl implements DHTMLConfig {

	static private HashMap pageControlToolbar = new HashMap();

	private DHTMLService dhtmlService = null;
	/**
	 * Starts at -1, so every bit is set and the bit tests in the drill menus pass unless the flags
	 * are changed.
	 */
	private int featureFlags = -1;
	private String errorPage = "errorpage.jsp";
    private String skinFilePath = ServerEnv.homePath + "public_html"
			+ File.separatorChar + "dhtmljsp" + File.separator
			+ "skin.txt";



	public void setSkinFilePath(String sessionID, String skinName) {
		skinFilePath = ServerEnv.homePath + "public_html" + File.separatorChar
				+ "pages" + File.separatorChar
				+ "dhtml" + File.separator + "skin.txt";
		skinFilePath = skinFilePath + File.separator + skinName;
	}

	private static DHTMLConfigImpl instance = null;

	/**
	 * Only the first caller's service is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static DHTMLConfig getInstance(DHTMLService dhtmlService) {
		synchronized (DHTMLConfigImpl.class) {
			if (instance == null) {
				instance = new DHTMLConfigImpl();
				instance.dhtmlService = dhtmlService;
			}
		}
		return instance;
	}

	public void customizeToolbar(String sessionIDReportID, int oldButtonID,
			boolean appended) {
		// The runtime ID is split into session, report set and sheet IDs, in that order.
		String[] ids = dhtmlService.parseRuntimeID(sessionIDReportID);
		int[] oldButtonIDs = { oldButtonID };
		customizeToolbar(ids[0], ids[1], ids[2], oldButtonIDs, appended);
	}

	public void customizeToolbar(String sessionID, String reportsetID,
			String sheetID, int[] buttonIDs) {
		customizeToolbar(sessionID, reportsetID, sheetID, buttonIDs, true);
	}

	/**
	 * append or replace the content of the named toolbar of the report set
	 */
	public void customizeToolbar(String sessionID, String reportsetID,
			String sheetID, int[] buttonIDs, boolean appended) {

		// The sheet ID doubles as the toolbar name looked up in the report set's toolbar list.
		if (sheetID == null || sheetID.trim().equals("")) {
			if (JDLog.isAd()) {
				JDLog
						.print("You have input a null toolbarname in the customizeToolbar()!");
			}

			return;
		}

		// An empty array is rejected here so that neither mode runs with no buttons.
		if (buttonIDs != null && buttonIDs.length == 0) {
			if (JDLog.isAd()) {
				JDLog.print("You have input a null buttonId in the customizeToolbar()!");
			}
			return;
		}

		// DHTMLRptSet
		DHTMLRptSet rptSet = dhtmlService.getDHTMLRptSet(sessionID, reportsetID);

		if (rptSet == null) {
			if (JDLog.isAd()) {
				JDLog.print("rptset is null in the customizeToolbar()!");
			}
			return;
		}

		List toolbarsInfo = rptSet.getToolbarsInfo();
		if (toolbarsInfo == null) {
			if (JDLog.isAd()) {
				JDLog
						.print("toolbarsinfo is null toolbarname in the customizeToolbar()!");
			}
			return;
		}

		Object toolbarinfo = null;
		// Each button becomes an entry of {id, "false", "false"}, the same three-element shape the
		// removal loop below requires.
		Vector vector = new Vector();
		if (appended) {
			for (int i = 0; i < buttonIDs.length; i++) {
				String[] strValues = new String[3];
				strValues[0] = String.valueOf(buttonIDs[i]);
				strValues[1] = "false";
				strValues[2] = "false";
				vector.add(strValues);
			}
		}

		List all = rptSet.getToolbarItems();

		// toolbarsInfo (names) and toolbarItems (button lists) are parallel lists, so a name's
		// index also locates its buttons.
		if (toolbarsInfo.contains(sheetID)) {
			int index = toolbarsInfo.indexOf(sheetID);

			// In appended mode the toolbar's button list is swapped for the new entries as a
			// whole, not merged with the old ones.
			if (appended) {
				all.remove(index);
				all.add(index, vector);
				rptSet.setToolbarItems(all);

			} else {
				// Each ID is wrapped in its own pipes so a match needs the whole ID: {3, 12} gives
				// "|3||12|", which contains "|12|" but not "|1|".
				String strButtonIDs = "";
				for (int i = 0; i < buttonIDs.length; i++) {
					strButtonIDs += "|" + String.valueOf(buttonIDs[i]) + "|";
				}

				Vector tbl = rptSet
						.getToolbarItems(toolbarsInfo.indexOf(sheetID));
				for (int i = 0; i < tbl.size(); i++) {
					String[] timeValue = (String[]) tbl.get(i);
					if (timeValue == null || timeValue.length != 3) {
						// Entries that are not three-element arrays are left in place.
						continue;
					}
					if (strButtonIDs.indexOf("|" + (String) timeValue[0] + "|") >= 0) {
						// Stepping i back keeps the loop on the element that shifted into the
						// removed slot.
						tbl.remove(i--);
					}
				}
				all.remove(index);
				all.add(index, tbl);
				rptSet.setToolbarItems(all);
			}

		} else {
			// not exists

			toolbarsInfo.add(sheetID);
			rptSet.setToolbarsInfo(toolbarsInfo);

			all.add(vector);
			rptSet.setToolbarItems(all);
		}
	}

	/**
	 * Aggregate fields, header text fields and nested crosstabs always count as errors; a DB title
	 * header counts only when its bound column name is null or empty.
	 */
	private int crossTabError(String sid, String rsid, JetRptObject crossTab,
			JetRptCTCrossTab parent, ShortCutMenu sm, int idx) {
		boolean error = false;
		if (crossTab instanceof JetRptCTAggField)
			error = true;
		if (crossTab instanceof JetRptCTHdTextField)
			error = true;
		if (crossTab instanceof JetRptCTCrossTab)
			error = true;
		if (crossTab instanceof JetRptCTHdDBTitleField) {
			JetRptCTHdDBTitleField hf = (JetRptCTHdDBTitleField) crossTab;
			String bindDataField = RptToolkit.getCTDBFieldFromCTHDTitle(hf,
					parent).getColumnName(null);
			if (null == bindDataField || bindDataField.equals(""))
				error = true;
			else
				error = false;
		}
		return error(sid, rsid, error, sm, idx);
	}

    /**
     * The report set's skin is preferred, then the session's, then "standard". Lookup exceptions
     * count as not found; another exception is logged and may leave the result null.
     */
    public String getCurrentSkinName(String sessionID, String rptSetName) {
		String currentSkinName = null;
		DHTMLSession session = null;
		DHTMLRptSet rptSet = null;

		try {
			try {
				session = dhtmlService.getDHTMLSession(sessionID);
			} catch (RuntimeException e) {
			}

			if (session != null) {
				try {
					rptSet = session.getDHTMLRptSet(rptSetName);
				} catch (RuntimeException e) {
				}

				if (rptSet != null) {
					currentSkinName = rptSet.getSkinName();
					if (currentSkinName == null)
						currentSkinName = "standard";
				} else {
					currentSkinName = session.getSkinName();
					if (currentSkinName == null)
						currentSkinName = "standard";
				}
			} else {
				currentSkinName = "standard";
				if (JDLog.isAd()) {
					JDLog
							.print("Can not found session in getCurrentSkinName("
									+ sessionID + "," + rptSetName + ")");
				}
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}

		return currentSkinName;
	}

	/*
	 * Returns information on the current toolbar of a report sheet:
	 * "CurrentToolbarId" holds the toolbar id and "ToolbarDisplayName" the
	 * toolbar's display name; any other key gives null.
	 */
	public Hashtable getCurrentToolbarInfo(String sessionID,
			String reportsetID, String sheetID) {
		// Whatever fails, the table always comes back. If the session, report set or sheet is
		// missing, the ID is "0" and the name is empty. If an exception is thrown, the table is
		// empty.
		Hashtable ht = new Hashtable();

		DHTMLSession session = null;
		DHTMLRptSet rptSet = null;
		DHTMLRptSheet dhtmlRptSheet = null;

		String toolbarDisplayName = "";
		int toolbarID = 0;

		try {

			try {
				session = dhtmlService.getDHTMLSession(sessionID);
			} catch (RuntimeException e) {
			}

			if (session != null) {

				try {
					rptSet = session.getDHTMLRptSet(reportsetID);
				} catch (RuntimeException e) {
				}

				if (rptSet != null) {
					dhtmlRptSheet = rptSet.getDHTMLRptSheet(sheetID);
					if (dhtmlRptSheet != null) {
						List toolbarsinfo = rptSet.getToolbarsInfo();
						// The sheet's current toolbar ID is an index into the report set's toolbar
						// name list.
						toolbarDisplayName = (String) toolbarsinfo
								.get(dhtmlRptSheet.currentToolBarId);

						toolbarID = dhtmlRptSheet.currentToolBarId;

					} else {
						if (JDLog.isAd()) {
							JDLog
									.print("Can not found report in getCurrentToolbarInfo("
											+ sessionID
											+ ","
											+ reportsetID
											+ ","
											+ sheetID + ")");
						}
					}
				} else {
					if (JDLog.isAd()) {
						JDLog
								.print("Can not found rptset in getCurrentToolbarInfo("
										+ sessionID
										+ ","
										+ reportsetID
										+ ","
										+ sheetID + ")");
					}
				}
			} else {
				if (JDLog.isAd()) {
					JDLog
							.print("Can not found session in getCurrentToolbarInfo("
									+ sessionID
									+ ","
									+ reportsetID
									+ ","
									+ sheetID + ")");
				}
			}

			ht.put("CurrentToolbarId", String.valueOf(toolbarID));
			ht.put("ToolbarDisplayName", toolbarDisplayName);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ht;
	}

	private int bindColumnError(String sid, String rsid, JetRptObject tf,
			JetRptSectionObject obj, ShortCutMenu sm, int idx) {
		// Only text fields are checked; one whose BindColumn value is null or empty counts as an
		// error.
		boolean error = false;
		if (tf instanceof JetRptTextField) {
			JetRptTextField jrtext = (JetRptTextField) tf;
			Object obj1 = jrtext.getPropertyByName("BindColumn").getObject();
			if (null == obj1 || obj1.equals(""))
				error = true;
		}
		return error(sid, rsid, error, sm, idx);
	}

	public String getDHTMLSkinCssPath(String sessionID, String reportsetID) {
        String fileName = null;
        // Browser type 0 selects the IE stylesheet, e.g. "<jsp
        // url>../style/dhtml/standard/dhtml_ie.css" for the standard skin.
        if (dhtmlService.getBrowserType(sessionID, reportsetID, null) == 0)
           fileName = "dhtml_ie.css";
        else
           fileName = "dhtml_w3c.css";

        return getDHTMLCssPath(sessionID, reportsetID)
				+ getCurrentSkinName(sessionID, reportsetID) + "/" + fileName;

	}

	public String getDHTMLSkinImagePath(String sessionID, String reportsetID) {
		StringBuffer sb = new StringBuffer();
		sb.append(getDHTMLJspUrl(sessionID)).append(
		        "../images/dhtml/").append(
				getCurrentSkinName(sessionID, reportsetID))
				.append("/");
		return sb.toString();
	}

	public String getDHTMLCssPath(String sessionID, String reportsetID) {
		return getDHTMLJspUrl(sessionID) + "../style/dhtml/";
	}

	public String getDHTMLJsPath(String sessionID) {
		return getDHTMLJspUrl(sessionID) + "../javascript/dhtml/";
	}

	
	
	public String getDHTMLSkinPath(String sessionID, String reportsetID) {
		return getCurrentSkinName(sessionID, reportsetID);
	}

	
	
	public List getDHTMLSkins(String sessionID, String reportsetID)
			throws JDException {
		DHTMLSession session = null;
		try {
			session = dhtmlService.getDHTMLSession(sessionID);
		} catch (RuntimeException e) {
		}

		// A missing session gives a new empty list instead of null.
		if (session != null)
			return session.getDHTMLSkins();
		else
			return new ArrayList();
	}

	public void setDHTMLSkins(String sessionID, String skinsString) {

		if (skinsString == null)
			return;
		DHTMLSession session = null;
		try {
			session = dhtmlService.getDHTMLSession(sessionID);
		} catch (RuntimeException e) {
		}

		if (session == null)
			return;

		// Skins are set once per session; once a list exists, later calls change nothing.
		if (session.getDHTMLSkins() != null)
			return;

		// Surrounding braces are optional: "{a=x, b=y}" and "a=x, b=y" both give [["a","x"],
		// ["b","y"]]. An entry without "=" becomes a one-element array, and an empty string gives
		// one entry holding an empty name.
		if (skinsString.startsWith("{") && skinsString.endsWith("}"))
			skinsString = skinsString.substring(1, skinsString.length() - 1);
		List skins = new ArrayList();

		// each entry is "name=value", entries are separated by commas
		String[] temp = skinsString.split(",");
		for (int i = 0; i < temp.length; i++) {
			skins.add(temp[i].trim().split("="));
		}

		session.setDHTMLSkins(skins);
	}

	/**
	 * Returns how many menu items were added, 0 or 1; each check returns early, so the item needs
	 * the browser setting, an object and the enabled feature.
	 */
	private int rotateMenu(String sid, String rsid, String sheet,
			JetRptObject obj, JRObjectResult tf, ShortCutMenu sm) {

		if (!getBrowserLocale(sid, rsid,
				"contextment_rotate"))
			return 0;

		if (obj == null)
			return 0;

		if (!isFeatureEnabled(sid, rsid, "feature_RotateCrosstab"))
			return 0;

		// Crosstabs and tables get their own label, image and client script call.
		if (obj instanceof JetRptCTCrossTab) {
			String msg = sm.getMessageFactory().getMessage("31012206");
			String img = getDHTMLSkinImagePath(sid, rsid)
					+ "rotatecrosstab.gif";
			sm.addMenuItem("rotate", msg,
					"rotateCrossTab();", "",
					1, false, null, img);
			return 1;
		} else if (obj instanceof JetRptNewTable) {
			
			String msg = sm.getMessageFactory().getMessage("31012210");
			String img = getDHTMLSkinImagePath(sid, rsid)
					+ "rotatetable.gif";
			sm.addMenuItem("rotate", msg,
					"rotateTable();", "",
					1, false, null, img);
			return 1;
		}
		return 0;
	}

	private int autoFitMenu(String sid, String rsid, String sheet,
			JetRptObject tf, ShortCutMenu sm) {

		PropertyMessageResourcesFactory factory = sm.getMessageFactory();

		try {
			JetRptTableColumn dtc = NewTableTools.getColumnByChild(tf);

			String columnID = dtc.getInstName();
			// The menu item toggles: the script receives the opposite of the current AutoFit
			// value, and the item's checked state shows the current one.
			boolean autoFit = ((Boolean) dtc.nameToProperty("AutoFit")
					.getObject()).booleanValue();
			String set = "true";
			if (autoFit) {
				set = "false";
			}

			// autofitcolumn
			String method = "autoFitColumn(\"" + columnID + "\", \"AutoFit\", \""
					+ set + "\");";

			sm.addMenuItem("AutoFit", factory
					.getMessage("31011760"), method, "",
					2, false, autoFit ? "true"
							: "false");

			return 1;

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}

		return 0;
	}

	/**
	 * Same as autoFitMenu, but reads AutoFit and the ID from the object itself rather than from
	 * its enclosing column.
	 */
	private int autoFitMenuForObject(String sid, String rsid, String sheet,
			JetRptObject tf, ShortCutMenu sm) {

		PropertyMessageResourcesFactory factory = sm.getMessageFactory();

		try {

			String columnID = tf.getInstName();
			boolean autoFit = ((Boolean) tf.nameToProperty("AutoFit")
					.getObject()).booleanValue();
			String set = "true";
			if (autoFit) {
				set = "false";
			}

			// autofitcolumn
			String method = "autoFitColumn(\"" + columnID + "\", \"AutoFit\", \""
					+ set + "\");";

			sm.addMenuItem("AutoFit", factory
					.getMessage("31011760"), method, "",
					2, false, autoFit ? "true"
							: "false");

			return 1;

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}

		return 0;
	}

	private int tableMenu(String sid, String rsid, String sheet,
			String toobarName, JetRptObject tf, JRObjectResult oresult,
			boolean isDesignerViewMode, boolean isThin, ShortCutMenu sm)
			throws JRScheduleException {

		if (tf == null) {
			return 0;
		}

		// A table itself gets only the insert-column submenu; a header cell gets remove, insert,
		// and where allowed convert and aggregate-on items.
		if ((tf instanceof JetRptNewTable)) {

			// add for insert column menu
			ShortCutMenu sm2 = sm.addMenuItem("column_insert", sm
					.getMessageFactory().getMessage("31012181"), "", "",
					0);

			sm2.addMenuItem(
					"insert group column",
					sm.getMessageFactory().getMessage("31013203"),
					"insertTableColumnByMenu(\"GC\");", "",
					1);

			sm2.addMenuItem(
					"insert detail column",
					sm.getMessageFactory().getMessage("31013204"),
					"insertTableColumnByMenu(\"DC\");", "",
					1);

			sm2.addMenuItem(
					"insert summary column",
					sm.getMessageFactory().getMessage("31013205"),
					"insertTableColumnByMenu(\"SC\");", "",
					1);

			sm2.addMenuItem(
					"insert common column",
					sm.getMessageFactory().getMessage("31013206"),
					"insertTableColumnByMenu(\"CC\");", "",
					1);

			return 1;

		} else {
			JetRptTableCell jtc = NewTableTools.getTableCellByChild(tf, 3);
			if(jtc!=null)
			{
				if(jtc.getParent() instanceof JetRptTableHeader){
					// remove table cols
					sm.addMenuItem("remove", sm
							.getMessageFactory().getMessage("31012337"),
							"removeTableCol();", "",
							1);	
					
					// add for insert column menu
					ShortCutMenu sm2 = sm.addMenuItem("column_insert", sm
							.getMessageFactory().getMessage("31012181"), "", "",
							0);

					sm2.addMenuItem(
							"insert group column",
							sm.getMessageFactory().getMessage("31013203"),
							"insertTableColumnByMenu(\"GC\");", "",
							1);

					sm2.addMenuItem(
							"insert detail column",
							sm.getMessageFactory().getMessage("31013204"),
							"insertTableColumnByMenu(\"DC\");", "",
							1);

					sm2.addMenuItem(
							"insert summary column",
							sm.getMessageFactory().getMessage("31013205"),
							"insertTableColumnByMenu(\"SC\");", "",
							1);

					sm2.addMenuItem(
							"insert common column",
							sm.getMessageFactory().getMessage("31013206"),
							"insertTableColumnByMenu(\"CC\");", "",
							1);	
					
					boolean canConvert = NewTableTools.isCanConvert(sid, rsid,
							sheet, toobarName, isDesignerViewMode, tf);
					String columnType = NewTableTools.getSelectColumnType(tf);
					if (canConvert) {
						String message = "";
						// Detail columns ("DC") and all other column types use different labels
						// for the convert item.
						if ("DC".equals(columnType))
							message = sm.getMessageFactory().getMessage("31013256");
						else
							message = sm.getMessageFactory().getMessage("31013207");
						sm.addMenuItem("convert column",
								message,
								"convertTableColumnByMenu(\""
										+ columnType
										+ "\");", "",
								1);
					}

					boolean canAggregateOn = NewTableTools.isCanAggregateOn(tf);
					String tableKey = NewTableTools.getSelectColumn(tf)
							.getBindDataName();
					DataSet dataSet = ReportTools.getDataSet(jtc);
					BLNode node = ObjectLogicFactory.getDataSetLogic()
							.getRefDataElement(dataSet, tableKey);
					// The aggregate-on item is offered only when the column's bind name resolves
					// to a data element, whose display name is escaped before going into the
					// script call.
					if (node != null) {
						String tableName = node.getDisplayName();
						char dcColumnType = NewTableTools.getDCColumnType(rsid, sheet, toobarName,
								tf);

						if (canAggregateOn) {
							sm.addMenuItem(
									"dc aggregate on",
									sm.getMessageFactory()
											.getMessage("31013208"),
									"dcTableAggregateOnByMenu(\""
											+ tableKey
											+ "\",\""
											+ dcColumnType
											+ "\",\""
											+ DHTMLUtil.escape(tableName)
											+ "\");", "",
									1);
						}
					}

					return 1;
				}

				NewTableTools.getTableByChild(jtc);
				String cellColumnType = NewTableTools.getSelectColumnType(jtc);
				if ("GC".equals(cellColumnType)
						&& jtc.getParent() instanceof JetRptTableGroupHeader) {
					boolean spansColumns = jtc.getColNum() > 1;
					boolean spansRows = jtc.getRowNum() > 1;
				}
			}
		}

		return 0;

	}

	private int addDrillMenu(String sessionId, String rsid, String sheet,
			JetRptObject jo, JRObjectResult oresult, boolean isDesignerViewerMode,
			boolean isThin, ShortCutMenu sm) {

		// Only DB and system fields can carry drill menu items.
		if (!(jo instanceof JetRptDBField) && !(jo instanceof JetRptSystemField))
			return 0;

		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet rptset = dhtmlService.getDHTMLRptSet(sessionId, rsid);

		if (!isFeatureEnabled(sessionId, rsid, "feature_Drill"))
			return 0;

		if (!getBrowserLocale(sessionId, rsid,
				"contextment_drill"))
			return 0;

		if (session.isDesignerViewMode())
			return 0;

		JetRptObject crosstable = RptToolkit
				.getCrosstabLevelComponentBySubObject(jo,
						new String[] {
                                "CrossTab", "NewTable",
                                "SectionObject" });
		// The field has to sit inside a crosstab, table or section object.
		if (crosstable == null) // not int crosstab or table
			return 0;

		// Bit 4 of featureFlags must be set for any drill item.
		if ((featureFlags & 4) == 0)
			return 0;

		if (!isFeatureEnabled(sessionId, rsid, "feature_Drill"))
			return 0;

		String key = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(sessionId,
				rsid, sheet), oresult);

		// Designer view mode always counts as not thin; outside it, only thin clients go on to get
		// drill items.
		isThin = isDesignerViewerMode ? false : isThin;

		if (!isDesignerViewerMode) // navi mode
		{
			if (!isThin) // thick client features
				return 0;

		}

		int added = 0;
		added += drillDownMenu(rsid, sheet, jo, crosstable, sm, isThin);
		added += addDrillUpMenu(rsid, sheet, jo, crosstable, sm, isThin);
		// Returns the total number of items the three helpers added.
		added += add(sessionId, rsid, sheet, key, jo, crosstable, sm, isThin);
		return added;
	}

	private int drillDownMenu(String rsid, String sheet, JetRptObject jo,
			JetRptObject crosstable, ShortCutMenu sm, boolean isThin) {
		Object dt;

		int added = 0;
		// Bit 0x20 of featureFlags controls drill-down.
		if ((featureFlags & 0x20) != 0) {
			Vector datasets = new Vector();
			try {
				dhtmlService.getDrillDownColumns(datasets, rsid, sheet, jo);
			} catch (Exception e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
				// If the drill-down columns can't be fetched, the error is logged and nothing is
				// added.
				return added;
			}
			if (datasets.size() > 0) {
				ShortCutMenu dsm;
				dsm = sm
						.addMenuItem(
								"drilldown",
								sm
										.getMessageFactory()
										.getMessage("31012317"),
								"", "", 0);

				for (int i = 0; i < datasets.size(); i++) {
					dt = (String[]) datasets.get(i);
					// Each dataset entry holds the item name at index 0 and its label at index 1.
					dsm.addMenuItem(((String[]) dt)[0], ((String[]) dt)[1],
							"drillDown(44,this," + isThin + ");", "",
							1);
				}
				// The submenu counts as one added item, however many entries it holds.
				added++;
			}
		}
		return added;
	}
}
