package jet.dataengine.groupengine;

/**
 * The sort orders of groups and sorted fields, as the codes the templates and group engine use
 * and as the names kept in a template's sort lists.
 */
public class GroupConstant {

	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/** Kept in the order the records come in. */
	public static final int ORIGINAL = 2;

	private static final String[] ORDER_NAMES = {"Ascending", "Descending", "Original"};

	/** The name of a sort order code; ascending for an unknown code. */
	public static String getStringForOrder(int order) {
		return order >= 0 && order < ORDER_NAMES.length ? ORDER_NAMES[order] : ORDER_NAMES[ASCENDING];
	}

	/** The code of a sort order name (any case); ascending for an unknown name. */
	public static int getOrderForString(String name) {
		for (int i = 0; name != null && i < ORDER_NAMES.length; i++)
			if (ORDER_NAMES[i].equalsIgnoreCase(name.trim()))
				return i;
		return ASCENDING;
	}
}
