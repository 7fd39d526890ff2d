package jet.naming;

import java.util.Hashtable;

/**
 * The names of the report objects' properties by their property ids.
 */
public class PropertyNameConstant {

	private static final Hashtable names = new Hashtable();

	static {
		names.put(Integer.valueOf(800), "Format");
		names.put(Integer.valueOf(979), "HAlignment");
		names.put(Integer.valueOf(1760), "VAlignment");
	}

	/** The name of the property with this id, or null for an id that has none here. */
	public static String getNameByID(int id) {
		return (String) names.get(Integer.valueOf(id));
	}
}
