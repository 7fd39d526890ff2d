package jet.report;

/**
 * The detail panel of a report body: the section laid out once per record.
 */
public class JetRptDetailPanel extends JetRptSection {
	/** The block of records the viewer shows. */
	public jet.controls.JetNumber currentBlockIndex = new jet.controls.JetNumber(this, "CurrentBlockIndex");
	/** The records are shown in blocks of itemsPerBlock; currentBlockIndex is the block shown. */
	public jet.controls.JetNumber itemsPerBlock = new jet.controls.JetNumber(this, "ItemsPerBlock");


	/** Set by the engine when the detail panel fills the rest of the page. */
	private transient boolean fillWholePage;

	public JetRptDetailPanel() {
	}

	/** The type code of a detail panel. */
	public int getObjectType() {
		return 519;
	}

	public void setFillWholePage(boolean b) {
		fillWholePage = b;
	}

	/** Whether the recycle status was set since the template was loaded. */
	private transient boolean refreshed;
	/** Whether the panel's result sections can be reused from record to record. */
	private transient boolean recyclable;

	public boolean isRefreshed() {
		return refreshed;
	}

	public void setRefreshed(boolean b) {
		refreshed = b;
	}

	public boolean canBeRecycled() {
		return recyclable;
	}

	public void setRecyclable(boolean b) {
		recyclable = b;
	}
}
