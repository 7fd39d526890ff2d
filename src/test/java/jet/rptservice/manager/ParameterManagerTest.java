/*
 * Builds an in-memory H2 orders table whose query refers to two catalog parameters, then prepares
 * a single-threaded report set engine over it. It checks that ParameterManager.genValidValues
 * refuses text without a usable name=value shape. A string with an escaped comma must reach the
 * engine's parameter buffer unescaped and filter the rows of the first page. A value list handed
 * over in a Hashtable must replace a multiple value parameter's values. The order matters:
 * prepareReportEngines comes before the manager and the values are set, and prepareRunningEnv
 * comes before the buffer is read.
 */
package jet.rptservice.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.datastream.DSField;
import jet.formula.ParamDesc;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Parameters: values given as a string (name=value pairs, "\," an escaped comma) are
 * imported into the parameters of a report set engine over the embedded database, and its run
 * binds them into the query. Malformed strings are refused.
 */
public class ParameterManagerTest {

	@Test
	public void valuesFromStringReachParametersAndQuery() throws Exception {
		// The nanoTime suffix gives each run its own in-memory database, and DB_CLOSE_DELAY=-1
		// keeps H2 from dropping it when the last connection closes.
		String url = "jdbc:h2:mem:pm" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, 'Bob, Jr'), (3, 'Cy')", "SELECT ID, CUSTOMER FROM ORDERS WHERE CUSTOMER = @pCustomer OR CUSTOMER IN (@pNames) ORDER BY ID");
		// The two ParamDesc calls differ only in name and final flag; pNames, built with true, is
		// the one later read back through getMultiStrValue.
		db.add(JetUParameter.createParameter(new ParamDesc("pCustomer", "String", "pCustomer", null, null, "", -1, -1, null, false)));
		db.add(JetUParameter.createParameter(new ParamDesc("pNames", "String", "pNames", null, null, "", -1, -1, null, true)));

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		set.setUniverse(u);
		set.createNamingSystem();
		String rptName = set.getCurReportId();
		String viewName = set.getReport(rptName).getCurViewName();

		JREngine bean = new JREngine();
		bean.setUniverse(u);
		JRptSetEngine engine = new JRptSetEngine("Orders", set, u, bean.getDataService(), null);
		engine.setSingleThread(true);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));

		// no '=', no name: refused
		ParameterManager pm = new ParameterManager(engine.getReportSetCenter());
		// The first string has no '=' and the second has an empty name before it, so
		// genValidValues returns false for both.
		assertFalse(pm.genValidValues("pCustomer", null, null));
		assertFalse(pm.genValidValues("=Ann", null, null));

		// In Java source "\\," is a backslash and a comma, so the engine gets pCustomer=Bob\, Jr
		// and must not split the pair at that comma.
		engine.setParamValues("pCustomer=Bob\\, Jr");
		engine.prepareRunningEnv(rptNames, viewNames);
		// The buffer is keyed by the upper-cased parameter name, so "PCUSTOMER" finds what was set
		// as pCustomer.
		assertEquals("Bob, Jr", ((ParamDesc) engine.getParamsBuffer().get("PCUSTOMER")).getStrValue());
		engine.runReport(rptNames, viewNames, 2, null);
		// The first child of page 1 is the section whose fields are read in order: the two column
		// labels, then the data.
		Vector fields = ((jet.datastream.DSSection) engine.getViewEngine(rptName, viewName).getCommunicator().getPage(1).getChildren().get(0)).getChildren();
		Vector texts = new Vector();
		for (int i = 0; i < fields.size(); i++)
			texts.add(((DSField) fields.elementAt(i)).getText());
		// Only order 2 has CUSTOMER "Bob, Jr", so its ID and name follow the labels ID and
		// CUSTOMER.
		assertEquals("[ID, CUSTOMER, 2, Bob, Jr]", texts.toString());

		// a multiple value parameter set from a value list keeps the list's values
		ParamDesc names = (ParamDesc) engine.getParamsBuffer().get("PNAMES");
		// The fArray is built from the parameter's own column description, so its DbChar elements
		// match the parameter's type.
		jet.formula.fArray list = new jet.formula.fArray(names.getColDesc());
		list.addElement(new jet.connect.DbChar("Ann"));
		list.addElement(new jet.connect.DbChar("Cy"));
		java.util.Hashtable set2 = new java.util.Hashtable();
		set2.put("pNames", list);
		// This map is keyed by the declared name pNames, not by the upper-cased buffer key used
		// above.
		engine.setParamValues(set2);
		assertEquals("[Ann, Cy]", java.util.Arrays.asList(names.getMultiStrValue()).toString());
		c.close();
	}
}
