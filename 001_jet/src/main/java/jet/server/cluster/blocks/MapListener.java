/*
 * Called by LocalClusterMap with the map's name, its version after the change, the affected entry
 * and the change's flags.
 */
package jet.server.cluster.blocks;

/**
 * Told after a shared map changed.
 */
public interface MapListener {
    public void afterPut(String mapname, int mapversion, Object key, Object value, Object oldValue, MapFlags flags);

    /**
     * value is the entry just removed (null if the key was absent).
     */
    public void afterRemove(String mapname, int mapversion, Object key, Object value, MapFlags flags);

    public void afterClear(String mapname, int mapversion, MapFlags flags);
}
