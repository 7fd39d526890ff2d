package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The group tree the layout asks for (ExecuteEnv.getGroupTree, as the crosstab creator does): after
 * a run over the embedded database, the view's records grouped by the body's group-by column, and
 * a crosstab's tree holding all the records of its data set.
 */
public class JReportEngineGroupTreeTest {

	private Connection c;
	private JetRptReportBody body;
	private JetRptCTCrossTab crossTab, bigCrossTab;
	private JetRptGroupPanel byRegion;

	/** Runs a view over the embedded database: a body grouped by region, and two crosstabs. */
	private JReportEngine runSales() throws Exception {
		String url = "jdbc:h2:mem:gt" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES(REGION VARCHAR(20), AMOUNT INT)");
		st.execute("INSERT INTO SALES VALUES ('West', 20), ('East', 10), ('West', 50), ('East', 15), ('North', 40)");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT REGION, AMOUNT FROM SALES ORDER BY AMOUNT");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		db.add(q);
		JetUQuery big = new JetUQuery("Big", "SELECT REGION, AMOUNT FROM SALES WHERE AMOUNT > 15");
		big.addUFieldByName("REGION", Types.VARCHAR);
		big.addUFieldByName("AMOUNT", Types.INTEGER);
		db.add(big);

		JetRptReportSet set = new JetRptReportSet();
		body = jet.reportset.OneQueryReport.add(set, "Sales");
		JetRptQueryDataSet ds = (JetRptQueryDataSet) body.dataSet.getObject();
		JetRptQueryDataSet bigDs = new JetRptQueryDataSet();
		bigDs.setDataSourceName("DS");
		bigDs.setQueryName("Big");
		ds.setInstName("SalesDS");
		bigDs.setInstName("BigDS");
		set.addDataSet(bigDs);
		byRegion = new JetRptGroupPanel();
		byRegion.groupBy.set("Region");
		body.add(byRegion);
		crossTab = new JetRptCTCrossTab();
		crossTab.dataSet.setReference(ds);
		body.add(crossTab);
		bigCrossTab = new JetRptCTCrossTab();
		bigCrossTab.dataSet.setReference(bigDs);
		body.add(bigCrossTab);
		set.setUniverse(u);

		JREngine bean = new JREngine();
		bean.setUniverse(u);
		bean.setReportSet(set);
		bean.setReportName("Sales");
		try {
			bean.getJRSetEngine().runReport();
			fail("ran without a licence");
		} catch (SecurityException expected) {
		}

		set.createNamingSystem();
		String rptName = set.getCurReportId();
		String viewName = set.getReport(rptName).getCurViewName();
		JRptSetEngine engine = new JRptSetEngine("Sales", set, u, bean.getDataService(), null);
		engine.setSingleThread(true);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.runReport(rptNames, viewNames, 2, null);
		return engine.getViewEngine(rptName, viewName);
	}

	@Test
	public void layoutGetsGroupTreeOfFetchedRecords() throws Exception {
		JReportEngine viewEngine = runSales();

		ExecuteEnv env = new ExecuteEnv(viewEngine);
		Group root = env.getGroupTree(body, true, null, null);
		assertNotNull(root);
		assertEquals(5, root.sizeOfRecords());
		Vector regions = root.getAvailSubgroups();
		assertEquals(3, regions.size());
		Group east = (Group) regions.elementAt(0);
		assertEquals("East", east.getGroupValue().toString());
		assertEquals(2, east.sizeOfRecords());
		assertEquals("North", ((Group) regions.elementAt(1)).getGroupValue().toString());
		assertEquals(2, ((Group) regions.elementAt(2)).sizeOfRecords());
		// asked again, the same tree
		assertTrue(root == viewEngine.getGroupTree(body, 0));

		// the crosstab has no group panel: the report level with all the records, and a cursor over them
		Group ctRoot = env.getGroupTree(crossTab, true, null, null);
		assertEquals(5, ctRoot.sizeOfRecords());
		JDbBufferCursor driver = ctRoot.getDbBuffer();
		assertNotNull(driver);
		assertNotNull(driver.getRecordModel());

		// a crosstab on another data set: that data set's rows
		assertEquals(3, env.getGroupTree(bigCrossTab, true, null, null).sizeOfRecords());
		c.close();
	}

	/**
	 * The page lines come from the body's group tree: after a browse sort (AMOUNT descending) and a
	 * re-run, each region's rows in that order; after a browse filter (REGION not East), only those rows.
	 */
	@Test
	public void pageLinesFollowBrowseSortAndFilter() throws Exception {
		JReportEngine viewEngine = runSales();
		jet.report.JetRptSortContainer byAmount = new jet.report.JetRptSortContainer();
		byAmount.add(new jet.report.JetRptSort("AMOUNT", false));
		viewEngine.getReportViewCenter().setBrowseSortContainer(body.getInstName(), byAmount);
		viewEngine.start(false);
		assertEquals("[East 15, East 10, North 40, West 50, West 20]", lines(viewEngine));

		jet.dataengine.api.expression.IExpressionFactory f = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		viewEngine.getReportViewCenter().setBrowseFilter(body.getInstName(), (jet.dataengine.api.expression.tuple.IBooleanExpression) f.createBinaryConditionExp(
				jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(jet.dataengine.api.expression.OperatorTypes.NOT_EQUALS),
				f.createReference("REGION", true), f.createConstant("East")));
		viewEngine.start(false);
		assertEquals("[North 40, West 50, West 20]", lines(viewEngine));
		c.close();
	}

	/** A run without a page panel prints on the letter page its pages are laid out on (in pixels at 96 dpi). */
	@Test
	public void pageFormatIsTheLetterPage() throws Exception {
		java.awt.print.PageFormat pf = runSales().getCommunicator().getPageFormat(0);
		assertEquals("816.0x1056.0 48.0,48.0 720.0x960.0", pf.getWidth() + "x" + pf.getHeight() + " " + pf.getImageableX() + ","
				+ pf.getImageableY() + " " + pf.getImageableWidth() + "x" + pf.getImageableHeight());
		c.close();
	}

	/** The REGION and AMOUNT of each line of the first page, the heading left out. */
	private static String lines(JReportEngine viewEngine) {
		Vector fields = ((jet.datastream.DSSection) ((jet.datastream.DSPage) viewEngine.getPages().elementAt(0)).getChildren().get(0)).getChildren();
		Vector lines = new Vector();
		for (int i = 2; i + 1 < fields.size(); i += 2)
			lines.add(((jet.datastream.DSField) fields.elementAt(i)).getText() + " " + ((jet.datastream.DSField) fields.elementAt(i + 1)).getText());
		return lines.toString();
	}

	/**
	 * The chart creator: a bar chart of AMOUNT by REGION, laid out while the view's
	 * communicator has a page, gets one category a region (the groups' order), each valued from its
	 * first record.
	 */
	@Test
	public void chartCreatorLaysOutCategories() throws Exception {
		JReportEngine viewEngine = runSales();
		jet.report.chart.JetRptChartPlatform chart = new jet.report.chart.JetRptChartPlatform();
		chart.dataSet.setReference(crossTab.getDataSet());
		chart.ChartDefinition def = new chart.ChartDefinition("REGION", null);
		java.util.List values = new java.util.ArrayList();
		values.add(new String[] { "0", "AMOUNT", "AMOUNT" });
		def.addType("Bar Clustered 2-D", values, false);
		chart.setChartDefinition(def);
		chart.runtimeCategory.set(new Vector(java.util.Arrays.asList(new String[] { "REGION" })));
		chart.runtimeValue.set(new Vector(java.util.Arrays.asList(new String[] { "AMOUNT" })));
		body.add(chart);
		// the communicator as the layout has it: a page being filled
		JCommunicator comm = new JCommunicator();
		comm.setStreamEngine(new StreamEngine(viewEngine));
		comm.addReportEngine(viewEngine);
		comm.initDataStream(null, null);
		viewEngine.setCommunicator(comm);

		jet.rptengine.creator.ChartCreator creator = new jet.rptengine.creator.ChartCreator(chart, new ExecuteEnv(viewEngine));
		jet.rptengine.layoutManager.LayoutManager parent = new jet.rptengine.layoutManager.LayoutManager() {
		};
		parent.setGroupTree(viewEngine.getGroupTree(body, 0));
		parent.setCurrentRecord(viewEngine.getGroupTree(body, 0).getDbBuffer().createRecord());
		creator.init(parent);
		jet.datastream.DSChartPlatform result = (jet.datastream.DSChartPlatform) creator.doLayout(false);
		assertEquals("[East, North, West]", result.getCategories().toString());
		assertEquals("[[[10, 40, 20]]]", result.getDataCube().toString());
		c.close();
	}
}
