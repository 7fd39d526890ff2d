package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * A field that shows the value of a parameter the report refers to from another report.
 */
public class JetRptRefParameterField extends JetRptParameterField {

	/** The parameter shown, and the data source it belongs to. */
	public JetColumnName param = new JetColumnName(this, "Parameter");
	public JetString dataSource = new JetString(this, "DataSource");


	public JetRptRefParameterField() {
	}

	public String getDataSourceName() {
		return dataSource.get();
	}

	public void setDataSourceName(String s) {
		dataSource.set(s);
	}
}
