package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a plain text (render type 0).
 */
public class JetRptTextRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 0;

	public JetRptTextRender() {
		super(RENDER_TYPE);
	}
}
