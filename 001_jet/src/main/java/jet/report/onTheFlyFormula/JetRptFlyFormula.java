package jet.report.onTheFlyFormula;

import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A formula made on the fly in a report for a business view column: it is found by its
 * qualified name and used by its mapping name.
 */
public class JetRptFlyFormula extends JetRptObject {

	public JetString qualifiedName = new JetString(this, "QualifiedName");
	public JetString mappingName = new JetString(this, "MappingName");

	public JetRptFlyFormula() {
	}

	public String getQualifiedName() {
		return qualifiedName.get();
	}

	public String getMappingName() {
		return mappingName.get();
	}
}
