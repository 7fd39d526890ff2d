package jet.report;

/**
 * A box of a report: a rectangle drawn by its border, which may have a shadow.
 */
public class JetRptBox extends JRObjectTemplate {

	/** Whether the box is drawn with a shadow. */
	public boolean bNShadow;

	public JetRptBox() {
	}

	/** The type code of boxes (a rectangle shape). */
	public int getObjectType() {
		return 23;
	}
}
