/*
 * Tracks one on-demand DHTML report run: it keeps the request parameter table, opens the report
 * through DHTMLService, and records the start and finish times, the state, and the result map or
 * exception. start() hands the object to a new RunReport worker. run() does the actual open, and
 * the status getters and getDHTMLRunTimeReportInfo() read the shared state for task listings. In
 * background mode the run is registered with the server's on-demand report manager, and its server
 * status is updated as it progresses. A finished background run also has its report set taken out
 * of the browser session, and switching back to foreground rebuilds that set in a session.
 * setDsRunParameter must be called before the catalog and version getters or any background switch
 * can find the data they read.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JDException;
import jet.rptservice.design.ReportInformation;
import jet.server.api.RptServerException;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.listener.OpenReportStatusListener;
import jet.web.dhtml.pro.ReportLogger;
import jet.web.dhtml.task.RunReport;

public class RunTimeReportInfo {
    public static final String K_USER_NAME = "userName";
    public static final String K_RPTSETID = "rptSetId";
    public static final String K_REPORT_NAME = "reportName";
    public static final String K_FORMAT = "format";
    public static final String K_START_TIME = "startTime";
    public static final String K_FINISH_TIME = "finishTime";
    public static final String K_STATUS = "status";
    public static final String K_PARAMETERS = "parameters";
    public static final String K_IS_BACKGROUND = "isBackgroud";
    public static final String K_IS_STOPED = "isStoped";
    public static final String K_CURRENT_SESSION_ID = "currSessionId";
    public static final String K_OPEN_URI = "openUri";
    public static final String K_CATALOG = "catalog";
    public static final String K_CATALOG_VERSION = "catVersion";
    public static final String K_REPORT_VERSION = "rptVersion";
    public static final String K_OPEN_TASK_ID = "opentaskid";
    /**
     * Request parameters for the run. Most getters read this table, and openReport, reStart and a
     * switch to foreground write new entries into it.
     */
    Hashtable runParameters;
    /**
     * Data-source parameters supplied through setDsRunParameter; null until then. Background
     * registration and server updates do nothing while it is null, and the catalog and version
     * getters throw.
     */
    Hashtable dsRunParameter;
    /**
     * Map returned by openReport; read for "rptname" and "CheckCode" once the run has completed.
     */
    Map reportResult;
    /**
     * Exception caught while opening the report; null after a successful run, and cleared again
     * when a background run was stopped.
     */
    Exception runException;

    /**
     * Returns a snapshot with only string values: booleans become "true" or "false" through string
     * concatenation. The report name goes under "report_name", not the K_REPORT_NAME key.
     */
    public DHTMLRunTimeReportInfo getDHTMLRunTimeReportInfo() {
        DHTMLRunTimeReportInfo dmap = new DHTMLRunTimeReportInfo();
        dmap.put("report_name", this.getReportName());
        dmap.put("isBackgroud", isBackground() + "");
        dmap.put("rptSetId", this.getRptSetId());
        dmap.put("startTime", this.getStartTime());
        dmap.put("finishTime", this.getFinishTime());
        dmap.put("status", this.getStatus());
        dmap.put("parameters", this.getParameters());
        dmap.put("isStoped", this.isStoped() + "");
        dmap.put("opentaskid", this.getOpenTaskId());
        return dmap;
    }

    public boolean isStoped() {
        return this.stopped;
    }

    /**
     * One of the TYPE_ constants below; both constructors start it at TYPE_OPEN, and only the
     * three-argument one replaces it.
     */
    int reportType;
    public static final int TYPE_OPEN = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_GOTO = 2;
    public static final int TYPE_DETAIL = 3;
    private boolean background;
    // 0 = stopped, 1 = in progress, 2 = completed
    private int runState;
    String userName;
    Date startDate;
    Date finishDate;
    DHTMLService service;
    OpenReportStatusListener statusListener;
    private boolean stopped;
    /**
     * Set only by setIsNewReportFinishFlag; nothing shown here reads it.
     */
    boolean newReportFinished;
    /**
     * Every report set ID tied to this run. It is rebuilt with the current ID by the constructors
     * and reStart, and grows through addRptSetId.
     */
    Set rptSetIds;
    String rptSetId;
    RunReport runReport;
    private DHTMLErrorListener errorListener;

    public int getType() {
        return this.reportType;
    }

    /**
     * Reads the report set ID from "rpt_set_id", falling back to "rptsetid", and throws
     * NullPointerException when both are missing. runParameters is assigned before getSessionId is
     * called, because that getter reads it.
     */
    RunTimeReportInfo(Hashtable runRptParameter) {
        this.reportType = 0;
        // resetState also nulls rptSetId and rptSetIds, so both are filled in again at the end of
        // this constructor.
        this.resetState();
        this.runState = 0;
        this.runParameters = runRptParameter;
        this.background = false;
        this.service = DHTMLService.getInstance();
        PropertyMessageResourcesFactory msgFactory = WebActLogic.getMsgFactory(this.getSessionId(), this.getRptSetId(), this.service);
        this.statusListener = new OpenReportStatusListener(msgFactory);
        this.stopped = false;
        this.newReportFinished = false;
        this.userName = (String)runRptParameter.get("username");
        this.rptSetIds = new HashSet();
        String rptSetId = (String)runRptParameter.get("rpt_set_id");
        if (rptSetId == null) {
            rptSetId = (String)this.runParameters.get("rptsetid");
        }

        if (rptSetId == null) {
            throw new NullPointerException();
        } else {
            this.rptSetId = rptSetId;
            this.rptSetIds.add(this.rptSetId);
        }
    }

    /**
     * Builds an entry that is already completed, holding the ID in rptSetId and rptSetIds.
     * runParameters and statusListener are never set.
     */
    RunTimeReportInfo(String userName, int type, String rptSetId) {
        this.reportType = 0;
        this.resetState();
        this.runState = 2;
        this.background = false;
        this.service = DHTMLService.getInstance();
        this.stopped = false;
        this.newReportFinished = false;
        this.userName = userName;
        this.rptSetId = rptSetId;
        this.rptSetIds = new HashSet();
        this.rptSetIds.add(rptSetId);
        // Replaces the TYPE_OPEN value set at the top of this constructor.
        this.reportType = type;
    }

    public OpenReportStatusListener getOpenReportStatusListener() {
        return this.statusListener;
    }

    /**
     * Drops the result, the exception and the ID set, and returns the state to stopped. startDate,
     * finishDate and the stopped flag are kept.
     */
    void resetState() {
        this.dsRunParameter = null;
        this.reportResult = null;
        this.runException = null;
        this.runState = 0;
        this.rptSetIds = null;
        this.rptSetId = null;
    }

    /**
     * Uses "report_name" from the request. It falls back to the request's "rptName" entry only
     * when dsRunParameter has been set.
     */
    public String getReportName() {
        String rptName = (String)this.runParameters.get("report_name");
        if (rptName == null && this.dsRunParameter != null) {
            rptName = (String)this.runParameters.get("rptName");
        }

        return rptName;
    }

    public String getFormat() {
        return "DHTML";
    }

    /**
     * Caches the start date from the request's "startTime" entry when run() has not set it yet. It
     * returns "" when there is none, and otherwise formats the date on a 12-hour clock with an
     * AM/PM marker.
     */
    public String getStartTime() {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        if (this.startDate == null) {
            this.startDate = (Date)this.runParameters.get("startTime");
            if (this.startDate == null) {
                return "";
            }
        }

        return df.format(this.startDate);
    }

    /**
     * A run that is not completed shows "-- --". A completed one with no finish date, such as an
     * entry built by the three-argument constructor, shows "".
     */
    public String getFinishTime() {
        if (this.runState == 2) {
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            if (this.finishDate == null) {
                return "";
            } else {
                return df.format(this.finishDate);
            }
        } else {
            return "-- --";
        }
    }

    /**
     * Derived from hashCode(), so every call on the same object gives the same string. It serves
     * as the fallback server task ID in background registration.
     */
    public String getOpenTaskId() {
        return String.valueOf(this.hashCode());
    }

    public String getOpenUri() {
        DHTMLService dhtmlService = DHTMLService.getInstance();
        // The link is built as the configured JSP base, then
        // "dhtml.jsp?sessionid=S&rptsetid=R&isreopen=true&opentaskid=N". Only the report set ID
        // and the report name are URL-encoded, using the platform default charset.
        String uri = dhtmlService.getDHTMLConfig().getDHTMLJspUrl(this.getSessionId()) + "dhtml.jsp";
        uri = uri + "?" + "sessionid" + "=" + this.getSessionId();
        uri = uri + "&" + "rptsetid" + "=" + URLEncoder.encode(this.getRptSetId());
        uri = uri + "&" + "isreopen" + "=" + "true";
        uri = uri + "&" + "opentaskid" + "=" + this.getOpenTaskId();
        // A completed run without an exception gets rptname only when CheckCode is absent or
        // parses to 0. A running task gets the URI without it, and any other state gets "".
        if (this.runState == 2 && this.runException == null && this.reportResult != null) {
            Object checkCode = this.reportResult.get("CheckCode");
            // A non-numeric CheckCode makes Integer.parseInt throw NumberFormatException here.
            if (checkCode == null || Integer.parseInt(checkCode.toString()) == 0) {
                uri = uri + "&" + "rptname" + "=" + URLEncoder.encode((String)this.reportResult.get("rptname"));
            }

            return uri;
        } else {
            return this.runState == 1 ? uri : "";
        }
    }

    /**
     * Joins the "param_properties" entries as key=value pairs, each followed by a space. For
     * example, {a=1, b=2} gives "a=1 b=2 " in the Properties key order, and a missing table gives
     * "".
     */
    public String getParameters() {
        String paramString = "";
        Properties params = (Properties)this.runParameters.get("param_properties");
        if (params != null) {
            Enumeration enu = params.keys();

            while(enu.hasMoreElements()) {
                String key = (String)enu.nextElement();
                paramString = paramString + key + "=" + params.getProperty(key) + " ";
            }
        }

        return paramString;
    }

    public String getStatus() {
        switch(this.runState) {
            case 0:
                return "stopped";
            case 1:
                return "in progress";
            case 2:
                return "completed";
            default:
                return "";
        }
    }

    /**
     * These three read dsRunParameter directly and throw NullPointerException if setDsRunParameter
     * was never called.
     */
    public String getCatalog() {
        return (String)this.dsRunParameter.get("jrs.catalog");
    }

    public String getCatalogVersionNum() {
        return (String)this.dsRunParameter.get("jrs.cat_version");
    }

    public String getReportVersionNum() {
        return (String)this.dsRunParameter.get("jrs.rpt_version");
    }

    public void start() {
        this.runReport = new RunReport(this);
        this.runReport.start();
    }

    /**
     * Stops a live worker and clears its state. It then takes a fresh report set ID from the
     * service and stores it both in the request and as the only member of rptSetIds. The browser
     * time entry is dropped, the status listener is reset, and the stop flag is cleared before a
     * new worker starts.
     */
    public void reStart() {
        if (this.runReport != null) {
            if (this.runReport.isAlive()) {
                this.runReport.stop();
            }

            this.resetState();
        }

        this.runParameters.put("rpt_set_id", this.service.ds.getReportId());
        this.rptSetId = (String)this.runParameters.get("rpt_set_id");
        this.rptSetIds = new HashSet();
        this.rptSetIds.add(this.rptSetId);
        this.runParameters.remove(DHTMLConstant.CURRENT_BROWSER_TIME);
        this.getOpenReportStatusListener().reset();
        this.stopped = false;
        this.start();
    }

    /**
     * When a tagset ID is given, this returns the session's existing report set with that tagset
     * instead of opening the report again. If there is no such session or no matching set, it
     * falls through to a real open.
     */
    public Map openReport() throws RptServerException, JDException, IOException {
        Map reportResult = new Hashtable();
        String tagsetId = (String)this.runParameters.get("DHTML_Taglib_Component_ID");
        String needGetByTagsetID = (String)this.runParameters.get("needGetByTagsetID");
        String sessionId = (String)this.runParameters.get("sessionid");
        // needGetByTagsetID="true" with no tagset ID makes the session ID act as the tagset ID.
        if (needGetByTagsetID != null && needGetByTagsetID.equals("true") && tagsetId == null) {
            tagsetId = sessionId;
        }

        if (tagsetId != null && !tagsetId.equals("")) {
            DHTMLSession session = this.service.getDHTMLSession(sessionId);
            if (session != null) {
                Hashtable rptsets = session.getDHTMLRptSets();
                if (rptsets != null) {
                    Enumeration keys = rptsets.keys();

                    while(keys != null && keys.hasMoreElements()) {
                        String rptSetId = (String)keys.nextElement();
                        DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
                        if (rptSet.getTagsetid() != null && tagsetId.equals(rptSet.getTagsetid())) {
                            reportResult.put("sessionid", sessionId);
                            reportResult.put("rptsetid", rptSet.getRptSetId());
                            // The returned map holds only sessionid, rptsetid and rptname, which
                            // is the current report ID of the matched set.
                            reportResult.put("rptname", this.service.getCurReportId(rptSet.getRptSetId()));
                            return reportResult;
                        }
                    }
                }
            }
        }

        // Before the service opens the report, the status listener and the engine sort buffer size
        // are put into the request.
        this.runParameters.put("schedule_listener", this.statusListener);
        String memSize = this.service.serverProperties.engine_doSort_bufferSize + "";
        this.runParameters.put("sort_memory_size", memSize);
        reportResult = this.service.openReport(this.runParameters);
        return reportResult;
    }

    public String getSessionId() {
        return (String)this.runParameters.get("sessionid");
    }

    /**
     * Marks the run in progress and stores either the result map or the exception. The last two
     * lines mark it completed with a finish time on every path, whether it was stopped or not.
     */
    public void run() {
        if (this.isBackground()) {
            // Tells the server task list that a background run has begun processing.
            this.updateServerBackgroundTaskList("processing");
        }

        this.startDate = new Date();
        this.runState = 1;
        String sessionId = this.getSessionId();
        String rptSetId = (String)this.runParameters.get("rpt_set_id");
        DHTMLSession session = this.service.getDHTMLSession(sessionId);

        try {
            this.reportResult = this.openReport();
        } catch (Exception ex) {
            // In background mode a failure caused by a stop request is cleared, so the run does
            // not read as failed. Any other failure marks the run completed, and the background
            // task is marked finished below.
            this.runException = ex;
            if (this.isBackground()) {
                if (this.stopped) {
                    this.runException = null;
                } else {
                    this.runState = 2;
                }
            }
        }

        // Only a background run does this clean-up. A foreground run that finishes keeps its
        // report set in the session.
        if (this.isBackground()) {
            if (!this.stopped) {
                this.runState = 2;
                this.updateServerBackgroundTaskList("finish");
            }

            // The error listener is taken off the report set before the set is removed, since
            // refreshErrorListener looks the set up by ID.
            this.refreshErrorListener();
            session.removeRptSet(rptSetId);
        }

        this.finishDate = new Date();
        this.runState = 2;
    }

    /**
     * Returns null until the run has completed, and also when it failed or produced no result.
     */
    public String getRptSheetName() {
        return this.runFinish() && this.runException == null && this.reportResult != null ? (String)this.reportResult.get("rptname") : null;
    }

    public DHTMLErrorListener getErrorListener() {
        return this.errorListener;
    }

    public void setErrorListener(DHTMLErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Moves the error listener from the session's report set into this object, so it survives the
     * set's removal. Nothing changes if the set is already gone.
     */
    private void refreshErrorListener() {
        DHTMLSession session = this.service.getDHTMLSession(this.getSessionId());
        DHTMLRptSet rptSet = session.getDHTMLRptSet(this.getRptSetId());
        if (rptSet != null) {
            DHTMLErrorListener dl = rptSet.removeDErrorListener();
            this.setErrorListener(dl);
        }

    }

    /**
     * Throws when the run is already in the requested mode.
     */
    public void switchReportBackgroundRunStatus(String sessionid, boolean bk) throws Exception, JDException, IOException, Exception {
        DHTMLService service = DHTMLService.getInstance();
        if (this.isBackground() == bk) {
            throw new Exception("switch Report Background Run Status error!");
        } else {
            if (bk) {
                // The flag is set before registration. registerOndemandReport wraps every failure
                // in a RuntimeException, so any failure restores the old flag and is rethrown.
                this.setBackground(bk);
                try {
                    this.registerOndemandReport();
                } catch (RuntimeException ex) {
                    this.setBackground(!bk);
                    throw ex;
                }
                // A run that already completed in the foreground skipped run()'s background
                // clean-up, so the server is told it has finished here, and its report set is
                // removed from the session.
                if (this.runState != 1 && this.runState == 2) {
                    this.updateServerBackgroundTaskList("finish");
                    DHTMLSession session = service.getDHTMLSession(this.getSessionId());
                    this.refreshErrorListener();
                    session.removeRptSet(this.getRptSetId());
                }
            } else if (!bk) {
                // Going to the foreground after completion needs a session ID that checkSession
                // accepts with 1. The report set is then rebuilt in that session from
                // dsRunParameter, with the saved error listener and the finished sheet. If any
                // check fails, this throws and the run stays in background mode.
                if (this.runState != 1 && this.runState == 2) {
                    if (sessionid == null || service.checkSession(sessionid, this.userName) != 1) {
                        throw new Exception("to no background status , sessionId can not is null");
                    }

                    DHTMLSession session = service.getDHTMLSession(sessionid);
                    this.runParameters.put("sessionid", sessionid);
                    DHTMLRptSet rptSet = session.addDHTMLRptSet(this.getRptSetId());
                    rptSet.setDErrorListener(this.getErrorListener());
                    if (this.dsRunParameter == null) {
                        throw new Exception("error task:" + this.getOpenTaskId());
                    }

                    service.initRptSet(rptSet, this.dsRunParameter);
                    rptSet.addDHTMLRptSheet(this.getRptSheetName());
                }
                this.setBackground(bk);
            }

        }
    }

    public void setBackground(boolean bk) {
        this.background = bk;
    }

    public boolean isBackground() {
        return this.background;
    }

    public String getRptSetId() {
        return this.rptSetId;
    }

    /**
     * Returns a new Vector copy of the IDs, which is empty when the set is null or empty. Each ID
     * is also written to the report log.
     */
    public List getRptSetIds() {
        Vector reportIdVector = new Vector();
        if (this.rptSetIds != null && this.rptSetIds.size() > 0) {
            ReportLogger.log("getRptSetIds:" + this.rptSetIds);
            Iterator iterator = this.rptSetIds.iterator();

            while(iterator.hasNext()) {
                ReportLogger.log("rptSetIds's id:" + iterator.next());
            }

            reportIdVector.addAll(this.rptSetIds);
        }

        return reportIdVector;
    }

    /**
     * Registers the run with the server's on-demand report manager so it appears as a background
     * task. This does nothing while dsRunParameter is null.
     */
    private void registerOndemandReport() {
        try {
            JROndemandReportManager ondemandManager = (JROndemandReportManager)DHTMLHttpUtil.getHttpRptServer(null).getOndemandReportManager();
            if (this.dsRunParameter != null) {
                String user = (String)this.dsRunParameter.get("user_name");
                String userId = (String)this.dsRunParameter.get("user_id");
                String cat = (String)this.dsRunParameter.get("jrs.catalog");
                // A missing or non-numeric version number throws. The catch below then prints it
                // and rethrows it, and nothing is registered.
                int catVerNum = Integer.parseInt((String)this.dsRunParameter.get(DHTMLConstant.CATALOG_VER_NUM));
                String openTaskId = this.getOpenTaskId();
                String rpt = (String)this.runParameters.get("report_name");
                int rptVerNum = Integer.parseInt((String)this.dsRunParameter.get(DHTMLConstant.REPORT_VER_NUM));
                Properties runParameters = (Properties)this.dsRunParameter.get("param_properties");
                Properties rptParameters = new Properties();
                if (runParameters != null) {
                    Enumeration enu = runParameters.keys();
                    while(enu.hasMoreElements()) {
                        String key = (String)enu.nextElement();
                        Object value = runParameters.get(key);
                        // Each report parameter is renamed with a "jrs.param$" prefix; for
                        // example, "dept" becomes "jrs.param$dept".
                        rptParameters.put("jrs.param$" + key, value);
                    }
                }

                // The server's existing on-demand ID for this user and open task is used when
                // there is one. Otherwise the open task ID becomes the task ID.
                String taskId = ondemandManager.getOndemandID(user, openTaskId);
                if (taskId == null || taskId.equals("")) {
                    taskId = openTaskId;
                }

                Vector v_rptName = (Vector)this.dsRunParameter.get("rpt_name");
                StringBuffer rptSheetName = new StringBuffer();
                if (v_rptName != null) {
                    String rptSetName = (String)this.runParameters.get("rpt_set_name");
                    // With no report set name, the sheet name is the file-name part of the first
                    // report path. For example, with "/" as the separator, "a/b/c.cls" gives
                    // "c.cls". With a set name, each report's display name from the sheet info is
                    // appended, followed by a newline.
                    if (rptSetName == null) {
                        if (v_rptName != null && v_rptName.size() > 0) {
                            String rptName = (String)v_rptName.get(0);
                            rptSheetName.append(rptName.substring(rptName.lastIndexOf(File.separator) + 1));
                        }
                    } else {
                        Hashtable sheetInfo = DHTMLService.getInstance().ds.getReportSheetInfo(rptSetName);

                        for(int i = 0; i < v_rptName.size(); ++i) {
                            ReportInformation ri = (ReportInformation)sheetInfo.get(v_rptName.get(i));
                            rptSheetName.append(ri.getRptDisplayName()).append("\n");
                        }
                    }
                }

                ondemandManager.registerOndemandReport(taskId, user, cat == null ? "" : cat, catVerNum, rpt, new JRReportSheetInfo(rpt, rptSheetName.toString(), null), rptVerNum, rptParameters, null, true, openTaskId, null, 8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }

    /**
     * Passes "finish" to notifyOndemandCompleted and any other value, such as "processing", to
     * changeStatus. It uses the same task ID lookup as registration, and failures are only logged,
     * never thrown.
     */
    public void updateServerBackgroundTaskList(String type) {
        try {
            JROndemandReportManager ondemandManager = (JROndemandReportManager)DHTMLHttpUtil.getHttpRptServer(null).getOndemandReportManager();
            if (this.dsRunParameter != null) {
                String openTaskId = this.getOpenTaskId();
                String user = (String)this.dsRunParameter.get("user_name");
                String taskId = ondemandManager.getOndemandID(user, openTaskId);
                if (taskId == null || taskId.equals("")) {
                    taskId = openTaskId;
                }

                if (type.equals("finish")) {
                    ondemandManager.notifyOndemandCompleted(taskId);
                } else {
                    ondemandManager.changeStatus(taskId, type);
                }
            }
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
        }

    }

    public void setDsRunParameter(Hashtable dsRunParameter) {
        this.dsRunParameter = dsRunParameter;
    }

    public Hashtable getRunRptParameter() {
        return this.runParameters;
    }

    public boolean runFinish() {
        return this.runState == 2;
    }

    public void setBeStopped() {
        this.stopped = true;
    }

    /**
     * Marks the run completed and stamps its finish time without going through run().
     */
    public void setIsNewReportFinishFlag() {
        this.newReportFinished = true;
        this.runState = 2;
        this.finishDate = new Date();
    }

    /**
     * Throws NullPointerException for a null ID. A duplicate ID leaves the set unchanged.
     */
    public void addRptSetId(String id) {
        if (id == null) {
            throw new NullPointerException();
        } else {
            ReportLogger.log("addRptSetId:" + id);
            this.rptSetIds.add(id);
        }
    }

    public void removeRptSetId(String id) {
        this.rptSetIds.remove(id);
    }
}
