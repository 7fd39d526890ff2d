package com.mirevo.web.modules.dashboard.service;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.component.service.util.filter.FilterEntry;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;
import com.mirevo.web.modules.dashboard.service.util.SvrResourceKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.report.JetRptFilterControl;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * The dashboard module's actions (module "dashboard" of WebOS.properties), one a job of the
 * module's kits, each named after the kit method it runs and giving that method's result:
 * - getDashboardTree, getLCTree, getReportTree ("folder", "needVersion", "minASL") and
 *   getServerResourceTree ("path", "suffix", "recursive", "mask", "exceptAccess"): the trees;
 * - saveAsDashboard: saves "dashboard" (a Dashboard) as "saveas" (a SaveAsDef); gives its resource;
 * - parseDashboard: opens the saved dashboard "resource" (a ResourceDef or a resource-tree path) in
 *   the process: an LC set engine with one LC engine a gadget, and its filter controls; gives the
 *   gadgets, their components and the controls' dependencies (getResultObject) with the open
 *   dashboard's "id";
 * - getTableData, getChartData, getCrosstabData, getGMapDataModel: the data of the component
 *   "component" of the gadget "gadget" of the open dashboard "id", its filter controls applied;
 * - getCustomizeValuesList: the value list of the filter control "filter" (a FilterControlDef) on
 *   the open dashboard "id"; getFCDepends: the dependencies of its filter controls;
 * - initFCValue: sets the values "values" (a JSON array) of the filter control "component" of the
 *   gadget "gadget"; the components it applies to run their queries again; gives its dependencies;
 * - saveUserProfile: the process's open dashboards, in their order, as the user's profile.
 * Another action is refused with error 65538, as an action of an unknown module is.
 */
public class DashboardActionFactory implements ActionFactory {

	/** The process's folder of open dashboards. */
	private static final String FOLDER = "dashboard";

	private static final List ACTIONS = Arrays.asList(new String[] { "getDashboardTree", "getLCTree", "getReportTree",
			"getServerResourceTree", "saveAsDashboard", "parseDashboard", "getTableData", "getChartData",
			"getCrosstabData", "getGMapDataModel", "getCustomizeValuesList", "getFCDepends", "initFCValue",
			"saveUserProfile" });

	public Action createAction(final ActionEnv env) throws WRException {
		final String name = env.getActionName().substring(env.getActionName().indexOf('.') + 1);
		if (!ACTIONS.contains(name)) {
			throw new WRException(65538, "Unknown action " + env.getActionName());
		}
		return new Action() {
			public void doAction() {
				((ActionResult) env.getResult()).setObject(run(name, env));
			}
		};
	}

	private static Object run(String name, ActionEnv env) {
		ActionParameter p = env.getActionParameter();
		String user = env.getUserInfo().getUserID();
		switch (name) {
		case "getDashboardTree":
			return ResourceKit.getDashboardTree(user, (String) p.get("folder"), bool(p, "needVersion"), number(p, "minASL"));
		case "getLCTree":
			return ResourceKit.getLCTree(user, (String) p.get("folder"), bool(p, "needVersion"), number(p, "minASL"));
		case "getReportTree":
			return ResourceKit.getReportTree(user, (String) p.get("folder"), bool(p, "needVersion"), number(p, "minASL"));
		case "getServerResourceTree":
			return SvrResourceKit.getServerResourceTree(user, (String) p.get("path"), (String) p.get("suffix"),
					bool(p, "recursive"), number(p, "mask"), number(p, "exceptAccess"));
		case "saveAsDashboard":
			Dashboard dashboard = (Dashboard) p.get("dashboard");
			ResourceKit.saveAsDashboard(user, (SaveAsDef) p.get("saveas"), dashboard,
					ResourceKit.getDTempPath(user, dashboard.getName()), null);
			return dashboard.getResourceDef();
		case "parseDashboard":
			return open(env, p.get("resource"));
		case "saveUserProfile":
			ResourceKit.saveUserProfile(user, folder(env));
			return null;
		default:
		}
		VFile file = folder(env).getChild(String.valueOf(p.get("id")));
		if (file == null) {
			throw new WRException(65538, "No open dashboard " + p.get("id"));
		}
		LCSetEngineImpl set = (LCSetEngineImpl) file.getAttribute("lcse");
		String gadget = (String) p.get("gadget");
		String component = (String) p.get("component");
		switch (name) {
		case "getCustomizeValuesList":
			return FilterCtrlTool.getCustomizeValuesList(set, (FilterControlDef) p.get("filter"));
		case "getFCDepends":
			return FilterCtrlTool.getFCDepends(set.getFilterCtrlEngine());
		case "initFCValue":
			return setValue(set, gadget, component, p.get("values"));
		default:
		}
		LCEngineImpl engine = set.getLCEngine(gadget);
		if (engine == null) {
			throw new WRException(65538, "No gadget " + gadget);
		}
		String sheet = engine.getCurrentReportSheet();
		AdapterInfoImpl info = new AdapterInfoImpl(component);
		switch (name) {
		case "getTableData":
			return engine.getTableData(sheet, component, info);
		case "getChartData":
			return engine.getChartData(sheet, component, info);
		case "getCrosstabData":
			return engine.getCrosstabData(sheet, component, info);
		default:
			return engine.getGMapDataModel(sheet, component, info);
		}
	}

	private static boolean bool(ActionParameter p, String key) {
		return Boolean.parseBoolean(String.valueOf(p.get(key)));
	}

	private static int number(ActionParameter p, String key) {
		Object o = p.get(key);
		return o == null ? 0 : Integer.parseInt(o.toString());
	}

	/** The process's folder of open dashboards, made on first use. */
	private static VFile folder(ActionEnv env) {
		VFile process = ServiceContext.getInstance().getVFS().getProc().getChild(env.getPID().toString());
		VFile folder = process.getChild(FOLDER);
		return folder != null ? folder : new VFile(process, FOLDER);
	}

	/**
	 * Reads the saved dashboard and opens it as the last of the process's open dashboards: its LC
	 * set engine (by the open dashboard's id), the filter controls of its gadgets, and an LC engine
	 * for each gadget that shows a library component.
	 */
	private static ResultObjectImpl open(ActionEnv env, Object resource) {
		UserInfo user = env.getUserInfo();
		ResourceDef def = resource instanceof ResourceDef ? (ResourceDef) resource : new ResourceDef((String) resource, -1, false);
		Dashboard dashboard;
		try {
			FileInputStream fin = new FileInputStream(ResourceKit.getDashboardRealPath(def, user.getUserID()));
			try {
				ObjectInputStream in = new ObjectInputStream(fin);
				dashboard = (Dashboard) in.readObject();
			} finally {
				fin.close();
			}
		} catch (WRException e) {
			throw e;
		} catch (Exception e) {
			throw new WRException(65537, e);
		}
		dashboard.setResourceDef(def);
		VFile folder = folder(env);
		int order = folder.listFiles(null).size();
		String id = Tools.getUniqueID().toString();
		VFile file = new VFile(folder, id);
		file.setAttribute("dsbObject", dashboard);
		file.setAttribute("__order__", Integer.valueOf(order));
		LCSetEngineImpl set = new LCSetEngineImpl(id, env.getPID().toString(), user, ServiceContext.getInstance());
		file.setAttribute("lcse", set);

		Map reports = new HashMap();
		FilterCtrlTool.parseDashboard(set.getFilterCtrlEngine(), dashboard, reports, file, user);
		List gadgets = new ArrayList();
		Map dcs = new HashMap();
		Map fcs = new HashMap();
		for (Iterator it = dashboard.getAllGadgets().iterator(); it.hasNext();) {
			String gid = ((Gadget) it.next()).getId();
			gadgets.add(gid);
			fcs.put(gid, new ArrayList());
			WebReport report = (WebReport) reports.get(gid);
			if (report != null) {
				LCEngineImpl engine = set.createLCEngine(gid, report);
				engine.initParameterEngine();
				engine.initJetEngine();
				dcs.put(gid, new ArrayList(DataKit.getAllDataContainerNames(report.getRptSetDirectInfo(),
						report.getCurrentReportSheet())));
			}
		}
		for (Iterator it = set.getFilterCtrlEngine().getAllFilterCtrs().iterator(); it.hasNext();) {
			ComponentKey key = ((FilterCtrl) it.next()).getKey();
			((List) fcs.get(key.getLcid())).add(key.getInst());
		}
		ResultObjectImpl result = FilterCtrlTool.getResultObject(set.getFilterCtrlEngine(), gadgets, dcs, fcs);
		result.put("id", id);
		return result;
	}

	/**
	 * Sets the chosen values of a filter control of the open dashboard (a component's own control in
	 * its template too, which its engine reads when it opens); the engines of the
	 * components it applies to close their queries, so their next data is filtered by the values.
	 */
	private static JSONObject setValue(LCSetEngineImpl set, String gadget, String control, Object values) {
		FilterCtrl fc = set.getFilterCtrlEngine().getFilterCtrl(gadget, control);
		if (fc == null) {
			throw new WRException(65538, "No filter control " + gadget + "." + control);
		}
		FilterCtrlTool.initFCValue(values, fc);
		LCEngineImpl owner = set.getLCEngine(gadget);
		if (owner != null) {
			((JetRptFilterControl) owner.getWebReport().getJetRptSet().getCurReport().nameToObject(control))
					.setCurrentSelects(fc.getCurrentValue());
		}
		Set lcids = new HashSet();
		for (Iterator it = fc.getEntries().iterator(); it.hasNext();) {
			for (Iterator keys = ((FilterEntry) it.next()).getApplyDCs().iterator(); keys.hasNext();) {
				lcids.add(((ComponentKey) keys.next()).getLcid());
			}
		}
		for (Iterator it = lcids.iterator(); it.hasNext();) {
			StructureJetEngine engine = set.getLCEngine((String) it.next()).getJetEngine();
			engine.close();
			try {
				engine.init();
			} catch (JRScheduleException e) {
				throw new WRException(327681, e);
			}
		}
		return FilterCtrlTool.getFCDepends(fc);
	}
}
