package jet.thinviewer;

import java.awt.Component;

/**
 * Stand-in for the viewer's chart component (the chart painters are not part of this build): a
 * lightweight component holding the place of a chart on a viewed page.
 */
public class JReportChartPlatform extends Component {

	private static final long serialVersionUID = 1L;

	public JReportChartPlatform() {
	}
}
