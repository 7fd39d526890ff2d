package jet.report;

/**
 * The base of the header panels of a report section (group, page and report headers): a section
 * laid out at the start of what it belongs to.
 */
public abstract class JetRptHeaderPanel extends JetRptSection {

	public JetRptHeaderPanel() {
	}
}
