package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.SaveAsDef;
import com.mirevo.webreport.service.Action;
import com.mirevo.webreport.service.ActionEnv;
import com.mirevo.webreport.service.StructuredEngine;
import com.mirevo.webreport.service.util.ResourceKit;

/**
 * Saves the channel's report set as the report of "jrd_saveas" (a SaveAsDef) in the server's
 * resource tree, for the channel's user (action "saveAs"). The result holds the report's info,
 * which now names the saved report.
 */
public class SaveAsReportAction implements Action {

	private final ActionEnv env;

	public SaveAsReportAction(ActionEnv env) {
		this.env = env;
	}

	public void beforeAction(ActionParameter param) {
	}

	public ActionResultImpl doAction(ActionParameter param) {
		Object def = param.getAllParameters().get("jrd_saveas");
		if (!(def instanceof SaveAsDef)) {
			throw new WRException(524308, "jrd_saveas");
		}
		StructuredEngine engine = env.getStructuredEngine();
		ResourceKit.saveAsReport(engine.getCoordinator().getOwner().getUserID(), (SaveAsDef) def, engine.getWebReport());
		return new ActionResultImpl(engine.getReportInfo());
	}

	public void afterAction(ActionResultImpl result) {
	}
}
