package jet.web.dhtml;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JDException;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.ReportRst;

/**
 * The DHTML viewer's service, one per server: it holds the design service the viewer works
 * through, the viewer sessions with their report sets and sheets, and the UI configuration. The
 * web front creates it with init, then finds sessions, sets and sheets in it for each request.
 */
public class DHTMLService
{
	private static DHTMLService instance;

	/** The design service every report of the viewer runs in. */
	public DesignService ds;

	/** The reports run for the users, in the background or not. */
	public RunTimeReportInfoManager runTimeReportInfoManager = new RunTimeReportInfoManager();

	/** Settings the viewer hands to the engine. */
	public ServerProperties serverProperties = new ServerProperties();

	private String tempPath;
	private Properties defaults = new Properties();
	private Hashtable sessions = new Hashtable();
	private Hashtable curReportIds = new Hashtable();
	private Hashtable dlgStatus = new Hashtable();
	private Register register = new Register();
	private DHTMLDataInfo dataInfo;

	/** Settings of the server that the viewer passes on to report runs. */
	public static class ServerProperties
	{
		/** Rows a sort keeps in memory before it uses temporary files. */
		public int engine_doSort_bufferSize = 5000;
	}

	/** The reports whose sheets are open, by report set. */
	public static class Register
	{
		private Hashtable alive = new Hashtable();

		public synchronized void addAliveReport(String rptSetId, String rptId)
		{
			Set s = (Set) alive.get(rptSetId);
			if (s == null)
			{
				s = new HashSet();
				alive.put(rptSetId, s);
			}
			s.add(rptId);
		}
	}

	private DHTMLService(DesignService ds, String tempPath)
	{
		this.ds = ds;
		this.tempPath = tempPath;
		try
		{
			defaults = com.mirevo.webreport.util.Tools.getProperties("dhtml.properties");
		}
		catch (Throwable t)
		{
			// no dhtml.properties: every switch keeps its default
		}
		if (defaults == null)
			defaults = new Properties();
	}

	/**
	 * Creates the service over a design service; the sessions keep their files under tempPath
	 * (the report home's temporary folder when null).
	 */
	public static synchronized DHTMLService init(DesignService ds, String tempPath)
	{
		if (tempPath == null)
			tempPath = Env.temporaryPath != null ? Env.temporaryPath : System.getProperty("java.io.tmpdir");
		instance = new DHTMLService(ds, tempPath);
		return instance;
	}

	public static DHTMLService getInstance()
	{
		return instance;
	}

	public DHTMLConfig getDHTMLConfig()
	{
		return DHTMLConfigImpl.getInstance(this);
	}

	public Register getRegister()
	{
		return register;
	}

	/** What the menus and dialogs ask about the reports' data. */
	public DHTMLDataInfo getDHTMLDataInfo()
	{
		if (dataInfo == null)
			dataInfo = new DHTMLDataInfoImpl(this);
		return dataInfo;
	}

	// sessions, report sets and sheets

	/** Opens a viewer session for a user, or returns the one open under that id. */
	public synchronized DHTMLSession createSession(String sessionId, String userName)
	{
		DHTMLSession s = (DHTMLSession) sessions.get(sessionId);
		if (s == null)
		{
			String dir = new File(tempPath, "dhtml" + File.separator + sessionId).getPath();
			new File(dir).mkdirs();
			s = new DHTMLSession(sessionId, userName, dir, defaults);
			sessions.put(sessionId, s);
		}
		return s;
	}

	public DHTMLSession getDHTMLSession(String sessionId)
	{
		return sessionId == null ? null : (DHTMLSession) sessions.get(sessionId);
	}

	public DHTMLRptSet getDHTMLRptSet(String sessionId, String rptSetId)
	{
		DHTMLSession s = getDHTMLSession(sessionId);
		return s == null ? null : s.getDHTMLRptSet(rptSetId);
	}

	public DHTMLRptSheet getDHTMLRptSheet(String sessionId, String rptSetId, String rptId)
	{
		DHTMLRptSet set = getDHTMLRptSet(sessionId, rptSetId);
		return set == null ? null : set.getDHTMLRptSheet(rptId);
	}

	/** 1 when the session is open for that user, 0 otherwise. */
	public int checkSession(String sessionId, String userName)
	{
		DHTMLSession s = getDHTMLSession(sessionId);
		return s != null && (userName == null || userName.equals(s.getUserName())) ? 1 : 0;
	}

	public String getUserName(String sessionId)
	{
		DHTMLSession s = getDHTMLSession(sessionId);
		return s == null ? null : s.getUserName();
	}

	/** Splits a runtime id "session/report set/sheet" into its three ids. */
	public String[] parseRuntimeID(String runtimeId)
	{
		String[] ids = new String[3];
		StringTokenizer st = new StringTokenizer(runtimeId == null ? "" : runtimeId, "/");
		for (int i = 0; i < 3 && st.hasMoreTokens(); i++)
			ids[i] = st.nextToken();
		return ids;
	}

	/** The report a report set shows now: the one last activated, else its main sheet. */
	public String getCurReportId(String rptSetId)
	{
		String id = rptSetId == null ? null : (String) curReportIds.get(rptSetId);
		if (id != null)
			return id;
		Enumeration e = sessions.elements();
		while (e.hasMoreElements())
		{
			DHTMLRptSet set = ((DHTMLSession) e.nextElement()).getDHTMLRptSet(rptSetId);
			if (set != null)
				return set.getMainRptSheetId();
		}
		return null;
	}

	public void setCurReportId(String rptSetId, String rptId)
	{
		curReportIds.put(rptSetId, rptId);
	}

	/** The names of the reports open in a report set, sorted. */
	public String[] getOpenedRptNames(String rptSetId)
	{
		Enumeration e = sessions.elements();
		while (e.hasMoreElements())
		{
			DHTMLRptSet set = ((DHTMLSession) e.nextElement()).getDHTMLRptSet(rptSetId);
			if (set != null)
			{
				String[] names = (String[]) new Vector(set.getDhtmlRptSheets().keySet()).toArray(new String[0]);
				Arrays.sort(names);
				return names;
			}
		}
		return null;
	}

	// questions on a report set

	/** The resource (path in the server's resource tree) a report set was opened from, or null. */
	public String getReportResourceName(String sessionId, String rptSetId, String rptId)
	{
		DHTMLRptSet set = getDHTMLRptSet(sessionId, rptSetId);
		return set == null ? null : set.rptName;
	}

	/** Switches an item (by id) of the session's filter popup menu on or off. */
	public void setPopupFilterItemEnabled(String sessionId, int itemId, boolean enabled)
	{
		DHTMLSession s = getDHTMLSession(sessionId);
		if (s != null)
			s.setPopupFilterItemEnabled(itemId, enabled);
	}

	public boolean isReportSetFirstOpen(String sessionId, String rptSetId)
	{
		DHTMLRptSet set = getDHTMLRptSet(sessionId, rptSetId);
		return set != null && set.isFirstOpen();
	}

	public boolean isNewReportSet(String sessionId, String rptSetId)
	{
		DHTMLRptSet set = getDHTMLRptSet(sessionId, rptSetId);
		return set != null && set.isNewReport();
	}

	public boolean isSaved(String sessionId, String rptSetId)
	{
		DHTMLRptSet set = getDHTMLRptSet(sessionId, rptSetId);
		return set == null || set.getSaved();
	}

	public boolean isModified(String sessionId, String rptSetId)
	{
		DHTMLRptSet set = getDHTMLRptSet(sessionId, rptSetId);
		return set != null && set.getIsModified();
	}

	public boolean isDesignerViewMode(String sessionId, String rptSetId)
	{
		DHTMLSession s = getDHTMLSession(sessionId);
		return s != null && s.isDesignerViewMode();
	}

	public boolean getCanUndo(String sessionId, String rptSetId, String rptId)
	{
		return getDHTMLRptSet(sessionId, rptSetId) != null && ds.canUndo(rptSetId);
	}

	public boolean getCanRedo(String sessionId, String rptSetId, String rptId)
	{
		return getDHTMLRptSet(sessionId, rptSetId) != null && ds.canRedo(rptSetId);
	}

	/** A new report can be started from an ad hoc session's report set. */
	public boolean canNewReport(String sessionId, String rptSetId, String rptId)
	{
		DHTMLRptSet set = getDHTMLRptSet(sessionId, rptSetId);
		return set != null && set.isAdhoc && set.isFeatureEnabled("feature_New");
	}

	/** 0 for Internet Explorer, 1 for another browser. */
	public int getBrowserType(String sessionId, String rptSetId, String rptId)
	{
		DHTMLSession s = getDHTMLSession(sessionId);
		return s == null ? 1 : s.getBrowserType();
	}

	public int getTotalPageNumnber(String sessionId, String rptSetId, String rptId)
	{
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptSetId, rptId);
		return sheet == null ? 0 : sheet.getTotalPageNum(ds.getCommunicator(rptSetId, rptId));
	}

	/**
	 * The engine keywords of a report's subreports. Callers name the report by report set and
	 * report, or by session and report set, which then means the set's current report.
	 */
	public String[] getSubReportKeys(String id1, String id2)
	{
		try
		{
			String[] ret;
			if (getDHTMLSession(id1) != null)
				ret = ds.getSubEngineKeyword(id2, getCurReportId(id2));
			else
				ret = ds.getSubEngineKeyword(id1, id2);
			return ret == null ? new String[0] : ret;
		}
		catch (Exception e)
		{
			return new String[0];
		}
	}

	/** The locale a report set is shown in: its own UI language, else the session's browser's. */
	public Locale getLocale(DHTMLRptSet set)
	{
		String s = set.getNlsLocaleStr();
		if (s != null && s.length() > 0)
			return toLocale(s);
		DHTMLSession session = getDHTMLSession(set.getSessionId());
		return session == null ? Locale.getDefault() : session.getBrowserLocale();
	}

	public Locale getReportLocale(DHTMLRptSet set)
	{
		return getLocale(set);
	}

	static Locale toLocale(String s)
	{
		String[] p = s.replace('-', '_').split("_");
		return p.length == 1 ? new Locale(p[0]) : p.length == 2 ? new Locale(p[0], p[1]) : new Locale(p[0], p[1], p[2]);
	}

	// styles

	/** The style sheets of the styles folder: {name, path} each, sorted by name. */
	public String[][] getStyleList()
	{
		File dir = Env.stylePath == null ? null : new File(Env.stylePath);
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return new String[0][];
		Vector v = new Vector();
		for (int i = 0; i < files.length; i++)
		{
			String n = files[i].getName();
			if (files[i].isFile() && (n.endsWith(".css") || n.endsWith(".xsd")))
				v.add(new String[] {n.substring(0, n.length() - 4), files[i].getPath()});
		}
		String[][] ret = (String[][]) v.toArray(new String[v.size()][]);
		Arrays.sort(ret, (a, b) -> a[0].compareTo(b[0]));
		return ret;
	}

	/** The name of the style sheet a report uses, "" when none. */
	public String getCurrentStyle(String sessionId, String rptSetId, String rptId)
	{
		try
		{
			String css = ds.getCSSFileName(rptSetId, rptId);
			if (css == null || css.trim().length() == 0)
				return "";
			String n = new File(css).getName();
			int dot = n.lastIndexOf('.');
			return dot > 0 ? n.substring(0, dot) : n;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	// state of dialogs kept per sheet

	public void setDlgStatus(String sessionId, String rptSetId, String rptId, String dlgName, Object status)
	{
		String key = sessionId + "/" + rptSetId + "/" + rptId + "/" + dlgName;
		if (status == null)
			dlgStatus.remove(key);
		else
			dlgStatus.put(key, status);
	}

	// running reports

	/**
	 * Opens a report through the design service with the run's parameters (sessionid and the
	 * engine's keys), and opens its report set (holding the listener of the engine's errors) and sheet
	 * in the session. The result holds
	 * CheckCode (0 when the report opened, else the engine's error code, -1 when it gave no result), and on success
	 * sessionid, rptsetid and rptname. A run that fails with an exception throws it as JDException.
	 */
	public Map openReport(Hashtable params) throws JDException
	{
		Map result = new Hashtable();
		String sessionId = (String) params.get("sessionid");
		DHTMLSession session = getDHTMLSession(sessionId);
		if (session == null)
			throw new JDException(new IllegalArgumentException("no DHTML session " + sessionId));
		DHTMLErrorListener errors = new DHTMLErrorListener();
		params.put("engine_error_listener", new jet.util.EngineErrorListener[] {errors});
		ReportRst rst = ds.openReport(params);
		if (rst == null)
		{
			result.put("CheckCode", "-1");
			return result;
		}
		result.put("CheckCode", String.valueOf(rst.getErrorCode()));
		if (rst.getErrorCode() != 0)
		{
			if (rst.getException() != null)
				throw new JDException(rst.getException());
			return result;
		}
		DHTMLRptSet set = session.addDHTMLRptSet(rst.getReportId());
		set.setDErrorListener(errors);
		initRptSet(set, params);
		Object tagsetId = params.get("DHTML_Taglib_Component_ID");
		if (tagsetId instanceof String)
			set.setTagsetid((String) tagsetId);
		set.addDHTMLRptSheet(rst.getRptSheetName());
		setCurReportId(rst.getReportId(), rst.getRptSheetName());
		result.put("sessionid", sessionId);
		result.put("rptsetid", rst.getReportId());
		result.put("rptname", rst.getRptSheetName());
		return result;
	}

	/**
	 * Opens a report as a RunTimeReportInfo made from the request's parameters (which also serve as
	 * the design service's): registered with the service's runs and started in its own thread. With
	 * isBackgroud "true" it is on the server's on-demand list from the start and the answer is its
	 * state (DHTMLRunTimeReportInfo); else the open is waited for and answers as openReport.
	 */
	public Map runReport(Hashtable params) throws Exception
	{
		RunTimeReportInfo info = new RunTimeReportInfo(params);
		info.setDsRunParameter(params);
		runTimeReportInfoManager.registerRunTimeReportInfo(info);
		if ("true".equals(params.get(RunTimeReportInfo.K_IS_BACKGROUND)))
			info.switchReportBackgroundRunStatus(info.getSessionId(), true);
		info.start();
		if (info.isBackground())
			return info.getDHTMLRunTimeReportInfo();
		info.runReport.join();
		if (info.runException != null)
			throw info.runException;
		return info.reportResult;
	}

	/** Takes the report set's settings from a run's parameters (those the request named). */
	public void initRptSet(DHTMLRptSet set, Hashtable params)
	{
		if (params == null)
			return;
		Object v = params.get("jrs.catalog");
		if (v instanceof String)
			set.setCatalogName((String) v);
		v = params.get("jrs.report");
		if (v instanceof String)
		{
			set.rptName = (String) v;
			set.setReportSetName((String) v);
		}
		v = params.get("jrs.rptset_fullpath");
		if (v instanceof String)
			set.setRptSetFullPath((String) v);
		v = params.get("jrs.language");
		if (v instanceof String)
			set.setNlsLocaleStr((String) v);
		v = params.get("jrs.tagsetid");
		if (v instanceof String)
			set.setTagsetid((String) v);
		set.setNewReport("true".equals(params.get("jrs.new_report")));
	}

	/**
	 * Keeps, of the parameters asked for, those that the client gave no value for: a parameter
	 * named in clientParams is answered by the client and not asked again.
	 */
	public List applyClientParams(List params, Hashtable clientParams, Locale locale, DHTMLRptSet set)
	{
		Vector ret = new Vector();
		for (int i = 0; i < params.size(); i++)
		{
			Object p = params.get(i);
			String name = p instanceof jet.formula.ParamDesc ? ((jet.formula.ParamDesc) p).getName() : String.valueOf(p);
			if (clientParams.get(name) == null)
				ret.add(p);
		}
		return ret;
	}

	// drilling and report properties

	/** A property of a report: its value as text ("" when it has none). */
	public static class ReportPropertyInfo
	{
		private String name;
		private String value;

		public ReportPropertyInfo(String name, String value)
		{
			this.name = name;
			this.value = value == null ? "" : value;
		}

		public String getValue()
		{
			return value;
		}
	}

	/** The value of a property (by name) of a report of a report set. */
	public ReportPropertyInfo getReportPropertyInfo(String sessionId, String rptSetId, String rptId, String name)
	{
		Object v = null;
		try
		{
			jet.controls.JetProperty p = ds.getReport(rptSetId, rptId, null).nameToProperty(name);
			v = p == null ? null : p.getObject();
		}
		catch (Exception e)
		{
		}
		return new ReportPropertyInfo(name, v == null ? null : v.toString());
	}

	/** Adds {column, column} for each column the object's component can be drilled down to. */
	public void getDrillDownColumns(Vector out, String rptSetId, String rptId, jet.report.JetRptObject obj)
	{
		String[] names = ds.getAvailableDrillMappingName(rptSetId, rptId, obj);
		for (int i = 0; names != null && i < names.length; i++)
			out.add(new String[] {names[i], names[i]});
	}

	/**
	 * Adds {group, name shown} for each group the object's component has been drilled down
	 * through, so it can be drilled up to.
	 */
	public void getDrillUpColumns(Vector out, String rptSetId, String rptId, jet.report.JetRptObject obj)
	{
		Object dc = obj;
		while (dc instanceof jet.report.JetRptObject && !(dc instanceof jet.report.JetRptDataContainer))
			dc = ((jet.report.JetRptObject) dc).getParent();
		if (!(dc instanceof jet.report.JetRptDataContainer))
			return;
		jet.rptservice.api.design.DrillPathInfo info;
		try
		{
			info = ds.getDrillPathInfo(rptSetId, rptId, null, ((jet.report.JetRptObject) dc).getInstName());
		}
		catch (jet.rptservice.api.exception.JRScheduleException e)
		{
			// a component whose drill path can't be read has none to go up
			return;
		}
		String[] groups = info == null ? null : info.getGroupPanelNames();
		String[] shown = info == null ? null : info.getDisplayNames();
		for (int i = 0; groups != null && i < groups.length; i++)
			out.add(new String[] {groups[i], shown != null && i < shown.length && shown[i] != null ? shown[i] : groups[i]});
	}

	/** The chart types the viewer offers. */
	public chart.data.ChartTypeInfo getChartTypeInfo()
	{
		return new chart.data.ChartTypeInfo();
	}

	/**
	 * The columns an object can be drilled to: down (into down) and up (into up), each as
	 * {column, name shown}.
	 */
	public void getDrilltoColumns(Vector down, Vector up, String rptSetId, String rptId, String cellName,
			jet.report.JetRptObject obj) throws jet.rptservice.api.exception.JRScheduleException
	{
		getDrillDownColumns(down, rptSetId, rptId, obj);
		getDrillUpColumns(up, rptSetId, rptId, obj);
	}

	/** A design session on the catalog file at catalogName (a real path, see DHTMLUtil.getCatalogName). */
	public static jet.api.Designer getDesigner(String catalogName) throws Exception
	{
		return new jet.api.Designer(catalogName);
	}

	/** The catalog of an open report set. */
	public String getCatalogName(String rptSetId)
	{
		jet.reportset.JetRptReportSet set = ds.getReportSetById(rptSetId);
		return set == null ? null : set.getCatalogName();
	}

	/**
	 * Shows another report of the session: makes the report GotoRptId of the report set
	 * GotoRptSetId (of params) the current one, and answers with the page that moves the browser
	 * there.
	 */
	public Hashtable goToReport(Hashtable params, DHTMLSession session, DHTMLRptSet set)
	{
		String rptSetId = (String) params.get("GotoRptSetId");
		String rptId = (String) params.get("GotoRptId");
		if (rptSetId == null)
			rptSetId = set.getRptSetId();
		if (rptId != null)
			setCurReportId(rptSetId, rptId);
		Hashtable ret = new Hashtable();
		ret.put("sessionid", session.getSessionId());
		ret.put("rptsetid", rptSetId);
		if (rptId != null)
			ret.put("rptname", rptId);
		ret.put("newWindow", Boolean.FALSE);
		ret.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
		ret.put("targeturi", "actionjsp/changelocation.jsp");
		return ret;
	}
}
