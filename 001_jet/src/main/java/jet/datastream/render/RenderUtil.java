package jet.datastream.render;

import jet.datastream.JRObjectResult;

/**
 * Reads the properties of a result object the renderers draw it by.
 */
public class RenderUtil {

	private RenderUtil() {
	}

	/**
	 * The named property of the result as a whole number (its run time value, else its
	 * template's); 0 when it has none or the value is no number.
	 */
	public static int getIntPropertyByName(JRObjectResult result, String name) {
		return jet.export.util.CCUtil.getIntPropertyByName(result, name);
	}
}
