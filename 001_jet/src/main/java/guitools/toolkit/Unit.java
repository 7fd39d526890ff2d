package guitools.toolkit;

/**
 * Converts between the engine's units, inches and pixels. The engine measures in units of
 * 1/resolution inch (the resolution is set per report; 1200 when none is set); a pixel is 1/72
 * inch, the user space of Java 2D.
 */
public class Unit {

	public static final int DEFAULT_RESOLUTION = 1200;

	/** Pixels per inch. */
	public static final int PIXELS_PER_INCH = 72;

	private static int resolution = DEFAULT_RESOLUTION;

	public static int getResolution() {
		return resolution;
	}

	public static void setResolution(int res) {
		resolution = res > 0 ? res : DEFAULT_RESOLUTION;
	}

	public static int convertUnitToPixel(int unit) {
		return convertUnitToPixel(unit, resolution);
	}

	public static int convertUnitToPixel(int unit, int res) {
		return (int) Math.round((double) unit * PIXELS_PER_INCH / res);
	}

	public static float convertUnitToPixel(float unit, int res) {
		return unit * PIXELS_PER_INCH / res;
	}

	public static int convertPixelToUnit(int pixel) {
		return convertPixelToUnit(pixel, resolution);
	}

	public static int convertPixelToUnit(int pixel, int res) {
		return (int) Math.round((double) pixel * res / PIXELS_PER_INCH);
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
		return (int) Math.round(inch * PIXELS_PER_INCH);
	}

	public static double convertPixelToInch(int pixel) {
		return (double) pixel / PIXELS_PER_INCH;
	}

	public static double convertPixelToInch(double pixel) {
		return pixel / PIXELS_PER_INCH;
	}
}
