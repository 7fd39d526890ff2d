package jet.rptservice.structurengine.engine;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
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
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Job 6, structure-engine data: the data container of a report view over a catalog on the
 * embedded database gives its records as a data fragment.
 */
public class SReportViewEngineTest {

	@Test
	public void givesTheRecordsOfADataContainer() throws Exception {
		String url = "jdbc:h2:mem:sdata" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cy')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		db.add(q);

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

		EngineEnv env = (EngineEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { EngineEnv.class },
				(proxy, m, args) -> m.getName().equals("getParamBuf") ? new Hashtable()
						: m.getReturnType() == int.class ? Integer.valueOf(-1)
						: m.getReturnType() == boolean.class ? Boolean.FALSE : null);
		LocalDataService service = new LocalDataService(u);
		SRptSetEngine setEngine = new SRptSetEngine(u, set, "Orders");
		setEngine.setDataAccess(service, null);
		setEngine.setDataService(service, env);
		RptSetDirectInfo direct = RptSetInfoFactory.createRptSetDirectInfo(set);
		SReportViewEngine engine = new SReportViewEngine(report, u, direct.getReportDirectInfo(rptName), null, service, env,
				new SReportEngine(setEngine, rptName));
		engine.prepareStart(false);

		LocalDataService.Records records = (LocalDataService.Records) engine.getData(body.getInstName(), null);
		assertEquals(3, records.rows.size());
		assertEquals("Bob", ((Object[]) records.rows.elementAt(1))[1]);
	}
}
