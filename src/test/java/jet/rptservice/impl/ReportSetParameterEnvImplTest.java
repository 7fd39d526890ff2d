/*
 * A catalog holds a query filtered by @pRegion and a catalog parameter pRegion, and a one-query
 * report is built over that query with a REGION field. A parameter environment is made through the
 * factory for the report set. The test checks that the report asks for pRegion exactly once, and
 * that a value changed by name reaches the descriptor the report listed.
 */
package jet.rptservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import jet.dataservice.LocalDataService;
import jet.formula.ParamDesc;
import jet.report.JetRptDBField;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.RptSetInfoFactory;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The parameters of a report set: a report whose data set's query names a catalog
 * parameter asks for it, and a value given for it is set on that parameter.
 */
public class ReportSetParameterEnvImplTest {

	@Test
	public void reportAsksForTheParameterOfItsQuery() throws Exception {
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, REGION FROM ORDERS WHERE REGION = @pRegion");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("REGION", Types.VARCHAR);
		db.addQuery(q);
		db.add(JetUParameter.createParameter(new ParamDesc("pRegion", "String", "pRegion", null, null, "", -1, -1, null, false)));

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = jet.reportset.OneQueryReport.add(set, "Orders");
		((JetRptReport) body.getParent().getParent()).dataSet.setReference(body.dataSet.getObject());
		JetRptDBField field = new JetRptDBField();
		field.columnName.set("REGION");
		body.add(field);
		set.setUniverse(u);
		// The naming system must exist before getCurReportId serves as the key into the report
		// parameters.
		set.createNamingSystem();

		RuntimeEnvImpl env = new RuntimeEnvImpl("admin", Locale.US, null, 0, null, null, null, null);
		ReportSetParameterEnv params = ParameterEnvFactory.createParameterEnv(u,
				RptSetInfoFactory.createRptSetDirectInfo(set), null, env, new LocalDataService(u), null);
		assertTrue(params.haveParameters());
		Hashtable byReport = params.getReportParameters();
		// The report parameters are keyed by report id, each entry a Vector of ParamDesc.
		Vector asked = (Vector) byReport.get(set.getCurReportId());
		// once, though the query names it both in its parameter list and in its SQL
		assertEquals(1, asked.size());
		assertEquals("pRegion", ((ParamDesc) asked.elementAt(0)).getName());

		// The check reads the descriptors gathered before the change, so it passes only if the new
		// value reaches those same objects.
		params.paramValueChanged("pRegion", "West");
		Vector values = new Vector();
		for (int i = 0; i < asked.size(); i++)
			values.add(((ParamDesc) asked.elementAt(i)).getStrValue());
		// The list of values is the failure message, showing what each descriptor held.
		assertTrue(values.toString(), values.contains("West"));
	}
}
