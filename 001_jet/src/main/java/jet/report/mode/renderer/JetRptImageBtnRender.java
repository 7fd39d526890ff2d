package jet.report.mode.renderer;

/**
 * The renderer that shows a field as an image button (render type 10).
 */
public class JetRptImageBtnRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 10;

	public JetRptImageBtnRender() {
		super(RENDER_TYPE);
	}
}
