package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.RSDInfo;
import jet.universe.EmbeddedSource;
import jet.universe.JetUUniverse;

/**
 * Save and run the data of a run (RSD): the file the bean saves a run's data to runs again,
 * its rows laid out though the database lost them. The bean's runs need the licence (its token
 * check stays): the test starts behind it.
 */
public class RSDLoadControlerTest {

	@Test
	public void savedRunRunsAgainFromItsFile() throws Exception {
		String url = "jdbc:h2:mem:rsdload" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		JetUUniverse u = new JetUUniverse("Cat");
		EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, NULL), (3, 'Cy')", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		JetRptReportSet set = new JetRptReportSet();
		OneQueryReport.add(set, "Orders");
		set.setUniverse(u);
		set.createNamingSystem();
		String rptName = set.getCurReportId();
		String viewName = set.getReport(rptName).getCurViewName();

		JREngine bean = new JREngine();
		bean.setUniverse(u);
		bean.setReportSet(set);
		try {
			bean.saveRunnableResult(File.createTempFile("orders", ".rsd").getPath(), true);
			fail("saved without a run");
		} catch (jet.rptservice.api.exception.JRScheduleException expected) {
		}
		JRptSetEngine engine = run(new JRptSetEngine("Orders", set, u, bean.getDataService(), null), rptName, viewName);

		// behind the refusal: the engine that the bean's refused run would have built, handed to it
		java.lang.reflect.Field rptSetEngine = jet.bean.JRSetEngine.class.getDeclaredField("rptSetEngine");
		rptSetEngine.setAccessible(true);
		rptSetEngine.set(bean.getJRSetEngine(), engine);
		File f = File.createTempFile("orders", ".rsd");
		bean.saveRunnableResult(f.getPath(), true);
		c.createStatement().execute("DELETE FROM ORDERS");

		// the bean's run of the file is refused without a licence, and the error kept
		bean.runReport(f.getPath());
		assertTrue(bean.getThreadError() instanceof SecurityException);

		RSDInfo read = new RSDLoadControler(f.getPath()).load();
		assertEquals("Orders", read.getMainRptSetName());
		assertEquals(engine.genRSDInfo().getMainReportInfos(), read.getMainReportInfos());
		JRptSetEngine again = new JRptSetEngine(read.getRptSetNames()[0], read.getRptSet(0), read.getUniverse(),
				bean.getDataService(), null);
		again.setSingleThread(true);
		assertTrue(again.prepareReportEngines(read));
		// as the bean's run of the file: the set's opened reports, each at its current view
		String[] opened = read.getRptSet(0).getOpenedRptNames();
		assertEquals(1, opened.length);
		run(again, opened[0], read.getRptSet(0).getReport(opened[0]).getCurViewName());
		Communicator comm = again.getViewEngine(rptName, viewName).getCommunicator();
		Vector texts = new Vector();
		Vector fields = ((jet.datastream.DSSection) comm.getPage(1).getChildren().get(0)).getChildren();
		for (int i = 0; i < fields.size(); i++)
			texts.add(((DSField) fields.elementAt(i)).getText());
		assertEquals("[ID, CUSTOMER, 1, Ann, 2, , 3, Cy]", texts.toString());
		f.delete();
		c.close();
	}

	/** A file that is not a saved run: error 407119. */
	@Test
	public void aFileThatIsNoRunIsRefused() throws Exception {
		File f = File.createTempFile("none", ".rsd");
		try {
			new RSDLoadControler(f.getPath()).load();
			fail("read an empty file");
		} catch (VersionException expected) {
			assertEquals(407119, expected.getErrorCode());
		}
		f.delete();
	}

	private JRptSetEngine run(JRptSetEngine engine, String rptName, String viewName) throws Exception {
		engine.setSingleThread(true);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		if (!engine.isRsd())
			assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.runReport(rptNames, viewNames, 2, null);
		return engine;
	}
}
