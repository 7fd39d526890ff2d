/*
 * Exposes the web report service as a singleton that the server sets up with init(ServiceEnv),
 * starts by building a ServiceContext, and stops by destroying that context and clearing the
 * singleton. openReport and createReport build an Action from ActionFactory and run it through
 * beforeAction, doAction and afterAction. Most other calls find a ReportChannelImpl by ID through
 * getReportChannel, delegate to it, return any WRException as an error result instead of throwing
 * it, and trace the elapsed time through logReport. Document, resource-tree, font, style, printer
 * and display-mode queries go to ResourceKit, the ServiceContext or a static list. init must run
 * before start, and start must run before any call that reads serviceContext.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ChartDataResult;
import com.mirevo.webreport.CrossDataResult;
import com.mirevo.webreport.DContainerInfo;
import com.mirevo.webreport.FieldDataResult;
import com.mirevo.webreport.GMapDataResult;
import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.TableDataResult;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.ValueDataResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.beans.ColumnValuesDef;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.action.ActionFactory;
import com.mirevo.webreport.service.util.CatalogWrapper;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Relation;
import com.mirevo.webreport.util.Tools;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import jet.JException;
import jet.ReportEnv;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * Implements both the report-facing WebReportService calls and the ManagedService lifecycle (init,
 * start, stop) on one object.
 */
public final class WebReportServiceImpl implements WebReportService, ManagedService {
	/**
	 * The shared singleton. The constructor or getInstance sets it and stop clears it, and every
	 * write happens under the class lock.
	 */
	private static WebReportServiceImpl instance;

	/**
	 * The lock guards both creation and the read, so stop() cannot clear the field in between.
	 */
	public static WebReportServiceImpl getInstance() {
		synchronized (WebReportServiceImpl.class) {
			if (instance == null) {
				instance = new WebReportServiceImpl();
			}

			return instance;
		}
	}

	private ServiceEnv serviceEnv;
	private ServiceContext serviceContext;

	/**
	 * Only the first object constructed while no singleton exists registers itself. Later
	 * constructions produce separate objects that getInstance never returns, and each keeps its
	 * own unset serviceEnv and serviceContext until init and start are called on it.
	 */
	public WebReportServiceImpl() {
		synchronized (WebReportServiceImpl.class) {
			if (instance != null) {
				return;
			}

			instance = this;
		}
	}

	public String getRemoteClass() {
		return "com.mirevo.webreport.service.RemoteWebReportServiceImpl";
	}

	@Override
	public String getType() {
		return WebReportService.class.getName();
	}

	@Override
	public ServiceSummary getSummary() {
		return null;
	}

	@Override
	public void init(ServiceEnv env) throws JException {
		// Rejecting a null env here makes a missing environment fail at init rather than later,
		// when start builds the ServiceContext from it.
		if (env == null) throw new NullPointerException();

		this.serviceEnv = env;
	}

	@Override
	public void start() {
		// Each call builds a fresh ServiceContext. serviceContext stays null until this runs, and
		// every channel lookup and the style, font and printer queries read it.
		this.serviceContext = new ServiceContext(serviceEnv);

		Logger.logI("A-0-WebReportService.start" + serviceContext.toString());
	}

	@Override
	public void stop() {
		// The context is destroyed before the singleton is cleared, so the next getInstance builds
		// a new object. The serviceContext field still refers to the destroyed context afterwards.
		Logger.logI("B-*-WebReportService.stop ..." + serviceContext.toString());

		serviceContext.destroy();
		synchronized (WebReportServiceImpl.class) {
			instance = null;
		}
	}

	/*********************** Action ***********************/
	@Override
	public ActionResult openReport(ID wID, UserInfo user, ActionParameter parameter) {
		// openReport and createReport are identical. The action that runs is chosen by the
		// parameter's action name, not by which of the two methods was called.
		return runAction(wID, user, parameter);
	}

	@Override
	public ActionResult createReport(ID wID, UserInfo user, ActionParameter parameter) {
		return runAction(wID, user, parameter);
	}

	/**
	 * Runs the action in a fixed order: create it, add channel data to the parameters, call
	 * beforeAction, call doAction, then call afterAction. Only factory and doAction failures
	 * become error results. Exceptions thrown from beforeAction or afterAction are not caught here
	 * and reach the caller.
	 */
	private ActionResult runAction(ID wID, UserInfo user, ActionParameter parameter) {
		Action action = null;

		try {
			// When the factory fails, an error result is returned before any hook runs, so
			// beforeAction and afterAction are never called for an unknown action.
			action = ActionFactory.createAction(parameter.getActionName(), new ActionEnvImpl());
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		// The properties taken from the parameter receive a new unique id under jrd_channel on
		// every call, plus the user and the window ID. This happens before beforeAction is called.
		Properties props = parameter.getAllParameters();
		props.put("jrd_channel", Tools.getUniqueID());
		props.put("jrd_userinfo", user);
		props.put("jrd_window", wID);
		// ////////////////////// before
		action.beforeAction(parameter);

		// ////////////////////// do
		ActionResultImpl result = null;
		try {
			result = action.doAction(parameter);
		} catch (WRException e) {
			Logger.logE(e);
			result = new ActionResultImpl(e);
		} catch (RuntimeException e) {
			// Any runtime exception from doAction is wrapped in a WRException with this code, so
			// the caller receives an error result instead of an unchecked exception.
			WRException e1 = new WRException(16711681, e);
			Logger.logE(e1);
			result = new ActionResultImpl(e1);
		}

		// ////////////////////// after
		action.afterAction(result);

		return result;
	}

	/**
	 * The action environment handed to each new action. getServiceContext reads the outer field
	 * live, so it reflects the current context. The three package-private fields start as null and
	 * this class never assigns them. getObject returns null for every name.
	 */
	private class ActionEnvImpl implements ActionEnv {
		Coordinator coordinator;
		StructuredEngine structuredEngine;
		ReportChannelImpl reportChannel;

		@Override
		public ServiceContext getServiceContext() {
			return serviceContext;
		}

		@Override
		public Coordinator getCoordinator() {
			return this.coordinator;
		}

		@Override
		public StructuredEngine getStructuredEngine() {
			return this.structuredEngine;
		}

		@Override
		public ReportChannelImpl getReportChannel() {
			return this.reportChannel;
		}

		@Override
		public Object getObject(String name) {
			return null;
		}
	}

	/*********************** Post Action ***********************/
	@Override
	public ActionResult doAction(ID wID, ID rID, ActionParameter parameter) {
		// oldtime is taken before the lookup, so the cost that logReport traces includes finding
		// the channel. Lookup failures were already logged in throwChannelError, so they are
		// returned without logging again. Exceptions from channel.doAction itself are not caught
		// here.
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(rID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}
		ActionResult result = channel.doAction(wID, parameter);
		logReport(rID, channel.getEngine().getID(), oldtime);
		return result;
	}

	@Override
	public ActionResult refresh(ID wID, ID rID) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(rID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}
		// The channel's refresh result is cast to ActionResultImpl so that the channel and
		// terminal IDs can be stamped on it before it is returned.
		ActionResultImpl actionResult = (ActionResultImpl) channel.refresh(wID);
		logReport(rID, channel.getEngine().getID(), oldtime);
		actionResult.setChannelID(rID);
		actionResult.setTerminalID(wID);
		return actionResult;
	}

	@Override
	public ActionResult closeReportChannel(ID wID, ID rID) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(rID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		try {
			// The close can fail after a successful lookup. That failure is logged and returned,
			// and the timing trace is skipped. On success a new empty result carries the two IDs.
			channel.closeReportChannel(wID);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		logReport(rID, channel.getEngine().getID(), oldtime);
		ActionResultImpl result = new ActionResultImpl();
		result.setChannelID(rID);
		result.setTerminalID(wID);
		return result;
	}

	@Override
	public Result getReportInfo(ID wID, ID rID, Properties params) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(rID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		ReportInfoImpl reportInfo = null;
		try {
			reportInfo = channel.getReportInfo(wID, params);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(rID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(reportInfo);
	}

	@Override
	public Result getReportInfo(ResourceDef doc_def, ResourceDef report_def, UserInfo userinfo) {
		long oldtime = System.currentTimeMillis();
		ReportInfoImpl reportInfo = null;
		try {
			// Builds the report info from resource definitions alone, with no channel. The catalog
			// held by an attached catWrap is freed once the info exists, so it is not held beyond
			// this call.
			reportInfo = ResourceKit.createReportInfo(doc_def, report_def, userinfo);
			CatalogWrapper catWrap = (CatalogWrapper) reportInfo.getAttachedObject("catWrap");
			if (catWrap != null) {
				catWrap.catalog.free();
			}
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		// No channel or engine exists on this path, so the ID parsed from "common" fills both
		// trace fields and the info's text is logged as the result.
		logReport(Tools.parseID("common"), Tools.parseID("common"), oldtime, reportInfo.toString());
		return new ResultImpl(reportInfo);
	}

	@Override
	public Result getResourceRealPath(ID id, ID rID, String name, int type) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(rID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		// The null-name check comes after the channel lookup, so a missing channel is reported
		// ahead of a missing name. The resolved path is also written into the trace.
		if (name != null) {
			String realPath = null;
			try {
				realPath = channel.getResourceRealPath(id, name, type);
			} catch (WRException e) {
				Logger.logE(e);
				return new ResultImpl(e);
			}
			logReport(rID, channel.getEngine().getID(), oldtime, realPath);
			return new ResultImpl(new ResultObjectImpl(realPath));
		}

		WRException e = new WRException(65538, "The resource name can not be null.");
		Logger.logE(e);
		return new ResultImpl(e);
	}

	@Override
	public Result getParameters(ID cID, ID wID, String reportName) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		Collection parameters = null;
		try {
			parameters = channel.getParameters(cID, reportName);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		// The channel's collection is wrapped in a JCollection so that it can travel as a single
		// Result payload.
		return new ResultImpl(new JCollection(parameters));
	}

	@Override
	public Result setParameter(ID cID, ID wID, String name, String alias, String[] values) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		Collection parameters = null;
		try {
			parameters = channel.setParameter(cID, name, alias, values);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(new JCollection(parameters));
	}

	@Override
	public Result getReportResource(ID cID, ID wID, String report, int type) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		JNode jnode = null;
		try {
			jnode = channel.getReportResource(cID, report, type);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(jnode);
	}

	@Override
	public Result getComponentUsedResource(ID cID, ID wID, String report, String name) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		JNode jnode = null;
		try {
			jnode = channel.getComponentUsedResource(cID, report, name);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(jnode);
	}

	@Override
	public Result getDataContainerInfo(ID cID, ID wID, String report, String page) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		DContainerInfo dcInfo = null;
		try {
			dcInfo = channel.getDataContainerInfo(cID, report, page);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(dcInfo);
	}

	@Override
	public Result getComponent(ID cID, ID wID, String report, String name) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		WebRptObject webrptObject = null;
		try {
			webrptObject = channel.getComponent(cID, report, name);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(webrptObject);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Result getComponentProperties(ID cID, ID wID, String report, String name, Property... PROPS) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		Collection propsRes = null;
		try {
			propsRes = channel.getComponentProperties(cID, report, name, PROPS);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(new JCollection(propsRes));
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	public Result getChartData(ID cID, ID wID, String report, String name, AdapterInfo adapterInfo) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		ChartDataResult ret = null;

		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		try {
			// The channel returns a raw ChartDataModel, which is wrapped in ChartDataResult here.
			// The crosstab and table methods below follow the same pattern with their own model
			// and result types.
			ChartDataModel cdm = channel.getChartData(cID, report, name, adapterInfo);
			ret = new ChartDataResult(cdm);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}

	@Override
	public Result getCrosstabData(ID cID, ID wID, String report, String name, AdapterInfo adapterInfo) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		CrossDataResult ret = null;

		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		try {
			CrosstabDataModel cdm = channel.getCrosstabData(cID, report, name, adapterInfo);
			ret = new CrossDataResult(cdm);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}

	@Override
	public Result getTableData(ID cID, ID wID, String report, String name, AdapterInfo adapterInfo) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		TableDataResult ret = null;

		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		try {
			TableDataModel tdm = channel.getTableData(cID, report, name, adapterInfo);
			ret = new TableDataResult(tdm);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}

	@Override
	public Result getDocumentInfos(String terminal) {
		long oldtime = System.currentTimeMillis();
		if (Logger.T) {
			StringBuilder buf = new StringBuilder("B-0-WebReportService.");
			buf.append("getDocumentInfos");
			buf.append(" user=").append(terminal);
			Logger.logT(buf.toString());
		}

		Collection docs = null;
		try {
			Collection doctags = ResourceKit.getDocumentTags(terminal);
			docs = new ArrayList();
			for (Iterator it = doctags.iterator(); it.hasNext();) {
				DocumentTag doctag = (DocumentTag) it.next();
				docs.add(doctag.getDoctagDef());
			}
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		if (Logger.T) {
			StringBuilder buf = new StringBuilder("A-0-WebReportService.");
			buf.append("getDocumentInfos");
			buf.append(" user=").append(terminal);
			buf.append(" cost=").append(System.currentTimeMillis() - oldtime);
			Logger.logT(buf.toString());
		}

		return new ResultImpl(new JCollection(docs));
	}

	@Override
	public Result getDocumentTag(ID doc_id, String style) {
		long oldtime = System.currentTimeMillis();
		if (Logger.T) {
			StringBuilder buf = new StringBuilder("B-0-WebReportService.");
			buf.append("getDocumentTag");
			buf.append(" doc_id=").append(doc_id);
			buf.append(" path=").append(style);
			Logger.logT(buf.toString());
		}

		DocumentTag doctag = null;
		try {
			doctag = ResourceKit.getDocumentTag(doc_id, style);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		if (Logger.T) {
			StringBuilder buf = new StringBuilder("A-0-WebReportService.");
			buf.append("getDocumentTag");
			buf.append(" doc_id=").append(doc_id);
			buf.append(" path=").append(style);
			buf.append(" cost=").append(System.currentTimeMillis() - oldtime);
			Logger.logT(buf.toString());
		}

		return new ResultImpl(doctag.getDoctagDef());
	}

	@Override
	public Result getSupportedReportStyles() {
		// This and the next two queries read serviceContext directly and therefore require start
		// to have run.
		return new ResultImpl(new JCollection(serviceContext.getSupportedReportStyles()));
	}

	@Override
	public Result getSupportedFontNames() {
		return new ResultImpl(new JCollection(serviceContext.getSupportedFontNames()));
	}

	@Override
	public Result getAvailablePrinters() {
		return new ResultImpl(new JCollection(serviceContext.getAvailablePrinters()));
	}

	@Override
	public Result getServerResourceTree(String style, String terminal, String root, boolean includeHiddenFile, int filterFlag) {
		long oldtime = System.currentTimeMillis();
		if (Logger.T) {
			StringBuilder buf = new StringBuilder("B-0-WebReportService.");
			buf.append("getServerResourceTree");
			buf.append(" user=").append(style);
			buf.append(" path=").append(terminal);
			buf.append(" ext=").append(root);
			Logger.logT(buf.toString());
		}

		JNode result = null;
		try {
			// ResourceKit builds the tree from the style, terminal and root, along with the
			// hidden-file flag and filterFlag.
			result = ResourceKit.getServerResourceTree(style, terminal, root, includeHiddenFile, filterFlag);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		if (Logger.T) {
			StringBuilder buf = new StringBuilder("A-*-WebReportService.");
			buf.append("getServerResourceTree");
			buf.append(" user=").append(style);
			buf.append(" path=").append(terminal);
			buf.append(" ext=").append(root);
			buf.append(" cost=").append(System.currentTimeMillis() - oldtime);
			Logger.logT(buf.toString());
		}

		return new ResultImpl(result);
	}

	@Override
	public Result getSecurityPolicies(ID cID, ID wID, String reportName) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		Collection policies = null;
		try {
			policies = channel.getSecurityPolicies(cID, reportName);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(new JCollection(policies));
	}

	@Override
	public Result getFilterComponents(ID cID, ID wID) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		Collection dcInfos = null;
		try {
			// The channel's full container list is fetched with null as the second argument, as in
			// getDataContainerInfos and getSortableComponents. Only the entries whose isFilterable
			// is true are kept.
			dcInfos = channel.getDContainerInfos(cID, null);
			ArrayList flfilterList = new ArrayList();
			for (Iterator iter = dcInfos.iterator(); iter.hasNext();) {
				DContainerInfo dcInfo = (DContainerInfo) iter.next();
				if (dcInfo.isFilterable()) {
					flfilterList.add(dcInfo);
				}
			}
			dcInfos = flfilterList;
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(new JCollection(dcInfos));
	}

	@Override
	public Result getDataContainerInfos(ID cID, ID wID) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		Collection dcInfos = null;
		try {
			dcInfos = channel.getDContainerInfos(cID, null);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(new JCollection(dcInfos));
	}

	@Override
	public Result getSortableComponents(ID cID, ID wID) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		Collection dcInfos = null;
		try {
			dcInfos = channel.getDContainerInfos(cID, null);
			ArrayList sortableComponents = new ArrayList();
			// Keeps only the entries whose isSortable is true, in the channel's order. An empty
			// channel list gives an empty result.
			for (Iterator iter = dcInfos.iterator(); iter.hasNext();) {
				DContainerInfo dcInfo = (DContainerInfo) iter.next();
				if (dcInfo.isSortable()) {
					sortableComponents.add(dcInfo);
				}
			}
			dcInfos = sortableComponents;
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(new JCollection(dcInfos));
	}

	@Override
	public Result getLinkDef(ID cID, ID wID, String report, int... types) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		LinkDef links = null;
		try {
			links = channel.getLinkDef(cID, report, types);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(links);
	}

	@Override
	public Result getLinkAnchorDef(ID cID, ID wID, String page) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		LinkAnchorDef result = null;
		try {
			result = channel.getLinkAnchorDef(cID, page);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(result);
	}

	/**
	 * Filled once when the class loads and shared by all instances. getServerSideDisplayMode
	 * returns this list each time and never changes it.
	 */
	private static Collection displayModes = new ArrayList();
	static {
		// dims drops duplicate "WxH" strings, so modes that differ only in refresh rate or depth
		// collapse into the first one seen, which keeps that mode's index i as its id. For
		// example, 800x600@60, 800x600@75 and 1024x768@60 give entries with ids 0 and 2.
		Set dims = new HashSet();
		try {
			int nextId = 0;
			// Only the first screen device is read. In a headless environment nextId stays 0, and
			// the list holds only the custom entry, with id 0.
			if (!GraphicsEnvironment.isHeadless()) {
				GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
				if (devices != null && devices.length > 0) {
					DisplayMode[] modes = devices[0].getDisplayModes();
					nextId = modes.length;
					StringBuilder buf = new StringBuilder();
					for (int i = 0, n = modes.length; i < n; i++) {
						int width = modes[i].getWidth();
						int height = modes[i].getHeight();
						// The builder is emptied and reused for each mode instead of being
						// reallocated.
						buf.delete(0, buf.length());
						buf.append(Integer.toString(width)).append("x").append(Integer.toString(height));
						String dim = buf.toString();
						if (!dims.contains(dim)) {
							PageTypes.Type type = new PageTypes.T(i, dim);
							type.width(width);
							type.height(height);
							displayModes.add(type);
							dims.add(dim);
						}
					}
				}
			}

			// "Custom size" is always appended last with id equal to the number of device modes read
			// and a default of 1024x768. In the example above it gets id 3.
			int sz = nextId;
			PageTypes.Type type = new PageTypes.T(sz, "Custom size");
			type.width(1024.0);
			type.height(768.0);
			displayModes.add(type);

		} catch (Exception e) {
			// A failure is logged as a warning. The list keeps any entries added before the
			// failure and can lack the custom entry.
			Logger.logW(new WRException(1, e));
		} finally {
			dims.clear();
		}
	}

	@Override
	public Result getServerSideDisplayMode() {
		long oldtime = System.currentTimeMillis();

		if (Logger.T) {
			StringBuilder buf = new StringBuilder();
			buf.append("B-0-WebReportService.");
			buf.append("getServerSideDisplayMode");
			Logger.logT(buf.toString());
		}

		// No per-call work happens, so the traced cost covers only wrapping the static list.
		Collection resultCollection = displayModes;

		if (Logger.T) {
			StringBuilder buf = new StringBuilder();
			buf.append("A-*-WebReportService.");
			buf.append("getServerSideDisplayMode");
			buf.append(" cost=").append(System.currentTimeMillis() - oldtime);
			Logger.logT(buf.toString());
		}

		return new ResultImpl(new JCollection(resultCollection));
	}

	@Override
	public Result getDetailDef(ID cID, ID wID, String rptName, DetailDef detailDef) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		DetailDef ret = null;
		try {
			ret = channel.getDetailDef(cID, rptName, detailDef);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}

	@Override
	public Result getChannelRelations(ID cID, ID wID) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		// For each relation in the channel's CCRT, the related channel is looked up through the
		// relation's right-hand ID. That channel's ID, report name and current sheet name are
		// recorded as one link path.
		LinkPathDef result = new LinkPathDef();
		ChannelManager cm = serviceContext.getChannelManager();

		Collection relations = channel.getCCRT().getAllRelations();
		for (Iterator itor = relations.iterator(); itor.hasNext();) {
			KVMapDef mapDef = new KVMapDef();
			Relation relation = (Relation) itor.next();
			ID id = relation.right();
			ReportInfoImpl reportInfo = cm.getChannel(id)._getReportInfoImpl();
			mapDef.put(LinkPathDef.CHANNEL, id.toString());
			mapDef.put(LinkPathDef.RPTSET, reportInfo.getReportName());
			mapDef.put(LinkPathDef.REPORT, reportInfo.getCurrentSheetName());
			result.addLinkPath(mapDef);
		}

		logReport(wID, channel.getEngine().getID(), oldtime, result.toString());
		return new ResultImpl(result);
	}

	@Override
	public Result getColumnValues(ID cID, ID wID, String report, String name, AdapterInfo adapterInfo) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		ValuesDataModel vdm = null;
		ValueDataResult ret = null;
		Properties props = adapterInfo.getProperties();
		// Both properties must be present and numeric. Integer.parseInt throws
		// NumberFormatException for a missing or non-numeric value, and this happens outside the
		// try, so it is not turned into an error result.
		int modelType = Integer.parseInt(props.getProperty("type"));
		int sqlType = Integer.parseInt(props.getProperty("sqlType"));
		try {
			vdm = channel.getColumnValues(cID, report, name, adapterInfo);
			ret = new ValueDataResult(vdm, modelType, sqlType);
			// Only the filter-control model type gets the filter's current values attached, using
			// the channel's filter values for this component name.
			if (modelType == ColumnValuesDef.FILTERCTRL.intType()) {
				ret.setCurValues(channel.getFilterCtrlValues(cID, name));
			}
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}

	@Override
	public Result sayHello() {
		return new ResultImpl();
	}

	@Override
	public Result getSystemFieldValue(ID id, ID wID, String field) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		FieldDataResult ret = channel.getSystemFieldValue(id, field);

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}

	@Override
	public Result getParamFieldValue(ID id, ID wID, String field) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		FieldDataResult ret = channel.getParamFieldValue(id, field);

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}

	@Override
	public Result getAllChannelInfo() {
		// Returns information on every channel the manager holds. No timing trace is written.
		ChannelManager cm = serviceContext.getChannelManager();
		Collection all = cm.getChannelInfo();
		return new ResultImpl(new JCollection(all));
	}

	@Override
	public Result getLicenseInfo() {
		// Gathers the version and license fields from ReportEnv into a key-value map. The key
		// strings are fixed and define the shape of the result.
		KVMapDef result = new KVMapDef();
		String version = ReportEnv.getVersionNumber();
		String COMPANY = ReportEnv.getuid();
		boolean SN = ReportEnv.rid();
		String EXPIRE = ReportEnv.expire();
		String TYPE = ReportEnv.ltype();
		int users = ReportEnv.getUsers();
		int reports = ReportEnv.getR();

		result.put("version", version);
		result.put("license_user", COMPANY);
		result.put("license_type", TYPE);
		result.put("restict", SN);
		result.put("expire", EXPIRE);
		result.put("concurrent_users", users);
		result.put("concurrent_reports", reports);

		return new ResultImpl(result);
	}

	/**
	 * Always throws, after logging. One code is used when the manager contains the key but
	 * getChannel returned null, and the other when the key is unknown.
	 */
	private void throwChannelError(ID rID) throws WRException {
		WRException e = null;

		ChannelManager manager = serviceContext.getChannelManager();
		if (manager.containsKey(rID)) {
			e = new WRException(524306, rID.toString());
		} else {
			e = new WRException(524290, rID.toString());
		}

		Logger.logE(e);
		throw e;
	}

	private void logChannelTrace(ID rID, ID engineID) {
		if (Logger.T) {
			// Depth 3 here, against 2 in logReport, accounts for the extra getReportChannel frame
			// between the service method and this call, so both traces name the public method.
			StackTraceElement caller = Tools.getCaller(3);

			StringBuilder buf = new StringBuilder();
			buf.append("B-0-WebReportService.");
			buf.append(caller.getMethodName());
			buf.append(" channel=").append(rID);
			buf.append(" engine=").append(engineID);
			Logger.logT(buf.toString());
		}
	}

	private void logReport(ID rID, ID engineID, long oldtime, String... result) {
		if (Logger.T) {
			StackTraceElement caller = Tools.getCaller(2);

			StringBuilder buf = new StringBuilder();
			buf.append("A-*-WebReportService.");
			buf.append(caller.getMethodName());
			buf.append(" channel=").append(rID);
			buf.append(" engine=").append(engineID);
			// When no extra arguments are passed, result is an empty array, not null, so "
			// result=" is still appended with nothing after it. Several strings are joined without
			// separators.
			if (result != null) {
				buf.append(" result=");
				for (String s : result) {
					buf.append(s);
				}
			}
			buf.append(" cost=").append(System.currentTimeMillis() - oldtime);
			Logger.logT(buf.toString());
		}
	}

	/**
	 * Never returns null, because a missing channel leads to throwChannelError. Every method that
	 * delegates to a channel relies on this.
	 */
	public ReportChannelImpl getReportChannel(ID rID) throws WRException {
		ReportChannelImpl channel = serviceContext.getChannelManager().getChannel(rID);
		if (channel == null) {
			throwChannelError(rID);
		} else {
			logChannelTrace(rID, channel.getEngine().getID());
		}

		return channel;
	}

	@Override
	public Result getGoogleMapData(ID id, ID wID, String report, String name, AdapterInfo adapterInfo) {
		long oldtime = System.currentTimeMillis();
		ReportChannelImpl channel = null;
		try {
			channel = getReportChannel(wID);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		GMapDataResult ret = null;
		try {
			// The channel returns the GMapDataResult directly, so no wrapping step is needed here.
			ret = channel.getGMapData(id, report, name, adapterInfo);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}

		logReport(wID, channel.getEngine().getID(), oldtime);
		return new ResultImpl(ret);
	}
}
