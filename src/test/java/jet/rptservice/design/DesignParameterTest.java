package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.ExtParameterChangedListener;

import org.junit.Test;

/**
 * Parameter prompts and cascades, through the design service behind the licence refusal
 * (set up as DesignUndoRedoTest): a query over the embedded database with two cascading
 * parameters, Region and Customer (whose value list refers to Region).
 */
public class DesignParameterTest {

	private DesignServiceImpl service;
	private String id;
	private JRptSetEngine engine;
	private String rptName, bodyName;

	private static JetUParameter level(String name, String previous, String next, String value) {
		Vector values = new Vector();
		values.add(value);
		JetUParameter p = new JetUParameter(name, "", "String", name, null, values, "", -1, 0);
		p.isCascading.set(true);
		p.chainID.set("geo");
		if (previous != null)
			p.previousLevel.set(previous);
		if (next != null)
			p.nextLevel.set(next);
		return p;
	}

	private void open() throws Exception {
		String url = "jdbc:h2:mem:dpt" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES(REGION VARCHAR(20), CUSTOMER VARCHAR(20), AMOUNT INT)");
		st.execute("INSERT INTO SALES VALUES ('East', 'Ann', 10), ('West', 'Bob', 20)");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		db.add(level("Region", null, "Customer", "East"));
		JetUParameter customer = level("Customer", "Region", null, "Ann");
		Vector refer = new Vector();
		refer.add("Region");
		((jet.controls.JetVector) customer.nameToProperty("ReferParams")).set(refer);
		((jet.controls.JetString) customer.nameToProperty("ImportSql")).set("SELECT CUSTOMER FROM SALES WHERE REGION = @Region");
		db.add(customer);
		JetUQuery q = new JetUQuery("Sales", "SELECT REGION, CUSTOMER, AMOUNT FROM SALES WHERE REGION = @Region AND CUSTOMER = @Customer");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		db.add(q);
		db.add(new JetUParameter("Pick", "", "String", "Pick", null, new Vector(), "", -1, -1));

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Sales");
		set.setUniverse(u);

		DesignRun run = new DesignRun(set, "Sales", u, false);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
		engine = run.engine;
		bodyName = body.getInstName();
	}

	private static Hashtable byName(Vector descs) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < descs.size(); i++)
			h.put(((ParamDesc) descs.elementAt(i)).getName(), descs.elementAt(i));
		return h;
	}

	/**
	 * A change of the first level, through the service's listener, gives its value and the level
	 * that depends on it, whose value list is fetched anew and whose value is reset to its default.
	 */
	@Test
	public void changingALevelGivesItsDependents() throws Exception {
		open();
		ExtParameterChangedListener listener = service.getParamValueChangeListener(id);
		Hashtable shown = byName(listener.paramValueChanged("region", "West"));
		assertEquals(2, shown.size());
		assertEquals("West", ((ParamDesc) shown.get("Region")).getStrValue());
		ParamDesc customer = (ParamDesc) shown.get("Customer");
		assertEquals("[Bob]", customer.getValues().toString());
		assertEquals("Bob", customer.getStrValue());
		assertTrue(customer == engine.getParamsBuffer().get("CUSTOMER"));
		// the last level has no dependents: itself alone
		assertEquals(1, listener.paramValueChanged("customer", "Bob").size());
		try {
			service.getParamValueChangeListener("none");
			fail("unknown id");
		} catch (jet.rptservice.exception.JRSInvalidParameterException e) {
			assertTrue(e.getMessage().contains("250001"));
		}
	}

	/**
	 * New values for the run: the engine takes them into its parameter buffer, which holds each
	 * parameter once, and the re-run's result is refused without a licence.
	 */
	@Test
	public void changedValuesGoToTheRun() throws Exception {
		open();
		java.util.HashMap values = new java.util.HashMap();
		values.put("Region", "West");
		ReportRst rst = service.changeParameterValues(id, values);
		assertEquals(-1, rst.getErrorCode());
		assertEquals(2, engine.getParamsBuffer().size());
		assertEquals("West", ((ParamDesc) engine.getParamsBuffer().get("REGION")).getStrValue());
		// the parameter list is handed out only by a licensed engine
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		assertNull(service.getParameter(args));
	}

	/**
	 * A browse filter (op 9) on a parameter the run has no value for prompts for it (status 5, an
	 * interaction with its scene); resumed with the value, the action is done and the filter set.
	 */
	@Test
	public void filterOnAParameterPromptsForIt() throws Exception {
		open();
		jet.dataengine.api.expression.IExpressionFactory f = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		jet.dataengine.api.expression.IExpression byPick = f.createBinaryConditionExp(
				jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(556793872),
				f.createReference("CUSTOMER", true), f.createParameter("Pick", true));
		Hashtable filter = new Hashtable();
		filter.put("rpt_set_id", id);
		filter.put("rpt_name", rptName);
		filter.put("comp_name", bodyName);
		filter.put("filter_expression", byPick);
		ReportRst rst = service.doAction(9, filter);
		assertEquals(5, rst.getErrorCode());
		jet.rptservice.api.exception.JRInteractionException asked = (jet.rptservice.api.exception.JRInteractionException) rst.getException();
		ParamDesc pick = (ParamDesc) asked.getSelectList().get(0);
		assertEquals("Pick", pick.getName());
		assertNull(engine.getReportSetCenter().getReportViewCenter(rptName, engine.getReportSet().getReport(rptName).getCurViewName()).getBrowseFilter(bodyName));

		pick.setValue("Bob", java.util.Locale.US);
		Hashtable values = new Hashtable();
		values.put("Pick", pick);
		rst = service.resumeRunReport(asked.getSceneId(), values);
		assertNull(String.valueOf(rst.getException()), rst.getException());
		assertTrue(engine.getReportSetCenter().getReportViewCenter(rptName, engine.getReportSet().getReport(rptName).getCurViewName()).getBrowseFilter(bodyName) == byPick);
	}
}
