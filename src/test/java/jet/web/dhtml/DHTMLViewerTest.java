package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.naming.EnumerationConstant;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * The viewer behind a request: a sheet's pages as the engine hands them (a page past the last
 * gives the last), the toolbar built for a session (its buttons follow the page and the feature
 * switches), and the business-view filter dialog (op 137) listing the view's columns. The design
 * service and the engine's page stream are test doubles that answer a report of three pages.
 */
public class DHTMLViewerTest {

	private static DHTMLService service;

	/** An interface whose calls answer from the table by method name, else a default value. */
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
	public static void startService() throws Exception {
		Hashtable pages = new Hashtable();
		pages.put("getPageNum", Integer.valueOf(3));
		pages.put("getPhysicalTotalPageNum", Integer.valueOf(3));
		JetRptReport report = new JetRptReport();
		report.pageMode.set(EnumerationConstant.PAGEMODE[1]);
		Hashtable design = new Hashtable();
		design.put("getCommunicator", answering(Communicator.class, pages));
		design.put("getReport", report);
		service = DHTMLService.init((DesignService) answering(DesignService.class, design),
				System.getProperty("java.io.tmpdir"));
		// The configuration keeps the first service it was asked for in this JVM: start it anew.
		java.lang.reflect.Field first = DHTMLConfigImpl.class.getDeclaredField("instance");
		first.setAccessible(true);
		first.set(null, null);
	}

	private static DHTMLRptSheet openSheet(String sessionId) throws Exception {
		DHTMLSession session = service.createSession(sessionId, "admin");
		return session.addDHTMLRptSet("set1").addDHTMLRptSheet("r1");
	}

	@Test
	public void toolbarFollowsThePageAndTheFeatureSwitches() throws Exception {
		DHTMLRptSheet sheet = openSheet("ui");
		DHTMLConfig config = DHTMLConfigImpl.getInstance(service);
		sheet.getDSPage(service.ds.getCommunicator("set1", "r1"), 3);
		Vector bar = config.getToolbar("ui", "set1", "r1", 1, true);
		assertEquals(DHTMLConstant.PAGE_CONTROL_TOOLBAR.length, bar.size());
		for (int i = 0; i < bar.size(); i++) {
			String[] item = (String[]) bar.get(i);
			int id = Integer.parseInt(item[0]);
			// on the last page the buttons that go forward (4, 5) are disabled, the others not
			assertEquals(item[0], String.valueOf(id == 4 || id == 5), item[1]);
		}
		config.setFeatureEnabled("ui", "set1", "feature_Navigation", false);
		assertEquals(0, config.getToolbar("ui", "set1", "r1", 1, true).size());
	}

	/** The toolbar asked for a session the service does not hold is empty. */
	@Test
	public void theToolbarOfAnUnknownSessionIsEmpty() throws Exception {
		assertEquals(0, DHTMLConfigImpl.getInstance(service).getToolbar("no-such-session", "set1", "r1", 1, false).size());
	}

	@Test
	public void businessViewFilterDialogListsTheViewsColumns() throws Exception {
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		JetUQuery q = new JetUQuery("Sales", "SELECT CITY, AMOUNT FROM SALES");
		q.addUFieldByName("CITY", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		JBusinessLogic bv = new JBusinessLogic("SalesBL", JBusinessLogic.BUSINESS_LOGIC);
		bv.add(new Dimension("City", "CITY"));
		bv.add(new DetailInfo("Amount", "AMOUNT"));
		q.add(bv);
		db.addQuery(q);
		File f = File.createTempFile("bcfilter", ".cat");
		u.save(f.getPath());

		DHTMLSession session = service.createSession("bc", "admin");
		Hashtable p = new Hashtable();
		p.put("event_type", "activate_bcfilter");
		p.put("frome_ui", "server_new");
		p.put("ds", "DS");
		p.put("bv", "DS.Sales.SalesBL");
		p.put("jrs.catalog", f.getPath());
		p.put("username", "admin");
		Hashtable page = session.getSceneContainer().DispatchMessage(new Event(p));
		assertEquals("scene/bcfilter/ui/filter.jsp", page.get("targeturi"));
		BCFilterScene scene = (BCFilterScene) session.getSceneContainer().getUIScene((String) page.get("eventid"));
		String tree = new String(scene.getResourceTree("DS.Sales.SalesBL", null), "UTF-8");
		assertTrue(tree, tree.contains("City") && tree.contains("Amount"));
		f.delete();
	}
}
