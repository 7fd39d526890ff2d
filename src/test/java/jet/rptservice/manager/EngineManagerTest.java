package jet.rptservice.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUUniverse;

/**
 * Linked reports: a field of a report run over the embedded database links to another report
 * set; the linked engine built from the main view engine is opened on the target report and hangs
 * under the main view. The main engine is prepared behind the bean's licence check (not through it).
 */
public class EngineManagerTest {

	private JetRptReportSet reportSet(JetRptField field) {
		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = jet.reportset.OneQueryReport.add(set, "Orders");
		if (field != null)
			body.getParent().add(field);
		return set;
	}

	@Test
	public void linkedEngineOpensTargetReportUnderMainView() throws Exception {
		String url = "jdbc:h2:mem:link" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		JetUUniverse u = new JetUUniverse("Cat");
		EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, 'Bob')", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");

		JetRptField field = new JetRptField();
		field.hyperLink.setLink(JetLink.LINK_REPORT, "Detail.cls", null, null, null, null);
		JetRptReportSet set = reportSet(field);
		set.setUniverse(u);
		set.createNamingSystem();
		String rptName = set.getCurReportId();
		String viewName = set.getReport(rptName).getCurViewName();

		JREngine bean = new JREngine();
		bean.setUniverse(u);
		bean.setReportSet(set);
		bean.setReportName("Orders");
		JRptSetEngine main = new JRptSetEngine("Orders", set, u, bean.getDataService(), null);
		main.setSingleThread(true);
		// the JDBC drivers settings of the main engine are handed on to the linked one
		com.mirevo.common.api.JdbcDriversConfig drivers = new com.mirevo.common.api.JdbcDriversConfig();
		main.setJdbcDriversCfg(drivers);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(main.prepareReportEngines(rptNames, viewNames));
		main.runReport(rptNames, viewNames, 2, null);
		JReportEngine mainView = main.getViewEngine(rptName, viewName);

		JetRptReportSet target = reportSet(null);
		target.createNamingSystem();
		String targetRpt = target.getCurReportId();
		String targetView = target.getReport(targetRpt).getCurViewName();

		String evtName = field.getInstName();
		JREngine linked = EngineManager.createLinkedReportEngine(target, mainView, evtName, field.hyperLink, null, null);
		assertNotNull(linked);
		JRptSetEngine linkedSet = linked.getRptSetEngine();
		assertEquals(1, linkedSet.getType());
		assertSame(mainView, linkedSet.getParentEngine());
		assertEquals("Detail.cls", linkedSet.getLinkInfo().getRptSetName());
		assertSame(drivers, linkedSet.getJdbcDriversCfg());
		assertNotNull(linkedSet.getViewEngine(targetRpt, targetView));
		assertSame(u, target.getUniverse());
		assertSame(linked, mainView.getReportViewCenter().getLinkReportEngine(evtName));
		c.close();
	}
}
