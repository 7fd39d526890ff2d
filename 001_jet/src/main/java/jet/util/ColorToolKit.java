package jet.util;

import java.awt.Color;

/**
 * Colors as the browser sends them: "#rrggbb", "#rgb", "rgb(r, g, b)", a decimal number, or a
 * name of a java.awt.Color constant.
 */
public class ColorToolKit {

	/** The color a text names; null for none, "" or "transparent", or a text that names no color. */
	public static Color stringToColor(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		if (t.length() == 0 || t.equalsIgnoreCase("transparent"))
			return null;
		try {
			if (t.startsWith("#")) {
				String hex = t.substring(1);
				if (hex.length() == 3)
					hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
				return new Color(Integer.parseInt(hex, 16));
			}
			if (t.toLowerCase().startsWith("rgb(") && t.endsWith(")")) {
				String[] parts = t.substring(4, t.length() - 1).split(",");
				return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
						Integer.parseInt(parts[2].trim()));
			}
			if (Character.isDigit(t.charAt(0)))
				return new Color(Integer.parseInt(t));
		} catch (RuntimeException e) {
			return null;
		}
		try {
			Object c = Color.class.getField(t.toLowerCase()).get(null);
			return c instanceof Color ? (Color) c : null;
		} catch (Exception e) {
			return null;
		}
	}
}
