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
		// a table cell's size belongs to its column (Width) and its row (Height), and a group
		// column's cells join their merges (JoiningMerge): none of these moves with a cell's
		// properties between a row and a column (TableLogicImpl)
		names.put(Integer.valueOf(1823), "Width");
		names.put(Integer.valueOf(912), "Height");
		names.put(Integer.valueOf(639), "JoiningMerge");
	}

	/** The name of the property with this id, or null for an id that has none here. */
	public static String getNameByID(int id) {
		return (String) names.get(Integer.valueOf(id));
	}
}
