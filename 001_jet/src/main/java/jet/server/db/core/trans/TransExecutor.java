package jet.server.db.core.trans;

import java.util.Hashtable;

/**
 * Runs work under a lock per key (a node's path): work on the same key runs one after the other,
 * work on different keys side by side.
 */
public class TransExecutor {
    private Hashtable locks = new Hashtable();

    public Object executeInLockEx(String key, ExecuteCallbackEx callback) throws Exception {
        Object lock;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                lock = new Object();
                locks.put(key, lock);
            }
        }
        synchronized (lock) {
            return callback.execute();
        }
    }
}
