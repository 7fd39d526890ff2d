package jet.export.util;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

/**
 * Reads a result object's properties by name as typed values (its run time value where it has
 * one, else its template's), for the exporters. A missing property gives 0, false or null.
 */
public class CCUtil {

	private static Object value(JRObjectResult r, String name) {
		if (r == null) {
			return null;
		}
		Propertiable p = r.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	public static int getIntPropertyByName(JRObjectResult r, String name) {
		Object v = value(r, name);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? 1 : 0;
		}
		if (v != null) {
			try {
				return (int) Double.parseDouble(v.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	public static float getFloatPropertyByName(JRObjectResult r, String name) {
		Object v = value(r, name);
		if (v instanceof Number) {
			return ((Number) v).floatValue();
		}
		if (v != null) {
			try {
				return Float.parseFloat(v.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0f;
	}

	public static boolean getBooleanPropertyByName(JRObjectResult r, String name) {
		Object v = value(r, name);
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue();
		}
		return v != null && "true".equalsIgnoreCase(v.toString().trim());
	}

	public static String getStringPropertyByName(JRObjectResult r, String name) {
		Object v = value(r, name);
		return v == null ? null : v.toString();
	}

	/** A color value, or one written as an RGB number ("0xFF0000", "#FF0000" or decimal). */
	public static Color getColorPropertyByName(JRObjectResult r, String name) {
		Object v = value(r, name);
		if (v instanceof Color) {
			return (Color) v;
		}
		if (v instanceof Number) {
			return new Color(((Number) v).intValue());
		}
		if (v != null) {
			String s = v.toString().trim();
			try {
				if (s.startsWith("#")) {
					return new Color(Integer.parseInt(s.substring(1), 16));
				}
				return Color.decode(s);
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}

	/** The image a property names (a file, a URL or the image's bytes); null when none loads. */
	public static Image getImagePropertyByName(JRObjectResult r, String name) {
		Object v = value(r, name);
		try {
			if (v instanceof Image) {
				return (Image) v;
			}
			if (v instanceof byte[]) {
				return ImageIO.read(new ByteArrayInputStream((byte[]) v));
			}
			if (v != null && v.toString().length() > 0) {
				String s = v.toString();
				File f = new File(s);
				if (f.exists()) {
					return ImageIO.read(f);
				}
				if (s.indexOf("://") > 0) {
					return ImageIO.read(new URL(s));
				}
			}
		} catch (IOException e) {
		}
		return null;
	}

	/** Whether the result got its own value for the property at run time (by a formula). */
	public static boolean isChangeByFormularProperty(JRObjectResult r, String name) {
		return r != null && r.getRuntimeProperty(name) != null;
	}

	/** Whether a subreport is hidden, by its own property or by one of its containers'. */
	public static boolean getSubReportInvisible(JRObjectResult r, String name) {
		for (Object o = r; o instanceof JRObjectResult; o = ((JRObjectResult) o).getParent()) {
			if (getBooleanPropertyByName((JRObjectResult) o, name)) {
				return true;
			}
		}
		return false;
	}
}
