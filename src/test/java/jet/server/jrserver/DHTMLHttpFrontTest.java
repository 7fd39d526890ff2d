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
 * (its run refused, the run built by the test handed to the engine).
 */
public class DHTMLHttpFrontTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static JRServerStart start;
  private static String host, report;
  private static DHTMLRealServiceTest opened;
  private static jet.web.dhtml.DHTMLRptSheet sheet;

  private static void set(Object o, String name, Object value) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, value);
  }

  @BeforeClass
  public static void startAndOpen() throws Exception {
    File home = tmp.newFolder("home");
    JRServerStartTest.write(new File(home, "bin/server.properties"),
        "server.rmi.port=" + JRServerStartTest.freePort() + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:dhtmlfront\n");
    // the configuration keeps the first viewer service it was asked for in this JVM: start it anew
    java.lang.reflect.Field first = jet.web.dhtml.DHTMLConfigImpl.class.getDeclaredField("instance");
    first.setAccessible(true);
    first.set(null, null);
    start = new JRServerStart();
    start.start(home.getPath());
    DHTMLHttpFront front = start.getDHTMLFront();
    host = "http://localhost:" + front.getPort();
    String login = get("/dhtml?username=admin&password=admin");
    String sid = login.replaceAll(".*\"sessionid\"\\s*:\\s*\"([^\"]+)\".*", "$1");

    opened = new DHTMLRealServiceTest();
    opened.open(30);
    java.lang.reflect.Field f = DHTMLHttpFront.class.getDeclaredField("service");
    f.setAccessible(true);
    DHTMLService service = (DHTMLService) f.get(front);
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
}
