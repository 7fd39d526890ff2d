package jet.server.cluster.util;

import java.util.Hashtable;

/**
 * Remembers which shared data has been initialised, so only the first initialiser loads it.
 */
public class ClusterInitLocker {
    private static Hashtable inited = new Hashtable();

    public static boolean hasInited(String name) {
        return inited.containsKey(name);
    }

    public static void setInited(String name) {
        inited.put(name, Boolean.TRUE);
    }

    public static void cancelInit(String name) {
        inited.remove(name);
    }
}
