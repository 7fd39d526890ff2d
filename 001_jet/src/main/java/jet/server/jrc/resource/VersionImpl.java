/*
 * Represents one version under a resource as node type 3. It is built either from its record or
 * from the resource path and number before any record exists. It carries the version's entity,
 * from which its file path and, for results, an API record are derived.
 */
package jet.server.jrc.resource;

import jet.server.api.ResultVersionRecord;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;

/**
 * A version in memory: its resource, number and entity.
 */
public class VersionImpl extends NodeImpl implements Version {
    /**
     * Stays -1 when built from a path, since only the record constructor sets it.
     */
    private int resourceID = -1;
    private int versionNumber;
    private long expirationTime;
    private ResourceInfo entity;

    public VersionImpl(VersionNodeRecord record) {
        super(record);
        nodeType = 3;
        resourceID = record.getResourceID();
        versionNumber = record.getVersionNumber();
        expirationTime = record.getExpirationTime();
    }

    /** the version of the resource at the path, before it has a record */
    public VersionImpl(String resourcePath, int versionNumber) {
        // The fixed path is the resource path plus the number: "/r/x.cls" and 2 give "/r/x.cls/2",
        // so the name is "2".
        super(resourcePath + "/" + versionNumber);
        nodeType = 3;
        this.versionNumber = versionNumber;
    }

    public int getResourceID() {
        return resourceID;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public ResourceInfo getEntity() {
        return entity;
    }

    public void setEntity(ResourceInfo entity) {
        this.entity = entity;
    }

    public String getRealPath() {
        return entity == null ? null : entity.getRealPath();
    }

    /** the record of a result's version (null for other resources) */
    public ResultVersionRecord toVersionRecord(ResourceTreeManagerImpl manager, String userName) {
        if (!(entity instanceof ResultInfo)) return null;
        ResultInfo r = (ResultInfo) entity;
        // Catalog and report are passed as null, so the record's per-report file table stays
        // empty. The node ID becomes the string ID, and the launch type is narrowed from long to
        // int.
        return new ResultVersionRecordImpl(String.valueOf(id), r.getName(), r.getVersionNumber(), null, null,
            r.getParamFile(), r.getResultFile(), r.getTaskId(), r.getCreator(), r.getResultFormats(),
            new java.util.Date(r.getCreatedTime()), r.getExpireationTime(), (int) r.getLaunchType(),
            getAbsolutePath(), r.getExpireationMethod(), r.getReportAmount(), r.getSheetsResultDetails());
    }
}
