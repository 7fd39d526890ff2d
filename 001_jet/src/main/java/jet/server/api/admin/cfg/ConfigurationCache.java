package jet.server.api.admin.cfg;

/**
 * The server's cache settings: the memory the CRD file cache may use (bytes), and how long an
 * automatically cached result lives (seconds) unless it never expires. Read from the server's
 * settings (server.cache.crd.memory, server.cache.expired.time, server.cache.never.expire).
 */
public class ConfigurationCache implements java.io.Serializable {
    private int crdMemoryUsage;
    private long expiredTime;
    private boolean neverExpire;

    public ConfigurationCache(int crdMemoryUsage, long expiredTime, boolean neverExpire) {
        this.crdMemoryUsage = crdMemoryUsage;
        this.expiredTime = expiredTime;
        this.neverExpire = neverExpire;
    }

    public int getCRDMemoryUsage() { return crdMemoryUsage; }
    public long getExpiredTime() { return expiredTime; }
    public boolean isNeverExpire() { return neverExpire; }
}
