/*
 * Keeps the data in the inherited Hashtable and counts each change in a version number. After each
 * put, remove or clear it calls every registered MapListener, in order of registration, while
 * still holding the map's lock.
 */
package jet.server.cluster.blocks;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A cluster map of a server that runs alone: a Hashtable that tells its listeners after each put,
 * remove and clear. The version counts the changes.
 */
public class LocalClusterMap extends Hashtable implements ClusterMap {
    private static final long serialVersionUID = 1L;
    /**
     * One shared flags object, so every change this map reports is marked local.
     */
    private static final MapFlags LOCAL = new MapFlags(true);

    private String name;
    /**
     * Goes up once per put, remove or clear, even when remove finds no key, so listeners see
     * version 1 for the first change.
     */
    private int version = 0;
    /**
     * Transient, so it is not written with the map's entries.
     */
    private transient Vector listeners = new Vector();

    public LocalClusterMap(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addListener(MapListener listener) {
        listeners.addElement(listener);
    }

    public void removeListener(MapListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Listeners receive both the new value and the value it replaced; that old value is null when
     * the key was new.
     */
    public synchronized Object put(Object key, Object value) {
        Object old = super.put(key, value);
        version++;
        for (int i = 0; i < listeners.size(); i++)
            ((MapListener) listeners.elementAt(i)).afterPut(name, version, key, value, old, LOCAL);
        return old;
    }

    /**
     * The value passed to listeners is the removed one, or null when the key was absent.
     */
    public synchronized Object remove(Object key) {
        Object old = super.remove(key);
        version++;
        for (int i = 0; i < listeners.size(); i++)
            ((MapListener) listeners.elementAt(i)).afterRemove(name, version, key, old, LOCAL);
        return old;
    }

    public synchronized void clear() {
        super.clear();
        version++;
        // Skips notification when the transient listener list has not been set.
        if (listeners == null) return;
        for (int i = 0; i < listeners.size(); i++)
            ((MapListener) listeners.elementAt(i)).afterClear(name, version, LOCAL);
    }
}
