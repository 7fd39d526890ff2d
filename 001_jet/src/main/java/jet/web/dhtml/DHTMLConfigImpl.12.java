package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Locale;
import jet.datastream.DSCTField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DHTMLConfigImpl implements DHTMLConfig {

  private static final String JSP_FILTERCONTROLPROPERTY = "dialogjsp/filtercontrolproperty.jsp";

  private static final String JSP_PARAMFORMCONTROLPROPERTY = "dialogjsp/paramformcontrolproperty.jsp";

  private static final String JSP_NAVIGATIONCONTROLPROPERTY = "dialogjsp/navigationcontrolproperty.jsp";

  private static final String JSP_PARAMCONTROLPROPERTY = "dialogjsp/paramcontrolproperty.jsp";

  private static final String JSP_BUTTONPROPERTY = "buttonproperty.jsp";

  private DHTMLService dhtmlService = null;

  private static final String MENU_PROPERTY = "property";

  private static final String MENU_SEARCH = "search";

  private static final String MENU_CLEAR = "clear";

  private static final String MENU_SORT = "sort";

  private static final String MENU_DELETE = "delete";

  private static final String MENU_CONDITIONALFORMAT = "conditionalFormat";

  /**
   * Bit mask read by getColName; the starting value -1 sets every bit, so every option it gates is
   * enabled.
   */
  private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

  private static final int CONDITIONALFORMAT = 0x40000;

  @Override
  public void setDHTMLJspUrl(String sessionId, String jspUrl) {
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
  private String getChartType(String sessionId, String urlDefinition) {
    String tempType = urlDefinition.trim();
    String path = tempType;
    if (tempType.toLowerCase().startsWith("http://")) {
      tempType = tempType.substring("http://".length());
      String host = null;
      // Requires a '/' after the host part; with none, indexOf gives -1 and substring throws.
      int iSlash = tempType.indexOf("/");
      path = tempType.substring(iSlash);
      String hosts = tempType.substring(0, iSlash);
      int iport = hosts.indexOf(":");
      // The test is "> 0", not ">= 0", so a leading ':' counts as no port: the whole text becomes
      // the host and the port is "80".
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
  private boolean getChartTypeInfo(String sessionId, String rptSetId) {
    boolean found = false;
    String[] subIds = dhtmlService.getSubReportKeys(sessionId, rptSetId);
    for (int i = 0; i < subIds.length; i++) {
      try {
        String[] filterArr = dhtmlService.getDHTMLDataInfo().getFilterComponents(sessionId, rptSetId, subIds[i]);
        if (filterArr != null && filterArr.length > 0) {
          found = true;
        }
        // Stops after the first sub report whose components were read, even if that list is empty.
        // A sub report that throws is logged and the next one is tried. No sub reports gives
        // false.
        break;
      } catch (JRScheduleException e) {
        if (JDLog.isError(2)) JDLog.error(2, null, e);
      }
    }
    return found;
  }

  // Looks at the first sub report whose sort components can be read.
  private boolean getChartTypeNames(String sessionId, String rptSetId) {
    boolean found = false;
    String[] subIds = dhtmlService.getSubReportKeys(sessionId, rptSetId);
    for (int i = 0; i < subIds.length; i++) {
      try {
        String[] sortArr = dhtmlService.getDHTMLDataInfo().getSortComponents(sessionId, rptSetId, subIds[i]);
        if (sortArr != null && sortArr.length > 0) {
          found = true;
        }
        // Same rule as getChartTypeInfo: the first readable sub report decides, and failures move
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
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession != null) {
      return dhtmlSession.getServerScheme();
    }
    return null;
  }

  @Override
  public String getUILanguage(String sessionId, String rptSetId) {
    if (sessionId == null) {
      return "EN";
    }

    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession == null) {
      return "EN";
    }

    // Precedence: report set locale, then session locale, then browser locale, then "EN".
    String localStr = dhtmlSession.getNlsLocaleStr();
    if (localStr != null) {
      if (rptSetId != null) {
        DHTMLRptSet dhtmlRptSet = null;
        try {
          // A failing lookup is treated the same as a missing report set.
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
        // The report set has no locale of its own, so the session locale is copied into it. Later
        // calls then return it from the report set directly.
        setCurrentUILanguage(sessionId, rptSetId, null, localStr);
        return localStr;
      } else {
        return localStr;
      }
    }

    // Builds language_country; for example, "zh" and "CN" give "zh_CN".
    Locale locale = dhtmlSession.getBrowserLocale();
    if (locale != null) {
      String country = locale.getCountry();
      StringBuffer sbLocal = new StringBuffer();
      sbLocal.append(locale.getLanguage());
      if (country != null) {
        sbLocal.append("_").append(country);
      }
      return sbLocal.toString();
    }

    return "EN";
  }

  @Override
  public int getGridSize(String sessionId, String rptSetId) {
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
      // A report set value overrides the session value; -1 is returned only when there is no
      // session.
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
      // Grids are shown, and snapped below, by default when the session cannot be found.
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
    // A null language is ignored, so this method cannot clear a language already stored.
    if (uiLanguage == null) {
      return;
    }

    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    if (dhtmlSession == null) {
      return;
    }
    // The session is always updated; the report set is updated too when it exists.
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

    // Only the most specific level given is updated: the sheet if sheetId is set, else the report
    // set, else the session.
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
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
    DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
    DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId);
    // Most specific level wins: sheet, then report set, then session. The session is used without
    // a null check.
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
      // Simple view is only ever on through a report set; a missing session or report set gives
      // false.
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

    // Only a report set can make the menu visible; a session alone gives false.
    return false;
  }

  @Override
  public boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetId, String toolbarName, int i) {
    // Missing identifiers count as disabled.
    if (sessionId == null || rptSetId == null || toolbarName == null || toolbarName.equals("")) {
      return true;
    }

    // The button index goes in slot 0; slot 1 carries the disabled flag back. Any value other than
    // "true", ignoring case, reads as enabled.
    String[] curReturn = { i + "", "false", "false" };
    String[] result = getToolbarBtnStatus(sessionId, rptSetId, toolbarName, curReturn);
    return Boolean.valueOf(result[1]).booleanValue();
  }

  @Override
  public int getResolutionValue(String sessionId, String rptSetId) {
    // 96 is returned when either the session or the report set is missing.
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
    // Each missing level falls back to 96, not to the report set's default resolution.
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

  private boolean getChildren(JRObjectResult result) {
    int objectType = result.getTemplate().getObjectType();
    if (objectType != 260 && objectType != 261 && objectType != 258 && !(result instanceof DSCTField))
      return false;

    if (objectType == 260) {
      JetRptSystemField db_field = (JetRptSystemField) result.getTemplate();
      boolean bDB = db_field.getFieldType() == 0xC || db_field.getFieldType() == 0x1 || db_field.getFieldType() == 0x9;
      if (!bDB) {
        return false;
      }
      // The section is preferred; the table row is consulted only when there is no section.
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

  private boolean getColDesc(JRObjectResult result) {
    int objectType = result.getTemplate().getObjectType();
    if (objectType == 263)
      return true;

    return false;
  }

  private int getColName(String sessionId, String rptSetId, String sheetId, JetRptObject obj, JRObjectResult result,
      ShortCutMenu shortCutMenu, String dsid) throws Exception {
    // The conditional-format item is offered only while bit 0x40000 of
    // CHART_TYPE_COMBO_ENUMERATIONS is set. The field starts at -1, which has every bit set, and
    // nothing in this class assigns it, so the check passes by default.
    if ((CHART_TYPE_COMBO_ENUMERATIONS & CONDITIONALFORMAT) == 0) {
      return 0;
    }
    int status = 0;
    String comName = obj.getInstName();
    // Without a parent of one of these kinds, no menu item is added and 0 is returned.
    String[] parentNames = new String[] { "SectionObject", "CrossTab", "NewTable" };
    JetRptObject crosstabParent = RptToolkit.getCrosstabLevelComponentBySubObject(obj, parentNames);
    String sRptSetId = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId), result);

    if (crosstabParent != null) {
      String crosstabMappingName = crosstabParent.getInstName();
      boolean isBusinessLogic = dhtmlService.ds.isBaseOnBusinessLogic(rptSetId, sheetId, sRptSetId, crosstabMappingName);

      String colName = null;
      // Business-logic mappings use the business-logic column names; other mappings use the
      // physical column names.
      if (isBusinessLogic) {
        if (obj instanceof JetRptDBField) {
          colName = (String) ((JetRptDBField) obj).blColumnName.getValue();
        } else if (obj instanceof JetRptSystemField) {
          colName = JetRptSystemField.getPresentationName(((JetRptSystemField) obj).getFieldType());
        }
        // This is a separate if, not an else, so an aggregate field's name replaces any value set
        // above.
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

      // Both names are encoded because they become query-string values in param below.
      colName = URLEncoder.encode(colName);
      comName = URLEncoder.encode(comName);

      String param = "&dsid=" + dsid + "&comp=" + comName + "&datasetcomp=" + crosstabMappingName;
      param += "&mappingName=" + colName;
      String dialogTitle = shortCutMenu.getMessageFactory().getMessage("31012699");
      shortCutMenu.addMenuItem(MENU_CONDITIONALFORMAT, dialogTitle, "openCFFilterDialog(\"" + param + "\");", "", 1,
          false);
      // Returns 1 only when the conditional-format item was added.
      status = 1;
    }

    return status;
  }

  private int getColNum(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter,
      boolean disableProperty) {

    PropertyMessageResourcesFactory factory = shortCutMenu.getMessageFactory();

    String steName = null;

    String comName = null;

    String openDlgJSP = null;

    openDlgJSP = JSP_FILTERCONTROLPROPERTY;

    String dsid = (String) menuFilter.get("dsid");
    comName = obj.getInstName();

    // With disableProperty set, the property and delete items and their separators are left out.
    // Search, clear and sort are always added.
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

  private int getColSpan(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter) {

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

  private int getColumNum(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter) {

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

  private int getColumnByChild(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu,
      Hashtable menuFilter) {

    PropertyMessageResourcesFactory factory = shortCutMenu.getMessageFactory();
    String DialogName = factory.getMessage("31012322");

    String comName = null;

    String openDlgJSP = null;

    openDlgJSP = JSP_BUTTONPROPERTY;

    String dsid = (String) menuFilter.get("dsid");
    comName = obj.getInstName();

    // This dialog is 620 by 450, taller than the 355 used by the other property dialogs. No delete
    // item is added for buttons.
    shortCutMenu.addMenuItem(MENU_PROPERTY, DialogName, "openDlg(\"" + openDlgJSP + "\",false, \"\", " + 620 + ", " + 450
        + ", \"&dsid=" + dsid + "\");", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "edit2.gif");
    shortCutMenu.addMenuItem("", "", "", "", 3);

    return 0;
  }

  private int getColumnName(String sessionId, String rptSetId, JetRptObject obj, ShortCutMenu shortCutMenu, Hashtable menuFilter) {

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
    DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetId);
    if (dhtmlRptSheet != null) {
      return dhtmlRptSheet.isGoToDetailMode();
    } else {
      return false;
    }
  }

  private String getComponentDisplayAndRealValues(String displayValue, boolean newStatus, String compName) {

    // A null display value stays unquoted and is written into the script as the word null.
    if (displayValue != null)
      displayValue = "\"" + displayValue + "\"";
    // Invisible is the negation of newStatus. Example: ("A", true, "c1") gives
    // changeCompProperty("A", "Invisible", "false", "false", [["inst_name","c1"]]);
    String funString = "changeCompProperty(" + displayValue + ", " + "\"" + "Invisible" + "\", " + "\"" + !newStatus
        + "\", " + "\"" + "false" + "\", " + "[[" + "\"" + "inst_name" + "\"" + "," + "\"" + compName + "\"" + "]]" + ");";

    return funString;
  }

}
