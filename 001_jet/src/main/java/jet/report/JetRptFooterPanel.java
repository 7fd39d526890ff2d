package jet.report;

/**
 * The base of the footer panels of a report section (group, page and report footers): a section
 * laid out at the end of what it belongs to.
 */
public abstract class JetRptFooterPanel extends JetRptSection {

	public JetRptFooterPanel() {
	}
}
