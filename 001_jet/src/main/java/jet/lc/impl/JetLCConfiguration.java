package jet.lc.impl;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.reportset.DataSet;

/**
 * The configuration panel of a library component: its parameter controls and buttons, and a
 * reference to the data set whose parameters they set.
 */
public class JetLCConfiguration extends JRObjectTemplate implements LCConfiguration {

	/** Default height: room for one row of buttons. */
	private static final int DEFAULT_HEIGHT = guitools.toolkit.Unit.convertPixelToUnit(46, 96);

	public JetReference usedDataSet = new JetReference(this, "UsedDataSet");

	public JetLCConfiguration() {
		height.setUnitValue(DEFAULT_HEIGHT);
	}

	public String getInstancePrefix() {
		return "LCConfiguration";
	}

	public int getHeightInUnit() {
		return height.getUnit();
	}

	public void setHeightInUnit(int h) {
		height.setUnitValue(h);
	}

	public DataSet getUsedDataSet() {
		Object o = usedDataSet.getObject();
		return o instanceof DataSet ? (DataSet) o : null;
	}

	public void setUsedDataSet(DataSet dataSet) {
		usedDataSet.setObject((JetObject) dataSet);
	}

	public List getAllElements() {
		List all = new Vector();
		collect(this, all);
		return all;
	}

	private static void collect(JetObject parent, List all) {
		List children = parent.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JetObject child = (JetObject) children.get(i);
			// a paragraph's build elements are not objects; the objects they hold are
			if (child instanceof JRObjectTemplate)
				all.add(child);
			collect(child, all);
		}
	}
}
