package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;


import org.junit.Test;

import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Through the design service behind the licence refusal: the report set is opened
 * (its run refused), the report set engine that run would have built is prepared and run here and
 * handed to the service's engine, then a bad op code, a save and an export are asked of the id.
 */
public class DesignActionsTest {

	private DesignServiceImpl service;
	private String id;
	private String rptName;

	private void open() throws Exception {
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
		OneQueryReport.add(set, "Orders");
		set.setUniverse(u);

		DesignRun run = new DesignRun(set, "Orders", u, true);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
	}

	private Hashtable idArgs() {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		return p;
	}

	/** An op code that no handler serves is turned down with status -1 (error 250020). */
	@Test
	public void badOpCodeIsRejected() throws Exception {
		open();
		ReportRst rst = service.doAction(99999, idArgs());
		assertEquals(-1, rst.getErrorCode());
		assertTrue(rst.getException() instanceof jet.rptservice.exception.JRSInvalidParameterException);
		assertTrue(rst.getException().getMessage().contains("250020"));
	}

	/** Save: the template saved under a new name reloads with its report. */
	@Test
	public void savedTemplateReloads() throws Exception {
		open();
		java.io.File f = java.io.File.createTempFile("orders", ".cls");
		f.delete();
		service.saveAs(id, false, false, f.getPath());
		assertTrue(f.length() > 0);
		JetRptReportSet back = jet.rptservice.util.ReportTools.loadReportSet(f.getPath(), null, false, null);
		assertNotNull(back);
		back.createNamingSystem();
		assertNotNull(back.getReport(rptName));
		f.delete();
	}

	/** Export: results are handed out only to a licensed engine, so the export is refused. */
	@Test
	public void exportIsRefusedWithoutLicenceToken() throws Exception {
		open();
		java.io.File f = java.io.File.createTempFile("orders", ".txt");
		f.delete();
		Hashtable e = idArgs();
		e.put("export_type", "5");
		e.put("export_file_name", f.getPath());
		ReportRst rst = service.exportTo(e);
		assertEquals(-1, rst.getErrorCode());
		assertFalse(f.exists());
		// no file name nor stream: error 250014
		Hashtable bad = idArgs();
		bad.put("export_type", "5");
		assertTrue(service.exportTo(bad).getException().getMessage().contains("250014"));
	}
}
