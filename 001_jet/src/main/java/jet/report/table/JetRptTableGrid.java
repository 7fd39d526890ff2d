package jet.report.table;

import jet.report.JetRptContainer;

/**
 * The grid of a table: its row group and its column group (which holds the columns).
 */
public class JetRptTableGrid extends JetRptContainer {

	public JetRptTableGrid() {
	}

	public String getInstancePrefix() {
		return "TableGrid";
	}

	public JetRptTableColGroup getTableColGroup() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptTableColGroup)
				return (JetRptTableColGroup) children.elementAt(i);
		return null;
	}

	/** The number of columns of the grid. */
	public int getTableColumnNum() {
		JetRptTableColGroup cols = getTableColGroup();
		int n = 0;
		for (int i = 0; cols != null && i < cols.getChildren().size(); i++)
			if (cols.getChildren().elementAt(i) instanceof JetRptTableColumn)
				n++;
		return n;
	}

	/** The i-th column of the grid, or null. */
	public JetRptTableColumn getTableColumn(int index) {
		JetRptTableColGroup cols = getTableColGroup();
		for (int i = 0, n = 0; cols != null && i < cols.getChildren().size(); i++)
			if (cols.getChildren().elementAt(i) instanceof JetRptTableColumn && n++ == index)
				return (JetRptTableColumn) cols.getChildren().elementAt(i);
		return null;
	}
}
