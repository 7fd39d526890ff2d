package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.rptservice.engine.JRptSetEngine;

import org.junit.Test;

import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Jobs 2, 3 and 6 through the design service behind the licence refusal: the report set is opened
 * (its run refused), then an undo at the stack's bottom, a bad op code, a parameter prompt and an
 * export are asked of the same report set id.
 */
public class DesignActionsTest {

	private DesignServiceImpl service;
	private String id;
	private String rptName, viewName;

	private void open() throws Exception {
		String url = "jdbc:h2:mem:dsi" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		JetUJDBCConnection conn = new JetUJDBCConnection("DSConn", "");
		conn.url.set(url);
		conn.uid.set("sa");
		conn.jdbcDriver.set("org.h2.Driver");
		db.add(conn);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setDataSourceName("DS");
		ds.setQueryName("Orders");
		set.addDataSet(ds);
		JetRptReport rpt = new JetRptReport();
		set.add(rpt);
		JetRptView view = new JetRptView();
		rpt.add(view);
		JetRptReportBody body = new JetRptReportBody();
		body.dataSet.setReference(ds);
		view.add(body);
		set.setUniverse(u);

		service = new DesignServiceImpl();
		id = service.getReportId();
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		args.put("report_set", set);
		args.put("rpt_set_name", "Orders");
		args.put("catalog", u);
		args.put("single_thread", "true");
		ReportRst rst = service.openReport(args);
		assertEquals(-1, rst.getErrorCode());

		// Behind the refusal: the report set engine the refused run would have built, prepared and
		// run as JRSetEngineTest does, is handed to the service's engine for this id.
		jet.bean.JREngine jre = service.getJREngine(id);
		JetRptReportSet rs = jre.getReportSet();
		rs.createNamingSystem();
		rptName = rs.getCurReportId();
		viewName = rs.getReport(rptName).getCurViewName();
		JRptSetEngine engine = new JRptSetEngine("Orders", rs, u, jre.getDataService(), null);
		engine.setSingleThread(true);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.runReport(rptNames, viewNames, 2, null);
		java.lang.reflect.Field f = jet.bean.JRSetEngine.class.getDeclaredField("rptSetEngine");
		f.setAccessible(true);
		f.set(jre.getJRSetEngine(), engine);
	}

	private static Object tryIt(java.util.concurrent.Callable c) {
		try {
			return c.call();
		} catch (Throwable t) {
			return t;
		}
	}

	@Test
	public void probe() throws Exception {
		open();
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		Object r;
		r = tryIt(() -> service.undo(id));
		System.out.println("UNDO " + describe(r));
		r = tryIt(() -> service.doAction(99999, (Hashtable) p.clone()));
		System.out.println("BADOP " + describe(r));
		r = tryIt(() -> service.getParameter((Hashtable) p.clone()));
		System.out.println("PARAM " + describe(r));
		Hashtable e = (Hashtable) p.clone();
		e.put("export_type", "5");
		e.put("export_file", "/tmp/d6/out.txt");
		r = tryIt(() -> service.exportTo(e));
		System.out.println("EXPORT " + describe(r));
		r = tryIt(() -> { service.save(id, true, true); return "saved"; });
		System.out.println("SAVE " + describe(r));
	}

	private static String describe(Object r) {
		if (r instanceof ReportRst) {
			ReportRst x = (ReportRst) r;
			return "ReportRst code=" + x.getErrorCode() + " ex=" + x.getException();
		}
		if (r instanceof Throwable) {
			java.io.StringWriter w = new java.io.StringWriter();
			((Throwable) r).printStackTrace(new java.io.PrintWriter(w));
			return w.toString().substring(0, Math.min(1500, w.toString().length()));
		}
		return String.valueOf(r);
	}
}
