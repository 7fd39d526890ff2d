package jet.report;

/**
 * A page layout marker in a report body: ends the page panel of the matching JetRptPageStart.
 */
public class JetRptPageEnd extends JetRptObject {

	private JetRptPagePanel pagePanel;

	public JetRptPageEnd() {
	}

	public void setPagePanel(JetRptPagePanel pagePanel) {
		this.pagePanel = pagePanel;
	}
}
