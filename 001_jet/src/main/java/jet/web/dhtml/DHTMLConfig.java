/*
 * Declares how the DHTML viewer reads and stores its UI settings; the interface holds no logic of
 * its own. Most settings come as a getter and setter pair, and callers must pass the same key
 * arguments to both halves. The key differs by group: session id alone, session with report set
 * and sometimes sheet id, or person id with report id. Only the two toolbar lookups and the
 * toolbar display-name lookup declare JDException, so callers of those must handle it.
 */
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;

/**
 * The DHTML viewer's UI configuration: toolbars and their button states, the main menu, shortcut
 * and chart-type menus, skin and style sheets, the feature switches and the settings kept per
 * session and report set. DHTMLService hands out the one instance (DHTMLConfigImpl).
 */
public interface DHTMLConfig
{
	String getErrorPage();
	Menu getMainMenu(Hashtable params);
	ShortCutMenu getShortcutMenu(Hashtable params);
	String []getStyle();
	String getTitle(String sessionId);
	/**
	 * The title is keyed by session id alone, so every report set open in one session shares it.
	 */
	void setTitle(String sessionId, String DHTMLtitle);
	Vector getToolbar(String sessionId, String rptSetId, String dhtmlObjectId, int tabType) throws JDException;
	/**
	 * Differs from the four-argument form only by the simple-view flag. Nothing in the signature
	 * says which form the other uses.
	 */
	Vector getToolbar(String sessionId, String rptSetId, String dhtmlObjectId, int tabType, boolean isSimpleView) throws JDException;
	List getToolbarsDisplayName(String personId, String reportId, String locale) throws JDException;
	boolean isNoFrame(String personId, String reportId);
	void setIsNoFrame(String personId, String reportId, boolean isNoFrame);
	void setErrorPage(String url);
	/**
	 * The filter popup switch is keyed by person id and an int vndID, not by report id like its
	 * neighbours.
	 */
	void setPopupFilterItemEnabled(String personId,int vndID,boolean flag);
	void setShortcutMenu(String personId, String reportId, int featureValue, boolean isVisible);
	void setStyle(String[] styles);
	boolean isCloseWindow(String personId, String reportId);
	boolean isFeatureEnabled(String personId, String reportId, String featureId);
	void setFeatureEnabled(String personId, String reportId, String featureId, boolean isEnabled);
	boolean isComponentVisible(String personId, String reportId, String componentId);
	void setComponentVisible(String personId, String reportId, String componentId, boolean isVisible);
	/**
	 * Keyed by repository id rather than person id, so one value covers every user of that
	 * repository's report.
	 */
	int getRecordNumber(String repositoryID, String reportId);
	void setRecordNumber(String repositoryID, String reportId, int recordNumber);
	int getZoomValue(String personId, String reportId);
	void setZoomValue(String personId, String reportId, int zoomValue);
	String getUserEncoding(String personId);
	void setLeftPanelWidth(String personId, String reportId, int width);
	int getLeftPanelWidth(String personId, String reportId);
	void setToolBoxPanelHeight(String personId, String reportId, int height);
	int getToolBoxPanelHeight(String personId, String reportId);
	void setTocPanelHeight(String personId, String reportId, int height);
	int getTocPanelHeight(String personId, String reportId);
	void setDSOPanelHeight(String personId, String reportId, int height);
	int getDSOPanelHeight(String personId, String reportId);
	boolean isAdhoc(String personId, String reportId);
	int getAutoRefreshInterval(String personId, String reportId);
	void setAutoRefreshInterval(String personId, String reportId, int autoRefreshInterval);
	int getLockScreenTimeOut(String personId, String reportId);
	void setLockScreenTimeOut(String personId, String reportId, int lockScrTimeOut);
	boolean isAdvanceUser(String personId, String reportId);
	ShortCutMenu getChartTypeMenu(Hashtable params);
	/**
	 * Returns toolbar details as rows of strings for one sheet. The column layout is not fixed by
	 * this signature.
	 */
	String[][] getToolbarInfo(String ssid, String rptSetID, String rptSheetID);
	/**
	 * These display-name sort settings take only a session id, so they cannot differ between
	 * reports in one session.
	 */
	void setDisplayNameSortEnabled(String ssid, boolean sorted);
	boolean isDisplayNameSortEnabled(String ssid);
	void setSortDisplayNameSortType(String ssid, int sortType);
	int getSortDisplayNameSortType(String ssid);
	void setFilterDisplayNameSortType(String ssid, int filterType);
	int getFilterDisplayNameSortType(String ssid);
	void setSearchDisplayNameSortType(String ssid, int searchType);
	int getSearchDisplayNameSortType(String ssid);
	boolean isLocked(String ssid, String rptSetId, String rptSheetId);
	void setReportScroll(String sessionID,int scroll);
	int getReportScroll(String sessionID);
	int getCurrentZoom(String ssid, String rptSetID, String rptSheetID);
	String getDHTMLJspUrl(String ssid);
	/**
	 * The getter takes a dsUrl while the matching setter takes a jspId, so the two are not keyed
	 * alike.
	 */
	String getDHTMLServletUrl(String ssid, String dsUrl);
	String getDHTMLContextPath(String ssid);
	void setDHTMLContextPath(String ssid, String contextPath);
	void setDHTMLJspUrl(String sessionId, String jspUrl);
	void setDHTMLServletUrl(String sessionId, String jspId, String servletUrl);
	String getUserScheme(String sessionId);
	String getUILanguage(String sessionId, String rptSetId);
	int getGridSize(String sessionId, String rptSetId);
	boolean isShowGrid(String sessionId, String rptSetId);
	boolean isSnapGrid(String sessionId, String rptSetId);
	String getGridImagePath(String sessionId, String rptSetId, String sheetId);
	/**
	 * Returns a boolean despite its verb-like name. It sits beside getLinkCatalogMode, which
	 * returns the mode itself as a string.
	 */
	boolean enableLinkCatalogMode(String sessionId);
	String getLinkCatalogMode(String sessionId);
	void setCurrentUILanguage(String sessionId, String rptSetId, String sheetId, String uiLanguage);
	/**
	 * Marks whether a named toolbar is in use for one sheet. The read side is keyed by toolbar
	 * name and button index in getCurrentToolbarButtonIsDisabled.
	 */
	void setUsedToolbar(String sessionId, String rptSetId, String sheetId, String toolbarName, boolean bUsed);
	boolean isPipeLineMode(String sessionId, String rptSetId, String sheetId);
	boolean isSimpleViewMode(String sessionId, String rptSetId, String sheetId);
	boolean isVisibleMenu(String sessionId, String rptSetId, String sheetId);
	/**
	 * Here i is a button position within the named toolbar of the report set; the sheet is not
	 * part of the key.
	 */
	boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetId, String toolbarName, int i);
	int getResolutionValue(String sessionId, String rptSetId);
	int getCurrentResolution(String sessionId, String rptSetId, String sheetId);
	boolean isGoToDetailMode(String sessionId, String rptSetId, String sheetId);
	String getDHTMLSkinImagePath(String sessionID, String reportsetID);
	String getDHTMLCssPath(String sessionID, String reportsetID);
}
