/*
 * Holds the columns that every JRS_NODE row shares, plus an isDynamic flag that no column maps to.
 * Subclasses pass their node type through the protected constructor: FolderRecord passes 1 and
 * ResourceNodeRecord 2, and NodeTable.toRecord reads any other type back as a version. Subclasses
 * also set realPath and the linked-catalog trio themselves, since the constructor takes neither.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * A row of the node table (JRS_NODE): what every folder, resource and version has.
 */
public class NodeRecord implements java.io.Serializable {
    protected int id;
    protected byte nodeType;
    protected String name;
    protected String creator;
    protected Date createDate;
    protected int parentID;
    protected int aclID;
    protected String description;
    protected String realPath;
    protected boolean linkedFlag;
    protected String linkedCatalog;
    protected boolean usingInherited;
    /**
     * NodeTable neither reads nor writes this flag; it stays false until setIsDynamic is called.
     */
    protected boolean isDynamic = false;

    /**
     * Takes the type byte from the caller; the subclasses shown pass a fixed value for their own
     * kind.
     */
    protected NodeRecord(int id, byte nodeType, String name, String creator, Date createDate,
                         int parentID, int aclID, String description) {
        this.id = id;
        this.nodeType = nodeType;
        this.name = name;
        this.creator = creator;
        this.createDate = createDate;
        this.parentID = parentID;
        this.aclID = aclID;
        this.description = description;
    }

    public int getID() { return id; }
    public byte getNodeType() { return nodeType; }
    public String getName() { return name; }
    /**
     * The setters change only this object. The row changes through NodeTable's update methods.
     */
    public void setName(String name) { this.name = name; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date date) { createDate = date; }
    public int getParentID() { return parentID; }
    public int getAclID() { return aclID; }
    public void setAclID(int aclID) { this.aclID = aclID; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public boolean isLinkedFlag() { return linkedFlag; }
    public String getLinkedCatalog() { return linkedCatalog; }
    public boolean isUsingInherited() { return usingInherited; }
    /**
     * Sets the three linked-catalog fields together, matching NodeTable.updateLinkedCatalogProps,
     * which writes the same three columns in one statement.
     */
    public void setLinkedCatalogProps(boolean linkedFlag, String linkedCatalog, boolean usingInherited) {
        this.linkedFlag = linkedFlag;
        this.linkedCatalog = linkedCatalog;
        this.usingInherited = usingInherited;
    }
    public boolean isDynamic() { return isDynamic; }
    public void setIsDynamic(boolean dynamic) { isDynamic = dynamic; }
}
