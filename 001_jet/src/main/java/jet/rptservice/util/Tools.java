package jet.rptservice.util;

import java.lang.reflect.Array;
import java.util.Vector;

import com.mirevo.util.JRLog;

/**
 * Small helpers of the report services: trace logging, printing arrays for the log, reading
 * boolean strings and array lookups.
 */
public class Tools {

	/** Logs msg at the trace level when that level is on. */
	public static void logTrace(int level, Object msg) {
		if (JRLog.isTrace(level))
			JRLog.trace(level, msg);
	}

	/** Prints arrays (also nested ones, such as Vector[] or int[][]) element by element. */
	public static String toString(Object o) {
		if (o == null)
			return "null";
		if (!o.getClass().isArray())
			return o.toString();
		StringBuffer sb = new StringBuffer("[");
		int n = Array.getLength(o);
		for (int i = 0; i < n; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(toString(Array.get(o, i)));
		}
		return sb.append(']').toString();
	}

	/** "true" or "false" in any letter case gives its value; anything else, null included, gives def. */
	public static boolean parseBoolean(String s, boolean def) {
		if (!isValidBooleanStr(s))
			return def;
		return "true".equalsIgnoreCase(s.trim());
	}

	public static boolean isValidBooleanStr(String s) {
		if (s == null)
			return false;
		String t = s.trim();
		return "true".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t);
	}

	/** The elements in order; null gives an empty Vector. */
	public static Vector toVector(Object[] array) {
		Vector v = new Vector();
		for (int i = 0; array != null && i < array.length; i++)
			v.addElement(array[i]);
		return v;
	}

	/** The index of name in names, or -1. */
	public static int getIndex(String name, String[] names) {
		for (int i = 0; names != null && i < names.length; i++) {
			if (name == null ? names[i] == null : name.equals(names[i]))
				return i;
		}
		return -1;
	}

	public static boolean contains(String[] names, String name) {
		return getIndex(name, names) >= 0;
	}

	/** The file name of a path: what follows its last '/' or '\\'. */
	public static String getFileNameWithoutPath(String path) {
		if (path == null)
			return null;
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}
}
