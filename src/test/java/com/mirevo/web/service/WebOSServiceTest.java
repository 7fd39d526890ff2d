package com.mirevo.web.service;

import static org.junit.Assert.*;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import jet.Env;
import jet.server.api.UserPreferenceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ServiceEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * WebOS as the server starts it: a process logs in, runs an action of a configured module, maps
 * virtual paths, keeps preferences and logs out.
 */
public class WebOSServiceTest {

	/** The actions of the test module: "echo" answers with its parameter and the process's user. */
	public static class EchoFactory implements ActionFactory {
		public Action createAction(final ActionEnv env) {
			return new Action() {
				public void doAction() {
					((ActionResultImpl) env.getResult()).setObject(env.getActionParameter().get("msg") + "/"
							+ env.getUserInfo().getUserID() + "/" + env.getTempDir().isDirectory());
				}
			};
		}
	}

	/** The server's preferences, kept in memory. */
	static class MemoryPreferences implements UserPreferenceManager {
		final Hashtable users = new Hashtable();

		public Properties getUserPreference(String user) {
			Properties p = (Properties) users.get(user);
			if (p == null) {
				users.put(user, p = new Properties());
			}
			return p;
		}

		public String get(String user, String key) {
			return getUserPreference(user).getProperty(key);
		}

		public void set(String user, String key, String value) {
			getUserPreference(user).setProperty(key, value);
		}

		public void saveUserPreference(String user, Properties preferences) {
			getUserPreference(user).putAll(preferences);
		}
	}

	private File home;
	private WebOSServiceImpl webos;

	@Before
	public void setUp() throws Exception {
		home = Files.createTempDirectory("webos").toFile();
		new File(home, "help").mkdirs();
		write(new File(home, "Hyperlink.txt"), "intro=intro.html\n");
		write(new File(home, "help/intro.html"), "<html/>");
		write(new File(home, "WebOS.properties"), "action.test=" + EchoFactory.class.getName() + "\n");
		Env.setReportHome(home.getPath());
		JRRptServer server = new JRRptServer();
		server.setUserPreferenceManager(new MemoryPreferences());
		webos = WebOSServiceImpl.getInstance();
		webos.init(new ServiceEnv(server, home.getPath(), new File(home, "temp").getPath()));
		webos.start();
	}

	@After
	public void tearDown() {
		webos.stop();
	}

	private static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	@Test
	public void processActionsPathsPreferences() throws Exception {
		ID pid = webos.login(new UserInfo("anna", Locale.US, TimeZone.getTimeZone("UTC"), "UTF-8"));
		ActionParameter p = new ActionParameter();
		p.put("msg", "hi");
		ActionResult r = webos.doAction(pid, "test.echo", p);
		assertNull(r.getException());
		assertEquals("hi/anna/true", r.getObject());

		ActionResult bad = webos.doAction(pid, "nosuch.open", p);
		assertEquals(65538, bad.getException().getErrorCode());

		assertEquals("/help/intro.html", webos.getRealPath("/help/intro"));
		assertEquals("/", webos.getRealPath("/help/unknown"));
		assertEquals("/", webos.getRealPath("/help/x/../../WebOS.properties"));
		File procDir = new File(home, "temp/webos/" + pid);
		assertEquals(new File(procDir, "out.html").getAbsolutePath(), webos.getRealPath("/proc/" + pid + "/out.html"));
		assertEquals("/", webos.getRealPath("/proc/" + pid + "/../x"));

		KVMapDef prefs = new KVMapDef();
		prefs.put("theme", "dark");
		webos.setUserPreference("anna", "dashboard", prefs);
		KVMapDef back = webos.getUserPreference("anna", "dashboard");
		assertEquals("dark", back.get("theme"));
		assertEquals(Boolean.FALSE, back.get("dashboard_ishomepage"));

		webos.logout(pid);
		assertFalse(procDir.exists());
		assertEquals("/", webos.getRealPath("/proc/" + pid + "/out.html"));
	}
}
