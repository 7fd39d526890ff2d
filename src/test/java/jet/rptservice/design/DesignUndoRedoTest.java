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

import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * Through the design service behind the licence refusal (set up as DesignActionsTest): an
 * edit of the detail panel's properties (op 68, the block to show, through EditObjectPropertyService.editObjectProperties)
 * changes the template, undo(id) (op 0) restores it, redo(id) (op 1) changes it again; undo on an
 * empty stack comes back with status -1 (error 250004).
 */
public class DesignUndoRedoTest {

	private DesignServiceImpl service;
	private String id;
	private String rptName, viewName;
	private JRptSetEngine engine;

	private void open() throws Exception {
		String url = "jdbc:h2:mem:dsu" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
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
		body.add(new JetRptDetailPanel());
		set.setUniverse(u);

		DesignRun run = new DesignRun(set, "Orders", u, true);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
		viewName = run.viewName;
		engine = run.engine;
	}

	/** The detail panel of the template the service's actions work on. */
	private JetRptDetailPanel detail() {
		jet.controls.JetObject v = engine.getReportSetCenter().getReportViewCenter(rptName, viewName).getOriReportView();
		JetRptDetailPanel found = find(v);
		assertNotNull(found);
		return found;
	}

	private static JetRptDetailPanel find(jet.controls.JetObject o) {
		if (o instanceof JetRptDetailPanel)
			return (JetRptDetailPanel) o;
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JetRptDetailPanel d = find((jet.controls.JetObject) children.elementAt(i));
			if (d != null)
				return d;
		}
		return null;
	}

	private Hashtable args() {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("rpt_name", rptName);
		return p;
	}

	/**
	 * The action is done and re-run (ScheduleHelper.runReport): status -1, as the engine gives no
	 * communicator without the licence token, and no error (the open's refusal is not the action's).
	 */
	private static void rerunRefused(ReportRst rst) {
		assertEquals(-1, rst.getErrorCode());
		assertNull(String.valueOf(rst.getException()), rst.getException());
	}

	@Test
	public void editUndoRedo() throws Exception {
		open();
		JetRptDetailPanel panel = detail();
		assertEquals(0, panel.currentBlockIndex.get());

		Hashtable edit = args();
		edit.put("comp_name", panel.getInstName());
		edit.put("value", "3");
		rerunRefused(service.doAction(68, edit));
		assertEquals(3, detail().currentBlockIndex.get());

		rerunRefused(service.undo(id));
		assertEquals(0, detail().currentBlockIndex.get());

		rerunRefused(service.redo(id));
		assertEquals(3, detail().currentBlockIndex.get());

		// past the stack's bottom: one undo restores, the next one is turned down
		rerunRefused(service.undo(id));
		ReportRst rst = service.undo(id);
		assertTrue(rst.getException() instanceof jet.rptservice.exception.JRSInvalidParameterException);
		assertEquals(0, detail().currentBlockIndex.get());
	}

	@Test
	public void undoOnEmptyStackIsRejected() throws Exception {
		open();
		ReportRst rst = service.undo(id);
		assertEquals(-1, rst.getErrorCode());
		assertTrue(rst.getException() instanceof jet.rptservice.exception.JRSInvalidParameterException);
		assertTrue(rst.getException().getMessage().contains("250004"));
	}
}
