package com.mirevo.webreport.service.provider;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * A report set written as the preserver writes it (ReportTools.saveToXml) and loaded back
 * by the report loader the service's object manager uses, as a copy of its own. The
 * deploy step after the write asks the started service (behind the licence check) and is not run.
 */
public class ClsReportSaveLoadTest {

	@Test
	public void savedReportSetLoadsBackOnTheCatalog() throws Exception {
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		db.add(new JetUQuery("Orders", "SELECT 1"));

		JetRptReportSet set = new JetRptReportSet();
		set.setInstName("Sales");
		jet.reportset.OneQueryReport.add(set, "Orders");
		set.setUniverse(u);
		set.createNamingSystem();
		String rptName = set.getCurReportId();

		File f = File.createTempFile("sales", ".cls");
		ReportTools.saveToXml(set, f.getPath());
		assertTrue(f.length() > 0);

		Map info = new HashMap();
		info.put("JetUUniverse", u);
		RptSetDirectInfo loaded = (RptSetDirectInfo) new ClsReportLoader().load(f.getPath(), info);
		JetRptReportSet back = loaded.getReportSet();
		assertNotSame(set, back);
		assertEquals(f.getPath(), back.getFullFileName());
		assertNotNull(back.getReport(rptName));
		assertSame(u, back.getUniverse());
		assertNotSame(loaded, new ClsReportLoader().clone(loaded));
		f.delete();
	}
}
