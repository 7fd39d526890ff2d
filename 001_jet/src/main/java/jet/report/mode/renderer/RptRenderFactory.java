package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

/**
 * Makes a new renderer of a render type.
 */
public class RptRenderFactory {

	private RptRenderFactory() {
	}

	public static RptRenderer createRptRenderer(int renderType) {
		return new JetRptRenderer(renderType);
	}
}
