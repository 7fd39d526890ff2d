package jet.server.db.event;

import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.jrs.VersionService;

/**
 * Told when the shared map of version records changes (changes made here are already applied).
 */
public class VersionNodeEventListener extends MapListenerAdapter {
    private Map nodeIdMap;
    private ClusterMap versionNodeRecordMap;
    private VersionService versionService;

    public void setNodeIdMap(Map nodeIdMap) {
        this.nodeIdMap = nodeIdMap;
    }

    public void setVersionNodeRecordMap(ClusterMap map) {
        versionNodeRecordMap = map;
    }

    public void setVersionService(VersionService versionService) {
        this.versionService = versionService;
    }
}
