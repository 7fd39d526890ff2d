package jet.server.intf.jrs;

import java.util.Vector;

import jet.server.intf.resource.ResourceInfo;
import jet.util.IntKeyHashtable;

/**
 * Keeps the entities (ResourceInfo) of the resources' versions, by resource id, version number and
 * resource type, and gives out the archive folders their files go to.
 */
public interface VersionService {
    /** stores a new version; returns its number (the highest so far plus one), -1 if it failed */
    public int addVersion(ResourceInfo info, int resourceID, String userName);

    public void updateVersion(ResourceInfo info, int resourceID, int versionNumber, String userName);

    public ResourceInfo getVersion(int resourceID, int versionNumber, int resourceType);

    public ResourceInfo getVersionByID(int versionID, int resourceType);

    public ResourceInfo getLatestVersion(int resourceID, int resourceType);

    /** the versions by number */
    public IntKeyHashtable getVersions(int resourceID, int resourceType);

    public void removeVersion(int resourceID, int versionNumber, int resourceType);

    public void removeVersionByID(int versionID, int resourceType);

    public void removeVersions(int resourceID, int resourceType);

    /** keeps only the newest count versions (count 0: all) */
    public void adjustVersion(int resourceID, int resourceType, int count);

    /** a new archive folder for a version of the resource at the tree path */
    public String getArchivePath(String resourcePath);

    /** removes the dynamic results whose expiry time has passed */
    public void expireDynamicResultDelete();

    public Vector getResultByCatalog(int catalogResourceID);

    public Vector getResultByReport(int reportResourceID);

    public void removeResultsByCatalog(int catalogResourceID);

    public void updateViewedFormats(int resourceID, String path, int versionNumber, String key, int viewedStatus);

    public void setSchedulingService(SchedulingService ss);
}
