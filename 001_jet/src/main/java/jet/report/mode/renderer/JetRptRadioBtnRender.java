package jet.report.mode.renderer;

/**
 * The renderer that shows a field as radio buttons (render type 7).
 */
public class JetRptRadioBtnRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 7;

	public JetRptRadioBtnRender() {
		super(RENDER_TYPE);
	}
}
