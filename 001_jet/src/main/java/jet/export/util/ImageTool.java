package jet.export.util;

import guitools.toolkit.Unit;

/**
 * Image helpers of the exporters: how many of the export's pixels a screen pixel takes.
 */
public class ImageTool {

	/** The export resolution over the screen's (1 when none is given). */
	public static float getResolutionRatio(int resolution) {
		return resolution <= 0 ? 1f : (float) resolution / Unit.SCREEN_DPI;
	}
}
