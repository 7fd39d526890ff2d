package jet.server.api.lc;

import java.util.Map;

import jet.server.api.RptServerException;

/**
 * The global aliases of the server's library components: each alias names the catalog fields
 * (FieldInfo) it stands for.
 */
public interface AliasMappingManager {
	/** alias to the List of its FieldInfos */
	public Map getAllAlisasMappings() throws RptServerException;
}
