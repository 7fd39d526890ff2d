package jet.server.crd;

import com.mirevo.api.crd.DataResult;

/**
 * A data result the automatic cache keeps in a file under <home>/cache/auto for a time (ms; 0:
 * for ever) from when it was made.
 */
public class AutoCacheResult extends CachedFileResult implements DataResult {
    private Object key;
    private long created = System.currentTimeMillis();
    private long expiredTime;

    public AutoCacheResult(Object key, long expiredTime, int type) {
        super(type);
        this.key = key;
        this.expiredTime = expiredTime;
    }

    /** sets how long it lives from when it was made (0: for ever) */
    public void setExpired(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isExpired() {
        return super.isExpired() || (expiredTime > 0 && System.currentTimeMillis() - created > expiredTime);
    }

    public String toString() {
        return "AutoCacheResult[" + key + ", " + getPersistFile() + "]";
    }
}
