package jet.export.excel.type1;

/**
 * A picture placed on the grid of a "match layout" sheet: the cells its corners lie in and the
 * offsets of the corners in those cells (units). Its spans count the cells it covers.
 */
public class ExcelImageCell extends ExcelCell {

	private int startCol, startColOffset, endCol, endColOffset;
	private int startRow, startRowOffset, endRow, endRowOffset;

	public ExcelImageCell(int startCol, int startColOffset, int endCol, int endColOffset, int startRow,
			int startRowOffset, int endRow, int endRowOffset, Object object) {
		super(startRow, startCol, endRow - startRow + 1, endCol - startCol + 1, object);
		this.startCol = startCol;
		this.startColOffset = startColOffset;
		this.endCol = endCol;
		this.endColOffset = endColOffset;
		this.startRow = startRow;
		this.startRowOffset = startRowOffset;
		this.endRow = endRow;
		this.endRowOffset = endRowOffset;
	}

	public int getStartCol() {
		return startCol;
	}

	public int getStartColOffset() {
		return startColOffset;
	}

	public int getEndCol() {
		return endCol;
	}

	public int getEndColOffset() {
		return endColOffset;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getStartRowOffset() {
		return startRowOffset;
	}

	public int getEndRow() {
		return endRow;
	}

	public int getEndRowOffset() {
		return endRowOffset;
	}
}
