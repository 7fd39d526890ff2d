package jet.report;

/**
 * The page header panel: laid out at the top of each page.
 */
public class JetRptPageHeaderPanel extends JetRptHeaderPanel {

	public JetRptPageHeaderPanel() {
	}
}
