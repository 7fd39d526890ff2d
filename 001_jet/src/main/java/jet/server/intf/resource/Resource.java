package jet.server.intf.resource;

/**
 * A resource of the resource tree: a catalog (resource type 1), a report (2), a result (3) or a
 * library component (4), with the entity of its latest version.
 */
public interface Resource extends Node {
    public int getResourceType();

    public byte getResourceSubType();

    public ResourceInfo getEntity();

    public int getLatestVersionNumber();

    public String getRealDir();

    public int getMaxVersionAmount();

    public void setMaxVersionAmount(int count);

    public boolean isArchiveNewVersion();

    public boolean isEnableArchivePolicy();

    public boolean isEnableNLS();

    public void setIsEnableNLS(boolean enable);

    public byte getStatus();

    public void setStatus(byte status);

    public String getParameterFile();

    /** the result resource of a report */
    public Resource getResult();

    public void setResult(Resource result);

    public void removeVersions();
}
