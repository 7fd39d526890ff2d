package jet.report.mode.renderer;

/**
 * The renderer that shows a field as an image (render type 3).
 */
public class JetRptImageRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 3;

	public JetRptImageRender() {
		super(RENDER_TYPE);
	}
}
