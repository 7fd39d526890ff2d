package jet.report;

/**
 * The sort settings of a data container (the fields its records are ordered by).
 */
public class JetRptSortContainer extends JetRptObject {

	public JetRptSortContainer() {
	}
}
