package jet.report.table;

import jet.report.JRObjectTemplate;

/**
 * A cell of a table row; it holds the report objects placed in it.
 */
public class JetRptTableCell extends JRObjectTemplate {

	public JetRptTableCell() {
	}

	/** A cell at column x and row y of the table's grid, spanning colNum columns and rowNum rows. */
	public JetRptTableCell(int x, int y, int colNum, int rowNum) {
		xIndex.set(x);
		yIndex.set(y);
		this.colNum.set(colNum);
		this.rowNum.set(rowNum);
	}

	public String getInstancePrefix() {
		return "TableCell";
	}

	/** The type code of a table cell (the exporters' and the component library's 262180). */
	public int getObjectType() {
		return 262180;
	}

	/** The cell's column index in its row, and how many columns and rows it spans. */
	public jet.controls.JetNumber xIndex = new jet.controls.JetNumber(this, "XIndex");
	public jet.controls.JetNumber colNum = new jet.controls.JetNumber(this, "ColNum", 1);
	public jet.controls.JetNumber rowNum = new jet.controls.JetNumber(this, "RowNum", 1);

	public int getXIndex() {
		return xIndex.get();
	}

	public int getColNum() {
		return colNum.get();
	}

	public int getRowNum() {
		return rowNum.get();
	}

	/** The cell's row index in the table's grid. */
	public jet.controls.JetNumber yIndex = new jet.controls.JetNumber(this, "YIndex");
	/** The id of the cell in the table's tabular structure. */
	public jet.controls.JetNumber id = new jet.controls.JetNumber(this, "CellId");
	/** Whether the cell heads a row or a column ("Row", "Column"), for accessible exports. */
	public jet.controls.JetString scope = new jet.controls.JetString(this, "Scope");

	public int getYIndex() {
		return yIndex.get();
	}

	public void setXIndex(int i) {
		xIndex.set(i);
	}

	public void setYIndex(int i) {
		yIndex.set(i);
	}

	public void setColNum(int n) {
		colNum.set(n);
	}

	public void setRowNum(int n) {
		rowNum.set(n);
	}

	public int getId() {
		return id.get();
	}

	public void setId(int i) {
		id.set(i);
	}

	/** The number of grid cells the cell covers. */
	public int getGridCellNum() {
		return getColNum() * getRowNum();
	}

	/** Whether the property places the cell in the grid (its indexes, spans and id). */
	public boolean isTableCellKeyProp(String name) {
		return "XIndex".equals(name) || "YIndex".equals(name) || "ColNum".equals(name) || "RowNum".equals(name)
				|| "CellId".equals(name);
	}
}
