package jet.cache;

/**
 * The states of a cache and of the cache manager.
 */
public class Status {
    public static final int STATUS_UNINITIALISED = 0;
    public static final int STATUS_ALIVE = 1;
    public static final int STATUS_SHUTDOWN = 2;
}
