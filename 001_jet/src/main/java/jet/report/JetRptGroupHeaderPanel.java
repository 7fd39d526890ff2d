package jet.report;

/**
 * The header panel of a group (JetRptGroupPanel): laid out once per group value.
 */
public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {

	/** The number of the group this panel belongs to, counted by the engine. */
	public transient int iNGroupNumber;

	public JetRptGroupHeaderPanel() {
	}

	/** The type code of a group header. */
	public int getObjectType() {
		return 515;
	}
}
