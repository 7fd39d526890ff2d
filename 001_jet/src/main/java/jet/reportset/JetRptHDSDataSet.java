package jet.reportset;

import java.util.Hashtable;

/**
 * A data set over a hierarchical data source (data set type 3), with the field metadata the user
 * may have changed, by field name.
 */
public class JetRptHDSDataSet extends JetRptDataSet {

	private Hashtable fields = new Hashtable();

	public JetRptHDSDataSet() {
	}

	public Hashtable getFields() {
		return fields;
	}
}
