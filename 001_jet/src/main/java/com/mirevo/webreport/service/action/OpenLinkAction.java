package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkConditionDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ActionEnv;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ExpressionService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;

/**
 * Opens the report a link of the channel's report points to in a new channel linked to the
 * calling one (action "openLink"): the report of the LinkDef "jrd_link" (a report link, type 0, as
 * TemplateKit.getLinkDef makes it) on its catalog. With a default linked component the report's
 * engine is bound to that component, over the current sheet only. The link's conditions, whose
 * main columns the browser gives the clicked record's values, filter the components they name.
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
		// each condition, its main columns holding the clicked record's values, filters the
		// components it names (the engine reads it by the data container's name)
		Map exps = new HashMap();
		Collection conditions = getLink(props).getLinkedContditions();
		Iterator it = conditions == null ? Collections.EMPTY_LIST.iterator() : conditions.iterator();
		while (it.hasNext()) {
			LinkConditionDef condition = (LinkConditionDef) it.next();
			if (condition.getConditionExpression() != null) {
				IExpression exp = ExpressionService.transExpression(condition.getConditionExpression());
				for (Iterator n = condition.getLinkedComponentNames().iterator(); n.hasNext();) {
					exps.put(n.next(), exp);
				}
			}
		}
		engine.setLinkExp(exps);
		String target = getLink(props).getDefaultLinkedComponent();
		Object linked = target == null ? null : wrpt.getJetRptSet().nameToObject(target);
		if (linked instanceof JetRptObject) {
			engine.initLinkedJetEngine((JetRptObject) linked);
		} else {
			engine.initJetEngine();
		}
	}
}
