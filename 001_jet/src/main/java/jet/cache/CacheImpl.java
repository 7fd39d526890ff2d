/*
 * Keeps byte arrays in an access-ordered LinkedHashMap with a running byte total. Each put or
 * limit change trims the least recently used entries until the total fits. Each new cache
 * registers itself with the CacheManager singleton under its name.
 */
package jet.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache of byte contents by key that drops the least recently used entries past its memory
 * size. Made caches are known to the CacheManager by name.
 */
public class CacheImpl implements Cache {
    private String name;
    private int status = Status.STATUS_UNINITIALISED;
    private long maxMemorySize = Long.MAX_VALUE;
    private long size = 0;
    /**
     * The third argument true selects access order: each get or put moves the key to the end, so
     * iteration starts at the least recently used entry.
     */
    private LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);

    public CacheImpl(String name) {
        this.name = name;
        // Registering replaces any cache already held under the same name.
        CacheManager.getInstance().addCache(this);
    }

    public String getName() {
        return name;
    }

    public synchronized void initialise() {
        status = Status.STATUS_ALIVE;
    }

    public synchronized void dispose() {
        entries.clear();
        size = 0;
        status = Status.STATUS_SHUTDOWN;
    }

    public int getStatus() {
        return status;
    }

    public synchronized void setMaxMemorySize(int bytes) {
        maxMemorySize = bytes;
        trim();
    }

    public synchronized void put(Object key, byte[] content) {
        // Removing first takes an old content's length off the total, so replacing a key doesn't
        // count both lengths.
        remove(key);
        entries.put(key, content);
        size += content.length;
        trim();
    }

    public synchronized byte[] get(Object key) {
        return (byte[]) entries.get(key);
    }

    public synchronized void remove(Object key) {
        byte[] old = (byte[]) entries.remove(key);
        if (old != null) size -= old.length;
    }

    private void trim() {
        // With a limit of 100 and A(60) put, then B(30), then C(40), the total is 130, so A goes
        // first, leaving 70. An entry larger than the whole limit is itself dropped.
        for (Iterator it = entries.values().iterator(); size > maxMemorySize && it.hasNext();) {
            size -= ((byte[]) it.next()).length;
            it.remove();
        }
    }
}
