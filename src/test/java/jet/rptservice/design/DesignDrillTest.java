package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * Drill and navigation, through the design service behind the licence refusal (set up as
 * DesignUndoRedoTest): a report body grouped by region, then by customer, over the embedded
 * database.
 */
public class DesignDrillTest {

	private DesignServiceImpl service;
	private String id, rptName, viewName, bodyName;
	private JRptSetEngine engine;
	private JetUUniverse catalog;
	private jet.report.JetRptDBField linkField;

	private void open() throws Exception {
		open(true);
	}

	private void open(boolean rows) throws Exception {
		String url = "jdbc:h2:mem:ddt" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES(REGION VARCHAR(20), CUSTOMER VARCHAR(20), AMOUNT INT)");
		if (rows)
			st.execute("INSERT INTO SALES VALUES ('West', 'Bob', 20), ('East', 'Ann', 10), ('East', 'Cy', 15), ('West', 'Dan', 5), ('East', 'Ann', 7)");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT REGION, CUSTOMER, AMOUNT FROM SALES");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Sales");
		JetRptGroupPanel byRegion = new JetRptGroupPanel();
		byRegion.groupBy.set("REGION");
		body.add(byRegion);
		JetRptGroupPanel byCustomer = new JetRptGroupPanel();
		byCustomer.groupBy.set("CUSTOMER");
		byRegion.add(byCustomer);
		JetRptDetailPanel detail = new JetRptDetailPanel();
		byCustomer.add(detail);
		linkField = new jet.report.JetRptDBField();
		linkField.columnName.set("AMOUNT");
		linkField.hyperLink.setLink(jet.report.JetLink.LINK_REPORT, "Detail.cls", null, null, null, null);
		detail.add(linkField);
		catalog = u;
		set.setUniverse(u);

		DesignRun run = new DesignRun(set, "Sales", u, true);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
		viewName = run.viewName;
		engine = run.engine;
		bodyName = body.getInstName();
	}

	private static String names(BrowseInfo[] infos) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < infos.length; i++)
			b.append(i == 0 ? "" : ",").append(infos[i].getGroupName());
		return b.toString();
	}

	/** A drill down into the East group shows East's rows (its customers), and from there one can go up. */
	@Test
	public void drillIntoGroupShowsItsRows() throws Exception {
		open();
		BrowseInfo[] regions = service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][]);
		assertEquals("East,West", names(regions));
		BrowseInfo[] east = service.getGoDownBranches(id, rptName, null, bodyName, 0, regions[0].getGroupNodeIndex());
		assertEquals("Ann,Cy", names(east));
		assertEquals("Bob,Dan", names(service.getGoDownBranches(id, rptName, null, bodyName, 0, regions[1].getGroupNodeIndex())));
		assertTrue(service.canGoUp(id, rptName, null, bodyName, 0, east[0].getGroupNodeIndex()));
		// a path past the tree is a path error
		try {
			service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[][] { { -1, -1 }, { 0, 5 } });
			fail("no such group");
		} catch (jet.rptservice.api.exception.JRScheduleException expected) {
		}
	}

	/** A report whose query gives no rows has no groups to drill into. */
	@Test
	public void noRowsNoGroups() throws Exception {
		open(false);
		assertEquals(0, service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][]).length);
	}

	/**
	 * Going down into a group runs the drilled report over the go-to result set, the rows of that
	 * group alone (East's); behind the licence refusal, its run is refused.
	 */
	@Test
	public void goDownRunsTheDrilledReport() throws Exception {
		open();
		BrowseInfo[] regions = service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][]);
		jet.connect.DbValue[] east = { regions[0].getValue() };
		ReportRst rst = service.goDown(id, rptName, null, bodyName, 0, new int[] { 1 }, east, null, null);
		assertEquals(-1, rst.getErrorCode());
		assertTrue(String.valueOf(rst.getException()), rst.getException() instanceof SecurityException);
		java.sql.ResultSet rows = new jet.rptservice.design.helper.DataHelper(engine).getGoToActionResultSet(rptName,
				viewName, bodyName, 0, new int[] { 1 }, east, true);
		StringBuffer customers = new StringBuffer();
		while (rows.next())
			customers.append(rows.getString("CUSTOMER")).append(' ');
		assertEquals("Ann Cy Ann ", customers.toString());
		// an unknown report set id: status 3
		assertEquals(3, service.goDown("none", rptName, null, bodyName, 0, new int[] { 1 }, null, null, null).getErrorCode());
	}

	/**
	 * A drill on the body to the East group (op 127, the drill filter REGION = East) leaves East's
	 * rows alone in the body's groups; undo shows all again.
	 */
	@Test
	public void drillFilterShowsTheGroupsRows() throws Exception {
		open();
		Hashtable drill = new Hashtable();
		drill.put("rpt_set_id", id);
		drill.put("rpt_name", rptName);
		drill.put("comp_name", bodyName);
		drill.put("filter", new IDrillFilter[] { new IDrillFilter() {
			public String getResourceName() {
				return "REGION";
			}

			public String getValue() {
				return "East";
			}
		} });
		done(service.doAction(127, drill));
		BrowseInfo[] regions = service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][]);
		assertEquals("East", names(regions));
		assertEquals("Ann,Cy", names(service.getGoDownBranches(id, rptName, null, bodyName, 0, regions[0].getGroupNodeIndex())));
		done(service.undo(id));
		assertEquals("East,West", names(service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][])));
	}

	/**
	 * A click on a field that links to a detail report (openDetailReport): the detail report set is
	 * loaded from real_path and its engine made under the master's view, and its run meets the
	 * refusal (no communicator without the licence token: status -1); a second click takes the same
	 * engine. An unknown engine keyword is status 3.
	 */
	@Test
	public void detailReportOpensUnderTheMaster() throws Exception {
		open();
		java.io.File dir = java.nio.file.Files.createTempDirectory("detail").toFile();
		java.io.File file = saveLinkedSet(dir, "Sales");
		try {
			clickDetail(dir);
		} finally {
			file.delete();
			dir.delete();
		}
	}

	/**
	 * A click on a field that links to a report (openLinkReport): the linked set is loaded from the
	 * main set's folder. Without a parameter link its parameter is asked (status 5) and the resumed
	 * run takes the answer; with one, the parameter takes the clicked record's value; the runs meet
	 * the refusal (status -1).
	 */
	@Test
	public void linkedReportTakesTheClickedValue() throws Exception {
		open();
		Vector values = new Vector();
		values.add("Ann");
		catalog.getDatabase("DS").add(new jet.universe.JetUParameter("Customer", "", "String", "Customer", null, values, "", -1, 0));
		JetUQuery q = new JetUQuery("SalesOf", "SELECT REGION, CUSTOMER, AMOUNT FROM SALES WHERE CUSTOMER = @Customer");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		catalog.getDatabase("DS").add(q);
		java.io.File dir = java.nio.file.Files.createTempDirectory("link").toFile();
		java.io.File file = saveLinkedSet(dir, "SalesOf");
		try {
			engine.getReportSet().setPath(new java.io.File(dir, "Sales.cls").getPath());
			final java.util.List clicked = new java.util.ArrayList();
			Hashtable click = new Hashtable();
			click.put("rpt_set_id", id);
			click.put("rpt_name", rptName);
			click.put("link_info", new jet.rptservice.api.design.ActionWithValueInfo() {
				public String getObjectName() {
					return linkField.getInstName();
				}

				public java.util.List getAvailableValues() {
					return clicked;
				}
			});
			ReportRst rst = service.openLinkReport(click);
			assertEquals(5, rst.getErrorCode());
			jet.rptservice.api.exception.JRInteractionException asked = (jet.rptservice.api.exception.JRInteractionException) rst.getException();
			jet.formula.ParamDesc customer = (jet.formula.ParamDesc) asked.getSelectList().get(0);
			customer.setValue("Cy", null);
			Hashtable answer = new Hashtable();
			answer.put("Customer", customer);
			rst = service.resumeRunReport(asked.getSceneId(), answer);
			assertEquals(-1, rst.getErrorCode());
			assertEquals("Cy", customerOf(rst));

			jet.report.JetRptParamLink byCustomer = new jet.report.JetRptParamLink();
			byCustomer.mainColumn.set("CUSTOMER");
			byCustomer.subColumn.set("Customer");
			((jet.report.JetRptDBField) engine.getReportViewEngine(rptName, viewName).getReport().nameToObject(linkField.getInstName()))
					.add(byCustomer);
			jet.util.DbValueComparer bob = new jet.util.DbValueComparer();
			bob.columnName = "CUSTOMER";
			bob.value = new jet.connect.DbChar("Bob");
			clicked.add(bob);
			rst = service.openLinkReport(click);
			assertEquals(-1, rst.getErrorCode());
			assertEquals("Bob", customerOf(rst));
		} finally {
			file.delete();
			dir.delete();
		}
	}

	/** The value of Customer in the linked report's run. */
	private String customerOf(ReportRst rst) {
		JRptSetEngine linked = service.getJREngine(rst.getReportId()).getRptSetEngine();
		return ((jet.formula.ParamDesc) linked.getParamsBuffer().get("CUSTOMER")).getStrValue();
	}

	/** Saves dir/Detail.cls: a report set of one report whose body shows the rows of the query. */
	private java.io.File saveLinkedSet(java.io.File dir, String query) throws Exception {
		JetRptReportSet set = new JetRptReportSet();
		OneQueryReport.add(set, query);
		set.setUniverse(catalog);
		set.createNamingSystem();
		java.io.File file = new java.io.File(dir, "Detail.cls");
		jet.rptservice.util.ReportTools.saveToXml(set, file.getPath());
		return file;
	}

	/** Clicks the link field at the master's first record, the detail set saved in dir. */
	private void clickDetail(java.io.File dir) throws Exception {
		jet.rptengine.JReportEngine master = engine.getReportViewEngine(rptName, viewName);
		jet.dataengine.api.Group tree = master.getGroupTree((jet.report.JetRptDataContainer) master.getReport().nameToObject(bodyName), 0);
		final jet.dataengine.api.dbbuffer.JRecord record = tree.getDbBuffer().createRecord();
		record.setPosition(1);
		tree.getDbBuffer().fetch(record);
		Hashtable click = new Hashtable();
		click.put("rpt_set_id", id);
		click.put("rpt_name", rptName);
		click.put("real_path", dir.getPath());
		click.put("link_info", new jet.rptservice.api.design.LinkRecordInfo() {
			public String getObjectName() {
				return linkField.getInstName();
			}

			public jet.dataengine.api.dbbuffer.JRecord getRecord() {
				return record;
			}

			public int getGroupTreeIndex() {
				return 0;
			}

			public int[][] getGroupNodeIndex() {
				return new int[][] { { -1, -1, -1 }, { 0, 0, 0 } };
			}
		});
		ReportRst rst = service.openDetailReport(click);
		assertEquals(-1, rst.getErrorCode());
		jet.bean.JREngine detail = service.getJREngine(rst.getReportId());
		assertTrue(detail == master.getReportViewCenter().getDetailReportEngine(linkField.getInstName()));
		assertEquals("Detail.cls", detail.getRptSetEngine().getMasterDetailInfo().getDetailRptSetName());
		assertEquals(rst.getReportId(), service.openDetailReport(click).getReportId());

		click.put("engine_keyword", "none");
		assertEquals(3, service.openDetailReport(click).getErrorCode());
	}

	/** The edit is done and re-run: status -1 (no communicator without the licence token), no error of its own. */
	private static void done(ReportRst rst) {
		assertEquals(-1, rst.getErrorCode());
		assertNull(String.valueOf(rst.getException()), rst.getException());
	}
}
