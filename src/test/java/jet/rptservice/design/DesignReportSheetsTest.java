package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The report sheets of an open report set and their parameter prompts, through
 * the design service behind the licence refusal (set up as DesignParameterTest): a report set of
 * two sheets over the embedded database, tables of the orders and of the orders of a customer
 * asked for by the parameter Customer; only the first sheet is open.
 */
public class DesignReportSheetsTest {

	private DesignServiceImpl service;
	private String id;
	private String first, second;
	private JRptSetEngine engine;

	private JetRptNewTable table;

	/** A sheet whose body holds a table of the data set's ids and customers (the last one in table). */
	private JetRptQueryDataSet sheet(JetRptReportSet set, String query) {
		JetRptReportBody body = jet.reportset.OneQueryReport.add(set, query);
		JetRptQueryDataSet ds = (JetRptQueryDataSet) body.dataSet.getObject();
		table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "Id", "Customer" }, new String[] { "ID", "CUSTOMER" });
		table.dataSet.setReference(ds);
		body.add(table);
		return ds;
	}

	private void open() throws Exception {
		String url = "jdbc:h2:mem:drs" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		Vector values = new Vector();
		values.add("Ann");
		db.add(new JetUParameter("Customer", "", "String", "Customer", null, values, "", -1, 0));
		JetUQuery all = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		JetUQuery ofOne = new JetUQuery("OrdersOf", "SELECT ID, CUSTOMER FROM ORDERS WHERE CUSTOMER = @Customer");
		for (JetUQuery q : new JetUQuery[] { all, ofOne }) {
			q.addUFieldByName("ID", Types.INTEGER);
			q.addUFieldByName("CUSTOMER", Types.VARCHAR);
			db.add(q);
		}

		JetRptReportSet set = new JetRptReportSet();
		sheet(set, "Orders");
		sheet(set, "OrdersOf");
		set.setUniverse(u);

		// the engine the refused run would have built for the first sheet, readied and run
		DesignRun run = new DesignRun(set, "Orders", u, false);
		service = run.service;
		id = run.id;
		first = run.rptName;
		second = run.engine.getReportSet().getAllReportsName()[1];
		engine = run.engine;
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(run.viewName);
		engine.runReport(new String[] { first }, viewNames, 2, null);
	}

	/**
	 * Opening the second sheet (its data set, like the first's, left unnamed till the report set
	 * names its objects) brings in the parameter Customer: status 5, an interaction that
	 * asks for it under a scene id; resuming the scene with a value puts it into the run's
	 * parameters, and the run goes on to the licence refusal. A current index out of the sheets
	 * is turned down with status 3 (250004).
	 */
	@Test
	public void sheetWithNewParameterPromptsAndResumes() throws Exception {
		open();
		ReportRst bad = service.openReportSheets(id, new String[] { second }, 1, null);
		assertEquals(3, bad.getErrorCode());
		assertTrue(bad.getException().getMessage().contains("250004"));

		ReportRst rst = service.openReportSheets(id, new String[] { second }, 0, null);
		assertEquals(5, rst.getErrorCode());
		assertEquals(second, rst.getRptSheetName());
		JRInteractionException asked = (JRInteractionException) rst.getException();
		assertEquals(1, asked.getSelectList().size());
		ParamDesc customer = (ParamDesc) asked.getSelectList().get(0);
		assertEquals("Customer", customer.getName());

		customer.setValue("Bob", null);
		Hashtable values = new Hashtable();
		values.put("Customer", customer);
		ReportRst resumed = service.resumeRunReport(asked.getSceneId(), values);
		assertEquals(-1, resumed.getErrorCode());
		assertTrue(resumed.getException() instanceof SecurityException);
		assertEquals("Bob", ((ParamDesc) engine.getParamsBuffer().get("CUSTOMER")).getStrValue());
	}

	/**
	 * An edit of the second sheet (op 26: a group by customer into its table) needs Customer
	 * first: status 5; resuming the scene with a value does the edit and re-runs it (status -1
	 * without the licence token, no error).
	 */
	@Test
	public void anEditWaitsForItsParameter() throws Exception {
		open();
		String[] rptNames = { first, second };
		Vector[] viewNames = { new Vector(), new Vector() };
		viewNames[0].add(engine.getReportSet().getReport(first).getCurViewName());
		viewNames[1].add(engine.getReportSet().getReport(second).getCurViewName());
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.getReportSet().setCurReportId(second);
		Hashtable insert = new Hashtable();
		insert.put("rpt_set_id", id);
		insert.put("rpt_name", second);
		insert.put("comp_name", table.getInstName());
		insert.put("group_name", "CUSTOMER");
		insert.put("indent_size", "6000");
		insert.put("create_group_column", "true");
		insert.put("modify_pre_expression", "false");
		ReportRst rst = service.doAction(26, insert);
		assertEquals(5, rst.getErrorCode());
		JRInteractionException asked = (JRInteractionException) rst.getException();
		ParamDesc customer = (ParamDesc) asked.getSelectList().get(0);
		customer.setValue("Bob", null);
		Hashtable values = new Hashtable();
		values.put("Customer", customer);
		assertTrue(table.getGroups().isEmpty());

		ReportRst resumed = service.resumeRunReport(asked.getSceneId(), values);
		assertEquals(-1, resumed.getErrorCode());
		assertNull(resumed.getException());
		assertEquals(1, table.getGroups().size());
	}

	/**
	 * The values of the parameters are imported by a class of the report set that isn't there:
	 * opening the second sheet fails to load Customer with status 3 (220014).
	 */
	@Test
	public void aParameterThatFailsToLoad() throws Exception {
		open();
		engine.getReportSet().paraListAuto.set(false);
		engine.getReportSet().importParamValues.set("no.such.Import");
		String[] rptNames = { first };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(engine.getReportSet().getReport(first).getCurViewName());
		engine.prepareRunningEnv(rptNames, viewNames);
		ReportRst rst = service.openReportSheets(id, new String[] { second }, 0, null);
		assertEquals(3, rst.getErrorCode());
		assertTrue(rst.getException().getMessage().contains("220014"));
	}

	/**
	 * Once the second sheet ran, a new value of Customer (as a detail report's run sets it) drops
	 * the rows fetched for the sheet's data set, so that the next run fetches them anew.
	 */
	@Test
	public void aChangedParameterDropsTheFetchedRows() throws Exception {
		open();
		assertEquals(5, service.openReportSheets(id, new String[] { second }, 0, null).getErrorCode());
		String[] rptNames = { second };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(engine.getReportSet().getReport(second).getCurViewName());
		engine.runReport(rptNames, viewNames, 2, null);
		jet.rptservice.engine.infocenter.DataSetCenter orders = engine.getReportSetCenter().getDataSetCenter(
				((JetRptQueryDataSet) engine.getReportSet().getReport(second).getRptBody().dataSet.getObject()).getName());
		assertNotNull(orders.getRawDataId());
		java.util.HashMap values = new java.util.HashMap();
		values.put("Customer", new jet.connect.DbChar("Bob"));
		engine.setParamValues(values);
		assertNull(orders.getRawDataId());
	}

	/**
	 * The first sheet made current again answers status 0 without a re-run; a refresh re-runs
	 * and meets the licence refusal; once closed, the id is unknown (250001): status 3 for the
	 * sheet, an error for new parameter values, and openReport takes it no more (nor an id whose
	 * memory is cleared).
	 */
	@Test
	public void activateRefreshAndClose() throws Exception {
		open();
		engine.getReportSet().setCurReportId(second);
		ReportRst rst = service.activeReportSheet(id, first);
		assertEquals(0, rst.getErrorCode());
		assertEquals(first, engine.getReportSet().getCurReportId());

		ReportRst refreshed = service.refresh(id);
		assertEquals(-1, refreshed.getErrorCode());
		assertTrue(refreshed.getException() instanceof SecurityException);

		service.closeReport(id);
		ReportRst gone = service.activeReportSheet(id, first);
		assertEquals(3, gone.getErrorCode());
		assertTrue(gone.getException().getMessage().contains("250001"));
		assertTrue(service.changeParameterValues(id, new java.util.HashMap()).getException().getMessage().contains("250001"));
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		assertNull(service.openReport(args));
		String other = service.getReportId();
		service.clearMem(other);
		args.put("rpt_set_id", other);
		assertNull(service.openReport(args));
	}
}
