/*
 * Stores each version's entity as a Java-serialized ResourceInfo in the JRS_VERSION table, keyed
 * by resource id, resource type and version number. Results of dynamic reports are kept only in
 * memory, under ids below -1. getVersion, getVersionByID and removeVersionByID test for such an id
 * first, and go to the table only when the id is -1 or higher. SQL and serialization failures are
 * logged and turned into null, -1, an empty table or a silent return, rather than thrown.
 */
package jet.server.jrc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.db.core.DatabaseImpl;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResultInfo;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.log.ServiceLogger;
import jet.util.IntKeyHashtable;

/**
 * Keeps the versions' entities in the version table (JRS_VERSION, each a serialized ResourceInfo),
 * and the results of dynamic reports in memory under negative ids. Archive folders are made under
 * the history path: <history>/<tree path>/<number>/.
 */
public class JRVersionService implements VersionService {
    private DatabaseImpl db;
    private SchedulingService schedulingService;
    /** negative id to ResultInfo of dynamic results */
    private Hashtable dynamicResults = new Hashtable();
    /**
     * Maps a "name/versionNumber" key to the negative id handed out for it.
     */
    private Hashtable dynamicIds = new Hashtable();
    /**
     * Starts at -1 and is decremented before use, so the first dynamic id is -2 and every dynamic
     * id is below -1, the test the lookups use.
     */
    private int lastDynamicId = -1;
    /**
     * Seeded with the current time in milliseconds and incremented on each archive path, so each
     * call gets a new folder name.
     */
    private long archiveCounter = System.currentTimeMillis();

    public JRVersionService(DatabaseImpl db) {
        this.db = db;
    }

    private static byte[] toBytes(ResourceInfo info) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the stream flushes it before the bytes are taken.
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(info);
        out.close();
        return bos.toByteArray();
    }

    /**
     * Any deserialization failure is logged and gives null; query then skips that row.
     */
    private static ResourceInfo fromBytes(byte[] b) {
        try {
            return (ResourceInfo) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /** the entities the query gives, by version number */
    private IntKeyHashtable query(String where, Object[] values) {
        // The where clause is appended to the SELECT, and its ? marks are bound from values. On an
        // SQLException the rows read so far are still returned.
        IntKeyHashtable t = new IntKeyHashtable();
        ResultSet rs = null;
        try {
            rs = db.query("SELECT VERSION_NUMBER, ENTITY FROM JRS_VERSION WHERE " + where, values);
            while (rs.next()) {
                ResourceInfo info = fromBytes(rs.getBytes(2));
                if (info != null) t.put(rs.getInt(1), info);
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            DatabaseImpl.close(rs);
        }
        return t;
    }

    /**
     * Failures are only logged, so callers cannot tell whether the statement ran.
     */
    private void run(String sql, Object[] values) {
        try {
            db.update(sql, values);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Synchronized, so two adds through this service cannot both read the same last number. The
     * version number and a default creator are written into info before the insert, so info keeps
     * them even if the insert fails and -1 is returned.
     */
    public synchronized int addVersion(ResourceInfo info, int resourceID, String userName) {
        IntKeyHashtable versions = getVersions(resourceID, info.getResourceType());
        // No versions gives number 1; otherwise the last key plus one, so if the keys come back as
        // 1, 2, 3 the new number is 4.
        int number = versions.size() == 0 ? 1 : versions.keys().elementAt(versions.size() - 1) + 1;
        info.setVersionNumber(number);
        if (info.getCreator() == null) info.setCreator(userName);
        try {
            db.update("INSERT INTO JRS_VERSION (RESOURCE_ID, RESOURCE_TYPE, VERSION_NUMBER, ENTITY) VALUES (?, ?, ?, ?)",
                new Object[] {resourceID, info.getResourceType(), number, toBytes(info)});
            return number;
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
            return -1;
        }
    }

    /**
     * The resource type is taken from info and is part of the row's key.
     */
    public void updateVersion(ResourceInfo info, int resourceID, int versionNumber, String userName) {
        try {
            db.update("UPDATE JRS_VERSION SET ENTITY = ? WHERE RESOURCE_ID = ? AND RESOURCE_TYPE = ? AND VERSION_NUMBER = ?",
                new Object[] {toBytes(info), resourceID, info.getResourceType(), versionNumber});
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    public ResourceInfo getVersion(int resourceID, int versionNumber, int resourceType) {
        // For a dynamic id, versionNumber and resourceType are ignored and the in-memory result is
        // returned.
        if (resourceID < -1) return (ResourceInfo) dynamicResults.get(Integer.valueOf(resourceID));
        // The query is keyed by version number, so get returns null when no row matched.
        return (ResourceInfo) query("RESOURCE_ID = ? AND RESOURCE_TYPE = ? AND VERSION_NUMBER = ?",
            new Object[] {resourceID, resourceType, versionNumber}).get(versionNumber);
    }

    public ResourceInfo getVersionByID(int versionID, int resourceType) {
        if (versionID < -1) return (ResourceInfo) dynamicResults.get(Integer.valueOf(versionID));
        Vector v = query("ID = ? AND RESOURCE_TYPE = ?", new Object[] {versionID, resourceType}).elements();
        return v.size() == 0 ? null : (ResourceInfo) v.elementAt(0);
    }

    public ResourceInfo getLatestVersion(int resourceID, int resourceType) {
        Vector v = getVersions(resourceID, resourceType).elements();
        // Null when the resource has no versions; otherwise the last element of the listing.
        return v.size() == 0 ? null : (ResourceInfo) v.lastElement();
    }

    public IntKeyHashtable getVersions(int resourceID, int resourceType) {
        return query("RESOURCE_ID = ? AND RESOURCE_TYPE = ?", new Object[] {resourceID, resourceType});
    }

    public void removeVersion(int resourceID, int versionNumber, int resourceType) {
        run("DELETE FROM JRS_VERSION WHERE RESOURCE_ID = ? AND RESOURCE_TYPE = ? AND VERSION_NUMBER = ?",
            new Object[] {resourceID, resourceType, versionNumber});
    }

    public void removeVersionByID(int versionID, int resourceType) {
        if (versionID < -1) dynamicResults.remove(Integer.valueOf(versionID));
        else run("DELETE FROM JRS_VERSION WHERE ID = ? AND RESOURCE_TYPE = ?", new Object[] {versionID, resourceType});
    }

    public void removeVersions(int resourceID, int resourceType) {
        run("DELETE FROM JRS_VERSION WHERE RESOURCE_ID = ? AND RESOURCE_TYPE = ?", new Object[] {resourceID, resourceType});
    }

    public void adjustVersion(int resourceID, int resourceType, int count) {
        // A count of zero or less keeps everything.
        if (count <= 0) return;
        IntKeyHashtable versions = getVersions(resourceID, resourceType);
        // Removes all but the last count entries of one snapshot of the listing. With 5 versions
        // and count 2, i runs 0, 1, 2 and the first three keys are deleted.
        for (int i = 0; i < versions.size() - count; i++)
            removeVersion(resourceID, versions.keys().elementAt(i), resourceType);
    }

    public synchronized String getArchivePath(String resourcePath) {
        // "/Public/Sales" becomes "Public/Sales" (with the platform separator) once the leading
        // separators are stripped.
        String rel = resourcePath.replace('/', File.separatorChar);
        while (rel.startsWith(File.separator)) rel = rel.substring(1);
        // historyPath is joined to rel with no separator added, so historyPath must end in a
        // separator for rel to land inside it. The counter value is the last folder name.
        File dir = new File(ServerEnv.historyPath + rel, String.valueOf(archiveCounter++));
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** the negative id of a dynamic result's version */
    public synchronized int getDynamicResultVersionId(String name, int versionNumber) {
        // The same name and number always get the same id; a new pair gets the next lower id, -2,
        // then -3, and so on.
        String key = name + "/" + versionNumber;
        Integer id = (Integer) dynamicIds.get(key);
        if (id == null) {
            id = Integer.valueOf(--lastDynamicId);
            dynamicIds.put(key, id);
        }
        return id.intValue();
    }

    /** keeps a dynamic result under its negative id */
    public void putDynamicResult(int id, ResultInfo info) {
        dynamicResults.put(Integer.valueOf(id), info);
    }

    public void expireDynamicResultDelete() {
        long now = System.currentTimeMillis();
        for (Enumeration e = dynamicResults.keys(); e.hasMoreElements();) {
            Object id = e.nextElement();
            ResultInfo r = (ResultInfo) dynamicResults.get(id);
            // Only results flagged to expire and with a set time earlier than now are dropped;
            // results with no time stay.
            if (r.getExpire() && r.getExpireationTime() != null && r.getExpireationTime().getTime() < now)
                dynamicResults.remove(id);
        }
    }

    /**
     * Searches only the in-memory dynamic results, never the JRS_VERSION table.
     */
    private Vector results(boolean byCatalog, int resourceID) {
        Vector v = new Vector();
        for (Enumeration e = dynamicResults.elements(); e.hasMoreElements();) {
            ResultInfo r = (ResultInfo) e.nextElement();
            if ((byCatalog ? r.getCatalogResourceId() : r.getReportResourceId()) == resourceID) v.addElement(r);
        }
        return v;
    }

    public Vector getResultByCatalog(int catalogResourceID) {
        return results(true, catalogResourceID);
    }

    public Vector getResultByReport(int reportResourceID) {
        return results(false, reportResourceID);
    }

    public void removeResultsByCatalog(int catalogResourceID) {
        for (Enumeration e = dynamicResults.keys(); e.hasMoreElements();) {
            Object id = e.nextElement();
            if (((ResultInfo) dynamicResults.get(id)).getCatalogResourceId() == catalogResourceID) dynamicResults.remove(id);
        }
    }

    /** records which formats of the result's files (by report key) were viewed */
    public void updateViewedFormats(int resourceID, String path, int versionNumber, String key, int viewedStatus) {
        // Resource id -1 is skipped. The entity is read as a result (type 3) and is changed and
        // written back only if it is a ResultInfoImpl; a null key is stored as "".
        ResourceInfo info = resourceID == -1 ? null : getVersion(resourceID, versionNumber, 3);
        if (info instanceof ResultInfoImpl) {
            ((ResultInfoImpl) info).setViewedFormats(key == null ? "" : key, viewedStatus);
            updateVersion(info, resourceID, versionNumber, null);
        }
    }

    public void setSchedulingService(SchedulingService ss) {
        schedulingService = ss;
    }

    /**
     * lastDynamicId is not reset, so ids handed out after a clear keep going down.
     */
    public void clearMem() {
        dynamicResults.clear();
        dynamicIds.clear();
    }
}
