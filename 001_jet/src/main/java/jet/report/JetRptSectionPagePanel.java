package jet.report;

/**
 * The page panel of a section object: the page its sections are laid out on.
 */
public class JetRptSectionPagePanel extends JetRptPagePanel {

	public JetRptSectionPagePanel() {
	}
}
