package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.DSSubReport;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The layout creators in a run: a section object, a crosstab and a sub report of the report
 * body are laid out by their creators (JDSSectionObjectCreator, CrosstabCreator, SubReportCreator)
 * and their records (and group headers) come out as sections of DB fields, or crosstab cells, on
 * the view's pages.
 */
public class ContainerLayoutTest {

	private Connection c;
	private JetUUniverse u;

	@After
	public void close() throws Exception {
		c.close();
	}

	private JetRptReportSet newSet(String dsName) throws Exception {
		if (u == null) {
			String url = "jdbc:h2:mem:cl" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
			c = java.sql.DriverManager.getConnection(url, "sa", "");
			Statement st = c.createStatement();
			st.execute("CREATE TABLE SALES(REGION VARCHAR(20), AMOUNT INT)");
			st.execute("INSERT INTO SALES VALUES ('West', 20), ('East', 10), ('North', 40)");
			u = new JetUUniverse("Cat");
			JetUDatabase db = EmbeddedSource.add(u, url);
			JetUQuery q = new JetUQuery("Sales", "SELECT REGION, AMOUNT FROM SALES ORDER BY AMOUNT");
			q.addUFieldByName("REGION", Types.VARCHAR);
			q.addUFieldByName("AMOUNT", Types.INTEGER);
			db.add(q);
		}
		JetRptReportSet set = new JetRptReportSet();
		((JetRptQueryDataSet) jet.reportset.OneQueryReport.add(set, "Sales").dataSet.getObject()).setInstName(dsName);
		set.setUniverse(u);
		return set;
	}

	/**
	 * A section object on the set's data set with a detail panel showing the column; with groupBy,
	 * the detail is in a group panel by that column whose header shows the group's value.
	 */
	private static JetRptSectionObject sectionObject(JetRptReportSet set, String column, String groupBy) {
		JetRptSectionObject so = new JetRptSectionObject();
		so.dataSet.setReference(set.getDataSets().getChildren().elementAt(0));
		jet.controls.JetContainable in = so;
		if (groupBy != null) {
			JetRptGroupPanel group = new JetRptGroupPanel();
			group.groupBy.set(groupBy);
			so.add(group);
			JetRptGroupHeaderPanel header = new JetRptGroupHeaderPanel();
			header.height.set(10);
			header.add(field(groupBy));
			group.add(header);
			in = group;
		}
		JetRptDetailPanel detail = new JetRptDetailPanel();
		detail.height.set(20);
		detail.add(field(column));
		in.add(detail);
		return so;
	}

	private static JetRptDBField field(String column) {
		JetRptDBField f = new JetRptDBField();
		f.columnName.set(column);
		return f;
	}

	/** Runs the set's current view (sub reports given by the provider) and returns its last page. */
	private DSPage run(JetRptReportSet set, final JetRptReportSet subSet) throws Exception {
		JCommunicator comm = runView(set, subSet);
		// the record lines, then the object's page
		assertEquals(2, comm.getNumberOfPages());
		return comm.getPage(2);
	}

	private JCommunicator runView(JetRptReportSet set, final JetRptReportSet subSet) throws Exception {
		JREngine bean = new JREngine();
		bean.setUniverse(u);
		bean.setReportSet(set);
		set.createNamingSystem();
		String rptName = set.getCurReportId();
		String viewName = set.getReport(rptName).getCurViewName();
		JRptSetEngine engine = new JRptSetEngine("Sales", set, u, bean.getDataService(), null);
		engine.setSingleThread(true);
		engine.setReportSetProvider(new jet.rptservice.api.ReportSetProvider() {
			public JetRptReportSet getReportSet(Object key) {
				return subSet;
			}
		});
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.preinitEngine(rptNames, viewNames, true);
		engine.runReport(rptNames, viewNames, 2, null);
		return (JCommunicator) engine.getViewEngine(rptName, viewName).getCommunicator();
	}

	/** The values of the DB fields of each section in the section object's result. */
	private static String values(DSContainer result) {
		Vector v = new Vector();
		for (int i = 0; i < result.size(); i++) {
			DSSection s = (DSSection) result.getObject(i);
			v.add(((DSDBField) s.getObject(0)).getText() + "@" + s.getY());
		}
		return v.toString();
	}

	@Test
	public void sectionObjectRecordsBecomeSections() throws Exception {
		JetRptReportSet set = newSet("SalesDS");
		JetRptReport rpt = (JetRptReport) set.getReport(set.getCurReportId());
		rpt.getRptBody().add(sectionObject(set, "AMOUNT", "REGION"));
		DSSubReport result = (DSSubReport) run(set, null).getObject(0);
		// a group header, then the group's records, a group a region in the order of its value
		assertEquals("[East@0, 10@10, North@30, 40@40, West@60, 20@70]", values(result));
		assertEquals(90, result.getHeight());
	}

	/**
	 * A section object laid out across, its sections (a record each) 20000 wide in a body 43200
	 * wide: two sections fill a page, the third goes on the next one, none past the right edge.
	 */
	@Test
	public void sectionsLaidOutAcrossBreakThePageAtTheRightEdge() throws Exception {
		JetRptReportSet set = newSet("SalesDS");
		JetRptSectionObject so = sectionObject(set, "AMOUNT", null);
		so.horizontal.set(true);
		((JetRptDetailPanel) so.getChildren().elementAt(0)).width.set(20000);
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(so);
		JCommunicator comm = runView(set, null);
		Vector pages = new Vector();
		for (int p = 2; p <= comm.getNumberOfPages(); p++) {
			DSSubReport part = (DSSubReport) comm.getPage(p).getObject(0);
			Vector v = new Vector();
			for (int i = 0; i < part.size(); i++) {
				DSSection s = (DSSection) part.getObject(i);
				v.add(((DSDBField) s.getObject(0)).getText() + "@" + s.getX() + "-" + (s.getX() + s.getWidth()));
			}
			pages.add(v);
		}
		assertEquals("[[10@0-20000, 20@20000-40000], [40@0-20000]]", pages.toString());
	}

	@Test
	public void crosstabOfTheBodyIsLaidOutInTheRun() throws Exception {
		JetRptReportSet set = newSet("SalesDS");
		jet.report.JetRptCTCrossTab ct = new jet.report.JetRptCTCrossTab();
		ct.dataSet.setReference(set.getDataSets().getChildren().elementAt(0));
		jet.report.JetRptCTHdDBField region = new jet.report.JetRptCTHdDBField();
		region.columnName.set("REGION");
		ct.add(region);
		jet.report.JetRptCTAggInfo sum = new jet.report.JetRptCTAggInfo();
		sum.field.set("AMOUNT");
		sum.aggFunc.set("Sum");
		ct.add(sum);
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(ct);
		jet.datastream.DSCrossTab result = (jet.datastream.DSCrossTab) run(set, null).getObject(0);
		Vector cells = new Vector();
		for (int i = 0; i < result.size(); i++) {
			Object v = ((jet.datastream.DSCTField) result.getObject(i)).getValue().getObject();
			cells.add(v instanceof Number ? String.valueOf(((Number) v).intValue()) : v);
		}
		assertEquals("[East, 10, West, 20, North, 40]", cells.toString());
	}

	@Test
	public void subReportRecordsBecomeSectionsOfItsBody() throws Exception {
		JetRptReportSet subSet = newSet("SubDS");
		JetRptReport sub = (JetRptReport) subSet.getReport(subSet.getCurReportId());
		sub.getRptBody().add(sectionObject(subSet, "AMOUNT", null));
		subSet.createNamingSystem();

		JetRptReportSet set = newSet("SalesDS");
		JetRptSubReport sr = new JetRptSubReport();
		sr.reportSet.set("Sub.cls");
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(sr);
		JDSSubReport result = (JDSSubReport) run(set, subSet).getObject(0);
		DSSubBody body = (DSSubBody) result.getObject(0);
		assertEquals("[10@0, 20@20, 40@40]", values((DSContainer) body.getObject(0)));
	}

	/** A sub report whose set (naming no report, so the set's current one runs) runs itself again is refused as a loop. */
	@Test
	public void subReportThatRunsItselfIsRefused() throws Exception {
		JetRptReportSet subSet = newSet("SubDS");
		JetRptSubReport again = new JetRptSubReport();
		again.reportSet.set("Sub.cls");
		((JetRptReport) subSet.getReport(subSet.getCurReportId())).getRptBody().add(again);
		subSet.createNamingSystem();

		JetRptReportSet set = newSet("SalesDS");
		JetRptSubReport sr = new JetRptSubReport();
		sr.reportSet.set("Sub.cls");
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(sr);
		try {
			runView(set, subSet);
			fail("the loop was run");
		} catch (jet.rptservice.api.exception.JRScheduleException expected) {
		}
	}

	/**
	 * A sub report in the main body's detail panel is laid out at each main record, and its sub
	 * link (main REGION = sub REGION, on the sub report's section object) keeps only the rows of
	 * that record's region.
	 */
	@Test
	public void linkedSubReportShowsTheRowsOfEachMainRecord() throws Exception {
		JetRptReportSet subSet = newSet("SubDS");
		JetRptSectionObject so = sectionObject(subSet, "AMOUNT", null);
		((JetRptReport) subSet.getReport(subSet.getCurReportId())).getRptBody().add(so);
		subSet.createNamingSystem();

		JetRptReportSet set = newSet("SalesDS");
		JetRptSubReport sr = new JetRptSubReport();
		sr.reportSet.set("Sub.cls");
		jet.report.JetRptSubLinkContainer links = new jet.report.JetRptSubLinkContainer();
		links.addTargetComponetInstName(so.getInstName());
		jet.report.JetRptSubLink link = new jet.report.JetRptSubLink();
		link.mainColumn.set("REGION");
		link.subColumn.set("REGION");
		links.add(link);
		sr.add(links);
		JetRptDetailPanel detail = new JetRptDetailPanel();
		detail.add(sr);
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(detail);
		JCommunicator comm = runView(set, subSet);
		// the record lines, then a sub report a main record (East 10, West 20, North 40)
		assertEquals(4, comm.getNumberOfPages());
		Vector bodies = new Vector();
		for (int p = 2; p <= 4; p++) {
			DSSubBody body = (DSSubBody) ((JDSSubReport) comm.getPage(p).getObject(0)).getObject(0);
			bodies.add(values((DSContainer) body.getObject(0)));
		}
		assertEquals("[[10@0], [20@0], [40@0]]", bodies.toString());
	}

	/**
	 * Objects inside sections: a sub report in the detail panel of a section object is laid out in
	 * each record's section, beside the record's field, with the rows its sub link leaves.
	 */
	@Test
	public void subReportInASectionIsLaidOutInEachRecordsSection() throws Exception {
		JetRptReportSet subSet = newSet("SubDS");
		JetRptSectionObject subSo = sectionObject(subSet, "AMOUNT", null);
		((JetRptReport) subSet.getReport(subSet.getCurReportId())).getRptBody().add(subSo);
		subSet.createNamingSystem();

		JetRptReportSet set = newSet("SalesDS");
		JetRptSectionObject so = sectionObject(set, "REGION", null);
		JetRptSubReport sr = new JetRptSubReport();
		sr.reportSet.set("Sub.cls");
		sr.x.set(100);
		jet.report.JetRptSubLinkContainer links = new jet.report.JetRptSubLinkContainer();
		links.addTargetComponetInstName(subSo.getInstName());
		jet.report.JetRptSubLink link = new jet.report.JetRptSubLink();
		link.mainColumn.set("REGION");
		link.subColumn.set("REGION");
		links.add(link);
		sr.add(links);
		((JetContainable) so.getChildren().elementAt(0)).add(sr);
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(so);
		DSSubReport result = (DSSubReport) run(set, subSet).getObject(0);
		Vector sections = new Vector();
		for (int i = 0; i < result.size(); i++) {
			DSSection s = (DSSection) result.getObject(i);
			JDSSubReport sub = (JDSSubReport) s.getObject(1);
			DSSubBody body = (DSSubBody) sub.getObject(0);
			sections.add(((DSDBField) s.getObject(0)).getText() + " " + sub.getX() + values((DSContainer) body.getObject(0)));
		}
		assertEquals("[East 100[10@0], West 100[20@0], North 100[40@0]]", sections.toString());
	}

	/**
	 * A section object in the detail of another is laid out in each of its sections with its own
	 * records, all of them each time (its data is fetched anew for each section).
	 */
	@Test
	public void sectionObjectInASectionIsLaidOutInEachSection() throws Exception {
		JetRptReportSet set = newSet("SalesDS");
		JetRptSectionObject so = sectionObject(set, "REGION", null);
		((JetContainable) so.getChildren().elementAt(0)).add(sectionObject(set, "AMOUNT", null));
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(so);
		DSSubReport result = (DSSubReport) run(set, null).getObject(0);
		Vector sections = new Vector();
		for (int i = 0; i < result.size(); i++) {
			DSSection s = (DSSection) result.getObject(i);
			sections.add(((DSDBField) s.getObject(0)).getText() + values((DSContainer) s.getObject(1)));
		}
		assertEquals("[East[10@0, 20@20, 40@40], West[10@0, 20@20, 40@40], North[10@0, 20@20, 40@40]]", sections.toString());
	}

	/**
	 * A chart in the group header of a section object (grouped by REGION) is laid out by its
	 * creator in each group's header, beside the group's value (its creator takes the section, its
	 * parent, as a report object; it reuses the group's data, which it doesn't fetch itself).
	 */
	@Test
	public void chartInAGroupHeaderIsLaidOutInEachHeader() throws Exception {
		JetRptReportSet set = newSet("SalesDS");
		JetRptSectionObject so = sectionObject(set, "AMOUNT", "REGION");
		jet.report.chart.JetRptChartPlatform chart = barChart();
		JetRptGroupPanel group = (JetRptGroupPanel) so.getChildren().elementAt(0);
		((JetContainable) group.getChildren().elementAt(0)).add(chart);
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(so);
		DSSubReport result = (DSSubReport) run(set, null).getObject(0);
		Vector charts = new Vector();
		for (int i = 0; i < result.size(); i++) {
			DSSection s = (DSSection) result.getObject(i);
			if (s.getObject(0).getTemplate() instanceof JetRptDBField && ((JetRptDBField) s.getObject(0).getTemplate()).columnName.get().equals("REGION"))
				charts.add(((DSDBField) s.getObject(0)).getText() + " "
						+ (s.size() > 1 && ((jet.datastream.DSChartPlatform) s.getObject(1)).getTemplate() == chart));
		}
		assertEquals("[East true, North true, West true]", charts.toString());
	}

	/**
	 * The body's bar chart (its template's properties as they default), laid out by
	 * its creator in a run, goes into the Excel export as a chart holding its series values; a
	 * chart with no size is answered with its picture and no chart.
	 */
	@Test
	public void bodysChartGoesIntoTheExcelExport() throws Exception {
		JetRptReportSet set = newSet("SalesDS");
		jet.report.chart.JetRptChartPlatform chart = barChart();
		chart.dataSet.setReference(set.getDataSets().getChildren().elementAt(0));
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(chart);
		chart.width.set(guitools.toolkit.Unit.convertPixelToUnit(400, 96));
		chart.height.set(guitools.toolkit.Unit.convertPixelToUnit(300, 96));
		jet.report.xls.XlsRecords xls = jet.export.excel.v7x.ExportToXlsTest.export(runView(set, null));
		assertEquals(1, xls.charts);
		Vector values = new Vector();
		for (int i = 0; i < xls.chartCells.size(); i++)
			values.add(((jet.report.xls.XlsRecords.Cell) xls.chartCells.get(i)).value);
		assertTrue(values.toString(), values.containsAll(java.util.Arrays.asList(new Double[] { 10.0, 20.0, 40.0 })));

		chart.width.set(0);
		xls = jet.export.excel.v7x.ExportToXlsTest.export(runView(set, null));
		assertEquals(0, xls.charts);
		assertTrue(xls.find("North") != null);
	}

	/** A bar chart of AMOUNT by REGION. */
	private static jet.report.chart.JetRptChartPlatform barChart() {
		jet.report.chart.JetRptChartPlatform chart = new jet.report.chart.JetRptChartPlatform();
		chart.ChartDefinition def = new chart.ChartDefinition("REGION", null);
		java.util.List amounts = new java.util.ArrayList();
		amounts.add(new String[] { "0", "AMOUNT", "AMOUNT" });
		def.addType("Bar Clustered 2-D", amounts, false);
		chart.setChartDefinition(def);
		chart.runtimeCategory.set(new Vector(java.util.Arrays.asList(new String[] { "REGION" })));
		chart.runtimeValue.set(new Vector(java.util.Arrays.asList(new String[] { "AMOUNT" })));
		return chart;
	}

	/**
	 * A parameter link of a sub report in the detail panel gives the sub report's parameter (its
	 * query's WHERE REGION = @PR) the main record's REGION: each run fetches that region's rows.
	 */
	@Test
	public void parameterLinkRunsTheSubReportWithEachMainRecordsValue() throws Exception {
		JetRptReportSet subSet = newSet("SubDS");
		JetUDatabase db = (JetUDatabase) u.getChildren().elementAt(0);
		JetUQuery q = new JetUQuery("ByRegion", "SELECT REGION, AMOUNT FROM SALES WHERE REGION = @PR");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		db.add(q);
		db.add(new jet.universe.JetUParameter("PR", "", "", "String", "none"));
		((JetRptQueryDataSet) subSet.getDataSets().getChildren().elementAt(0)).setQueryName("ByRegion");
		((JetRptReport) subSet.getReport(subSet.getCurReportId())).getRptBody().add(sectionObject(subSet, "AMOUNT", null));
		subSet.createNamingSystem();

		JetRptReportSet set = newSet("SalesDS");
		JetRptSubReport sr = new JetRptSubReport();
		sr.reportSet.set("Sub.cls");
		jet.report.JetRptSubLink link = new jet.report.JetRptSubLink();
		link.mainColumn.set("REGION");
		link.subColumn.set("PR");
		sr.add(link);
		JetRptDetailPanel detail = new JetRptDetailPanel();
		detail.add(sr);
		((JetRptReport) set.getReport(set.getCurReportId())).getRptBody().add(detail);
		JCommunicator comm = runView(set, subSet);
		assertEquals(4, comm.getNumberOfPages());
		Vector bodies = new Vector();
		for (int p = 2; p <= 4; p++) {
			DSSubBody body = (DSSubBody) ((JDSSubReport) comm.getPage(p).getObject(0)).getObject(0);
			bodies.add(values((DSContainer) body.getObject(0)));
		}
		assertEquals("[[10@0], [20@0], [40@0]]", bodies.toString());
	}
}
