package com.mirevo.web.modules.dashboard.service.util;

import static org.junit.Assert.*;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.service.WebOSServiceImpl;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import jet.Env;
import jet.server.db.core.DatabaseImpl;
import jet.server.intf.resource.Folder;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataManager;
import jet.server.jrc.security.UserManager;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRUserPreferenceManager;
import jet.server.service.ServiceEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Dashboards on the server's resource tree (embedded database), through the WebOS service's
 * context: save as into a folder, then the dashboard tree of that folder.
 */
public class DashboardResourceKitTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private DatabaseImpl db;
	private ResourceTreeManagerImpl tree;
	private WebOSServiceImpl webos;

	@Before
	public void setUp() throws Exception {
		jet.server.ServerEnv.setServerHome(home.getRoot().getPath());
		Env.setReportHome(home.getRoot().getPath());
		db = new DatabaseImpl("jdbc:h2:mem:dashboard", "sa", "");
		db.createTables();
		SecurityDBBasic basic = new SecurityDBBasic(db);
		SecurityDBEnv.putSecurityDBBasic("dsh", basic);
		UserManager users = new UserManager(new UserDataManager(new UserProviderDBImpl(), "dsh"));
		Date now = new Date();
		users.addNewUser("admin", "", "", "", now, "adminpw", false, 6, now, true, 0, false, false);
		tree = new ResourceTreeManagerImpl(new JRDataService(db), new JRVersionService(db),
				new SecurityServiceImpl(users, basic.getAclEntryTable()), "dsh");
		tree.initTree();
		tree.loadDefaultTree();
		Hashtable p = new Hashtable();
		p.put("jrs.node_name", "Sales");
		tree.addSubFolder((Folder) tree.getNodeByPath("/"), p, "admin");

		home.newFile("Hyperlink.txt");
		JRRptServer server = new JRRptServer();
		server.setResourceManager(new JRResourceManager(tree));
		server.setUserPreferenceManager(new JRUserPreferenceManager(db));
		webos = WebOSServiceImpl.getInstance();
		webos.init(new ServiceEnv(server, home.getRoot().getPath() + File.separator,
				home.newFolder("temp").getPath() + File.separator));
		webos.start();
	}

	@After
	public void tearDown() throws Exception {
		webos.stop();
		tree.quit();
		db.close();
	}

	@Test
	public void saveAsThenTree() throws Exception {
		Dashboard dashboard = new Dashboard();
		dashboard.setName("q1");
		SaveAsDef def = new SaveAsDef();
		def.setName("q1.dsh");
		def.setTargetFolder("/Sales/");
		File tmp = home.newFolder("dsb");
		ResourceKit.saveAsDashboard("admin", def, dashboard, tmp.getPath(), null);

		assertEquals("/Sales/q1.dsh", dashboard.getResourceDef().getPath());
		assertEquals(ResourceTypes.DASHBOARD.intType(), dashboard.getResourceDef().getType());
		assertEquals(1, dashboard.getResourceDef().getVersion());
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(dashboard.getResourceDef().getRealPath()));
		assertEquals("q1", ((Dashboard) in.readObject()).getName());
		in.close();
		assertEquals(0, tmp.list().length);

		JNode sales = ResourceKit.getDashboardTree("admin", "/Sales", false, 0);
		List children = ((JNodeImpl) sales).getChildren();
		assertEquals(1, children.size());
		assertEquals("/Sales/q1.dsh", ((JNodeImpl) children.get(0)).getName());
		// a folder the mask refuses falls back to the user's own folder, refused too: an empty node
		JNodeImpl own = (JNodeImpl) SvrResourceKit.getServerResourceTree("admin", "/Sales", "dsh", false, 0, 0);
		assertEquals("/USERFOLDERPATH/admin", own.getInstName());
		// the saved dashboard's folder is copied into the dashboard's temporary folder
		ResourceKit.copyResource2DashboardFolder(dashboard.getResourceDef(), "admin", tmp.getPath());
		assertTrue(new File(tmp, "q1.dsh").exists());

		// a name the tree can't take is refused before anything is written
		def.setName("bad/name.dsh");
		try {
			ResourceKit.saveAsDashboard("admin", def, new Dashboard(), tmp.getPath(), null);
			fail("invalid name");
		} catch (WRException expected) {
			assertEquals(262160, expected.getErrorCode());
		}
	}

	@Test
	public void userProfileReadBack() throws Exception {
		VFile root = new VFile(null, "");
		String[] names = { "b", "a" };
		for (int i = 0; i < names.length; i++) {
			Dashboard d = new Dashboard();
			d.setResourceDef(new com.mirevo.web.beans.ResourceDef("/Sales/" + names[i] + ".dsh", 2 - i, false));
			VFile f = new VFile(root, names[i]);
			f.setAttribute("__order__", Integer.valueOf(1 - i));
			f.setAttribute("dsbObject", d);
		}
		ResourceKit.saveUserProfile("admin", root);

		KVMapDef profile = webos.getUserPreference("admin", "jrd_resext");
		List resources = (List) profile.get("resources");
		assertEquals(2, resources.size());
		assertEquals("/Sales/a.dsh", ((KVMapDef) resources.get(0)).get("path"));
		assertEquals(Integer.valueOf(1), ((KVMapDef) resources.get(0)).get("version"));
		assertEquals("/Sales/b.dsh", ((KVMapDef) resources.get(1)).get("path"));
		assertEquals(Integer.valueOf(-1), profile.get("activeIndex"));
	}
}
