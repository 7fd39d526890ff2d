/*
 * Builds a report through TemplateKit.createJetRptReport and checks its instance name, its body
 * and its page panels. In the list from getPagePanels, element 0 holds no panels and element 1
 * holds one body page.
 */
package com.mirevo.webreport.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportset.JetRptReport;

/** A new report sheet as TemplateKit builds it through the report-logic action builders. */
public class TemplateKitReportTest {

	@Test
	public void newReportHasBodyPageWithHeaderAndFooter() {
		JetRptReport report = TemplateKit.createJetRptReport("Sheet1");
		assertEquals("Sheet1", report.getInstName());
		assertNotNull(report.getRptBody());
		List panels = TemplateKit.getPagePanels(report);
		assertEquals(0, ((JetRptPagePanel[]) panels.get(0)).length);
		JetRptPagePanel[] bodies = (JetRptPagePanel[]) panels.get(1);
		assertEquals(1, bodies.length);
		// The body page's children are checked by position: the header must come first, the footer
		// last, and there are only these two.
		Vector children = bodies[0].getChildren();
		assertEquals(2, children.size());
		assertTrue(children.firstElement() instanceof JetRptPageHeaderPanel);
		assertTrue(children.lastElement() instanceof JetRptPageFooterPanel);
	}
}
