package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a check box (render type 6).
 */
public class JetRptChkBoxRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 6;

	/** Marks a renderer the product itself uses (1 OK or shown once, 2 cancel); 0 for none. */
	public jet.controls.JetNumber specialId = new jet.controls.JetNumber(this, "SpecialId");

	public JetRptChkBoxRender() {
		super(RENDER_TYPE);
	}
}
