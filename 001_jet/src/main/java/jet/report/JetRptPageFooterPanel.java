package jet.report;

/**
 * The page footer panel: laid out at the bottom of each page; it can be left off the last page.
 */
public class JetRptPageFooterPanel extends JetRptFooterPanel {

	public JetRptPageFooterPanel() {
	}

	/** The type code of a page footer. */
	public int getObjectType() {
		return 517;
	}

	public jet.controls.JetBoolean suppressInLastPage = new jet.controls.JetBoolean(this, "SuppressInLastPage");
	/** Set by the engine: bFSuppressInLastPage when a formula decides, bNSuppressInLastPage the plain value. */
	public transient boolean bFSuppressInLastPage;
	public transient boolean bNSuppressInLastPage;

	/** Whether the footer is left off the last page for the given page (the property's value). */
	public boolean getSuppressInLastPage(Object page) {
		return suppressInLastPage.get();
	}
}
