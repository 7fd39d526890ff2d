package jet.report;

/**
 * The page header panel: laid out at the top of each page.
 */
public class JetRptPageHeaderPanel extends JetRptHeaderPanel {

	public JetRptPageHeaderPanel() {
	}

	/** The type code of a page header. */
	public int getObjectType() {
		return 514;
	}
}
