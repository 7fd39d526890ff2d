package jet.report.mode.renderer;

/**
 * The renderer that shows a field as a drop-down list (render type 9).
 */
public class JetRptDDListRender extends JetRptRenderer {

	public static final int RENDER_TYPE = 9;

	public JetRptDDListRender() {
		super(RENDER_TYPE);
	}
}
