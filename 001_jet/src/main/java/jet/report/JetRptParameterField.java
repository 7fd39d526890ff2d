package jet.report;

/**
 * A field that shows the value of a report parameter.
 */
public class JetRptParameterField extends JetRptField {

	public JetRptParameterField() {
	}

	/** The parameter shown. */
	public jet.controls.JetColumnName param = new jet.controls.JetColumnName(this, "Parameter");

	/** The NLS mapping file that translates the parameter's values. */
	public jet.controls.JetString dataMappingFile = new jet.controls.JetString(this, "DataMappingFile");

	/** The name of the parameter shown, without its qualifier. */
	public String getDspFldName() {
		return param.getDispName();
	}
}
