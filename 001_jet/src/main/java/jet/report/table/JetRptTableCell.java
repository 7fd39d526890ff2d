package jet.report.table;

import jet.report.JRObjectTemplate;

/**
 * A cell of a table row; it holds the report objects placed in it.
 */
public class JetRptTableCell extends JRObjectTemplate {

	public JetRptTableCell() {
	}

	public String getInstancePrefix() {
		return "TableCell";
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
}
