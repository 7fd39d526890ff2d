/*
 * Copies the detail table template into an empty temporary folder with TemplateKit and loads it
 * back as a report set. The copy must be non-empty, and its current report must hold the named
 * label and tabular cell, a body, and one body page panel.
 */
package com.mirevo.webreport.service.util;

import static org.junit.Assert.*;

import java.io.File;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shipped DetailTable.wls: copied to a folder, it reads back with the objects the detail table fills in. */
public class DetailTableTemplateTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void copiedTemplateHoldsLabelAndTabularCell() throws Exception {
    TemplateKit.copyDetailTableTemplate(tmp.getRoot());
    File f = new File(tmp.getRoot(), TemplateKit.DETAILTABLE);
    assertTrue(f.length() > 0);
    JetRptReportSet set = jet.rptservice.util.ReportTools.loadReportSet(f.getPath(), null, false, null);
    JetRptReport rpt = set.getCurReport();
    assertTrue(rpt.nameToObject("Label") instanceof jet.report.JetRptTextField);
    assertTrue(rpt.nameToObject("Tabular2@TCell1") instanceof jet.report.tabular.JetRptTabularCell);
    assertNotNull(rpt.getRptBody());
    // Element 1 of the list from getPagePanels holds the body page panels, and exactly one is
    // expected here.
    assertEquals(1, ((Object[]) TemplateKit.getPagePanels(rpt).get(1)).length);
  }
}
