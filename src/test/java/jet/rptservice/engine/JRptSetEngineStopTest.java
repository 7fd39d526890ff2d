package jet.rptservice.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptengine.JReportEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUUniverse;

/**
 * A cancelled run: a report set engine runs a view in a thread of its own over a slow query of the
 * embedded database; while it runs it is stopped, and the view ends without pages.
 */
public class JRptSetEngineStopTest {

	@Test
	public void stoppedRunEndsWithoutPages() throws Exception {
		String url = "jdbc:h2:mem:stop" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE ALIAS PAUSE FOR 'java.lang.Thread.sleep(long)'");
		JetUUniverse u = new JetUUniverse("Cat");
		EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, 'Bob'), (3, 'Cy')", "SELECT ID, CUSTOMER FROM ORDERS WHERE PAUSE(300) IS NULL");

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		set.setUniverse(u);
		set.createNamingSystem();
		String rptName = set.getCurReportId();
		String viewName = set.getReport(rptName).getCurViewName();

		JREngine bean = new JREngine();
		bean.setUniverse(u);
		JRptSetEngine engine = new JRptSetEngine("Orders", set, u, bean.getDataService(), null);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.runReport(rptNames, viewNames, 2, null);
		JReportEngine viewEngine = engine.getViewEngine(rptName, viewName);
		assertTrue(engine.isRunning());

		assertTrue(engine.stop(rptNames, viewNames));
		assertTrue(engine.isStopping());
		// a second stop while the first is under way is refused
		assertFalse(engine.stop(rptNames, viewNames));
		viewEngine.waitFinished();
		assertFalse(viewEngine.hasRunSuccess());
		assertEquals(0, viewEngine.getCommunicator().getPageNum());
		engine.clear();
		assertFalse(engine.isStopping());
		assertFalse(engine.isRunning());
		c.close();
	}
}
