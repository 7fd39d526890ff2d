package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ActionEnv;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Creates a new, unsaved report set on a catalog and opens it in a new channel (action
 * "createReport"), as OpenReportAction does: "jrd_report" names the new report set, its first sheet
 * is "jrd_sheet" or the first of the ResourceDef's report sheets.
 */
public class CreateReportAction extends OpenReportAction {

	public CreateReportAction(ActionEnv env) {
		super(env);
	}

	protected ResourceDef getReportDef(Properties props) {
		ResourceDef def = super.getReportDef(props);
		def.setType(0);
		String sheet = props.getProperty("jrd_sheet");
		if (sheet != null) {
			def.setReportSheets(Collections.singletonList(sheet));
		}
		List sheets = def.getReportSheets();
		if (sheets == null || sheets.isEmpty()) {
			throw new WRException(524308, "report sheets");
		}
		return def;
	}
}
