package jet.server.intf.resource;

import java.util.Vector;

/**
 * A folder of the resource tree.
 */
public interface Folder extends Node {
    public Node getChild(String name);

    public boolean hasChild(String name);

    public Vector getChildren();

    public void removeChild(Node node);

    /** takes the folder out of its parent */
    public void remove();

    public String getOwnerName();

    public String getRealPath();

    public int getMaxVersionAmount();

    public boolean isArchiveNewVersion();

    public boolean isEnableArchivePolicy();

    public boolean isEnableDynamicResource();

    /** a user's folder that has no record yet */
    public boolean isFakeFolder();
}
