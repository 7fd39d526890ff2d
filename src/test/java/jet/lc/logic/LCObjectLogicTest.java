/*
 * Checks LCObjectLogic, which turns report objects into a library component. A map copied into a
 * component keeps its geographic file and its extent, and the component gains configuration
 * controls and modes. The component is saved with LoaderNoCache, loaded again, has its internal
 * resources listed, and is converted back into a report set. A table keeps its rows and cells, and
 * a table over a query with a parameter gets a control for that parameter.
 */
package jet.lc.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jet.Env;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.lc.LCObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableRowObject;
import jet.report.lc.JetRptConfig;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LCObjectLogicTest {

	/**
	 * Holds the gisinfo folder and the saved component file; JUnit removes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A map of a report becomes a library component, which is saved, read back and listed. */
	@Test
	public void componentFromReportObjectsIsSavedReadAndListsItsFiles() throws Exception {
		JetRptReportSet set = ObjectLogicFactory.getReportSetLogic().createBlankReportSet();
		JetRptReportBody body = set.getCurReport().getRptBody();
		JetRptGMap map = new JetRptGMap();
		map.setEditable();
		map.geographicData.set("world.xml");
		// The map starts at x 50000 and is 40000 wide, so the component's content is 90000 wide,
		// as asserted below.
		map.x.setUnitValue(50000);
		map.width.setUnitValue(40000);
		map.height.setUnitValue(30000);
		body.add(map);

		LCObjectLogic logic = LCLogicFactory.getLCObjectLogic();
		LCObject lc = logic.createLCObject(Arrays.asList(new Object[] {map}), "Sales map");

		List objs = lc.getContent().getBody().getChildren();
		assertEquals(1, objs.size());
		JetRptGMap copy = (JetRptGMap) objs.get(0);
		// The component holds a copy of the map, not the map itself, and the copy keeps the
		// geographic data name.
		assertNotSame(map, copy);
		assertEquals("world.xml", copy.getGeographicdata());
		assertEquals(90000, lc.getContent().getWidthInUnit());
		// OK, Cancel and the check box sit in one paragraph of the configuration, their modes
		// in the component's mode container
		assertEquals(1, lc.getConfigration().getChildren().size());
		assertEquals(3, lc.getModeContainer().getChildren().size());

		File gis = tmp.newFolder("gisinfo");
		File geog = new File(gis, "world.xml");
		assertTrue(geog.createNewFile());
		// The gisinfo path points at the folder holding world.xml, so the saved component's
		// resources include that file.
		Env.gisinfoPath = gis.getPath();
		File file = new File(tmp.getRoot(), "sales.lc");
		LoaderNoCache.save((JetObject) lc, "SalesMap", file.getPath());

		LCObject read = (LCObject) new LoaderNoCache(file.getPath(), true).loadNoInit();
		assertEquals("Sales map", read.getTitle());
		assertEquals("world.xml", ((JetRptGMap) read.getContent().getBody().getChildren().get(0)).getGeographicdata());

		List resources = logic.getInternalResource(file);
		// Nine resource entries come back: the first is null, and the last lists the geographic
		// file by its absolute path.
		assertEquals(9, resources.size());
		assertNull(resources.get(0));
		assertEquals(Arrays.asList(new String[] {geog.getAbsolutePath()}), resources.get(8));

		// The read component becomes a report set again: its body is the map between a page start
		// and a page end, and the report keeps a configuration and a mode container.
		JetRptReportSet reportSet = logic.convertToJetRptReportSet(read);
		JetRptReport report = reportSet.getCurReport();
		// the component has a print page: its objects are bracketed by a page start and end
		List converted = report.getRptBody().getChildren();
		assertEquals(3, converted.size());
		assertTrue(converted.get(0) instanceof JetRptPageStart);
		assertEquals(JetRptGMap.class, converted.get(1).getClass());
		assertTrue(converted.get(2) instanceof JetRptPageEnd);
		boolean hasConfig = false;
		for (int i = 0; i < report.getChildren().size(); i++)
			hasConfig |= report.getChildren().get(i) instanceof JetRptConfig;
		assertTrue(hasConfig);
		assertNotNull(report.getModeContainer());
	}

	/** A table becomes a library component with its rows and their cells, each cell with its field. */
	@Test
	public void componentFromTableKeepsRowsAndCells() throws Exception {
		// A two-column table; headers "Id" and "Customer" over the fields "ID" and "CUSTOMER".
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] {"Id", "Customer"},
				new String[] {"ID", "CUSTOMER"});
		LCObject lc = LCLogicFactory.getLCObjectLogic().createLCObject(Arrays.asList(new Object[] {table}), "Orders");

		JetRptNewTable copy = (JetRptNewTable) lc.getContent().getBody().getChildren().get(0);
		int rows = 0, cells = 0, fields = 0;
		for (int i = 0; i < copy.getChildren().size(); i++) {
			Object row = copy.getChildren().get(i);
			if (!(row instanceof JetRptTableRowObject))
				continue;
			rows++;
			List rowCells = ((JetRptTableRowObject) row).getTableCells();
			cells += rowCells.size();
			for (int c = 0; c < rowCells.size(); c++)
				fields += ((JetRptTableCell) rowCells.get(c)).getChildren().size();
		}
		// Three rows of two cells each give 6 cells. Only the header and detail cells hold a
		// paragraph, so there are 2 + 2 = 4 fields.
		assertEquals(3, rows);
		assertEquals(6, cells);
		// the header's and the detail's cells hold a paragraph each; the footer's are empty
		assertEquals(4, fields);
	}

	/** A component whose query takes @pRegion gets a parameter control for it in its configuration. */
	@Test
	public void componentOnAQueryWithAParameterGetsItsControl() throws Exception {
		jet.universe.JetUUniverse catalog = new jet.universe.JetUUniverse("Catalog");
		jet.universe.JetUDatabase db = new jet.universe.JetUDatabase("Sales");
		catalog.add(db);
		// The query takes @pRegion, and the parameter of that name is defined in the same
		// database, with "East" as a value.
		db.addQuery(new jet.universe.JetUQuery("Orders", "select * from orders where region = @pRegion"));
		java.util.Vector values = new java.util.Vector();
		values.add("East");
		db.add(new jet.universe.JetUParameter("pRegion", "", "String", "Region", null, values, "", -1, 0));
		JetRptReportSet set = ObjectLogicFactory.getReportSetLogic().createBlankReportSet();
		set.setUniverse(catalog);
		jet.reportset.JetRptQueryDataSet ds = new jet.reportset.JetRptQueryDataSet();
		ds.setDataSourceName("Sales");
		ds.setQueryName("Orders");
		set.addDataSet(ds);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] {"Region"}, new String[] {"REGION"});
		// The table is bound to the data set over that query, which is how the component reaches
		// the parameter.
		table.dataSet.setObject(ds);
		set.getCurReport().getRptBody().add(table);

		LCObject lc = LCLogicFactory.getLCObjectLogic().createLCObject(Arrays.asList(new Object[] {table}), "Orders");
		List controls = new java.util.Vector();
		// The parameter names are collected from every parameter field in the component's
		// configuration; pRegion is the only one.
		for (Object o : lc.getConfigration().getAllElements())
			if (o instanceof jet.report.JetRptRefParameterField)
				controls.add(((jet.report.JetRptRefParameterField) o).param.get());
		assertEquals(Arrays.asList(new String[] {"pRegion"}), controls);
	}
}
