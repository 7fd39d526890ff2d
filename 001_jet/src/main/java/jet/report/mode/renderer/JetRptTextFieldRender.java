package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a text input (render type 4).
 */
public class JetRptTextFieldRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 4;

	public JetRptTextFieldRender() {
		super(RENDER_TYPE);
	}
}
