package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a rank (stars or bars) (render type 1).
 */
public class JetRptRankRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 1;

	public JetRptRankRender() {
		super(RENDER_TYPE);
	}
}
