package jet.report;

/**
 * A part of a view that is no object of the page itself (its settings kept beside the report's
 * objects); the web side leaves it out.
 */
public class JetRptViewComponent extends JetRptObject {

	public JetRptViewComponent() {
	}
}
