/*
 * Returns a snapshot of the alias table in which each alias's Vector is copied, so callers can
 * change the result without touching the stored mappings.
 */
package jet.server.jrserver;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.server.api.lc.AliasMappingManager;

/**
 * The server's global aliases, kept in memory for the server's run.
 */
public class JRAliasMappingManager implements AliasMappingManager {
	private Hashtable mappings = new Hashtable();

	public synchronized Map getAllAlisasMappings() {
		Hashtable copy = new Hashtable();
		for (java.util.Enumeration e = mappings.keys(); e.hasMoreElements();) {
			Object alias = e.nextElement();
			// Each stored value must be a Vector, or the cast fails.
			copy.put(alias, new Vector((Vector) mappings.get(alias)));
		}
		return copy;
	}
}
