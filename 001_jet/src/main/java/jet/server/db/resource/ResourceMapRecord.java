package jet.server.db.resource;

/**
 * A row of the resource map: the number given to a dynamic resource's path.
 */
public class ResourceMapRecord implements java.io.Serializable {
    private int resNumber;
    private String path;
    private byte resourceType;

    public ResourceMapRecord(int resNumber, String path, byte resourceType) {
        this.resNumber = resNumber;
        this.path = path;
        this.resourceType = resourceType;
    }

    public int getResNumber() { return resNumber; }
    public String getPath() { return path; }
    public byte getResourceType() { return resourceType; }
}
