/*
 * Starts a server from a temporary home for each test, deploys the saved catalog and library
 * component into /COMPONENT_LIB, and drives the dashboard module through the WebOS service's RMI
 * proxy. Each test logs in, saves a dashboard as /sales.dsh, and parses it to get the runtime id
 * and the name of the table in gadget g1. It then reads the table's rows before and after a filter
 * control value is set. act prefixes the action name with "dashboard.", pairs up the parameters,
 * and rethrows any error the action returns. The server held in start is stopped after every test.
 */
package com.mirevo.web.modules.dashboard.service;

import static org.junit.Assert.*;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.LCEngineDataTest;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.util.ID;

import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import jet.dataservice.LocalDataService;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrserver.JRServerStart;
import jet.server.jrserver.JRServerStartTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dashboard module over RMI, on the server as JRServerStart starts it, with a library
 * component over H2 in the component library: the trees, a dashboard of the component and a
 * filter control saved, opened, its rows read, filtered by the control's value, the profile; the
 * component's own filter control set from the dashboard.
 */
public class DashboardActionFactoryTest {
	/**
	 * Gives each test its own home folder, removed by the rule afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Started by start(File, String) and stopped in stop, so each test runs against a fresh
	 * server.
	 */
	private final JRServerStart start = new JRServerStart();

	/** The result of a dashboard action, its error thrown. */
	private static Object act(WebOSService webos, ID pid, String action, Object[] params) {
		// params alternates names and values: an even index is a name and the next element is its
		// value, so an odd-length array throws ArrayIndexOutOfBoundsException.
		ActionParameter p = new ActionParameter();
		for (int i = 0; i < params.length; i += 2) {
			p.put(params[i], params[i + 1]);
		}
		ActionResult r = webos.doAction(pid, "dashboard." + action, p);
		// Rethrowing turns a failed server action into a test failure instead of a null result;
		// act declares no checked exceptions, so what is thrown is unchecked.
		if (r.getException() != null) {
			throw r.getException();
		}
		return r.getObject();
	}

	/**
	 * Reads the table rows of the component in gadget g1 of the dashboard opened under id.
	 */
	private static List rows(WebOSService webos, ID pid, String id, String table) {
		return ((LocalDataService.Records) act(webos, pid, "getTableData", new Object[] { "id", id, "gadget", "g1",
				"component", table })).rows;
	}

	/**
	 * The server started on the home holding the component saved over the database db, the catalog
	 * and the component deployed in the component library; its WebOS service over RMI.
	 */
	private WebOSService start(File home, String db) throws Exception {
		// A free RMI port for the registry lookup below; the server database URL takes its name
		// from db so tests never share a server database.
		int port = JRServerStartTest.freePort();
		new File(home, "bin").mkdirs();
		Files.write(new File(home, "bin/server.properties").toPath(),
				("server.rmi.port=" + port + "\nserver.http.port=0\nserver.db.url=jdbc:h2:mem:" + db + "server\n").getBytes("UTF-8"));
		start.start(home.getPath());
		// Each pair is a file saved in home and the node type it is deployed with; both files are
		// deployed as admin into /COMPONENT_LIB.
		String[][] files = { { "orders.cat", "2" }, { "orders.lc", "4" } };
		for (int i = 0; i < files.length; i++) {
			Properties p = new Properties();
			p.setProperty("jrs.node_type", files[i][1]);
			p.setProperty("jrs.node_name", files[i][0]);
			p.setProperty("jrs.deploy_from_file", new File(home, files[i][0]).getPath());
			((ExResourceManager) start.getServer().getResourceManager()).addResource("admin", "/COMPONENT_LIB", p, null);
		}
		// Looks up the WebOS service by its interface name in the registry on the port the server
		// was configured with.
		return (WebOSService) JRServerStartTest.proxy(LocateRegistry.getRegistry("localhost", port), WebOSService.class.getName());
	}

	/** The dashboard of the gadgets saved as /sales.dsh. */
	private static ResourceDef save(WebOSService webos, ID pid, Gadget[] gadgets) {
		// Saves to / as sales.dsh, so the returned resource's path is /sales.dsh.
		Dashboard dashboard = new Dashboard();
		dashboard.setName("sales");
		dashboard.getAllGadgets().addAll(Arrays.asList(gadgets));
		SaveAsDef as = new SaveAsDef();
		as.setName("sales.dsh");
		as.setTargetFolder("/");
		return (ResourceDef) act(webos, pid, "saveAsDashboard", new Object[] { "dashboard", dashboard, "saveas", as });
	}

	/**
	 * Stopping after each test frees the server before the next test starts another one.
	 */
	@After
	public void stop() {
		start.stop();
	}

	@Test
	public void dashboardOfAComponentAndAFilterControl() throws Exception {
		File home = tmp.newFolder("home");
		// Writes orders.cat and orders.lc into home over the H2 database dashboardorders, before
		// start deploys them.
		LCEngineDataTest.saveComponent(home, "dashboardorders");
		WebOSService webos = start(home, "dashboardorders");
		ID pid = webos.login(new UserInfo("admin", Locale.US, TimeZone.getDefault(), "UTF-8"));

		JNodeImpl lcs = (JNodeImpl) act(webos, pid, "getLCTree", new Object[] { "folder", "/COMPONENT_LIB" });
		// Tree nodes carry the full resource path as their name.
		assertEquals("/COMPONENT_LIB/orders.lc", ((JNodeImpl) lcs.getChildren().get(0)).getName());

		// the component and a filter control of the dashboard on the customers of its query
		FilterControlDef control = LCEngineDataTest.customerControl("/COMPONENT_LIB/orders.cat");
		// g1 holds the library component and g2 holds the dashboard's own filter control.
		Gadget component = new Gadget("g1");
		component.setLCRes(new ResourceDef("/COMPONENT_LIB/orders.lc", -1, false));
		Gadget filter = new Gadget("g2");
		filter.setLCDef(control);
		ResourceDef saved = save(webos, pid, new Gadget[] { component, filter });
		assertEquals("/sales.dsh", saved.getPath());
		JNodeImpl dashboards = (JNodeImpl) act(webos, pid, "getDashboardTree", new Object[] { "folder", "/" });
		assertEquals("/sales.dsh", ((JNodeImpl) dashboards.getChildren().get(0)).getName());

		// The parse result maps "id" to the runtime dashboard id and each gadget name to its
		// results; the first result of g1 names the table whose rows are read.
		ResultObjectImpl opened = (ResultObjectImpl) act(webos, pid, "parseDashboard", new Object[] { "resource", "/sales.dsh" });
		String id = (String) opened.get("id");
		String table = ((ComponentActionResult) ((ResultSet) opened.get("g1")).getResults().get(0)).getName();
		assertEquals(3, rows(webos, pid, id, table).size());
		// The control lists the customers of all three rows: Ann, Bob and Cy.
		ValueDataResult values = (ValueDataResult) act(webos, pid, "getCustomizeValuesList", new Object[] { "id", id, "filter", control });
		assertEquals(Arrays.asList(new Object[] { "Ann", "Bob", "Cy" }), values.getModel().getValues());
		// Setting Bob on control RFC of gadget g2 narrows the table to its one Bob row.
		act(webos, pid, "initFCValue", new Object[] { "id", id, "gadget", "g2", "component", "RFC", "values", "[\"Bob\"]" });
		List rows = rows(webos, pid, id, table);
		assertEquals(1, rows.size());
		assertEquals("Bob", ((Object[]) rows.get(0))[1]);

		act(webos, pid, "saveUserProfile", new Object[0]);
		// Saving the profile records the open dashboard's path in the jrd_resext preference.
		assertTrue(webos.getUserPreference("admin", "jrd_resext").toString().contains("/sales.dsh"));
		// doAction is called directly so the returned error can be inspected: open with no
		// parameters fails with error code 65538.
		assertEquals(65538, webos.doAction(pid, "dashboard.open", new ActionParameter()).getException().getErrorCode());
		webos.logout(pid);
	}

	/** The component's own filter control, saved with Ann and Cy chosen, set to Bob from the dashboard. */
	@Test
	public void ownFilterControlOfAComponent() throws Exception {
		File home = tmp.newFolder("home");
		// The component's own filter control is saved with Ann and Cy chosen before the server
		// deploys the component.
		LCEngineDataTest.addCustomerFilter(LCEngineDataTest.saveComponent(home, "dashboardown"), "CustFilter",
				new String[] { "Ann", "Cy" });
		WebOSService webos = start(home, "dashboardown");
		ID pid = webos.login(new UserInfo("admin", Locale.US, TimeZone.getDefault(), "UTF-8"));
		Gadget component = new Gadget("g1");
		component.setLCRes(new ResourceDef("/COMPONENT_LIB/orders.lc", -1, false));
		save(webos, pid, new Gadget[] { component });
		ResultObjectImpl opened = (ResultObjectImpl) act(webos, pid, "parseDashboard", new Object[] { "resource", "/sales.dsh" });
		String id = (String) opened.get("id");
		String table = ((ComponentActionResult) ((ResultSet) opened.get("g1")).getResults().get(0)).getName();
		// Only the Ann and Cy rows pass the saved selection.
		assertEquals(2, rows(webos, pid, id, table).size());
		// Setting Bob from the dashboard replaces the saved selection, leaving the single Bob row.
		act(webos, pid, "initFCValue", new Object[] { "id", id, "gadget", "g1", "component", "CustFilter", "values", "[\"Bob\"]" });
		List rows = rows(webos, pid, id, table);
		assertEquals(1, rows.size());
		assertEquals("Bob", ((Object[]) rows.get(0))[1]);
	}
}
