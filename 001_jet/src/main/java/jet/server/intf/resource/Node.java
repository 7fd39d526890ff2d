package jet.server.intf.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.server.jrc.resource.PathInfoImpl;

/**
 * A node of the resource tree: a folder (node type 1), a resource (2) or a version (3). Its
 * absolute path is its parent's path, "/" and its name; the root's is "/".
 */
public interface Node extends java.io.Serializable {
    public int getID();

    public String getName();

    public byte getNodeType();

    public Node getParent();

    public String getAbsolutePath();

    public String getDescription();

    public String getCreatorName();

    public Date getCreatedDate();

    public int getAclID();

    public void setAclID(int aclID);

    public boolean isRoot();

    public boolean isDynamic();

    public boolean isOwnerOrCreator(String userName);

    public boolean isEnableLinkedCatalog();

    public void setEnableLinkedCatalog(boolean enable);

    public String getLinkedCatalog();

    public void setLinkedCatalog(String catalog);

    public boolean isUseInherited();

    public void setUseInherited(boolean useInherited);

    /** takes "jrs.node_name" and "jrs.node_desc"; true if the node changed */
    public boolean setNodeProperties(Hashtable properties);

    /** takes the archive settings ("jrs.node_real_path", "jrs.enable_archive_policy", ...); true if the node changed */
    public boolean setProperties(Hashtable properties);

    /** takes "jrs.enable.linked.catalog", "jrs.linked.catalog", "jrs.is.use.inherited"; true if they were given */
    public boolean setDefaultLinkedCatalogProps(Hashtable properties);

    public PathInfoImpl toPathInfo(String userName);
}
