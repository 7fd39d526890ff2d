package jet.server.jrserver;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import jet.web.dhtml.DHTMLActLogic;
import jet.web.dhtml.DHTMLRealServiceTest;
import jet.web.dhtml.DHTMLService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DHTML viewer over HTTP, as the started server serves it, behind the licence refusal: a user
 * logs in, and a report is opened in the front's viewer service as DHTMLRealServiceTest opens it
 * (its run refused, the run built by the test handed to the engine). The whole job runs on the
 * program's own run path, the front's design service handed a licensed server's token.
 */
public class DHTMLHttpFrontTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static JRServerStart start;
  private static String host, report, sid;
  private static File home;
  private static DHTMLHttpFront front;
  private static DHTMLService service;
  private static jet.rptservice.design.DesignServiceImpl started;
  private static DHTMLRealServiceTest opened;
  private static jet.web.dhtml.DHTMLRptSheet sheet;

  private static void set(Object o, String name, Object value) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, value);
  }

  @BeforeClass
  public static void startAndOpen() throws Exception {
    home = tmp.newFolder("home");
    JRServerStartTest.write(new File(home, "bin/server.properties"),
        "server.rmi.port=" + JRServerStartTest.freePort() + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:dhtmlfront\n");
    // the configuration keeps the first viewer service it was asked for in this JVM: start it anew
    java.lang.reflect.Field first = jet.web.dhtml.DHTMLConfigImpl.class.getDeclaredField("instance");
    first.setAccessible(true);
    first.set(null, null);
    start = new JRServerStart();
    start.start(home.getPath());
    front = start.getDHTMLFront();
    host = "http://localhost:" + front.getPort();
    String login = get("/dhtml?username=admin&password=admin");
    sid = login.replaceAll(".*\"sessionid\"\\s*:\\s*\"([^\"]+)\".*", "$1");

    opened = new DHTMLRealServiceTest();
    opened.open(30);
    java.lang.reflect.Field f = DHTMLHttpFront.class.getDeclaredField("service");
    f.setAccessible(true);
    service = (DHTMLService) f.get(front);
    // the design service the front started with, for the test of the program's own run path
    started = (jet.rptservice.design.DesignServiceImpl) service.ds;
    service.ds = opened.design;
    set(front, "logic", new DHTMLActLogic(opened.design));
    sheet = service.getDHTMLSession(sid).addDHTMLRptSet(opened.id).addDHTMLRptSheet(opened.rptName);
    report = "/dhtml?sessionid=" + sid + "&rptsetid=" + opened.id + "&rptname=" + opened.rptName;
  }

  @AfterClass
  public static void stop() {
    if (start != null)
      start.stop();
  }

  /** the reply's content type, then its body */
  private static String get(String path) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(host + path).openConnection();
    assertEquals(path, 200, c.getResponseCode());
    String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
    return c.getContentType() + " " + body;
  }

  @Test
  public void aRefusedPrintAnswersWithTheErrorPage() throws Exception {
    // the engine hands out no result without a licence, so the PDF export fails
    String reply = get(report + "&op=29&printType=pdf");
    assertTrue(reply, reply.startsWith("text/html") && reply.contains("<title>Error</title>"));
  }

  @Test
  public void undoWithNothingToUndoAnswers() throws Exception {
    assertTrue(get(report + "&op=84").startsWith("application/json"));
  }

  @Test
  public void aSearchThatFindsNothingAnswersWithItsAlert() throws Exception {
    get(report + "&op=37&isContent=true&searchContent=nowhere");
    String reply = get(report + "&op=34");
    assertTrue(reply, reply.startsWith("application/json") && reply.contains("|searchFail|"));
  }

  @Test
  public void aWrongUnlockPasswordReachesTheUnlock() throws Exception {
    String reply = get(report + "&op=48&username=admin&password=wrong");
    assertTrue(reply, reply.contains("\"isPassed\":\"false\"") && reply.contains("unlockscreen"));
  }

  @Test
  public void thePagesStyleSheetLinkComesBackToTheFront() throws Exception {
    String page = get(report + "&op=20");
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*\\.css\\?op=19[^\"]*)\"").matcher(page);
    assertTrue(page, m.find() && m.group(1).startsWith("/dhtml/") && !page.contains("null../"));
    String css = get(m.group(1).replace("&amp;", "&"));
    assertTrue(css, css.startsWith("text/css") && css.contains("{"));
  }

  @Test
  public void theFilterDialogsListsAndTablesAnswerAsJson() throws Exception {
    String body = opened.design.getReportSetById(opened.id).getReport(opened.rptName).getRptBody().getInstName();
    String reply = get(report + "&op=137&event_type=activate_bcfilter&frome_ui=dhtml_edit&query=DS.OrdersQ.OrdersBL&component=" + body);
    assertTrue(reply, reply.contains("\"pre_defined_filters\":[[\"User Defined\",") && reply.contains("\"editor\":{\""));
  }

  @Test
  public void anHtmlPrintIsServedAtItsRedirectUrl() throws Exception {
    // for this print only, the engine holds the token a licensed server's engine holds
    jet.bean.JREngine engine = opened.design.getJREngine(opened.id);
    jet.rptservice.design.DesignRun.license(engine);
    String reply;
    try {
      reply = get(report + "&op=29&printType=html");
    } finally {
      set(engine, "token", null);
    }
    String url = "/dhtml/" + reply.replaceAll(".*\"redirect_url\":\"([^\"]+)\".*", "$1");
    String file = get(url);
    assertTrue(file, file.startsWith("text/html") && file.contains("C1\n"));
    // nothing beside the folder the print was written to is read
    java.nio.file.Files.write(new File(new File(sheet.getPath()).getParentFile(), "other.html").toPath(), "other".getBytes());
    String out = url.substring(0, url.lastIndexOf('/')) + "/%2e%2e/other.html";
    assertEquals(404, ((HttpURLConnection) new URL(host + out).openConnection()).getResponseCode());
  }

  /**
   * The catalog filter dialog of a report opened as new, asked from the open set's page (the set's
   * own catalog), then activated again through its scene with another business view.
   */
  @Test
  public void theFilterDialogOfAReportOpenedAsNewReadsTheSetsCatalog() throws Exception {
    String url = "jdbc:h2:mem:dhtmlbc;DB_CLOSE_DELAY=-1";
    jet.universe.JetUUniverse u = new jet.universe.JetUUniverse("Cat");
    jet.universe.JetUQuery q = jet.universe.EmbeddedSource.orders(u, java.sql.DriverManager.getConnection(url, "sa", ""), url, "(1, 'Ann')",
        "SELECT ID, CUSTOMER FROM ORDERS").GetQueryByResourceName("Orders");
    for (String name : new String[] {"OrdersBL", "OtherBL"}) {
      jet.universe.businesslogic.JBusinessLogic bl = new jet.universe.businesslogic.JBusinessLogic(name, 0);
      bl.add(new jet.universe.businesslogic.impl.DetailInfo("Customer", "CUSTOMER"));
      q.add(bl);
    }
    new File(home, "bc").mkdir();
    u.save(new File(home, "bc/orders.cat").getPath());
    jet.reportset.JetRptReportSet built = new jet.reportset.JetRptReportSet();
    jet.reportset.OneQueryReport.add(built, "Orders");
    jet.rptservice.util.ReportTools.saveToXml(built, new File(home, "bc/orders.cls").getPath());

    jet.rptservice.design.DesignRun.license(started);
    service.ds = started;
    set(front, "logic", new DHTMLActLogic(started));
    try {
      String page = get("/dhtml?sessionid=" + sid + "&jrs.catalog=/bc/orders.cat&jrs.report=/bc/orders.cls&jrs.new_report=true");
      String at = "/dhtml?sessionid=" + sid + "&rptsetid=" + page.replaceAll("(?s).*rptsetid=([^&]+).*", "$1")
          + "&rptname=" + page.replaceAll("(?s).*rptname=([^&]+).*", "$1");
      String dialog = at + "&op=137&event_type=activate_bcfilter&frome_ui=dhtml_new&ds=DS&query=DS.Orders&username=admin";
      String reply = get(dialog + "&bv=OrdersBL");
      assertTrue(reply, reply.contains("\"targeturi\":\"scene/bcfilter/ui/filter.jsp\""));
      String again = get(dialog + "&bv=OtherBL&sceneid=" + reply.replaceAll(".*\"eventid\":\"([^\"]+)\".*", "$1"));
      assertTrue(again, again.contains("\"targeturi\":\"scene/bcfilter/action/replace_filter.jsp\""));
    } finally {
      service.ds = opened.design;
      set(front, "logic", new DHTMLActLogic(opened.design));
    }
  }

  /**
   * The whole job on the program's own run path: the front's own design service (its engines
   * holding a licensed server's token) opens a report of the home (its sheet's name with a space
   * and a non-ASCII letter, as the page's links write it) in a thread of its own, pages,
   * prints PDF and HTML, saves, saves as another file and prints again; the saved files open again.
   */
  @Test
  public void aReportOfTheHomeOpensPagesPrintsAndSaves() throws Exception {
    String url = "jdbc:h2:mem:dhtmljob;DB_CLOSE_DELAY=-1";
    java.sql.Statement st = java.sql.DriverManager.getConnection(url, "sa", "").createStatement();
    st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
    for (int i = 1; i <= 60; i++)
      st.execute("INSERT INTO ORDERS VALUES (" + i + ", 'N" + i + "')");
    jet.universe.JetUUniverse u = new jet.universe.JetUUniverse("Cat");
    jet.universe.JetUQuery q = new jet.universe.JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
    q.addUFieldByName("ID", java.sql.Types.INTEGER);
    q.addUFieldByName("CUSTOMER", java.sql.Types.VARCHAR);
    jet.universe.EmbeddedSource.add(u, url).add(q);
    u.save(new File(home, "orders.cat").getPath());
    jet.reportset.JetRptReportSet built = new jet.reportset.JetRptReportSet();
    jet.reportset.OneQueryReport.add(built, "Orders");
    ((jet.reportset.JetRptReport) built.getReports().elementAt(0)).setInstName("\u00dcbersicht Q1");
    File cls = new File(home, "orders.cls");
    jet.rptservice.util.ReportTools.saveToXml(built, cls.getPath());

    jet.rptservice.design.DesignRun.license(started);
    service.ds = started;
    set(front, "logic", new DHTMLActLogic(started));
    try {
      String open = "/dhtml?sessionid=" + sid + "&jrs.catalog=orders.cat&jrs.report=";
      String page = get(open + "orders.cls");
      assertTrue(page, page.startsWith("text/html") && page.contains(">N47</div>") && !page.contains(">N48</div>"));
      String at = "/dhtml?sessionid=" + sid + "&rptsetid=" + page.replaceAll("(?s).*rptsetid=([^&]+).*", "$1")
          + "&rptname=" + page.replaceAll("(?s).*rptname=([^&]+).*", "$1");
      // next, first, go to page 2, last (op 22, 20, 24, 23)
      assertTrue(get(at + "&op=22").contains(">N48</div>"));
      assertTrue(get(at + "&op=20").contains(">N1</div>"));
      assertTrue(get(at + "&op=24&pn=2").contains(">N60</div>"));
      assertTrue(get(at + "&op=23").contains(">N60</div>"));

      com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(
          new URL(host + at + "&op=29&printType=pdf").openStream().readAllBytes());
      assertEquals(2, pdf.getNumberOfPages());
      String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(2);
      assertTrue(text, text.contains("48 N48") && text.contains("60 N60"));

      // a save (op 82) writes the file the report was opened from
      assertTrue(cls.delete());
      assertTrue(get(at + "&op=82").contains("save_and_close"));
      assertTrue(get(open + "orders.cls").contains(">N1</div>"));

      // saved as into a folder the resource tree does not have, the report and the catalog stay files of the home
      assertTrue(get(at + "&op=61&select_directory_name=/copies&report_name=copy.cls&catalog_name=orders.cat").contains("saveas") && new File(home, "copies/orders.cat").isFile());
      // saved as another file (op 61) into a folder of the resource tree, the report still prints
      jet.server.jrc.resource.ResourceTreeManagerImpl tree = jet.server.jrc.security.UserDataToolkit.getResourceManager(jet.server.ServerEnv.getActiveRealm());
      tree.addSubFolder(tree.getRoot(), new java.util.Hashtable(java.util.Map.of("jrs.node_name", "saved")), "admin");
      assertTrue(get(at + "&op=61&select_directory_name=/saved&report_name=copy.cls&catalog_name=orders.cat").contains("saveas"));
      // the set's catalog is now the one in that folder, and it is there
      String cat = service.getDHTMLSession(sid).getDHTMLRptSet(page.replaceAll("(?s).*rptsetid=([^&]+).*", "$1")).getCatalogName();
      assertTrue(cat, cat.equals("/saved/orders.cat") && new File(home, cat).isFile());
      // the server's resource tree knows the saved report and the catalog beside it as the files written
      for (String saved : new String[] {"/saved/copy.cls", cat})
        assertEquals(new File(home, saved).getCanonicalFile(), new File(start.getServer().getResourceManager().getPathInfo("admin", saved).getRealPath()).getCanonicalFile());
      // overwriting a report of the catalog's folder (its file in a history folder of its own) adds no version of the catalog
      java.util.Properties deploy = new java.util.Properties();
      deploy.putAll(java.util.Map.of("jrs.node_type", "0", "jrs.node_name", "old.cls", "jrs.deploy_from_file", cls.getPath(), "jrs.node_desc", ""));
      ((jet.server.intf.jrs.ExResourceManager) start.getServer().getResourceManager()).addResource("admin", "/saved", deploy, null);
      assertTrue(get(at + "&op=61&select_directory_name=/saved&report_name=old.cls&overwritereport=true&catalog_name=" + cat).contains("saveas"));
      assertEquals(1, start.getServer().getResourceManager().getLatestVersionNumber(cat, "admin"));
      // overwriting a report of another folder of the tree puts the catalog where the set reads it, under the home
      tree.addSubFolder(tree.getRoot(), new java.util.Hashtable(java.util.Map.of("jrs.node_name", "fresh")), "admin");
      ((jet.server.intf.jrs.ExResourceManager) start.getServer().getResourceManager()).addResource("admin", "/fresh", deploy, null);
      assertTrue(get(at + "&op=61&select_directory_name=/fresh&report_name=old.cls&overwritereport=true&catalog_name=" + cat).contains("saveas") && new File(home, "fresh/orders.cat").isFile());
      String reply = get(at + "&op=29&printType=html");
      assertTrue(reply, reply.contains("\"redirect_url\""));
      // followed as a browser does: the path URL-encoded
      String html = get(new java.net.URI(null, null, "/dhtml/" + reply.replaceAll(".*\"redirect_url\":\"([^\"]+)\".*", "$1"), null).toASCIIString());
      assertTrue(html, html.contains("N1\n") && html.contains("N60\n"));
      assertEquals(html.split("<div").length, html.split("</div>").length);
      assertTrue(get(open + "saved/copy.cls").contains(">N1</div>"));
    } finally {
      service.ds = opened.design;
      set(front, "logic", new DHTMLActLogic(opened.design));
    }
  }
}
