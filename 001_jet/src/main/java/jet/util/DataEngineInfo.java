package jet.util;

import java.util.Hashtable;

/**
 * What the data service tells of itself for an engine's run-time information: named values such
 * as the queries it holds open.
 */
public class DataEngineInfo {
	private Hashtable values = new Hashtable();

	public void setValue(String name, Object value) {
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
	}

	public Object getValue(String name) {
		return values.get(name);
	}
}
