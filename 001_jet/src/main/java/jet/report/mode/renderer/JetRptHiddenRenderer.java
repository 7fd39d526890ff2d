package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a hidden input (render type 14).
 */
public class JetRptHiddenRenderer extends JetRptRenderer {

	public static final int RENDER_TYPE = 14;

	public JetRptHiddenRenderer() {
		super(RENDER_TYPE);
	}
}
