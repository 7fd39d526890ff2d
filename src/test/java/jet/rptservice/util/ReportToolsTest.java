package jet.rptservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.bean.JREngine;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.design.DesignRun;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/** The report set of several sets' reports (createReportsetWithSubs), as the parameter form gets it. */
public class ReportToolsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * An engine behind the licence check, given the merged set of two sets read from their files as
	 * the parameter form's engine is (ParameterFormReportSetEnvImpl), reads the parameters of each
	 * set's query, though both sets' reports and data sets have the same (default) names.
	 */
	@Test
	public void mergedSetsParametersAreRead() throws Exception {
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, "jdbc:h2:mem:merged");
		Vector sets = new Vector();
		for (String p : new String[] { "MinAmt", "MaxAmt" }) {
			JetUQuery q = new JetUQuery(p + "Query", "SELECT AMOUNT FROM SALES WHERE AMOUNT >= @" + p);
			q.addUFieldByName("AMOUNT", Types.INTEGER);
			db.add(q);
			db.add(new JetUParameter(p, "", "Integer", p, null, new Vector(Arrays.asList("0", "50", "100")), "", -1, 0));
			JetRptReportSet set = new JetRptReportSet();
			OneQueryReport.add(set, p + "Query");
			File f = new File(dir.getRoot(), p + ".cls");
			ReportTools.saveToXml(set, f.getPath());
			sets.add(ReportTools.loadReportSet(f.getPath(), null, false, u));
		}
		u.save(new File(dir.getRoot(), "sales.cat").getPath());
		JREngine engine = new JREngine(null, "YOUR_ENGINE_KEY", "YOUR_ENGINE_KEY");
		DesignRun.license(engine);
		engine.setUnvAndRptSet(u, ReportTools.createReportsetWithSubs(u, sets));
		Vector params = engine.getReportParams((String) null, (String) null, (String) null, true);
		engine.exit();
		assertEquals("[MinAmt=0, MaxAmt=0]", String.valueOf(params));
	}

	/** Going to the detail of the body takes out the body's group, but not the group of a section object inside it. */
	@Test
	public void goToDetailKeepsTheGroupsOfANestedContainer() {
		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Sales");
		JetRptGroupPanel byRegion = new JetRptGroupPanel();
		body.add(byRegion);
		JetRptDetailPanel detail = new JetRptDetailPanel();
		byRegion.add(detail);
		JetRptSectionObject so = new JetRptSectionObject();
		JetRptGroupPanel inner = new JetRptGroupPanel();
		so.add(inner);
		detail.add(so);
		set.createNamingSystem();
		ReportTools.doGoToDetail((JetRptReport) set.getReport(set.getCurReportId()), body.getInstName());
		assertSame(body, detail.getParent());
		assertSame(so, inner.getParent());
	}
}
