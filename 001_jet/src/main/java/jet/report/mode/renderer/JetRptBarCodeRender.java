package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a bar code (render type 2).
 */
public class JetRptBarCodeRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 2;

	public JetRptBarCodeRender() {
		super(RENDER_TYPE);
	}
}
