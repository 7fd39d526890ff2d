package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.design.DesignServiceImpl;
import jet.rptservice.design.ReportRst;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Page navigation, a sort, the page's rendering and the filter dialog through DHTMLActLogic.dispatch
 * over the real DesignServiceImpl, behind the licence refusal (as DesignActionsTest): the report
 * is opened (its run refused), the report set engine that run would have built is run here over
 * an embedded database and handed to the service's engine. The engine hands its communicator out
 * only with a licence token, so the service's getCommunicator gives the view engine's
 * communicator, as the token check would.
 */
public class DHTMLRealServiceTest {

	public DesignServiceImpl design;
	public String id, rptName;
	/** Whether the report opened has a section object in its body as well. */
	private boolean section;
	private JetRptReportBody body;

	/** The configuration keeps the first service it was asked for in this JVM (the HTTP front's too): start it anew. */
	@org.junit.Before
	public void newConfiguration() throws Exception {
		java.lang.reflect.Field first = DHTMLConfigImpl.class.getDeclaredField("instance");
		first.setAccessible(true);
		first.set(null, null);
	}

	public void open(int rows) throws Exception {
		String url = "jdbc:h2:mem:dhtmlreal" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		for (int i = 1; i <= rows; i++)
			st.execute("INSERT INTO ORDERS VALUES (" + i + ", 'C" + i + "')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("OrdersQ", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		// a business view over the query, for the filter dialog
		jet.universe.businesslogic.JBusinessLogic bl = new jet.universe.businesslogic.JBusinessLogic("OrdersBL",
				jet.universe.businesslogic.JBusinessLogic.BUSINESS_LOGIC);
		bl.add(new jet.universe.businesslogic.impl.Dimension("Customer", "CUSTOMER"));
		q.add(bl);
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		body = OneQueryReport.add(set, "OrdersQ");
		// the detail panel shows the customer in a DB field; the other column has none
		jet.report.JetRptDetailPanel detail = new jet.report.JetRptDetailPanel();
		jet.report.JetRptDBField customer = new jet.report.JetRptDBField();
		customer.columnName.set("CUSTOMER");
		detail.add(customer);
		body.add(detail);
		if (section) {
			// a section object over the same rows, its detail panel showing the customer
			jet.report.JetRptSectionObject so = new jet.report.JetRptSectionObject();
			so.dataSet.setReference(body.dataSet.getObject());
			jet.report.JetRptDetailPanel soDetail = new jet.report.JetRptDetailPanel();
			soDetail.add(customer.dup());
			so.add(soDetail);
			body.add(so);
		}
		set.setUniverse(u);

		design = new DesignServiceImpl() {
			public jet.datastream.Communicator getCommunicator(String rptSetId, String rpt) {
				jet.bean.JREngine jre = getJREngine(rptSetId);
				return jre.getRptSetEngine().getViewEngine(rpt, jre.getReportSet().getReport(rpt).getCurViewName())
						.getCommunicator();
			}
		};
		id = design.getReportId();
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		args.put("report_set", set);
		args.put("rpt_set_name", "Orders");
		args.put("catalog", u);
		args.put("single_thread", "true");
		ReportRst rst = design.openReport(args);
		assertEquals(-1, rst.getErrorCode());

		jet.bean.JREngine jre = design.getJREngine(id);
		JetRptReportSet rs = jre.getReportSet();
		rs.createNamingSystem();
		rptName = rs.getCurReportId();
		String viewName = rs.getReport(rptName).getCurViewName();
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

	/** The table the viewer's front builds for an op on the opened report. */
	private Hashtable request(String op) throws Exception {
		DHTMLService service = DHTMLService.getInstance();
		DHTMLSession session = service.getDHTMLSession("real-" + id);
		if (session == null)
			session = service.createSession("real-" + id, "admin");
		DHTMLRptSet set = session.getDHTMLRptSet(id);
		if (set == null)
			set = session.addDHTMLRptSet(id);
		DHTMLRptSheet sheet = set.getDHTMLRptSheet(rptName);
		if (sheet == null)
			sheet = set.addDHTMLRptSheet(rptName);
		Hashtable p = new Hashtable();
		p.put("op", op);
		p.put("sessionid", "real-" + id);
		p.put("rptsetid", id);
		p.put("rptname", rptName);
		p.put("session", session);
		p.put("rptset", set);
		p.put("rptsheet", sheet);
		return p;
	}

	@Test
	public void pagesThroughTheEnginesResult() throws Exception {
		open(150);
		DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
		assertNotNull(design.getCommunicator(id, rptName));

		Hashtable p = request("23"); // last page
		DHTMLRptSheet sheet = (DHTMLRptSheet) p.get("rptsheet");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("actionjsp/refresh.jsp", rt.get("targeturi"));
		int last = sheet.getCurPageNum();
		assertTrue("150 records fill more than two pages", last > 2);
		assertEquals(last, sheet.getTotalPageNum(design.getCommunicator(id, rptName)));

		p = request("24"); // go to page pn
		p.put("pn", "2");
		new DHTMLActLogic(design).dispatch(p);
		assertEquals(2, sheet.getCurPageNum());
		new DHTMLActLogic(design).dispatch(request("22")); // next page
		assertEquals(3, sheet.getCurPageNum());
		new DHTMLActLogic(design).dispatch(request("21")); // previous page
		assertEquals(2, sheet.getCurPageNum());
		new DHTMLActLogic(design).dispatch(request("20")); // first page
		assertEquals(1, sheet.getCurPageNum());
		// the page the sheet holds is the engine's page one: its texts hold the first record
		assertNotNull(sheet.getDSPage(design.getCommunicator(id, rptName), 1));
	}

	/**
	 * A sort (op 12) from a DB field of the section object's detail, as shown on its page: the
	 * section object's records follow it.
	 */
	@Test
	public void sortsASectionObjectsRecords() throws Exception {
		section = true;
		open(3);
		DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
		Hashtable p = request("12");
		DHTMLRptSheet sheet = (DHTMLRptSheet) p.get("rptsheet");
		sheet.setCurPageNum(2);
		sheet.exportReport(design.getCommunicator(id, rptName));
		for (java.util.Iterator it = sheet.getRstIdMap().entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry e = (java.util.Map.Entry) it.next();
			if (e.getValue() instanceof jet.datastream.DSDBField && "C1".equals(((jet.datastream.DSDBField) e.getValue()).getText()))
				p.put("dsid", e.getKey());
		}
		p.put("order", "descending");
		new DHTMLActLogic(design).dispatch(p);
		Vector texts = new Vector();
		Vector sections = design.getCommunicator(id, rptName).getPage(2).getObject(0).getChildren();
		for (int i = 0; i < sections.size(); i++)
			texts.add(((jet.datastream.DSField) ((jet.datastream.DSSection) sections.elementAt(i)).getObject(0)).getText());
		assertEquals("[C3, C2, C1]", texts.toString());
	}

	/** The value list page (op 111) of a field names the field's column; the page itself shows no column and gets none. */
	@Test
	public void aFieldsValueListPageNamesItsColumn() throws Exception {
		open(3);
		DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
		DHTMLRptSheet sheet = (DHTMLRptSheet) request("111").get("rptsheet");
		sheet.exportReport(design.getCommunicator(id, rptName));
		Hashtable field = request("111"), page = request("111");
		for (java.util.Iterator it = sheet.getRstIdMap().entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry e = (java.util.Map.Entry) it.next();
			if (e.getValue() instanceof jet.datastream.DSPage)
				page.put("dsid", e.getKey());
			else if (e.getValue() instanceof jet.datastream.DSField && "C1".equals(((jet.datastream.DSField) e.getValue()).getText()))
				field.put("dsid", e.getKey());
		}
		String target = (String) new DHTMLActLogic(design).dispatch(field).get("targeturi");
		assertTrue(target, target.startsWith("selectvalues.jsp?") && target.endsWith("&col=CUSTOMER"));
		assertTrue(page.containsKey("dsid"));
		assertEquals(null, new DHTMLActLogic(design).dispatch(page).get("targeturi"));
	}

	@Test
	public void rendersTheEnginesCurrentPage() throws Exception {
		open(20);
		DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
		DHTMLRptSheet sheet = (DHTMLRptSheet) request("20").get("rptsheet");
		String html = new String(sheet.exportReport(design.getCommunicator(id, rptName)), "UTF-8");
		assertTrue(html, html.contains("CUSTOMER") && html.contains("C1<") && html.contains("C2<"));
		// the row's field carries a class the page's style sheet defines
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("class=\"([^\"]+)\"[^>]*>C1<").matcher(html);
		assertTrue(html, m.find());
		java.io.StringWriter css = new java.io.StringWriter();
		sheet.publishCss(css);
		assertTrue(css.toString(), css.toString().contains("." + m.group(1) + " {"));
	}

	@Test
	public void theFilterDialogListsTheValuesOfAQueryColumn() throws Exception {
		open(3);
		DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
		Hashtable p = request("137"); // the business view filter dialog of the body being edited
		p.put("event_type", "activate_bcfilter");
		p.put("frome_ui", "dhtml_edit");
		p.put("query", "DS.OrdersQ.OrdersBL");
		p.put("component", body.getInstName());
		Hashtable page = new DHTMLActLogic(design).dispatch(p);
		jet.web.dhtml.scene.bcfilter.BCFilterScene scene = (jet.web.dhtml.scene.bcfilter.BCFilterScene)
				((DHTMLSession) p.get("session")).getSceneContainer().getUIScene((String) page.get("eventid"));
		// read through the query's SQL (no table is named after the query), with no condition
		assertEquals("[C1, C2, C3]", String.valueOf(new java.util.TreeSet(scene.getValueList("Customer", Types.VARCHAR))));
	}

	@Test
	public void convertingAComponentAsksTheDesignServiceForTheNameGiven() throws Exception {
		open(3);
		DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
		Hashtable p = request("118");
		p.put("com_inst_name", body.getInstName()); // in no chart, crosstab, table or section object
		assertEquals(body.getInstName(), new DHTMLActLogic(design).dispatch(p).get("com_inst_name"));
		try { // no component named: the design service's answer to a name it doesn't know
			new DHTMLActLogic(design).dispatch(request("118"));
			org.junit.Assert.fail();
		}
		catch (jet.JDException e) {
			assertTrue(String.valueOf(e), e.getCause().getCause() instanceof jet.rptservice.exception.JRSInvalidParameterException);
		}
	}
}
