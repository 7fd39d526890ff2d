/*
 * Keeps one user's viewer state in memory. It holds the report sets by id, a scene container, a
 * copy of the server's default settings and per-session override tables for features, components
 * and context menu items. The constructor copies the defaults first and then reads the skin,
 * title, frame, record number and zoom from that copy. Report sets are made on first request and
 * destroyed on removal. Each switch query checks the matching override table first and only then
 * falls back to the settings.
 */
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * A user's DHTML viewer session: the report sets it has opened, the scenes (dialogs) it runs, the
 * server addresses its pages use, and the settings new report sets start from. The settings
 * come from dhtml.properties and the user's preferences; a switch not set is on.
 */
public class DHTMLSession
{
	private String sessionId;
	private String userName;
	private String sessionDir;
	/**
	 * Keyed by report set id; addDHTMLRptSet fills it and removeRptSet empties it, and both run
	 * synchronized on the session.
	 */
	private Hashtable rptSets = new Hashtable();
	private UISceneContainer sceneContainer;

	/** The session's settings (dhtml.properties, then the changes made for the session). */
	public Properties properties = new Properties();

	public int autoRefreshInterval;
	public int closeMode;
	public int lockScrTimeOut;
	/**
	 * Starts at -1 and stays there unless dhtml.recordnumber.default holds a parseable integer.
	 */
	public int recordNumber = -1;
	public int zoomValue = 100;
	public boolean popupDetailLink;
	public boolean showMasterReport;
	public boolean showPopupMenu = true;

	/**
	 * These three tables hold Boolean overrides by id; switchValue looks in the right one before
	 * it falls back to properties, so a value set here wins for the rest of the session.
	 */
	private Hashtable features = new Hashtable();
	private Hashtable components = new Hashtable();
	private Hashtable contextMenuItems = new Hashtable();
	private Hashtable usedToolbars = new Hashtable();
	private List toolbarsInfo;
	private List toolbarItems;
	private List dhtmlSkins;
	private String skinName = "standard";
	private String dhtmlTitle;
	private String nlsLocaleStr;
	private Locale browserLocale = Locale.getDefault();
	private String jspUrl;
	private String servletUrl;
	private String contextPath;
	private String serverHost;
	private String serverPort;
	private String serverScheme = "http";
	private int resolution;
	private int browserType = 1;
	private int gridSize = 8;
	private boolean showGrid;
	private boolean snapGrid;
	private boolean adhoc;
	private boolean advanceUser;
	private boolean designerViewMode;
	private boolean pipeLineMode;
	private boolean noFrame;
	private boolean displayNameSort;
	private int sortDisplayNameSortType;
	private int filterDisplayNameSortType;
	private int searchDisplayNameSortType;
	private boolean linkCatalogMode;
	private boolean bcFilterPromptAgain = true;
	private int reportScroll;
	private Hashtable popupFilterItems = new Hashtable();

	public DHTMLSession(String sessionId, String userName, String sessionDir, Properties defaults)
	{
		this.sessionId = sessionId;
		this.userName = userName;
		this.sessionDir = sessionDir;
		// putAll copies the entries into this session's own Properties, so later changes to
		// properties stay in this session and leave the shared defaults object alone.
		if (defaults != null)
			properties.putAll(defaults);
		String skin = properties.getProperty("dhtml.currentskin");
		if (skin != null && skin.length() > 0)
			skinName = skin;
		dhtmlTitle = properties.getProperty("dhtml.title");
		// Only the exact text "true" sets noFrame; a missing key or any other value, such as
		// "TRUE", leaves it false.
		noFrame = "true".equals(properties.getProperty("dhtml.frame"));
		recordNumber = intProperty("dhtml.recordnumber.default", -1);
		zoomValue = intProperty("dhtml.zoom.default", 100);
		// Built last, after every setting above has been read, and handed this session as its
		// owner.
		sceneContainer = new UISceneContainer(this);
	}

	private int intProperty(String key, int def)
	{
		try
		{
			// A missing key makes getProperty return null and trim throw, which falls to def;
			// "abc" also gives def, while " 75 " trims and parses to 75.
			return Integer.parseInt(properties.getProperty(key).trim());
		}
		catch (Exception e)
		{
			return def;
		}
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getUserName()
	{
		return userName;
	}

	/** The folder the session's report sheets keep their files in. */
	public String getSessionDir()
	{
		return sessionDir;
	}

	// the report sets

	public synchronized DHTMLRptSet addDHTMLRptSet(String rptSetId)
	{
		// Synchronized, so two requests for the same new id get one shared set instead of each
		// putting its own.
		DHTMLRptSet set = (DHTMLRptSet) rptSets.get(rptSetId);
		if (set == null)
		{
			set = new DHTMLRptSet(this, rptSetId);
			rptSets.put(rptSetId, set);
		}
		return set;
	}

	public DHTMLRptSet getDHTMLRptSet(String rptSetId)
	{
		// The null check is needed because Hashtable.get throws NullPointerException on a null
		// key.
		return rptSetId == null ? null : (DHTMLRptSet) rptSets.get(rptSetId);
	}

	public Hashtable getDHTMLRptSets()
	{
		// Returns the live table, so callers that change it change the session's report sets
		// directly.
		return rptSets;
	}

	public synchronized DHTMLRptSet removeRptSet(String rptSetId)
	{
		DHTMLRptSet set = (DHTMLRptSet) rptSets.remove(rptSetId);
		// destroy runs only when the id was present; an unknown id returns null and nothing else
		// happens.
		if (set != null)
			set.destroy();
		return set;
	}

	public UISceneContainer getSceneContainer()
	{
		return sceneContainer;
	}

	// the user's preferences

	public UserPreferenceManager getDHTMLPreferenceManager()
	{
		// Preferences are read from the report server's manager; the viewer has none of its own.
		return getServsPreferenceManager();
	}

	/** The preferences of the report server the viewer runs in. */
	public UserPreferenceManager getServsPreferenceManager()
	{
		return DHTMLHttpUtil.getHttpRptServer(null).getUserPreferenceManager();
	}

	// switches: a switch set for the session wins, then the session's settings; on by default

	private static boolean switchValue(Hashtable set, Properties props, String key)
	{
		// Example: after setFeatureEnabled("feature_New", false) this returns false whatever the
		// settings say. With no override, a setting of "false" gives false, while "False", "no" or
		// no entry all give true, since only the exact text "false" turns a switch off. A null key
		// gives true.
		Boolean b = key == null ? null : (Boolean) set.get(key);
		if (b != null)
			return b.booleanValue();
		return key == null || !"false".equals(props.getProperty(key));
	}

	public boolean isFeatureEnabled(String featureId)
	{
		return switchValue(features, properties, featureId);
	}

	public void setFeatureEnabled(String featureId, boolean enabled)
	{
		// Overwrites any earlier override for the same id; there is no method here that drops an
		// override again.
		features.put(featureId, Boolean.valueOf(enabled));
	}

	public boolean isComponentVisible(String componentId)
	{
		return switchValue(components, properties, componentId);
	}

	public void setComponentVisible(String componentId, boolean visible)
	{
		components.put(componentId, Boolean.valueOf(visible));
	}

	public boolean isContextMenuItemVisible(String menuItem)
	{
		return switchValue(contextMenuItems, properties, menuItem);
	}

	public void setUsedToolbar(String toolbarName, boolean used)
	{
		// Recorded like the other overrides, but no switch query in this class reads usedToolbars.
		usedToolbars.put(toolbarName, Boolean.valueOf(used));
	}

	/** Whether business catalog links are kept when a report is saved as a new one. */
	public boolean enableLinkCatalogMode()
	{
		return linkCatalogMode;
	}

	/** The link catalog mode as text, "true" or "false". */
	public String getLinkCatalogMode()
	{
		return String.valueOf(linkCatalogMode);
	}

	/** How the report area scrolls (as the page sets it). */
	public int getReportScroll()
	{
		return reportScroll;
	}

	public void setReportScroll(int scroll)
	{
		reportScroll = scroll;
	}

	public void setPopupFilterItemEnabled(int itemId, boolean enabled)
	{
		// Keyed by the boxed item id, so repeated calls for one id keep only the last state.
		popupFilterItems.put(Integer.valueOf(itemId), Boolean.valueOf(enabled));
	}

	public void setBCFilterPromptAgain(boolean b)
	{
		bcFilterPromptAgain = b;
	}

	public void setToolbarsInfo(List info)
	{
		toolbarsInfo = info;
	}

	public void setToolbarItems(List items)
	{
		toolbarItems = items;
	}

	public List getDHTMLSkins()
	{
		return dhtmlSkins;
	}

	public void setDHTMLSkins(List skins)
	{
		dhtmlSkins = skins;
	}

	public String getSkinName()
	{
		return skinName;
	}

	public void setSkinName(String name)
	{
		skinName = name;
	}

	public String getDHTMLtitle()
	{
		return dhtmlTitle;
	}

	public void setDHTMLtitle(String title)
	{
		dhtmlTitle = title;
	}

	public String getNlsLocaleStr()
	{
		return nlsLocaleStr;
	}

	public void setNlsLocaleStr(String s)
	{
		nlsLocaleStr = s;
	}

	public Locale getBrowserLocale()
	{
		return browserLocale;
	}

	public String getJspUrl()
	{
		return jspUrl;
	}

	public void setJspUrl(String url)
	{
		jspUrl = url;
	}

	public String getServletUrl()
	{
		return servletUrl;
	}

	public void setServletUrl(String url)
	{
		servletUrl = url;
	}

	public String getContextPath()
	{
		return contextPath;
	}

	public void setContextPath(String path)
	{
		contextPath = path;
	}

	public String getServerHost()
	{
		return serverHost;
	}

	public void setServerHost(String host)
	{
		serverHost = host;
	}

	public String getServerPort()
	{
		return serverPort;
	}

	public void setServerPort(String port)
	{
		serverPort = port;
	}

	public String getServerScheme()
	{
		return serverScheme;
	}

	/** The browser the session's pages run in: 0 Internet Explorer, 1 another (W3C) browser. */
	public int getBrowserType()
	{
		// Starts at 1; nothing in this class changes it, so it stays 1 unless set from outside the
		// shown methods.
		return browserType;
	}

	/** The screen resolution the session's pages are drawn for (dpi); 0 when not known. */
	public int getResolution()
	{
		return resolution;
	}

	public int getGridSize()
	{
		return gridSize;
	}

	public boolean isShowGrid()
	{
		return showGrid;
	}

	public boolean isSnapGrid()
	{
		return snapGrid;
	}

	public boolean isAdhoc()
	{
		return adhoc;
	}

	public boolean isAdvanceUser()
	{
		return advanceUser;
	}

	public boolean isDesignerViewMode()
	{
		return designerViewMode;
	}

	public boolean isPipeLineMode()
	{
		return pipeLineMode;
	}

	public void setNoFrame(boolean b)
	{
		noFrame = b;
	}

	public boolean isDisplayNameSort()
	{
		return displayNameSort;
	}

	public void setDisplayNameSort(boolean b)
	{
		displayNameSort = b;
	}

	public int getSortDisplayNameSortType()
	{
		return sortDisplayNameSortType;
	}

	public void setSortDisplayNameSortType(int t)
	{
		sortDisplayNameSortType = t;
	}

	public int getFilterDisplayNameSortType()
	{
		return filterDisplayNameSortType;
	}

	public void setFilterDisplayNameSortType(int t)
	{
		filterDisplayNameSortType = t;
	}

	public int getSearchDisplayNameSortType()
	{
		return searchDisplayNameSortType;
	}

	public void setSearchDisplayNameSortType(int t)
	{
		searchDisplayNameSortType = t;
	}
}
