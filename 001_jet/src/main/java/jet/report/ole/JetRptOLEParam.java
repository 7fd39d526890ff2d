package jet.report.ole;

import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * An extra parameter of an embedded (OLE) object: a name and its value.
 */
public class JetRptOLEParam extends JetRptObject {

	public JetString paramName = new JetString(this, "ParamName");
	public JetString paramValue = new JetString(this, "ParamValue");

	public JetRptOLEParam() {
	}

	public String getParamName() {
		return paramName.get();
	}

	public String getParamValue() {
		return paramValue.get();
	}
}
