package com.mirevo.webreport.service.util;

import com.mirevo.webreport.util.ID;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;

/**
 * A loaded report set with the ID it was loaded under: its direct info and its report set.
 */
public class ReportsWrapper {

	public final ID key;
	public final RptSetDirectInfo rptinfo1;
	public final JetRptReportSet rptset;

	public ReportsWrapper(ID key, RptSetDirectInfo rptinfo) {
		this.key = key;
		this.rptinfo1 = rptinfo;
		this.rptset = rptinfo.getReportSet();
	}
}
