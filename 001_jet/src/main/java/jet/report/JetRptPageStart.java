package jet.report;

/**
 * A page layout marker in a report body: the sections after it are laid out on the pages of its
 * page panel, up to the matching JetRptPageEnd.
 */
public class JetRptPageStart extends JetRptObject {

	private JetRptPagePanel pagePanel;

	public JetRptPageStart() {
	}

	public JetRptPagePanel getPagePanel() {
		return pagePanel;
	}

	public void setPagePanel(JetRptPagePanel pagePanel) {
		this.pagePanel = pagePanel;
	}
}
