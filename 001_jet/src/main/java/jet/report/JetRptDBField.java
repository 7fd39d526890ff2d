package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * A field that shows the value of a data column (a field of the data set).
 */
public class JetRptDBField extends JetRptField {

	/** The data column the field shows, its business logic column, and the column it runs under. */
	public JetColumnName columnName = new JetColumnName(this, "ColumnName");
	public JetString blColumnName = new JetString(this, "BLColumnName");
	public JetString runtimeColumnName = new JetString(this, "RuntimeColumnName");
	/** The field value translation file of the column. */
	public JetString dataMappingFile = new JetString(this, "DataMappingFile");
	/** The column the field runs under, as the engine resolved it. */
	public transient String sNColumnName;


	public JetRptDBField() {
	}
}
