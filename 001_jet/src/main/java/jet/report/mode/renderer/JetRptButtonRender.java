package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a button (render type 11).
 */
public class JetRptButtonRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 11;

	/** Marks a renderer the product itself uses (1 OK or shown once, 2 cancel); 0 for none. */
	public jet.controls.JetNumber specialId = new jet.controls.JetNumber(this, "SpecialId");

	public JetRptButtonRender() {
		super(RENDER_TYPE);
	}
}
