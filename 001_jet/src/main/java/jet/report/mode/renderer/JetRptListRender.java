package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a list box (render type 8).
 */
public class JetRptListRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 8;

	public JetRptListRender() {
		super(RENDER_TYPE);
	}
}
