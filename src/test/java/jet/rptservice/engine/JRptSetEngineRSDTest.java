/*
 * Bursting is tested over an embedded orders table with rows for Ann, Bob and Ann, a one-query
 * report whose data set is named OrdersDS, and a bursting schema ByCustomer on that report. The
 * JREngine bean serves only to build the set engine and its data service, since its own run is
 * refused. A JRptSetEngine built without the extra true flag turns down bursting with error
 * 220075. One built with the flag is first run normally, then re-run block by block, so that page
 * 1 holds only the records of the customer each DataBlock names.
 */
package jet.rptservice.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.EmbeddedSource;
import jet.universe.JetUUniverse;

/**
 * Bursting, over the embedded database (a run of saved data: jet.ie.RSDLoadControlerTest).
 * The bean's runs are refused without a licence (its token check stays); the test starts behind
 * it, with the report set engine the bean builds.
 */
public class JRptSetEngineRSDTest {

	/**
	 * Filled by orders(), which the test calls first; the test closes the connection at its end.
	 */
	private Connection c;
	private JetUUniverse u;
	private JetRptReportSet set;
	private JetRptReport rpt;
	private JREngine bean;
	private String rptName, viewName;

	/** A catalog with ORDERS (Ann, Bob, Ann) and a report over it with a bursting schema by customer. */
	private void orders() throws Exception {
		String url = "jdbc:h2:mem:rsd" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		c = java.sql.DriverManager.getConnection(url, "sa", "");
		u = new JetUUniverse("Cat");
		// Orders come back by ID as 1 Ann, 2 Bob, 3 Ann, so a burst on Ann must give two rows and
		// one on Bob a single row.
		EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, 'Bob'), (3, 'Ann')", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");

		set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		((JetRptQueryDataSet) body.dataSet.getObject()).setInstName("OrdersDS");
		rpt = (JetRptReport) body.getParent().getParent();
		// The schema is stored on the report under the name ByCustomer, which the test later uses
		// to look it up.
		rpt.burstingSchemas.set("ByCustomer|OrdersDS||");
		set.setUniverse(u);

		bean = new JREngine();
		bean.setUniverse(u);
		bean.setReportSet(set);
		bean.setReportName("Orders");
		// The bean's own run must end in SecurityException; reaching fail means it ran.
		try {
			bean.getJRSetEngine().runReport();
			fail("ran without a licence");
		} catch (SecurityException expected) {
		}
		// The report id and view name are read only after the naming system has been created.
		set.createNamingSystem();
		rptName = set.getCurReportId();
		viewName = set.getReport(rptName).getCurViewName();
	}

	/**
	 * One report with one view: index 0 of the view array belongs to rptName, and
	 * prepareReportEngines must succeed before runReport.
	 */
	private JRptSetEngine run(JRptSetEngine engine) throws Exception {
		engine.setSingleThread(true);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.runReport(rptNames, viewNames, 2, null);
		return engine;
	}

	@Test
	public void eachBurstingBlockRunsItsOwnRecords() throws Exception {
		orders();
		BurstingSchema[] schemas = { ObjectLogicFactory.getReportLogic().getBurstingSchema(rpt, "ByCustomer") };
		// a plain engine refuses to burst
		JRptSetEngine plain = new JRptSetEngine("Orders", set, u, bean.getDataService(), null);
		try {
			plain.requestRunBurstingReport(schemas, null, false);
			fail("a plain engine burst");
		} catch (JRScheduleException expected) {
			assertEquals(220075, expected.getErrorCode());
		}

		// Only the trailing true differs from the plain engine above; the engine has already run
		// once before bursting is requested.
		JRptSetEngine engine = run(new JRptSetEngine("Orders", set, u, bean.getDataService(), null, true));
		assertTrue(engine.requestRunBurstingReport(schemas, null, false));
		// The block limits OrdersDS to CUSTOMER = Ann, so page 1 shows the two header texts, then
		// 1 Ann and 3 Ann.
		engine.doRequestRunBurstingReport(new DataBlock[] { new DataBlock("OrdersDS", "CUSTOMER", "Ann") }, "ByCustomer");
		assertEquals("[ID, CUSTOMER, 1, Ann, 3, Ann]", texts(engine));
		engine.doRequestRunBurstingReport(new DataBlock[] { new DataBlock("OrdersDS", "CUSTOMER", "Bob") }, "ByCustomer");
		assertEquals("[ID, CUSTOMER, 2, Bob]", texts(engine));
		// no block for the bursting data set: nothing runs again
		engine.doRequestRunBurstingReport(new DataBlock[0], "ByCustomer");
		assertEquals("[ID, CUSTOMER, 2, Bob]", texts(engine));
		assertFalse(engine.isRunning());
		c.close();
	}

	/**
	 * The text of every field in the first section of page 1 is gathered in order, headers first,
	 * as a list string for direct comparison.
	 */
	private String texts(JRptSetEngine engine) throws Exception {
		Communicator comm = engine.getViewEngine(rptName, viewName).getCommunicator();
		Vector texts = new Vector();
		Vector fields = ((jet.datastream.DSSection) comm.getPage(1).getChildren().get(0)).getChildren();
		for (int i = 0; i < fields.size(); i++)
			texts.add(((DSField) fields.elementAt(i)).getText());
		return texts.toString();
	}
}
