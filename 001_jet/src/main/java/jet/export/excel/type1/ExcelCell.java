package jet.export.excel.type1;

/**
 * An object placed on the grid of a "match layout" sheet: its first row and column, how many
 * cells past the first it spans each way, the object (a result object, or the information of a
 * summary formula) and the cell format (xf) index it is written with.
 */
public class ExcelCell {

	public int row;
	public int col;
	public int rowSpan;
	public int colSpan;
	public Object object;
	private int xfIndex;

	public ExcelCell(int row, int col, int rowSpan, int colSpan, Object object) {
		this(row, col, rowSpan, colSpan, 0, object);
	}

	public ExcelCell(int row, int col, int rowSpan, int colSpan, int xfIndex, Object object) {
		this.row = row;
		this.col = col;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.xfIndex = xfIndex;
		this.object = object;
	}

	public int getXfIndex() {
		return xfIndex;
	}
}
