package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

import jet.datastream.Communicator;
import jet.export.PagedResult;
import jet.rptservice.api.design.DesignService;

/**
 * The viewer's other jobs behind a request, over a report of two pages whose fields hold texts
 * (PagedResult): search (ops 37, 34), sort of a data set (op 12), a formula on the fly (op 152), the
 * parameters as JSON (op 175), printing the current page (op 29), saving (op 82), the current page
 * rendered as HTML (DHTMLRptSheet.exportReport, publishCss), the main menu (DHTMLConfigImpl), a
 * report opened in its own thread (RunTimeReportInfo) and the filter dialog's value list
 * (BCFilterScene). The design service is a test double that records what it is asked.
 */
public class DHTMLViewerJobsTest {

	private DHTMLService service;
	private DesignService design;
	private Communicator comm;
	private Hashtable exported;
	private final java.util.Map parameters = new java.util.HashMap();
	private final java.util.List actions = new java.util.ArrayList();
	private Hashtable actionParams;
	private String valueListCall;
	private final java.util.List saved = new java.util.ArrayList();
	private final java.util.List takenNames = new java.util.ArrayList();
	private final java.util.List filterViews = new java.util.ArrayList();
	private jet.rptservice.design.FlyFormulaInfo added;
	private final jet.reportset.JetRptReportSet reportSet = new jet.reportset.JetRptReportSet();
	private jet.reportset.JetRptReport report;

	@Before
	public void startService() throws Exception {
		comm = PagedResult.twoPages();
		design = (DesignService) Proxy.newProxyInstance(DesignService.class.getClassLoader(),
				new Class[] {DesignService.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getCommunicator"))
							return comm;
						if (m.getName().equals("getReportSetById"))
							return reportSet;
						if (m.getName().equals("getReport") && report != null)
							return report;
						if (m.getName().equals("checkFlyResourceName")) // is the name free?
							return Boolean.valueOf(!takenNames.contains(args[2]));
						if (m.getName().equals("addFlyFormula")) {
							added = (jet.rptservice.design.FlyFormulaInfo) args[2];
							return null;
						}
						if (m.getName().equals("openReport")) {
							// the engine notes an error to the listeners the run gave it
							jet.util.EngineErrorListener[] l = (jet.util.EngineErrorListener[]) ((Hashtable) args[0]).get("engine_error_listener");
							for (int i = 0; l != null && i < l.length; i++)
								l[i].noteError(Thread.currentThread(), new Exception("failed"), 1, "page 2");
							return new jet.rptservice.design.ReportRst("set2", "r2", null, 0, null, design);
						}
						if (m.getName().equals("doAction")) {
							actions.add(args[0] + " " + ((Hashtable) args[1]).get("comp_name"));
							actionParams = (Hashtable) args[1];
							return new jet.rptservice.design.ReportRst("set1", "r1", null, 0, null, design);
						}
						if (m.getName().equals("getParameters"))
							return parameters;
						if (m.getName().equals("getAllPreFilterInfo")) { // the view's filters
							filterViews.add(args[1]);
							return null;
						}
						if (m.getName().equals("getAvailableRscNames"))
							return new jet.rptservice.design.ResourceListInfo();
						if (m.getName().equals("getValueList")) {
							// the distinct values of a column of the view, as the engine reads them
							valueListCall = args[0] + " " + args[1] + " " + args[2] + " " + args[3];
							java.util.Vector v = new java.util.Vector();
							v.add("Boston");
							v.add("Paris");
							return new java.util.Vector[] {v};
						}
						if (m.getName().equals("saveAs")) {
							saved.add(args[0] + " " + args[1] + " " + args[2] + " " + args[3]);
							return null;
						}
						if (m.getName().equals("exportTo")) {
							// the engine's export: a PDF of the pages asked for, into the stream given
							exported = (Hashtable) args[0];
							int[] pages = (int[]) exported.get("page_number_list");
							try {
								((java.io.OutputStream) exported.get("export_stream"))
										.write(("%PDF-1.4 page " + pages[0]).getBytes("ISO-8859-1"));
							} catch (java.io.IOException e) {
								throw new RuntimeException(e);
							}
							return null;
						}
						Class r = m.getReturnType();
						if (r == boolean.class)
							return Boolean.FALSE;
						if (r == int.class)
							return Integer.valueOf(0);
						if (r == long.class)
							return Long.valueOf(0);
						return null;
					}
				});
		service = DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
		// The configuration keeps the first service it was asked for in this JVM: start it anew.
		java.lang.reflect.Field first = DHTMLConfigImpl.class.getDeclaredField("instance");
		first.setAccessible(true);
		first.set(null, null);
	}

	/** Leaves no configuration bound to this test's service for the tests that follow. */
	@org.junit.After
	public void forgetConfiguration() throws Exception {
		java.lang.reflect.Field first = DHTMLConfigImpl.class.getDeclaredField("instance");
		first.setAccessible(true);
		first.set(null, null);
	}

	/** The table the front builds for a request on the sheet set1/r1 of the session. */
	private Hashtable request(String sessionId, String op) throws Exception {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session == null)
			session = service.createSession(sessionId, "admin");
		DHTMLRptSet set = session.getDHTMLRptSet("set1");
		if (set == null)
			set = session.addDHTMLRptSet("set1");
		DHTMLRptSheet sheet = set.getDHTMLRptSheet("r1");
		if (sheet == null)
			sheet = set.addDHTMLRptSheet("r1");
		Hashtable p = new Hashtable();
		p.put("op", op);
		p.put("sessionid", sessionId);
		p.put("rptsetid", "set1");
		p.put("rptname", "r1");
		p.put("session", session);
		p.put("rptset", set);
		p.put("rptsheet", sheet);
		return p;
	}

	@Test
	public void searchFindsTheTextOnItsPageThenFinishes() throws Exception {
		Hashtable p = request("search", "37"); // the search dialog sets what to look for
		p.put(DHTMLConstant.ISCONTENT, "true");
		p.put(DHTMLConstant.CONTENT, "second%20PAGE"); // URL-encoded by the page, any case
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("|search|", rt.get("refreshDIVs"));
		DHTMLRptSheet sheet = (DHTMLRptSheet) p.get("rptsheet");
		assertEquals(1, sheet.getCurPageNum());

		rt = new DHTMLActLogic(design).dispatch(request("search", "34")); // find next
		assertEquals("actionjsp/refresh.jsp", rt.get("targeturi"));
		assertEquals("|report||mainmenu||commontoolbar|", rt.get("refreshDIVs"));
		assertEquals(2, sheet.getCurPageNum());
		assertEquals("Second page", ((jet.datastream.DSField) sheet.getFind().current).getText());

		// no hit follows the only one: an alert, and the sheet stays on the hit's page
		rt = new DHTMLActLogic(design).dispatch(request("search", "34"));
		assertEquals("actionjsp/alert.jsp", rt.get("targeturi"));
		assertEquals("|searchFinished|", rt.get("alertItem"));
		assertEquals(2, sheet.getCurPageNum());

		// the page of the hit fails to load: an error, not "not found"
		sheet.setCurPageNum(1);
		final Communicator pages = comm;
		comm = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
				new Class[] {Communicator.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("getPage") && args[0].equals(Integer.valueOf(2)))
							throw new jet.JRStopEngineException("stopped");
						return m.invoke(pages, args);
					}
				});
		try {
			new DHTMLActLogic(design).dispatch(request("search", "34"));
			fail("the search reported its text not found");
		} catch (jet.JDException e) {
		}
	}

	@Test
	public void aZoomedPageIsRenderedAtTheZoom() throws Exception {
		java.util.List pages = new java.util.ArrayList();
		pages.add(PagedResult.page(1, new Object[][] { {"Sales report", 96, 96} }));
		jet.datastream.DSSection section = (jet.datastream.DSSection) ((jet.datastream.DSPage) pages.get(0)).getChildren().get(0);
		final int[] paintedAt = {0};
		jet.datastream.DSPicture picture = new jet.datastream.DSPicture() {
			public void paint(java.awt.Graphics g) { // the resolution the result paints at
				paintedAt[0] = getResolution();
			}
		};
		picture.setTemplate(new PagedResult.Template(128));
		picture.setBounds(PagedResult.u(96), PagedResult.u(192), PagedResult.u(100), PagedResult.u(50));
		section.add(picture);
		section.setRuntimeProperty("ExternalCSSClassValue", "sec");
		for (int j = 0; j < section.getChildren().size(); j++) {
			jet.datastream.JRObjectResult o = (jet.datastream.JRObjectResult) section.getChildren().get(j);
			o.setRuntimeProperty("ExternalCSSClassValue", "o" + j);
			o.setRuntimeProperty("BorderColor", java.awt.Color.black);
			o.setRuntimeProperty("ValueFromDB", Boolean.TRUE);
		}
		comm = PagedResult.communicator(pages);
		Hashtable p = request("zoom", "50"); // zoom to 200%
		p.put("val", "200");
		assertEquals("|report||mainmenu||commontoolbar|", new DHTMLActLogic(design).dispatch(p).get("refreshDIVs"));
		String html = new String(((DHTMLRptSheet) p.get("rptsheet")).exportReport(comm), "UTF-8");
		// the field at (96, 96), 300 wide, and the picture painted, at twice the pixels
		assertTrue(html, html.contains("left:192px;top:192px;width:600px;height:48px;"));
		assertEquals(2 * PagedResult.RES, paintedAt[0]);
		assertEquals(PagedResult.RES, comm.getResolution()); // the engine's resolution again
	}

	private static String ids(Menu menu) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < menu.getItems().size(); i++)
			b.append('|').append(((Menu) menu.getItems().get(i)).getId()).append('|');
		return b.toString();
	}

	@Test
	public void theMainMenuFollowsTheFeatureSwitches() throws Exception {
		Hashtable p = request("menu", "0");
		DHTMLConfig config = DHTMLConfigImpl.getInstance(service);
		Menu top = config.getMainMenu(p);
		assertEquals(1, top.getItems().size());
		Menu main = (Menu) top.getItems().get(0);
		assertEquals("menu_top", main.getId());
		// the caption comes from the messages shipped with the code (31012915)
		assertTrue(main.getText(), main.getText().contains("<strong>Menu</strong>"));
		String before = ids(main);
		assertTrue(before, before.contains("|menu_edit|"));

		// with undo/redo and search switched off the Edit menu is left out, the others stay
		config.setFeatureEnabled("menu", "set1", "feature_UndoRedo", false);
		config.setFeatureEnabled("menu", "set1", "feature_Search", false);
		String after = ids((Menu) config.getMainMenu(p).getItems().get(0));
		assertEquals(before.replace("|menu_edit|", ""), after);
		// a request without a sheet's names builds no menu
		p.remove("rptname");
		assertEquals(null, config.getMainMenu(p));
	}

	@Test
	public void printingTheCurrentPageGivesThePdfToDownload() throws Exception {
		Hashtable p = request("print", "24");
		p.put("pn", "2");
		new DHTMLActLogic(design).dispatch(p);
		p = request("print", "29");
		p.put("printType", "pdf");
		p.put("pageRange", "currentPage");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("pdf", rt.get("downloadExportType"));
		assertEquals("%PDF-1.4 page 2", new String((byte[]) rt.get("downloadEntity"), "ISO-8859-1"));
		// the engine was asked for a PDF (type 2) of that sheet
		assertEquals("2", exported.get("export_type"));
		assertEquals("set1", exported.get("rpt_set_id"));
		assertEquals("r1", exported.get("rpt_name"));
	}

	@Test
	public void aFormulaOnTheFlyTakesTheFirstFreeName() throws Exception {
		takenNames.add("Sales");
		takenNames.add("Sales_1");
		Hashtable p = request("fly", "152");
		DHTMLRptSet set = (DHTMLRptSet) p.get("rptset");
		set.setSaved(true);
		p.put("displayName", "Sales");
		p.put("expression", "%40AMOUNT%20*%202"); // as the page escapes it
		p.put("rcName", "SalesBL");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("Sales_2", added.getDisplayName());
		assertEquals("@AMOUNT * 2", added.getExpression());
		assertEquals("|dsotree||mainmenu||commontoolbar|", rt.get("refreshDIVs"));
		assertTrue(!set.getSaved());
	}

	@Test
	public void openingAReportOfATagSetAlreadyOpenReusesIt() throws Exception {
		Hashtable p = request("open", "0");
		((DHTMLRptSet) p.get("rptset")).setTagsetid("tag1");
		Hashtable run = new Hashtable();
		run.put("sessionid", "open");
		run.put("rpt_set_id", "set2");
		run.put("username", "admin");
		run.put("DHTML_Taglib_Component_ID", "tag1");
		RunTimeReportInfo info = new RunTimeReportInfo(run);
		assertEquals("stopped", info.getStatus());
		info.start(); // runs in its own thread
		info.runReport.join(10000);
		assertTrue(info.runFinish());
		// the sheet shown of the set already open for that tag set, nothing opened anew
		assertEquals("r1", info.getRptSheetName());
		assertEquals("set1", ((java.util.Map) info.openReport()).get("rptsetid"));
		// the address that reopens the run names that sheet
		assertTrue(info.getOpenUri(), info.getOpenUri().endsWith("&rptname=r1"));
	}

	@Test
	public void theErrorsOfARunInTheBackgroundStayWithTheRun() throws Exception {
		service.createSession("bg", "admin");
		Hashtable run = new Hashtable();
		run.put("sessionid", "bg");
		run.put("rpt_set_id", "set2");
		run.put("username", "admin");
		RunTimeReportInfo info = new RunTimeReportInfo(run);
		info.setBackground(true);
		info.start();
		info.runReport.join(10000);
		assertTrue(info.runFinish());
		// what the engine noted, for the viewer to show once the run is over
		assertNotNull(info.getErrorListener());
		assertEquals("page 2", ((Object[]) info.getErrorListener().getErrors().get(0))[2]);
	}

	@Test
	public void savingWritesTheReportSetBackToItsResource() throws Exception {
		Hashtable p = request("save", "82");
		DHTMLRptSet set = (DHTMLRptSet) p.get("rptset");
		java.io.File home = new java.io.File(System.getProperty("java.io.tmpdir"));
		set.setReportSetName("/Samples/sales.cls");
		set.setRptSetFullPath(new java.io.File(home, "sales.cls").getPath());
		set.rptName = "/Samples/sales.cls";
		set.rptVersion = -1;
		set.setSaved(false);
		p.put("save_no_close", "true");
		p.put("show_save_message", "true"); // the user keeps the message; no preference is written
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("actionjsp/saveresult.jsp", rt.get("targeturi"));
		assertEquals("saveas", rt.get("save_result_type"));
		assertEquals(1, saved.size());
		String call = (String) saved.get(0);
		assertTrue(call, call.startsWith("set1 ") && call.endsWith("sales.cls"));
		assertTrue(set.getSaved());
		// the save is noted in the history beside the reports
		java.io.File hist = new java.io.File(new java.io.File(jet.Env.getReportHome() == null
				? home.getPath() : jet.Env.getReportHome(), "history"), "sales.cls.hist");
		assertTrue(hist.delete());
	}

	@Test
	public void savingAsRepointsTheSetAtTheNewResource() throws Exception {
		Hashtable p = request("saveas", "61");
		DHTMLRptSet set = (DHTMLRptSet) p.get("rptset");
		set.setSaved(false);
		String home = jet.Env.getReportHome();
		java.io.File folder = new java.io.File(home == null ? System.getProperty("java.io.tmpdir") : home, "dhtmlsaveas");
		String dir = home == null ? folder.getPath().replace('\\', '/') : "/dhtmlsaveas";
		p.put("select_directory_name", dir);
		p.put("report_name", "copy.cls");
		p.put("catalog_name", "/Samples/sales.cat");
		p.put("save_no_close", "true");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("actionjsp/saveresult.jsp", rt.get("targeturi"));
		assertEquals("saveas", rt.get("save_result_type"));
		String call = (String) saved.get(saved.size() - 1);
		assertTrue(call, call.startsWith("set1 ") && call.endsWith("copy.cls"));
		// the set now stands for the copy, and it is saved
		assertEquals(dir + "/copy.cls", set.getReportSetName());
		assertEquals(dir + "/sales.cat", set.getCatalogName());
		assertTrue(set.getSaved());
		folder.delete();
	}

	@Test
	public void theFilterDialogOfAReportListsAColumnsValues() throws Exception {
		Hashtable p = request("bcvalues", "137");
		p.put("event_type", "activate_bcfilter");
		p.put("frome_ui", "dhtml_edit");
		p.put("query", "DS.Sales.SalesBL");
		p.put("component", "Table1");
		p.put("username", "admin");
		DHTMLSession session = (DHTMLSession) p.get("session");
		Hashtable page = session.getSceneContainer().DispatchMessage(new jet.web.dhtml.scene.Event(p));
		jet.web.dhtml.scene.bcfilter.BCFilterScene scene = (jet.web.dhtml.scene.bcfilter.BCFilterScene) session
				.getSceneContainer().getUIScene((String) page.get("eventid"));
		java.util.Vector values = scene.getValueList("City", java.sql.Types.VARCHAR);
		assertEquals("[Boston, Paris]", String.valueOf(values));
		// asked of the report being edited, for the column of its business view, distinct
		assertEquals("set1 DS.Sales.SalesBL City true", valueListCall);

		// activated again for another view: that view's filters are loaded
		p.put("sceneid", page.get("eventid"));
		p.put("query", "DS.Sales.OrdersBL");
		session.getSceneContainer().DispatchMessage(new jet.web.dhtml.scene.Event(p));
		assertEquals("[DS.Sales.SalesBL, DS.Sales.OrdersBL]", String.valueOf(filterViews));
	}

	@Test
	public void sortingADataSetAsksTheEngineAndIsKeptForSaving() throws Exception {
		Hashtable p = request("sort", "12");
		p.put("isdataset", "true");
		p.put("sort_expression", new Object[] {"Table1", new String[] {"AMOUNT"}, new String[] {"false"}});
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("actionjsp/refresh.jsp", rt.get("targeturi"));
		// the engine sorts the component's data set (action 48) of that sheet
		assertEquals("[48 Table1]", String.valueOf(actions));
		assertEquals("set1", actionParams.get("rpt_set_id"));
		assertEquals("r1", actionParams.get("rpt_name"));
		// the request is kept on the report set, so that saving can keep the sort
		java.util.Vector kept = ((DHTMLRptSet) p.get("rptset")).getSortParams();
		assertEquals(1, kept.size());
		assertEquals("12", ((Hashtable) kept.get(0)).get("op"));
	}

	@Test
	public void theOtherReportsOfTheSetsFolderAreListed() throws Exception {
		String home = jet.Env.getReportHome();
		java.io.File dir = new java.io.File(home == null ? System.getProperty("java.io.tmpdir") : home, "dhtmlroot");
		String path = home == null ? dir.getPath().replace('\\', '/') + "/" : "/dhtmlroot/";
		dir.mkdirs();
		String[] files = {"a.cls", "b.cls", "lib.wls"};
		for (int i = 0; i < files.length; i++)
			new java.io.File(dir, files[i]).createNewFile();
		Hashtable p = request("others", "177");
		((DHTMLRptSet) p.get("rptset")).setReportSetName(path + "a.cls");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		// the set's own report and the library are left out
		assertEquals("[\"" + path + "b.cls\"]", rt.get("treeResult"));
		for (int i = 0; i < files.length; i++)
			new java.io.File(dir, files[i]).delete();
		dir.delete();
	}

	/** The report the design service hands out: a new one holding the chart Chart1. */
	private void chartReport() {
		report = new jet.reportset.JetRptReport();
		jet.report.chart.JetRptChartPlatform chart = new jet.report.chart.JetRptChartPlatform();
		chart.setInstName("Chart1");
		report.add(chart);
	}

	@Test
	public void turningIntoACrosstabConvertsAChartAndFormatsACrosstab() throws Exception {
		chartReport();
		jet.report.JetRptCTCrossTab crosstab = new jet.report.JetRptCTCrossTab();
		crosstab.setInstName("CrossTab1");
		report.add(crosstab);
		String[] comps = {"Chart1", "CrossTab1"};
		for (int i = 0; i < comps.length; i++) {
			Hashtable p = request("tocrosstab", "120");
			p.put("comp_name", comps[i]);
			p.put("row", "CITY");
			p.put("summary", "AMOUNT");
			new DHTMLActLogic(design).dispatch(p);
		}
		// a chart is converted (action 135), a crosstab gets the new headers (action 120)
		assertEquals("[135 Chart1, 120 CrossTab1]", String.valueOf(actions));
		assertTrue(actionParams.get("crosstab_infomation") instanceof jet.reportLogic.objectInfo.CrosstableInfo);
	}

	@Test
	public void movingAComponentSetsItsPlaceInInches() throws Exception {
		chartReport();
		Hashtable p = request("move", "133");
		p.put("inst_name", "Chart1");
		p.put("X", "96"); // pixels, as the page sends them
		p.put("Y", "48");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("|report||mainmenu||toctree||commontoolbar|", rt.get("refreshDIVs"));
		// the engine sets the chart's X and Y, converted from pixels to the report's units
		assertEquals("[11 Chart1]", String.valueOf(actions));
		Hashtable props = (Hashtable) actionParams.get("properties");
		assertEquals(String.valueOf(guitools.toolkit.Unit.convertInchToUnit(guitools.toolkit.Unit.convertPixelToInch(96))),
				props.get("X"));
		assertEquals(String.valueOf(guitools.toolkit.Unit.convertInchToUnit(guitools.toolkit.Unit.convertPixelToInch(48))),
				props.get("Y"));
	}

	@Test
	public void theTaglibFormSortsAndFiltersItsColumns() throws Exception {
		Hashtable p = request("taglibsort", "49");
		p.put("taglib_op", "0"); // 0 sorts, 1 filters
		p.put("id", "gp1");
		p.put("gp1.amount.idx", "0");
		p.put("gp1.amount.bind_column", "AMOUNT");
		p.put("amount", "DESCENDING");
		p.put("gp1.city.idx", "1");
		p.put("gp1.city.bind_column", "CITY");
		p.put("city", "none"); // a cancelled column
		p.put("component", "Table1");
		p.put("isdataset", "true");
		p.put("forward", "sorted.jsp");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("sorted.jsp", rt.get("targeturi"));
		assertEquals("[48 Table1]", String.valueOf(actions));
		// the data set is sorted on AMOUNT only, descending (sort type 1); CITY was cancelled
		jet.dataengine.api.expression.info.ISortInformationCollector sorts =
				(jet.dataengine.api.expression.info.ISortInformationCollector) ((jet.dataengine.api.expression.set.op.ISortOperator) ((jet.dataengine.api.expression.ISingle) actionParams
						.get("filter_expression")).getOperator()).getOperatorInformation();
		assertEquals(1, sorts.size());
		assertEquals("AMOUNT", sorts.getSortInformation(0).getReference().getStringValue(false));
		assertEquals(1, sorts.getSortInformation(0).getSortType());

		// the same form filters (taglib_op 1): one equality a field, joined by their logic words
		p = request("taglibsort", "49");
		p.put("taglib_op", "1");
		p.put("id", "gp1");
		p.put("gp1.city.idx", "0");
		p.put("gp1.city.bind_column", "CITY");
		p.put("gp1.city.logic", "AND");
		p.put("city", "Paris");
		p.put("gp1.amount.idx", "1");
		p.put("gp1.amount.bind_column", "AMOUNT");
		p.put("amount", "42");
		p.put("component", "Table1");
		p.put("isdataset", "true");
		p.put("forward", "filtered.jsp");
		rt = new DHTMLActLogic(design).dispatch(p);
		assertEquals("filtered.jsp", rt.get("targeturi"));
		assertEquals("[48 Table1, 47 Table1]", String.valueOf(actions));
		assertEquals("(CITY = Paris and AMOUNT = 42)",
				((jet.dataengine.api.expression.IExpression) actionParams.get("filter_expression")).getStringValue(false));
	}

	private static jet.formula.ParamDesc param(String name, String dataSource) {
		jet.formula.ParamDesc d = new jet.formula.ParamDesc(name, "String", name + "?", null, null, null, 0, 0, null, false);
		d.setDataSource(dataSource);
		return d;
	}

	@Test
	public void theReportsParametersAreListedByDataSourceAsJson() throws Exception {
		java.util.List list = new java.util.ArrayList();
		list.add(param("pCity", "Sales"));
		list.add(param("pYear", "Sales"));
		list.add(param("pRegion", "HR"));
		parameters.put("r1", list);
		Hashtable rt = new DHTMLActLogic(design).dispatch(request("params", "175"));
		com.mirevo.webreport.util.json.JSONArray tree =
				new com.mirevo.webreport.util.json.JSONArray((String) rt.get("treeResult"));
		assertEquals(2, tree.length());
		String sales = null, hr = null;
		for (int i = 0; i < tree.length(); i++) {
			com.mirevo.webreport.util.json.JSONObject ds = tree.optJSONObject(i);
			if (ds.getString("datasource").equals("Sales"))
				sales = String.valueOf(ds.get("params"));
			else
				hr = String.valueOf(ds.get("params"));
		}
		// each data source with its parameters, in the report's order
		assertTrue(sales, sales.indexOf("pCity") >= 0 && sales.indexOf("pYear") > sales.indexOf("pCity"));
		assertTrue(hr, hr.contains("pRegion") && !hr.contains("pCity"));
	}
}
