package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.naming.EnumerationConstant;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;

/**
 * Requests through DHTMLActLogic.dispatch as the viewer's front hands them over: the op and the
 * session, report set and sheet found in DHTMLService. The design service and the engine's page
 * stream are test doubles answering a report of three pages (as in DHTMLViewerTest).
 */
public class DHTMLActLogicTest {

	private static DHTMLService service;
	private static DesignService design;

	private static Object answering(Class type, final Hashtable answers) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("getPage"))
					return ((Integer) args[0]).intValue() <= 3 ? new DSPage() : null;
				if (answers.containsKey(m.getName()))
					return answers.get(m.getName());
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
	}

	@BeforeClass
	public static void startService() {
		Hashtable pages = new Hashtable();
		pages.put("getPageNum", Integer.valueOf(3));
		pages.put("getPhysicalTotalPageNum", Integer.valueOf(3));
		JetRptReport report = new JetRptReport();
		report.pageMode.set(EnumerationConstant.PAGEMODE[1]);
		Hashtable answers = new Hashtable();
		answers.put("getCommunicator", answering(Communicator.class, pages));
		answers.put("getReport", report);
		design = (DesignService) answering(DesignService.class, answers);
		service = DHTMLService.init(design, System.getProperty("java.io.tmpdir"));
	}

	/** The table the front builds for a request on the sheet set1/r1 of the session. */
	private static Hashtable request(String sessionId, String op) throws Exception {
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
	public void pageNavigationMovesTheSheetsPage() throws Exception {
		Hashtable p = request("act-nav", "24"); // go to page pn
		p.put("pn", "2");
		Hashtable rt = new DHTMLActLogic(design).dispatch(p);
		DHTMLRptSheet sheet = (DHTMLRptSheet) p.get("rptsheet");
		assertEquals("actionjsp/refresh.jsp", rt.get("targeturi"));
		assertEquals("|report||mainmenu||commontoolbar|", rt.get("refreshDIVs"));
		assertEquals(2, sheet.getCurPageNum());

		rt = new DHTMLActLogic(design).dispatch(request("act-nav", "22")); // next page
		assertEquals(3, sheet.getCurPageNum());
		// past the last page: the sheet stays on the last, only menus and toolbar are redrawn
		rt = new DHTMLActLogic(design).dispatch(request("act-nav", "22"));
		assertEquals(3, sheet.getCurPageNum());
		assertEquals("|mainmenu||commontoolbar|", rt.get("refreshDIVs"));

		new DHTMLActLogic(design).dispatch(request("act-nav", "20")); // first page
		assertEquals(1, sheet.getCurPageNum());
	}

	@Test
	public void aBadOpCodeChangesNothing() throws Exception {
		Hashtable p = request("act-bad", "24");
		p.put("pn", "2");
		new DHTMLActLogic(design).dispatch(p);
		// an op no case knows (or one that is no number) falls to the default: an empty reply,
		// no alert, and the sheet keeps its page
		Hashtable rt = new DHTMLActLogic(design).dispatch(request("act-bad", "9999"));
		assertNull(rt.get("alertMsgId"));
		assertNull(rt.get("targeturi"));
		rt = new DHTMLActLogic(design).dispatch(request("act-bad", "x"));
		assertNull(rt.get("targeturi"));
		assertEquals(2, ((DHTMLRptSheet) request("act-bad", "0").get("rptsheet")).getCurPageNum());
	}

	@Test
	public void aMissingSessionIsRefused() throws Exception {
		Hashtable p = new Hashtable();
		p.put("op", "24");
		p.put("pn", "2");
		p.put("sessionid", "no-such-session");
		p.put("rptsetid", "set1");
		p.put("rptname", "r1");
		assertNull(service.getDHTMLSession("no-such-session"));
		try {
			new DHTMLActLogic(design).dispatch(p);
			fail("a request without session and sheet must fail");
		} catch (NullPointerException e) {
			// the sheet is used before the handlers run
		} catch (JDException e) {
			// or a handler refuses it
		}
	}
}
