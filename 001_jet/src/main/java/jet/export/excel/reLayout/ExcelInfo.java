package jet.export.excel.reLayout;

/**
 * Where a table goes in the sheet being written: the row and column (from 0) of the table in its
 * page's grid, the sheet row that grid starts at, and the sheet's number.
 */
public class ExcelInfo {

	private int objectRowIndex;
	private int objectColIndex;
	private int currentRow;
	private int curSheetNumber;

	public ExcelInfo() {
	}

	public void setOjectRowIndex(int row) {
		objectRowIndex = row;
	}

	public void setObjectColIndex(int col) {
		objectColIndex = col;
	}

	public void setCurrentRow(int row) {
		currentRow = row;
	}

	public void setCurSheetNumber(int number) {
		curSheetNumber = number;
	}
}
