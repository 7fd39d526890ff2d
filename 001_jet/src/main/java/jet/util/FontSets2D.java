package jet.util;

import java.awt.GraphicsEnvironment;

/**
 * The font families of the system, through Java 2D.
 */
class FontSets2D {

	static String[] getAllFonts() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}
}
