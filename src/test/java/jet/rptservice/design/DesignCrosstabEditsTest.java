/*
 * Drives crosstab, tabular and chart edits through the design service's doAction, undo and redo,
 * and checks the template after each one. Every test first calls open(). It builds an in-memory
 * SALES table, a universe query with a business logic, and a report body holding a detail panel,
 * the crosstab CT, the 2 x 2 tabular Tab, the chart Chart and the view-level measure TopAmount. It
 * then takes the service, id, names and engine from DesignRun. Requests are Hashtables started by
 * args(), and results are read back by name through obj() and hd().
 */
package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The design edits of crosstabs, tabulars and charts through the design service behind the
 * licence refusal (set up as DesignUndoRedoTest): each op changes the template; the re-run that
 * follows is refused.
 */
public class DesignCrosstabEditsTest {

	/**
	 * Filled by open(), so each test must call open() before anything else: args() needs id, and
	 * obj() needs engine, rptName and viewName.
	 */
	private DesignServiceImpl service;
	private String id;
	private String rptName, viewName;
	private JRptSetEngine engine;

	private void open() throws Exception {
		// The nanoTime suffix gives each open() its own in-memory database, and DB_CLOSE_DELAY=-1
		// keeps it alive while the JVM runs, not only while a connection is open.
		String url = "jdbc:h2:mem:dce" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES(REGION VARCHAR(10), YR INT, PRODUCT VARCHAR(10), AMOUNT INT)");
		// Two rows with different REGION and YR but the same PRODUCT, so the year and region
		// headers each have two values and the product header has one.
		st.execute("INSERT INTO SALES VALUES ('East', 2020, 'Tea', 5), ('West', 2021, 'Tea', 7)");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT REGION, YR, PRODUCT, AMOUNT FROM SALES");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("YR", Types.INTEGER);
		q.addUFieldByName("PRODUCT", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		// The business logic is attached to the query and named on the data set at 387; the
		// dhtml_view "DS.Sales.SalesBL" in the summary tests follows this data source, query and
		// logic.
		q.add(new jet.universe.businesslogic.JBusinessLogic("SalesBL", jet.universe.businesslogic.JBusinessLogic.BUSINESS_LOGIC));
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = jet.reportset.OneQueryReport.add(set, "Sales");
		JetRptQueryDataSet ds = (JetRptQueryDataSet) body.dataSet.getObject();
		ds.setBlName("SalesBL");
		// The fly measure at 444 is added to this view, not to the body, and op 24 still finds it
		// by name.
		JetRptView view = (JetRptView) body.getParent();
		body.add(new JetRptDetailPanel());

		// a crosstab: YR across, REGION then PRODUCT down, the sum of AMOUNT in the cells
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		// Explicit instance names are what obj(), hd() and the comp_name arguments look up, so
		// they must match the strings the tests use.
		ct.setInstName("CT");
		ct.dataSet.setReference(ds);
		// The chart made from this crosstab by op 115 takes this width of 400.
		ct.width.set(400);
		ct.height.set(200);
		body.add(ct);
		// Year is the only column header, and Region then Product are row levels 0 and 1; the
		// cell's xdepth 1 and ydepth 2 at 409 match these level counts.
		ct.add(header("Year", "YR", true, 0));
		ct.add(header("Region", "REGION", false, 0));
		ct.add(header("Product", "PRODUCT", false, 1));
		// The aggregate index 0 pairs with SumAmount's aggIndex, which insertSummary asserts stays
		// 0 after a second summary is added.
		JetRptCTAggInfo agg = new JetRptCTAggInfo();
		agg.index.set(0);
		agg.field.set("AMOUNT");
		agg.aggFunc.set("Sum");
		ct.add(agg);
		JetRptCTAggField cell = new JetRptCTAggField();
		cell.setInstName("SumAmount");
		cell.columnName.set("AMOUNT");
		// Header edits keep these depths in step: after Region moves across, they become 2 and 1.
		cell.xdepth.set(1);
		cell.ydepth.set(2);
		ct.add(cell);

		// a tabular of 2 x 2 cells of 100 x 50
		JetRptTabular tab = new JetRptTabular();
		tab.setInstName("Tab");
		// Ids run row by row: 0 and 1 form the top row, and 2 and 3 the bottom row, so 0 and 3 are
		// diagonal while 0 and 1 are side by side.
		for (int r = 0, n = 0; r < 2; r++)
			for (int k = 0; k < 2; k++, n++) {
				JetRptTabularCell tc = new JetRptTabularCell();
				tc.id.set(n);
				tc.xIndex.set(k);
				tc.yIndex.set(r);
				// Cell k, r sits at (k*100, r*50); for example, cell 3 is at (100, 50).
				tc.x.set(k * 100);
				tc.y.set(r * 50);
				tc.width.set(100);
				tc.height.set(50);
				tab.add(tc);
			}
		// The tabular's size equals the grid of two 100-wide columns and two 50-high rows.
		tab.width.set(200);
		tab.height.set(100);
		body.add(tab);

		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.setInstName("Chart");
		chart.dataSet.setReference(ds);
		// x = 10 is checked to survive the resize, and it is passed on to the crosstab that op 135
		// makes from this chart.
		chart.x.set(10);
		chart.width.set(100);
		chart.height.set(80);
		body.add(chart);
		// a measure made on the fly: the largest AMOUNT
		jet.report.onTheFlyFormula.JetRptFlyMeasure top = new jet.report.onTheFlyFormula.JetRptFlyMeasure();
		top.qualifiedName.set("TopAmount");
		top.basedFieldName.set("AMOUNT");
		top.aggFunction.set("Max");
		view.add(top);
		set.setUniverse(u);

		DesignRun run = new DesignRun(set, "Sales", u, true);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
		viewName = run.viewName;
		engine = run.engine;
	}

	/**
	 * x true places the header on the column axis; depth is its level on that axis, counted from
	 * 0. Height 20 is the value that op 57 later replaces.
	 */
	private static JetRptCTHdDBField header(String name, String column, boolean x, int depth) {
		JetRptCTHdDBField h = new JetRptCTHdDBField();
		h.setInstName(name);
		h.columnName.set(column);
		h.isXheader.set(x);
		h.depth.set(depth);
		h.height.set(20);
		return h;
	}

	/** The object of the template the service's actions work on. */
	private JetObject obj(String name) {
		// The name is resolved anew on each call, so a check sees the template as the last edit or
		// undo left it; the result is null once the name is gone, which the removal tests rely on.
		return engine.getReportSetCenter().getReportViewCenter(rptName, viewName).getOriReportView().nameToObject(name);
	}

	private JetRptCTHdDBField hd(String name) {
		return (JetRptCTHdDBField) obj(name);
	}

	/**
	 * comp_name is an Object because most ops take a name String while op 57 takes a String[] of
	 * names.
	 */
	private Hashtable args(Object comp) {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("rpt_name", rptName);
		p.put("comp_name", comp);
		return p;
	}

	/** The action is done and re-run: status -1 (no communicator without the licence token), no error of its own. */
	private static void rerunRefused(ReportRst rst) {
		// The exception's text is the assertion message, so an unexpected error shows itself;
		// String.valueOf keeps a null message from failing.
		assertEquals(-1, rst.getErrorCode());
		assertNull(String.valueOf(rst.getException()), rst.getException());
	}

	/**
	 * Names the header to move, the axis ("row" or "column") in if_row, and the target level as a
	 * string. For example, Product to row 0 pushes Region down to level 1.
	 */
	private void drop(String dimension, String axis, int index) throws Exception {
		Hashtable p = args("CT");
		Vector dims = new Vector();
		dims.add(dimension);
		p.put("dimensions", dims);
		p.put("position_index", String.valueOf(index));
		p.put("if_row", axis);
		rerunRefused(service.doAction(23, p));
	}

	/** Drag and drop of crosstab headers (op 23: move on an axis, pivot across) and the swap of the axes (op 22). */
	@Test
	public void moveAndPivotHeaders() throws Exception {
		// After Region goes across at level 0, Year moves to level 1 and Product is alone down at
		// 0, so the cell becomes xdepth 2, ydepth 1; the swap then puts Product across and leaves
		// xdepth 1.
		open();
		drop("Product", "row", 0);
		assertEquals(0, hd("Product").depth.get());
		assertEquals(1, hd("Region").depth.get());

		drop("Region", "column", 0);
		assertTrue(hd("Region").isXheader.get());
		assertEquals(0, hd("Region").depth.get());
		assertEquals(1, hd("Year").depth.get());
		assertEquals(0, hd("Product").depth.get());
		assertEquals(2, ((JetRptCTAggField) obj("SumAmount")).xdepth.get());
		assertEquals(1, ((JetRptCTAggField) obj("SumAmount")).ydepth.get());

		rerunRefused(service.doAction(22, args("CT")));
		assertFalse(hd("Region").isXheader.get());
		assertFalse(hd("Year").isXheader.get());
		assertTrue(hd("Product").isXheader.get());
		assertEquals(1, ((JetRptCTAggField) obj("SumAmount")).xdepth.get());
	}

	/** Removing a row header (op 62) and a summary (op 61); undo brings the summary back, redo takes it out again. */
	@Test
	public void removeHeadersAndSummariesWithUndo() throws Exception {
		// Removing Region leaves Product as row level 0 and drops the cell's ydepth from 2 to 1.
		// Removing SumAmount also removes every JetRptCTAggInfo under CT. Undo reverts only the
		// summary removal, so Region stays gone.
		open();
		Hashtable p = args("CT");
		p.put("dimension_names", new String[] { "Region" });
		p.put("if_row", "row");
		rerunRefused(service.doAction(62, p));
		assertNull(obj("Region"));
		assertEquals(0, hd("Product").depth.get());
		assertEquals(1, ((JetRptCTAggField) obj("SumAmount")).ydepth.get());

		p = args("CT");
		p.put("measure_name", new String[] { "SumAmount" });
		rerunRefused(service.doAction(61, p));
		assertNull(obj("SumAmount"));
		assertFalse(ObjectsOf.any((JetRptCTCrossTab) obj("CT"), JetRptCTAggInfo.class));

		rerunRefused(service.undo(id));
		assertNotNull(obj("SumAmount"));
		assertTrue(ObjectsOf.any((JetRptCTCrossTab) obj("CT"), JetRptCTAggInfo.class));
		assertNull(obj("Region"));

		rerunRefused(service.redo(id));
		assertNull(obj("SumAmount"));
		assertFalse(ObjectsOf.any((JetRptCTCrossTab) obj("CT"), JetRptCTAggInfo.class));
	}

	/** Resizing crosstab fields (op 57): a column header sets its level's height, a summary cell its width. */
	@Test
	public void resizeCrosstabFields() throws Exception {
		// Sizes are sent in pixels, and the expected values go through Unit.convertPixelToUnit
		// because the template holds them in its own unit: the vertical size sets Year's height
		// and the horizontal size sets SumAmount's width.
		open();
		Hashtable p = args(new String[] { "Year" });
		p.put("reference_point", "1");
		p.put("horizontal_size", "0");
		p.put("vertical_size", "35");
		rerunRefused(service.doAction(57, p));
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(35), hd("Year").height.get());

		p = args(new String[] { "SumAmount" });
		p.put("reference_point", "1");
		p.put("horizontal_size", "90");
		p.put("vertical_size", "0");
		rerunRefused(service.doAction(57, p));
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(90), ((JetRptCTAggField) obj("SumAmount")).width.get());
	}

	/**
	 * Merging tabular cells (op 53), splitting the merged cell again (op 54) and removing a
	 * column (op 76); cells that don't make a rectangle are not merged.
	 */
	@Test
	public void mergeAndSplitTabularCells() throws Exception {
		// Merging the diagonal cells 0 and 3 leaves all four cells. Its status is not checked,
		// unlike the later steps, which go through rerunRefused.
		open();
		Hashtable p = args("Tab");
		p.put("cell_ids", new String[] { "0", "3" });
		service.doAction(53, p);
		assertEquals(4, ((JetRptTabular) obj("Tab")).getChildren().size());

		// Merging 0 and 1 removes cell 1 and widens cell 0 to 200, leaving three cells; splitting
		// cell 0 into 1 row by 2 columns brings back four cells.
		p = args("Tab");
		p.put("cell_ids", new String[] { "0", "1" });
		rerunRefused(service.doAction(53, p));
		JetRptTabular tab = (JetRptTabular) obj("Tab");
		assertNull(tab.getTabularCell(1));
		assertEquals(200, tab.getTabularCell(0).width.get());
		assertEquals(3, tab.getChildren().size());

		p = args("Tab");
		p.put("cell_id", "0");
		p.put("row_num", "1");
		p.put("col_num", "2");
		rerunRefused(service.doAction(54, p));
		tab = (JetRptTabular) obj("Tab");
		assertEquals(4, tab.getChildren().size());
		assertEquals(100, tab.getTabularCell(0).width.get());
		assertEquals(200, tab.width.get());

		// removing the right column (op 76): the left cells take the tabular's width
		p = args("Tab");
		p.put("column_index", "1");
		rerunRefused(service.doAction(76, p));
		tab = (JetRptTabular) obj("Tab");
		assertEquals(2, tab.getChildren().size());
		assertEquals(200, tab.getTabularCell(0).width.get());
		assertEquals(200, tab.getTabularCell(2).width.get());
	}

	/** Resizing a chart (op 57) and turning the crosstab into a chart in its place (op 115). */
	@Test
	public void resizeChartAndConvertCrosstab() throws Exception {
		// Only the width grows from the old 100 to 200; x stays 10.
		open();
		Hashtable p = args(new String[] { "Chart" });
		p.put("reference_point", "1");
		p.put("horizontal_size", "200");
		p.put("horizontal_old_size", "100");
		p.put("vertical_size", "80");
		p.put("vertical_old_size", "80");
		rerunRefused(service.doAction(57, p));
		JetRptChartPlatform chart = (JetRptChartPlatform) obj("Chart");
		assertEquals(200, chart.width.get());
		assertEquals(10, chart.x.get());

		p = args("CT");
		p.put("chart_infomation", new chart.ChartDefinition());
		// With an empty ChartDefinition, the new chart takes CT's row level 0 (REGION) as its
		// category and its column header (YR) as its series.
		rerunRefused(service.doAction(115, p));
		assertNull(obj("CT"));
		// The parent is reached through the kept Chart because CT is gone; the new chart is the
		// chart child other than Chart.
		JetObject body = obj("Chart").getParent() instanceof JetObject ? (JetObject) obj("Chart").getParent() : null;
		JetRptChartPlatform made = null;
		for (int i = 0; i < body.getChildren().size(); i++)
			if (body.getChildren().elementAt(i) instanceof JetRptChartPlatform && body.getChildren().elementAt(i) != obj("Chart"))
				made = (JetRptChartPlatform) body.getChildren().elementAt(i);
		assertNotNull(made);
		assertEquals(400, made.width.get());
		assertEquals("REGION", made.getCategoryGropInfo().getGroupFieldName());
		assertEquals("YR", made.getSeriesGropInfo().getGroupFieldName());
	}

	/**
	 * Builds one column header, one row header and one Count summary of the given field, which op
	 * 120 and op 135 lay out.
	 */
	private static jet.reportLogic.objectInfo.CrosstableInfo info(String across, String down, String sum) {
		jet.reportLogic.objectInfo.CrosstableInfo ci = new jet.reportLogic.objectInfo.CrosstableInfo();
		ci.getColumnFldInfos().add(new jet.reportLogic.objectInfo.CTHdFldInfo(across, true));
		ci.getRowFldInfos().add(new jet.reportLogic.objectInfo.CTHdFldInfo(down, false));
		jet.reportLogic.objectInfo.CTSumFldInfo s = new jet.reportLogic.objectInfo.CTSumFldInfo();
		s.set_relativeField(sum);
		s.set_aggFunc("Count");
		ci.getSummaryFldInfos().add(s);
		return ci;
	}

	/** The headers of an axis of a crosstab, by level: their columns. */
	private static String columns(JetRptCTCrossTab ct, boolean x) {
		// The headers come back in level order, and their column names are joined with commas.
		Vector v = jet.reportLogic.objectLogic.ObjectLogicFactory.getCrosstabLogic().getHeaders(ct, x);
		String s = "";
		for (int i = 0; i < v.size(); i++)
			s += (i == 0 ? "" : ",") + ((JetRptCTHdDBField) v.elementAt(i)).columnName.get();
		return s;
	}

	/** Formatting a crosstab with new fields (op 120) and turning a chart into a crosstab (op 135). */
	@Test
	public void formatCrosstabAndConvertChart() throws Exception {
		// Op 120 rebuilds CT: PRODUCT across, YR down, SumAmount removed, and one new cell
		// counting REGION.
		open();
		Hashtable p = args("CT");
		p.put("crosstab_infomation", info("PRODUCT", "YR", "REGION"));
		rerunRefused(service.doAction(120, p));
		JetRptCTCrossTab ct = (JetRptCTCrossTab) obj("CT");
		assertEquals("PRODUCT", columns(ct, true));
		assertEquals("YR", columns(ct, false));
		assertNull(obj("SumAmount"));
		JetRptCTAggField cell = null;
		for (int i = 0; i < ct.getChildren().size(); i++)
			if (ct.getChildren().elementAt(i) instanceof JetRptCTAggField)
				cell = (JetRptCTAggField) ct.getChildren().elementAt(i);
		assertEquals("REGION", cell.columnName.get());
		assertEquals("Count", cell.getAggInfo().aggFunc.get());

		p = args("Chart");
		p.put("crosstab_infomation", info("REGION", "PRODUCT", "AMOUNT"));
		rerunRefused(service.doAction(135, p));
		assertNull(obj("Chart"));
		JetRptCTCrossTab made = null;
		// ct is still in the template, so its parent is the container where op 135 places the
		// crosstab made from Chart.
		Vector v = ct.getParent().getChildren();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof JetRptCTCrossTab && v.elementAt(i) != ct)
				made = (JetRptCTCrossTab) v.elementAt(i);
		assertEquals("REGION", columns(made, true));
		assertEquals("PRODUCT", columns(made, false));
		assertEquals(10, made.x.get());
		assertNotNull(made.getDataSet());
	}

	/** Drilling a crosstab header to another column (op 126): the header's level groups by that column. */
	@Test
	public void drillHeaderToOtherColumn() throws Exception {
		// The header keeps its name Region but now groups by PRODUCT at the same level 0; Year is
		// not touched.
		open();
		Hashtable p = args("CT");
		p.put("drill_source", "Region");
		p.put("drill_destination", "PRODUCT");
		rerunRefused(service.doAction(126, p));
		assertEquals("PRODUCT", hd("Region").columnName.get());
		assertEquals(0, hd("Region").depth.get());
		assertEquals("YR", hd("Year").columnName.get());
	}

	/** Adding a summary of a measure to a crosstab (op 24), after its first summary. */
	@Test
	public void insertSummary() throws Exception {
		// position_index 1 places the new summary after SumAmount, giving aggIndex 1 while
		// SumAmount keeps 0.
		open();
		Hashtable p = args("CT");
		p.put("measure_name", new String[] { "TopAmount" });
		p.put("position_index", "1");
		p.put("dhtml_view", "DS.Sales.SalesBL");
		p.put("modify_pre_expression", "false");
		rerunRefused(service.doAction(24, p));
		JetRptCTCrossTab ct = (JetRptCTCrossTab) obj("CT");
		JetRptCTAggField added = null;
		for (int i = 0; i < ct.getChildren().size(); i++)
			if (ct.getChildren().elementAt(i) instanceof JetRptCTAggField && ct.getChildren().elementAt(i) != obj("SumAmount"))
				added = (JetRptCTAggField) ct.getChildren().elementAt(i);
		assertEquals(1, added.aggIndex.get());
		assertEquals("AMOUNT", added.columnName.get());
		assertEquals("Max", added.getAggInfo().aggFunc.get());
		assertEquals(0, ((JetRptCTAggField) obj("SumAmount")).aggIndex.get());
	}

	/** In the studio, a summary on a data set that other containers share (op 24) puts the crosstab on a new data set over the same query. */
	@Test
	public void insertSummaryOnNewDataSet() throws Exception {
		open();
		// The data set is captured before the edit. It is shared with the body and the chart, so
		// in the studio the crosstab must end up on a different object over DS and Sales.
		Object shared = ((JetRptCTCrossTab) obj("CT")).dataSet.getObject();
		Hashtable p = args("CT");
		p.put("measure_name", new String[] { "TopAmount" });
		p.put("position_index", "1");
		p.put("dhtml_view", "DS.Sales.SalesBL");
		p.put("is_studio_env", "true");
		rerunRefused(service.doAction(24, p));
		jet.reportset.DataSet ds = (jet.reportset.DataSet) ((JetRptCTCrossTab) obj("CT")).dataSet.getObject();
		assertTrue(ds != shared);
		assertEquals("DS.Sales", ds.getDataSourceName() + "." + ds.getQueryName());
	}

	/** Whether a tree holds an object of a class. */
	private static class ObjectsOf {
		/**
		 * Searches depth first and returns at the first child of the class; each child is cast to
		 * JetObject, and a null child list ends that branch with false.
		 */
		static boolean any(JetObject o, Class c) {
			Vector v = o.getChildren();
			for (int i = 0; v != null && i < v.size(); i++)
				if (c.isInstance(v.elementAt(i)) || any((JetObject) v.elementAt(i), c))
					return true;
			return false;
		}
	}
}
