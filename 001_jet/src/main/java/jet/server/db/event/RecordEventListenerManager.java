/*
 * Keeps one manager per realm name. Each manager owns one node listener, one version-node listener
 * and one version listener, all made with it and returned unchanged on every call.
 */
package jet.server.db.event;

import java.util.Hashtable;

/**
 * Hands out the listeners of a realm's shared record maps. The realm made last is the active one.
 */
public class RecordEventListenerManager {
    private static Hashtable instances = new Hashtable();
    private static RecordEventListenerManager active;

    private NodeEventListener nodeEventListener = new NodeEventListener();
    private VersionNodeEventListener versionNodeEventListener = new VersionNodeEventListener();
    private VersionEventListener versionEventListener = new VersionEventListener();

    public static synchronized RecordEventListenerManager getInstance(String realmName) {
        RecordEventListenerManager m = (RecordEventListenerManager) instances.get(realmName);
        if (m == null) {
            m = new RecordEventListenerManager();
            instances.put(realmName, m);
            // Only the first request for a realm moves the active manager; asking again for an
            // existing realm leaves the active manager as it is.
            active = m;
        }
        return m;
    }

    public static synchronized RecordEventListenerManager getActiveInstance() {
        // Before any realm is registered, this makes a manager that belongs to no realm; a later
        // new realm replaces it as active.
        if (active == null) active = new RecordEventListenerManager();
        return active;
    }

    public NodeEventListener getNodeEventListener() {
        return nodeEventListener;
    }

    public VersionNodeEventListener getVersionNodeEventListener() {
        return versionNodeEventListener;
    }

    public VersionEventListener getVersionEventListener() {
        return versionEventListener;
    }
}
