package jet.util;

import java.util.Hashtable;

/**
 * A class a report set names to give the values of its parameters (ParameterAdapter loads it by
 * name through its public no-argument constructor).
 */
public interface ImportParamValues {
	/**
	 * The value lists of the named parameters: parameter name to a Vector of its values (for a
	 * parameter bound to a column: a Vector of the values and, optionally, of the values shown);
	 * a name left out keeps its own list.
	 */
	public Hashtable promptValues(String[] paramNames);
}
