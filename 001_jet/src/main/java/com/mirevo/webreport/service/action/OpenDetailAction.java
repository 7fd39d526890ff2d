package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ActionEnv;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.TemplateKit;

import java.util.Properties;

import jet.reportset.JetRptReportSet;

/**
 * Opens the detail report of a field or chart of the channel's report in a new channel linked to
 * the calling one (action "openDetail"): a new, unsaved report set made from the detail table
 * template with the fields of the DetailDef "jrd_detail", on the channel's catalog.
 */
public class OpenDetailAction extends OpenReportAction {

	public OpenDetailAction(ActionEnv env) {
		super(env);
	}

	protected ResourceDef getReportDef(Properties props) {
		Object detail = props.get("jrd_detail");
		if (!(detail instanceof DetailDef)) {
			throw new WRException(524308, "jrd_detail");
		}
		WebReport wrpt = env.getStructuredEngine().getWebReport();
		ReportInfoImpl info = wrpt.getReportInfo();
		JetRptReportSet set = TemplateKit.createDetailReportSet(wrpt.getCatalog(), wrpt.getJetRptSet(), (DetailDef) detail,
				info.getResourceMap());
		// its new table gets its name
		set.createNamingSystem();
		ResourceDef def = new ResourceDef(info.getReportName(), -1, false);
		def.setType(0);
		def.setAttachedObject(set);
		return def;
	}

	protected ResourceDef getCatalogDef(Properties props) {
		return env.getStructuredEngine().getWebReport().getReportInfo().getCatalogResourceDef();
	}
}
