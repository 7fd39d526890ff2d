package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a submit button (render type 12).
 */
public class JetRptSubmitBtnRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 12;

	public JetRptSubmitBtnRender() {
		super(RENDER_TYPE);
	}
}
