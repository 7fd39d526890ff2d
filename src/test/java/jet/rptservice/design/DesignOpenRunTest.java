package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.util.ReportTools;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The program's own run path behind the licence check (the engines hold a licensed server's
 * token): the design service opens a report set loaded from its file, as the DHTML front does, in
 * a thread of its own (no single_thread), over the embedded database.
 */
public class DesignOpenRunTest {

	private Statement db;
	private File file;
	private DesignServiceImpl service;
	private String id, rptName;

	/** Opens the set saved to and loaded from a file; the sales table is dropped first when drop. */
	private ReportRst open(boolean drop) throws Exception {
		String url = "jdbc:h2:mem:dor" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		db = java.sql.DriverManager.getConnection(url, "sa", "").createStatement();
		db.execute("CREATE TABLE SALES(REGION VARCHAR(20), CUSTOMER VARCHAR(20), AMOUNT INT)");
		db.execute("INSERT INTO SALES VALUES ('East', 'Ann', 10), ('West', 'Bob', 20), ('East', 'Cy', 15)");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase ds = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT REGION, CUSTOMER, AMOUNT FROM SALES");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		ds.add(q);
		JetRptReportSet built = new JetRptReportSet();
		OneQueryReport.add(built, "Sales").add(new JetRptDetailPanel());
		file = File.createTempFile("sales", ".cls");
		ReportTools.saveToXml(built, file.getPath());
		if (drop)
			db.execute("DROP TABLE SALES");

		service = new DesignServiceImpl();
		DesignRun.license(service);
		id = service.getReportId();
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		args.put("report_set", ReportTools.loadReportSet(file.getPath(), null, false, u));
		args.put("rpt_set_name", file.getName());
		args.put("catalog", u);
		ReportRst rst = service.openReport(args);
		rptName = rst.getRptSheetName();
		return rst;
	}

	@After
	public void close() throws Exception {
		db.getConnection().close();
		file.delete();
	}

	/** The texts of the first page's lines. */
	private String rows() throws Exception {
		Communicator comm = service.getCommunicator(id, rptName);
		Vector fields = ((DSSection) comm.getPage(1).getChildren().get(0)).getChildren();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < fields.size(); i++)
			b.append(((DSField) fields.elementAt(i)).getText()).append(' ');
		return b.toString();
	}

	private Hashtable edit(String key, Object value) {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("rpt_name", rptName);
		p.put("comp_name", service.getJREngine(id).getReportSet().getReport(rptName).getRptBody().getInstName());
		p.put(key, value);
		return p;
	}

	private static void ok(ReportRst rst) {
		assertNull(String.valueOf(rst.getException()), rst.getException());
		assertEquals(0, rst.getErrorCode());
	}

	@Test
	public void threadedOpenLaysOutTheRows() throws Exception {
		ok(open(false));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());
	}

	/** A sort (op 82) and a drill (op 127) of the body re-run the report; undo puts the rows back. */
	@Test(timeout = 60000)
	public void editsRerunAndUndoRestores() throws Exception {
		ok(open(false));
		JetRptSortContainer byAmount = new JetRptSortContainer();
		byAmount.add(new JetRptSort("AMOUNT", false));
		ok(service.doAction(82, edit("sort_container", byAmount)));
		assertEquals("REGION CUSTOMER AMOUNT West Bob 20 East Cy 15 East Ann 10 ", rows());
		ok(service.undo(id));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());

		IDrillFilter east = new IDrillFilter() {
			public String getResourceName() {
				return "REGION";
			}

			public String getValue() {
				return "East";
			}
		};
		ok(service.doAction(127, edit("filter", new IDrillFilter[] { east })));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 East Cy 15 ", rows());
		ok(service.undo(id));
		assertEquals("REGION CUSTOMER AMOUNT East Ann 10 West Bob 20 East Cy 15 ", rows());
	}

	/** The error of the run's thread is the open's error. */
	@Test
	public void openOfAMissingTableAnswersTheRunsError() throws Exception {
		ReportRst rst = open(true);
		assertEquals(-1, rst.getErrorCode());
		assertTrue(String.valueOf(rst.getException()), rst.getException().getMessage().contains("JRS-220002")
				&& rst.getException().getMessage().contains("Table \"SALES\" not found"));
	}
}
