package com.mirevo.web.service;

import com.mirevo.web.ActionFactory;
import com.mirevo.web.WRException;
import com.mirevo.web.vfs.VFS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;

/**
 * Holds what the WebOS service and its modules share: the service environment, the virtual file
 * system, the temporary folder and the modules' action factories. The factories are named in the
 * report home's WebOS.properties, one "action.<module>=<factory class>" line a module; an action
 * "<module>.<name>" goes to its module's factory.
 */
public final class ServiceContext {

	private static ServiceContext instance;

	private final ServiceEnv env;
	private final VFS vfs;
	private final File tempDir;
	private final Hashtable factories = new Hashtable();

	public static ServiceContext getInstance() {
		return instance;
	}

	public ServiceContext(ServiceEnv env) {
		this.env = env;
		this.vfs = new VFS();
		this.tempDir = new File(env.getTempPath() + "webos");
		tempDir.mkdirs();
		loadFactories(new File(getServiceHome() + "WebOS.properties"));
		instance = this;
	}

	private void loadFactories(File file) {
		if (!file.isFile()) {
			return;
		}
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
			return;
		}
		for (String key : p.stringPropertyNames()) {
			if (!key.startsWith("action.")) {
				continue;
			}
			try {
				Object factory = Class.forName(p.getProperty(key).trim()).getDeclaredConstructor().newInstance();
				factories.put(key.substring("action.".length()), factory);
			} catch (Exception e) {
				Logger.logE(new WRException(16711681, e));
			}
		}
	}

	/** The module of an action: the part of its name before the first '.'. */
	public static String getModuleName(String action) {
		int i = action.indexOf('.');
		return i < 0 ? action : action.substring(0, i);
	}

	/**
	 * The factory of the action's module; for an unknown module, one whose createAction refuses
	 * with a WRException.
	 */
	public ActionFactory getActionFactory(final String action) {
		ActionFactory factory = (ActionFactory) factories.get(getModuleName(action));
		if (factory != null) {
			return factory;
		}
		return new ActionFactory() {
			public com.mirevo.web.Action createAction(com.mirevo.web.ActionEnv env) {
				throw new WRException(65538, "Unknown action " + action);
			}
		};
	}

	public VFS getVFS() {
		return vfs;
	}

	public File getTempDir() {
		return tempDir;
	}

	/** The report home, with its trailing separator. */
	public String getServiceHome() {
		return env.getReportHome();
	}

	public JRRptServer getJRRptServer() {
		return env.getRptServer();
	}

	/** The server's local data service (the one without a summary), or null when none is registered. */
	public JDataService getDataService() {
		List list = getJRRptServer().getServiceManager().listServices(JDataService.class.getName());
		for (int i = 0; i < list.size(); i++) {
			ManagedService ms = (ManagedService) list.get(i);
			if (ms.getSummary() == null) {
				return (JDataService) ms;
			}
		}
		return null;
	}

	/** Ends every process and forgets the shared instance. */
	public void destroy() {
		vfs.destroy();
		factories.clear();
		if (instance == this) {
			instance = null;
		}
	}
}
