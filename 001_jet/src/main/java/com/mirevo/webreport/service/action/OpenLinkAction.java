package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ActionEnv;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;

import java.util.Properties;

import jet.report.JetRptObject;

/**
 * Opens the report a link of the channel's report points to in a new channel linked to the
 * calling one (action "openLink"): the report of the LinkDef "jrd_link" (a report link, type 0, as
 * TemplateKit.getLinkDef makes it) on its catalog. With a default linked component the report's
 * engine is bound to that component, over the current sheet only.
 */
public class OpenLinkAction extends OpenReportAction {

	public OpenLinkAction(ActionEnv env) {
		super(env);
	}

	private static LinkDef getLink(Properties props) {
		Object link = props.get("jrd_link");
		if (!(link instanceof LinkDef) || ((LinkDef) link).getLinkReportDef() == null) {
			throw new WRException(524308, "jrd_link");
		}
		return (LinkDef) link;
	}

	protected ResourceDef getReportDef(Properties props) {
		return getLink(props).getLinkReportDef();
	}

	protected ResourceDef getCatalogDef(Properties props) {
		return new ResourceDef(getLink(props).getLinkedCatalogName(), -1, false);
	}

	protected void initJetEngine(StudioEngine engine, WebReport wrpt, Properties props) {
		String target = getLink(props).getDefaultLinkedComponent();
		Object linked = target == null ? null : wrpt.getJetRptSet().nameToObject(target);
		if (linked instanceof JetRptObject) {
			engine.initLinkedJetEngine((JetRptObject) linked);
		} else {
			engine.initJetEngine();
		}
	}
}
