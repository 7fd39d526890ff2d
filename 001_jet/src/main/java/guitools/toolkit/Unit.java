package guitools.toolkit;

/**
 * Converts between the engine's units, inches and device pixels. The engine measures in units of
 * 1/resolution inch (getResolution, 96 unless set). A conversion to or from pixels names the
 * device's dots per inch (e.g. 72 for PostScript points, 1440 for RTF twips); without one, screen
 * pixels of 96 per inch are meant.
 */
public class Unit {

	public static final int DEFAULT_RESOLUTION = 96;

	/** Screen pixels per inch. */
	public static final int SCREEN_DPI = 96;

	private static int resolution = DEFAULT_RESOLUTION;

	/** Engine units per inch. */
	public static int getResolution() {
		return resolution;
	}

	public static void setResolution(int res) {
		resolution = res > 0 ? res : DEFAULT_RESOLUTION;
	}

	public static int convertUnitToPixel(int unit) {
		return convertUnitToPixel(unit, SCREEN_DPI);
	}

	/** Units to dots of a device of dpi dots per inch. */
	public static int convertUnitToPixel(int unit, int dpi) {
		return (int) Math.round((double) unit * dpi / resolution);
	}

	public static float convertUnitToPixel(float unit, int dpi) {
		return unit * dpi / resolution;
	}

	public static int convertPixelToUnit(int pixel) {
		return convertPixelToUnit(pixel, SCREEN_DPI);
	}

	/** Dots of a device of dpi dots per inch to units. */
	public static int convertPixelToUnit(int pixel, int dpi) {
		return (int) Math.round((double) pixel * resolution / dpi);
	}

	public static double convertUnitToInch(int unit) {
		return (double) unit / resolution;
	}

	public static double convertUnitToInch(double unit) {
		return unit / resolution;
	}

	public static int convertInchToUnit(double inch) {
		return (int) Math.round(inch * resolution);
	}

	public static int convertInchToPixel(double inch) {
		return convertInchToPixel(inch, SCREEN_DPI);
	}

	public static int convertInchToPixel(double inch, int dpi) {
		return (int) Math.round(inch * dpi);
	}

	public static double convertPixelToInch(int pixel) {
		return (double) pixel / SCREEN_DPI;
	}

	public static double convertPixelToInch(double pixel) {
		return pixel / SCREEN_DPI;
	}
}
