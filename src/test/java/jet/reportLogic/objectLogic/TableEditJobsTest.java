/*
 * Exercises TableLogic from ObjectLogicFactory on tables created with three columns: group rows
 * keeping a single cell as rows and columns are inserted, swapping columns, hiding and showing
 * one, formatting a table with its own TableInfo, resizing an object inside a cell and undoing it,
 * keeping inline panels on their columns, and turning a group column into a detail column. Grouped
 * tables get their data set from TableLogicTest.orders(), and insertGroup runs before any step
 * that needs a group header or group column. Each test builds its own table, so no state is shared
 * between them.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.builder.ResizeObjectsActionBuilder;
import jet.reportLogic.objectInfo.TableInfo;

import org.junit.Test;

/** Pivot, hide a column, format and an undone resize, through the table logic ObjectLogicFactory hands out. */
public class TableEditJobsTest {

	/**
	 * Counts only the row's cell children; other children are skipped.
	 */
	private static int cellCount(JetRptTableRowObject row) {
		int n = 0;
		for (int i = 0; i < row.getChildren().size(); i++)
			if (row.getChildren().elementAt(i) instanceof JetRptTableCell)
				n++;
		return n;
	}

	/** A row inserted into a group header, or a column inserted beside it, leaves the group's rows one cell wide. */
	@Test
	public void groupRowsStayOneCell() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		// Three columns sharing a width of 300, over a header, a detail and a footer row.
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		table.dataSet.setObject(TableLogicTest.orders());
		// Grouping by Region adds a group column, so the table now has four columns.
		logic.insertGroup(table, "Region", "Region", true, 0, true, 0, null);
		int gh = -1;
		// If several rows were group headers the last one's index would be kept; here there is
		// one.
		for (int i = 0; i < table.getRowNum(); i++)
			if (table.getTableRowObj(i) instanceof JetRptTableGroupHeader)
				gh = i;
		assertEquals(1, cellCount(table.getTableRowObj(gh)));
		// The group header is found one row lower afterwards.
		logic.insertRow(table, gh, 3, false);
		assertTrue(table.getTableRowObj(gh + 1) instanceof JetRptTableGroupHeader);
		assertEquals(1, cellCount(table.getTableRowObj(gh + 1)));
		// One more column: four become five.
		logic.insertColumn(table, 2, false, 1, null, false);
		assertEquals(5, table.getColumNum());
		// The group header still holds one cell while ordinary rows gain one.
		assertEquals(1, cellCount(table.getTableRowObj(gh)));
		// The first row has a cell for each of the five columns.
		assertEquals(5, cellCount(table.getTableRowObj(0)));
	}

	@Test
	public void pivotSwapsTwoColumns() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		Object first = table.getColumn(0);
		Object last = table.getColumn(2);
		// pivotColumn returns the same table object.
		assertSame(table, logic.pivotColumn(table, 0, 2));
		assertSame(last, table.getColumn(0));
		assertSame(first, table.getColumn(2));
		assertEquals(3, table.getColumNum());
	}

	@Test
	public void hideAndShowAColumn() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		assertFalse(logic.isHiddenColumn(table, 1));
		logic.hideColumn(table, 1);
		assertTrue(logic.isHiddenColumn(table, 1));
		// Hiding one column leaves the others shown.
		assertFalse(logic.isHiddenColumn(table, 0));
		logic.showColumn(table, 1);
		assertFalse(logic.isHiddenColumn(table, 1));
	}

	@Test
	public void formatWithItsOwnInfoKeepsTheGrid() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		TableInfo info = logic.getTableInfo(table);
		// Formatting with the table's own unchanged info returns the same table and keeps it three
		// by three.
		assertSame(table, logic.format(table, info));
		assertEquals(3, table.getColumNum());
		assertEquals(3, table.getRowNum());
	}

	/** A grouped table's info keeps its group's field, so formatting with it keeps the group. */
	@Test
	public void formatAGroupedTableWithItsOwnInfo() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		table.dataSet.setObject(TableLogicTest.orders());
		logic.insertGroup(table, "Region", "Region", true, 0, true, 0, null);
		// The table's objects are named before its info is read.
		jet.reportset.JetRptReportSet.nameTree(table);
		assertSame(table, logic.format(table, logic.getTableInfo(table)));
		// Still five rows, as after insertGroup on a three-row table.
		assertEquals(5, table.getRowNum());
	}

	@Test
	public void resizeInATableCellAndUndo() throws Exception {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		JRObjectTemplate box = new JRObjectTemplate();
		box.x.setUnitValue(10);
		box.y.setUnitValue(5);
		box.width.setUnitValue(40);
		box.height.setUnitValue(10);
		// The box sits in the cell at row 1, column 1.
		logic.getTableCell(table, 1, 1).add(box);
		// Width before resizing, to show afterwards that the table is untouched.
		int tw = table.width.getUnit();
		Vector objs = new Vector();
		objs.add(box);
		objs.add(table);
		// the table itself is left out; the object in its cell scales about its upper left corner
		Action act = new ResizeObjectsActionBuilder(null, objs, new Hashtable(),
				ResizeObjectsActionBuilder.LEFT_UPSIDE_POINT, 2.0, 2.0, false).build();
		act.doAction();
		// Upper left corner fixed, scale 2: 40x10 becomes 80x20 and x stays 10.
		assertEquals(80, box.width.getUnit());
		assertEquals(20, box.height.getUnit());
		assertEquals(10, box.x.getUnit());
		// The table is in the list but is not resized.
		assertEquals(tw, table.width.getUnit());
		act.undoAction();
		assertEquals(40, box.width.getUnit());
		// Undo restores the box's size.
		assertEquals(10, box.height.getUnit());
	}

	/** Two group headers made inline panels (columns 1 and 0); with toEnd the first one's column is then moved to the end. */
	private static JetRptTableRowObject[] inlinePanels(TableLogic logic, JetRptNewTable table, boolean toEnd) {
		// Two groups, Region then Amount; rows 1 and 2 are then taken as the two group headers.
		table.dataSet.setObject(TableLogicTest.orders());
		logic.insertGroup(table, "Region", "Region", true, 0, true, 0, null);
		logic.insertGroup(table, "Amount", "Amount", true, 0, true, 0, null);
		JetRptTableRowObject a = table.getTableRowObj(1), b = table.getTableRowObj(2);
		logic.changeInlinePanelStatus(table, a);
		logic.changeInlinePanelStatus(table, b);
		if (!toEnd)
			return new JetRptTableRowObject[] { a, b };
		// Moving column 1 to one before the last leaves the first panel's column as the last one.
		logic.moveColumn(table, 1, table.getColumNum() - 2, false);
		assertEquals(table.getColumNum() - 1, a.getRefXIndex());
		return new JetRptTableRowObject[] { a, b };
	}

	@Test
	public void panelOnLastColumnFollowsWhenAnotherTurnsOff() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		JetRptTableRowObject[] p = inlinePanels(logic, table, true);
		// After the second panel is turned off, the first still sits on whatever is now the last
		// column.
		logic.changeInlinePanelStatus(table, p[1]);
		assertEquals(table.getColumNum() - 1, p[0].getRefXIndex());
	}

	@Test
	public void panelOnLastColumnFollowsWhenAnotherIsRemoved() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		JetRptTableRowObject[] p = inlinePanels(logic, table, true);
		// The same holds after the second panel is removed.
		logic.removeInlinePanel(p[1]);
		assertEquals(table.getColumNum() - 1, p[0].getRefXIndex());
	}

	/** The second panel's column moved one to the right, over the first one's: the two trade places. */
	@Test
	public void movingAPanelColumnOverAnotherOne() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		JetRptTableRowObject[] p = inlinePanels(logic, table, false);
		// Column 0, the second panel's, moves onto column 1, the first panel's, so their indexes
		// trade.
		logic.moveColumn(table, 0, 1, false);
		assertEquals(0, p[0].getRefXIndex());
		assertEquals(1, p[1].getRefXIndex());
	}

	/** A group column made a detail column, redundant fields deleted: a group name in a paragraph goes. */
	@Test
	public void groupColumnToDetailDropsGroupNameInParagraph() {
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		JetRptNewTable table = logic.createTable(3, 300, 60, false);
		table.dataSet.setObject(TableLogicTest.orders());
		logic.insertGroup(table, "Region", "Region", true, 0, true, 0, null);
		JetRptSystemField name = new JetRptSystemField();
		// The system field put into the paragraph, which should go with the group column.
		name.fieldType.set(9);
		JetRptParaReplaceElement element = new JetRptParaReplaceElement();
		element.add(name);
		JetRptParagraph para = new JetRptParagraph();
		para.add(element);
		// the detail row's cell of the group column
		logic.getTableCell(table, 2, 0).add(para);
		// The true flag deletes fields the conversion leaves redundant.
		logic.convertGCToDC(table, (JetRptTableGroupColumn) table.getTableColumn(0), true);
		assertFalse(para.getChildren().contains(element));
		// With the element gone the paragraph's length is 1.
		assertEquals(1, para.length());
	}
}
