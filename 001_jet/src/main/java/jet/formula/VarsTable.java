package jet.formula;

import java.util.Hashtable;

/**
 * The variables the formulas of one compile declare, by name.
 */
public class VarsTable extends Hashtable {

	public VarsTable() {
	}
}
