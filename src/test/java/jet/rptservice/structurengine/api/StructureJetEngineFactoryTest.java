/*
 * Opens a StructureJetEngine from StructureJetEngineFactory over a one-query report set on an
 * in-memory H2 orders table. It checks that the body's data container yields all three rows in
 * query order, and that the engine reports nothing to undo before it is closed.
 */
package jet.rptservice.structurengine.api;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Hashtable;

import org.junit.Test;

import jet.dataservice.LocalDataService;
import jet.report.JetRptDBField;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.universe.EmbeddedSource;
import jet.universe.JetUUniverse;

/**
 * Through the web report services' entry: the factory's structure engine, opened over a
 * report set on the embedded database, gives a data container's records and closes.
 */
public class StructureJetEngineFactoryTest {

	@Test
	public void engineOfTheFactoryGivesTheRecords() throws Exception {
		String url = "jdbc:h2:mem:sdata" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		JetUUniverse u = new JetUUniverse("Cat");
		EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, 'Bob'), (3, 'Cy')", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = jet.reportset.OneQueryReport.add(set, "Orders");
		((JetRptReport) body.getParent().getParent()).dataSet.setReference(body.dataSet.getObject());
		JetRptDBField field = new JetRptDBField();
		field.columnName.set("CUSTOMER");
		body.add(field);
		set.setUniverse(u);
		set.createNamingSystem();
		String rptName = set.getCurReportId();
		JetRptReport report = set.getReport(rptName);

		// The proxy answers getParamBuf with an empty Hashtable, int methods with -1, boolean
		// methods with false and every other method with null, so the engine runs with no
		// parameters.
		EngineEnv env = (EngineEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { EngineEnv.class },
				(proxy, m, args) -> m.getName().equals("getParamBuf") ? new Hashtable()
						: m.getReturnType() == int.class ? Integer.valueOf(-1)
						: m.getReturnType() == boolean.class ? Boolean.FALSE : null);
		LocalDataService service = new LocalDataService(u);
		RptSetDirectInfo direct = RptSetInfoFactory.createRptSetDirectInfo(set);
		StructureJetEngine engine = StructureJetEngineFactory.createStructureJetEngine(direct, u, "Orders",
				new String[] { rptName }, env, service, null, "k1", null);
		engine.init();
		// Records are fetched by report id and the body's instance name. Rows are Object[] in
		// ORDER BY ID order, so row 1 is ID 2, and column 1 is CUSTOMER, "Bob".
		LocalDataService.Records records = (LocalDataService.Records) engine.getData(rptName, body.getInstName(), null);
		assertEquals(3, records.rows.size());
		assertEquals("Bob", ((Object[]) records.rows.elementAt(1))[1]);
		assertEquals(false, engine.canUndo());
		engine.close();
	}
}
