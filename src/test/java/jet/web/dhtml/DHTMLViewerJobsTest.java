package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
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
 * More of the viewer's jobs behind a request, over a report of two pages whose fields hold texts
 * (PagedResult): a search on the pages (ops 37 and 34 through dispatch) and the current page
 * rendered as HTML with its style sheet (DHTMLRptSheet.exportReport, publishCss). The design
 * service is a test double that hands out that report's communicator.
 */
public class DHTMLViewerJobsTest {

	private DHTMLService service;
	private DesignService design;
	private Communicator comm;
	private final jet.reportset.JetRptReportSet reportSet = new jet.reportset.JetRptReportSet();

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
	}

	@Test
	public void theCurrentPageIsRenderedWithItsTexts() throws Exception {
		java.util.List pages = new java.util.ArrayList();
		pages.add(PagedResult.page(1, new Object[][] { {"Sales report", 96, 96} }));
		pages.add(PagedResult.page(2, new Object[][] { {"Second <page>", 96, 288}, {"Total 42", 480, 480} }));
		for (int i = 0; i < pages.size(); i++) {
			// the page's objects as the engine marks them: a style class, a border, a value from the data
			jet.datastream.DSSection section = (jet.datastream.DSSection) ((jet.datastream.DSPage) pages.get(i)).getChildren().get(0);
			section.setRuntimeProperty("ExternalCSSClassValue", "sec");
			for (int j = 0; j < section.getChildren().size(); j++) {
				jet.datastream.JRObjectResult f = (jet.datastream.JRObjectResult) section.getChildren().get(j);
				f.setRuntimeProperty("ExternalCSSClassValue", "fld" + j);
				f.setRuntimeProperty("BorderColor", java.awt.Color.black);
				f.setRuntimeProperty("ValueFromDB", Boolean.TRUE);
			}
		}
		comm = PagedResult.communicator(pages);
		DHTMLRptSheet sheet = (DHTMLRptSheet) request("render", "0").get("rptsheet");
		sheet.getDSPage(comm, 2);
		String html = new String(sheet.exportReport(comm), "UTF-8");
		// the texts of the current page (HTML-escaped) in their order, none of the other page
		int text = html.indexOf("Second &lt;page&gt;"), total = html.indexOf("Total 42");
		assertTrue(html, text > 0 && total > text);
		assertTrue(html, !html.contains("Sales report"));
		StringWriter css = new StringWriter();
		sheet.publishCss(css);
		assertTrue(css.toString(), css.toString().length() > 0);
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
}
