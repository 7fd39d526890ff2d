package jet.server.jrserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import com.mirevo.webreport.util.json.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import jet.datastream.Communicator;
import jet.rptservice.design.DesignServiceImpl;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLActLogic;
import jet.web.dhtml.DHTMLAssembler;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;

/**
 * The DHTML viewer over HTTP on localhost (the JDK's HTTP server, port server.http.port), at
 * /dhtml. A request's parameters (query and form body) become the table DHTMLActLogic.dispatch
 * takes, with the session, report set and sheet that DHTMLService holds for sessionid, rptsetid
 * and rptname. A session is opened by a request with username and password that the server's
 * authenticator accepts (sessionid optional) and no op; its pages link back to /dhtml. A report
 * is opened by one with jrs.report (and jrs.catalog) and no rptsetid, through the service's
 * runReport (isBackgroud=true: on the on-demand list, answered at once). The reply in its plainest
 * form: the page's HTML for a result with the target refresh.jsp, the sheet's style sheet for
 * op 19, the bytes of downloadEntity as a download, a plain error page for alertMsgId, a print
 * (op 29) with no download or a failure, and otherwise the result's values as a JSON object. A
 * GET of /dhtml/ and an HTML print's redirect_url answers with the file the print wrote.
 */
public class DHTMLHttpFront implements HttpHandler {
    private final HttpRptServer server;
    private final DHTMLService service;
    private final DHTMLActLogic logic;
    private HttpServer http;

    public DHTMLHttpFront(HttpRptServer server) {
        this.server = server;
        this.service = DHTMLService.init(new DesignServiceImpl(), null);
        this.logic = new DHTMLActLogic(service.ds);
    }

    /** listens on localhost at the port of the settings (0: a free port) */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ServerEnv.getHttpPort()), 0);
        http.createContext("/dhtml", this);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            java.io.File printed = printedFile(ex.getRequestURI().getPath());
            if (printed == null) {
                Hashtable param = parameters(ex);
                reply(ex, param, run(param));
            }
            else if (printed.isFile()) {
                String type = java.net.URLConnection.guessContentTypeFromName(printed.getName());
                send(ex, 200, type == null ? "application/octet-stream" : type, java.nio.file.Files.readAllBytes(printed.toPath()), null);
            }
            else send(ex, 404, "text/html; charset=UTF-8", errorPage("No file " + ex.getRequestURI().getPath()).getBytes("UTF-8"), null);
        }
        catch (Throwable e) {
            ServiceLogger.logError("DHTML request failed", e);
            send(ex, 500, "text/html; charset=UTF-8", errorPage(String.valueOf(e.getMessage())).getBytes("UTF-8"), null);
        }
        finally {
            ex.close();
        }
    }

    /**
     * The file a GET of /dhtml/ and an HTML print's redirect_url (session/report set/sheet/file)
     * names: the file under the folder the print wrote it to (the sheet's path), the folder itself
     * for a name that leads out of it; null when the path names no open sheet.
     */
    private java.io.File printedFile(String path) throws IOException {
        String[] parts = path.split("/", 6);
        DHTMLRptSheet sheet = parts.length < 6 || !"dhtml".equals(parts[1]) ? null
            : service.getDHTMLRptSheet(parts[2], parts[3], parts[4]);
        if (sheet == null) return null;
        java.io.File dir = new java.io.File(sheet.getPath()).getCanonicalFile();
        java.io.File file = new java.io.File(dir, parts[5]).getCanonicalFile();
        return file.getPath().startsWith(dir.getPath() + java.io.File.separator) ? file : dir;
    }

    /** the result of a request: a new session, an opened report, or the op's result */
    private Hashtable run(Hashtable param) throws Exception {
        String sessionId = (String) param.get("sessionid");
        String user = (String) param.get("username");
        if (user != null && param.get("op") == null) {
            if (!server.getHttpUserSessionManager().getAuthenticator().isValidUser(ServerEnv.getActiveRealm(), user,
                (String) param.get("password"))) return alert("Invalid user or password");
            if (sessionId == null) sessionId = java.util.UUID.randomUUID().toString();
            else if (service.getDHTMLSession(sessionId) != null && service.checkSession(sessionId, user) == 0)
                return alert("The session " + sessionId + " is another user's");
            DHTMLSession created = service.createSession(sessionId, user);
            created.setServletUrl("/dhtml");
            created.setJspUrl("/dhtml/");
            param.put("sessionid", sessionId);
        }
        DHTMLSession session = service.getDHTMLSession(sessionId);
        if (session == null) return alert("No DHTML session " + sessionId);
        if (param.get("rptsetid") == null) {
            if (param.get("jrs.report") == null) {
                Hashtable rt = new Hashtable();
                rt.put("sessionid", sessionId);
                return rt;
            }
            Map opened;
            try {
                loadReport(param);
                opened = service.runReport(param);
            }
            catch (Exception e) {
                // a run refused (e.g. by the licence rule) or a catalog or report that does not load
                Throwable why = e instanceof jet.JDException && e.getCause() != null ? e.getCause() : e;
                ServiceLogger.logError("DHTML report not opened", why);
                return alert("The report was not opened: " + why);
            }
            if (opened instanceof jet.web.dhtml.DHTMLRunTimeReportInfo) {
                // opened in the background: the run's state, as the server's on-demand list has it
                opened.values().removeAll(java.util.Collections.singleton(null));
                return new Hashtable(opened);
            }
            if (opened.get("rptsetid") == null) return alert("The report was not opened: " + opened.get("CheckCode"));
            param.putAll(opened);
            Hashtable rt = new Hashtable(opened);
            rt.put("targeturi", "actionjsp/refresh.jsp");
            return rt;
        }
        DHTMLRptSet set = service.getDHTMLRptSet(sessionId, (String) param.get("rptsetid"));
        // the page writes the sheet's name escaped as the browser's escape() does (ExportRuntimeInfo)
        String rptId = jet.web.dhtml.DHTMLUtil.unescape((String) param.get("rptname"));
        if (set != null && rptId == null) rptId = service.getCurReportId(set.getRptSetId());
        DHTMLRptSheet sheet = set == null || rptId == null ? null : set.getDHTMLRptSheet(rptId);
        if (sheet == null) return alert("No report " + param.get("rptsetid") + "/" + rptId);
        param.put("session", session);
        param.put("rptset", set);
        param.put("rptsheet", sheet);
        param.put("rptname", rptId);
        return logic.dispatch(param);
    }

    /**
     * The catalog (jrs.catalog) and report set (jrs.report) named by a request, read from the report
     * home (a relative path, or one naming no file) and handed to the design service under a new
     * report set id, as its openReport takes them.
     */
    private void loadReport(Hashtable param) throws Exception {
        if (param.get("rpt_set_id") != null) return;
        String rpt = (String) param.get("jrs.report");
        String cat = (String) param.get("jrs.catalog");
        jet.universe.JetUUniverse u = cat == null ? null : jet.rptservice.util.ReportTools.loadUniverse(homeFile(cat));
        jet.reportset.JetRptReportSet set = jet.rptservice.util.ReportTools.loadReportSet(homeFile(rpt),
            (String) param.get("jrs.language"), false, u);
        param.put("rpt_set_id", service.ds.getReportId());
        param.put("report_set", set);
        if (u != null) param.put("catalog", u);
        param.put("rpt_set_name", new java.io.File(rpt).getName());
        // what the run is listed under on the server's on-demand list (the files as they are: version -1)
        if (param.get("report_name") == null) param.put("report_name", rpt);
        param.put("user_name", service.getUserName((String) param.get("sessionid")));
        param.put(jet.web.dhtml.DHTMLConstant.CATALOG_VER_NUM, "-1");
        param.put(jet.web.dhtml.DHTMLConstant.REPORT_VER_NUM, "-1");
    }

    private static String homeFile(String path) {
        java.io.File f = new java.io.File(path);
        return f.isAbsolute() && f.isFile() ? f.getPath() : new java.io.File(ServerEnv.getReportHome(), path).getPath();
    }

    private static Hashtable alert(String msg) {
        Hashtable rt = new Hashtable();
        rt.put("alertMsgId", msg);
        return rt;
    }

    private void reply(HttpExchange ex, Hashtable param, Hashtable rt) throws Exception {
        if (rt.get("alertMsgId") != null) {
            send(ex, 200, "text/html; charset=UTF-8", errorPage(String.valueOf(rt.get("alertMsgId"))).getBytes("UTF-8"), null);
        }
        else if (rt.get("downloadEntity") instanceof byte[]) {
            Object type = rt.get("downloadExportType");
            send(ex, 200, "pdf".equals(type) ? "application/pdf" : "application/octet-stream", (byte[]) rt.get("downloadEntity"),
                "attachment; filename=report." + (type == null ? "bin" : type));
        }
        else if (DHTMLAssembler.getOP(param) == 29 && rt.get("redirect_url") == null) {
            send(ex, 200, "text/html; charset=UTF-8", errorPage("The report was not exported").getBytes("UTF-8"), null);
        }
        else if (DHTMLAssembler.getOP(param) == 19) {
            java.io.StringWriter css = new java.io.StringWriter();
            ((DHTMLRptSheet) param.get("rptsheet")).publishCss(css);
            send(ex, 200, "text/css; charset=UTF-8", css.toString().getBytes("UTF-8"), null);
        }
        else if ("actionjsp/refresh.jsp".equals(rt.get("targeturi"))) {
            DHTMLRptSet set = service.getDHTMLRptSet((String) param.get("sessionid"), (String) param.get("rptsetid"));
            DHTMLRptSheet sheet = set == null ? null : set.getDHTMLRptSheet((String) param.get("rptname"));
            Communicator comm = sheet == null ? null : service.ds.getCommunicator(set.getRptSetId(), sheet.getRptId());
            if (comm == null) send(ex, 200, "text/html; charset=UTF-8", errorPage("No report page").getBytes("UTF-8"), null);
            else send(ex, 200, "text/html; charset=UTF-8", sheet.exportReport(comm), null);
        }
        else {
            JSONObject json = new JSONObject();
            for (Enumeration e = rt.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                json.put(key, rt.get(key));
            }
            send(ex, 200, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"), null);
        }
    }

    private static String errorPage(String msg) {
        String text = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><head><title>Error</title></head><body><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String disposition) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) ex.getResponseHeaders().set("Content-Disposition", disposition);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** the query's and the form body's parameters, each by its first value */
    private static Hashtable parameters(HttpExchange ex) throws IOException {
        Hashtable param = new Hashtable();
        addParameters(param, ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
            addParameters(param, body.toString("UTF-8"));
        }
        return param;
    }

    private static void addParameters(Hashtable param, String query) throws IOException {
        if (query == null) return;
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!param.containsKey(name)) param.put(name, value);
        }
    }
}
