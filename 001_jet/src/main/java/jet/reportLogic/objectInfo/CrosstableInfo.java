package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.reportset.JetRptDataSet;

/**
 * A crosstab to build: its column and row headers (CTHdFldInfo), its summaries (CTSumFldInfo)
 * and the data set it runs on, its own or inherited from the container around it.
 */
public class CrosstableInfo {
	private Vector columnFldInfos = new Vector();
	private Vector rowFldInfos = new Vector();
	private Vector summaryFldInfos = new Vector();
	private JetRptDataSet dataSet;
	private boolean inheritDataSet;

	public CrosstableInfo() {
	}

	public Vector getColumnFldInfos() {
		return columnFldInfos;
	}

	public Vector getRowFldInfos() {
		return rowFldInfos;
	}

	public Vector getSummaryFldInfos() {
		return summaryFldInfos;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet ds) {
		dataSet = ds;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean b) {
		inheritDataSet = b;
	}
}
