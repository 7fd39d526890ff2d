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
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The design edits of tables through the design service behind the licence refusal (set up as
 * DesignUndoRedoTest, with a table of the orders in the report body): each edit goes through
 * doAction(op, Hashtable) as DHTMLActLogic asks it and changes the table of the template.
 */
public class DesignTableEditsTest {

	private DesignServiceImpl service;
	private String id;
	private String rptName, viewName, tableName;
	private JRptSetEngine engine;

	private void open() throws Exception {
		open(false);
	}

	/**
	 * A report set whose body holds a table of the orders (columns Id, Customer, Amount, 6000
	 * units wide), grouped by customer and, inside, by id when grouped, beside group panels by
	 * customer and, inside, by id.
	 */
	private void open(boolean grouped) throws Exception {
		String url = "jdbc:h2:mem:dte" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20), AMOUNT INT)");
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann', 10), (2, 'Bob', 20), (3, 'Ann', 30)");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER, AMOUNT FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		JetRptQueryDataSet ds = (JetRptQueryDataSet) body.dataSet.getObject();
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "Id", "Customer", "Amount" },
				new String[] { "ID", "CUSTOMER", "AMOUNT" });
		table.dataSet.setReference(ds);
		body.add(table);
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		for (int i = 0; i < 3; i++)
			logic.setColumnWidth(table, i, 6000);
		if (grouped) {
			JetRptTableGroup byCustomer = logic.insertGroup(table, "CUSTOMER", "CUSTOMER", true, -1, true, 0, null);
			logic.insertGroup(byCustomer, "ID", "ID", true, -1, true, 0, null);
		}
		JetRptGroupPanel outer = panel("CUSTOMER"), inner = panel("ID");
		outer.getChildren().insertElementAt(inner, 1);
		inner.getChildren().insertElementAt(new JetRptDetailPanel(), 1);
		JetObject.afterNewTree(outer);
		body.add(outer);
		set.setUniverse(u);

		DesignRun run = new DesignRun(set, "Orders", u, true);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
		viewName = run.viewName;
		engine = run.engine;
		tableName = table().getInstName();
	}

	/** A group panel with its header and footer. */
	private static JetRptGroupPanel panel(String by) {
		JetRptGroupPanel p = new JetRptGroupPanel();
		p.groupBy.set(by);
		p.add(new JetRptGroupHeaderPanel());
		p.add(new JetRptGroupFooterPanel());
		return p;
	}

	/** The table of the template the service's actions work on. */
	private JetRptNewTable table() {
		JetObject v = engine.getReportSetCenter().getReportViewCenter(rptName, viewName).getOriReportView();
		JetRptNewTable found = (JetRptNewTable) find(v, JetRptNewTable.class);
		assertNotNull(found);
		return found;
	}

	private static JetObject find(JetObject o, Class type) {
		if (type.isInstance(o))
			return o;
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JetObject d = find((JetObject) children.elementAt(i), type);
			if (d != null)
				return d;
		}
		return null;
	}

	private Hashtable args() {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("rpt_name", rptName);
		p.put("comp_name", tableName);
		return p;
	}

	/** The edit is done and re-run (ScheduleHelper.runReport): status -1 (no communicator without the licence token), no error. */
	private static void rerunRefused(ReportRst rst) {
		assertEquals(-1, rst.getErrorCode());
		assertNull(String.valueOf(rst.getException()), rst.getException());
	}

	/**
	 * Hide (op 101) and show (op 100) columns, undo of the hide showing the column again; move a
	 * column (op 52) and undo it; remove a column (op 76).
	 */
	@Test
	public void hideShowMoveAndRemoveColumns() throws Exception {
		open();
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		Hashtable hide = args();
		hide.put("column_index", new String[] { "1" });
		rerunRefused(service.doAction(101, hide));
		assertTrue(logic.isHiddenColumn(table(), 1));
		assertFalse(logic.isHiddenColumn(table(), 0));

		rerunRefused(service.undo(id));
		assertFalse(logic.isHiddenColumn(table(), 1));

		rerunRefused(service.doAction(101, hide));
		Hashtable show = args();
		show.put("column_index", new String[] { "1" });
		rerunRefused(service.doAction(100, show));
		assertFalse(logic.isHiddenColumn(table(), 1));

		Hashtable move = args();
		move.put("from_index", "0");
		move.put("to_index", "2");
		move.put("is_before", "false");
		rerunRefused(service.doAction(52, move));
		assertEquals("ID", ((JetRptDBField) find(cellOf(2, 1), JetRptDBField.class)).columnName.get());
		assertEquals("CUSTOMER", ((JetRptDBField) find(cellOf(0, 1), JetRptDBField.class)).columnName.get());
		rerunRefused(service.undo(id));
		assertEquals("ID", ((JetRptDBField) find(cellOf(0, 1), JetRptDBField.class)).columnName.get());

		Hashtable remove = args();
		remove.put("column_index", "1");
		rerunRefused(service.doAction(76, remove));
		assertEquals(2, table().getColumNum());
		assertEquals("AMOUNT", ((JetRptDBField) find(cellOf(1, 1), JetRptDBField.class)).columnName.get());
	}

	/** The cell of the table at column x in row y. */
	private JetRptTableCell cellOf(int x, int y) {
		Vector cells = table().getTableRowObj(y).getChildren();
		for (int i = 0; i < cells.size(); i++)
			if (cells.elementAt(i) instanceof JetRptTableCell && ((JetRptTableCell) cells.elementAt(i)).getXIndex() == x)
				return (JetRptTableCell) cells.elementAt(i);
		return null;
	}

	private JetRptTableGroup group(int level) {
		return table().getTableGroup(level);
	}

	/** Op 26 inserts a group by customer into the plain table; undo takes it out again. */
	@Test
	public void insertGroupAndUndo() throws Exception {
		open();
		Hashtable insert = args();
		insert.put("group_name", "CUSTOMER");
		insert.put("indent_size", "6000");
		insert.put("create_group_column", "true");
		insert.put("modify_pre_expression", "false");
		rerunRefused(service.doAction(26, insert));
		assertEquals(1, table().getGroups().size());
		assertEquals("CUSTOMER", group(0).groupBy.get());
		assertTrue(table().getTableColumn(0) instanceof JetRptTableGroupColumn);

		rerunRefused(service.undo(id));
		assertEquals(0, table().getGroups().size());
		assertEquals(3, table().getColumNum());
	}

	/** Op 77 inserts a group by amount inside the table's group by id. */
	@Test
	public void insertGroupInsideTableGroup() throws Exception {
		open(true);
		Hashtable insert = args();
		insert.put("group_name", group(1).getInstName());
		insert.put("field_name", "AMOUNT");
		insert.put("if_up", "false");
		rerunRefused(service.doAction(77, insert));
		assertEquals("AMOUNT", group(2).groupBy.get());
		assertEquals("ID", group(1).groupBy.get());
	}

	/** Pivot (op 51), move (op 55) and remove (op 63) the table's groups by customer and by id. */
	@Test
	public void pivotMoveAndRemoveGroups() throws Exception {
		open(true);
		Hashtable pivot = args();
		pivot.put("source_group_header_name", ((JetObject) group(0).getHeaders().elementAt(0)).getInstName());
		pivot.put("destination_group_header_name", ((JetObject) group(1).getHeaders().elementAt(0)).getInstName());
		rerunRefused(service.doAction(51, pivot));
		assertEquals("ID", group(0).groupBy.get());
		assertEquals("CUSTOMER", group(1).groupBy.get());
		rerunRefused(service.undo(id));
		assertEquals("CUSTOMER", group(0).groupBy.get());

		Hashtable move = args();
		move.put("source_group_name", group(1).getInstName());
		move.put("destination_group_name", group(0).getInstName());
		move.put("if_up", "true");
		rerunRefused(service.doAction(55, move));
		assertEquals("ID", group(0).groupBy.get());
		assertEquals("CUSTOMER", group(1).groupBy.get());

		Hashtable remove = args();
		remove.put("header_name", ((JetObject) group(1).getHeaders().elementAt(0)).getInstName());
		remove.put("indent_size", "6000");
		rerunRefused(service.doAction(63, remove));
		assertEquals(1, table().getGroups().size());
		assertEquals("ID", group(0).groupBy.get());
	}

	/**
	 * Group columns: the id group's column becomes a detail column (op 113) and back (op 112);
	 * a group column becomes a group header row (op 117) and a group header a column (op 116).
	 */
	@Test
	public void groupColumnConversions() throws Exception {
		open(true);
		Hashtable toDetail = args();
		toDetail.put("column_index", "1");
		rerunRefused(service.doAction(113, toDetail));
		assertTrue(table().getTableColumn(1) instanceof JetRptTableDetailColumn);
		assertEquals(1, table().getGroups().size());

		Hashtable toGroup = args();
		toGroup.put("column_index", "1");
		toGroup.put("group_name_location", "0");
		rerunRefused(service.doAction(112, toGroup));
		assertTrue(table().getTableColumn(1) instanceof JetRptTableGroupColumn);
		assertEquals(2, table().getGroups().size());
		assertEquals("ID", group(1).groupBy.get());

		int rows = table().getRowNum();
		Hashtable toRow = args();
		toRow.put("column_index", "1");
		rerunRefused(service.doAction(117, toRow));
		assertEquals(rows + 1, table().getRowNum());
		int header = -1;
		for (int i = table().getRowNum() - 1; i >= 0 && header < 0; i--)
			if (table().getTableRowObj(i) instanceof JetRptTableGroupHeader)
				header = i;
		int columns = table().getColumNum();
		Hashtable toColumn = args();
		toColumn.put("row_index", String.valueOf(header));
		rerunRefused(service.doAction(116, toColumn));
		assertEquals(columns + 1, table().getColumNum());
		assertEquals(rows, table().getRowNum());
	}

	/** Cells: two header cells merge into one (op 91), which splits again (op 90). */
	@Test
	public void mergeAndUnmerge() throws Exception {
		open();
		JetRptTableCell first = (JetRptTableCell) table().getTableHeader().getChildren().elementAt(0);
		JetRptTableCell second = (JetRptTableCell) table().getTableHeader().getChildren().elementAt(1);
		Hashtable merge = args();
		merge.put("cell_ids", new String[] { first.getInstName(), second.getInstName() });
		rerunRefused(service.doAction(91, merge));
		assertEquals(2, table().getTableHeader().getChildren().size());
		JetRptTableCell merged = (JetRptTableCell) table().getTableHeader().getChildren().elementAt(0);
		assertEquals(2, merged.getColNum());

		Hashtable unmerge = args();
		unmerge.put("cell_id", merged.getInstName());
		rerunRefused(service.doAction(90, unmerge));
		assertEquals(3, table().getTableHeader().getChildren().size());
		assertEquals(1, ((JetRptTableCell) table().getTableHeader().getChildren().elementAt(0)).getColNum());
	}

	/**
	 * Sizes: a column's width and a row's height (op 58, in pixels), the whole table scaled from
	 * its lower right corner (op 57), and the table laid out horizontally (op 89).
	 */
	@Test
	public void sizesAndLayout() throws Exception {
		open();
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		Hashtable width = args();
		width.put("column_index", "0");
		width.put("size", "200");
		rerunRefused(service.doAction(58, width));
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(200), logic.getColumnWidth(table(), 0));
		assertEquals(6000, logic.getColumnWidth(table(), 1));

		Hashtable height = args();
		height.put("row_index", "1");
		height.put("size", "40");
		rerunRefused(service.doAction(58, height));
		assertEquals(guitools.toolkit.Unit.convertPixelToUnit(40), logic.getTableRowHeight(table(), 1));

		int w = table().width.getUnit(), x = table().x.getUnit();
		Hashtable resize = args();
		resize.put("comp_name", new String[] { tableName });
		resize.put("reference_point", "3");
		resize.put("horizontal_size", String.valueOf(2 * w));
		resize.put("vertical_size", String.valueOf(table().height.getUnit()));
		rerunRefused(service.doAction(57, resize));
		assertEquals(2 * 6000, logic.getColumnWidth(table(), 1));
		assertEquals(2 * w, table().width.getUnit());
		assertEquals(x - w, table().x.getUnit());

		Hashtable turn = args();
		rerunRefused(service.doAction(89, turn));
		assertTrue(table().horizontal.get());
	}

	/**
	 * Data: a column of the amounts inserted after the last one (op 73) with its title and field,
	 * and a column of a (measure) field inserted before the first one (op 121).
	 */
	@Test
	public void columnsWithData() throws Exception {
		open();
		Hashtable insert = args();
		insert.put("column_index", "2");
		insert.put("is_before", "false");
		insert.put("field_names", new String[] { "AMOUNT" });
		insert.put("column_type", "1");
		insert.put("modify_pre_expression", "false");
		rerunRefused(service.doAction(73, insert));
		assertEquals(4, table().getColumNum());
		assertTrue(table().getTableColumn(3) instanceof JetRptTableDetailColumn);
		JetRptDBField amount = (JetRptDBField) find(cellOf(3, 1), JetRptDBField.class);
		assertEquals("AMOUNT", amount.columnName.get());
		assertNotNull(find(cellOf(3, 0), jet.report.JetRptTextField.class));

		Hashtable aggregate = args();
		aggregate.put("column_index", "0");
		aggregate.put("field_name", "CUSTOMER");
		rerunRefused(service.doAction(121, aggregate));
		assertEquals(5, table().getColumNum());
		assertTrue(table().getTableColumn(0) instanceof JetRptTableDetailColumn);
		assertEquals("CUSTOMER", ((JetRptDBField) find(cellOf(0, 1), JetRptDBField.class)).blColumnName.get());
		assertEquals("ID", ((JetRptDBField) find(cellOf(1, 1), JetRptDBField.class)).columnName.get());
	}

	/**
	 * Format (op 119): the table takes the sort of the table info, and undo takes it off again;
	 * the group format (op 114) adds the group that the info adds (action status 1).
	 */
	@Test
	public void formatAndUndo() throws Exception {
		open();
		jet.reportLogic.objectInfo.TableInfo info = ObjectLogicFactory.getTableLogic().getTableInfo(table());
		Vector sorts = new Vector();
		sorts.add(new jet.reportLogic.objectInfo.SortInfo("CUSTOMER", 1));
		info.setSortInfos(sorts);
		Hashtable format = args();
		format.put("table_infomation", info);
		format.put("modify_pre_expression", "false");
		rerunRefused(service.doAction(119, format));
		assertEquals("[CUSTOMER]", String.valueOf(table().sortBy.get()));
		assertEquals("[Descending]", String.valueOf(table().sortOrder.get()));

		rerunRefused(service.undo(id));
		assertEquals("[]", String.valueOf(table().sortBy.get()));

		info = ObjectLogicFactory.getTableLogic().getTableInfo(table());
		jet.reportLogic.objectInfo.GroupInfo byCustomer = new jet.reportLogic.objectInfo.GroupInfo(null, "CUSTOMER", 0, null);
		byCustomer.setGroupFieldInfo(new jet.reportLogic.objectInfo.DisplayFieldInfo(null, "CUSTOMER", "Customer", null));
		byCustomer.setActionStatus(1);
		byCustomer.setCreateGroupColumn(true);
		info.addChild(byCustomer);
		Hashtable formatGroups = args();
		formatGroups.put("table_infomation", info);
		rerunRefused(service.doAction(114, formatGroups));
		assertEquals(1, table().getGroups().size());
		assertEquals("CUSTOMER", group(0).groupBy.get());
		assertTrue(table().getTableColumn(0) instanceof JetRptTableGroupColumn);
	}

	/** Banded groups (op 50): the group panels by customer and by id change levels, with their bands. */
	@Test
	public void pivotGroupPanels() throws Exception {
		open();
		JetObject v = engine.getReportSetCenter().getReportViewCenter(rptName, viewName).getOriReportView();
		JetRptGroupPanel outer = (JetRptGroupPanel) find(v, JetRptGroupPanel.class);
		JetRptGroupPanel inner = (JetRptGroupPanel) outer.getChildren().elementAt(1);
		JetObject outerHeader = (JetObject) outer.getChildren().elementAt(0);
		JetObject innerHeader = (JetObject) inner.getChildren().elementAt(0);
		Hashtable pivot = args();
		pivot.put("source_group_header_name", outerHeader.getInstName());
		pivot.put("destination_group_header_name", innerHeader.getInstName());
		pivot.put("direction", "0");
		rerunRefused(service.doAction(50, pivot));
		assertEquals("ID", outer.groupBy.get());
		assertEquals("CUSTOMER", inner.groupBy.get());
		assertTrue(outer.getChildren().elementAt(0) == innerHeader);
		assertTrue(inner.getChildren().elementAt(0) == outerHeader);
		assertTrue(innerHeader.getParent() == outer);
	}
}
