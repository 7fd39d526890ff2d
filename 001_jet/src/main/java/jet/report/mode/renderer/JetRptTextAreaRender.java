package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a text area input (render type 5).
 */
public class JetRptTextAreaRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 5;

	public JetRptTextAreaRender() {
		super(RENDER_TYPE);
	}
}
