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

	protected com.mirevo.webreport.WebRptObject convert(JetRptReportSet rptset) {
		return ReportConverterTool.convertJetRpt2WebRpt(rptset);
	}
}
