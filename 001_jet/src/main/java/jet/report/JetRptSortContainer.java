package jet.report;

/**
 * The sort settings of a data container (the fields its records are ordered by): its children
 * are the JetRptSort conditions, in order.
 */
public class JetRptSortContainer extends JetRptContainer {

	public JetRptSortContainer() {
	}

	/** The number of sort conditions. */
	public int size() {
		return getChildren().size();
	}

	/** The i-th sort condition. */
	public Object elementAt(int i) {
		return getChildren().elementAt(i);
	}
}
