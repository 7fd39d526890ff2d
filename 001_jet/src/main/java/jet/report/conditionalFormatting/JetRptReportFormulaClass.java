package jet.report.conditionalFormatting;

import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A compiled formula class stored with a report: its class name, the formula container key it
 * was compiled for and its bytes.
 */
public class JetRptReportFormulaClass extends JetRptObject {

	public JetString className = new JetString(this, "ClassName");
	public JetString containerKey = new JetString(this, "ContainerKey");
	private byte[] classData;

	public JetRptReportFormulaClass() {
	}

	public JetRptReportFormulaClass(String className, String key, byte[] data) {
		this.className.set(className);
		this.containerKey.set(key);
		this.classData = data;
	}
}
