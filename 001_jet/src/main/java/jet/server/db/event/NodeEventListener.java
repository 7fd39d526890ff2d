package jet.server.db.event;

import java.util.Hashtable;
import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.jrs.VersionService;

/**
 * Told when the shared map of node records changes. A record another member removed is dropped
 * from this member's caches; changes made here are already in them.
 */
public class NodeEventListener extends MapListenerAdapter {
    private Map nodeIdMap;
    private Hashtable nodePathMap;
    private ClusterMap nodeRecordMap;
    private VersionService versionService;

    public void setNodeIdMap(Map nodeIdMap) {
        this.nodeIdMap = nodeIdMap;
    }

    public void setNodePathMap(Hashtable nodePathMap) {
        this.nodePathMap = nodePathMap;
    }

    public void setNodeRecordMap(ClusterMap nodeRecordMap) {
        this.nodeRecordMap = nodeRecordMap;
    }

    public void setVersionService(VersionService versionService) {
        this.versionService = versionService;
    }

    public void afterRemove(String mapname, int mapversion, Object key, Object value, MapFlags flags) {
        if (!flags.isLocal() && nodeIdMap != null && nodePathMap != null) nodePathMap.values().remove(nodeIdMap.get(key));
        if (!flags.isLocal() && nodeIdMap != null) nodeIdMap.remove(key);
    }
}
