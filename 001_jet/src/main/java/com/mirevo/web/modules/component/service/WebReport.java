package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.ReportConverterTool;

import jet.reportset.JetRptReportSet;

/**
 * An opened report set of the component library: the web report services' opened report set,
 * with its info and its browser objects as the WebOS modules' beans.
 */
public class WebReport extends com.mirevo.webreport.service.WebReport {

	public WebReport(ReportInfoImpl reportInfo) {
		super(reportInfo);
	}

	public ReportInfoImpl getReportInfo() {
		return (ReportInfoImpl) super.getReportInfo();
	}

	public synchronized WebRptObject getWebRptSet() {
		return (WebRptObject) super.getWebRptSet();
	}

	/** Brings the report's info up to date with the library component engine that runs it. */
	public void updateReportInfo(LCEngineImpl engine) {
		super.updateReportInfo(null);
	}

	/** The browser object of the instance name, or null. */
	public WebRptObject nameToWebRptObject(String instName) {
		return (WebRptObject) getInstanceMap().get(instName);
	}

	/** Registers the catalog with the WebOS modules' data service; null when there is none. */
	protected com.mirevo.api.objectmanager.CatalogKey registerCatalog(com.mirevo.webreport.service.util.CatalogWrapper w) {
		com.mirevo.web.service.ServiceContext context = com.mirevo.web.service.ServiceContext.getInstance();
		if (context == null || context.getDataService() == null
				|| !(w.key instanceof com.mirevo.web.modules.component.service.util.ResourceKit.CatalogKeyImpl)) {
			return null;
		}
		return com.mirevo.web.modules.component.service.util.ResourceKit.registerCatalog(
				(com.mirevo.web.modules.component.service.util.ResourceKit.CatalogKeyImpl) w.key, w.catalog);
	}

	protected void unregisterCatalog(com.mirevo.webreport.service.util.CatalogWrapper w,
			com.mirevo.api.objectmanager.CatalogKey key) {
		com.mirevo.web.modules.component.service.util.ResourceKit.unregisterCatalog(
				(com.mirevo.web.modules.component.service.util.ResourceKit.CatalogKeyImpl) w.key, key);
	}

	protected com.mirevo.webreport.WebRptObject convert(JetRptReportSet rptset) {
		return ReportConverterTool.convertJetRpt2WebRpt(rptset);
	}
}
