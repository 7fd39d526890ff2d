package jet.report;

import jet.controls.JetString;

/**
 * A field that shows the value of a parameter the report refers to from another report.
 */
public class JetRptRefParameterField extends JetRptParameterField {

	/** The data source the parameter (param, declared by JetRptParameterField) belongs to. */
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
