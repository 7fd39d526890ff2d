package jet.report;

/**
 * A page layout marker in a report body: the page ends where it stands and the layout goes on on a
 * new page with the same page panel.
 */
public class JetRptPageBreaker extends JetRptObject {

	public JetRptPageBreaker() {
	}
}
