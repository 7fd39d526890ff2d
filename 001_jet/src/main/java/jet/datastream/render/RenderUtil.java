package jet.datastream.render;

import jet.controls.JetProperty;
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
		JetProperty p = result == null ? null : result.getPropertyByName(name);
		Object v = p == null ? null : p.getObject();
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v != null) {
			try {
				return Integer.parseInt(v.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}
}
