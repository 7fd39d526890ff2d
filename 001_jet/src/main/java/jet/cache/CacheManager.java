/*
 * Keeps a lazily made singleton that maps names to caches. shutdown disposes each cache and marks
 * the manager shut down, after which getInstance builds a fresh, empty manager.
 */
package jet.cache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The caches of the server, by name.
 */
public class CacheManager {
    private static CacheManager instance;

    private Hashtable caches = new Hashtable();
    private int status = Status.STATUS_ALIVE;

    public static synchronized CacheManager getInstance() {
        // A shut-down instance is replaced, so caches made afterwards register with the new
        // manager.
        if (instance == null || instance.status == Status.STATUS_SHUTDOWN) instance = new CacheManager();
        return instance;
    }

    public void addCache(Cache cache) {
        caches.put(cache.getName(), cache);
    }

    public Cache getCache(String name) {
        return (Cache) caches.get(name);
    }

    public int getStatus() {
        return status;
    }

    /** disposes every cache */
    public synchronized void shutdown() {
        for (Enumeration e = caches.elements(); e.hasMoreElements();) ((Cache) e.nextElement()).dispose();
        caches.clear();
        status = Status.STATUS_SHUTDOWN;
    }
}
