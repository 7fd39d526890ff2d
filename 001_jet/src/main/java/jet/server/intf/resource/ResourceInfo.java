package jet.server.intf.resource;

/**
 * What a resource's version holds: its name, creator, time, number and the file it stands for.
 */
public interface ResourceInfo extends java.io.Serializable {
    public String getName();

    public void setName(String name);

    public String getCreator();

    public void setCreator(String creator);

    public long getCreatedTime();

    public void setCreatedTime(long time);

    public int getVersionNumber();

    public void setVersionNumber(int number);

    /** the resource type (see Resource) */
    public int getResourceType();

    public byte getResourceSubType();

    /** the file of the version */
    public String getRealPath();

    public void setRealPath(String path);
}
