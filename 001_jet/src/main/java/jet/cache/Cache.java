package jet.cache;

/**
 * A cache of byte contents by key, limited in memory: the oldest entries go when it is full.
 */
public interface Cache {
    public String getName();

    public void initialise();

    public void dispose();

    public int getStatus();

    /** the memory the cache may hold, in bytes */
    public void setMaxMemorySize(int bytes);

    public void put(Object key, byte[] content);

    /** the content of the key, or null */
    public byte[] get(Object key);

    public void remove(Object key);
}
