package jet.server.cluster.blocks;

import java.util.Hashtable;

/**
 * Hands out the shared maps by name, each made once (LocalClusterMap: this server runs alone).
 */
public class MapFactory {
    private static Hashtable maps = new Hashtable();

    /** the map of the name (a member of a cluster may fail to join it: ClusterException) */
    public static synchronized ClusterMap getMap(String name) throws jet.server.api.cluster.ClusterException {
        ClusterMap map = (ClusterMap) maps.get(name);
        if (map == null) {
            map = new LocalClusterMap(name);
            maps.put(name, map);
        }
        return map;
    }

    /** the map of the name for one realm */
    public static ClusterMap getMapForRealm(String realmName, String name) throws jet.server.api.cluster.ClusterException {
        return getMap(makeRealmMapName(name, realmName));
    }

    public static String makeRealmMapName(String name, String realmName) {
        return name + "@" + realmName;
    }
}
