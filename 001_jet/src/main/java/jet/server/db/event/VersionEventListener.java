package jet.server.db.event;

import java.io.IOException;
import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.jrs.VersionService;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

/**
 * Told when the shared map of versions changes, and asked for the files of versions: get makes
 * sure a file of the history is here, add hands a changed one to the storage.
 */
public class VersionEventListener extends MapListenerAdapter {
    private Map nodeIdMap;
    private ClusterMap versionRecordMap;
    private VersionService versionService;

    public void setNodeIdMap(Map nodeIdMap) {
        this.nodeIdMap = nodeIdMap;
    }

    public void setVersionRecordMap(ClusterMap map) {
        versionRecordMap = map;
    }

    public void setVersionService(VersionService versionService) {
        this.versionService = versionService;
    }

    public void get(String relativePath) throws IOException, StorageException {
        StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, relativePath);
    }

    public void add(String relativePath) throws IOException, StorageException {
        StorageEnv.getStorage().add(Storage.StorageRoot.HISTORY, relativePath, null);
    }
}
