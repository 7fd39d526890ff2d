/*
 * Checks the basic TableLogic edits: creating a table, inserting a column, inserting and removing
 * a group, a one-column table's grid, merging and unmerging header cells, and removing the only
 * column. orders() is also used by the other table tests in this package to give a table a data
 * set with the fields Amount and Region.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.Vector;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptQueryDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class TableLogicTest {

	/** A data set of the query Orders (Amount, Region) of a catalog's data source Sales. */
	static JetRptQueryDataSet orders() {
		// A catalog holding the data source Sales, which holds the query Orders.
		JetUUniverse catalog = new JetUUniverse("Catalog");
		JetUDatabase db = new JetUDatabase("Sales");
		catalog.add(db);
		JetUQuery q = new JetUQuery("Orders", "select * from orders");
		// Amount as an integer field and Region as text, by java.sql.Types.
		q.addUFieldByName("Amount", Types.INTEGER);
		q.addUFieldByName("Region", Types.VARCHAR);
		db.addQuery(q);
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		// The data set names the source and query and is given the catalog holding them.
		ds.setDataSourceName("Sales");
		ds.setQueryName("Orders");
		ds.setCurrentUniverse(catalog);
		return ds;
	}

	@Test
	public void createInsertColumnAndGroup() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		// Three columns in 300 units: 300 / 3 = 100 each.
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		table.dataSet.setObject(orders());
		// a header, a detail and a footer row; the width is shared by the columns
		assertEquals(3, table.getColumNum());
		assertEquals(3, table.getRowNum());
		assertEquals(100, (int) table.getColumWidth(0).getUnit());

		// One column more: three become four.
		logic.insertColumn(table, 1, true, 1, null, false);
		assertEquals(4, table.getColumNum());

		// grouping adds a group column and the group's header and footer rows
		JetRptTableGroup group = logic.insertGroup(table, "Region", "Region", true, 0, true, 0, null);
		// Grouping adds one column and two rows: four to five columns, three to five rows.
		assertNotNull(group);
		assertEquals("Region", group.groupBy.get());
		assertEquals(5, table.getColumNum());
		assertEquals(5, table.getRowNum());
		// The table's info reports the one group.
		TableInfo info = logic.getTableInfo(table);
		assertEquals(1, info.getGroupInfos().size());

		// Removing the group takes its two rows away again.
		logic.removeGroup(group);
		assertEquals(3, table.getRowNum());
	}

	@Test
	public void firstColumnOfAnEmptyTableFillsEveryRow() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		// One column, 80 units wide.
		JetRptNewTable table = logic.createTable(1, 80, 60, false);
		// one cell a row: the grid of one column has as many cells as rows
		assertEquals(1, table.getColumNum());
		// Each row has exactly one tabular cell.
		assertEquals(table.getRowNum(), table.getTabular().getTabularCells().size());
	}

	/**
	 * Collects only the row's cell children, in order.
	 */
	private static Vector cells(JetRptTableRowObject row) {
		Vector v = new Vector();
		for (int i = 0; i < row.getChildren().size(); i++)
			if (row.getChildren().elementAt(i) instanceof JetRptTableCell)
				v.addElement(row.getChildren().elementAt(i));
		return v;
	}

	@Test
	public void mergeAndUnmergeHeaderCells() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		JetRptTableHeader header = table.getTableHeader();
		// The first two of the header's three cells.
		Vector two = new Vector(cells(header).subList(0, 2));
		// A non-negative result is taken as success.
		assertTrue(logic.merge(two) >= 0);
		assertEquals(2, cells(header).size());
		// The merged cell comes first and spans two columns, leaving two cells.
		assertEquals(2, ((JetRptTableCell) cells(header).elementAt(0)).getColNum());
		logic.unMerge((JetRptTableCell) cells(header).elementAt(0));
		// Unmerging gives back three cells.
		assertEquals(3, cells(header).size());
	}

	@Test
	public void deletingTheLastColumnLeavesAnEmptyOne() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(1, 100, 60, false);
		JetRptTableColumn old = table.getTableColumn(0);
		// Removing the only column leaves a new column in its place, so the table still has one.
		logic.removeColumn(table, 0);
		assertEquals(1, table.getColumNum());
		assertNotSame(old, table.getTableColumn(0));
	}
}
