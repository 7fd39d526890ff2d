package jet.report;

/**
 * An on-screen filter of a report template: a filter control shown with the report whose selected
 * values filter the data containers it applies to.
 */
public class OnScreenFilter extends JetRptFilterControl {

	public OnScreenFilter() {
	}
}
