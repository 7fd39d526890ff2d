package guitools.toolkit;

/**
 * Converts between the engine's units, inches and device pixels. The engine measures in units of
 * 1/5760 inch (UNITS_PER_INCH: 60 units a pixel of a 96 dpi screen). getResolution is the screen's
 * dots per inch (96 unless set), which the conversions without a device use. A conversion to or
 * from pixels of a device names the device's dots per inch (e.g. 72 for PostScript points, 1440
 * for RTF twips).
 */
public class Unit {

	/** Screen pixels per inch. */
	public static final int SCREEN_DPI = 96;

	/** Engine units per inch. */
	public static final int UNITS_PER_INCH = 5760;

	private static int resolution = SCREEN_DPI;

	/** The screen's dots per inch. */
	public static int getResolution() {
		return resolution;
	}

	public static void setResolution(int res) {
		resolution = res > 0 ? res : SCREEN_DPI;
	}

	public static int convertUnitToPixel(int unit) {
		return convertUnitToPixel(unit, resolution);
	}

	/** Units to dots of a device of dpi dots per inch. */
	public static int convertUnitToPixel(int unit, int dpi) {
		return (int) Math.round((double) unit * dpi / UNITS_PER_INCH);
	}

	public static float convertUnitToPixel(float unit, int dpi) {
		return unit * dpi / UNITS_PER_INCH;
	}

	public static int convertPixelToUnit(int pixel) {
		return convertPixelToUnit(pixel, resolution);
	}

	/** Dots of a device of dpi dots per inch to units. */
	public static int convertPixelToUnit(int pixel, int dpi) {
		return (int) Math.round((double) pixel * UNITS_PER_INCH / dpi);
	}

	public static double convertUnitToInch(int unit) {
		return (double) unit / UNITS_PER_INCH;
	}

	public static double convertUnitToInch(double unit) {
		return unit / UNITS_PER_INCH;
	}

	public static int convertInchToUnit(double inch) {
		return (int) Math.round(inch * UNITS_PER_INCH);
	}

	public static int convertInchToPixel(double inch) {
		return convertInchToPixel(inch, resolution);
	}

	public static int convertInchToPixel(double inch, int dpi) {
		return (int) Math.round(inch * dpi);
	}

	public static double convertPixelToInch(int pixel) {
		return (double) pixel / resolution;
	}

	public static double convertPixelToInch(double pixel) {
		return pixel / resolution;
	}
}
