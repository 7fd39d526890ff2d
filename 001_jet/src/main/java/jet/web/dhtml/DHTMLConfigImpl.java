/*
 * Builds the DHTML viewer's menus and toolbars and reads or writes per-session and per-report-set
 * viewer settings, all through one shared instance that keeps the DHTMLService given to the first
 * getInstance call. getShortcutMenu builds the context menu for one clicked report object by
 * calling private add* builders in a fixed order; each builder returns a count, and a non-zero
 * count puts a separator after its group. getMainMenu stacks the File, Edit, View, Insert, Report
 * and Help menus in the same way, and every item carries a JavaScript call string that the browser
 * side runs. Many builders are switched by bits of the shared featureFlags mask, which
 * setShortcutMenu recomputes from the report set's features, and by isFeatureEnabled,
 * isMenuItemVisible and isOperationAllowed lookups. The settings accessors look up the session and
 * its report set, prefer the report set's value and fall back to the session's; several setters
 * also copy a session-level value into the session properties.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.net.URLEncoder;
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
import java.util.Locale;
import jet.connect.DbValue;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.table.JetRptTableGroup;
import jet.rptservice.api.design.BrowseInfo;
import jet.util.DbValueFormat;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.report.JetLink;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.util.IntVector;
import java.sql.Types;
import jet.ReportEnv;
import jet.datastream.DSParagraphText;
import jet.report.JetRptParameterField;
import java.util.Properties;
import com.mirevo.webreport.util.Tools;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSFilterControl;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.reportset.JetRptReportSet;
import jet.controls.JetBoolean;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import java.util.Map;
import jet.datastream.DSCrossTab;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import java.util.Iterator;
import java.util.Set;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.datastream.DSArea;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubBody;

/**
 * One instance serves every caller. Per-user state lives in the DHTMLSession, DHTMLRptSet and
 * DHTMLRptSheet objects that each call fetches by id, while featureFlags, errorPage and
 * skinFilePath are held here and shared by all sessions.
 */
public class DHTMLConfigImpl implements DHTMLConfig {

	/**
	 * Maps a toolbar button id, written as a decimal string, to the feature that must be enabled
	 * for the button to stay in a toolbar. The static initializer fills it, and getToolbar reads
	 * it through getFeatureMap. Several ids share one feature; for example 2, 3, 4, 5 and 6 all
	 * map to feature_Navigation.
	 */
	static private HashMap pageControlToolbar = new HashMap();

	/**
	 * Assigned only by the getInstance call that creates the instance. A later getInstance call
	 * that passes a different service leaves this field unchanged.
	 */
	private DHTMLService dhtmlService = null;
	/**
	 * Bit mask that switches groups of context-menu items: 1 filter, 2 sort, 4 drill, 8 drill to,
	 * 0x10 drill by value, 0x20 drill down and up, 0x80 to 0x800 the goto family, 0x1000 convert,
	 * 0x2000 properties, 0x4000 link, 0x8000 detail report, 0x40000 search and conditional format,
	 * 0x80000 chart type. It starts at -1, so every bit is set until setShortcutMenu stores a
	 * computed mask. It is volatile so that builders on other threads see that mask.
	 */
	private volatile int featureFlags = -1;
	/**
	 * Default error page name, returned by getErrorPage until setErrorPage replaces it.
	 */
	private String errorPage = "errorpage.jsp";
    /**
     * Starts at dhtmljsp/skin.txt under the server home's public_html folder. setSkinFilePath
     * replaces it, and because the field belongs to the shared instance, the most recent call
     * decides the path for every session.
     */
    private String skinFilePath = ServerEnv.homePath + "public_html"
			+ File.separatorChar + "dhtmljsp" + File.separator
			+ "skin.txt";



	/**
	 * Rebuilds the path from scratch, so earlier calls leave no trace. For skinName "blue" the
	 * result is homePath + public_html/pages/dhtml/blue/skin.txt, with the platform separator
	 * between the parts.
	 */
	public void setSkinFilePath(String sessionID, String skinName) {
		skinFilePath = ServerEnv.homePath + "public_html" + File.separatorChar
				+ "pages" + File.separatorChar
				+ "dhtml";
		skinFilePath = skinFilePath + File.separator + skinName + File.separator + "skin.txt";
	}

	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static DHTMLConfigImpl instance = null;

	/**
	 * The check and the creation both run under a lock on the class, so two concurrent first calls
	 * still produce one instance, and dhtmlService is set before the lock is released.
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
		// parseRuntimeID splits the combined id into its parts. Index 0 is used as the session id,
		// index 1 as the report set id and index 2 as the toolbar name for the five-argument
		// overload.
		String[] ids = dhtmlService.parseRuntimeID(sessionIDReportID);
		int[] oldButtonIDs = { oldButtonID };
		customizeToolbar(ids[0], ids[1], ids[2], oldButtonIDs, appended);
	}

	public void customizeToolbar(String sessionID, String reportsetID,
			String sheetID, int[] buttonIDs) {
		// The four-argument form always uses append mode, which replaces the toolbar's item list
		// with the given buttons.
		customizeToolbar(sessionID, reportsetID, sheetID, buttonIDs, true);
	}

	/**
	 * append or replace the content of the named toolbar of the report set
	 */
	public void customizeToolbar(String sessionID, String reportsetID,
			String sheetID, int[] buttonIDs, boolean appended) {

		// The toolbar name arrives in sheetID. A null or blank name only logs a message and
		// returns before any lookup.
		if (sheetID == null || sheetID.trim().equals("")) {
			if (JDLog.isAd()) {
				JDLog
						.print("You have input a null toolbarname in the customizeToolbar()!");
			}

			return;
		}

		// Only an empty array is rejected here; a null buttonIDs passes this check.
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

		// toolbarsInfo holds toolbar names, and the list from getToolbarItems() holds, at the same
		// index, each toolbar's Vector of String[3] items. Every change below keeps the two lists
		// the same length and order.
		List toolbarsInfo = rptSet.getToolbarsInfo();
		if (toolbarsInfo == null) {
			if (JDLog.isAd()) {
				JDLog
						.print("toolbarsinfo is null toolbarname in the customizeToolbar()!");
			}
			return;
		}

		Object toolbarinfo = null;
		// In append mode each button becomes {id, "false", "false"}. This is the three-slot layout
		// that getToolbar returns and that getToolbarBtnStatus later fills with the disabled and
		// checked states.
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

		// For a known toolbar, append mode throws away its old item list and stores the new vector
		// in the same slot, so the stored buttons are exactly the ones passed in. Remove mode
		// deletes only the listed ids.
		if (toolbarsInfo.contains(sheetID)) {
			int index = toolbarsInfo.indexOf(sheetID);

			if (appended) {
				all.remove(index);
				all.add(index, vector);
				rptSet.setToolbarItems(all);

			} else {
				// Each id is wrapped as |id| so that a search for |1| cannot match inside |12|.
				// For example, {3, 12} gives "|3||12|".
				String strButtonIDs = "";
				for (int i = 0; i < buttonIDs.length; i++) {
					strButtonIDs += "|" + String.valueOf(buttonIDs[i]) + "|";
				}

				Vector tbl = rptSet
						.getToolbarItems(toolbarsInfo.indexOf(sheetID));
				// remove(i--) steps back one place, so the element that moves into slot i is
				// checked on the next pass instead of being skipped.
				for (int i = 0; i < tbl.size(); i++) {
					String[] timeValue = (String[]) tbl.get(i);
					// Entries that are not three-slot String arrays are left in the list
					// untouched.
					if (timeValue == null || timeValue.length != 3) {
						continue;
					}
					if (strButtonIDs.indexOf("|" + (String) timeValue[0] + "|") >= 0) {
						tbl.remove(i--);
					}
				}
				// The filtered vector is put back at the same index, which keeps it aligned with
				// the toolbar name.
				all.remove(index);
				all.add(index, tbl);
				rptSet.setToolbarItems(all);
			}

		} else {
			// not exists

			toolbarsInfo.add(sheetID);
			// An unknown toolbar name is added to the end of toolbarsInfo, and its items go to the
			// end of the item list, so both stay at equal indexes. In remove mode the vector is
			// empty, so the new toolbar starts with no buttons.
			rptSet.setToolbarsInfo(toolbarsInfo);

			all.add(vector);
			rptSet.setToolbarItems(all);
		}
	}

	/**
	 * Works out the boolean that addSortMenu passes to the sort submenu item. Aggregate fields,
	 * header text fields and the crosstab itself give true. A header DB title field gives true
	 * only when the DB field it maps to has no column name. Every other object gives false.
	 * Because addSortMenu always adds its submenu, this method always returns 1.
	 */
	private int addCrossTabSortMenu(String sid, String rsid, JetRptObject crossTab,
			JetRptCTCrossTab parent, ShortCutMenu sm, int idx) {
		boolean error = false;
		if (crossTab instanceof JetRptCTAggField)
			error = true;
		if (crossTab instanceof JetRptCTHdTextField)
			error = true;
		if (crossTab instanceof JetRptCTCrossTab)
			error = true;
		// The title-field case comes last and overrides the earlier checks. RptToolkit finds the
		// crosstab DB field behind the title, and its column name is asked with a null argument.
		if (crossTab instanceof JetRptCTHdDBTitleField) {
			JetRptCTHdDBTitleField hf = (JetRptCTHdDBTitleField) crossTab;
			String bindDataField = RptToolkit.getCTDBFieldFromCTHDTitle(hf,
					parent).getColumnName(null);
			if (null == bindDataField || bindDataField.equals(""))
				error = true;
			else
				error = false;
		}
		return addSortMenu(sid, rsid, error, sm, idx);
	}

    /**
     * Prefers the report set's skin, then the session's, and falls back to "standard" when either
     * is null. Exceptions thrown by the session or report set lookup are swallowed and treated as
     * "not found". A later exception is logged and makes the method return null.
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
		Hashtable ht = new Hashtable();

		DHTMLSession session = null;
		DHTMLRptSet rptSet = null;
		DHTMLRptSheet dhtmlRptSheet = null;

		// These defaults are reported when the session, report set or sheet cannot be found:
		// display name "" and toolbar id "0".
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
						// currentToolBarId is used directly as an index into the toolbar name
						// list. An index outside the list throws; the exception is logged, and the
						// map then stays empty because both puts come after this point.
						List toolbarsinfo = rptSet.getToolbarsInfo();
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

			// Both keys are set together or not at all. The returned map is never null.
			ht.put("CurrentToolbarId", String.valueOf(toolbarID));
			ht.put("ToolbarDisplayName", toolbarDisplayName);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ht;
	}

	/**
	 * Only a text field whose BindColumn value is null or "" sets the flag. Every other object
	 * passes false to addSortMenu, which always adds the sort submenu and returns 1.
	 */
	private int addSectionSortMenu(String sid, String rsid, JetRptObject tf,
			JetRptSectionObject obj, ShortCutMenu sm, int idx) {
		boolean error = false;
		if (tf instanceof JetRptTextField) {
			JetRptTextField jrtext = (JetRptTextField) tf;
			Object obj1 = jrtext.getPropertyByName("BindColumn").getObject();
			if (null == obj1 || obj1.equals(""))
				error = true;
		}
		return addSortMenu(sid, rsid, error, sm, idx);
	}

	/**
	 * Browser type 0 selects the IE stylesheet; any other type selects the W3C one. For example, a
	 * JSP url "/app/dhtml/", skin "standard" and a non-zero browser type give
	 * "/app/dhtml/../style/dhtml/standard/dhtml_w3c.css".
	 */
	public String getDHTMLSkinCssPath(String sessionID, String reportsetID) {
        String fileName = null;
        if (dhtmlService.getBrowserType(sessionID, reportsetID, null) == 0)
           fileName = "dhtml_ie.css";
        else
           fileName = "dhtml_w3c.css";

        return getDHTMLCssPath(sessionID, reportsetID)
				+ getCurrentSkinName(sessionID, reportsetID) + "/" + fileName;

	}

	/**
	 * The path ends with "/", so callers add an image file name directly, as in
	 * getDHTMLSkinImagePath(...) + "sort.gif". The session's JSP url must be available, since
	 * getDHTMLJspUrl does not check for a missing session.
	 */
	public String getDHTMLSkinImagePath(String sessionID, String reportsetID) {
		StringBuffer sb = new StringBuffer();
		sb.append(getDHTMLJspUrl(sessionID)).append(
		        "../images/dhtml/").append(
				getCurrentSkinName(sessionID, reportsetID))
				.append("/");
		return sb.toString();
	}

	/**
	 * Returns the stylesheet root relative to the session's JSP url. getDHTMLSkinCssPath adds the
	 * skin folder and the file name.
	 */
	public String getDHTMLCssPath(String sessionID, String reportsetID) {
		return getDHTMLJspUrl(sessionID) + "../style/dhtml/";
	}

	public String getDHTMLJsPath(String sessionID) {
		return getDHTMLJspUrl(sessionID) + "../javascript/dhtml/";
	}

	
	
	/**
	 * Returns only the skin name, not a file path; the name comes from getCurrentSkinName.
	 */
	public String getDHTMLSkinPath(String sessionID, String reportsetID) {
		return getCurrentSkinName(sessionID, reportsetID);
	}

	
	
	/**
	 * A session that is missing or whose lookup throws gives a new empty list instead of null.
	 * Otherwise the session's own list is returned as it is.
	 */
	public List getDHTMLSkins(String sessionID, String reportsetID)
			throws JDException {
		DHTMLSession session = null;
		try {
			session = dhtmlService.getDHTMLSession(sessionID);
		} catch (RuntimeException e) {
		}

		if (session != null)
			return session.getDHTMLSkins();
		else
			return new ArrayList();
	}

	/**
	 * Parses the skins string only once per session: if the session already holds a list, the call
	 * does nothing.
	 */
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

		if (session.getDHTMLSkins() != null)
			return;

		// Surrounding braces are removed, entries are split on commas, and each trimmed entry is
		// split on "=". So "{a=Blue, b=Green}" becomes [["a","Blue"],["b","Green"]], and an entry
		// without "=" becomes a one-element array.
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
	 * Adds a single rotate item when the contextment_rotate item is visible and
	 * feature_RotateCrosstab is on. Crosstabs call rotateCrossTab() and tables call rotateTable();
	 * tables are switched by the same crosstab feature. Returns 1 when an item is added and 0
	 * otherwise.
	 */
	private int rotateMenu(String sid, String rsid, String sheet,
			JetRptObject obj, JRObjectResult tf, ShortCutMenu sm) {

		if (!isMenuItemVisible(sid, rsid,
				"contextment_rotate"))
			return 0;

		if (obj == null)
			return 0;

		if (!isFeatureEnabled(sid, rsid, "feature_RotateCrosstab"))
			return 0;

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

	/**
	 * Works on the table column that contains tf. The script asks for the opposite of the current
	 * AutoFit value, and the item is passed the current value as its checked state: with AutoFit
	 * true, the item shows as checked and the click sends "false". Any failure, such as tf not
	 * being in a column or AutoFit not holding a Boolean, is logged and returns 0.
	 */
	private int autoFitMenu(String sid, String rsid, String sheet,
			JetRptObject tf, ShortCutMenu sm) {

		PropertyMessageResourcesFactory factory = sm.getMessageFactory();

		try {
			JetRptTableColumn dtc = NewTableTools.getColumnByChild(tf);

			String columnID = dtc.getInstName();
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
	 * Same item as autoFitMenu, but the instance name and the AutoFit value are read from tf
	 * itself rather than from its column. getShortcutMenu calls it for objects that canAutoFit
	 * accepts.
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

	/**
	 * For the table itself, adds the column_insert submenu with four entries that call
	 * insertTableColumnByMenu with "GC", "DC", "SC" and "CC", then returns 1.
	 */
	private int tableMenu(String sid, String rsid, String sheet,
			String toobarName, JetRptObject tf, JRObjectResult oresult,
			boolean isDesignerViewMode, boolean isThin, ShortCutMenu sm)
			throws JRScheduleException {

		if (tf == null) {
			return 0;
		}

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
			// For an object inside a table, finds the cell that holds it. Only cells in the table
			// header get the remove, insert, convert and aggregate items.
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
					
					// Convert is offered only when NewTableTools.isCanConvert allows it. A "DC"
					// column uses one message text and every other column type uses another; the
					// column type is passed to convertTableColumnByMenu.
					boolean canConvert = NewTableTools.isCanConvert(sid, rsid,
							sheet, toobarName, isDesignerViewMode, tf);
					String columnType = NewTableTools.getSelectColumnType(tf);
					if (canConvert) {
						String message = "";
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

					// The aggregate-on item needs the column's bound data name to resolve to a
					// business-logic node in the cell's data set; when no node is found, nothing
					// is added. The node's display name is escaped before it is placed inside the
					// script's quotes.
					boolean canAggregateOn = NewTableTools.isCanAggregateOn(tf);
					String tableKey = NewTableTools.getSelectColumn(tf)
							.getBindDataName();
					DataSet dataSet = ReportTools.getDataSet(jtc);
					BLNode node = ObjectLogicFactory.getDataSetLogic()
							.getRefDataElement(dataSet, tableKey);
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

					// A header cell always returns 1 here, whichever optional items were added.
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

		// Objects outside a table cell, and cells outside the header, get nothing and return 0.
		return 0;

	}

	/**
	 * Checks these conditions in order: a DB or system field, feature_Drill on, contextment_drill
	 * visible, the session not in designer view mode, the object inside a crosstab, table or
	 * section object, and bit 4 of featureFlags set. The three drill builders then each add at
	 * most one submenu, and their counts are summed.
	 */
	private int addDrillMenu(String sessionId, String rsid, String sheet,
			JetRptObject jo, JRObjectResult oresult, boolean isDesignerViewerMode,
			boolean isThin, ShortCutMenu sm) {

		if (!(jo instanceof JetRptDBField) && !(jo instanceof JetRptSystemField))
			return 0;

		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet rptset = dhtmlService.getDHTMLRptSet(sessionId, rsid);

		if (!isFeatureEnabled(sessionId, rsid, "feature_Drill"))
			return 0;

		if (!isMenuItemVisible(sessionId, rsid,
				"contextment_drill"))
			return 0;

		if (session.isDesignerViewMode())
			return 0;

		JetRptObject crosstable = RptToolkit
				.getCrosstabLevelComponentBySubObject(jo,
						new String[] {
                                "CrossTab", "NewTable",
                                "SectionObject" });
		if (crosstable == null) // not int crosstab or table
			return 0;

		if ((featureFlags & 4) == 0)
			return 0;

		if (!isFeatureEnabled(sessionId, rsid, "feature_Drill"))
			return 0;

		// Key of the sub-report that holds the clicked result. Only the drill-to lookup uses it.
		String key = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(sessionId,
				rsid, sheet), oresult);

		// isThin is forced to false in designer-viewer mode. Outside that mode a false isThin
		// returns 0, so the drill items appear only in designer-viewer mode or with isThin set.
		isThin = isDesignerViewerMode ? false : isThin;

		if (!isDesignerViewerMode) // navi mode
		{
			if (!isThin) // thick client features
				return 0;

		}

		int added = 0;
		added += drillDownMenu(rsid, sheet, jo, crosstable, sm, isThin);
		added += addDrillUpMenu(rsid, sheet, jo, crosstable, sm, isThin);
		added += addDrillToMenu(sessionId, rsid, sheet, key, jo, crosstable, sm, isThin);
		return added;
	}

	/**
	 * Switched by bit 0x20, the same value as DRILL_UP. getDrillDownColumns fills datasets with
	 * String[] {id, label} pairs; a failure is logged and adds nothing. All entries go under one
	 * drilldown submenu and run drillDown(44, this, isThin). Returns 1 when the submenu was added.
	 */
	private int drillDownMenu(String rsid, String sheet, JetRptObject jo,
			JetRptObject crosstable, ShortCutMenu sm, boolean isThin) {
		Object dt;

		int added = 0;
		if ((featureFlags & 0x20) != 0) {
			Vector datasets = new Vector();
			try {
				dhtmlService.getDrillDownColumns(datasets, rsid, sheet, jo);
			} catch (Exception e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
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
					dsm.addMenuItem(((String[]) dt)[0], ((String[]) dt)[1],
							"drillDown(44,this," + isThin + ");", "",
							1);
				}
				added++;
			}
		}
		return added;
	}


	/**
	 * featureFlags bit that switches the drill-up submenu. It has the same value, 0x20, that
	 * drillDownMenu tests.
	 */
	private static final int DRILL_UP = 0x20;

	/**
	 * featureFlags bit that switches the "drill to" submenu in addDrillToMenu.
	 */
	private static final int DRILL_TO_FIELD = 0x8;


	/**
	 * generate drill up menu for given cell
	 * 
	 * @return generate drill up menu count
	 */
	private int addDrillUpMenu(String rptSetId, String rptId,
			JetRptObject disObj, JetRptObject dsObj, ShortCutMenu cm,
			boolean isThin) {
		int drillUpCount = 0;
		ShortCutMenu upMenu = null;
		if ((featureFlags & DRILL_UP) == 0) {
			return drillUpCount;
		}
		// getDrillUpColumns fills v with String[] {id, label} pairs. A failure is logged and the
		// method returns 0.
		Vector v = new Vector();
		try {
			dhtmlService.getDrillUpColumns(v, rptSetId, rptId, disObj);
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
				String dv[] = (String[]) v.get(i);
				// Every entry runs drillUp(45, this, isThin). The submenu counts as one item
				// however many entries it holds.
				upMenu.addMenuItem(dv[0], dv[1], "drillUp(45,this,"
						+ isThin + ");",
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
	private int addDrillToMenu(String sessionId, String rptSetId, String rptId,
			String subReportKey,
			JetRptObject disObj, JetRptObject dsObj, ShortCutMenu cm,
			boolean isThin) {
		int bitCount = 0;

		ShortCutMenu drillToMenu = null;
		Vector v = new Vector();
		Vector v2 = new Vector();
		// v and v2 each receive String[] {id, label} pairs. Only JRScheduleException is caught
		// here; any other exception reaches the caller, and getShortcutMenu catches those.
		try {
			dhtmlService.getDrilltoColumns(v, v2, rptSetId, rptId, subReportKey,
					disObj);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return bitCount;
		}

		PropertyMessageResourcesFactory msgFactory = cm.getMessageFactory();
		// At most two top-level menus are added, so the count is 0, 1 or 2. Drill by value (0x10)
		// is only offered for DB and system fields. Columns from v use the isThin flag,
		// while those from v2 always pass false.
		if (((featureFlags & DRILL_TO_FIELD) != 0)
				&& (v.size() > 0 || v2.size() > 0)) {
			bitCount++;
			drillToMenu = cm.addMenuItem("drillto",
					msgFactory.getMessage("31012315"), "",
					"", 0, false);
			// Entries from v show dimension.gif and entries from v2 show field.gif. Each tooltip
			// is the submenu's own message text followed by the entry's label.
			for (int i = 0; i < v.size(); i++) {
				String dv[] = (String[]) v.get(i);
				drillToMenu
						.addMenuItem(
								dv[0],
								dv[1],
								"drillTo(13,this," + isThin + ");",
								msgFactory.getMessage("31012315") + dv[1],
								1, false, null, getDHTMLSkinImagePath(sessionId,
										rptSetId) + "dimension.gif");
			}
			for (int i = 0; i < v2.size(); i++) {
				String dv[] = (String[]) v2.get(i);
				drillToMenu.addMenuItem(dv[0], dv[1], "drillTo(13,this,false);",
						msgFactory.getMessage("31012315") + dv[1], 1, false,
						null, getDHTMLSkinImagePath(sessionId, rptSetId)
								+ "field.gif");
			}

		}

		// The by-value submenu repeats the same entries from v and v2, with drillTo(39, ...) in
		// place of drillTo(13, ...).
		if (((featureFlags & 0x10) != 0)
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
								"drillTo(39,this," + isThin + ");",
								msgFactory.getMessage("31012315") + dv[1], 1,
								false, null, getDHTMLSkinImagePath(sessionId,
										rptSetId) + "dimension.gif");
			}
			for (int i = 0; i < v2.size(); i++) {
				String dv[] = (String[]) v2.get(i);
				drillToMenu.addMenuItem(dv[0], dv[1], "drillTo(39,this,false);",
						msgFactory.getMessage("31012315") + dv[1], 1, false,
						null, getDHTMLSkinImagePath(sessionId, rptSetId)
								+ "field.gif");
			}
		}

		return bitCount;
	}

	/**
	 * A true hideGotoDetailNum returns 0 before any lookup. Otherwise this method rebuilds the
	 * browse tree of the section and asks four builders for goto, go up, go down and goto-detail
	 * items, summing what they report.
	 */
	private int addGotoMenus(String sessionId, String rptSetId, String rptName,
			JetRptObject disObj, JRObjectResult dso, boolean hideGotoDetailNum,
			boolean hideDHTMllWithUnits, ShortCutMenu cm) {
		DSSection sec = null;
		int bitCount = 0;
		if (hideGotoDetailNum) {
			return bitCount;
		}
		Object dsObj = null;
		// For a sub-report result the section is its first child, provided that child is a
		// DSSection; other results use getSection(). A null section skips every goto item.
		if (dso instanceof jet.datastream.DSSubReport) {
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
		// gpObj is the section object that owns the group panel or, when there is no usable group
		// panel, the one that owns the clicked object. Its instance name identifies the browse
		// tree.
		JetRptObject gpObj = null;
		if (groupPanel != null) {
			gpObj = RptToolkit.getCrosstabLevelComponentBySubObject(groupPanel,
					new String[] { "SectionObject" });
		} else {
			gpObj = RptToolkit.getCrosstabLevelComponentBySubObject(disObj,
					new String[] { "SectionObject" });
		}

		// Every goto item needs a section, an owning section object, bit 0x80 of featureFlags and
		// feature_goto.
		if (sec != null && gpObj != null
				&& ((featureFlags & 0x80) != 0)
				&& isFeatureEnabled(sessionId, rptSetId, "feature_goto")) {
			try {
				DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId,
						rptSetId, rptName);
				// Sections whose template RptToolkit.isHDS accepts get no goto items at all, not
				// even goto-detail.
				if (RptToolkit.isHDS((JetRptObject) sec.getTemplate())) {
					return bitCount;
				}
				if (DSResultKit.hasGroup(sec)) {
					String subReportKey = DToolkit.getSubReportKey(rptSheet,
							sec);
					JetRptObject tobj = RptToolkit
							.getCrosstabLevelComponentBySubObject(
									(JetRptObject) sec.getTemplate(),
									new String[] { "SectionObject" });
					// Index of the group tree this section belongs to. The same index is used to
					// remove, rebuild and later read the browse nodes.
					int treeIDX = sec.getGroupTreeIDX();
					// The old browse node is removed before the tree is rebuilt for this section.
					// addGotoMenu and the key builder read the nodes through getBrowseNodes, so
					// this rebuild must come before those calls.
					rptSheet.removeBrowseNode(tobj.getInstName(), treeIDX);
					rptSheet.buildBrowseTree(subReportKey, sec, treeIDX);
					// Pairs of {group name, shown name} for the groups that can be reached.
					// addGoDownMenu uses them to label and filter its branches.
					String showNames[][] = DHTMLUtil
							.buildDisplayNameListArray(DisplayNames
									.getCanGotoMappingNamesAndDisplayNames(sessionId,
											rptSetId, rptName, subReportKey,
											gpObj.getInstName()));
					// Each of the three builders returns 0 when its feature bit is clear, or, for
					// up and down, when the section has no group path. Otherwise it returns 1,
					// even when its submenu is empty or was not added.
					bitCount += addGotoMenu(rptSheet, subReportKey, gpObj,
							sec, cm, showNames);
					bitCount += addGoUpMenu(rptSheet, subReportKey,
							gpObj, sec, cm, showNames);
					bitCount += addGoDownMenu(rptSheet, subReportKey, gpObj,
							sec, cm, showNames);
				}

				// This runs whether or not the section has a group. addGotoDetailMenu returns 0 for a
				// section without a group or for the root group.
				bitCount += addGotoDetailMenu(rptSheet, disObj, gpObj, sec, cm);
			} catch (JRScheduleException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, null, e);
				}
				return bitCount;
			}
		}

		return bitCount;
	}

	/**
	 * Builds the goto submenu from the browse tree that addGotoMenus has just rebuilt. When there
	 * is nothing to list, the submenu is still added with hideGotoBranchNum as its last argument,
	 * and the method returns 1 with no entries.
	 */
	private int addGotoMenu(DHTMLRptSheet rptSheet, String subReportKey,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm,
			String showNames[][]) throws JRScheduleException {
		String colInstName = null;
		if (((featureFlags & 0x100) == 0)) {
			return 0;
		}
		colInstName = gpObj.getInstName();
		BrowseInfoNode[] converts = rptSheet.getBrowseNodes(colInstName,
				sec.getGroupTreeIDX());
		// Having no browse nodes at all also counts as nothing to list.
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
		// Each non-empty node becomes one branch: a ROOT entry keyed by the node's group-index key
		// and running goTo(105, this), then a split line and the recursive tree of its values.
		for (int i = 0; i < converts.length; i++) {
			if (converts[i].size() == 0) {
				continue;
			}
			int branchIDX = converts[i].getBrowseInfo().getBranchIndex();
			int gni[][] = converts[i].getBrowseInfo().getGroupNodeIndex();
			String lastData = getGroupNodeKey(
					rptSheet, colInstName, gni, sec.getGroupTreeIDX());
			ShortCutMenu branchMenu = goToMenu;
			// A "Branch(name)" level is added only when there are several nodes. The loop index is
			// appended to its id so the ids stay distinct, for example "Branch(A)0" and
			// "Branch(B)1".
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
				addGotoBranch(branchMenu, rptSheet, subReportKey, colInstName,
						converts[i], gni, sec.getGroupTreeIDX());
			}
		}
		return 1;
	}

	private void addGotoBranch(ShortCutMenu lastMenu, DHTMLRptSheet rptSheet,
			String subReportKey, String colInstName, BrowseInfoNode bin,
			int[][] groupNodeIndex, int treeIDX) throws JRScheduleException {
		try {

			if (bin == null) {
				return;
			}
			// The root node adds no item of its own, so its children go straight into lastMenu.
			ShortCutMenu gotoMenu = lastMenu;
			if (bin.isRootNode() == false) {
				// Every other node adds a goTo(101, this) item keyed by its group-node key and
				// labelled with its formatted value. The item gets type 4 instead of 1 when the
				// node has children, and those children are then added under it.
				String lastData = getGroupNodeKey(
						rptSheet, colInstName, groupNodeIndex, treeIDX);
				int featureUI = 1;
				if (bin.size() > 0) {
					featureUI = 4;
				}
				gotoMenu = lastMenu.addMenuItem(lastData, formatBrowseValue(rptSheet,
						subReportKey, colInstName, bin.getBrowseInfo()), // showName
						"goTo(101,this);",
						"", featureUI);
			}
			// Children are grouped by branch index. With more than one branch, each group is
			// wrapped in a "Branch(name)" submenu whose id carries the loop index.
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

				// Children without browse info are skipped. Each child passes its own group-node
				// index, so its key is built from that index.
				for (int j = 0; j < children.length; j++) {
					if (children[j] == null
							|| children[j].getBrowseInfo() == null) {
						continue;
					}
					int gni[][] = children[j].getBrowseInfo()
							.getGroupNodeIndex();
					addGotoBranch(parentGotoMenu, rptSheet, subReportKey, colInstName,
							children[j], gni, treeIDX);
				}
			}
		} catch (Exception e) {
			// Any exception is logged and ends this call only. Each recursive call has its own
			// catch, so a failure in one child leaves its siblings' items in place and the parent
			// goes on with the next child.
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
	}

	/**
	 * Starts from the section's group path. A null path means no group and returns 0.
	 */
	private int addGoUpMenu(DHTMLRptSheet rptSheet, String subReportKey,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm,
			String showNames[][]) throws JRScheduleException {
		String colInstName = null;
		if (((featureFlags & 0x400) == 0)) {
			return 0;
		}
		colInstName = gpObj.getInstName();
		int treeIDX = sec.getGroupTreeIDX();
		int[][] gni = DSResultKit.getGroupPath(sec);
		if (gni == null) {
			return 0;
		}
		// When going up is not possible, nothing is added but 1 is still returned.
		boolean canGoUp = dhtmlService.ds.canGoUp(rptSheet.getRptSetId(),
				rptSheet.getRptId(), subReportKey, colInstName, treeIDX, gni);

		if (!canGoUp) {
			return 1;
		} else {
			// The goup submenu lists the ancestor values. Each is formatted with one pattern taken
			// from the first value, keyed by its group-node key, and runs goUp(102, this). An
			// empty result still adds the submenu, with its last argument true.
			BrowseInfo vals[] = dhtmlService.ds.getGoUpValues(
					rptSheet.getRptSetId(), rptSheet.getRptId(), subReportKey,
					colInstName, treeIDX, gni);
			PropertyMessageResourcesFactory msgFactory = cm.getMessageFactory();
			ShortCutMenu upMenu = cm.addMenuItem("goup",
					msgFactory.getMessage("31012332"), "", "", 0,
					vals.length <= 0 ? true : false);
			if (vals.length > 0) {
				String[] showValues = formatBrowseValues(rptSheet, subReportKey,
						colInstName, vals);
				for (int i = 0; i < vals.length; i++) {
					upMenu.addMenuItem(getGroupNodeKey(
							rptSheet, colInstName,
							vals[i].getGroupNodeIndex(), treeIDX),
							showValues[i], "goUp(102,this);",
							"", 1);
				}
			}

			return 1;
		}
	}

	private int addGoDownMenu(DHTMLRptSheet rptSheet, String subReportKey,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm,
			String showNames[][]) throws JRScheduleException {
		String colInstName = null;
		if (((featureFlags & 0x200) == 0)) {
			return 0;
		}
		colInstName = gpObj.getInstName();
		int treeIDX = sec.getGroupTreeIDX();
		int[][] gni = DSResultKit.getGroupPath(sec);
		if (gni == null) {
			return 0;
		}
		boolean canGoDown = dhtmlService.ds.canGoDown(rptSheet.getRptSetId(),
				rptSheet.getRptId(), subReportKey, colInstName, treeIDX, gni);
		PropertyMessageResourcesFactory msgFactory = cm.getMessageFactory();
		// Unlike addGoUpMenu, the godown submenu is always added, with the inverse of canGoDown as
		// its last argument, before the code checks whether there is anything to list.
		ShortCutMenu downMenu = cm.addMenuItem("godown",
				msgFactory.getMessage("31012333"), "", "", 0,
				canGoDown ? false : true);
		if (!canGoDown) {
			return 1;
		} else {
			// One BrowseInfo per child branch. A branch must get a shown name through getShowName,
			// or it is skipped.
			BrowseInfo infos[] = dhtmlService.ds.getGoDownBranches(
					rptSheet.getRptSetId(), rptSheet.getRptId(), subReportKey,
					colInstName, treeIDX, gni);
			for (int j = 0; j < infos.length; j++) {
				int branchIDX = infos[j].getBranchIndex();
				// an empty display name list means no mapping at all
				if (infos[j].getGroupName() != null && showNames != null
						&& showNames.length == 0) {
					showNames = null;
				}
				// getShowName returns the group name unchanged when showNames is null, and null
				// when a non-null table has no match, which skips the branch. Setting showNames to
				// null above lasts for the rest of the loop.
				String groupName = getShowName(infos[j].getGroupName(),
						showNames);
				if (groupName == null) {
					continue;
				}
				ShortCutMenu branchMenu = downMenu;
				// A per-branch submenu appears only when there are several branches; with a single
				// branch, the values go directly under godown.
				if (infos.length > 1) {
					branchMenu = downMenu.addMenuItem("godown" + j, groupName,
							"", "", 0);
				}
				BrowseInfo vals[] = dhtmlService.ds.getGoDownValues(
						rptSheet.getRptSetId(), rptSheet.getRptId(),
						subReportKey, gpObj.getInstName(), treeIDX, gni,
						branchIDX);
				if (vals.length > 0) {
					String[] showValues = formatBrowseValues(rptSheet, subReportKey,
							colInstName, vals);
					for (int i = 0; i < vals.length; i++) {
						// tmpGni is the current path with one more column in every row. Each row
						// is copied; row 0 gets the value's group index as its new last element
						// and every other row gets its group number. For example, gni
						// {{2,5},{0,1}} and a value with group index 7 and group number 3 give
						// {{2,5,7},{0,1,3}}.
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

						// The key of the extended path, trimmed against the root group, names the
						// target value for goDown(103, this).
						branchMenu.addMenuItem(
								getGroupNodeKey(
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

	/**
	 * Looks up origValue in column 0 and returns column 1 of the first match; for example
	 * {{"cust","Customer"}} maps "cust" to "Customer". A null table returns origValue unchanged,
	 * and no match returns null.
	 */
	private String getShowName(String origValue, String showNames[][]) {
		String retValue = null;

		if (showNames == null) {
			retValue = origValue;
			return retValue;
		}
		for (int i = 0; i < showNames.length; i++) {
			if (origValue.equals(showNames[i][0])) {
				retValue = showNames[i][1];
				break;
			}
		}
		return retValue;
	}

	private String[] formatBrowseValues(DHTMLRptSheet rptSheet, String subReportKey,
			String colInstName, BrowseInfo[] vals) throws JRScheduleException {
		DbValueFormat df = null;
		String[] showValues = new String[vals.length];
		// One display pattern and one formatter, both taken from vals[0], are applied to every
		// value, so the values are expected to share a column and an SQL type. vals[0] is read, so
		// an empty array throws; the callers check the length first.
		String displayPattern = getDisplayPattern(rptSheet, subReportKey,
				colInstName, vals[0]);
		df = makeValueFormat(rptSheet.getDHTMLSession()
				.getBrowserLocale(), displayPattern, vals[0].getValue());
		for (int i = 0; i < vals.length; i++) {
			showValues[i] = formatValue(rptSheet, df, vals[i]);
		}
		return showValues;
	}

	private String formatBrowseValue(DHTMLRptSheet rptSheet, String subReportKey,
			String colInstName, BrowseInfo vals) throws JRScheduleException {
		String displayPattern = getDisplayPattern(rptSheet, subReportKey,
				colInstName, vals);
		String showValue = formatWithPattern(rptSheet, displayPattern,
				vals);
		return showValue;
	}

	private String formatWithPattern(DHTMLRptSheet rptSheet,
			String displayPattern, BrowseInfo vals) {
		DbValueFormat df = null;
		String showValue = null;
		df = makeValueFormat(rptSheet.getDHTMLSession()
				.getBrowserLocale(), displayPattern, vals.getValue());

		showValue = formatValue(rptSheet, df, vals);
		return showValue;
	}

	/**
	 * Without a formatter, which is the case when there is no display pattern, the raw value is
	 * turned into text by DataTools using the sheet's encoding; otherwise the formatter's output
	 * is used.
	 */
	private String formatValue(DHTMLRptSheet rptSheet, DbValueFormat df,
			BrowseInfo vals) {
		String showValue;
		if (df == null) {
			showValue = DataTools.parseValueToString(vals.getValue(),
					rptSheet.encoding);
		} else {
			showValue = df.format(vals.getValue());
		}
		return showValue;
	}

	/**
	 * Asks the data info object for the display pattern of the value's column, named by its column
	 * descriptor, within component colInstName of the given sub-report. false and a null locale
	 * are passed, whereas addFilterMenu passes the browser locale.
	 */
	private String getDisplayPattern(DHTMLRptSheet rptSheet,
			String subReportKey, String colInstName, BrowseInfo vals)
			throws JRScheduleException {
		return dhtmlService.getDHTMLDataInfo().getDisplayPattern(
				rptSheet.getSessionId(), rptSheet.getRptSetId(),
				rptSheet.getRptId(), subReportKey, colInstName,
				vals.getValue().getColDesc().getColName(), false, null);
	}

	/**
	 * A null or empty pattern returns null, which makes formatValue fall back to raw text.
	 * Otherwise a formatter is built for the value's SQL type and the given locale.
	 */
	private DbValueFormat makeValueFormat(Locale locale, String displayPattern,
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
	private static String getGroupNodeKey(
			DHTMLRptSheet rs, String gpObjInstName, int[][] groupNodeIndex,
			int rootGroupIDX) {
		String lastData = null;
		int gni[][] = groupNodeIndex;

		// The root offset is the group index of the first browse node for this component and tree.
		// With no nodes it stays 0.
		int rootIDX = 0;
		BrowseInfoNode[] bins = rs
				.getBrowseNodes(gpObjInstName, rootGroupIDX);
		if (bins.length > 0) {
			rootIDX = bins[0].getBrowseInfo().getGroupIndex();
		}
		gni = DHTMLRptSheet.trimGroupIndex(groupNodeIndex, rootIDX);
		// Indexes within a level are joined with "," and levels with "~". For example, a trimmed
		// index {{1,2},{3}} gives "1,2~3".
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

	/**
	 * Returns 1 only when the goto-detail item is added. That needs bit 0x800, a section that is a
	 * group but not the root group, a clicked field or picture that asks for goto-detail, and a
	 * positive value from DHTMLExporter.getToDetailOP.
	 */
	private int addGotoDetailMenu(DHTMLRptSheet rptSheet, JetRptObject disObj,
			JetRptObject gpObj, DSSection sec, ShortCutMenu cm) {
		if (((featureFlags & 0x800) == 0)) {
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
					// Without an explicit GotoDetail property, a DB field asks for goto-detail
					// exactly when it is a summary field. Other object types default to false.
					isGotoDetail = ((JetRptDBField) disObj).beSummary();
				}
			}
			if (isGotoDetail) {
				int gotoDetailNO = DHTMLExporter.getToDetailOP(disObj, isFeatureEnabled(rptSheet.getSessionId(),
						rptSheet.getRptSetId(), "feature_goto"));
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
		return errorPage;
	}

	/**
	 * Returns the mask of filter choices allowed for the clicked field; addFilterMenu reads bit 1
	 * as clear, 2 as top N, 4 as bottom N and 8 as the "more" dialog. It returns 0 when the field
	 * has no filter options or no column name, when it is a summary DB field, or when a lookup
	 * inside the try fails. Lookups before the try, such as the session, are expected to succeed.
	 */
	public int getFilterOption(Hashtable params, String preOption) {
		String sessionID = (String) params.get("sessionid");
		DHTMLSession session = this.dhtmlService.getDHTMLSession(sessionID);
		String rptSetId = (String)params.get("rptsetid");

		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);

		String rptName = (String) params.get("rptname");
		String compURI = (String) params.get("dsid");
		JetRptObject template = (JetRptObject) dhtmlService.getDHTMLRptSheet(
				sessionID, rptSetId, rptName).getRstObj(compURI)
				.getTemplate();

		// levelComp starts at the nearest component of the types in
		// canDoSortComponentTypes_fromContextMenu, and the loop below walks up through its
		// parents.
		JetRptObject levelComp = RptToolkit.getCrosstabLevelComponentBySubObject(
				template, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);

		JRObjectResult result = dhtmlService.getDHTMLRptSheet(
				sessionID, rptSetId, rptName).getRstObj(compURI);
		String subReportKey = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(
				sessionID, rptSetId, rptName), compURI);

		IntVector v = null;
		String rptColName = null;

		int filterPara = 0;
		boolean isAllowClear = false;

		boolean isNormalType = true;
		boolean limitOptions = false;

		// The walk climbs until it reaches a report. A table detail or detail panel passed on the
		// way clears isNormalType, after which group panels no longer stop the walk; section
		// objects, tables and crosstabs always stop it.
		while (!(levelComp instanceof JetRptReport) && levelComp != null) {
			if ((levelComp instanceof JetRptTableDetail)|| (levelComp instanceof JetRptDetailPanel)) {
				isNormalType = false;
			} else if ((isNormalType && (levelComp instanceof JetRptGroupPanel))
					|| (levelComp instanceof JetRptSectionObject)
					|| (levelComp instanceof JetRptNewTable)
					|| (levelComp instanceof JetRptCTCrossTab))
				break;

			levelComp = (JetRptObject) levelComp.getParent();
		}

		if (template instanceof JetRptDBField) {
			JetRptDBField dbField = (JetRptDBField) template;

			if (dbField.filterOptions == null
					|| dbField.columnName == null)
				return 0;

			try {
				// Summary DB fields get no filter options. checkIsSummary throwing also returns 0.
				if ((template == null
						|| !((JetRptDBField) template).checkIsSummary()))// for summaryFiled, don't do filter
					;
				else
					return 0;
			} catch (Exception e) {
				return 0;
			}

			// The selected item indexes become bits below, while isSelected(4) sets isAllowClear,
			// which later replaces the whole mask.
			v = dbField.filterOptions.getSelectedItems();
			isAllowClear = dbField.filterOptions
					.isSelected(4);
			rptColName = dbField.columnName.getDispName();
		}

		try {
			// A text field takes its column from BindColumn and returns 0 if that is blank. Other
			// fields use their mapping name when they are DB fields and their column name
			// otherwise.
			if (template instanceof JetRptTextField) {
				JetRptTextField textField = (JetRptTextField) template;

				if (textField.filterOptions == null
						|| textField.bindColumn == null)
					return 0;

				v = textField.filterOptions.getSelectedItems();
				isAllowClear = textField.filterOptions
						.isSelected(4);
				rptColName = (String)textField.getPropertyByName("BindColumn").getObject();

				if (rptColName == null || rptColName.trim().equals(""))
					return 0;
			} else{
				if(template instanceof JetRptField){
					if(template instanceof JetRptDBField){
						rptColName = DisplayNames.getMappingName(sessionID, rptSetId, rptName, (DSDBField)result, null);
					}
					else{
						rptColName = ((JetRptField)template).getColumnName(null);
					}
				}
			}

			// If no column was found and the walk ended at a group panel, the panel's groupBy
			// column is used. When that is blank too, the mapping name of its business-logic
			// column is used.
			if(rptColName==null && (levelComp instanceof JetRptGroupPanel)){
				rptColName = ((JetRptGroupPanel) levelComp).groupBy.get();
				if(rptColName==null || rptColName.trim().equals("")){
					rptColName = DisplayNames.getMappinNameByBlname(sessionID, rptSetId, rptName,
							subReportKey,
			                 levelComp.getInstName(),
			                 ((JetRptGroupPanel)levelComp).blColumnName.get());
				}
			}

		} catch (Exception e) {
			return 0;
		}

		if (rptColName == null)
			return 0;

		int selectItem = 0;
		int count = 0;
		if (v != null)
			count = v.size();
		// Each selected index from 0 to 3 adds one bit; for example, selected {0, 2} gives 1 | 4 =
		// 5. Any other index leaves selectItem at its previous value, so it adds no new bit.
		for (int i = 0; i < count; i++) {
			switch (v.elementAt(i)) {
			case 0:
				selectItem = 1;
				break;
			case 1:
				selectItem = 2;
				break;
			case 2:
				selectItem = 4;
				break;
			case 3:
				selectItem = 8;
				break;
			default:
				break;
			}
			filterPara |= selectItem;
		}

		// With isAllowClear the computed mask is discarded, and the report set's
		// filterOptionEnable value is returned instead.
		if (isAllowClear) {
			int canEnableClear = rptSet.filterOptionEnable;
			filterPara = canEnableClear;

		}
		if(limitOptions && (filterPara > 7)){
			filterPara = 7;
		}
		return filterPara;
	}

	/**
	 * Offers refresh only for section objects, tables, crosstabs, text boxes, tabulars and charts,
	 * and only with feature_Refresh on and operation 10 allowed. The template is looked up again
	 * from the request's dsid, and the same dsid is passed to refreshReport.
	 */
	private int addRefreshItem(String sessionId, String rptSetId, String rptName,
			JetRptObject template, ShortCutMenu shortCutMenu, Hashtable params) {
		int count = 0;
		int findComponent = 0;
		String objID = (String) params.get("dsid");

		JetRptObject objTemplate = (JetRptObject) dhtmlService.getDHTMLRptSheet(
				sessionId, rptSetId, rptName).getRstObj(objID).getTemplate();
		if ((objTemplate instanceof JetRptSectionObject)
				|| (objTemplate instanceof JetRptNewTable)
				|| (objTemplate instanceof JetRptCTCrossTab)
				|| (objTemplate instanceof JetRptTextBox)
				|| (objTemplate instanceof JetRptTabular)
				|| (objTemplate instanceof JetRptChartPlatform))
			findComponent = 1;

		if (findComponent == 1
				&& isFeatureEnabled(sessionId, rptSetId,
						"feature_Refresh")
				&& isOperationAllowed(sessionId, rptSetId, rptName,
				                 10)){

			shortCutMenu.addMenuItem("refresh", shortCutMenu
					.getMessageFactory().getMessage("31012336"), "refreshReport(\""
							+ objID + "\")", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "refresh.gif");
			count++;
		}

		return count;
	}

	/***************************************************************************
	 * Adds the reset item when the enclosing section can be reset.
	 *
	 **************************************************************************/
	private int addResetItem(String sessionId, String rptSetId, String rptName,
			JetRptObject parent, ShortCutMenu shortCutMenu, Hashtable params) {
		int count = 0;
		boolean enable = false;

		String compID = (String) params.get("dsid");

		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId,
				rptSetId, rptName);

		// The walk starts at the clicked result's parent and climbs to the nearest section object,
		// or to the result directly under the page. A sub-report template met on the way disables
		// reset.
		JRObjectResult curr = rptSheet.getRstObj(compID);
		JRObjectResult ljr = curr.getSection();
		if(ljr!=null && ljr.getParent() instanceof JRObjectResult){
			JRObjectResult temp = (JRObjectResult)curr.getParent();
			while(temp!=null){
				if(temp.getTemplate() instanceof JetRptSubReport){
					temp =null;
					break;
				}
				if(temp.getTemplate() instanceof JetRptSectionObject||temp.getParent() instanceof DSPage)
					break;
				else
					temp = (JRObjectResult)temp.getParent();
			}
			if(temp!=null){
				// The name of the component that was found is passed to canReset together with the
				// sub-report key. A failure is logged and leaves canReset false.
				String pageName = temp.getTemplate().getInstName();
				String subReportKey = DToolkit.getSubReportKey(rptSheet, compID);
				boolean canReset = false;
				try{
					canReset = dhtmlService.ds.canReset(rptSetId, rptName, pageName, subReportKey);
				} catch (Exception e1) {
					if(JDLog.isAd())
						JDLog.print(e1);
				}
				if (isFeatureEnabled(sessionId, rptSetId, "feature_Reset")&& canReset) {

					shortCutMenu.addMenuItem("reset", shortCutMenu
							.getMessageFactory().getMessage("31012335"), "resetReport(\""
									+ compID + "\")", "", 1, enable, "", "");
					count++;
				}
			}
		}

		return count;
	}

	/***************************************************************************
	 * Builds the filter submenu for the selected field.
	 *
	 **************************************************************************/
	private int addFilterMenu(String sessionId, String rptSetId, String rptName,
			JetRptObject parent, JRObjectResult result,
			ShortCutMenu shortCutMenu, Hashtable params) {
		boolean findObj = false;
		boolean findComponent = false;
		String compID = (String) params.get("dsid");

		// Name of the top-N component for this dsid. It is used only in the checkCanFilterClear
		// call, which decides the clear item's flag.
		String topNCompname = dhtmlService.getDHTMLDataInfo()
				.getTopNCompName(compID, sessionId, rptSetId, rptName);
		String rptColName = null;
		Vector list = new Vector();
		String items[] = null;
		String objValue = null;

		// canDoFilter works inverted: true means the field cannot be filtered, and it is also
		// passed as the filter submenu's flag. It ends false only when filter options exist, a
		// section or table owns the field, a column name is known and RptToolkit.checkCanFilter
		// passes.
		boolean canDoFilter = true, canDoFilterClear = true, canDoCanDoDateTimeFilterMore = false;
		int exception = -1;

		int items_count = 0;
		String displayPattern = null;
		String filterMorePattern = null;

		DHTMLSession dHTMLSession = (DHTMLSession) this.dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSheet rptSheet = this.dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		Locale locale = null;

		if(dHTMLSession != null){
			locale = dHTMLSession.getBrowserLocale();
		}

		String subReportKey = null;
		if(compID != null)
			subReportKey = DToolkit.getSubReportKey(rptSheet, compID);
		// Bit 1 of featureFlags switches the whole filter menu; with it clear the method returns
		// 0.
		if ((featureFlags & 1) != 0) {

			PropertyMessageResourcesFactory messageFactory = shortCutMenu
					.getMessageFactory();
			int filterPara = getFilterOption(params, "Filter");
			JetRptObject parentTpl = parent;
			// Walks up from the clicked template to a section object, stopping early at a table or
			// a report, or at a crosstab reached from below. Only a section object or a table
			// supplies a component name.
			while(!(parentTpl instanceof JetRptSectionObject)){
				if(parentTpl instanceof JetRptNewTable || parentTpl instanceof JetRptReport)
					break;
				else{
					parentTpl = (JetRptObject)parentTpl.getParent();
					if(parentTpl instanceof JetRptCTCrossTab){
						break;
					}
				}
			}
			String compName = null;
			if((parentTpl instanceof JetRptSectionObject) || (parentTpl instanceof JetRptNewTable)){
				findObj = true;
				compName = parentTpl.getInstName();
				if (findObj) {
					if (parent instanceof JetRptDBField) {
						rptColName = DisplayNames.getMappingName(sessionId, rptSetId, rptName, (DSDBField)result, null);
					}
					if(parent instanceof JetRptTextField){
						rptColName = ((JetRptTextField)parent).bindColumn.get();
					}
					canDoCanDoDateTimeFilterMore = RptToolkit.checkCanFilterClear(dhtmlService.ds, sessionId, rptSetId, rptName, subReportKey, topNCompname, rptColName);
				}

			}
			if (filterPara > 0)
				canDoFilter = false;
			try{
				if(compName==null)
					canDoFilter = true;
				else{
					if(!RptToolkit.checkCanFilter(dhtmlService.ds, sessionId, rptSetId, rptName, subReportKey, compName, rptColName))
						canDoFilter = true;
				}
				if (rptColName == null)
					canDoFilter = true;
			} catch (Exception e1) {
				if (JDLog.isError(2))
					JDLog.error(2, e1);
			}
			if(filterPara==0)
				canDoFilter = true;

			// Only a filterable field reaches this point. The display and input patterns are read,
			// and list is filled with String[] {display text, real value} pairs. A pattern lookup
			// failure is logged and leaves both patterns empty.
			if (!canDoFilter && compName!=null && rptColName != null && rptColName.length() > 0) {
				try {
					displayPattern = dhtmlService.getDHTMLDataInfo().getDisplayPattern(sessionId, rptSetId, rptName, subReportKey, compName, rptColName, false, locale);
					filterMorePattern = dhtmlService.getDHTMLDataInfo().getInputPattern(sessionId, rptSetId, rptName, subReportKey, compName, rptColName, false, locale);
				} catch (JRScheduleException e) {
					if (JDLog.isError(2))
						JDLog.error(2, e);
					displayPattern = "";
					filterMorePattern = "";
				}

				exception = ((DHTMLDataInfoImpl) dhtmlService.getDHTMLDataInfo())
						.getComponentDisplayAndRealValues(sessionId, rptSetId, rptName, subReportKey,
								compName, rptColName, 0, 11,
								list, displayPattern, locale,
								true);

			}

			// An empty list, which is also what a non-filterable field leaves behind, logs an
			// error and adds no menu.
			items_count = list.size();
			if (items_count == 0) {
				if (JDLog.isError(5)) {
					JDLog.error(5, 30940012);
				}
				return 0;
			}
			if (list.size() > 0)
				items = (String[]) list.get(0);
			ShortCutMenu result1 = null;
			// The submenu also needs feature_Filter. Setting exception to 0 guarantees that the
			// value items below are listed whenever the submenu exists.
			if (!canDoFilter && isFeatureEnabled(sessionId, rptSetId, "feature_Filter")) {

				result1 = shortCutMenu.addMenuItem("filter", messageFactory
						.getMessage("31012310"), "", "",
						0, canDoFilter, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "filter.gif");

				exception = 0;
			}

			if (result1 == null)
				return 0;

			// A true result from checkCanFilterClear changes the clear item's last argument from
			// true to false.
			if(canDoCanDoDateTimeFilterMore)
				canDoFilterClear=false;

			// Component and column names are escaped once here and reused inside every script
			// string below.
			String escCompName = DHTMLUtil.escape(compName);
			String escColName = DHTMLUtil.escape(rptColName);

			// Bits from getFilterOption select the fixed items: 1 clear, 2 top N, 4 bottom N. Bit
			// 8 adds the "more" item after the listed values.
			if ((filterPara & 1) != 0) {
				result1.addMenuItem("filterclear",
						messageFactory.getMessage("31012300"),
						"filter_clear(\"" + compID + "\",\"" + escColName
								+ "\", \"" + escCompName + "\")", messageFactory
								.getMessage("31012300"),
						1, canDoFilterClear);
				findComponent = true;
			}

			if ((filterPara & 2) != 0) {
				result1.addMenuItem("filtertopn", messageFactory
						.getMessage("31012303"),
						"filter_topN(\"" + compID + "\", \"topN\", \""
								+ escCompName + "\", \"" + escColName + "\" )",
						messageFactory.getMessage("31012307"),
						1, false);
				findComponent = true;
			}

			if ((filterPara & 4) != 0) {
				result1.addMenuItem("filterbottomn", messageFactory
						.getMessage("31012304"),
						"filter_topN(\"" + compID + "\", \"bottomN\", \""
								+ escCompName + "\", \"" + escColName + "\" )",
						messageFactory.getMessage("31012308"),
						1, false);
				findComponent = true;
			}

			// An item of type 3 with empty texts is a separator, as everywhere in this class. It
			// is added only when at least one fixed item precedes it.
			if (findComponent) {
				result1.addMenuItem("", "", "", "",
						3);
			}

			boolean findMoreData = false;
			String item;

			// At most 10 values are listed. When list holds 10 or fewer, findMoreData becomes
			// true, and that flag is passed as the last argument of the "more" item.
			int maxitem = 10;

			if (list.size() <= maxitem) {
				findMoreData = true;
				maxitem = list.size();
			}

			if (exception >= 0) {
				for (int i = 0; i < maxitem; i++) {
					items = (String[]) list.get(i);
					item = items[0];
					objValue = items[1];
					// Values whose display or real text is null or the literal "NULL" are skipped.
					// Line breaks in the display text become spaces before HTML escaping, and the
					// real value is escaped for the script.
					if(item==null||item.equals("NULL") || objValue == null || objValue.equals("NULL"))
						continue;
					else{
						item = item.replaceAll("\\r\\n", " ");
						item = item.replaceAll("\\n", " ");
						item = item.replaceAll("\\r", " ");
						item = DHTMLUtil.toHtmlString(item);
						objValue = DHTMLUtil.escape(objValue);
						result1.addMenuItem(
								"value" + String.valueOf(i),
								item,
								"filter_by_value(\"" + compID + "\",\""
										+ escCompName + "\",\"" + escColName
										+ "\",\"" + objValue + "\")", objValue,
								1);
					}
				}

				if ((filterPara & 8) != 0) {

					// objValue holds the last value read in the loop. If that value was null or
					// "NULL", the method returns 1 without adding the "more" item.
					if(objValue == null || objValue.equals("NULL"))
						return 1;
					result1.addMenuItem("", "", "", "",
							3);

					String headData = "UNKNOWN";
					String tipString = messageFactory
							.getMessage("31012309");
					String columns[][] = null;
					// A failure while reading the filter columns sets findMoreData, which also
					// stops the header lookup loop before columns is read, so headData stays
					// "UNKNOWN".
					try{
						columns = dhtmlService.getDHTMLDataInfo().getFilterColumns(sessionId, rptSetId,
								rptName,
								subReportKey,
								compName, false);
					}catch(Exception e){
						findMoreData = true;
					}
					// headData becomes column 2 of the first filter column whose column 1 equals
					// rptColName, ignoring surrounding spaces.
					for (int i = 0; !(findMoreData) && i < columns.length; i++) {
						if(rptColName != null && columns[i][1] !=null && rptColName.trim().equals(columns[i][1].trim())){
							headData = columns[i][2];
							break;
						}
					}
					// Both patterns are URL-encoded with the platform's default encoding before
					// they go into the script's quoted arguments; null patterns become empty
					// strings.
					String openDlgPattern =
					"filter_more(\"" + compID + "\"," + "\"" + escColName + "\","
					+ "\"" + escCompName + "\"," + "\"" + headData + "\"," + "\""
					+ URLEncoder.encode(displayPattern==null?"":displayPattern) + "\"," + "\""
					+ URLEncoder.encode(filterMorePattern ==null?"":filterMorePattern) +"\")";

					result1.addMenuItem("filtermore", messageFactory
							.getMessage("31012305"),
							openDlgPattern,
							tipString, 1,
							findMoreData);
				}
			}
			return 1;
		}

		return 0;
	}

	/**
	 * Adds the business filter item for crosstabs, tables, section objects and charts and returns
	 * 1 for them. The item is always added: its flag is the inverse of basedOnBusinessLogic, and
	 * its script stays empty when the component is not based on business logic.
	 */
	private int addBCFilterItem(String sessionId, String rptSetId, String rptName,
			JetRptObject template, JRObjectResult result,
			ShortCutMenu shortCutMenu, Hashtable params) throws JRScheduleException {
		int count = 0;

		boolean findComponentFlag = false;
		isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter");
		if (template != null) {

			if ((template instanceof JetRptCTCrossTab)
					|| (template instanceof JetRptNewTable)
					|| (template instanceof JetRptSectionObject)
					|| template instanceof JetRptChartPlatform) {
				findComponentFlag = true;
			}

		}
		if (findComponentFlag) {
			String reportPanelName = template.getInstName();
			DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
			String subReportKey = DToolkit.getSubReportKey(rptSheet, result);

			boolean basedOnBusinessLogic = isBasedOnBusinessLogic(rptSheet, reportPanelName, subReportKey);

			StringBuffer buffer = new StringBuffer();
			// showBcFilter receives the business-logic name, the clicked dsid, the sub-report key
			// and the component's instance name, followed by fixed trailing arguments.
			if (basedOnBusinessLogic) {
				String rcName = dhtmlService.ds.getRCNameForComp(rptSetId, rptName, reportPanelName,subReportKey);
				String _showDlg = buffer.append("showBcFilter(\"").append(rcName).append(
						"\",\"").append((String) params.get("dsid")).append(
						"\",\"").append(subReportKey).append("\",\"").append(
						reportPanelName).append("\",true,\"\",\"false\");").toString();
				buffer.setLength(0);
				buffer.append(_showDlg);
			}
			boolean disable = !basedOnBusinessLogic;
			shortCutMenu.addMenuItem("menu_bcFilter", shortCutMenu
					.getMessageFactory().getMessage("31012212"), buffer.toString(), "",
					1, disable, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "bcfilter.gif");
			count++;
		}

		return count;
	}

	/**
	 * A lookup failure is logged and treated as "not based on business logic".
	 */
	private boolean isBasedOnBusinessLogic(DHTMLRptSheet rptSheet, String reportPanelName, String subReportKey){
		boolean basedOnBusinessLogic = false;
		try {
			basedOnBusinessLogic = dhtmlService.ds.isBaseOnBusinessLogic(rptSheet.getRptSetId(), rptSheet.getRptId(), subReportKey, reportPanelName);
		} catch (JRScheduleException e1) {
			if(JDLog.isError(2))
				JDLog.error(2, e1);
		}
		return basedOnBusinessLogic;
	}

	/* passes to addSortMenu() whether a text field has no bound column */
	private int addFieldSortMenu(String sessionId, String rptSetId,
			JetRptObject cxtTemplate, JetRptGroupPanel tpl,
			ShortCutMenu shortCutMenu, int index) {
		boolean canSort = false;

		if (cxtTemplate instanceof JetRptTextField) {
			JetRptTextField field = (JetRptTextField) cxtTemplate;
			Object orgObj = field.getPropertyByName("BindColumn").getObject();
			if (orgObj == null || orgObj.equals(""))
				canSort = true;
		}

		return addSortMenu(sessionId, rptSetId, canSort, shortCutMenu, index);
	}

	/**
	 * Two separate items. "Link to" needs bit 0x4000, the contextment_linkreport item visible and
	 * RptToolkit.hasLink true. "Detail" needs bit 0x8000, contextment_detailreport visible and
	 * RptToolkit.hasDetail true. Returns how many were added, from 0 to 2.
	 */
	private int addLinkMenuItems(String sessionId, String rptSetId,
			String rptSetName, JRObjectResult result, ShortCutMenu shortCutMenu) {
		int count = 0;
		if (((featureFlags & 0x4000) != 0
				&& isMenuItemVisible(sessionId, rptSetId, "contextment_linkreport") && (RptToolkit
				.hasLink(result)))) {
			boolean canlnk = false;
			JetLink link = null;
			// Only picture and field results are read for a link property; other results leave
			// canlnk false.
			if (result instanceof DSPicture) {
				link = ((JetRptPicture) result.getTemplate()).getLinkProperty();
			} else if (result instanceof DSField) {
				link = ((JetRptField) result.getTemplate()).getLinkProperty();
			}
			if (result instanceof DSPicture) { // for pic
				canlnk = link.linkReport();
			} else if (result instanceof DSField) { // for fld
				canlnk = link.linkReport();
				// disable "link to" if the link points to itself
				if (canlnk) {
					canlnk = !RptToolkit.isLinkSelf(
							dhtmlService.getDHTMLRptSet(sessionId, rptSetId),
							link, rptSetName);
				}
			}
			if (canlnk) {
				shortCutMenu.addMenuItem("linkto", shortCutMenu
						.getMessageFactory().getMessage("31012320"),
						"linkTo(this);", "", 1);
				count++;
			}
		}

		if (((featureFlags & 0x8000) != 0
				&& isMenuItemVisible(sessionId, rptSetId, "contextment_detailreport") && (RptToolkit
				.hasDetail(result)))) {
			// The template's sameEnc value is written into detailTo as a literal true or false.
			boolean sameEnc = false;
			if (result instanceof DSPicture) {
				sameEnc = ((JetRptPicture) result.getTemplate()).sameEnc.get();
			} else if (result instanceof DSField) {
				sameEnc = ((JetRptField) result.getTemplate()).sameEnc.get();
			}

			shortCutMenu.addMenuItem("detail", shortCutMenu
					.getMessageFactory().getMessage("31012321"),
					"detailTo(this," + sameEnc + ");", "",
					1);
			count++;
		}

		return count;
	}

	/* adds the report property item for advanced users */
	private int addReportPropertyItem(String sessionId, String rptSetId,
			String compURI, ShortCutMenu cxtMenu) {

		if (!isAdhoc(sessionId, rptSetId)) {
			return 0;
		}

		// return if property items are turned off.
		if ((featureFlags & 0x2000) == 0) {
			return 0;
		}

		// The third argument here is the sheet name that getShortcutMenu passes.
		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId,
				rptSetId, compURI);
		JetRptReport report = rptSheet.getReportPanel();

		// Returns 1 even when the user is not an advanced user and no item was added. The item's
		// flag is true when the sheet has no report panel.
		if (isAdvanceUser(sessionId, rptSetId)) {
			cxtMenu.addMenuItem(
					"reportproperty",
					cxtMenu.getMessageFactory().getMessage("31012324"),
					"openDlg(\"dialogjsp/reportproperty.jsp\",false, \"\", 590, 390,\""
							+ "&dsid=REPORT_PANEL&" + "\");", "",
					1, (report == null));
		}
		return 1;
	}


    /**
     * Picks a dialog page and a type code from the component's class: text field 12, DB field 11,
     * system field 13 and parameter field 14, all using fieldproperty.jsp, and pictures
     * imageproperty.jsp with type -1. The checks run in order, so the first matching class
     * decides.
     */
    private int addPropertyMenuItem(String sessionId, String rptSetId, String rptName, JetRptObject comp, String dsid, ShortCutMenu menu) {
        if (!this.isAdhoc(sessionId, rptSetId)) {
            return 0;
        }

        if ((featureFlags & 0x2000) == 0) {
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
            // A system field of field type 9 is treated as a group name. Inside a table, the type
            // of its column is then also sent as col_type.
            isGroupName = ((JetRptSystemField) comp).getFieldType() == 9 ? true : false;
        } else if (comp instanceof JetRptPicture) {
            url += "dialogjsp/imageproperty.jsp";
        } else if (comp instanceof JetRptParameterField) {
            url += "dialogjsp/fieldproperty.jsp";
            type = 14;
            title = "Parameter Field Properties";
        }

        // Field types always get an item. Pictures get one only for advanced users. Anything else
        // ends up disabled and adds nothing, returning 0.
        boolean disable = !isAdvanceUser(sessionId, rptSetId);
        int rdtype = 0;
        String renderParam = "";

        if ((type == 12) || (type == 11) || (type == 13) || (type == 14)) {
            disable = false;
            // The render type comes from the field's current render mode; it becomes a parameter
            // only when it lies between 0 and 14.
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
                renderParam = "rendertype=" + rdtype;
                break;
            default:
                break;
            }
        }

        if ((type == -1) && !(comp instanceof JetRptPicture)) {
            disable = true;
        }

        if (!disable) {
            // The last size argument of openDlg is 385 for pictures and 405 otherwise; the other
            // size, 620, is the same for both.
            int dlgWidth = 405;

            if (comp instanceof JetRptPicture) {
                dlgWidth = 385;
            }

            JetRptObject tb = RptToolkit.getCrosstabLevelComponentBySubObject(comp, new String[] {"NewTable"});
            String keyUrl = "";
            keyUrl = (tb == null) ? "in_table=false" : "in_table=true";
            keyUrl += "&is_groupname=" + (isGroupName ? "true" : "false");

            String colUrl = "";

            if ((tb != null) && isGroupName) {
                JetRptTableCell cell = NewTableTools.getTableCellByChild(comp, 3);

                if (cell != null) {
                    String colType = NewTableTools.getSelectColumnType(cell);
                    colUrl = "&col_type=" + colType;
                }
            }

            // Example query for a DB field of render type 3 outside a table: &type=11&title=Data
            // Field Properties&dsid=<id>&rendertype=3&in_table=false&is_groupname=false.
            menu.addMenuItem("property", menu.getMessageFactory().getMessage("31012322"),
                "openDlg(\"" + url + "\",false, \"\", 620, " + dlgWidth + ",\"&type=" + type + "&title=" + title + "&dsid=" + dsid + "&" + renderParam + "&" + keyUrl + colUrl + "\");", "", 1, disable);

            return 1;
        }

        return 0;
    }

    /**
     * Adds the search item whenever bit 0x40000 is set, and then always returns 1; only the script
     * argument varies. Fields and paragraph text pass their dsid; other results, and DB fields
     * holding a non-null BLOB value, pass an empty id.
     */
    public int getSearchShortcutMenu(String sessionId, String rptSetId, String rptName, JetRptObject comp, ShortCutMenu menu, String dsid) {
        if (((featureFlags) & (0x40000)) == 0) {
            return 0;
        }

        JRObjectResult obj = dhtmlService.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getDHTMLRptSheet(rptName).getRstObj(dsid);
        boolean searchable = false;

        if ((obj instanceof DSField) || (obj instanceof DSParagraphText)) {
            searchable = true;

            if ((obj instanceof DSDBField)) {
                // a BLOB value is not searched for
                DbValue value = ((DSDBField) obj).getValue();

                if ((value != null) && !value.isNull() && (value.getColDesc().getSqlType() == Types.BLOB)) {
                    searchable = false;
                }
            }
        }

        menu.addMenuItem("search", menu.getMessageFactory().getMessage("31012326"),
            "openSearch(true," + '"' + (searchable ? dsid : "") + '"' + ")", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "finddbfield.gif");

        return 1;
    }

	/**
     * Get main menu.
     */
    @Override
    public Menu getMainMenu(Hashtable params) {
    	// Start time for the trace line written at the end of the method.
    	long tb1 = System.currentTimeMillis();
    	
        String sessionId = (String) params.get("sessionid");
        String rptSetId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        Menu topMenu = null;

        // Without all three ids, nothing is built and null is returned; the timing trace is still
        // written.
        if ((sessionId != null) && (rptSetId != null) && (rptName != null)) {
            String skinPath = getDHTMLSkinImagePath(sessionId, rptSetId);
            DHTMLRptSheet rptsheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
            topMenu = new Menu(getUILanguage(sessionId, rptSetId));
            PropertyMessageResourcesFactory mf = topMenu.getMessageFactory();

            // The top item's label is HTML: the bold title followed by a menu_more.gif image, with
            // the image attribute's quotes written as \" inside the label.
            Menu mainMenu = new Menu("menu_top", "<strong>" + mf.getMessage("31012915") + "</strong> <img src=\\\"" + skinPath + "menu_more.gif \\\" />", "", "", "", 0, true, false);
            topMenu.addMenuItem(mainMenu);

            // Submenus are added in this order: File; Edit when undo/redo or search is on; View;
            // Insert for web ad hoc with feature_insertorremove; Report when buildToolsMenu
            // returns one; then Help. An exception is logged, stops the remaining submenus and
            // keeps the ones already added.
            try {
                mainMenu.addMenuItem(buildFileMenu(mf, rptsheet, skinPath));
                boolean isUndoRedoEnable = isFeatureEnabled(sessionId, rptSetId, "feature_UndoRedo");
                boolean isSearchEnable = isFeatureEnabled(sessionId, rptSetId, "feature_Search");

                if (isUndoRedoEnable | isSearchEnable) {
                    mainMenu.addMenuItem(buildEditMenu(mf, rptsheet, skinPath));
                }

                mainMenu.addMenuItem(buildViewMenu(mf, rptsheet, skinPath));

                if (ReportEnv.isWebAdHoc() && isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove")) {
                    mainMenu.addMenuItem(buildInsertMenu(mf, rptsheet, skinPath));
                }

                Menu tools = buildToolsMenu(mf, rptsheet, skinPath);

                if (tools != null) {
                    mainMenu.addMenuItem(tools);
                }

                mainMenu.addMenuItem(buildTrailingMenu(mf, skinPath, sessionId, rptSetId, rptName));
            } catch (Exception e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }
        }
      
        if(JDLog.isTrace(4)){ //for check time elapse
			long tb2=System.currentTimeMillis();
			StringBuffer buf=new StringBuffer();
			buf.append("[DHTML--TIMEELAPSE--getMainMenu()]")
			.append(" RptSetID=")
			.append(rptSetId)
			.append(",cost=")
			.append(tb2-tb1)
			.append("ms")
			.append(",RptName=")
			.append(rptName);
			
			JDLog.trace(4,buf.toString());
		}

        return topMenu;
    }

	/**
	 * Each item appears only when its feature switch is on. Its enabled argument is the matching
	 * isOperationAllowed result: 16 new, 17 open, 18 save, 19 save as, 20 save result, 21 page
	 * setup, 22 print.
	 */
	private Menu buildFileMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet, String skinPath) {
        // Intialize Parameters
        String sessionId = rptsheet.getSessionId();
        String rptSetId = rptsheet.getRptSetId();
        String rptName = rptsheet.getRptId();

        // check crystal template
        String fileFullName = dhtmlService.ds.getReportSetById(rptSetId).getFullFileName();
        // A report set file ending in .clx disables the "new report set" item even when creating a
        // new report is allowed.
        boolean isCrystalTemplate = ((fileFullName != null) && fileFullName.endsWith(".clx")) ? true : false;

        // check feature enabled
        boolean isNewEnable = isFeatureEnabled(sessionId, rptSetId, "feature_New");
        boolean isOpenEnable = isFeatureEnabled(sessionId, rptSetId, "feature_Open");
        boolean isSaveEnable = isFeatureEnabled(sessionId, rptSetId, "feature_Save");
        boolean isSaveAsEnable = isFeatureEnabled(sessionId, rptSetId, "feature_SaveAs");
        boolean isSaveResultEnable = isFeatureEnabled(sessionId, rptSetId, "feature_SaveResult");
        boolean isPageSetupEnable = isFeatureEnabled(sessionId, rptSetId, "feature_PageSetup");
        boolean isPrintEnable = isFeatureEnabled(sessionId, rptSetId, "feature_Print");

        // check authority enabled.
        boolean isNewEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 16);
        boolean isNewEnableCrystal = isNewEnableAuth;

        if (isNewEnableCrystal) {
            isNewEnableCrystal = !isCrystalTemplate;
        }

        boolean isSaveEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 18);
        boolean isSaveAsEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 19);
        boolean isOpenEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 17);
        boolean isSaveResultEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 20);

        boolean isPageSetupEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 21);
        boolean isPrintEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 22);
        boolean isLaunchewSetEnable = dhtmlService.isNewReportSet(sessionId, rptSetId);
        String[] openRptSheetNames = dhtmlService.getOpenedRptNames(rptSetId);

        boolean isMasterDetailRelationship = (openRptSheetNames != null) && (openRptSheetNames.length > 1);
        String cmd = "";
        boolean bGoToDetail = rptsheet.isGoToDetailMode();
        boolean bHasMaster = rptsheet.hasMaster();

        // Close command: a detail sheet, a sheet with a master, or a set with several opened
        // sheets closes just the current sheet. Otherwise closeLastRptSheet receives the new-set,
        // saved and designer-view states as quoted strings, for example
        // closeLastRptSheet('true','false','false').
        if ((bGoToDetail || bHasMaster)) {
            cmd = "closeCurrRptSheet()"; //if is in detail or has master, close current sheet
        } else if (isMasterDetailRelationship) {
            cmd = "closeCurrRptSheet()";
        } else {
            cmd = "closeLastRptSheet('" + isLaunchewSetEnable + "','" + dhtmlService.isSaved(sessionId, rptSetId) + "','" + dhtmlService.isDesignerViewMode(sessionId, rptSetId) + "')";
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

        // Delete needs more than one active sheet and, for an on-demand sheet, a known total page
        // count, that is, not -1.
        boolean isDel = (rptsheet.getRptSet().getActiveRptSheetNumber() > 1) && (!rptsheet.isOnDemandMode() || (rptsheet.getTotalPageNum() != -1));
        me.addMenuItem("menu_file_deleteReport", mf.getMessage("31012112"),
            "", "deleteCurrRptSheet()", 1, isDel);
        me.addSplitLine();

        boolean enableLinkCatalogMode = rptsheet.getDHTMLSession().enableLinkCatalogMode();

        if (isSaveEnable) {
            boolean isFirstOpen = dhtmlService.isReportSetFirstOpen(sessionId, rptSetId);
            String strCmd = "save(this);";

            // A new report set that is being saved for the first time goes through the Save As
            // dialog, with 'isNew' and 'notClose'.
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

        // Separators are added only after a group that produced at least one item, so the menu
        // never shows two separators in a row.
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

	/**
	 * Operation codes 7 and 8 decide undo and redo, and 9 decides search. The separator appears
	 * only when both groups are present.
	 */
	private Menu buildEditMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet, String skinPath) {
        // Intialize Parameters
        String sessionId = rptsheet.getSessionId();
        String rptSetId = rptsheet.getRptSetId();
        String rptName = rptsheet.getRptId();

        // check feature enabled
        boolean isUndoRedoEnable = isFeatureEnabled(sessionId, rptSetId, "feature_UndoRedo");
        boolean isSearchEnable = isFeatureEnabled(sessionId, rptSetId, "feature_Search");

        // check enabled for generating shortcut menu items.
        boolean isUndoEnable = isOperationAllowed(sessionId, rptSetId, rptName, 7);
        boolean isRedoEnable = isOperationAllowed(sessionId, rptSetId, rptName, 8);
        boolean isSearchEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 9);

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

	/**
	 * Visibility entries are check items of type 2 whose last argument is the current checked
	 * state. For example, the toolbox shows as checked only when it is both visible and allowed.
	 */
	private Menu buildViewMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet, String skinPath) {
        // Intialize Parameters
        String sessionId = rptsheet.getSessionId();
        String rptSetId = rptsheet.getRptSetId();
        String rptName = rptsheet.getRptId();

        // check feature enabled
        boolean isPreviewMode = isFeatureEnabled(sessionId, rptSetId, "feature_preview");
        boolean isEnabledToolBar = isFeatureEnabled(sessionId, rptSetId, "feature_ToolBar");
        boolean isUserInfoBarEnabled = isFeatureEnabled(sessionId, rptSetId, "feature_UserInfoBar");
        boolean isEnabledToolBox = isFeatureEnabled(sessionId, rptSetId, "feature_Toolbox");
        boolean isEnabledDSO = isFeatureEnabled(sessionId, rptSetId, "feature_DSOTree");
        boolean isEnabledTOC = isFeatureEnabled(sessionId, rptSetId, "feature_TOCTree");
        boolean isEnabledNavigation = isFeatureEnabled(sessionId, rptSetId, "feature_Navigation");
        boolean isEnabledRefresh = isFeatureEnabled(sessionId, rptSetId, "feature_Refresh");
        boolean isEnabledZoom = isFeatureEnabled(sessionId, rptSetId, "feature_Zoom");
        boolean isGridEnabled = isFeatureEnabled(sessionId, rptSetId, "feature_grid");

        // check enabled for generating shortcut menu items.
        boolean isPreviewModeEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 32);
        boolean isRefreshEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 10);

        Menu me = new Menu("menu_view", mf.getMessage("31012141"),
                "", "", "", 0, true, false);

        if (isEnabledToolBar) {
            me.addMenuItem(buildToolbarMenu(mf, rptsheet));
        }

        if (isUserInfoBarEnabled) {
            // The component id "component_UserInfoBar " includes a trailing space, and
            // getToolbarBtnStatus reads the same spelling, so both read one setting; keep the two
            // in step if either changes.
            boolean isCompVisible = isComponentVisible(sessionId, rptSetId, "component_UserInfoBar ");
            me.addMenuItem("menu_view_userInfoBar", mf.getMessage("31012143"),
                "", "showUserInfoBar();", 2, true, isCompVisible);
        }

        if (isEnabledToolBar || isUserInfoBarEnabled) {
            me.addSplitLine();
        }

        if (isEnabledToolBox) {
            boolean isToolboxEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 11);
            boolean isCompVisible = isComponentVisible(sessionId, rptSetId, "component_Toolbox");
            me.addMenuItem("menu_view_toolBox", mf.getMessage("31012144"),
                "", "controlLeftPanel('toolbox');", 2, isToolboxEnableAuth, isCompVisible & isToolboxEnableAuth);
        }

        if (isEnabledDSO) {
            boolean isDSOTreeEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 13);
            boolean isCompVisible = isComponentVisible(sessionId, rptSetId, "component_DSOTree");
            me.addMenuItem("menu_view_resourceView", mf.getMessage("31012145"),
                "", "controlLeftPanel('dso');", 2, isDSOTreeEnableAuth, isCompVisible & isDSOTreeEnableAuth);
        }

        if (isEnabledTOC) {
            boolean isTOCViewEableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 12);
            boolean isCompVisible = isComponentVisible(sessionId, rptSetId, "component_TOCTree");
            me.addMenuItem("menu_view_tocBrowser", mf.getMessage("31012146"),
                "", "controlLeftPanel('toc');", 2, isTOCViewEableAuth, isCompVisible);
        }

        if (isEnabledToolBox || isEnabledDSO || isEnabledTOC) {
            me.addSplitLine();
        }

        if (isPreviewMode) {
            // The editing-marks item shows as checked when preview_mode is not visible, and is
            // enabled by operation 32.
            boolean isPreview = isComponentVisible(sessionId, rptSetId, "preview_mode");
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
            boolean isZoomEnableAuth = isOperationAllowed(sessionId, rptSetId, rptName, 1);
            me.addMenuItem("menu_view_zoom", mf.getMessage("31012155"),
                "", "openDlg('zoom.jsp', false, null, 350, 130)", 1,
                isZoomEnableAuth);
        }

        if (isEnabledNavigation || isEnabledRefresh || isEnabledZoom) {
            me.addSplitLine();
        }

        me.addMenuItem("menu_view_options", mf.getMessage("31012149"),
            "", "openDlg('option.jsp',false,window,560,370);", 1, true);

        // isNoFrame in this class always returns true, so feature_grid alone decides whether the
        // grid items appear.
        if (isGridEnabled && isNoFrame(sessionId, rptSetId)) {
            me.addSplitLine();

            boolean isShowGrid = rptsheet.getRptSet().isShowGrids();
            boolean isSnapGrid = rptsheet.getRptSet().isSnapGrids();
            me.addMenuItem("menu_view_showGrids", mf.getMessage("31012157"),
                "", "controlShowGrids()", 2, true, isShowGrid);
            me.addMenuItem("menu_view_snapToGrids", mf.getMessage("31012158"),
                "", "controlSnapGrids()", 2, true, isSnapGrid);
        }

        return me;
    }

    /**
     * One check item per toolbar from getToolbarInfo. Clicking sends the opposite of the current
     * state; for example, a used toolbar "Main" runs changeToolbar('Main','false').
     */
    private Menu buildToolbarMenu(PropertyMessageResourcesFactory mf, DHTMLRptSheet rptsheet) {
        // Intialize Parameters
        String sessionId = rptsheet.getSessionId();
        String rptSetId = rptsheet.getRptSetId();
        String rptName = rptsheet.getRptId();
        String[][] componentStatusArray = getToolbarInfo(sessionId, rptSetId, rptName);
        Menu me = new Menu("menu_view_toolbar", mf.getMessage("31012142"),
                "", "", "", 0, true, false);

        if (componentStatusArray != null) {
            for (int i = 0; i < componentStatusArray.length; i++) {
                boolean isVisible = Boolean.valueOf(componentStatusArray[i][1]).booleanValue();

                me.addMenuItem("menu_toolbar_" + i, componentStatusArray[i][0],
                    "",
                    "changeToolbar('" + componentStatusArray[i][0] + "','" + !isVisible + "');", 2,
                    true,
                    isVisible);
            }
        }

        return me;
    }

	/**
	 * Builds the "go to" page-navigation submenu. Each entry is enabled or greyed out by its own
	 * isOperationAllowed code, read once per call.
	 */
	private Menu buildNavigationMenu(PropertyMessageResourcesFactory resources,
			DHTMLRptSheet sheet, String imageBase) {
		String sessionId = sheet.getSessionId();
		String rptSetId = sheet.getRptSetId();
		String rptId = sheet.getRptId();

		// Operation codes follow isOperationAllowed: 2 first, 3 previous, 4 next, 5 last and 6 go
		// to page, so the backward and forward entries depend on the current page.
		boolean canFirstPage = isOperationAllowed(sessionId, rptSetId, rptId, 2);
		boolean canPrevPage = isOperationAllowed(sessionId, rptSetId, rptId, 3);
		boolean canNextPage = isOperationAllowed(sessionId, rptSetId, rptId, 4);
		boolean canGotoPage = isOperationAllowed(sessionId, rptSetId, rptId, 6);
		boolean canLastPage = isOperationAllowed(sessionId, rptSetId, rptId, 5);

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

		viewGoTo.addMenuItem("menu_view_page", resources
				.getMessage("31012154"), "",
				"openDlg('gotopage.jsp', false, null, 350, 180-10)", 1,
				canGotoPage);
		return viewGoTo;
	}

	/**
	 * Builds the special-field submenu of Insert. Every entry runs dragMenuInsert(event,this),
	 * shows its own com_*.gif image and is always enabled.
	 */
	private Menu buildSpecialFieldMenu(PropertyMessageResourcesFactory resources,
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

		private Menu buildInsertMenu(PropertyMessageResourcesFactory resources,
			DHTMLRptSheet sheet, String imageBase) {
		String sessionId = sheet.getSessionId();
		String rptSetId = sheet.getRptSetId();
		boolean goToDetail = sheet.isGoToDetailMode();
		// All insert items share one enabled flag: the toolbox must be available and the sheet
		// must not be in goto-detail mode. The special-field submenu is added only when that flag
		// holds.
		boolean firstResource = isToolboxAvailable(sessionId, rptSetId);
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
			if( firstResource )
			{
				insertMenu.addSplitLine();
				insertMenu.addMenuItem(buildSpecialFieldMenu( resources, sheet,imageBase));
			}
			return insertMenu;
		}

		private Menu buildToolsMenu(PropertyMessageResourcesFactory resources,
			DHTMLRptSheet sheet, String imageBase) {
			String sessionId = sheet.getSessionId();
		String rptSetId = sheet.getRptSetId();
		String rptId = sheet.getRptId();
		boolean rptFeatureBusiness =
			isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter");
		boolean rptFeatureFilter =
			isFeatureEnabled(sessionId, rptSetId, "feature_Filter");
		boolean rptFeatureSort =
			isFeatureEnabled(sessionId, rptSetId, "feature_Sort");

		boolean rptFeatureToChart =
			isFeatureEnabled(sessionId, rptSetId, "feature_ToChart");
		boolean rptFeatureRotateCross =
			isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");

		boolean rptFeatureToCross =
			isFeatureEnabled(sessionId, rptSetId, "feature_ToCrosstab");
		boolean rptFeatureRotate =
			isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
		boolean rptFeatureMerge =
			isFeatureEnabled(sessionId, rptSetId, "feature_Merge");
		boolean rptFeatureSplit =
			isFeatureEnabled(sessionId, rptSetId, "feature_Split");
		boolean rptFeatureRecNum =
			isFeatureEnabled(sessionId, rptSetId, "feature_RecordNumber");
		boolean rptFeatureStyle =
			isFeatureEnabled(sessionId, rptSetId, "feature_Style");


		Menu reportMenu = null;

		// When none of these features is on, no Report menu is built and null is returned, which
		// getMainMenu skips.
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
		// Each item's enabled state comes from its isOperationAllowed code: 42 business filter, 25
		// filter, 24 sort, 26 to chart, 27 to crosstab, 41 rotate table, 28 rotate crosstab, 31
		// merge, 30 split and 33 record number.
		if (mayBeEnable) {
			reportMenu =
				new Menu("menu_report", resources.getMessage("31012201"), "", "", "", 0, true, false);
			if (rptFeatureBusiness) {
				boolean viewBusinessFilter = isOperationAllowed(sessionId, rptSetId,
						rptId, 42);

				reportMenu.addMenuItem("menu_report_bcFilter", resources.getMessage("31012212"), "", "toShowBcFilter()", imageBase
					+ "bcfilter.gif", 1, viewBusinessFilter);
			}
			if (rptFeatureBusiness) {
				reportMenu.addSplitLine();
			}
			if (rptFeatureFilter) {
				boolean viewFilter = isOperationAllowed(sessionId, rptSetId, rptId,
						25);
				reportMenu.addMenuItem("menu_report_filter", resources
						.getMessage("31012202"), "", "filterDlg(this);",
						imageBase + "filter.gif", 1, viewFilter);
			}
			if (rptFeatureSort) {
				boolean viewSort = isOperationAllowed(sessionId, rptSetId, rptId,
						24);
				reportMenu.addMenuItem("menu_report_sort", resources
						.getMessage("31012203"), "", "sortDlg(this);",
						imageBase + "sort.gif", 1, viewSort);
			}
			if (rptFeatureFilter || rptFeatureSort) {
				reportMenu.addSplitLine();
			}
			if (rptFeatureToChart) {
				boolean viewToChart = isOperationAllowed(sessionId, rptSetId, rptId,
						26);
				reportMenu.addMenuItem("menu_report_toChart", resources
						.getMessage("31012204"), "", "toChartDlg(this)",
						imageBase + "tochart.gif", 1, viewToChart);
			}
			if (rptFeatureToCross) {
				boolean viewToTab = isOperationAllowed(sessionId, rptSetId, rptId,
						27);
				reportMenu.addMenuItem("menu_report_toCrosstab", resources
						.getMessage("31012205"), "", "toCrosstabDlg(this)",
						imageBase + "tocrosstab.gif", 1, viewToTab);
			}
			if (rptFeatureRotate) {
				boolean viewRotate = isOperationAllowed(sessionId, rptSetId, rptId,
						41);
				reportMenu.addMenuItem("menu_report_rotateTable", resources
						.getMessage("31012210"), "", "rotateTable()",
						imageBase + "rotatetable.gif", 1, viewRotate);
			}
			if (rptFeatureRotateCross) {
				boolean viewRotateCrossTab = isOperationAllowed(sessionId, rptSetId,
						rptId, 28);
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
				boolean viewMerge = isOperationAllowed(sessionId, rptSetId, rptId,
						31);
				reportMenu.addMenuItem("menu_report_merge", resources
						.getMessage("31012207"), "", "mergeCell();", imageBase
						+ "merge.gif", 1, viewMerge);
			}
			if (rptFeatureSplit) {
				boolean viewSplit = isOperationAllowed(sessionId, rptSetId, rptId,
						30);
				reportMenu.addMenuItem("menu_report_split", resources
						.getMessage("31012208"), "",
						"openDlg('split.jsp',false,window,360,210-10);",
						imageBase + "split.gif",
						1, viewSplit);
			}
			// The separator before record number appears only when a merge or split item comes
			// before it.
			if (rptFeatureMerge || rptFeatureSplit) {
				if (rptFeatureRecNum) {
					reportMenu.addSplitLine();
				}
			}
			if (rptFeatureRecNum) {
				boolean viewSRecNum = isOperationAllowed(sessionId, rptSetId, rptId,
						33);
				reportMenu.addMenuItem("view_recordnumber", resources
						.getMessage("31012211"), "",
						"openDlg('recordnumber.jsp', false, null, 350, 180-10)",
						1, viewSRecNum);
			}
			// Advanced users get a check item that mirrors the report set's isUseDyFormula value.
			if (isAdvanceUser(sessionId, rptSetId)) {
				reportMenu.addMenuItem("menu_report_use_dy_formula", resources
						.getMessage("31012213"), "", "switchDyFormula()", 2,
						true, sheet.getRptSet().isUseDyFormula);
			}
			// The style submenu needs feature_Style and a sheet outside goto-detail mode.
			if (rptFeatureStyle & !sheet.isGoToDetailMode()) {
				reportMenu.addSplitLine();
				reportMenu.addMenuItem(buildStyleMenu(resources, sheet,
						sessionId));
			}
		}
		return reportMenu;
	}

	private Menu buildStyleMenu(
		PropertyMessageResourcesFactory resources,
		DHTMLRptSheet obj,
		String sessionId) {
		String[][] style_title_id = dhtmlService.getStyleList();
		String create_user = dhtmlService.getUserName(sessionId);
		// The sheet's current style is matched against column 0 of the style list, ignoring case,
		// to decide which entry shows as checked.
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

		// The only_css_style preference of the session's user decides whether style names ending
		// in "*" are left out.
		boolean isCssMode =
			"true".equals(
				DHTMLHttpUtil
					.getHttpRptServer(null)
					.getUserPreferenceManager()
					.getUserPreference(
					create_user)
					.getProperty("only_css_style"));
		if (style_title_id != null) {
			for (int i = 0; i < style_title_id.length; i++) {
				// styles ending with '*' are hidden when only CSS styles are allowed
				if (isCssMode && style_title_id[i][0].endsWith("*"))
					continue;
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

	private Menu buildTrailingMenu(
		PropertyMessageResourcesFactory resources,
		String imageBase,
		String sessionId,
		String rptSetId,
		String rptId) {
		Menu helpMenu =
			new Menu("menu_help", resources.getMessage("31012221"), "", "", "", 0, true, false);

		if (isFeatureEnabled(sessionId, rptSetId, "feature_Help")) {
			helpMenu.addMenuItem("menu_help_userGuide", resources.getMessage("31012222"), "", "help('40035');", imageBase
				+ "help.gif",
			1, true);
		}

		// Home and support addresses come from dhtml.properties, with built-in defaults when a key
		// is missing. They are opened with window.open in the browser.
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
	 * Always adds one re-run item that calls rerunEngineFromContext() and returns 1. RSD sheets
	 * get only this item.
	 */
	private int addRerunItem(
		String sessionId,
		String rptSetId,
		String rptId,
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
        // BC and CC are request flags that several builders receive under other parameter names. A
        // missing value parses as false.
        boolean BC = Boolean.valueOf( (String) params.get("BC")).booleanValue();
        boolean CC = Boolean.valueOf( (String) params.get("CC")).booleanValue();

        // inst_name restricts the delete, hide, table, expand, convert, link, drill, reset,
        // refresh and business filter items to one instance. An empty value is treated as absent.
        String temp_str = (params.get("inst_name") != null ?
                           (params.get("inst_name").equals("") ? null : (String) params.get("inst_name")) :
                           null);
        Object ret_value = null;
        ShortCutMenu scm = new ShortCutMenu(getUILanguage( sessionId,
                rptsetId));

        DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptsetId, rptName);

        boolean isAdhoc = isAdhoc(sessionId, rptsetId);
        // An empty menu is returned when popup menus are off, and also while a pipeline sheet has
        // not finished.
        if (!dhtmlSession.isFeatureEnabled("feature_PopupMenu") ||
            !dhtmlSession.showPopupMenu)
            return scm;
        if (rptSheet.isPipeLineMode() && !rptSheet.isFinishPipeline())
        {
            return scm;
        }
        // RSD sheets build their menu in addRerunItem and skip everything below.
        if (rptSheet.isRsd())
        { //rsd is the part of jsd
            addRerunItem(sessionId, rptsetId, rptName, scm, params);

            return scm;
        }

        try
        {
            JRObjectResult rptObj = dhtmlService.getDHTMLRptSheet(sessionId, rptsetId, rptName).getRstObj(DsId);

            JetRptObject jrRptObj = (JetRptObject) rptObj.getTemplate();
            // Aggregate fields of a crosstab with a blank structure get no menu at all: the method
            // returns null, not an empty menu.
            if (jrRptObj instanceof JetRptCTAggField &&
                ObjectLogicFactory.getCrosstabLogic().
                isBlankStructureCrosstab( (JetRptCTCrossTab) jrRptObj.getParent()))
            {
                return null;
            }

            if (jrRptObj == null)
                return scm;
            // Key of the sub-report the object belongs to. It is null for the main report, and the
            // link items require that.
            String subAdhocId = DToolkit.getSubReportKey(rptSheet, DsId);

            int count = 0;

            // test if it is drillble
            if (rptSheet.isGoToDetailMode())
            {
                count = 0;

                //add something like GoTo
                if (isMenuItemVisible(sessionId, rptsetId,
                                     "contextment_goto"))
                {
                    count +=
                            addGotoMenus(sessionId, rptsetId, rptName, jrRptObj,
                                        rptObj, BC, CC, scm);
                }

                if (count > 0)
                    scm.addMenuItem("", "",
                                    "",
                                    "", 3);

                count = 0;

                //search
                if (isMenuItemVisible(sessionId, rptsetId,
                                     "contextment_search"))
                {
                    count += this.getSearchShortcutMenu(sessionId, rptsetId,
                            rptName, jrRptObj, scm, DsId);
                }
              // Link items are offered only outside RSD files and outside sub-reports; a null
              // subAdhocId marks the main report.
              if (!dhtmlService.getDHTMLRptSet(sessionId,rptsetId).isRsdFile() && subAdhocId ==null)
                        count+=this.addLinkMenuItems(sessionId,rptsetId,rptName,rptObj,scm);

                return scm;
            }
            else
            {
                //if it is a chart
                if (rptObj instanceof DSChartPlatform)
                {
                    count += addChartPropertyItems(sessionId, rptsetId,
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
                    if (isMenuItemVisible(sessionId, rptsetId, "contextment_displayname"))
                    {
                        // Display name: DB fields use their mapped display name, then the object's
                        // display name, then its instance name; other objects skip the first step.
                        // The name is HTML-escaped, followed by a colon and a separator.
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

                            count = 0;
                        }
                    }
                    if (rptObj instanceof DSParameterField && isAdhoc &&
                        !rptSheet.getRptSet().isSimpleView())
                    {
                        Propertiable pp = ( (DSParameterField) rptObj)
                                .getPropertyByName("renderType");
                        int rt;
                        if ( (pp) == null)
                            rt = 0;
                        else
                            rt = ( (Integer) pp.getObject()).intValue();
                        // Only a parameter field of render type 15 gets the parameter control
                        // items. A missing renderType property counts as 0.
                        if (rt == 15)
                            count += this.addParamControlMenu(sessionId, rptsetId,
                                    jrRptObj, scm, params);

                    }
                    // MENU : check if can do filter on a per control basis
                    if (rptObj instanceof DSFilterControl && isAdhoc)
                    {
                        count +=
                                this.addFilterControlMenu(sessionId, rptsetId, jrRptObj,
                                               scm,
                                               params,
                                               rptSheet.getRptSet().
                                               isSimpleView());

                    }
                    if (rptObj instanceof DSParameterForm && isAdhoc &&
                        !rptSheet.getRptSet().isSimpleView())
                    {
                        count +=
                                this.addParameterFormMenu(sessionId, rptsetId,
                                                jrRptObj, scm,
                                                params);

                    }
                    if (rptObj instanceof DSNavigateControl && isAdhoc &&
                        !rptSheet.getRptSet().isSimpleView())
                    {
                        count +=
                                this.addNavigateControlMenu(sessionId, rptsetId,
                                                 jrRptObj, scm,
                                                 params);

                    }

                    //add submenu for Navigate Button
                    if (rptObj instanceof DSNavigateButton && isAdhoc &&
                        !rptSheet.getRptSet().isSimpleView())
                    {
                        count +=
                                this.addNavigateButtonMenu(sessionId, rptsetId,
                                                      jrRptObj, scm,
                                                      params);

                    }

                    if (isFeatureEnabled(sessionId, rptsetId, "feature_Style"))
                    {
                        if (isMenuItemVisible(sessionId, rptsetId,
                                             "contextment_style"))
                            count += this.addStyleMenu(sessionId,
                                rptsetId, rptName, jrRptObj, scm,
                                params);
                    }

                    if (isFeatureEnabled(sessionId, rptsetId, "feature_Filter"))
                    {
                        if (isMenuItemVisible(sessionId, rptsetId,
                                             "contextment_filter"))
                            count += this.addFilterMenu(sessionId, rptsetId,
                                rptName, jrRptObj, rptObj, scm, params);

                    }
                    //If Sorting is enabled
                    if (isFeatureEnabled(sessionId, rptsetId, "feature_Sort"))
                    {
                        if (isMenuItemVisible(sessionId, rptsetId,
                                             "contextment_sort"))
                            count += this.addContainerSortMenu(sessionId, rptsetId,
                                                 rptName, subAdhocId,
                                                 jrRptObj, rptObj, scm);

                    }

                    // A separator follows each group that added something, and count is reset for
                    // the next group.
                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                    if (isMenuItemVisible(sessionId, rptsetId,
                                         "contextment_goto"))
                    {
                        count +=
                                addGotoMenus(sessionId, rptsetId, rptName, jrRptObj,
                                            rptObj, BC, CC, scm);

                    }

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);

                    count = 0;


                }

                // The block below runs only when no instance name was requested or when it names
                // this object.
                if ( ( (temp_str == null) ||
                      jrRptObj.getInstName().equals(temp_str))
                    )
                {
                    if (isFeatureEnabled(sessionId, rptsetId, "feature_insertorremove"))
                    {
                        if (isMenuItemVisible(sessionId, rptsetId,
                                             "contextment_delete"))
                        {
                            if (isAdhoc)
                            {
                                // getDeleteCommand returns the delete script, or null when this
                                // object gets no delete item.
                                ret_value = this.getDeleteCommand(rptsetId,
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
                    if (isMenuItemVisible(sessionId, rptsetId,
                                         "contextment_showorhide"))
                    {
                        count +=
                                this.getHideMenu(sessionId, rptsetId, rptName,
                                                 DsId, scm);
                    }

                    if (isAdhoc && isFeatureEnabled(sessionId, rptsetId, "feature_insertorremove"))
                    {
                        if (isMenuItemVisible(sessionId, rptsetId,
                                             "contextment_delete"))
                            count +=
                                    this.tableMenu(sessionId,
                                            rptsetId,
                                            rptName, subAdhocId, jrRptObj,
                                            rptObj, BC,
                                            CC, scm);
                    }


                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                    if (isMenuItemVisible(sessionId, rptsetId,
                                         "contextment_expand"))
                    {

                        // Crosstab and section expand items; each builder checks its own
                        // conditions and returns 0 when they fail.
                        count +=
                                this.addCrosstabExpandMenu(sessionId, rptsetId, rptName,
                                    rptObj, jrRptObj,
                                    scm);

                        count +=
                                this.addSectionExpandMenu(sessionId, rptsetId, rptName, DsId,
                                            rptObj, jrRptObj,
                                            scm);

                    }

                    if (isAdhoc)
                    {

                        count +=
                                this.addConvertMenu(sessionId, rptsetId, rptName,
                                                    subAdhocId,
                                                    jrRptObj, BC, CC, scm);

                        count +=
                                this.rotateMenu(sessionId, rptsetId,
                                rptName,
                                jrRptObj, rptObj, scm);

                    }

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);

                    count = 0;

                    //if rsd but not in part of jsd
                    if (!dhtmlService.getDHTMLRptSet(sessionId,rptsetId).isRsdFile() && subAdhocId == null)
                        count += this.addLinkMenuItems(sessionId, rptsetId,rptName,rptObj, scm);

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
                    if (isMenuItemVisible(sessionId, rptsetId, "contextment_reset"))
                    {
                        count +=
                                this.addResetItem(sessionId, rptsetId, rptName, jrRptObj,
                                             scm,
                                             params);

                    }
                    // refresh
                    if (isMenuItemVisible(sessionId, rptsetId, "contextment_refresh"))
                    {
                        count +=
                                this.addRefreshItem(sessionId, rptsetId, rptName, jrRptObj,
                                               scm,
                                               params);

                    }
                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count = 0;

                    //if BusinessView,enable the business filter
                    if (isAdhoc && isFeatureEnabled(sessionId, rptsetId, "feature_BusinessFilter") &&
                        isMenuItemVisible(sessionId, rptsetId, "contextment_bcfilter"))
                    {
                        count +=
                                this.addBCFilterItem(sessionId, rptsetId, rptName,
                                              jrRptObj, rptObj,
                                              scm, params);

                        if (count > 0)
                            scm.addMenuItem("", "",
                                            "",
                                            "", 3);
                        count = 0;

                    }
                }               // end equal inst_Name

                // Conditional format, auto-fit and search are offered whatever inst_name says.
                if (canHaveConditionalFormat(rptObj))
                {
                    count += this.addConditionalFormatItem(sessionId, rptsetId,
                                             rptName, jrRptObj, rptObj, scm,
                                             DsId);
                }

                if (count > 0)
                    scm.addMenuItem("", "", "", "", 3);

                count = 0;

                // objects of type 263 offer auto-fit
                if (canAutoFit(rptObj))
                {
                    count += this.autoFitMenuForObject(sessionId, rptsetId, rptName, jrRptObj,
                            scm);
                }

                // table header cell
                if (isInTableHeader(jrRptObj))
                {
                    count += this.autoFitMenu(sessionId, rptsetId,
                                                      rptName, jrRptObj,
                                                      scm);
                }

                if (count > 0)
                    scm.addMenuItem("", "", "", "", 3);
                count = 0;

                if (isMenuItemVisible(sessionId, rptsetId, "contextment_search") &&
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
                    isMenuItemVisible(sessionId, rptsetId,
                                     "contextment_properties") && !rptSheet.isGoToDetailMode())
                {

                    // Property items start with the parent chain. Report-level panels then add the
                    // report properties item, containers their own item, and any other object goes
                    // through addPropertyMenuItem.
                    count += addParentPropertyItems(sessionId, rptsetId, rptName,
                                                DsId, temp_str, scm);

                    if (count > 0)
                        scm.addMenuItem("", "", "", "", 3);
                    count =
                            0;

                    // Report body, report and page headers and footers get an extra group from
                    // addReportPropertyItem.
                    if ( (jrRptObj instanceof JetRptReportBody) ||
                            (jrRptObj instanceof JetRptReportHeaderPanel) ||
                            (jrRptObj instanceof JetRptReportFooterPanel) ||
                            (jrRptObj instanceof JetRptPageHeaderPanel) ||
                            (jrRptObj instanceof JetRptPageFooterPanel))
                    {

                        count +=
                                addReportPropertyItem(sessionId, rptsetId, rptName, scm);

                    }

                    if (rptObj instanceof DSContainer)
                    {
                        count +=
                                this.addContainerPropertyItems(sessionId, rptsetId,
                                rptName, DsId,
                                temp_str, scm, true);

                    }

                    else
                    {

                        count +=
                                this.addPropertyMenuItem(sessionId, rptsetId,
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
            // Any failure is logged, and the menu built so far is returned.
            if (JDLog.isError(2))
                JDLog.error(2, ex);
            return scm;
        }
    }

    private boolean isInTableHeader(JetRptObject jrRptObj)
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
	 * Applies only to logic-page sheets where the clicked result is a section of object type 515.
	 * It finds the enclosing section object and offers collapse and expand for the group panel
	 * that directly holds the clicked template. getShortcutMenu passes the clicked dsid as
	 * adhocID, and that value is the first script argument.
	 */
	private int addSectionExpandMenu(String sessionID, String rptsetID, String rptName,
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

            // The walk stops at a section object, at a body, at a result whose parent is the page,
            // or at a result with no grandparent, whichever it meets first.
            JRVisiableResult parent = (JRVisiableResult) rptScreenObj.getParent();

            // walk up to the enclosing section object
            while (! ( (parent.getTemplate()) instanceof JetRptSectionObject))
            {
                parent = (JRVisiableResult) parent.getParent();
                if (parent.getParent() == null || parent instanceof DSBody ||
                    parent.getParent() instanceof DSPage)
                    break;
            }
            if (parent != null && parent.getTemplate() instanceof JetRptSectionObject)
            {
                JetRptGroupPanel expandArea = (JetRptGroupPanel) jrRptObj.getParent();
                Propertiable pit = expandArea.getPropertyByName("isExpandData");
                // A value changed by something else counts as expanded; otherwise the Boolean
                // property value decides.
                isExpandData = pit.isChangeByOther() ?
                    true : ( (Boolean) pit.getObject()).booleanValue();

                instName = expandArea.getInstName();

                PropertyMessageResourcesFactory messageFactory = scm.
                    getMessageFactory();
                // Extra argument as an array of name/value pairs, for example
                // [["inst_name","Group1"]].
                String cmd = "[[\"inst_name\",\"" + instName + "\"]]";

                ShortCutMenu CollapseExpandSubMenu = scm.addMenuItem("collapseExpand",
                    messageFactory
                    .getMessage("31012327"), "", "", 0);
                // Collapse receives !isExpandData and expand receives isExpandData as their last
                // argument, so exactly one of the two gets true.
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

    private String getDeleteCommand(String session_id, String rptsetId,
                                    String rptName, String adhocId,
                                    JRObjectResult rptObj, boolean BC,
                                    boolean CC)
    {
        int defineType = rptObj.getObjectType();

        // Object types 128, 257 and 260 always get removeComponent('name','adhocId'). Other types
        // need BC or CC set, or the method returns null.
        if (defineType != 128 && defineType != 257 && defineType != 260)
        {
            if (!BC && !CC)
            {
                return null;
            }

            // Types 45, 71, 262179, 34 and 46 that are not the main banded object get
            // dhtmlAdhoc.removeComponent(). A failed check counts as "not main banded", so that
            // script is returned.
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

            // Types 256 to 267 inside a table or section object get dhtmlAdhoc.removeField();
            // anything else gets null.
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
     * Always adds exactly one sort submenu, enabled when enabled is true, and returns 1.
     */
    private int addSortMenu(String session_id, String rptsetId, boolean enabled,
                      ShortCutMenu scm, int sortStatus)
    {
        PropertyMessageResourcesFactory messageFactory = scm.getMessageFactory();
        ShortCutMenu sortSubMenu = scm.addMenuItem("sort",
                                                   messageFactory.
                                                   getMessage("31012311"), "",
                                                   "", 0, enabled, "",
                                                   getDHTMLSkinImagePath(
                session_id, rptsetId) + "sort.gif");

        // The three entries are check items. sortStatus 0, 1 or 2 marks ascending, descending or
        // no sort as checked; any other value, such as -1, checks none.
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
     * Switched by bit 2. Finds the nearest sortable container; a detail panel is replaced by its
     * section object and a table detail by its table. The column is chosen as in getFilterOption,
     * with the same group panel fallback. No column, a crosstab header DB field or a failed
     * checkCanSort gives 0; otherwise the container type picks the builder.
     */
    private int addContainerSortMenu(String sessionID, String rptsetID, String reportname,
                       String adhocId, JetRptObject rptObj,
                       JRObjectResult rptScreenObj,
                       ShortCutMenu scm)
    {
        if ( (featureFlags & 0x02) == 0)
        {
            return 0;
        }
        JetRptObject obj = RptToolkit.getCrosstabLevelComponentBySubObject(rptObj, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
        if (obj == null)
        {
            return 0;
        }

        if (obj instanceof JetRptDetailPanel)
        {
            obj = RptToolkit.getCrosstabLevelComponentBySubObject(obj, new String[]{"SectionObject"});
        }
        else if (obj instanceof JetRptTableDetail)
        {
            obj = RptToolkit.getCrosstabLevelComponentBySubObject(obj, new String[]{"NewTable"});
        }

        String colName = null;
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

        if (colName == null && obj instanceof JetRptGroupPanel)
        {
            colName = ( (JetRptGroupPanel) obj).groupBy.get();
            if (colName == null || colName.trim().equals(""))
            {
                colName = DisplayNames.getMappinNameByBlname(sessionID, rptsetID, reportname, adhocId,
                                                             obj.getInstName(), ( (JetRptGroupPanel) obj).blColumnName.get());
            }

        }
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

        // The current sort state of the column; addSortMenu uses it to decide which entry shows as
        // checked.
        level = RptToolkit.getSortColState(dhtmlService.ds, sessionID, rptsetID, reportname, adhocId, obj.getInstName(), colName);


        if (obj != null)
        {
            if (obj instanceof JetRptCTCrossTab)
            {
                return addCrossTabSortMenu(sessionID, rptsetID,
                                     rptObj,
                                     (JetRptCTCrossTab) obj,
                                     scm, level);
            }
            else if (obj instanceof JetRptGroupPanel)
            {
                return addFieldSortMenu(sessionID, rptsetID,
                                      rptObj,
                                      (JetRptGroupPanel) obj,
                                      scm, level);

            }
            else if (obj instanceof JetRptNewTable)
            {
                return this.addDisabledSortMenu(sessionID, rptsetID, rptObj,
                                         (JetRptNewTable) obj,
                                         scm, level);

            }
            else if (obj instanceof JetRptSectionObject)
            {

                return addSectionSortMenu(sessionID, rptsetID, rptObj,
                        (JetRptSectionObject) obj, scm, level);

            }
        }

        return 0;

    }

	/**
	 * @see  jet.web.dhtml.DHTMLConfig#getStyle()
	 */ 
	@Override
	public String []getStyle(){
		return new String []{"style1", "style2", "style3"};
	}

	private int addDisabledSortMenu(String uniqueId, String rptSetId, JetRptObject component,
			JetRptNewTable table, ShortCutMenu menu, int type) {
		// Ignores component and table; the result comes wholly from addSortMenu with the flag set to
		// false.
		return addSortMenu(uniqueId, rptSetId, false, menu, type);
	}

	/**
	 * Adds the option of style setting to the menu.
	 */
	private int addStyleMenu(String sessionId, String rptSetId, String sheetName,
			JetRptObject component, ShortCutMenu menu, Hashtable ht) {
		boolean enable=false;
		int ret=0;
		String dsId = (String)ht.get("dsid");
		JRObjectResult rstObj = (JRObjectResult)dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetName).getRstObj(dsId);
		String componentType = RptToolkit.getComponentTypeString(component);
		//Table, Crosstab, Chart
		String componentName = component.getInstName();
		String styleFile = "";
		String styleInherit = "";
		// The current style comes from StyleFile, or from StyleName when StyleFile is missing.
		// StyleInherit is passed on as text.
		if (rstObj != null){
			Propertiable ps = rstObj.getPropertyByName("StyleFile");
			rstObj.getPropertyByName("StyleList");
			if (ps != null) {
				styleFile=(String)ps.getObject();
			}else{
				Propertiable ps2 = rstObj.getPropertyByName("StyleName");
				styleFile = ps2 == null ? "" : (String) ps2.getObject();
			}
			Propertiable ps3 = rstObj.getPropertyByName("StyleInherit");
			if (ps3 != null) {
				styleInherit=String.valueOf(ps3.getObject());
			}
		} 
		
		String chartType = "";
		// For a chart, the first dataset type is reduced to the first name from
		// getChartTypeNames() that occurs inside it. Any type containing "High-Low" becomes
		// "Stock", and a null type becomes "".
		if (rstObj instanceof DSChartPlatform) {
			chartType = (String)((JetRptChartPlatform) component).getChartDefinition().getChartDatasetSequence().get(0);
			if (chartType == null) {
				chartType = "";
			}else if (chartType.indexOf("High-Low") == -1) {
				String isTypes[] = dhtmlService.getChartTypeInfo().getChartTypeNames();
				for (int i = 0; i < isTypes.length; i++) {
					if (chartType.indexOf(isTypes[i]) != -1) {
						chartType = isTypes[i];
						break;
					}
				}
			}else{
				chartType = "Stock";
			}
		}
		
		// Only crosstabs, charts, tables and section objects with non-empty type and instance
		// names get the item.
		if(componentType == null || componentName == null || styleFile == null || chartType == null){
			return 0;
		}else if(!(componentType.equals("CrossTab") || componentType.equals("Chart")||
				componentType.equals("NewTable") || componentType.equals("SectionObject"))){
			return 0;
		}else if(componentType.equals("") || componentName.equals("")){
			return 0;
		}else{
			JetRptReportSet rptSet = dhtmlService.ds.getReportSetById(rptSetId);
			String isOldRptSet = null;
			if (rptSet != null) {
				// Gives "false" only for version 8.2 or later; for example, 8.2 and 9.0 give
				// "false" and 8.1 gives "true". A missing report set leaves null, which appends
				// "null".
				isOldRptSet = rptSet.major.get() > 8 || (rptSet.major.get() == 8 && rptSet.minor.get() >= 2) ? "false" : "true";
			}
			// Parameters are appended without encoding, for example
			// &comp_style_type=NewTable&comp_style_name=Table1&comp_style_current_style=...&isOldRptSet=false.
			String parameter = "&comp_style_type="+componentType;
			parameter += "&comp_style_name="+componentName;
			parameter += "&comp_style_current_style="+styleFile;
			parameter += "&comp_style_chart_current_ptype="+chartType;
			parameter += "&comp_style_inherit="+styleInherit;
			parameter += "&isOldRptSet="+isOldRptSet;
			// check style model
			if(isFeatureEnabled(sessionId, rptSetId, "feature_Style")){		
				menu.addMenuItem("applyStyle", menu.getMessageFactory().getMessage("31012708"),
								 "openDlg(\"change_style.jsp\",false, \"\", "+(555+20)+", 425+10,\""+parameter+"\");",
								 "",
								 1,
								 enable);
				ret=1;
			}
			return ret; 			
		}
	}

	/**
	 * get the title from server
	 * @param  sessionId  id for session, this id will distinguish different user
	 * @return  the title
	 * @see jet.web.dhtml.DHTMLConfig#getTitle(String)
	 */
	@Override
	public String getTitle(String sessionId) {
		String title = "";
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		if (dhtmlSession != null) {
			title = dhtmlSession.getDHTMLtitle();
		}		
		// With no session, TitleHelper.titleParser is applied to the empty title.
		return TitleHelper.titleParser(title,null);
	}

	/**
	 * set new title
	 * @param  sessionId  id for session, this id will distinguish different user
	 * @param  DHTMLtitle  new title to set to the page
	 * @see jet.web.dhtml.DHTMLConfig#setTitle(String, String)
	 */
	@Override
	public void setTitle(String sessionId, String DHTMLtitle) {
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		if (dhtmlSession != null) {
			dhtmlSession.setDHTMLtitle(DHTMLtitle);
			// The title is also kept in the session properties under dhtml.title.
			dhtmlSession.properties.put("dhtml.title", DHTMLtitle);
		}
	}

	static{
		// Ids 34 to 40 all follow feature_SaveResult, and ids 7 and 8 both follow
		// feature_UndoRedo, so one switch removes a whole group of buttons from getToolbar's
		// result.
		pageControlToolbar.put(String.valueOf(29), "feature_ChartType");
		pageControlToolbar.put(String.valueOf(99997), "feature_CheckStaticResource");
		pageControlToolbar.put(String.valueOf(13), "feature_DSOTree");
		pageControlToolbar.put(String.valueOf(5), "feature_Navigation");
		pageControlToolbar.put(String.valueOf(25), "feature_Filter");
		pageControlToolbar.put(String.valueOf(42), "feature_BusinessFilter");
		pageControlToolbar.put(String.valueOf(99999), "feature_Group");
		pageControlToolbar.put(String.valueOf(15), "feature_Help");
		pageControlToolbar.put(String.valueOf(31), "feature_Merge");
		pageControlToolbar.put(String.valueOf(2), "feature_Navigation");
		pageControlToolbar.put(String.valueOf(4), "feature_Navigation");
		pageControlToolbar.put(String.valueOf(3), "feature_Navigation");
		pageControlToolbar.put(String.valueOf(16), "feature_New");
		pageControlToolbar.put(String.valueOf(17), "feature_Open");
		pageControlToolbar.put(String.valueOf(6), "feature_Navigation");
		pageControlToolbar.put(String.valueOf(21), "feature_PageSetup");
		pageControlToolbar.put(String.valueOf(22), "feature_Print");
		pageControlToolbar.put(String.valueOf(8), "feature_UndoRedo");
		pageControlToolbar.put(String.valueOf(10), "feature_Refresh");
		pageControlToolbar.put(String.valueOf(99998), "feature_Reset");
		pageControlToolbar.put(String.valueOf(28), "feature_RotateCrosstab");
		pageControlToolbar.put(String.valueOf(18), "feature_Save");
		pageControlToolbar.put(String.valueOf(19), "feature_SaveAs");
		pageControlToolbar.put(String.valueOf(20), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(9), "feature_Search");
		pageControlToolbar.put(String.valueOf(24), "feature_Sort");
		pageControlToolbar.put(String.valueOf(30), "feature_Split");
		pageControlToolbar.put(String.valueOf(23), "feature_Style");
		pageControlToolbar.put(String.valueOf(26), "feature_ToChart");
		pageControlToolbar.put(String.valueOf(27), "feature_ToCrosstab");
		pageControlToolbar.put(String.valueOf(12), "feature_TOCTree");
		pageControlToolbar.put(String.valueOf(7), "feature_UndoRedo");
		pageControlToolbar.put(String.valueOf(14), "feature_UserInfoBar");
		pageControlToolbar.put(String.valueOf(1), "feature_Zoom");
		pageControlToolbar.put(String.valueOf(33), "feature_RecordNumber");
		pageControlToolbar.put(String.valueOf(11), "feature_Toolbox");
		pageControlToolbar.put(String.valueOf(32), "feature_preview");
		pageControlToolbar.put(String.valueOf(34), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(35), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(36), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(37), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(38), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(39), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(40), "feature_SaveResult");
		pageControlToolbar.put(String.valueOf(43), "feature_insertorremove");
		pageControlToolbar.put(String.valueOf(44), "feature_ToolBar");
	}

	/**
	 * @return  the pageControlToolbar
	 */
	public static HashMap getFeatureMap(){
		// Returns the shared map itself, so callers must treat it as read-only.
		return pageControlToolbar;
	}

	/**
	 * Fills in the disabled (item[1]) and checked (item[2]) status of a toolbar item.
	 */
	public String[] getToolbarBtnStatus(String sessionId, String rptSetId, String sheetName,
			String[] item) {
		int controlID = -1;
		if (item[0] != null) {
			// item[0] must be a numeric id; any other text throws NumberFormatException.
			controlID = Integer.parseInt(item[0]);
			switch(controlID){
				// Toolbox and DSO tree: disabled when not allowed, and checked only when allowed
				// and visible.
				case 11: // toolbox
					boolean canView = isOperationAllowed(sessionId, rptSetId, sheetName, controlID);
					item[1]= String.valueOf(!canView);
					if(canView){
						item[2] = isComponentVisible(sessionId, rptSetId, "component_Toolbox") ? "true":"false";
					}
					else{
						item[2] = "false";
					}
					break;
				case 13: // DSO tree
					boolean canView2 = isOperationAllowed(sessionId, rptSetId, sheetName, controlID);
					item[1]= String.valueOf(!canView2);
					if(canView2){
						item[2] = isComponentVisible(sessionId, rptSetId, "component_DSOTree") ? "true":"false";
					}
					else{
						item[2] = "false";
					}
					break;
				// When save is allowed on a new report set, the disabled slot holds "false-saveAs"
				// instead of "false".
				case 18: // save
					item[1]= isOperationAllowed(sessionId, rptSetId, sheetName, controlID) ? "false" : "true";
					if(item[1].equals("false") && dhtmlService.isNewReportSet(sessionId, rptSetId)){
						item[1]="false-saveAs";
					}
					break;	
				// Preview: checked when preview_mode is not visible; refused operations are
				// disabled and unchecked.
				case 32: // preview
					if(!isOperationAllowed(sessionId, rptSetId, sheetName, controlID)){
						item[1]= "true"; 
						item[2] = "false";
					}else{
						item[1]= !isOperationAllowed(sessionId, rptSetId, sheetName, controlID) ? "true" : "false";
						item[2] = !isComponentVisible(sessionId, rptSetId, "preview_mode") ? "true" : "false";
					}
					break;
				case 12: // TOC tree
					// TOC tree and user info bar set only the checked slot; the disabled slot
					// keeps whatever the caller put there.
					item[2] = isComponentVisible(sessionId, rptSetId, "component_TOCTree") ? "true":"false";
					break;
				case 14: // user info bar
					item[2] = isComponentVisible(sessionId, rptSetId, "component_UserInfoBar ") ? "true":"false";
					break;
				// Id 44 is enabled only when allowed and when the sheet can refresh its report
				// data; it is then checked when auto refresh mode is on.
				case 44: // toolbar status
					if(isOperationAllowed(sessionId, rptSetId, sheetName, controlID)){
						DHTMLRptSheet rptSheet = dhtmlService.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getDHTMLRptSheet(sheetName);
						if(rptSheet.isEnableRefreshReportDataFunction()){
							item[1]= String.valueOf("false");
							item[2] = rptSheet.isAutoRefreshReportDataMode() ? "true" : "false";
						}else{
							item[1]= String.valueOf("true");
						}
					}
					else{
						item[1]= String.valueOf("true");
					}					
					break;
				// Every other id is simply disabled when isOperationAllowed refuses it.
				default:
					item[1]= isOperationAllowed(sessionId, rptSetId, sheetName, controlID) ? "false" : "true";
			}
		}
		return item;
	}

	/**
	 * Whether the toolbar item with the given id is enabled in the current state of the report sheet.
	 */
	private boolean isOperationAllowed(String sessionId, String rptSetId, String sheetName,
			int id) {
		boolean result = true;
		// Session, report set and sheet are all expected to exist; the lookups are chained without
		// checks.
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
		DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet(sheetName);			
		// Three states use three tables: goto-detail mode, normal mode or a finished pipeline, and
		// an unfinished pipeline. Navigation ids 2 to 5 follow the same page rules in all three.
		if (dhtmlRptSheet.isGoToDetailMode()) {
			// the report sheet is showing a detail page
			switch(id){
				case 1:  // zoom
				case 9:  // search
				case 12: // TOC tree
				case 14: // user info bar
				case 17: // open
				case 20: // save result
				case 22: // print
					result = true;
					break;
				// Backward moves need a current page above 1; on page 1, ids 2 and 3 are refused.
				case 2:
				case 3:
					// navigate backward
					if (dhtmlRptSheet.getCurPageNum()>1){
						result =true;
					}
					else{
						result =false;
					}
					break;
				// Forward moves are allowed when the total is unknown (-1) or the current page is
				// below it; on page 5 of 5, ids 4 and 5 are refused.
				case 4:
				case 5:
					// navigate forward
					int totalPageNumber = dhtmlService.getTotalPageNumnber(sessionId, rptSetId, sheetName);
					if(totalPageNumber == -1){
						result = true;
					}
					else{
						result =dhtmlRptSheet.getCurPageNum()<totalPageNumber ? true : false ;
					}
					break;
				case 6:
					result = true;
					break;
				// Any id not listed is refused while a detail page is shown.
				default:
					result = false;
				}
			}
			else if( !dhtmlRptSheet.isPipeLineMode() || dhtmlRptSheet.isPipeLineMode() && dhtmlRptSheet.isFinishPipeline()){
				switch (id) {
					case 2:
					case 3:
						// navigate backward
						if (dhtmlRptSheet.getCurPageNum()>1){
							result =true;
						}
						else{
							result =false;
						}
						break;
					case 4:
					case 5:
						// navigate forward
						int totalPageNumber = dhtmlService.getTotalPageNumnber(sessionId, rptSetId, sheetName);
						if(totalPageNumber == -1){
							result = true;
						}
						else{
							result =dhtmlRptSheet.getCurPageNum()<totalPageNumber ? true : false ;
						}
						break;
					case 7: // undo
						result = dhtmlService.getCanUndo(sessionId, rptSetId, sheetName);
						break;
					case 8: // redo
						result = dhtmlService.getCanRedo(sessionId, rptSetId, sheetName);
						break;
					case 10: // refresh
						result = isNotRsdFile(sessionId, rptSetId);
						break;
					case 11: // toolbox
						result = isToolboxAvailable(sessionId, rptSetId);
						break;
					case 13: // DSO tree
						result = isDSOTreeAvailable(sessionId, rptSetId);
						break;
					case 16: // new
						result = dhtmlService.canNewReport(sessionId, rptSetId, sheetName); 
						break;
					case 18: // save
						result =  canSave(sessionId, rptSetId, sheetName);
						break;
					case 19: // save as
						result =  isNotDesignerViewOrRsd(sessionId, rptSetId);
						break;
					case 24: // sort
						result = hasSortComponents(rptSetId, sheetName);
						break;
					case 25: // filter
						result = hasFilterComponents(rptSetId, sheetName);
						break;
					// These report operations are always refused in this state.
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 41:
					case 42:
						result = false;
						break;
					case 32: // preview
						result = !dhtmlRptSet.isRsd();
						break;
					case 33: // record number
						result = dhtmlRptSheet.head() == null; 
						break;
					// Unlisted ids are allowed in normal mode.
					default:
						result = true;
						break;
					}
			}else if( dhtmlRptSheet.isPipeLineMode() && !dhtmlRptSheet.isFinishPipeline()){
				// pipeline not finished yet
				switch(id){
					// While the pipeline runs, only zoom, go to page, user info bar, help and page
					// moves within the pages known so far are allowed.
					case 1:  // zoom
					case 6:
					case 14: // user info bar
					case 15: // help
						result = true;
						break;
					case 2:
					case 3:
						// navigate backward
						if (dhtmlRptSheet.getCurPageNum()>1){
							result =true;
						}
						else{
							result =false;
						}
						break;
					case 4:
					case 5:
						// navigate forward
						int totalPageNumber = dhtmlService.getTotalPageNumnber(sessionId, rptSetId, sheetName);
						if(totalPageNumber == -1){
							result = true;
						}
						else{
							result =dhtmlRptSheet.getCurPageNum()<totalPageNumber ? true : false ;
						}
						break;
					default:
						result = false;
						break;
					
				}
			}
		return result;
	}

	/**
	 * Whether the toolbox is available: an ad hoc report set with a business view, not an rsd file,
	 * and the session not in designer view mode.
	 */
	private boolean isToolboxAvailable(String sessionId, String rptSetId) {
		// A missing report set gives false.
		boolean result = false;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
		if(rptSet != null){
			if(!rptSet.isAdhoc || session.isDesignerViewMode()){
				return result = false;
			}
			result = !rptSet.isRsdFile() && rptSet.hasBusinessView(dhtmlService.ds);			
		}
		return result;
	}

	/**
	 * Whether the report set is not an rsd file.
	 */
	private boolean isNotRsdFile(String sessionId, String rptSetId) {
		boolean result = false;
		DHTMLRptSet rptSet = dhtmlService.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId);
		if(rptSet != null){
			result = !rptSet.isRsdFile();
		}
		return result;
	}

	/**
	 * Whether the DSO tree is available: an ad hoc report set with a business view, and the
	 * session not in designer view mode. Unlike isToolboxAvailable, rsd files are not excluded.
	 */
	private boolean isDSOTreeAvailable(String sessionId, String rptSetId) {
		boolean result = false;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
		if(rptSet != null){		
			if(!rptSet.isAdhoc || session.isDesignerViewMode()){
				return result = false;
			}			
			result = rptSet.hasBusinessView(dhtmlService.ds);			
		}
		return result;
	}

	/**
	 * Whether the report set can be saved: a new report opened the first time or a modified one,
	 * not an rsd file, and the user may write to its directory.
	 */
	private boolean canSave(String sessionId, String rptSetId, String sheetName) {
		boolean result = false;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		if(session !=null){
			if(session.isDesignerViewMode()){
				return result = false;
			}				
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
			if(rptSet != null){
				boolean isFirst = dhtmlService.isReportSetFirstOpen(sessionId, rptSetId);
				// A new report being saved for the first time can be saved, and is marked as
				// opened through newReportOpened.
				if(rptSet.isNewReport() && isFirst){
					rptSet.newReportOpened = true;
					result = true;
				}
				else{
					// Otherwise save needs unsaved changes and a report set that is not an RSD
					// file.
					result = dhtmlService.isModified(sessionId, rptSetId);
					if(rptSet.isRsdFile()){
						return result = false;
					}				
				}
			}
			if(result){
				String reportResourceName = dhtmlService.getReportResourceName(sessionId, rptSetId, sheetName);
				if(reportResourceName != null){
					// A resource name containing "/" is a path. The path checked for write
					// permission is the name itself when its last "." comes after the last "/",
					// and otherwise the part before the last "/". For example, "/a/b.cls" is
					// checked as is and "/a/b" as "/a". A name without "/" cannot be saved, and a
					// null name skips the check.
					if(reportResourceName.lastIndexOf("/") >= 0){
						//directory mode
						String reportName = reportResourceName;
						if(reportName.lastIndexOf(".") > reportName.lastIndexOf("/"))
							;//has extension
						else{
							//no extension ==> is a directory
							reportName = reportName.substring(0, reportName.lastIndexOf("/"));
						}
						boolean canWrite = DToolkit.getDirWritePermission(session.getUserName() , reportName);
						if(!canWrite){
							return result = false;
						}
					}
					else{
						return result = false;
					}
				}					
			}
		}
		return result;
	}

	/**
	 * Whether the session is not in designer view mode and the report set is not an rsd file.
	 */
	private boolean isNotDesignerViewOrRsd(String sessionId, String rptSetId) {
		// No session gives true; a session whose report set is missing throws.
		boolean result = true;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		if(session !=null){
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
			result = (!session.isDesignerViewMode() && !rptSet.isRsdFile());
		}
		return result;
	}

	/**
	 * get the toolbar info, not in simple view
	 * @param   sessionId  the session id
	 * @param   rptSetId  the report set id
	 * @param   dhtmlObjectId  the sheet name
	 * @param   tabType  the tab type id
	 * @return  the toolbar information in Vector
	 */
	@Override
	public Vector getToolbar(String sessionId, String rptSetId, String dhtmlObjectId,
							 int tabType) throws JDException{		
		return getToolbar(sessionId, rptSetId, dhtmlObjectId, tabType, false);
	}

	/**
	 * get the toolbar info
	 * @param   sessionId  the session id
	 * @param   rptSetId  the report set id
	 * @param   dhtmlObjectId  the sheet name
	 * @param   tabType  the tab type id
	 * @param   isSimpleView  if is the simple view
	 * @return  the toolbar information in Vector
	 */
	@Override
	public Vector getToolbar(String sessionId, String rptSetId, String dhtmlObjectId, int tabType,
							 boolean isSimpleView) throws JDException{
		long startTime = System.currentTimeMillis();
		Vector result = new Vector();
		Object comp = null;
		DHTMLRptSet rptSet = null;
		DHTMLRptSheet sheet = null;
		try{
			DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
			if (dhtmlSession != null){
				rptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
				if (rptSet != null){
					// Simple view creates, on first use, two item lists: simple-view buttons and
					// page-control buttons, each item {id, "false", "false"}. tabType 0 or 1 picks
					// one of them; any other value leaves the result empty.
					if(isSimpleView){
						if(rptSet.getSimpleViewAndPageControlItems() == null){
							List temp = new ArrayList();
							Vector temp1 = new Vector();
							for(int i=0;i<DHTMLConstant.SIMPLE_VIEW_TOOLBAR.length;i++){
								temp1.add(new String[]{String.valueOf(DHTMLConstant.SIMPLE_VIEW_TOOLBAR[i]), "false", "false"});
							}
							temp.add(temp1);
							temp1 = new Vector();
							for(int i=0;i<DHTMLConstant.PAGE_CONTROL_TOOLBAR.length;i++){
								temp1.add(new String[]{String.valueOf(DHTMLConstant.PAGE_CONTROL_TOOLBAR[i]), "false", "false"});
							}
							temp.add(temp1);
							rptSet.setSimpleViewAndPageControlItems(temp);
						}
						if(tabType>=0 && tabType < rptSet.getSimpleViewAndPageControlItems().size()){
							result = rptSet.getSimpleViewAndPageControlItems(tabType);
						}
					}
					else{
						// Otherwise tabType indexes the report set's toolbar item lists, the same
						// lists that customizeToolbar edits.
						result = rptSet.getToolbarItems(tabType);
					}
					sheet = rptSet.getDHTMLRptSheet(dhtmlObjectId);
					if(sheet == null){
						if(JDLog.isAd())JDLog.print("RptSheet is null in the getToolbar!");
					}
				}else{
					if(JDLog.isAd())JDLog.print("RptSet is null in the getToolbar!");
				}
			}else{
				if(JDLog.isAd())JDLog.print("Session is null in the getToolbar!");
			}
			if(result != null){
				// remove the toolbar items whose features are disabled, update the status of the others
				HashMap featureMap = getFeatureMap();
				for (int i = 0; i < result.size(); i++) {
					String[]  item = (String[])result.get(i);
					// Buttons without a mapped feature are kept as they are. Mapped ones are
					// removed when the feature is off; otherwise their status slots are refreshed
					// in place.
					if (item[0] != null && featureMap.get(item[0]) != null) {
						if(!rptSet.isFeatureEnabled((String)featureMap.get(item[0]))){
							result.remove(i--);
						}
						else{
							getToolbarBtnStatus(sessionId, rptSetId, dhtmlObjectId, item);
						}
					}
				}
				
				// remove the toolbar items that are only available in page layout
				if(sheet != null && !sheet.isPageLayout()){
					for(int i=0;i<result.size();i++){
							// isPageControlItem picks the items that need page layout; a non-numeric id
							// throws here.
							if((isPageControlItem(Integer.parseInt(((String[]) result.get(i))[0])))){
								result.remove(i--);
							}
					}
				}
			}			
		}catch(Exception err){
			if (JDLog.isError(2)){
				JDLog.error(2, err);
			}
			// Failures are logged and rethrown wrapped in JDException.
			throw new JDException(err);
		}
		if(JDLog.isTrace(4)){
			long endTime = System.currentTimeMillis();
			StringBuffer strLog = new StringBuffer();
			strLog.append("[DHTML--TIMEELAPSE--getToolbar()]").append(" RptSetID=").append(rptSetId).append(",cost=").append((endTime-startTime)).append("ms").append(",RptName=").append(dhtmlObjectId).append(",toolbarID=").append(tabType);
			JDLog.trace(4, strLog.toString());
		}
		return result;
	}

	/**
	 * Linear search of DHTMLConstant.PAGE_CONTROL_TOOLBAR for the given id.
	 */
	private boolean isPageControlItem(int ch)
	{
		for (int i = 0; i < DHTMLConstant.PAGE_CONTROL_TOOLBAR.length; i++)
		{
			if (ch == DHTMLConstant.PAGE_CONTROL_TOOLBAR[i])
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public List getToolbarsDisplayName(String personId, String reportId,
			String locale) throws JDException
	{
		// The report set's toolbar name list, the one customizeToolbar extends, or null when the
		// session or report set is missing.
		List toolbars = null;
		DHTMLSession session = null;
		DHTMLRptSet rs = null;

		try
		{
			session = dhtmlService.getDHTMLSession(personId);
			if (session != null)
			{
				rs = session.getDHTMLRptSet(reportId);
				if (rs != null)
				{
					toolbars = rs.getToolbarsInfo();
				}
				else
				{
					if (JDLog.isAd())
					{
						JDLog.print("RptSet is null in the getToolbar!");
					}
				}
			}
			else
			{
				if (JDLog.isAd())
				{
					JDLog.print("Session is null in the getToolbar!");
				}
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
			throw new JDException(e);
		}

		return toolbars;
	}

	private int addCrosstabExpandMenu(String personId, String reportId,
			String contextPath, JRObjectResult inst, JetRptObject comp,
			ShortCutMenu menu)
	{

		// Needs the clicked object to sit in a crosstab whose canExpandData property is true.
		int count = 0;

		JetRptObject crosstab = RptToolkit.getCrosstabLevelComponentBySubObject(
				comp, new String[] { "CrossTab" });
		if (!(crosstab instanceof JetRptCTCrossTab)
				|| !((JetBoolean) ((JetRptCTCrossTab) crosstab)
						.getPropertyByName("canExpandData")).get())
			return 0;

		if (comp instanceof JetRptCTHdDBField)
		{
			CTGridInfo grid = ((DSCTField) inst).getParentGridInfo();
			// The header DB field's grid cell must be able to expand and must span more than one
			// column when its type is 1, or more than one row when its type is 2.
			if (grid.canExpanded()
					&& ((grid.type == 1 && grid.getColSpan() > 1) || (grid.type == 2 && grid
							.getRowSpan() > 1)))
			{
				PropertyMessageResourcesFactory factory = menu.getMessageFactory();
				ShortCutMenu collapseMenu = menu.addMenuItem("collapseExpand",factory
						.getMessage("31012327"), "", "", 0);
				// Collapse calls expandCrosstab(this,true) and expand calls
				// expandCrosstab(this,false).
				collapseMenu.addMenuItem("collapse", factory
						.getMessage("31012328"),
						"expandCrosstab(this,true);", "", 1);
				collapseMenu.addMenuItem("expand", factory
						.getMessage("31012329"),
						"expandCrosstab(this,false);", "", 1);
				count++;
			}
		}

		return count;
	}

	private int addConvertMenu(String personId, String reportId,
			String locale, String contextPath, JetRptObject component,
			boolean canEdit, boolean isViewer, ShortCutMenu menu)
	{

		// the convert entries appear only while bit 0x1000 of the shortcut menu mask is set
		if ((featureFlags & 0x1000) == 0)
			return 0;

		if (component == null)
			return 0;

		// canEdit and isViewer receive BC and CC from getShortcutMenu. With canEdit the dialog
		// flag is false; otherwise it equals isViewer. With neither set, nothing is added.
		boolean flag = false;

		if (canEdit)
		{
			flag = false;
		}
		else
		{
			flag = isViewer;
		}

		if (!canEdit && !flag)
			return 0;

		int count = 0;
		String id1 = "";
		String name1 = "";
		String id2 = "";
		boolean disabled;

		// The parameters named locale and contextPath receive the sheet name and the sub-report
		// key from getShortcutMenu, and are passed on in those roles.
		if (component instanceof JetRptChartPlatform)
		{

			if (!isMenuItemVisible(personId, reportId, "contextment_tocrosstab"))
				return 0;

			if (!isFeatureEnabled(personId, reportId, "feature_ToCrosstab"))
			{
				return 0;
			}

			try
			{
				// For charts, a true isViewer keeps the item enabled; otherwise
				// canConvertToCrosstab decides. A failed check disables the item.
				disabled = !isViewer
						&& !dhtmlService.ds.canConvertToCrosstab(
								reportId, locale, component.getInstName(),
								contextPath);
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
				disabled = true;
			}

			id1 = "crosstab";
			name1 = "chart";
			id2 = "turnto";
			menu.addMenuItem(id2, menu.getMessageFactory().getMessage(
					"31012339"), "openConvertDlg(this, \"" + id1
					+ "\",\"" + name1 + "\"," + flag + ");", "", 1,
					disabled, null, getDHTMLSkinImagePath(
							personId, reportId)
							+ "tocrosstab.gif");
			return 1;
		}
		else if (component instanceof JetRptCTCrossTab)
		{

			if (!isMenuItemVisible(personId, reportId, "contextment_tochart"))
			{
				return 0;
			}

			if (!isFeatureEnabled(personId, reportId, "feature_ToChart"))
			{
				return 0;
			}

			try
			{
				// For crosstabs, canConvertToChart alone decides, whatever isViewer is; a failed
				// check disables the item.
				disabled = !dhtmlService.ds.canConvertToChart(
						reportId, locale, component.getInstName(),
						contextPath);
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
				disabled = true;
			}

			id1 = "chart";
			name1 = "crosstab";
			id2 = "turnto";
			menu.addMenuItem(id2, menu.getMessageFactory().getMessage(
					"31012338"), "openConvertDlg(this, \"" + id1
					+ "\",\"" + name1 + "\"," + flag + ");", "", 1,
					disabled, null, getDHTMLSkinImagePath(
							personId, reportId)
							+ "tochart.gif");

			return 1;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public boolean isNoFrame(String personId, String reportId)
	{
		// Always true, whatever setIsNoFrame stored.
		return true;
	}

	@Override
	public void setIsNoFrame(String personId, String reportId, boolean isNoFrame)
	{
		// Stored on the report set when there is one; otherwise on the session, together with the
		// dhtml.frame property.
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;

		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);

			if (rs != null)
			{
				rs.isNoFrame = isNoFrame;
			}
			else
			{
				session.setNoFrame(isNoFrame);
				session.properties.put("dhtml.frame", String.valueOf(isNoFrame));
			}
		}
	}

	@Override
	public void setErrorPage(String url)
	{
		errorPage = url;
	}

	@Override
	public void setPopupFilterItemEnabled(String personId,int vndID,boolean flag)
	{
		dhtmlService.setPopupFilterItemEnabled(personId,vndID,flag);
	}

	@Override
	public void setShortcutMenu(String personId, String reportId,
			int featureValue, boolean isVisible)
	{

		// The report set is needed below; without a session or report set, the first feature check
		// throws.
		DHTMLSession ds = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (ds != null)
		{
			drs = ds.getDHTMLRptSet(reportId);
		}

		int shortcutFeatureValue = featureValue;

		// start from all bits set and toggle the feature-controlled bits;
		// bits toggled twice end up set again. The mask is built here and
		// published whole at the end, so menu builders never read it half done
		int featureFlags = -1;
		// After these toggles the mask has every bit set except 0x10, 0x20, 0x40, 0x80 to 0x800,
		// 0x40000 and 0x80000. Bits 1, 2, 4 and 8 end up set because each is toggled an even
		// number of times.
		featureFlags ^= 1;
		featureFlags ^= 1;
		featureFlags ^= 2;
		featureFlags ^= 4;
		featureFlags ^= 8;
		featureFlags ^= 2;

		featureFlags ^= 0x80;
		featureFlags ^= 0x100;
		featureFlags ^= 0x200;
		featureFlags ^= 0x400;
		featureFlags ^= 0x800;

		featureFlags ^= 4;
		featureFlags ^= 8;
		featureFlags ^= 0x10;
		featureFlags ^= 0x20;
		featureFlags ^= 0x40;

		featureFlags ^= 0x40000;
		featureFlags ^= 0x80000;

		// Each enabled feature sets its bits back in the mask. Each disabled feature removes its
		// bits from shortcutFeatureValue, so the later OR cannot bring them back.
		if (drs.isFeatureEnabled("feature_Filter"))
		{
			featureFlags |= 1;
			featureFlags |= 1;
			featureFlags |= 2;
			featureFlags |= 4;
			featureFlags |= 8;
		}
		else
		{
			shortcutFeatureValue &= ~1;
			shortcutFeatureValue &= ~1;
			shortcutFeatureValue &= ~2;
			shortcutFeatureValue &= ~4;
			shortcutFeatureValue &= ~8;
		}

		if (drs.isFeatureEnabled("feature_Sort"))
		{
			featureFlags |= 2;
		}
		else
		{
			shortcutFeatureValue &= ~2;
		}

		if (drs.isFeatureEnabled("feature_goto"))
		{

			featureFlags |= 0x80;
			featureFlags |= 0x100;
			featureFlags |= 0x200;
			featureFlags |= 0x400;
			featureFlags |= 0x800;

		}
		else
		{
			shortcutFeatureValue &= ~0x80;
			shortcutFeatureValue &= ~0x100;
			shortcutFeatureValue &= ~0x200;
			shortcutFeatureValue &= ~0x400;
			shortcutFeatureValue &= ~0x800;

		}

		if (drs.isFeatureEnabled("feature_Drill"))
		{

			featureFlags |= 4;
			featureFlags |= 8;
			featureFlags |= 0x10;
			featureFlags |= 0x20;
			featureFlags |= 0x40;

		}
		else
		{
			shortcutFeatureValue &= ~4;
			shortcutFeatureValue &= ~8;
			shortcutFeatureValue &= ~0x10;
			shortcutFeatureValue &= ~0x20;
			shortcutFeatureValue &= ~0x40;

		}

		if (drs.isFeatureEnabled("feature_Search"))
		{
			featureFlags |= 0x40000;
		}
		else
		{
			shortcutFeatureValue &= ~0x40000;
		}

		if (drs.isFeatureEnabled("feature_ChartType"))
		{
			featureFlags |= 0x80000;
		}
		else
		{
			shortcutFeatureValue &= ~0x80000;
		}

		// Visible ORs in the caller's bits that survived the feature checks; hidden clears every
		// bit of featureValue. For example, with feature_Search off, featureValue 0x40000 and
		// isVisible true, the bit is removed from shortcutFeatureValue and stays clear.
		if (isVisible)
		{
			featureFlags |= shortcutFeatureValue;
		}
		else
		{
			featureFlags &= ~featureValue;
		}
		// This one field serves every session, so the most recent call decides the mask for all
		// menus.
		this.featureFlags = featureFlags;
	}

	@Override
	public void setStyle(String[] styles)
	{
	}

	@Override
	public boolean isCloseWindow(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				// closeMode 0 means the window is closed. The report set's value is preferred, and
				// no session gives true.
				return drs.closeMode == 0;
			}
			else
			{
				return session.closeMode == 0;
			}
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean isFeatureEnabled(String personId, String reportId,
			String featureId)
	{
		// The report set's switch is preferred over the session's. Lookup exceptions count as "not
		// found", and no session gives false.
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				return drs.isFeatureEnabled(featureId);
			}
			else
			{
				return session.isFeatureEnabled(featureId);
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public void setFeatureEnabled(String personId, String reportId,
			String featureId, boolean isEnabled)
	{

		// A session-level value is also stored in session.properties under the feature id.
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;

		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.setFeatureEnabled(featureId, isEnabled);
			}
			else
			{
				session.setFeatureEnabled(featureId, isEnabled);
				session.properties.put(featureId, String.valueOf(isEnabled));
			}
		}
	}

	@Override
	public boolean isComponentVisible(String personId, String reportId,
			String componentId)
	{
		// Same lookup order as isFeatureEnabled; no session gives false.
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				return drs.isComponentVisible(componentId);
			}
			else
			{
				return session.isComponentVisible(componentId);
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public void setComponentVisible(String personId, String reportId,
			String componentId, boolean isVisible)
	{

		// A session-level value is also stored in session.properties under the component id.
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.setComponentVisible(componentId, isVisible);
			}
			else
			{
				session.setComponentVisible(componentId, isVisible);
				session.properties.put(componentId, String.valueOf(isVisible));
			}
		}
	}

	private boolean isMenuItemVisible(String personId, String reportId,
			String menuItem)
	{
		// Unlike the public getters, lookup exceptions are not caught here. No session gives
		// false.
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;

		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);
			if (rs != null)
			{
				return rs.isContextMenuItemVisible(menuItem);
			}
			else
			{
				return session.isContextMenuItemVisible(menuItem);
			}

		}
		else
		{
			return false;
		}
	}

	@Override
	public int getRecordNumber(String repositoryID, String reportId)
	{
		// Report set value first, then the session's; no session gives -1.
		DHTMLSession session = null;
		DHTMLRptSet drs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(repositoryID);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				drs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (drs != null)
			{
				return drs.recordNumber;
			}
			else
			{
				return session.recordNumber;
			}
		}
		else
		{
			return -1;
		}
	}

	@Override
	public void setRecordNumber(String repositoryID, String reportId,
			int recordNumber)
	{
		DHTMLSession session = dhtmlService.getDHTMLSession(repositoryID);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.recordNumber = recordNumber;
			}
			else
			{
				session.recordNumber = recordNumber;
				session.properties.put("dhtml.recordnumber.default", String.valueOf(recordNumber));
			}
		}
	}

	@Override
	public int getZoomValue(String personId, String reportId)
	{
		// Zoom in percent; no session gives 100. A session-level value set through setZoomValue is
		// also stored in the session properties.
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				return drs.zoomValue;
			}
			else
			{
				return session.zoomValue;
			}
		}
		else
		{
			return 100;
		}
	}

	@Override
	public void setZoomValue(String personId, String reportId, int zoomValue)
	{
		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet drs = null;
		if (session != null)
		{
			drs = session.getDHTMLRptSet(reportId);
			if (drs != null)
			{
				drs.zoomValue = zoomValue;
			}
			else
			{
				session.zoomValue = zoomValue;
				session.properties.put("dhtml.zoom.default", String.valueOf(zoomValue));
			}
		}
	}

	@Override
	public String getUserEncoding(String personId)
	{
		return "UTF-8";
	}

	@Override
	public void setLeftPanelWidth(String personId, String reportId, int width)
	{
		// These panel size accessors chain the lookups without checks, so both the session and the
		// report set must exist.
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setLeftPanelWidth(width);
	}

	@Override
	public int getLeftPanelWidth(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getLeftPanelWidth();
	}

	@Override
	public void setToolBoxPanelHeight(String personId, String reportId,
			int height)
	{
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setToolBoxPanelHeight(height);
	}

	@Override
	public int getToolBoxPanelHeight(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getToolBoxPanelHeight();
	}

	@Override
	public void setTocPanelHeight(String personId, String reportId, int height)
	{
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setTocPanelHeight(height);
	}

	@Override
	public int getTocPanelHeight(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getTocPanelHeight();
	}

	@Override
	public void setDSOPanelHeight(String personId, String reportId, int height)
	{
		dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.setDSOPanelHeight(height);
	}

	@Override
	public int getDSOPanelHeight(String personId, String reportId)
	{
		return dhtmlService.getDHTMLSession(personId).getDHTMLRptSet(reportId)
				.getDSOPanelHeight();
	}

	@Override
	public boolean isAdhoc(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				// A report set counts as ad hoc only when it is flagged ad hoc, is not RSD and the
				// session is not in designer view mode. Without a report set the session decides,
				// and without a session ReportEnv.isWebAdHoc() decides.
				return rs.isAdhoc && !rs.isRsd() && !session.isDesignerViewMode();
			}
			else
			{
				return session.isAdhoc();
			}

		}
		else
		{
			return ReportEnv.isWebAdHoc();
		}
	}

	@Override
	public int getAutoRefreshInterval(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				return rs.autoRefreshInterval;
			}
			else
			{
				return session.autoRefreshInterval;
			}
		}
		else
		{
			return -1;
		}
	}

	@Override
	public void setAutoRefreshInterval(String personId, String reportId,
			int autoRefreshInterval)
	{
		// Negative values are ignored. Unlike zoom and record number, nothing is written to
		// session.properties.
		if (autoRefreshInterval < 0)
		{
			return;
		}

		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;
		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);
			if (rs != null)
			{
				rs.autoRefreshInterval = autoRefreshInterval;
			}
			else
			{
				session.autoRefreshInterval = autoRefreshInterval;
			}
		}
	}

	@Override
	public int getLockScreenTimeOut(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				return rs.lockScrTimeOut;
			}
			else
			{
				return session.lockScrTimeOut;
			}
		}
		else
		{
			return -1;
		}
	}

	@Override
	public void setLockScreenTimeOut(String personId, String reportId,
			int lockScrTimeOut)
	{
		// Negative values are ignored, and nothing is written to session.properties.
		if (lockScrTimeOut < 0)
		{
			return;
		}

		DHTMLSession session = dhtmlService.getDHTMLSession(personId);
		DHTMLRptSet rs = null;
		if (session != null)
		{
			rs = session.getDHTMLRptSet(reportId);
			if (rs != null)
			{
				rs.lockScrTimeOut = lockScrTimeOut;
			}
			else
			{
				session.lockScrTimeOut = lockScrTimeOut;
			}
		}
	}

	@Override
	public boolean isAdvanceUser(String personId, String reportId)
	{
		DHTMLSession session = null;
		DHTMLRptSet rs = null;
		try
		{
			session = dhtmlService.getDHTMLSession(personId);
		}
		catch (RuntimeException e)
		{

		}

		if (session != null)
		{
			try
			{
				rs = session.getDHTMLRptSet(reportId);
			}
			catch (RuntimeException e)
			{

			}

			if (rs != null)
			{
				return rs.isAdvanceUser;
			}
			else
			{
				return session.isAdvanceUser();
			}
		}
		else
		{
			return false;
		}
	}

    public List getToolbarIndexArray(String sessionID, String reportName, String sheetName) throws JDException {
        // Builds the list of toolbar button ids whose features are currently enabled.
        List customizedToolbar = null;
        List TOOLBAR_INDEX_ARRAY = null;

        try {
            TOOLBAR_INDEX_ARRAY = getToolbarsDisplayName(sessionID, reportName, sheetName);
        } catch (Exception ex) {
            if (JDLog.isError(2))
                JDLog.error(2, ex);
            throw new JDException(ex);
        }

        int length = TOOLBAR_INDEX_ARRAY.size();

        // toolbarIndex and toolbarJSON run in parallel: slot i holds a button id, and
        // toolbarJSON[i][1] holds the feature it needs. Slot 11 holds id 99998 and slot 32 holds
        // id 11.
        int[] toolbarIndex = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 99998, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 11, 32, 33, 42, 34, 35, 36, 37, 38, 39, 40 };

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
        toolbarJSON[36][1] = "feature_SaveResult";
        toolbarJSON[37][1] = "feature_SaveResult";
        toolbarJSON[38][1] = "feature_SaveResult";
        toolbarJSON[39][1] = "feature_SaveResult";
        toolbarJSON[40][1] = "feature_SaveResult";
        toolbarJSON[41][1] = "feature_SaveResult";
        toolbarJSON[42][1] = "feature_SaveResult";

        // The list always starts with id 0, then gets every id whose feature is on, with slot 0
        // tested against "SEPARATOR". For example, if only feature_Zoom and feature_Navigation
        // report true, the list is [0, 1, 2, 3, 4, 5, 6].
        customizedToolbar = new ArrayList();
        customizedToolbar.add(new Integer(toolbarIndex[0]));

        // filter the toolbar
        for (int i = 0; i < toolbarIndex.length; i++) {
            if (isFeatureEnabled(sessionID, reportName, toolbarJSON[i][1]))
                customizedToolbar.add(new Integer(toolbarIndex[i]));
        }

        return customizedToolbar;
    }

    public boolean isCheckAllReportTimeOut(String sessionID, String reportName) {
        // No report set gives true.
        DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLRptSet(sessionID, reportName);
        if (dhtmlRptSet != null)
            return dhtmlRptSet.isCheckAllReportTimout;
        return true;
    }

    public void setIsCheckAllReportTimeOut(String sessionID, String reportName, boolean isCheckAllReportTimout) {
        DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLRptSet(sessionID, reportName);
        if (dhtmlRptSet != null)
            dhtmlRptSet.isCheckAllReportTimout = isCheckAllReportTimout;
    }

    public String getHostName(String sessionId) {
        // Host and port are kept on the session as strings; stripHostAndPort writes them.
        String hostName = null;
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            hostName = session.getServerHost();
        return hostName;
    }

    public void setHostName(String sessionId, String hostName) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            session.setServerHost(hostName);
    }

    public String getHostPort(String sessionId) {
        String hostPort = null;
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            hostPort = session.getServerPort();
        return hostPort;
    }

    public void setHostPort(String sessionId, String hostPort) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session != null)
            session.setServerPort(hostPort);
    }

	private int addParentPropertyItems(String sessionID, String rptSetId, String sheetName, String displayID, String title,
            final ShortCutMenu shortCutMenu) {
        // Starts from the clicked object's parent and walks upward, so each enclosing container
        // gets its property item.
        return addContainerPropertyItems(sessionID, rptSetId, sheetName, displayID, title, shortCutMenu, false);
    }

    private int addContainerPropertyItems(String sessionID, String rptSetId, String sheetName, String displayID,
            String title, final ShortCutMenu shortCutMenu, boolean isOnlyAddDragSource) {

        // only ad hoc reports get these menu items
        if (!isAdhoc(sessionID, rptSetId)) {
            return 0;
        }

        // Browser type 0 marks IE.
        int browserType = dhtmlService.getBrowserType(sessionID, rptSetId, sheetName);
        boolean isIE = (browserType == 0);

        // Only bit 0x2000 of featureFlags gates these items. With the field at
        // its initial -1 every bit is set, so the check passes.
        int showMenu = featureFlags & 0x2000;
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

        // rstObjMap maps each result back to its display id; that is how the ids of the parents
        // are found during the walk.
        Map rstObjMap = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, sheetName).getRstObjMap();

        obj = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, sheetName).getRstObj(displayID);

        // unless only the selected object is wanted, start from its parent,
        // which has to be a table, table row or table cell
        if (!isOnlyAddDragSource) {
            if (!(obj.getParent() instanceof DSPage)) {
                obj = (JRObjectResult) obj.getParent();
            } else {
                return result;
            }
            displayID = (String) rstObjMap.get(obj);
            if (!(obj instanceof DSTableCell) && !(obj instanceof DSTableRow) && !(obj instanceof DSTableObject)) {
                return result;
            }
        }

        PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils
                .getDhtmlResourceFactory(getUILanguage(sessionID, rptSetId));

        String heading = "";

        // Walks from obj toward the page. Body, sub-report, table, crosstab, section, tabular,
        // text box and multi-value end the walk after their item. Table rows, table cells and
        // tabular cells add their item and continue upward, so a cell yields cell, row and table
        // items.
        while (obj != null) {

            // When only the selected object is wanted, each item is labelled with this general
            // property heading; in the parent walk, each type uses its own message.
            heading = factory.getMessage("31012322");

            if (showMenu != 0) {
                // 2.a Body
                if (obj instanceof DSBody) {
                    rwiType = 15;
                    dialogPaneName = "dialogjsp/containerproperty.jsp";
                    instClientID = "reportBody";
                    desc = factory.getMessage("31012595");

                    helpId = 40043;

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
                    // A sub-report ends the walk whether or not it has a section object template,
                    // but only a section object template adds an item.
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
                    // Group header and footer sections first add a group item for the owning group
                    // panel, passing its instance name, and then add their section item as well.
                    if (template instanceof JetRptGroupHeaderPanel || template instanceof JetRptGroupFooterPanel) {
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
                    // Table rows tell the dialog whether they are the table header.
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
            // The walk stops at the result directly under the page; the page itself gets no item.
            if (obj.getParent() instanceof DSPage) {
                break;
            }
            obj = (JRObjectResult) obj.getParent();
            displayID = (String) rstObjMap.get(obj);
        }

        return result;
    }

	@Override
    public ShortCutMenu getChartTypeMenu(Hashtable params)
    {
        String sessionId = (String) params.get("sessionid");
        String rptSetId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");
        String dsId = (String) params.get("dsid");

        ShortCutMenu menu = new ShortCutMenu(getUILanguage(sessionId, rptSetId));
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
        // RSD sheets and sessions with feature_ChartType off get null. A result that is not a
        // chart gets the empty menu.
        if (rptSheet.isRsd() || (session.isFeatureEnabled("feature_ChartType") == false))
        {
            return null;
        }
        try
        {
            JRObjectResult jrObjectResult = rptSheet.getRstObj(dsId);
            if ((jrObjectResult instanceof DSChartPlatform) == false)
            {
                return menu;
            }

            DSChartPlatform chartRptObjectResult = (DSChartPlatform) jrObjectResult;
            DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();

            ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                    getChartDefinition();
            List defList = cd.getChartDatasetSequence();
            Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
            Object[][] chartTypes = null;

            // A null sequence returns the empty menu, while an empty sequence returns null. One
            // dataset builds the menu with addChartTypeItems; more than one builds it with addDatasetItems.
            if (defList == null)
                return menu;
            else
            {
                // One dataset uses the single-type table and several datasets use the combo table,
                // unless the limitation table replaces either of them below.
                if (defList.size() >= 1)
                {
                    if (defList.size() == 1)
                    {
                        chartTypes = PropertyConstant.CHART_TYPE_ENUMERATIONS;
                    }
                    else if (defList.size() > 1)
                    {
                        chartTypes = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
                    }
                    // The limitation table replaces the default table when an entry of the
                    // sequence matches any target type in any row of that table.
                    for (int i = 0; i < defList.size(); i++)
                    {
                        String type = (String) defList.get(i);
                        for (int j = 0; j < PropertyConstant.
                                CHART_TYPE_LIMITETION_ENUMERATIONS.length; j++)
                        {
                            int[] targets = (int[]) (int[]) (PropertyConstant.
                                    CHART_TYPE_LIMITETION_ENUMERATIONS[j][1]);

                            for (int k = 0; k < targets.length; k++)
                            {
                                if (type.equals( (String) hash.get(new Integer(targets
                                        [k]))))
                                {
                                    chartTypes = PropertyConstant.
                                            CHART_TYPE_LIMITETION_ENUMERATIONS;
                                }
                            }
                        }
                    }
                }
                else
                {
                    return null;
                }

                // Returns after the items are filled; the null at the end is reached only through
                // an unexpected size.
                if (defList.size() == 1)
                {
                    addChartTypeItems((DSChartPlatform) jrObjectResult, dsId, chartTypes, menu);
                    return menu;
                }
                else if (defList.size() > 1)
                {
                    addDatasetItems((DSChartPlatform) jrObjectResult, dsId, chartTypes, menu);
                    return menu;
                }
            }
        }
        catch (Exception ex)
        {
            if (JDLog.isError(2))
            {
                JDLog.error(2, ex);
            }
            return menu;
        }

        return null;
    }

    private int addChartTypeMenu(DSChartPlatform chartRptObjectResult,
            String dsId,
            ShortCutMenu menu)
    {
        DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();
        ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                getChartDefinition();
        List defList = cd.getChartDatasetSequence();
        Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
        Object[][] chartTypes = null;

        // Uses the same table choice as getChartTypeMenu, but puts the items under a chartType
        // submenu of the context menu. A null or empty sequence returns 0 without a submenu.
        if (defList != null)
        {
            if (defList.size() < 1)
            {
                return 0;
            }
            else if (defList.size() == 1)
            {
                chartTypes = PropertyConstant.CHART_TYPE_ENUMERATIONS;
            }
            else if (defList.size() > 1)
            {
                chartTypes = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
            }
            for (int i = 0; i < defList.size(); i++)
            {
                String type = (String) defList.get(i);

                for (int j = 0; j < PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length; j++)
                {
                    int[] targets = (int[]) (int[]) (PropertyConstant.
                            CHART_TYPE_LIMITETION_ENUMERATIONS[j][1]);

                    for (int k = 0; k < targets.length; k++)
                    {
                        if (type.equals( (String) hash.get(new Integer(targets[k]))))
                        {
                            chartTypes = PropertyConstant.
                                    CHART_TYPE_LIMITETION_ENUMERATIONS;
                        }
                    }
                }
            }
            ShortCutMenu cmenu = null;
            cmenu = menu.addMenuItem("chartType", menu.getMessageFactory()
                    .getMessage("31012342"),
                    "", "", 0);

            if (defList.size() == 1)
            {
                int has = addChartTypeItems(chartRptObjectResult, dsId, chartTypes,
                        cmenu);
                return has;
            }
            else if (defList.size() > 1)
            {
                int has = addDatasetItems(chartRptObjectResult, dsId, chartTypes,
                        cmenu);
                return has;
            }
        }
        return 0;
    }

	/**
    * for a chart with a single dataset, lists the types it can change to.
    */
    private int addChartTypeItems(DSChartPlatform chartRptObjectResult,
            String dsId,
            Object[][] type,
            ShortCutMenu menu)
    {
        DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();
        ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                getChartDefinition();
        ChartDataSetInfo[] list = cd.getChartDataSetInfos();
        Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
        // Only the first dataset is considered; its axis and current type drive every entry.
        ChartDataSetInfo data = list[0];
        int axis = data.getAxisInfo();
        String currentType = (String) hash.get(new Integer(data.getChartType()));

        // Each row of type is {group label, int[] of target type codes}. Each row becomes a
        // submenu, and each code, turned into a name through CHART_TYPE_INTEGERS, becomes an
        // entry.
        for (int i = 0; i < type.length; i++)
        {
            String item = (String) type[i][0];
            int[] targets = (int[]) (int[]) type[i][1];
            ShortCutMenu smenu = menu.addMenuItem(item, item, "", "",
                    0);
            for (int j = 0; j < targets.length; j++)
            {
                // An entry is disabled when it is the current type, or when changing the
                // getCopyInstance() result to it throws IllegalArgumentException.
                boolean disabled = false;
                String t = (String) hash.get(new Integer(targets[j]));
                if (currentType.equals(t))
                    disabled = true;
                if (!disabled)
                {
                    ChartDefinition tempCd = cd.
                            getCopyInstance();
                    try
                    {
                        tempCd.changeType(currentType, t, (axis != 0));
                    }
                    catch (IllegalArgumentException ex)
                    {
                        disabled = true;
                    }
                }
                // Parameters for changeChartType as name/value pairs, for example
                // [["op","119"],["type","<type>"],["combo","false"],["dsid","d1"],["axis","0"],["actionType","type"]].
                // The dsid passes through jsString.
                String dsParams =
                        "[[\"op\",\"119\"],[\"type\",\"" +
                        t +
                        "\"],[\"combo\",\"false\"],[\"dsid\",\"" +
                        jsString(dsId) +
                        "\"],[\"axis\",\"" +
                        axis +
                        "\"],[\"actionType\",\"type\"]]";

                smenu.addMenuItem(t, t,
                        "changeChartType(" + dsParams + ");",
                        "",
                        1, disabled);
            }
        }
        return 1;
    }

	/**
    * for the combo chart, lists every dataset.
    */
    private int addDatasetItems(DSChartPlatform chartRptObjectResult,
            String dsId,
            Object[][] type,
            ShortCutMenu menu)
    {
        DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();
        ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                getChartDefinition();
        List defList = cd.getChartDatasetSequence();
        ChartDataSetInfo[] list = cd.getChartDataSetInfos();
        Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
        // Captions number the datasets separately per axis; for example, axes {0, 1, 0} give
        // "(Axis Y1) type1", "(Axis Y2) type1" and "(Axis Y1) type2".
        int y1Indext = 1;
        int y2Indext = 1;

        for (int i = 0; i < list.length; i++)
        {
            ChartDataSetInfo data = list[i];
            int axis = data.getAxisInfo();
            String currentType = (String) hash.get(new Integer(data.
                    getChartType()));
            String cap = null;

            if (axis == 0)
            {
                cap = "(Axis Y1) type" + y1Indext;
                y1Indext++;
            }
            else
            {
                cap = "(Axis Y2) type" + y2Indext;
                y2Indext++;
            }
            ShortCutMenu smenu = menu.addMenuItem("type" + (i + 1), cap, "", "",
                    0);

            for (int j = 0; j < type.length; j++)
            {
                String item = (String) type[j][0];
                int[] targets = (int[]) (int[]) type[j][1];
                Set compareResult = null;

                // finalToCompare holds the keys of the same axis's dataset map minus this
                // dataset's own type. A target equal to one of them, ignoring case, is disabled,
                // as is the current type.
                if (axis == 0)
                {
                    compareResult = cd.getY1Datasets().keySet();
                }
                else
                {
                    compareResult = cd.getY2Datasets().keySet();
                }
                Iterator compareIterator = compareResult.iterator();
                List finalToCompare = new ArrayList();

                while (compareIterator.hasNext())
                {
                    finalToCompare.add( (String) compareIterator.next());
                }
                finalToCompare.remove(currentType);
                ShortCutMenu tsmenu = smenu.addMenuItem(item, item, "", "",
                        0);
                for (int k = 0; k < targets.length; k++)
                {
                    boolean disabled = false;
                    String t = (String) hash.get(new Integer(targets[k]));
                    if (!currentType.equals(t))
                    {
                        int size = finalToCompare.size();
                        for (int m = 0; m < size; m++)
                        {
                            String item1 = t;
                            String item2 = (String) finalToCompare.get(m);
                            if (item1.equalsIgnoreCase(item2) == true)
                            {
                                disabled = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        disabled = true;
                    }

                    if (!disabled)
                    {
                        ChartDefinition tempCd = cd.
                                getCopyInstance();
                        try
                        {
                            tempCd.changeType(currentType, t, (axis != 0));
                        }
                        catch (IllegalArgumentException ex)
                        {
                            disabled = true;
                        }
                    }

                    // typeidx tells changeChartType which dataset, by its position in the dataset
                    // infos, is being changed.
                    String dsParams =
                        "[[\"op\",\"119\"],[\"type\",\"" +
                        t +
                        "\"],[\"combo\",\"true\"],[\"typeidx\",\"" +
                        i +
                        "\"],[\"dsid\",\"" +
                        jsString(dsId) +
                        "\"],[\"axis\",\"" +
                        axis +
                        "\"],[\"actionType\",\"type\"]]";

                    tsmenu.addMenuItem(t, t,
                            "changeChartType(" + dsParams + ");",
                            "",
                            1, disabled);
                }
            }
        }
        return 1;
    }

	/**
    * insert the chart property menu items (according to the chart jsp pages) in the shortcut menu on the chart
    */
    private int addChartPropertyItems(String sessionId, String rptSetId,
            String rptName,
            DSChartPlatform obj,
            String dsId,
            String importedId,
            ShortCutMenu menu,
            JetRptObject current, Hashtable params)
    {
        // Bit 0x80000 allows the chart type items and bit 0x2000 the property items. With both
        // clear, nothing is added.
        int chartTypeEnabled = 0;
        if ((DHTMLConfigImpl.this.featureFlags & 0x80000) != 0)
        {
            chartTypeEnabled = 1;
        }

        int labelEnabled = 0;
        if ((DHTMLConfigImpl.this.featureFlags & 0x2000) != 0)
        {
            labelEnabled = 1;
        }
        if ((chartTypeEnabled == 0) && (labelEnabled == 0))
        {
            return 0;
        }

        String dialogUrl = "";
        int type = 2;
        String p_displayName = "";
        Vector children = obj.getChildren();
        ChartDefinition cd = obj.getDataLoader().getChartDefinition();
        String instName = ( (JetRptObject) obj.getTemplate()).
                getRptObjectDisplayName();
        // When inst_name names a child of the chart, that child's display name heads the menu. A
        // chart label child then gets only its label properties item, and the method returns 1.
        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult jrObjectResult = (JRObjectResult) children.get(i);
            DSTemplatible dsTemplatible = jrObjectResult.getTemplate();
            String insName = dsTemplatible.getInstName();
            if ( (importedId != null) && (insName.equals(importedId)) == true)
            {
                if (isMenuItemVisible(sessionId, rptSetId,
                                           "contextment_displayname") == true)
                {
                    instName = ( (JetRptObject) dsTemplatible).
                            getRptObjectDisplayName();
                    if ( (instName == null) || (instName.equals("")))
                    {
                        instName = importedId;
                    }

                    if ( (instName != null) && (instName.equals("") == false))
                    {
                        menu.addMenuItem("displayName",  ( (DHTMLUtil.toHtmlString(instName)) + ":"), "", "", 1, true);
                        menu.addMenuItem("", "", "", "", 3);
                    }
                }

                //check if adhoc instance
                if (isAdhoc(sessionId, rptSetId) == false)
                {
                    return 0;
                }

                boolean aBoolean = isMenuItemVisible(sessionId, rptSetId, "contextment_properties");
                if (aBoolean == false)
                {
                    return 0;
                }

                if (dsTemplatible instanceof JetRptChartLabel)
                {
                    dialogUrl = "dialogjsp/chartlabelproperty.jsp";
                    type = 2;
                    String aa = menu.getMessageFactory().getMessage("31012344");
                    String name = dsTemplatible.getInstName();

                    menu.addMenuItem("chartLabel", aa + "...",
                            "openDlg(\"" + dialogUrl +
                            "\",false, \"\", 670,400," + "\"&title=" + aa +
                            "&dsid=" + jsString(dsId) +
                            "&type=" + type + "&" +
                            "inst_name" + "=" +
                            name + "&\");", "", 1, !dialogUrl.endsWith(".jsp"));

                    return 1;
                }
            }
        }

        // Without a label match, the chart's display name heads the menu, falling back to its
        // instance name.
        if (isMenuItemVisible(sessionId, rptSetId, "contextment_displayname"))
        {
            if ( (instName == null) || (instName.equals("")))
            {
                instName = obj.getTemplate().getInstName();
            }

            if ( (instName != null) && (instName.equals("") == false))
            {
                menu.addMenuItem("displayName",  ( (DHTMLUtil.toHtmlString(instName)) + ":"), "", "", 1, true);
                menu.addMenuItem("", "", "", "", 3);
            }
        }

        if (isAdhoc(sessionId, rptSetId) == false)
        {
            return 0;
        }
        // Chart type items also need contextment_charttype visible.
        if (isMenuItemVisible(sessionId, rptSetId,
                                   "contextment_charttype") == false)
        {
            chartTypeEnabled = 0;
        }
        int add = 0;
        if (chartTypeEnabled != 0)
        {
            if (isMenuItemVisible(sessionId, rptSetId,
                                       "contextment_charttype") == true)
            {
                add +=
                        addChartTypeMenu(obj, dsId, menu);
            }
        }
        if (isFeatureEnabled(sessionId, rptSetId, "feature_Style") == true)
        {
            if (isMenuItemVisible(sessionId, rptSetId,
                                       "contextment_style") ==
                    true)
            {
                add += addStyleMenu(sessionId, rptSetId, rptName,
                                                 current, menu, params);
            }
        }

        boolean aBoolean = isMenuItemVisible(sessionId, rptSetId,
                                                  "contextment_properties");

        // check browser locale
        if (aBoolean == false)
        {
            return add;
        }

        String engineKeyword = "";
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);

        engineKeyword = DToolkit.getSubReportKey(rptSheet, obj);

        String comp_instName = obj.getTemplate().getInstName();
        try
        {

            // Chart format: a chart based on business logic opens chartformat.jsp directly; a
            // chart that can be converted gets openConvertQueryDlg first; any other chart gets no
            // format item. A JRScheduleException is logged and skips only this item.
            boolean baseOnRC = dhtmlService.ds.isBaseOnBusinessLogic(rptSetId, rptName, engineKeyword, comp_instName);
            boolean canConvertToRC = dhtmlService.ds.canConvertToRC(rptSetId, rptName, comp_instName, engineKeyword);
            dialogUrl = "";
            String rcName = dhtmlService.ds.getRCNameForComp(rptSetId, rptName, comp_instName, engineKeyword);

            // The current style name comes from StyleFile, or from StyleName when StyleFile is
            // missing, and is sent only when it is not empty.
            String old_style_name = "";

            JRObjectResult obj0 = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName).getRstObj(dsId);
            if (obj0 != null)
            {
                Propertiable p = obj0.getPropertyByName("StyleFile");
                if (p != null)
                {
                    old_style_name = (String) p.getObject();
                }
                else
                {
                    p = obj0.getPropertyByName("StyleName");
                    old_style_name = p == null ? "" : (String) p.getObject();
                }
            }

            String openDialog = "";
            if (baseOnRC == true)
            {
                //it is base on RC
                dialogUrl = "dialogjsp/chartformat.jsp";

                openDialog = "openDlg(\"" + dialogUrl +
                        "\",false, \"\", 570,520," +
                        "\"&rcName=" + rcName +
                        "&dsid=" + jsString(dsId) + "&" +
                        "com_inst_name" +
                        "=" +
                        comp_instName +
                        "&actionType=format" +
                        "&engineKeyword=" +
                        (engineKeyword == null ? "" : engineKeyword) +
                        ( (old_style_name == null || "".equals(old_style_name)) ?
                         "" :
                         ("&comp_style_current_style=" + old_style_name)) +
                        "&\");";
            }
            else
            {
                if (canConvertToRC == true)
                {
                    dialogUrl = "dialogjsp/chartformat.jsp";

                    openDialog = "openConvertQueryDlg([[\"convertURL\",\"" + dialogUrl +
                            "\"],[\"width\",\"570\"],[\"height\",\"520\"],[\"rcName\",\"" + rcName +
                            "\"],[\"" + "comp_style_current_style" + "\",\"" + old_style_name +
                            "\"],[\"dsid\",\"" + jsString(dsId) + "\"],[\"actionop\",\"" + 119 + "\"],[\"" +
                            "com_inst_name" + "\",\"" +
                    comp_instName + "\"],[\"actionType\",\"format\"]" +
                    ",[\"engineKeyword\",\"" + (engineKeyword == null ? "" : engineKeyword) + "\"]" +
                    "]);";
                }
            }

            if (openDialog.equals("") == false)
            {
                // add chart format menu item
                String aa = menu.getMessageFactory().getMessage("31012345");
                menu.addMenuItem("chartDefinition", aa + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));
            }

        }
        catch (JRScheduleException ex)
        {
            if (JDLog.isError(2))
                JDLog.error(2, ex);
        }

        String openDialog = "";
        type = 2;

        String p = menu.getMessageFactory().getMessage("31012346");

        // The platform properties item is always added here; in_table tells the dialog whether the
        // chart sits inside a table.
        dialogUrl = "dialogjsp/chartplatformproperty.jsp";
        openDialog = "openDlg(\"" + dialogUrl + "\",false, \"\", " +
                "670,400" + ",\"dsid=" +
                jsString(dsId) + "&type=" + type
                + "&" + "inst_name" + "=" + obj.getTemplate().getInstName()
                + "&" + (RptToolkit.getCrosstabLevelComponentBySubObject(current,
                        new String[]
                        {
                        "NewTable"}) == null ?
                 ("in_table=false") :
                 ("in_table=true")) +
                "\");";

        menu.addMenuItem("chartplatform", p + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));

        // Paper and legend children each add an item. The paper dialog also receives which axes,
        // threshold line and bullet apply, computed by the has* helpers.
        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult jrObjectResult = (JRObjectResult) children.get(i);
            DSTemplatible dsTemplatible = jrObjectResult.getTemplate();
            String insName = dsTemplatible.getInstName();
            if (dsTemplatible instanceof JetRptChartPaper)
            {
                dialogUrl = "dialogjsp/chartpaperproperty.jsp";

                type = 2;
                p = menu.getMessageFactory().getMessage("31012347");

                openDialog = "openDlg(\"" + dialogUrl + "\",false, \"\", " + "700,400" + ",\"" + "dsid=" + jsString(dsId) + "&type=" + type + "&" +
                        "inst_name" + "=" + dsTemplatible.getInstName() + "&" +
                        "hasAxisX" + "=" + hasAxisX(cd) + "&" +
                        "hasAxisZ" + "=" + hasAxisZ(cd) + "&" +
                        "hasAxisY1" + "=" + hasAxisY1(cd) + "&" +
                        "hasAxisY2" + "=" + hasAxisY2(cd) + "&" +
                        "hasThresholdLine" + "=" + hasThresholdLine(cd) + "&" +
                        "hasBullet" + "=" + hasBullet(cd) +
                        "\");";

                menu.addMenuItem("chartPaper", p + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));

            }
            else if (dsTemplatible instanceof JetRptChartLegend)
            {
                dialogUrl = "dialogjsp/chartlegendproperty.jsp";
                type = 2;
                p = menu.getMessageFactory().getMessage("31012343");
                String name = dsTemplatible.getInstName();
                openDialog = "openDlg(\"" + dialogUrl + "\",false, \"\", " + "670,400" + ",\"" + "dsid=" + jsString(dsId) + "&type=" + type + "&" +
                        "inst_name" + "=" + name +
                        "\");";
                menu.addMenuItem("chartLegend", p + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));

            }
        }

        return 1;
    }

    private boolean hasBullet(ChartDefinition cd)
    {
        // Only a chart with exactly one dataset whose primary type is 11 qualifies.
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();

        if (datasets != null && datasets.length == 1)
        {
            ChartDataSetInfo dataset = datasets[0];

            if (ChartTypeInfo.getPrimType(dataset.getChartType()) ==
                    11)
            {
                result = true;
            }
        }

        return result;
    }

    private boolean hasAxisX(ChartDefinition cd)
    {
        // True for 3D charts, or when the first dataset's primary type is not 4.
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int primType = ChartTypeInfo.getPrimType(dataset.getChartType());
            result = cd.is3DEffect() || primType != 4;
        }

        return result;
    }

	private boolean hasAxisZ(ChartDefinition cd)
    {
        // True for a 3D chart with sub type 768, or for primary type 6 with sub type 512.
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int chartType = dataset.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            int subType = ChartTypeInfo.getSubType(chartType);

            result = (cd.is3DEffect() &&
                    (subType == 768)) ||
                    (primType == 6 &&
                    subType == 512);
        }

        return result;
    }

	private boolean hasAxisY1(ChartDefinition cd)
    {
        // True for 3D charts, or for a primary type other than 4 with at least one Y1 dataset.
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int primType = ChartTypeInfo.getPrimType(dataset.getChartType());

            result = cd.is3DEffect() ||
                    (primType != 4 &&
                    cd.getY1Datasets() != null &&
                    cd.getY1Datasets().size() > 0);
        }

        return result;
    }

	private boolean hasAxisY2(ChartDefinition cd)
    {
        // Only non-3D charts with at least one Y2 dataset have a second Y axis.
        return !cd.is3DEffect() && cd.getY2Datasets() != null &&
                cd.getY2Datasets().size() > 0;
    }

	private boolean hasThresholdLine(ChartDefinition cd)
    {
        // False for primary types 4, 5, 6, 8, 9 and 10, and for charts without datasets.
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int primType = ChartTypeInfo.getPrimType(dataset.getChartType());
            result = primType != 4 &&
                    primType != 6 &&
                    primType != 5 &&
                    primType != 8 &&
                    primType != 9 &&
                    primType != 10;
        }

        return result;
    }

	private static String jsString(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029')
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

	/**
     * Returns the toolbars of the report set, each with whether the report sheet uses it.
     */
	@Override
	public String[][] getToolbarInfo(String ssid, String rptSetID, String rptSheetID)
	{
		DHTMLSession sqs = null;
		DHTMLRptSet  rs =null;
		DHTMLRptSheet rsheet = null;
		try
		{
			sqs = dhtmlService.getDHTMLSession(ssid);
			if(sqs != null)
			{
				rs = sqs.getDHTMLRptSet(rptSetID);
				if(rs!=null)
				{
					rsheet = rs.getDHTMLRptSheet(rptSheetID);
					if(rsheet!=null)
					{
						List  toolbars = rs.getToolbarsInfo();
						if(toolbars!=null && toolbars.size() >0)
						{
							// Each row is {toolbar name, "true" or "false"}, the second value
							// telling whether the sheet uses that toolbar. A missing level or any
							// failure returns an empty array, never null.
							String[][] ret = new String[toolbars.size()][2];
							for(int i=0;i<toolbars.size();i++)
							{
								String t = (String)toolbars.get(i);
								
								ret[i][0] = t;
								ret[i][1] = rsheet.isUsedToolbar(t) ? "true" : "false";
							}
							return ret;
						}
						else
							return new String[0][];
					}
					else{
						if(JDLog.isAd())
						JDLog.print("rpt sheet is null in the getCurrentToolbarInfo!");
						return new String[0][];
					}
				}
				else{
					if(JDLog.isAd())
					JDLog.print("rpt set is null in the getCurrentToolbarInfo!");
					return new String[0][];
				}
			}
			else{
				if(JDLog.isAd())
						JDLog.print("Session is null in the getCurrentToolbarInfo! ");
				return new String[0][];
			}
		}
		catch(Exception e)
		{
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		return new String[0][];
	}

	private int addShowFieldMenu(String ssid, String rptSetId, String rptSheetId, String srObjId, ShortCutMenu menu) {

		DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
		PropertyMessageResourcesFactory message = menu.getMessageFactory();
		try {
			DSSubReport sub = (DSSubReport) sheet.getRstObj(srObjId);
			boolean isField = false;
			Vector v1 = sub.getChildren();
			ArrayList al = new ArrayList();
			// collect the fields of the visible sections, one per template
			for (int i = 0; i < v1.size(); i++) {
				// Collects one field per template from the visible sections of the sub-report. A
				// section whose Invisible or Suppressed value is not a Boolean counts as hidden.
				JRObjectResult obj = (JRObjectResult) v1.get(i);
				if (obj instanceof DSSection) {
					int isInvisable = 0;
					boolean InvisableObj = obj.getPropertyByName("Invisible").getObject() instanceof Boolean ? ((Boolean) (obj.getPropertyByName("Invisible").getObject())).booleanValue() : true;
					boolean SuppressedObj = obj.getPropertyByName("Suppressed").getObject() instanceof Boolean ? ((Boolean) (obj.getPropertyByName("Suppressed").getObject())).booleanValue() : true;
					isInvisable = (InvisableObj == true || SuppressedObj == true) ? 1 : 0;
					if (isInvisable == 0) {
						Vector v2 = ((DSSection) obj).getChildren();
						for (int j = 0; j < v2.size(); j++) {
							int addessArrayList = 1;
							obj = (JRObjectResult) v2.get(j);
							DSTemplatible bt = (DSTemplatible) obj.getTemplate();
							if (obj instanceof DSField) {
								if (!isField) isField = true;
								for (int k = 0; k < al.size(); k++) {
									DSTemplatible ret = ((JRObjectResult) al.get(k)).getTemplate();
									if (bt.equals(ret)) {
										addessArrayList = 0;
									}
								}
								if (addessArrayList != 0) {
									al.add(obj);
								}
							}
						}
					}
				}
			}
			// Without any field, no submenu is added and 0 is returned.
			if (!isField) return 0;
			ShortCutMenu second = menu.addMenuItem("showField", message.getMessage("31012341"), "", "", 0);
			for (int l = 0; l < al.size(); l++) {
				JRObjectResult obj = (JRObjectResult) al.get(l);
				if (obj instanceof DSField) {
					String objId = (String) sheet.getRstObjMap().get(obj);
					DSTemplatible template = (DSTemplatible) obj.getTemplate();

					boolean InvisableTemplate = template.getPropertyByName("Invisible").getObject() instanceof Boolean ? ((Boolean) (template.getPropertyByName("Invisible").getObject())).booleanValue() : true;
					boolean SuppressedTemplate = template.getPropertyByName("Suppressed").getObject() instanceof Boolean ? ((Boolean) (template.getPropertyByName("Suppressed").getObject())).booleanValue() : true;
					int isInvisableTemplate = (InvisableTemplate == true || SuppressedTemplate == true) ? 1 : 0;
					String value = null;
					if (template instanceof JetRptDBField) {
						value = DisplayNames.getDisplayNameForDBField(ssid, rptSetId, rptSheetId, (DSDBField) obj, null);
						if (value == null || value.equals(""))
							value = ((JetRptObject) (template)).getRptObjectDisplayName();
						if (value == null || value.equals(""))
							value = template.getInstName();
					} else {
						value = ((JetRptObject) (template)).getRptObjectDisplayName();
						if (value == null || value.equals("")) value = template.getInstName();
					}

					// Each field gets a check item, checked when its template is visible. The
					// script sets Invisible to "true" for a visible field and to "false" for a
					// hidden one.
					second.addMenuItem(value, value, "changeCompProperty(\"" + objId + "\", \"" + "Invisible" + "\", \"" + (isInvisableTemplate == 0 ? "true" : "false") + "\", \"" + "false" + "\");", "", 2, false, isInvisableTemplate == 0 ? "true" : "false");
				}
			}
			return (al.size() > 0) ? 1 : 0;
		} catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
			return 0;
		}
	}

	private int addShowColumnMenu(String ssid, String rptSetId, String rptSheetId, String srObjId, ShortCutMenu menu) {

		DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
		PropertyMessageResourcesFactory message = menu.getMessageFactory();
		try {
			DSTableObject tbo = (DSTableObject) sheet.getRstObj(srObjId);
			JetRptNewTable table = (JetRptNewTable) tbo.getTemplate();
			// For each column with display names, the names are joined with commas to form the
			// label. The item is checked when the column is shown, and the script passes the
			// opposite state (for example "false" to hide a shown column), the column index and 1.
			// The method returns 0 either way.
			ShortCutMenu second = menu.addMenuItem("showColumn", message.getMessage("31012696"), "", "", 0);
			int columnNum = table.getColumNum();
			IntVector ivector = table.getShowColumns();
			String key = DToolkit.getSubReportKey(sheet, srObjId);
			for (int i = 0;i < columnNum;i++) {
				Vector vector = (Vector) dhtmlService.ds.getTableDisplayNameInfomationInComponent(rptSetId, rptSheetId, table.getInstName(), key).get(i);
				if (vector == null || vector.size() == 0) continue;
				String vIn = "";
				for (int j = 0; j < vector.size(); j++) {
					vIn += vector.get(j);
					if (j < vector.size() - 1) vIn += ",";
				}
				second.addMenuItem(vIn, vIn, "hidenTableColumn(\"" + table.getInstName() + "\",\"" + srObjId + "\",\"" + !ivector.contains(i) + "\"," + i + ", " + 1 + ");", "", 2, false, ivector.contains(i) ? "true" : "false");
			}
		} catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
			return (0);
		}
		return (0);
	}

	public int getHideMenu(String ssid, String rptSetId, String rptSheetId,
                           String srObjId, ShortCutMenu sc) {
        DHTMLRptSheet rstSheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
        PropertyMessageResourcesFactory msgs = sc.getMessageFactory();
        try {
            JRObjectResult result = rstSheet.getRstObj(srObjId);
            JetRptObject jetObj = (JetRptObject) result.getTemplate();
            int flag = 0;
            // Containers other than section objects and tables list their hideable children: child
            // containers, filter controls, and parameter fields not inside a parameter form. Table
            // cells, tabular cells, paragraphs and templates of object type 72 are excluded.
            if (!(jetObj instanceof JetRptSectionObject)
                    && !(jetObj instanceof JetRptNewTable)) {
                if (result instanceof DSContainer) {
                    Vector children = ((DSContainer) result).getChildren();
                    ShortCutMenu nextMenu = null;
                    // the "show" sub menu is added once a child container can be hidden
                    for (int i = 0; i < children.size(); i++) {
                        // This first pass only decides whether a show submenu is needed for child
                        // containers.
                        Object child = children.get(i);
                        if (child instanceof DSContainer && !(child instanceof DSTableCell)
                                && !(child instanceof DSTabularCell)
                                && !(child instanceof DSParagraph) && !(child instanceof DSArea)
                                && ((JRVisiableResult) child).getTemplate().getObjectType() != 72) {
                            nextMenu = sc.addMenuItem("show",
                                    msgs.getMessage("31012693"), "", "", 0);
                            break;
                        }
                    }
                    if (result instanceof DSBody && !(result instanceof DSSubBody)) {
                        // the sections of the page are listed together with the body
                        Vector sections = ((DSPage) result.getParent()).getChildren();
                        // A page body, but not a sub-body, also lists every section of its page
                        // under the same show submenu.
                        if (nextMenu == null) {
                            for (int i = 0; i < sections.size(); i++) {
                                if (sections.get(i) instanceof DSSection) {
                                    nextMenu = sc.addMenuItem("show",
                                            msgs.getMessage("31012693"), "", "", 0);
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < sections.size(); i++) {
                            Object child = sections.get(i);
                            if (child instanceof DSSection) {
                                String resultID = (String) rstSheet.getRstObjMap().get(
                                        child);
                                DSTemplatible bt = ((DSContainer) child).getTemplate();

                                boolean InvisableObj = (bt.getPropertyByName(
                                        "Invisible").getObject() instanceof Boolean) ? ((Boolean) (bt
                                        .getPropertyByName("Invisible")
                                        .getObject())).booleanValue()
                                        : true;
                                boolean SuppressedObj = (bt.getPropertyByName(
                                        "Suppressed").getObject() instanceof Boolean) ? ((Boolean) (bt
                                        .getPropertyByName("Suppressed")
                                        .getObject())).booleanValue()
                                        : true;
                                boolean isHide = InvisableObj || SuppressedObj;
                                String display = ((JetRptObject) bt).getRptObjectDisplayName();
                                if (display == null || display.equals("")) {
                                    display = bt.getInstName();
                                }

                                // Each entry is a check item, checked when visible.
                                // buildVisibilityScript sets Invisible to the opposite of the
                                // current hidden state.
                                nextMenu.addMenuItem(display, display,
                                        buildVisibilityScript(resultID, isHide, bt.getInstName()), "",
                                        2, false, !isHide ? "true" : "false");
                                flag = 1;
                            }
                        }
                    }
                    for (int i = 0; i < children.size(); i++) {
                        Object child = children.get(i);
                        if ((child instanceof DSContainer || child instanceof DSFilterControl
                                || child instanceof DSParameterField)
                                && !(child instanceof DSTableCell)
                                && !(child instanceof DSTabularCell)
                                && !(child instanceof DSParagraph)
                                && ((JRVisiableResult) child).getTemplate().getObjectType() != 72
                                && (!(child instanceof DSParameterField)
                                || !(((JRObjectResult) child).getParent() instanceof DSParameterForm))) {
                            String resultID = (String) rstSheet.getRstObjMap().get(
                                    child);
                            DSTemplatible bt = ((JRObjectResult) child).getTemplate();

                            boolean InvisableObj = (bt.getPropertyByName(
                                    "Invisible").getObject() instanceof Boolean) ? ((Boolean) (bt
                                    .getPropertyByName("Invisible")
                                    .getObject())).booleanValue()
                                    : true;
                            boolean SuppressedObj = (bt.getPropertyByName(
                                    "Suppressed").getObject() instanceof Boolean) ? ((Boolean) (bt
                                    .getPropertyByName("Suppressed")
                                    .getObject())).booleanValue()
                                    : true;
                            boolean isHide = InvisableObj || SuppressedObj;
                            String display = ((JetRptObject) bt).getRptObjectDisplayName();
                            if (display == null || display.equals("")) {
                                display = bt.getInstName();
                            }

                            if (nextMenu == null) {
                                nextMenu = sc.addMenuItem("show",
                                        msgs.getMessage("31012693"), "", "", 0);
                            }
                            nextMenu.addMenuItem(display, display,
                                    buildVisibilityScript(resultID, isHide, bt.getInstName()), "",
                                    2, false, !isHide ? "true" : "false");
                            flag = 1;
                        }
                    }
                }
            } else {
                // Section objects and tables always get the show submenu, with one entry per
                // distinct section or table-row template; duplicates are found with equals.
                ShortCutMenu nextMenu = sc.addMenuItem("show",
                        msgs.getMessage("31012693"), "", "", 0);
                Vector children = ((DSContainer) result).getChildren();
                ArrayList al = new ArrayList();
                // one entry per section or row template
                for (int i = 0; i < children.size(); i++) {
                    int isMatch = 1;
                    DSTemplatible check = (DSTemplatible) ((JRObjectResult) children
                            .get(i)).getTemplate();

                    if (children.get(i) instanceof DSSection
                            || children.get(i) instanceof DSTableRow) {
                        for (int j = 0; j < al.size(); j++) {
                            DSTemplatible temp = (DSTemplatible) ((JRObjectResult) al
                                    .get(j)).getTemplate();

                            if (check.equals(temp)) {
                                isMatch = 0;
                            }
                        }
                        if (isMatch != 0) {
                            al.add(children.get(i));
                        }
                    }
                }
                for (int i = 0; i < al.size(); i++) {
                    JRObjectResult child = (JRObjectResult) al.get(i);
                    String resultID = (String) rstSheet.getRstObjMap().get(
                            child);
                    DSTemplatible bt = (DSTemplatible) child.getTemplate();

                    boolean InvisableObj = (bt.getPropertyByName(
                            "Invisible").getObject() instanceof Boolean) ? ((Boolean) (bt
                            .getPropertyByName("Invisible")
                            .getObject())).booleanValue()
                            : true;
                    boolean SuppressedObj = (bt.getPropertyByName(
                            "Suppressed").getObject() instanceof Boolean) ? ((Boolean) (bt
                            .getPropertyByName("Suppressed")
                            .getObject())).booleanValue()
                            : true;
                    int isHide = (InvisableObj == true || SuppressedObj == true) ? 1
                            : 0;
                    String display = ((JetRptObject) bt).getRptObjectDisplayName();
                    if (display == null || display.equals("")) {
                        display = bt.getInstName();
                    }

                    nextMenu.addMenuItem(display, display,
                            buildVisibilityScript(resultID, isHide != 0, bt.getInstName()), "",
                            2, false, isHide == 0 ? "true" : "false");
                }
                flag = 1;
            }
            if (result instanceof DSTableObject) {
                addShowColumnMenu(ssid, rptSetId, rptSheetId, srObjId, sc);
                flag = 1;
            }

            if (jetObj instanceof JetRptSectionObject) {
                addShowFieldMenu(ssid, rptSetId, rptSheetId, srObjId, sc);
                flag = 1;
            }
            // A table header cell adds a hide-column item that passes the cell's x index and
            // column count to hidenTableColumn.
            JetRptTableCell cell = NewTableTools.getTableCellByChild(jetObj,
                    3);
            if (cell != null) {
                if (cell.getParent() instanceof JetRptTableHeader) {
                    int x = cell.getXIndex();
                    int y = cell.getColNum();
                    JetRptNewTable parent = NewTableTools
                            .getTableByChild(cell);
                    sc.addMenuItem("hide column",
                            msgs.getMessage("31012695"),
                            "hidenTableColumn(\"" + parent.getInstName()
                                    + "\",\"" + srObjId + "\",\"" + "false"
                                    + "\"," + x + "," + y + ");", "",
                            1);
                    flag = 1;
                }
            }
            // A field directly in a section whose object type is not 514 or 517 gets a hide item
            // that sets Invisible to true.
            if (result instanceof DSField) {
                Object parent = result.getParent();
                if (parent instanceof DSSection) {
                    int parentType = ((DSSection) parent).getObjectType();
                    if (parentType != 514 && parentType != 517) {
                        sc.addMenuItem("hide",
                                msgs.getMessage("31012694"),
                                "changeCompProperty(\"" + srObjId + "\", \""
                                        + "Invisible" + "\", \""
                                        + "true" + "\", \"" + "false" + "\");",
                                "", 1);
                        flag = 1;
                    }
                }
            }

            // Containers other than table cells, tabular cells, bodies and paragraphs get a hide
            // item for themselves.
            if (result instanceof DSContainer) {
                if (!(result instanceof DSTableCell)
                        && !(result instanceof DSTabularCell)
                        && !(result instanceof DSBody)
                        && !(result instanceof DSParagraph)) {
                    sc.addMenuItem("hide",
                            msgs.getMessage("31012694"),
                            "changeCompProperty(\"" + srObjId + "\", \""
                                    + "Invisible" + "\", \""
                                    + "true" + "\", \"" + "false" + "\");", "",
                            1);
                    flag = 1;
                }
            }
            if (result instanceof DSFilterControl) {
                sc.addMenuItem("hide", msgs.getMessage("31012694"),
                        "changeCompProperty(\"" + srObjId + "\", \""
                                + "Invisible" + "\", \""+ "true" + "\", \"" + "false" + "\");", "",
                        1);
                flag = 1;
            }
            // A parameter field outside a parameter form gets a hide item only if nothing else was
            // added by this method.
            if (result instanceof DSParameterField) {
                if (flag == 0 && !(result.getParent() instanceof DSParameterForm)) {
                    sc.addMenuItem("hide", msgs.getMessage("31012694"),
                            "changeCompProperty(\"" + srObjId + "\", \""
                            + "Invisible" + "\", \""+ "true" + "\", \"" + "false" + "\");", "",
                            1);
                    flag = 1;
                }
            }

            return flag;
        } catch (Exception e) {
            // A failure returns 0, although items added before it stay in the menu.
            if (JDLog.isError(2))
                JDLog.error(2, e);
        }
        return 0;
    }

	/** set the sort flag whether sort the parameter component with displayname.
     * @param ssid Session ID
     */
	@Override
	public void setDisplayNameSortEnabled(String ssid, boolean sorted){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
			dhtmlSession.setDisplayNameSort(sorted);
	}

	/** get the sort flag whether sort the parameter component with displayname.
     * @param ssid Session ID
     */
	@Override
	public boolean isDisplayNameSortEnabled(String ssid){
        // Defaults to true when there is no session.
        boolean sorted = true;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
		  sorted = dhtmlSession.isDisplayNameSort();
        return sorted;
    }

	/** set the sort  type of the parameter component with displayname.
     */
	@Override
	public void setSortDisplayNameSortType(String ssid, int sortType){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession != null)
			dhtmlSession.setSortDisplayNameSortType(sortType);
	}

	/** get the sort  type of the parameter component with displayname.
     * @return  the displayname sort type, 0 when there is no session
     */
	@Override
	public int getSortDisplayNameSortType(String ssid){
        // Defaults to 0 when there is no session, as do the filter and search sort types below.
        int sortType = 0;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
			sortType = dhtmlSession.getSortDisplayNameSortType();
        return sortType;
    }

	/** set the filter type of the parameter component with displayname.
     */
	@Override
	public void setFilterDisplayNameSortType(String ssid, int filterType){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession != null)
			dhtmlSession.setFilterDisplayNameSortType(filterType);
	}

	/** get the filter type of the parameter component with displayname.
     * @return  the displayname filter type, 0 when there is no session
     */
	@Override
	public int getFilterDisplayNameSortType(String ssid){
        int filterType = 0;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
			filterType = dhtmlSession.getFilterDisplayNameSortType();
        return filterType;
    }

	/** set the search type of the parameter component with displayname.
     */
	@Override
	public void setSearchDisplayNameSortType(String ssid, int searchType){
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession != null)
			dhtmlSession.setSearchDisplayNameSortType(searchType);
	}

	/** get the search type of the parameter component with displayname.
     * @return  the displayname search type, 0 when there is no session
     */
	@Override
	public int getSearchDisplayNameSortType(String ssid){
        int searchType = 0;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(ssid);
		if(dhtmlSession!=null)
			searchType = dhtmlSession.getSearchDisplayNameSortType();
        return searchType;
    }

	@Override
	public boolean isLocked(String ssid, String rptSetId, String rptSheetId){
		DHTMLRptSheet rstSheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetId, rptSheetId);
		if(rstSheet == null)
			return false;
		return rstSheet.getLocked();
	}

	/** Set the report scroll of the session.
     * @param sessionID A session ID,identify the current session.
     */
	@Override
	public void setReportScroll(String sessionID,int scroll){
		// The session must exist; the lookup is not checked.
		dhtmlService.getDHTMLSession(sessionID).setReportScroll(scroll);
	}

	/** return the report scroll of the session.
     * @param sessionID A session ID,identify the current session.
     */
	@Override
	public int getReportScroll(String sessionID){

		return dhtmlService.getDHTMLSession(sessionID).getReportScroll();
	}

	/**
	 * get the current zoom of the report sheet, 100 when there is no sheet
	 * @param ssid
	 * @param rptSetID
	 * @param rptSheetID
	 * @return
	 */
	@Override
	public int getCurrentZoom(String ssid, String rptSetID, String rptSheetID)
	{
		DHTMLRptSheet rstSheet = dhtmlService.getDHTMLRptSheet(ssid, rptSetID, rptSheetID);
		if(rstSheet == null)
			return 100;
		return rstSheet.getZoom();
	}

	@Override
	public String getDHTMLJspUrl(String ssid) {
		// The session must exist. getDHTMLSkinImagePath and the CSS and JS path methods are all
		// built on this url.
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		String jspUrl = session.getJspUrl();
		return jspUrl;
	}

	@Override
	public String getDHTMLServletUrl(String ssid, String dsUrl) {
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		String serUrl = session.getServletUrl();
		return serUrl;
	}

	@Override
	public String getDHTMLContextPath(String ssid) {
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		String contextPath = session.getContextPath();
		return contextPath;
	}

	@Override
	public void setDHTMLContextPath(String ssid, String contextPath) {
		DHTMLSession session = dhtmlService.getDHTMLSession(ssid);
		session.setContextPath(contextPath);
	}

	/**
	 * Dialog pages opened by the property items of the control menus below.
	 */
	private static final String JSP_FILTERCONTROLPROPERTY = "dialogjsp/filtercontrolproperty.jsp";

	private static final String JSP_PARAMFORMCONTROLPROPERTY = "dialogjsp/paramformcontrolproperty.jsp";

	private static final String JSP_NAVIGATIONCONTROLPROPERTY = "dialogjsp/navigationcontrolproperty.jsp";

	private static final String JSP_PARAMCONTROLPROPERTY = "dialogjsp/paramcontrolproperty.jsp";

	private static final String JSP_BUTTONPROPERTY = "buttonproperty.jsp";

	/**
	 * Item ids used by the control menus.
	 */
	private static final String MENU_PROPERTY = "property";

	private static final String MENU_SEARCH = "search";

	private static final String MENU_CLEAR = "clear";

	private static final String MENU_SORT = "sort";

	private static final String MENU_DELETE = "delete";

	private static final String MENU_CONDITIONALFORMAT = "conditionalFormat";

	/**
	 * featureFlags bit that switches the conditional-format item; getSearchShortcutMenu tests the
	 * same value.
	 */
	private static final int CONDITIONALFORMAT = 0x40000;

	@Override
  public void setDHTMLJspUrl(String sessionId, String jspUrl) {
    // The session must exist; the lookup is not checked.
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    dhtmlSession.setJspUrl(jspUrl);
  }

	@Override
  public void setDHTMLServletUrl(String sessionId, String jspId, String servletUrl) {
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    dhtmlSession.setServletUrl(servletUrl);
  }

	/*
   * For an absolute http URL, stores its host and port in the session and
   * returns the path part; otherwise returns the trimmed URL.
   */
  private String stripHostAndPort(String sessionId, String urlDefinition) {
    String tempType = urlDefinition.trim();
    String path = tempType;
    if (tempType.toLowerCase().startsWith("http://")) {
      tempType = tempType.substring("http://".length());
      String host = null;
      int iSlash = tempType.indexOf("/");
      path = tempType.substring(iSlash);
      String hosts = tempType.substring(0, iSlash);
      int iport = hosts.indexOf(":");
      if (iport > 0) {
        host = hosts.substring(0, iport);
        setHostName(sessionId, host);
        setHostPort(sessionId, hosts.substring(iport + 1));
      } else {
        setHostName(sessionId, hosts);
        setHostPort(sessionId, "80");
      }
    }
    return path;
  }

	// Looks at the first sub report whose filter components can be read.
  private boolean hasFilterComponents(String sessionId, String rptSetId) {
    boolean found = false;
    String[] subIds = dhtmlService.getSubReportKeys(sessionId, rptSetId);
    for (int i = 0; i < subIds.length; i++) {
      try {
        String[] filterArr = dhtmlService.getDHTMLDataInfo().getFilterComponents(sessionId, rptSetId, subIds[i]);
        if (filterArr != null && filterArr.length > 0) {
          found = true;
        }
        // The break sits inside the try, so it runs only after a lookup succeeds; a
        // JRScheduleException moves on to the next key.
        break;
      } catch (JRScheduleException e) {
        if (JDLog.isError(2)) JDLog.error(2, null, e);
      }
    }
    return found;
  }

	// Looks at the first sub report whose sort components can be read.
  private boolean hasSortComponents(String sessionId, String rptSetId) {
    boolean found = false;
    String[] subIds = dhtmlService.getSubReportKeys(sessionId, rptSetId);
    for (int i = 0; i < subIds.length; i++) {
      try {
        String[] sortArr = dhtmlService.getDHTMLDataInfo().getSortComponents(sessionId, rptSetId, subIds[i]);
        if (sortArr != null && sortArr.length > 0) {
          found = true;
        }
        // Same rule as hasFilterComponents: the first readable sub report decides, and failures move
        // on to the next.
        break;
      } catch (JRScheduleException e) {
        if (JDLog.isError(2)) JDLog.error(2, null, e);
      }
    }

    return found;
  }

	@Override
  public String getUserScheme(String sessionId) {
    // No session gives null.
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession != null) {
      return dhtmlSession.getServerScheme();
    }
    return null;
  }

	@Override
  public String getUILanguage(String sessionId, String rptSetId) {
    // With no session id or no session, "EN" is returned.
    if (sessionId == null) {
      return "EN";
    }

    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession == null) {
      return "EN";
    }

    // The session's NLS locale string is used, overridden by the report set's string when it has
    // one. A report set without a string is given the session's through setCurrentUILanguage.
    String localStr = dhtmlSession.getNlsLocaleStr();
    if (localStr != null) {
      if (rptSetId != null) {
        DHTMLRptSet dhtmlRptSet = null;
        try {
          dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
        } catch (RuntimeException re) {
        }
        if (dhtmlRptSet == null) {
          return localStr;
        }
        String reportLocalStr = dhtmlRptSet.getNlsLocaleStr();
        if (reportLocalStr != null) {
          return reportLocalStr;
        }
        setCurrentUILanguage(sessionId, rptSetId, null, localStr);
        return localStr;
      } else {
        return localStr;
      }
    }

    // Without an NLS string, the browser locale becomes language_COUNTRY; for example,
    // Locale("de","AT") gives "de_AT" and Locale("fr") gives "fr".
    Locale locale = dhtmlSession.getBrowserLocale();
    if (locale != null) {
      String country = locale.getCountry();
      StringBuffer sbLocal = new StringBuffer();
      sbLocal.append(locale.getLanguage());
      if (country != null && country.length() > 0) {
        sbLocal.append("_").append(country);
      }
      return sbLocal.toString();
    }

    return "EN";
  }

	@Override
  public int getGridSize(String sessionId, String rptSetId) {
    // The report set's grid size is preferred; no session gives -1.
    DHTMLSession dhtmlSession = null;
    try {
      dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    } catch (RuntimeException re) {
    }
    if (dhtmlSession != null) {
      DHTMLRptSet dhtmlRptSet = null;
      try {
        dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
      } catch (RuntimeException re) {
      }
      if (dhtmlRptSet != null)
        return dhtmlRptSet.getGridSize();
      else
        return dhtmlSession.getGridSize();
    } else {
      return -1;
    }
  }

	@Override
  public boolean isShowGrid(String sessionId, String rptSetId) {
    // No session gives true; the snap-grid check below behaves the same way.
    DHTMLSession dhtmlSession = null;
    try {
      dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    } catch (RuntimeException re) {
    }
    if (dhtmlSession != null) {
      DHTMLRptSet dhtmlRptSet = null;
      try {
        dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
      } catch (RuntimeException re) {
      }
      if (dhtmlRptSet != null)
        return dhtmlRptSet.isShowGrids();
      else
        return dhtmlSession.isShowGrid();
    } else {
      return true;
    }
  }

	@Override
  public boolean isSnapGrid(String sessionId, String rptSetId) {
    DHTMLSession dhtmlSession = null;
    try {
      dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    } catch (RuntimeException re) {
    }
    if (dhtmlSession != null) {
      DHTMLRptSet dhtmlRptSet = null;
      try {
        dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
      } catch (RuntimeException re) {
      }
      if (dhtmlRptSet != null)
        return dhtmlRptSet.isSnapGrids();
      else
        return dhtmlSession.isSnapGrid();
    } else {
      return true;
    }
  }

	@Override
  public String getGridImagePath(String sessionId, String rptSetId, String sheetId) {
    return dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId).getGridImagePath();
  }

	@Override
  public boolean enableLinkCatalogMode(String sessionId) {
    return dhtmlService.getDHTMLSession(sessionId).enableLinkCatalogMode();
  }

	@Override
  public String getLinkCatalogMode(String sessionId) {
    return dhtmlService.getDHTMLSession(sessionId).getLinkCatalogMode();
  }

	@Override
  public void setCurrentUILanguage(String sessionId, String rptSetId, String sheetId, String uiLanguage) {

    if (sessionId == null) {
      return;
    }
    if (uiLanguage == null) {
      return;
    }

    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession == null) {
      return;
    }
    // The session's language is always set, and a report set named by rptSetId gets the same
    // value.
    dhtmlSession.setNlsLocaleStr(uiLanguage);

    if (rptSetId != null) {
      DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
      if (dhtmlRptSet != null) {
        dhtmlRptSet.setNlsLocaleStr(uiLanguage);
      }
    }
  }

	@Override
  public void setUsedToolbar(String sessionId, String rptSetId, String sheetId, String toolbarName, boolean bUsed) {

    if (sessionId == null) {
      return;
    }

    // The most specific id given decides the target: the sheet, otherwise the report set,
    // otherwise the session.
    if (sheetId != null) {
      DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId);
      if (dhtmlRptSheet != null) {
        dhtmlRptSheet.setUsedToolbar(toolbarName, bUsed);
      }
    } else if (rptSetId != null) {
      DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLRptSet(sessionId, rptSetId);
      if (dhtmlRptSet != null) {
        dhtmlRptSet.setUsedToolbar(toolbarName, bUsed);
      }
    } else {
      DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
      if (dhtmlSession != null) {
        dhtmlSession.setUsedToolbar(toolbarName, bUsed);
      }
    }
  }

	@Override
  public boolean isPipeLineMode(String sessionId, String rptSetId, String sheetId) {
    // The sheet's mode is preferred over the report set's and the report set's over the session's.
    // The session must exist.
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
    DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId);
    if (dhtmlRptSheet != null) {
      return dhtmlRptSheet.isPipeLineMode();
    } else if (dhtmlRptSet != null) {
      return dhtmlRptSet.isPipeLineMode();
    } else {
      return dhtmlSession.isPipeLineMode();
    }
  }

	@Override
  public boolean isSimpleViewMode(String sessionId, String rptSetId, String sheetId) {
    // False unless an existing report set reports simple view.
    DHTMLSession dhtmlSession = null;
    try {
      dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    } catch (RuntimeException re) {
    }
    if (dhtmlSession != null) {
      DHTMLRptSet dhtmlRptSet = null;
      try {
        dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
      } catch (RuntimeException re) {
      }
      if (dhtmlRptSet != null)
        return dhtmlRptSet.isSimpleView();
      else
        return false;
    } else {
      return false;
    }
  }

	@Override
  public boolean isVisibleMenu(String sessionId, String rptSetId, String sheetId) {
    // False unless an existing report set reports a visible menu.
    if (sessionId == null) {
      return false;
    }

    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession == null) {
      return false;
    }

    if (rptSetId != null) {
      DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
      if (dhtmlRptSet != null) {
        return dhtmlRptSet.isVisibleMenu();
      }
    }

    return false;
  }

	@Override
  public boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetId, String toolbarName, int i) {
    if (sessionId == null || rptSetId == null || toolbarName == null || toolbarName.equals("")) {
      return true;
    }

    // Runs getToolbarBtnStatus on a new {id, "false", "false"} item, with toolbarName passed on as
    // the sheet name, and returns its disabled slot. A "false-saveAs" value reads as false through
    // Boolean.valueOf.
    String[] curReturn = { i + "", "false", "false" };
    String[] result = getToolbarBtnStatus(sessionId, rptSetId, toolbarName, curReturn);
    return Boolean.valueOf(result[1]).booleanValue();
  }

	@Override
  public int getResolutionValue(String sessionId, String rptSetId) {
    // Defaults to 96 when the session or report set is missing; getCurrentResolution below also
    // falls back to 96 for a missing sheet.
    int defaultResolution = 96;
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession == null) {
      return defaultResolution;
    }

    DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
    if (dhtmlRptSet == null) {
      return defaultResolution;
    }

    return dhtmlRptSet.getDefResolution();
  }

	@Override
  public int getCurrentResolution(String sessionId, String rptSetId, String sheetId) {
    int defaultResolution = 96;

    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession == null) {
      return defaultResolution;
    }

    DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
    if (dhtmlRptSet == null) {
      return defaultResolution;
    }

    DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet(sheetId);
    if (dhtmlRptSheet == null) {
      return defaultResolution;
    }

    return dhtmlRptSheet.getCurResolution();
  }

	private boolean canHaveConditionalFormat(JRObjectResult result) {
    // Accepts object types 258, 261 and 260, plus any crosstab field.
    int objectType = result.getTemplate().getObjectType();
    if (objectType != 260 && objectType != 261 && objectType != 258 && !(result instanceof DSCTField))
      return false;

    // Type 260 must also be a system field of field type 0xC, 0x1 or 0x9, and must not sit in a
    // section or table row whose template type is 518, 515 or 16777219.
    if (objectType == 260) {
      JetRptSystemField db_field = (JetRptSystemField) result.getTemplate();
      boolean bDB = db_field.getFieldType() == 0xC || db_field.getFieldType() == 0x1 || db_field.getFieldType() == 0x9;
      if (!bDB) {
        return false;
      }
      JRObjectResult col = result.getSection();
      if (col == null) {
        col = result.getTableRow();
      }
      if (col != null) {
        int colType = col.getTemplate().getObjectType();
        if (colType == 518 || colType == 515 || colType == 16777219) {
          return false;
        }
      }
    }
    return true;
  }

	private boolean canAutoFit(JRObjectResult result) {
    // Only object type 263 can auto-fit.
    int objectType = result.getTemplate().getObjectType();
    if (objectType == 263)
      return true;

    return false;
  }

	private int addConditionalFormatItem(String sessionId, String rptSetId, String sheetId, JetRptObject obj, JRObjectResult result,
      ShortCutMenu shortCutMenu, String dsid) throws Exception {
    // The conditional-format item is offered only while bit 0x40000 of
    // featureFlags is set. The field starts at -1, which has every bit set, and
    // nothing in this class assigns it, so the check passes by default.
    if ((featureFlags & CONDITIONALFORMAT) == 0) {
      return 0;
    }
    int status = 0;
    String comName = obj.getInstName();
    String[] parentNames = new String[] { "SectionObject", "CrossTab", "NewTable" };
    // Needs an enclosing section object, crosstab or table; without one, nothing is added and 0 is
    // returned.
    JetRptObject crosstabParent = RptToolkit.getCrosstabLevelComponentBySubObject(obj, parentNames);
    String subReportKey = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId), result);

    if (crosstabParent != null) {
      String crosstabMappingName = crosstabParent.getInstName();
      boolean isBusinessLogic = dhtmlService.ds.isBaseOnBusinessLogic(rptSetId, sheetId, subReportKey, crosstabMappingName);

      String colName = null;
      // The column name is the business-logic column when the component is based on business
      // logic, and the plain column otherwise; system fields use their presentation name either
      // way. The aggregate field check comes last, so it overrides.
      if (isBusinessLogic) {
        if (obj instanceof JetRptDBField) {
          colName = (String) ((JetRptDBField) obj).blColumnName.getValue();
        } else if (obj instanceof JetRptSystemField) {
          colName = JetRptSystemField.getPresentationName(((JetRptSystemField) obj).getFieldType());
        }
        if (obj instanceof JetRptCTAggField) {
          colName = ((JetRptCTAggField) obj).getAggInfo().blColumnName.get();
        }
      } else {
        if (obj instanceof JetRptDBField) {
          colName = (String) ((JetRptDBField) obj).columnName.getValue();
        } else if (obj instanceof JetRptSystemField) {
          colName = JetRptSystemField.getPresentationName(((JetRptSystemField) obj).getFieldType());
        }
        if (obj instanceof JetRptCTAggField) {
          colName = ((JetRptCTAggField) obj).getAggInfo().field.get();
        }
      }

      // Both names are URL-encoded with the platform's default encoding, giving for example
      // &dsid=d1&comp=Field1&datasetcomp=Table1&mappingName=Amount.
      colName = URLEncoder.encode(colName);
      comName = URLEncoder.encode(comName);

      String param = "&dsid=" + dsid + "&comp=" + comName + "&datasetcomp=" + crosstabMappingName;
      param += "&mappingName=" + colName;
      String dialogTitle = shortCutMenu.getMessageFactory().getMessage("31012699");
      shortCutMenu.addMenuItem(MENU_CONDITIONALFORMAT, dialogTitle, "openCFFilterDialog(\"" + param + "\");", "", 1,
          false);
      status = 1;
    }

    return status;
  }

	private int addFilterControlMenu(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter,
      boolean disableProperty) {

    PropertyMessageResourcesFactory factory = shortCutMenu.getMessageFactory();

    String steName = null;

    String comName = null;

    String openDlgJSP = null;

    openDlgJSP = JSP_FILTERCONTROLPROPERTY;

    String dsid = (String) menuFilter.get("dsid");
    comName = obj.getInstName();

    // disableProperty, which getShortcutMenu sets from the report set's simple-view state, leaves
    // out the property and delete items. Search, clear and sort are always added, and the method
    // returns 1.
    if (!disableProperty) {
      String DialogName = factory.getMessage("31012322");
      shortCutMenu.addMenuItem(MENU_PROPERTY, DialogName, "openDlg(\"" + openDlgJSP + "\",false, \"\", " + 620 + ", " + 355
          + ", \"&dsid=" + dsid + "&inst_name=" + comName + "\");", "", 1, false, "",
          getDHTMLSkinImagePath(sessionId, rptSetId) + "edit2.gif");
      shortCutMenu.addMenuItem("", "", "", "", 3);
    }

    steName = factory.getMessage("onscreen_filter_search");
    shortCutMenu.addMenuItem(MENU_SEARCH, steName, "createSearchBox(\"" + dsid + "\")",
        "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "Filter_Search.gif");

    steName = factory.getMessage("onscreen_filter_clear");
    shortCutMenu.addMenuItem(MENU_CLEAR, steName, "clearScreenFilter(" + 182 + ", \"" + comName + "\",\"" + dsid + "\");", "", 1,
        false, "",
        getDHTMLSkinImagePath(sessionId, rptSetId) + "clear.png");

    steName = factory.getMessage("onscreen_filter_sort");
    shortCutMenu.addMenuItem(MENU_SORT, steName, "sortFilterContents(\"" + comName + "\");",
        "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "sort.gif");

    if (!disableProperty) {
      shortCutMenu.addMenuItem("", "", "", "", 3);
      steName = factory.getMessage("31012348");
      shortCutMenu.addMenuItem(MENU_DELETE, steName,
          "removeComponent(\"" + comName + "\",\"" + dsid + "\",false)", "", 1, false, "",
          getDHTMLSkinImagePath(sessionId, rptSetId) + "delete.gif");
    }

    return 1;
  }

	private int addParameterFormMenu(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter) {

    // Adds a property item for paramformcontrolproperty.jsp, a separator and a delete item, then
    // returns 1.
    PropertyMessageResourcesFactory factory = shortCutMenu.getMessageFactory();
    String DialogName = factory.getMessage("31012322");

    String steName = null;

    String comName = null;

    String openDlgJSP = null;

    openDlgJSP = JSP_PARAMFORMCONTROLPROPERTY;

    String dsid = (String) menuFilter.get("dsid");
    comName = obj.getInstName();

    shortCutMenu.addMenuItem(MENU_PROPERTY, DialogName, "openDlg(\"" + openDlgJSP + "\",false, \"\", " + 620 + ", " + 355
        + ", \"&dsid=" + dsid + "\");", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "edit2.gif");
    shortCutMenu.addMenuItem("", "", "", "", 3);
    steName = factory.getMessage("31012348");
    shortCutMenu.addMenuItem(MENU_DELETE, steName, "removeComponent(\"" + comName + "\",\"" + dsid + "\",false)", "", 1,
        false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "delete.gif");

    return 1;
  }

	private int addNavigateControlMenu(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter) {

    // Adds a property item for navigationcontrolproperty.jsp, a separator and a delete item.
    PropertyMessageResourcesFactory factory = shortCutMenu.getMessageFactory();
    String DialogName = factory.getMessage("31012322");

    String steName = null;

    String comName = null;

    String openDlgJSP = null;

    openDlgJSP = JSP_NAVIGATIONCONTROLPROPERTY;

    String dsid = (String) menuFilter.get("dsid");
    comName = obj.getInstName();

    shortCutMenu.addMenuItem(MENU_PROPERTY, DialogName, "openDlg(\"" + openDlgJSP + "\",false, \"\", " + 620 + ", " + 355
        + ", \"&dsid=" + dsid + "\");", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "edit2.gif");
    shortCutMenu.addMenuItem("", "", "", "", 3);
    steName = factory.getMessage("31012348");
    shortCutMenu.addMenuItem(MENU_DELETE, steName, "removeComponent(\"" + comName + "\",\"" + dsid + "\",false)", "", 1,
        false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "delete.gif");

    return 0;
  }

	private int addNavigateButtonMenu(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu,
      Hashtable menuFilter) {

    // Adds a property item for buttonproperty.jsp followed by a separator; buttons get no delete
    // item here.
    PropertyMessageResourcesFactory factory = shortCutMenu.getMessageFactory();
    String DialogName = factory.getMessage("31012322");

    String comName = null;

    String openDlgJSP = null;

    openDlgJSP = JSP_BUTTONPROPERTY;

    String dsid = (String) menuFilter.get("dsid");
    comName = obj.getInstName();

    shortCutMenu.addMenuItem(MENU_PROPERTY, DialogName, "openDlg(\"" + openDlgJSP + "\",false, \"\", " + 620 + ", " + 450
        + ", \"&dsid=" + dsid + "\");", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "edit2.gif");
    shortCutMenu.addMenuItem("", "", "", "", 3);

    return 0;
  }

	private int addParamControlMenu(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter) {

    // Adds a property item for paramcontrolproperty.jsp, a separator and a delete item.
    PropertyMessageResourcesFactory factory = shortCutMenu.getMessageFactory();
    String DialogName = factory.getMessage("31012322");

    String steName = null;

    String comName = null;

    String openDlgJSP = null;

    openDlgJSP = JSP_PARAMCONTROLPROPERTY;

    String dsid = (String) menuFilter.get("dsid");
    comName = obj.getInstName();

    shortCutMenu.addMenuItem(MENU_PROPERTY, DialogName, "openDlg(\"" + openDlgJSP + "\",false, \"\", " + 620 + ", " + 355
        + ", \"&dsid=" + dsid + "\");", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "edit2.gif");
    shortCutMenu.addMenuItem("", "", "", "", 3);
    steName = factory.getMessage("31012348");
    shortCutMenu.addMenuItem(MENU_DELETE, steName, "removeComponent(\"" + comName + "\",\"" + dsid + "\",false)", "", 1,
        false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "delete.gif");

    return 0;
  }

	@Override
  public boolean isGoToDetailMode(String sessionId, String rptSetId, String sheetId) {
    // No sheet gives false.
    DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId);
    if (dhtmlRptSheet != null) {
      return dhtmlRptSheet.isGoToDetailMode();
    } else {
      return false;
    }
  }

	private String buildVisibilityScript(String displayValue, boolean newStatus, String compName) {

    // newStatus is the current hidden state, and the script sets Invisible to its opposite. For
    // example, ("d5", true, "Sec1") gives changeCompProperty("d5", "Invisible", "false", "false",
    // [["inst_name","Sec1"]]);. A null displayValue is written as the bare word null.
    if (displayValue != null)
      displayValue = "\"" + displayValue + "\"";
    String funString = "changeCompProperty(" + displayValue + ", " + "\"" + "Invisible" + "\", " + "\"" + !newStatus
        + "\", " + "\"" + "false" + "\", " + "[[" + "\"" + "inst_name" + "\"" + "," + "\"" + compName + "\"" + "]]" + ");";

    return funString;
  }
}
