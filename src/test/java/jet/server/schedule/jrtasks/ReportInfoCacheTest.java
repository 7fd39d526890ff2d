package jet.server.schedule.jrtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.util.ReportTools;
import jet.server.intf.resource.Folder;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRCatalogInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRServerStart;
import jet.server.schedule.JRServerEnv;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The report information of a scheduled task comes from an engine on the
 * catalog and report set files of the given versions (the server only maps them to files). The
 * engine is refused without a licence; behind that, the engine made reads the catalog's file
 * under its key.
 */
public class ReportInfoCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportInfoAndParameters() throws Exception {
		String url = "jdbc:h2:mem:ric" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, REGION VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'East'), (2, 'West')");

		JetUUniverse u = new JetUUniverse("sales");
		JetUDatabase db = jet.universe.EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, REGION FROM ORDERS WHERE REGION = @pRegion");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("REGION", Types.VARCHAR);
		db.addQuery(q);
		db.add(JetUParameter.createParameter(new ParamDesc("pRegion", "String", "pRegion", null, null, "", -1, -1, null, false)));
		File cat = new File(tmp.newFolder("src"), "sales.cat");
		u.save(cat.getPath());

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		set.setUniverse(u);
		set.createNamingSystem();
		File cls = new File(cat.getParentFile(), "orders.cls");
		ReportTools.saveToXml(set, cls.getPath());

		// the server started on a home, the two files deployed to its root: the server is the tasks' env
		File home = tmp.newFolder("home");
		ServerSocket port = new ServerSocket(0);
		Files.write(new File(tmp.newFolder("home", "bin"), "server.properties").toPath(), ("server.rmi.port=" + port.getLocalPort()
				+ "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:ric" + System.nanoTime() + "\n").getBytes());
		port.close();
		JRServerStart start = new JRServerStart();
		start.start(home.getPath());
		ResourceTreeManagerImpl tree = ((JRResourceManager) start.getServer().getResourceManager()).getResourceTreeManager();
		ResourceToolkit.importResources(cat.getParentFile(), (Folder) tree.getNodeByPath("/"), true, true, false, tree, "admin", false, null);
		JRServerEnv env = start.getServer();
		try {
			// the engine's run is refused without a licence, as its token check stays; the latest
			// versions' files are found before it
			try {
				ReportInfoCache.getReportInfoCache("admin", "/sales.cat", -1, "/orders.cls", -1, env, new Hashtable());
				fail("an engine ran without a licence");
			} catch (SecurityException expected) {
			}
			// the refused cache gives back the catalog it registered with the data service
			assertNull(UserDataToolkit.getJDataService().getQueryFactory().createDataSourceQuery(
					new JRCatalogInfo("/sales.cat", env.getRealPath("admin", "/sales.cat", 1), 1)).getCatalog());
			// behind it: the engine the cache makes reads the catalog version's file under its key
			String rptPath = env.getRealPath("admin", "/orders.cls", 1);
			Object[] made = JRTUtil.createEngine("admin", "/sales.cat", 1, env.getRealPath("admin", "/sales.cat", -1), "/orders.cls", 1,
					rptPath, new Hashtable());
			JREngine engine = (JREngine) made[0];
			assertEquals("/sales.cat", ((CatalogKey) made[1]).getPath());
			assertEquals(1, ((CatalogKey) made[1]).getVersionNumber());
			assertNotNull(engine.getCatalog().getDatabase("DS").getQueriableByResourceName("Orders"));
			assertEquals(rptPath, engine.getReportName());
			assertEquals(Boolean.FALSE, made[3]);
		} finally {
			start.stop();
			c.close();
		}
	}
}
