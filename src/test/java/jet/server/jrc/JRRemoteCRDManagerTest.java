/*
 * Starts the report server from a temporary home with its own free RMI port and an in-memory
 * server database. It imports a catalog whose connection points at a separate in-memory orders
 * table. The test then checks the lifecycle of a cached query result (CRD): a guest is refused,
 * creating one adds a row to JRS_CRD_INFO, and updating it writes a .rst file holding the query's
 * rows. A query reporting the overriding URL then finds the result, and deleting it removes the
 * row. setUp and tearDown pair the server start and stop with the data connection.
 */
package jet.server.jrc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import com.mirevo.api.crd.QueryInformation;

import jet.server.ServerEnv;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDManageException;
import jet.server.db.core.DatabaseImpl;
import jet.server.intf.resource.Folder;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRServerStart;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A cached query result (CRD) of a catalog query on the embedded database, in the started server. */
public class JRRemoteCRDManagerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Created in setUp and stopped in tearDown.
   */
  private JRServerStart start;
  /**
   * Held open for the whole test and closed only after the server stops.
   */
  private Connection data;

  private static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(f);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }

  @Before
  public void setUp() throws Exception {
    // This connection creates the ORDERS table that the catalog connection reaches through the
    // same database name crddata.
    data = DriverManager.getConnection("jdbc:h2:mem:crddata;DB_CLOSE_DELAY=-1", "sa", "pw");
    Statement st = data.createStatement();
    st.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(20))");
    st.execute("INSERT INTO ORDERS VALUES (1, 'East'), (2, 'West')");
    st.close();

    File home = tmp.newFolder("home");
    // Binding port 0 makes the system pick a free port; the socket is closed so the server can
    // take that port for RMI.
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    // HTTP port 0 is set for the server's HTTP port, and the server's own tables, JRS_CRD_INFO
    // among them, live in the in-memory database crd that count queries.
    write(new File(home, "bin/server.properties"), "server.rmi.port=" + port + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:crd\n");
    start = new JRServerStart();
    // The server reads bin/server.properties under this home, which is why write creates the
    // parent folder first.
    start.start(home.getPath());
  }

  @After
  public void tearDown() throws Exception {
    start.stop();
    data.close();
  }

  @Test
  public void createUpdateDelete() throws Exception {
    File src = tmp.newFolder("src");
    JetUUniverse u = new JetUUniverse("sales");
    JetUDatabase db = new JetUDatabase("DS");
    u.add(db);
    JetUJDBCConnection c = new JetUJDBCConnection("Conn", "");
    c.jdbcDriver.set("org.h2.Driver");
    c.url.set("jdbc:h2:mem:crddata");
    c.uid.set("sa");
    c.pswd.set("pw");
    db.add(c);
    db.add(new JetUQuery("Orders", "SELECT ID, REGION FROM ORDERS ORDER BY ID"));
    u.save(new File(src, "sales.cat").getPath());
    ResourceTreeManagerImpl tree = ((JRResourceManager) start.getServer().getResourceManager()).getResourceTreeManager();
    // Imports the saved catalog into the root folder as admin, so it is reachable at /sales.cat
    // for the CRDInfo below.
    ResourceToolkit.importResources(src, (Folder) tree.getNodeByPath("/"), true, true, false, tree, "admin", false, null);

    // the server gives DS another URL than the catalog's
    String url = "jdbc:h2:mem:crddata;DB_CLOSE_DELAY=-1";
    // These install properties replace the DS connection with a JDBC one on the given URL, which
    // differs from the catalog's URL by its DB_CLOSE_DELAY part.
    ServerEnv.getInstallProps().setProperty("connection.DS.jrs.catalog_connection_type", "JDBC");
    ServerEnv.getInstallProps().setProperty("connection.DS.jrs.jdbc_url", url);
    JRRemoteCRDManager crd = (JRRemoteCRDManager) start.getServer().getCRDManager();
    CRDInfo info = new CRDInfo("/sales.cat", "DS", 1, "Orders");
    try {
      // As guest the call must throw CRDManageException, and its message must end with the
      // administrator-only text.
      crd.createCRD("guest", info);
      fail("only an administrator creates a CRD");
    }
    catch (CRDManageException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("Only an administrator manages cached query results."));
    }
    crd.createCRD("admin", info);
    // Exactly one row after the administrator creates the CRD.
    assertEquals(1, count("SELECT COUNT(*) FROM JRS_CRD_INFO"));

    // Running the query writes the result file; the assertions that follow expect one .rst file
    // whose text has each row as tab-separated values, such as 1\tEast.
    assertTrue(crd.updateCRDResult(info.getCRDKey()));
    File[] results = new File(start.getServer().getHomePath(), "cache/crd").listFiles((d, n) -> n.endsWith(".rst"));
    assertEquals(1, results.length);
    String text = new String(Files.readAllBytes(results[0].toPath()), "UTF-8");
    assertTrue(text, text.contains("1\tEast") && text.contains("2\tWest"));
    // a query on that URL gets the cached result
    assertNotNull(crd.getCRDResult(new QueryInformation("/sales.cat", "DS", 1, "Orders", null) {
      // Reporting the same runtime URL as the install properties makes the lookup match the stored
      // CRD.
      public String getRuntimeJdbcUrl() { return url; }
    }));

    // Deleting by the CRD key must leave JRS_CRD_INFO empty again.
    crd.deleteCRD("admin", info.getCRDKey());
    assertEquals(0, count("SELECT COUNT(*) FROM JRS_CRD_INFO"));
  }

  /**
   * Runs a single-value SQL query on the server database and returns the first column of the first
   * row, closing the ResultSet in finally even if reading fails.
   */
  private static int count(String sql) throws Exception {
    ResultSet rs = DatabaseImpl.getServerDatabase().query(sql, null);
    try {
      rs.next();
      return rs.getInt(1);
    }
    finally {
      DatabaseImpl.close(rs);
    }
  }
}
