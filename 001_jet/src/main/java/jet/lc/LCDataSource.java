package jet.lc;

import jet.controls.JetContainable;
import jet.reportset.DataSet;

/**
 * The part of a library component that holds its data sets.
 */
public interface LCDataSource extends JetContainable {

	public String getInstNameDirectly();

	public int getDataSetsCount();

	/** The i-th data set. */
	public DataSet getChildAt(int i);
}
