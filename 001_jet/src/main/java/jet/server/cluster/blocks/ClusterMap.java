package jet.server.cluster.blocks;

import java.util.Map;

/**
 * A map shared by the members of a cluster, which tells its listeners after each change. This
 * server runs alone, so its maps are local (LocalClusterMap).
 */
public interface ClusterMap extends Map {
    public String getName();

    public void addListener(MapListener listener);

    public void removeListener(MapListener listener);
}
