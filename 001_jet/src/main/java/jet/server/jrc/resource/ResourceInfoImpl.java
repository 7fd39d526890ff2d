/*
 * Stores the fields that all version kinds share. Subclasses reach realPath through their own
 * accessor names (report file, result file, library component), and each one defines
 * getResourceType.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ResourceInfo;

/**
 * What every version holds: its name, creator, time, number and file.
 */
public abstract class ResourceInfoImpl implements ResourceInfo {
    private String name;
    private String creator;
    private long createdTime;
    private int versionNumber;
    private byte subType;
    /**
     * Protected so subclasses read and write the same file path through their own accessors.
     */
    protected String realPath;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public long getCreatedTime() { return createdTime; }
    public void setCreatedTime(long time) { createdTime = time; }
    public int getVersionNumber() { return versionNumber; }
    public void setVersionNumber(int number) { versionNumber = number; }
    public byte getResourceSubType() { return subType; }
    public void setResourceSubType(byte subType) { this.subType = subType; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String path) { realPath = path; }
}
