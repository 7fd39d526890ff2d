package jet.report;

/**
 * A text object of a report (a field showing text); it may be drawn with a shadow.
 */
public class JetRptTextObject extends JetRptField {

	/** Whether the object is drawn with a shadow. */
	public boolean bNShadow;

	public JetRptTextObject() {
	}
}
