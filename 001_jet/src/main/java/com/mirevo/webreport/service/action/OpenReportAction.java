package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.Action;
import com.mirevo.webreport.service.ActionEnv;
import com.mirevo.webreport.service.Coordinator;
import com.mirevo.webreport.service.ReportChannelImpl;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;

import java.util.Properties;

/**
 * Opens a report set in a new channel (action "openReport"): the report set "jrd_report" on the
 * catalog "jrd_catalog" (each a ResourceDef or a path in the server's resource tree) for the user
 * "jrd_userinfo" in the window "jrd_window". Its open sheets count against the service's open-sheet
 * limit; its engine takes the data sources of "jrd_datasources". The result holds the report's info
 * and the new channel's ID ("jrd_channel").
 */
public class OpenReportAction implements Action {

	protected final ActionEnv env;

	public OpenReportAction(ActionEnv env) {
		this.env = env;
	}

	public void beforeAction(ActionParameter param) {
	}

	public ActionResultImpl doAction(ActionParameter param) {
		Properties props = param.getAllParameters();
		ServiceContext context = env.getServiceContext();
		// a report opened from a channel is for the channel's user, window and coordinator
		Coordinator coordinator = env.getCoordinator();
		UserInfo user = coordinator != null ? coordinator.getOwner() : (UserInfo) props.get("jrd_userinfo");
		ReportChannelImpl from = env.getReportChannel();
		ID terminal = from != null ? from.getTerminalID() : (ID) props.get("jrd_window");
		ReportInfoImpl info = ResourceKit.createReportInfo(getReportDef(props), getCatalogDef(props), user);
		WebReport wrpt = ResourceKit.createWebReport(info);

		int sheets = wrpt.getOpenedSheetCount();
		int granted = context.increaseNumber(sheets);
		if (granted < sheets) {
			context.decreaseNumber(granted);
			wrpt.destroy();
			throw new WRException(524291, "open sheet limit: " + info.getReportName());
		}

		boolean newCoordinator = coordinator == null;
		if (newCoordinator) {
			coordinator = context.getCoordinatorManager().create(user);
		}
		StudioEngine engine = new StudioEngine(coordinator, wrpt);
		try {
			engine.buildEngineEnv(context, info, props);
			engine.initParameterEngine();
			initJetEngine(engine, wrpt, props);
		} catch (RuntimeException e) {
			// gives back the sheets and the report
			engine.closeEngine();
			engine.destroy();
			if (newCoordinator) {
				context.getCoordinatorManager().remove(coordinator.getID());
			}
			throw e;
		}
		context.getEngineManager().add(engine);
		// the service's ID for a channel it opens; one opened from a channel gets its own
		ID channelID = from == null ? (ID) props.get("jrd_channel") : null;
		ReportChannelImpl channel = new ReportChannelImpl(channelID != null ? channelID : Tools.getUniqueID(), coordinator,
				engine, terminal);
		context.getChannelManager().add(channel);
		if (from != null) {
			// opened from a channel (a detail or linked report): the calling channel lists it
			from.addLinkedChannel(channel);
		}

		ActionResultImpl result = new ActionResultImpl(engine.getReportInfo());
		result.setChannelID(channel.getID());
		result.setTerminalID(terminal);
		result.setMemoryVersion(wrpt.getMemoryVersion());
		return result;
	}

	public void afterAction(ActionResultImpl result) {
	}

	/** The report set to open. */
	protected ResourceDef getReportDef(Properties props) {
		return getResourceDef(props, "jrd_report");
	}

	/** Opens the report's structure engine over its open sheets. */
	protected void initJetEngine(StudioEngine engine, WebReport wrpt, Properties props) {
		engine.initJetEngine();
	}

	/** The catalog of the report set. */
	protected ResourceDef getCatalogDef(Properties props) {
		return getResourceDef(props, "jrd_catalog");
	}

	/** The resource of a parameter: a ResourceDef, or a path in the resource tree (newest version). */
	protected static ResourceDef getResourceDef(Properties props, String key) {
		Object o = props.get(key);
		if (o instanceof ResourceDef) {
			return (ResourceDef) o;
		}
		if (o instanceof String) {
			return new ResourceDef((String) o, -1, false);
		}
		throw new WRException(524308, key);
	}
}
