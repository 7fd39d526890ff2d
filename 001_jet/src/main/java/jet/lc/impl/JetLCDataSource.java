/*
 * Counts and looks up only the children that are data sets and skips any others, so a position
 * counts data sets, not children.
 */
package jet.lc.impl;

import jet.lc.LCDataSource;
import jet.report.JetRptContainer;
import jet.reportset.DataSet;

/**
 * The data sets of a library component, in order.
 */
public class JetLCDataSource extends JetRptContainer implements LCDataSource {

	public JetLCDataSource() {
	}

	public String getInstancePrefix() {
		return "LCDataSource";
	}

	public int getDataSetsCount() {
		int n = 0;
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof DataSet)
				n++;
		return n;
	}

	public DataSet getChildAt(int index) {
		// n counts the data sets seen so far: with children [A, x, B], index 1 returns B, and
		// index 2 falls through to null.
		for (int i = 0, n = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof DataSet && n++ == index)
				return (DataSet) children.elementAt(i);
		return null;
	}
}
