package jet.rptservice.engine.accessor.group;

import java.util.Hashtable;

/**
 * A scope of the formulas' global variables: their values by name. A data source's formulas share
 * one scope (0); each data container has its own (1).
 */
public class IGlobalVariableScopeImpl {

	private Hashtable values = new Hashtable();

	public Object getValue(String name) {
		return values.get(name);
	}
}
