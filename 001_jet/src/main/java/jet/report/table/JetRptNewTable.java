package jet.report.table;

import jet.controls.JetBoolean;
import jet.report.JetRptDataContainer;

/**
 * A table of a report: a grid of columns and rows (header, groups with their headers and
 * footers, details, footer) whose cells hold report objects. A horizontal table runs its
 * records across instead of down.
 */
public class JetRptNewTable extends JetRptDataContainer {
	/** Which records are shown (all, top or bottom N from a start position) and how they are sorted. */
	public jet.controls.JetEnumeration selectType = new jet.controls.JetEnumeration(this, "SelectType", 0);
	public jet.controls.JetNumber selectN = new jet.controls.JetNumber(this, "SelectN");
	public jet.controls.JetNumber selectStartPosition = new jet.controls.JetNumber(this, "SelectStartPosition");
	public jet.controls.JetVector sortBy = new jet.controls.JetVector(this, "SortBy", new java.util.Vector());
	public jet.controls.JetVector sortOrder = new jet.controls.JetVector(this, "SortOrder", new java.util.Vector());
	/** The style file the table is formatted with, and whether it takes the report's style instead. */
	public jet.controls.JetString styleFile = new jet.controls.JetString(this, "StyleFile");
	public jet.controls.JetBoolean styleInherit = new jet.controls.JetBoolean(this, "StyleInherit", true);

	/** Whether the table's records are kept from users the record security denies. */
	public JetBoolean security = new JetBoolean(this, "Security");

	public boolean isSecurity() {
		return security.get();
	}


	public JetBoolean horizontal = new JetBoolean(this, "Horizontal");

	/** Whether the browser may expand and collapse the table's groups (read by name). */
	public JetBoolean canExpandData = new JetBoolean(this, "canExpandData");

	public JetRptNewTable() {
	}

	public JetRptNewTable(boolean horizontal) {
		this.horizontal.set(horizontal);
	}

	public String getInstancePrefix() {
		return "Table";
	}

	/** The type code of a table (the exporters' and the component library's case 262179). */
	public int getObjectType() {
		return 262179;
	}

	/** The table's columns (JetRptTableColumn children), in order. */
	public java.util.Vector getColumns() {
		java.util.Vector v = new java.util.Vector();
		java.util.Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptTableColumn)
				v.addElement(c.elementAt(i));
		return v;
	}

	/** The number of columns of the table. */
	public int getColumNum() {
		return getTableColumns().size();
	}

	/** The indexes of the columns that are shown (not invisible). */
	public jet.util.IntVector getShowColumns() {
		jet.util.IntVector v = new jet.util.IntVector();
		java.util.Vector cols = getTableColumns();
		for (int i = 0; i < cols.size(); i++) {
			jet.controls.JetProperty p = ((JetRptTableColumn) cols.elementAt(i)).getPropertyByName("Invisible");
			if (p == null || !Boolean.TRUE.equals(p.getObject()))
				v.addElement(i);
		}
		return v;
	}

	/** The style files applied to the table, in order. */
	public jet.controls.JetVector styleList = new jet.controls.JetVector(this, "StyleList", new java.util.Vector());

	/** The grid structure of the table's cells; made by createTabular. */
	private transient jet.reportLogic.objectLogic.tabularLogic.Tabular tabular;

	public jet.reportLogic.objectLogic.tabularLogic.Tabular getTabular() {
		return tabular;
	}

	/** Makes a new grid structure of rowNum rows and columnNum columns. */
	public void createTabular(int rowNum, int columnNum) {
		tabular = new jet.reportLogic.objectLogic.tabularLogic.Tabular(rowNum, columnNum);
	}

	/** Puts a grid structure in place (an undone edit's). */
	public void setTabular(jet.reportLogic.objectLogic.tabularLogic.Tabular tabular) {
		this.tabular = tabular;
	}

	/** The height of a new row. */
	public int getDefaultRowHeight() {
		return jet.reportLogic.objectLogic.tabularLogic.Tabular.DefaultGridCellHeigth;
	}

	/** The width of a new column. */
	public int getDefaultColumnWidth() {
		return jet.reportLogic.objectLogic.tabularLogic.Tabular.DefaultGridCellWidth;
	}

	/** The table's grid (one of its children), or null. */
	public JetRptTableGrid getTableGrid() {
		java.util.Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptTableGrid)
				return (JetRptTableGrid) c.elementAt(i);
		return null;
	}

	/** The columns of the table's grid, in order; the table's own columns when it has no grid. */
	public java.util.Vector getTableColumns() {
		JetRptTableGrid grid = getTableGrid();
		JetRptTableColGroup cols = grid == null ? null : grid.getTableColGroup();
		if (cols == null)
			return getColumns();
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < cols.getChildren().size(); i++)
			if (cols.getChildren().elementAt(i) instanceof JetRptTableColumn)
				v.addElement(cols.getChildren().elementAt(i));
		return v;
	}

	/** The i-th column, or null. */
	public JetRptTableColumn getTableColumn(int i) {
		java.util.Vector v = getTableColumns();
		return i >= 0 && i < v.size() ? (JetRptTableColumn) v.elementAt(i) : null;
	}

	public JetRptTableColumn getColumn(int i) {
		return getTableColumn(i);
	}

	/** The index of the column, or -1. */
	public int getColumnIndex(jet.report.JetRptObject column) {
		return getTableColumns().indexOf(column);
	}

	/** The width property of the i-th column, or null. */
	public jet.controls.JetUnitNumber getColumWidth(int i) {
		JetRptTableColumn c = getTableColumn(i);
		return c == null ? null : c.colWidth;
	}

	private java.util.Vector columnsOf(Class cls) {
		java.util.Vector v = getTableColumns();
		java.util.Vector r = new java.util.Vector();
		for (int i = 0; i < v.size(); i++)
			if (cls.isInstance(v.elementAt(i)))
				r.addElement(v.elementAt(i));
		return r;
	}

	public java.util.Vector getTableGroupColumns() {
		return columnsOf(JetRptTableGroupColumn.class);
	}

	/** The group columns that show the value of the group. */
	public java.util.Vector getTableGroupColumns(JetRptTableGroup group) {
		java.util.Vector v = getTableGroupColumns();
		int level = group.getGroupLevel();
		for (int i = v.size() - 1; i >= 0; i--)
			if (((JetRptTableGroupColumn) v.elementAt(i)).getBindGroupLevel() != level)
				v.removeElementAt(i);
		return v;
	}

	public java.util.Vector getTableDetailColumns() {
		return columnsOf(JetRptTableDetailColumn.class);
	}

	public java.util.Vector getTableSummaryColumns() {
		return columnsOf(JetRptTableSummaryColumn.class);
	}

	/** Every row of the table from top to bottom: rows of the table and, in place, of its groups. */
	public java.util.Vector getAllRows() {
		java.util.Vector v = new java.util.Vector();
		collectRows(this, v);
		return v;
	}

	private static void collectRows(jet.controls.JetObject parent, java.util.Vector v) {
		java.util.Vector c = parent.getChildren();
		for (int i = 0; i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (o instanceof JetRptTableRowObject)
				v.addElement(o);
			else if (o instanceof JetRptTableGroup)
				collectRows((JetRptTableGroup) o, v);
		}
	}

	public int getRowNum() {
		return getAllRows().size();
	}

	/** The i-th row from the top, or null. */
	public JetRptTableRowObject getTableRowObj(int i) {
		java.util.Vector v = getAllRows();
		return i >= 0 && i < v.size() ? (JetRptTableRowObject) v.elementAt(i) : null;
	}

	/** The index of the row from the top, or -1. */
	public int getRowIndex(JetRptTableRowObject row) {
		return getAllRows().indexOf(row);
	}

	/** The height property of the i-th row, or null. */
	public jet.controls.JetUnitNumber getRowHeight(int i) {
		JetRptTableRowObject row = getTableRowObj(i);
		return row == null ? null : row.height;
	}

	private java.util.Vector rowsOf(Class cls) {
		java.util.Vector v = getAllRows();
		java.util.Vector r = new java.util.Vector();
		for (int i = 0; i < v.size(); i++)
			if (cls.isInstance(v.elementAt(i)))
				r.addElement(v.elementAt(i));
		return r;
	}

	public java.util.Vector getTableHeaders() {
		return rowsOf(JetRptTableHeader.class);
	}

	public java.util.Vector getTableFooters() {
		return rowsOf(JetRptTableFooter.class);
	}

	/** The first table header row, or null. */
	public JetRptTableHeader getTableHeader() {
		java.util.Vector v = getTableHeaders();
		return v.size() == 0 ? null : (JetRptTableHeader) v.elementAt(0);
	}

	/** The last table footer row, or null. */
	public JetRptTableFooter getTableFooter() {
		java.util.Vector v = getTableFooters();
		return v.size() == 0 ? null : (JetRptTableFooter) v.lastElement();
	}

	/** The rows that lie inline beside the detail. */
	public java.util.Vector getInlinePanels() {
		java.util.Vector v = getAllRows();
		for (int i = v.size() - 1; i >= 0; i--)
			if (!((JetRptTableRowObject) v.elementAt(i)).isInline())
				v.removeElementAt(i);
		return v;
	}

	/** The table's groups from the outermost to the innermost. */
	public java.util.Vector getGroupPanels() {
		java.util.Vector v = new java.util.Vector();
		collectGroups(this, v);
		return v;
	}

	private static void collectGroups(jet.controls.JetObject parent, java.util.Vector v) {
		java.util.Vector c = parent.getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptTableGroup) {
				v.addElement(c.elementAt(i));
				collectGroups((JetRptTableGroup) c.elementAt(i), v);
			}
	}

	/** The group at the nesting level (0 the outermost), or null. */
	public JetRptTableGroup getTableGroup(int level) {
		java.util.Vector v = getGroupPanels();
		for (int i = 0; i < v.size(); i++)
			if (((JetRptTableGroup) v.elementAt(i)).getGroupLevel() == level)
				return (JetRptTableGroup) v.elementAt(i);
		return null;
	}

	/** Every cell of every row, by cell id. */
	public jet.util.IntKeyHashtable getTableCells() {
		java.util.Vector v = allCells();
		jet.util.IntKeyHashtable h = new jet.util.IntKeyHashtable();
		for (int i = 0; i < v.size(); i++)
			h.put(((JetRptTableCell) v.elementAt(i)).getId(), v.elementAt(i));
		return h;
	}

	/** Every cell of every row, row by row. */
	private java.util.Vector allCells() {
		java.util.Vector rows = getAllRows();
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < rows.size(); i++)
			v.addAll(((JetRptTableRowObject) rows.elementAt(i)).getTableCells());
		return v;
	}

	/** The cells of the row. */
	public java.util.Vector getTableCells(JetRptTableRowObject row) {
		return row.getTableCells();
	}

	/** The cells that start in the column. */
	public java.util.Vector getTableCells(JetRptTableColumn column) {
		int x = getColumnIndex(column);
		java.util.Vector all = allCells();
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < all.size(); i++)
			if (((JetRptTableCell) all.elementAt(i)).getXIndex() == x)
				v.addElement(all.elementAt(i));
		return v;
	}

	/** The cells that start in or span over the column. */
	public java.util.Vector getRelatedTableCells(JetRptTableColumn column) {
		int x = getColumnIndex(column);
		java.util.Vector all = allCells();
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < all.size(); i++) {
			JetRptTableCell c = (JetRptTableCell) all.elementAt(i);
			if (c.getXIndex() <= x && x < c.getXIndex() + c.getColNum())
				v.addElement(c);
		}
		return v;
	}

	/** The cells that start in or span over the row. */
	public java.util.Vector getRelatedTableCells(JetRptTableRowObject row) {
		int y = getRowIndex(row);
		java.util.Vector all = allCells();
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < all.size(); i++) {
			JetRptTableCell c = (JetRptTableCell) all.elementAt(i);
			if (c.getYIndex() <= y && y < c.getYIndex() + c.getRowNum())
				v.addElement(c);
		}
		return v;
	}

	/** Whether the table's grid structure lets the cells with these ids be merged into one. */
	public boolean isMergable(int[] ids) {
		if (tabular == null)
			return false;
		jet.util.IntVector v = new jet.util.IntVector();
		for (int i = 0; i < ids.length; i++)
			v.addElement(ids[i]);
		return tabular.isMergable(v);
	}

	/** The grid cells (x column, y row) the cell covers. */
	public java.util.Vector getGridCells(JetRptTableCell cell) {
		java.util.Vector v = new java.util.Vector();
		for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum(); y++)
			for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum(); x++)
				v.addElement(new jet.reportLogic.objectLogic.tabularLogic.GridCell(x, y));
		return v;
	}

	/** The table's current row layout. */
	public jet.reportLogic.objectInfo.TableTemplateInfo getTemplateInfo() {
		return new jet.reportLogic.objectInfo.TableTemplateInfo(getAllRows());
	}

	/** The cell with the id, or null. */
	public JetRptTableCell getTableCell(int id) {
		java.util.Vector all = allCells();
		for (int i = 0; i < all.size(); i++)
			if (((JetRptTableCell) all.elementAt(i)).getId() == id)
				return (JetRptTableCell) all.elementAt(i);
		return null;
	}

	/** The size new cells of the table take: a grid cell's, turned for a horizontal table. */
	public int defaultCellWidth = jet.reportLogic.objectLogic.tabularLogic.Tabular.DefaultGridCellWidth;
	public int defaultCellHeight = jet.reportLogic.objectLogic.tabularLogic.Tabular.DefaultGridCellHeigth;

	/** Sets the size of new cells for the orientation: a horizontal table swaps width and height. */
	public void setDefaultCellWH(boolean horizontal) {
		int w = jet.reportLogic.objectLogic.tabularLogic.Tabular.DefaultGridCellWidth;
		int h = jet.reportLogic.objectLogic.tabularLogic.Tabular.DefaultGridCellHeigth;
		defaultCellWidth = horizontal ? h : w;
		defaultCellHeight = horizontal ? w : h;
	}

	/** The groups of the table (JetRptTableGroup), outer ones first. */
	public java.util.Vector getGroups() {
		java.util.Vector v = new java.util.Vector();
		collectOfType(this, JetRptTableGroup.class, v);
		return v;
	}

	/** The data fields (jet.report.JetRptDBField) anywhere in the table, in document order. */
	public java.util.Vector getAllDbField() {
		java.util.Vector v = new java.util.Vector();
		collectOfType(this, jet.report.JetRptDBField.class, v);
		return v;
	}

	private static void collectOfType(jet.controls.JetObject parent, Class type, java.util.Vector v) {
		java.util.Vector c = parent.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (type.isInstance(o))
				v.addElement(o);
			if (o instanceof jet.controls.JetObject)
				collectOfType((jet.controls.JetObject) o, type, v);
		}
	}
}
