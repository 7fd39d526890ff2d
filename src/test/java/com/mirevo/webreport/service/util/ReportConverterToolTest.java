package com.mirevo.webreport.service.util;

import static org.junit.Assert.assertEquals;

import jet.report.table.JetRptTableGroup;

import org.junit.Test;

/**
 * A group whose column is changed at run time by an expression keeps it over the round trip,
 * through this converter and through its twin in the web modules.
 */
public class ReportConverterToolTest {

	@Test
	public void runtimeChangeSurvivesRoundTrip() {
		JetRptTableGroup group = new JetRptTableGroup();
		group.blColumnName.set("Region");
		group.backColor.set(java.awt.Color.white);
		group.blColumnName.setRuntimeChangeBy("@Pick");
		JetRptTableGroup back = (JetRptTableGroup) ReportConverterTool.convertWebRpt2JetRpt(
				ReportConverterTool.convertJetRpt2WebRpt(group));
		assertEquals("Region", back.blColumnName.get());
		assertEquals("@Pick", back.blColumnName.getRuntimeChangeBy());
		back = (JetRptTableGroup) com.mirevo.web.modules.component.service.util.ReportConverterTool.convertWebRpt2JetRpt(
				com.mirevo.web.modules.component.service.util.ReportConverterTool.convertJetRpt2WebRpt(group));
		assertEquals("@Pick", back.blColumnName.getRuntimeChangeBy());
	}
}
