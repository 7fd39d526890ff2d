package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a reset button (render type 13).
 */
public class JetRptResetBtnRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 13;

	public JetRptResetBtnRender() {
		super(RENDER_TYPE);
	}
}
