package jet.lc;

import java.util.List;

import jet.controls.JetContainable;
import jet.reportset.DataSet;

/**
 * The configuration panel of a library component: the parameter controls and buttons shown
 * above its content, and the data set whose parameters the controls set.
 */
public interface LCConfiguration extends JetContainable {

	public String getInstNameDirectly();

	public int getHeightInUnit();

	public void setHeightInUnit(int height);

	public DataSet getUsedDataSet();

	public void setUsedDataSet(DataSet dataSet);

	/** Every object of the configuration, at any depth, parents before their children. */
	public List getAllElements();
}
