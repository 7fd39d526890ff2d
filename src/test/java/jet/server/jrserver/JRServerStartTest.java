/*
 * Starts a real server on a temporary report home and checks it from outside. After start it
 * verifies the folders, the administrator and the services, then reaches the file, help and WebOS
 * services over RMI through proxies built from each remote object's named proxy class. It then
 * uses the DHTML HTTP front to log in and open a report. The helpers are static so other tests in
 * the package can reuse them to write settings, pick a port and build proxies. The server is
 * stopped in finally, after which the RMI registry must refuse calls.
 */
package jet.server.jrserver;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import com.mirevo.webreport.FileService;
import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.client.ProxyFileService;

import jet.server.service.ProxyManagedService;
import jet.server.service.rmi.RemoteManagedService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The server started on a new report home, its file and help services called over RMI, then stopped. */
public class JRServerStartTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static void write(File f, String text) throws Exception {
    // Parent folders are created first, so nested paths such as bin/server.properties can be
    // written into a new home.
    f.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(f);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }

  public static int freePort() throws Exception {
    // Port 0 lets the system pick an unused port, which is released so the server can bind it.
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  private static String get(String url) throws Exception {
    java.io.InputStream in = new java.net.URL(url).openStream();
    String text = new String(in.readAllBytes(), "UTF-8");
    in.close();
    return text;
  }

  /**
   * Looks up the remote twin by type name, builds the proxy class it names through its no-argument
   * constructor, and hands it the twin, so calls on the returned object go over RMI.
   */
  public static Object proxy(Registry registry, String type) throws Exception {
    RemoteManagedService twin = (RemoteManagedService) registry.lookup(type);
    ProxyManagedService proxy = (ProxyManagedService) Class.forName(twin.getProxyClass()).getDeclaredConstructor().newInstance();
    proxy.setRemoteManagedService(twin);
    return proxy;
  }

  /** a catalog over an embedded database and a report with one data set, saved in the home */
  private static void saveOrders(File home) throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection is dropped, so
    // the server can reach the same ORDERS table later through the URL.
    String url = "jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1";
    java.sql.Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
    java.sql.Statement st = c.createStatement();
    st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
    st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cy')");

    jet.universe.JetUUniverse u = new jet.universe.JetUUniverse("Cat");
    jet.universe.JetUDatabase db = jet.universe.EmbeddedSource.add(u, url);
    jet.universe.JetUQuery q = new jet.universe.JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
    q.addUFieldByName("ID", java.sql.Types.INTEGER);
    q.addUFieldByName("CUSTOMER", java.sql.Types.VARCHAR);
    db.add(q);
    u.save(new File(home, "orders.cat").getPath());

    jet.reportset.JetRptReportSet set = new jet.reportset.JetRptReportSet();
    jet.reportset.OneQueryReport.add(set, "Orders");
    set.setUniverse(u);
    jet.rptservice.util.ReportTools.saveToXml(set, new File(home, "orders.cls").getPath());
    assertTrue(new File(home, "orders.cat").length() > 0);
    assertTrue(new File(home, "orders.cls").length() > 0);
  }

  @Test
  public void startCallStop() throws Exception {
    File home = new File(tmp.getRoot(), "home");
    int port = freePort();
    // An HTTP port of 0 leaves the front's port to be read back through getDHTMLFront().getPort();
    // the in-memory database makes each run start empty.
    write(new File(home, "bin/server.properties"), "server.rmi.port=" + port + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:start\n");
    // Maps the help key intro to start.html, which the help service returns below as /start.html.
    write(new File(home, "Hyperlink.txt"), "intro=start.html\n");
    write(new File(home, "help/start.html"), "<html></html>");
    File data = new File(home, "temp/data.txt");
    // The text report data is 11 bytes; seeking to 7 leaves the 4 bytes of data.
    write(data, "report data");

    JRServerStart start = new JRServerStart();
    start.start(home.getPath());
    try {
      // Start has created the history folder in the home.
      assertTrue(new File(home, "history").isDirectory());
      assertNotNull(start.getServer().getResourceManager().getPathInfo("admin", "/"));
      // a new database has its administrator, with the password of the settings
      jet.server.api.http.Authenticator auth = start.getServer().getHttpUserSessionManager().getAuthenticator();
      // A new database has an administrator admin whose password is admin.
      assertTrue(auth.isValidAdminUser("defaultRealm", "admin", "admin"));
      assertFalse(auth.isValidUser("defaultRealm", "admin", "wrong"));
      // the licence rule keeps the web report service down; the others go on
      assertTrue(start.getServer().getServiceManager().listServices("com.mirevo.webreport.WebReportService").isEmpty());
      assertEquals(1, start.getServer().getServiceManager().listServices("com.mirevo.web.WebOSService").size());

      Registry registry = LocateRegistry.getRegistry("localhost", port);
      assertTrue(registry.lookup(jet.server.intf.jrs.RemoteCRDManager.class.getName()) instanceof jet.server.intf.jrs.RemoteCRDManager);
      FileService files = (FileService) proxy(registry, FileService.class.getName());
      assertTrue(files instanceof ProxyFileService);
      assertTrue(files.exists(data.getPath()));
      FileService.Handle h = files.open(data.getPath(), "r");
      assertEquals(11, files.length(h));
      files.seek(h, 7);
      // Reading up to 100 bytes from offset 7 returns only the 4 bytes left.
      assertEquals("data", new String(files.read(h, 100), "UTF-8"));
      files.close(h);

      HelpService help = (HelpService) proxy(registry, HelpService.class.getName());
      assertEquals("/start.html", help.getHelpPath("intro"));
      assertNull(help.getHelpPath("missing"));

      com.mirevo.web.WebOSService webos = (com.mirevo.web.WebOSService) proxy(registry, com.mirevo.web.WebOSService.class.getName());
      // The help alias goes through Hyperlink.txt's intro entry to the file under help.
      assertEquals("/help/start.html", webos.getRealPath("/help/intro"));
      assertTrue(webos.exists(data.getPath()));

      // the DHTML front: a login opens a viewer session (JSON), a wrong password gets the error page
      String base = "http://localhost:" + start.getDHTMLFront().getPort() + "/dhtml?";
      String session = get(base + "username=admin&password=admin");
      assertTrue(session, session.startsWith("{") && session.contains("sessionid"));
      assertTrue(get(base + "username=admin&password=wrong").contains("Invalid user"));

      // one op on a report of the home (a catalog over H2): the licence rule refuses the run that
      // opening the report starts, so the front answers the op with its plain error page
      String sid = session.replaceAll(".*\"sessionid\"\\s*:\\s*\"([^\"]+)\".*", "$1");
      saveOrders(home);
      String reply = get(base + "sessionid=" + sid + "&jrs.catalog=orders.cat&jrs.report=orders.cls&op=10");
      // Opening the report starts a run that the licence rule refuses, so the op gets the error
      // page instead of a viewer page.
      assertTrue(reply, reply.contains("<title>Error</title>") && reply.contains("The report was not opened"));
      assertTrue(reply, reply.contains("SecurityException") || reply.contains("licen"));
      // opened in the background: answered at once with the run's state, the run on the server's on-demand list
      reply = get(base + "sessionid=" + sid + "&jrs.catalog=orders.cat&jrs.report=orders.cls&isBackgroud=true");
      // isBackgroud is the spelling the front uses in both the request and the reply.
      assertTrue(reply, reply.contains("\"isBackgroud\":\"true\""));
      JROndemandReportManager ondemand = (JROndemandReportManager) start.getServer().getOndemandReportManager();
      JROndemandReportManager.OndemandReport run = ondemand.getOndemandReport(
          ondemand.getOndemandID("admin", reply.replaceAll(".*\"opentaskid\"\\s*:\\s*\"([^\"]+)\".*", "$1")));
      assertEquals("orders.cls", run.report);
      // Polls up to 100 times at 50 ms, about 5 seconds, for the background run to complete.
      for (int i = 0; i < 100 && !JROndemandReportManager.STATUS_COMPLETED.equals(run.status); i++) Thread.sleep(50);
      assertEquals(JROndemandReportManager.STATUS_COMPLETED, run.status);
      reply = get(base + "sessionid=" + sid + "&rptsetid=none&op=10");
      // An unknown report set id gets the error page naming it.
      assertTrue(reply, reply.contains("<title>Error</title>") && reply.contains("No report none"));
    }
    finally {
      start.stop();
    }
    try {
      // After stop, listing the registry on the same port must fail with a RemoteException.
      LocateRegistry.getRegistry("localhost", port).list();
      fail("the registry is still up");
    }
    catch (java.rmi.RemoteException e) {
    }
  }
}
