package jet.report;

/**
 * A panel repeated on each page (page header or footer).
 */
public class JetRptPagePanel extends JRObjectTemplate {

	public JetRptPagePanel() {
	}
}
