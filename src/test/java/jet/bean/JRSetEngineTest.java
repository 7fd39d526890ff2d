package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import org.junit.Test;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.ie.RSTBlockReader;
import jet.ie.RSTExporter;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUUniverse;
import jet.util.RAFile;

/**
 * Run a report set: a catalog over the embedded database and a report with one data set.
 * The bean's run is refused without a licence (its token check stays); behind it, the report set
 * engine the bean builds runs the view into a communicator whose pages hold the query's rows, and
 * the saved result of that communicator reads back.
 */
public class JRSetEngineTest {

	private Connection c;
	private String rptName, viewName;
	private int limit;

	/** Runs the report of a catalog over the embedded database, behind the bean's refused run. */
	private JRptSetEngine runOrders() throws Exception {
		String url = "jdbc:h2:mem:run" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		c = java.sql.DriverManager.getConnection(url, "sa", "");
		JetUUniverse u = new JetUUniverse("Cat");
		EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, 'Bob'), (3, 'Cy')", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		set.setUniverse(u);

		JREngine bean = new JREngine();
		bean.setUniverse(u);
		bean.setReportSet(set);
		bean.setReportName("Orders");
		try {
			bean.getJRSetEngine().runReport();
			fail("ran without a licence");
		} catch (SecurityException expected) {
		}

		set.createNamingSystem();
		rptName = set.getCurReportId();
		viewName = set.getReport(rptName).getCurViewName();
		JRptSetEngine engine = new JRptSetEngine("Orders", set, u, bean.getDataService(), null);
		engine.setSingleThread(true);
		engine.setLimitedRecNum(limit);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.runReport(rptNames, viewNames, 2, null);
		return engine;
	}

	@Test
	public void runsReportIntoCommunicatorPagesAndSavesResult() throws Exception {
		JRptSetEngine engine = runOrders();
		Communicator comm = engine.getViewEngine(rptName, viewName).getCommunicator();
		assertNotNull(comm);
		assertEquals(1, comm.getPageNum());
		Vector texts = new Vector();
		Vector fields = ((jet.datastream.DSSection) comm.getPage(1).getChildren().get(0)).getChildren();
		for (int i = 0; i < fields.size(); i++)
			texts.add(((DSField) fields.elementAt(i)).getText());
		assertEquals("[ID, CUSTOMER, 1, Ann, 2, Bob, 3, Cy]", texts.toString());

		File f = File.createTempFile("orders", ".rst");
		RSTExporter rst = new RSTExporter(f.getPath());
		rst.setCommunicators(rptName, viewName, comm);
		assertTrue(rst.saveRSTFile());
		RSTBlockReader reader = new RSTBlockReader(new RAFile(f, "r"), RSTExporter.FORMAT_VERSION, true, "g");
		assertEquals(1, reader.getPhysicalTotalPageNum());
		DSPage page = reader.readDSPage(new DataStream(), 1);
		Vector back = ((jet.datastream.DSSection) page.getChildren().get(0)).getChildren();
		assertEquals(8, back.size());
		assertEquals("Bob", ((DSField) back.elementAt(5)).getText());
		jet.dataengine.api.dbbuffer.JDbBufferCursor buf = reader.getDBBuffer(0);
		jet.dataengine.api.dbbuffer.JRecord r = buf.createRecord();
		int n = 0;
		while (buf.next()) {
			r.setPosition(buf.getPosition());
			buf.fetch(r);
			n++;
		}
		assertEquals(3, n);
		assertEquals("Cy", r.getCell("CUSTOMER").toString());
		reader.close();
		f.delete();
		c.close();
	}

	/** The engine's record limit: the data service's relation pool keeps the first records of the query. */
	@Test
	public void aRecordLimitKeepsTheFirstRecords() throws Exception {
		limit = 2;
		Communicator comm = runOrders().getViewEngine(rptName, viewName).getCommunicator();
		Vector fields = ((jet.datastream.DSSection) comm.getPage(1).getChildren().get(0)).getChildren();
		assertEquals(6, fields.size());
		assertEquals("Bob", ((DSField) fields.elementAt(5)).getText());
		c.close();
	}

	/** A run tells the engine's schedule listener its steps: the accepted request (6), the run (7). */
	@Test
	public void runReportsItsStepsToTheScheduleListener() throws Exception {
		JRptSetEngine engine = runOrders();
		final Vector steps = new Vector();
		engine.setScheduleListener(new jet.rptservice.api.ScheduleListener() {
			public void notifyMessage(int status) {
				steps.add(Integer.valueOf(status));
			}
		});
		engine.runReport(rptName, viewName);
		assertEquals("[6, 7]", steps.toString());
		c.close();
	}

	/** A report's parameters asked for only when they need input and without defaults: one dated by the engine and one with a default are left out. */
	@Test
	public void parametersNeedingInputLeaveOutDatedAndDefaulted() {
		jet.formula.ParamDesc day = new jet.formula.ParamDesc("Day", "Date", null, null, null, null, 0, -1, null, false);
		day.setUseCurrentDate(true);
		Vector regions = new Vector();
		regions.add("East");
		Vector params = new Vector();
		params.add(day);
		params.add(new jet.formula.ParamDesc("Region", "String", null, null, regions, null, 0, 0, null, false));
		params.add(new jet.formula.ParamDesc("Name", "String", null, null, null, null, 0, -1, null, false));
		JREngine bean = new JREngine();
		assertEquals(3, bean.collectParamsCore(params, false, true, false, true).size());
		Vector asked = bean.collectParamsCore(params, true, false, false, true);
		assertEquals(1, asked.size());
		assertEquals("Name", ((jet.formula.ParamDesc) asked.elementAt(0)).getName());
	}
}
