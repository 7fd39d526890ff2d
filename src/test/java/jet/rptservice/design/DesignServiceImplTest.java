package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import org.junit.Test;

import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Open and run a report set through the design service as DHTMLActLogic calls it: a
 * catalog over the embedded database and a report with one data set. Without a licence the run is
 * refused, and the service gives that back as a ReportRst of status -1; an unknown id opens nothing.
 */
public class DesignServiceImplTest {

	@Test
	public void openReportIsRefusedWithoutLicence() throws Exception {
		String url = "jdbc:h2:mem:dsi" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		set.setUniverse(u);

		DesignServiceImpl service = new DesignServiceImpl();
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", "no such id");
		assertNull(service.openReport(args));

		String id = service.getReportId();
		args.put("rpt_set_id", id);
		args.put("report_set", set);
		args.put("rpt_set_name", "Orders");
		args.put("catalog", u);
		args.put("single_thread", "true");
		ReportRst rst = service.openReport(args);
		assertEquals(-1, rst.getErrorCode());
		assertEquals(id, rst.getReportId());
		assertTrue(rst.getException() instanceof SecurityException);
		c.close();
	}
}
