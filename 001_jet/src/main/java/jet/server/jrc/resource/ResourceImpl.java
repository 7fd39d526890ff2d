/*
 * Extends the tree node with a resource's type, archive settings and status, always as node type
 * 2. It links the entity of the latest version, from which the latest version number is read, and
 * treats the inherited realPath as its real directory. Property tables update the archive, file,
 * NLS and profile settings as one group in setProperties and the status alone in setStatusProps;
 * each returns false when none of its keys is present.
 */
package jet.server.jrc.resource;

import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;

/**
 * A resource in memory: its kind, archive settings, the entity of its latest version and, for a
 * report, its result resource.
 */
public class ResourceImpl extends NodeImpl implements Resource {
    private int resourceType;
    private byte subType;
    private ResourceInfo entity;
    private Resource result;
    private int maxVersionAmount;
    private boolean archiveNewVersion;
    private boolean enableArchivePolicy;
    private boolean enableNLS;
    private byte status;
    private String parameterFile;

    public ResourceImpl(String absolutePath) {
        super(absolutePath);
        // Set after super because NodeImpl's path constructor leaves nodeType at 0.
        nodeType = 2;
    }

    public ResourceImpl(ResourceNodeRecord record) {
        super(record);
        // Overrides the record's node type so that every ResourceImpl reports 2.
        nodeType = 2;
        resourceType = record.getResourceType();
        subType = record.getSubType();
        maxVersionAmount = record.getMaxVersionAmount();
        archiveNewVersion = record.isArchiveNewVersion();
        enableArchivePolicy = record.isEnableArchivePolicy();
        enableNLS = record.isEnableNLS();
        status = record.getStatus();
        parameterFile = record.getParameterFile();
    }

    public int getResourceType() {
        return resourceType;
    }

    public byte getResourceSubType() {
        return subType;
    }

    public ResourceInfo getEntity() {
        return entity;
    }

    public void setEntity(ResourceInfo entity) {
        this.entity = entity;
    }

    /** the number of the latest version (the entity's), 0 without one */
    public int getLatestVersionNumber() {
        return entity == null ? 0 : entity.getVersionNumber();
    }

    public String getRealDir() {
        return realPath;
    }

    public int getMaxVersionAmount() {
        return maxVersionAmount;
    }

    public void setMaxVersionAmount(int count) {
        maxVersionAmount = count;
    }

    public boolean isArchiveNewVersion() {
        return archiveNewVersion;
    }

    public boolean isEnableArchivePolicy() {
        return enableArchivePolicy;
    }

    public boolean isEnableNLS() {
        return enableNLS;
    }

    public void setIsEnableNLS(boolean enable) {
        enableNLS = enable;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public String getParameterFile() {
        return parameterFile;
    }

    public Resource getResult() {
        return result;
    }

    public void setResult(Resource result) {
        this.result = result;
    }

    /** the versions are gone: no entity any more */
    public void removeVersions() {
        // Only the in-memory link is dropped; getLatestVersionNumber then returns 0.
        entity = null;
    }

    /** takes "jrs.node_status"; true if it was given */
    public boolean setStatusProps(Hashtable properties) {
        String s = (String) properties.get("jrs.node_status");
        if (s == null) return false;
        // The parsed number is cast to byte, so only its low eight bits are kept.
        status = (byte) CSUtil.parseInt(s, 0);
        return true;
    }

    public boolean setProperties(Hashtable properties) {
        // Any one of these four keys applies all the settings below at once, so the real path and
        // profile are overwritten even when their own keys are absent, becoming null.
        if (properties.get("jrs.enable_archive_policy") == null && properties.get("jrs.node_real_path") == null
            && properties.get("jrs.enable_nls") == null && properties.get("jrs.profile") == null)
            return false;
        realPath = (String) properties.get("jrs.node_real_path");
        enableArchivePolicy = CSUtil.getBoolean((String) properties.get("jrs.enable_archive_policy"), false);
        // With the archive policy off every new version is archived; only with it on does
        // "jrs.archive_new_version" decide.
        archiveNewVersion = !enableArchivePolicy || CSUtil.getBoolean((String) properties.get("jrs.archive_new_version"), true);
        // A version limit is kept only when the policy is on and new versions are archived;
        // otherwise it is 0.
        maxVersionAmount = enableArchivePolicy && archiveNewVersion ? CSUtil.parseInt((String) properties.get("jrs.maxversion"), 0) : 0;
        // The current value is the default here, unlike the other flags, which default to fixed
        // values.
        enableNLS = CSUtil.getBoolean((String) properties.get("jrs.enable_nls"), enableNLS);
        parameterFile = (String) properties.get("jrs.profile");
        return true;
    }
}
