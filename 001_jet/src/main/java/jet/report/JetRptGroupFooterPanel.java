package jet.report;

/**
 * The footer panel of a group (JetRptGroupPanel): laid out once per group value.
 */
public class JetRptGroupFooterPanel extends JetRptFooterPanel {

	/** The number of the group this panel belongs to, counted by the engine. */
	public transient int iNGroupNumber;

	public JetRptGroupFooterPanel() {
	}

	/** The type code of a group footer. */
	public int getObjectType() {
		return 518;
	}
}
