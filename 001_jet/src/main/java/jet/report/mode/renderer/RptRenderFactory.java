/*
 * Turns an integer render type into a new renderer object, creating a fresh instance on every
 * call.
 */
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

/**
 * Makes a new renderer of a render type.
 */
public class RptRenderFactory {

	/**
	 * No instances can be made outside the class, so it is used only through its static method.
	 */
	private RptRenderFactory() {
	}

	public static RptRenderer createRptRenderer(int renderType) {
		switch (renderType) {
		// Case numbers match the classes' RENDER_TYPE constants, e.g. 4 gives
		// JetRptTextFieldRender, whose RENDER_TYPE is 4.
		case 0: return new JetRptTextRender();
		case 1: return new JetRptRankRender();
		case 2: return new JetRptBarCodeRender();
		case 3: return new JetRptImageRender();
		case 4: return new JetRptTextFieldRender();
		case 5: return new JetRptTextAreaRender();
		case 6: return new JetRptChkBoxRender();
		case 7: return new JetRptRadioBtnRender();
		case 8: return new JetRptListRender();
		case 9: return new JetRptDDListRender();
		case 10: return new JetRptImageBtnRender();
		case 11: return new JetRptButtonRender();
		case 12: return new JetRptSubmitBtnRender();
		case 13: return new JetRptResetBtnRender();
		case 14: return new JetRptHiddenRenderer();
		// Any other number gets the base renderer carrying that number, e.g. 15 gives a
		// JetRptRenderer of type 15.
		default: return new JetRptRenderer(renderType);
		}
	}
}
