package jet.report;

/**
 * The detail panel of a report body: the section laid out once per record.
 */
public class JetRptDetailPanel extends JetRptSection {

	/** Set by the engine when the detail panel fills the rest of the page. */
	private transient boolean fillWholePage;

	public JetRptDetailPanel() {
	}

	public boolean isFillWholePage() {
		return fillWholePage;
	}

	public void setFillWholePage(boolean b) {
		fillWholePage = b;
	}
}
