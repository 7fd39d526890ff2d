/*
 * Holds one version row of the node table in memory. VersionNodeTable.addRecord builds it after a
 * successful insert, and the table's lookups hand it back cast from their query results. Every
 * field is fixed at construction except the expiry time.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * A version's row of the node table: its resource, number, expiry time (ms, 0 = never) and, for a
 * library component, its author and built-in description.
 */
public class VersionNodeRecord extends NodeRecord {
    private int resourceID;
    private int versionNumber;
    private long expirationTime;
    private String author;
    private String authorEmail;
    private String buildinDescription;

    public VersionNodeRecord(int id, String name, String creator, Date createDate, int parentID,
                             int aclID, String description, int resourceID, int versionNumber,
                             long expirationTime, String author, String authorEmail,
                             String buildinDescription) {
        // Node type 3 marks a version row. VersionNodeTable filters its reads and its delete by
        // resource on NODE_TYPE = 3, so this code must stay in step with those queries.
        super(id, (byte) 3, name, creator, createDate, parentID, aclID, description);
        this.resourceID = resourceID;
        this.versionNumber = versionNumber;
        this.expirationTime = expirationTime;
        this.author = author;
        this.authorEmail = authorEmail;
        this.buildinDescription = buildinDescription;
    }

    public int getResourceID() { return resourceID; }
    public int getVersionNumber() { return versionNumber; }
    public long getExpirationTime() { return expirationTime; }
    /**
     * Changes only this object. The stored row changes through
     * VersionNodeTable.updateExpirationTime.
     */
    public void setExpirationTime(long time) { expirationTime = time; }
    public String getAuthor() { return author; }
    public String getAuthorEmail() { return authorEmail; }
    public String getBuildinDescription() { return buildinDescription; }
}
