package jet.report;

/**
 * An object that shows several values of one field together (a list or a group of check boxes);
 * only the multi-value renderers fit it.
 */
public class JetRptMultiValueContainer extends JRObjectTemplate {

	public JetRptMultiValueContainer() {
	}
}
