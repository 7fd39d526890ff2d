/*
 * Gives every MapListener callback an empty body, so a subclass overrides only the changes it
 * needs to handle.
 */
package jet.server.cluster.blocks;

/**
 * A MapListener that does nothing, to be extended.
 */
public class MapListenerAdapter implements MapListener {
    public void afterPut(String mapname, int mapversion, Object key, Object value, Object oldValue, MapFlags flags) {
    }

    public void afterRemove(String mapname, int mapversion, Object key, Object value, MapFlags flags) {
    }

    public void afterClear(String mapname, int mapversion, MapFlags flags) {
    }
}
