/*
 * Gives a report two bursting schemas through its burstingSchemas property, then checks the
 * ReportInfo that JREngine.getReportsOfReportSet returns for it, both directly and through
 * JRReportSheetInfo.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.server.jrserver.JRReportSheetInfo;

/** The reports of a set, as a scheduled task lists them: a report with two bursting schemas is a bursting report. */
public class ReportInfoTest {

	@Test
	public void reportsOfTheSetCarryTheirBurstingSchemas() throws Exception {
		JetRptReportSet set = new JetRptReportSet();
		OneQueryReport.add(set, "Orders");
		set.createNamingSystem();
		JetRptReport rpt = set.getReport(set.getCurReportId());
		// A newline separates the schemas and '|' separates their parts; as the asserts read them,
		// the first part is the schema name and the last is the recipient query.
		rpt.burstingSchemas.set("ByRegion|SalesDS||DS|Managers\nAll|SalesDS|RegionDS|DS|Managers");
		JREngine bean = new JREngine();
		bean.setReportSet(set);

		Vector reports = bean.getReportsOfReportSet();
		ReportInfo info = (ReportInfo) reports.elementAt(0);
		assertTrue(new JRReportSheetInfo(info, null).isBurstingReport());
		assertEquals(2, info.getBurstingSchemas().length);
		assertEquals("All", info.getBurstingSchemas()[1].getName());
		assertEquals("Managers", info.getBurstingSchemas()[0].getBurstingRecipientSchema().getQueryName());
	}
}
