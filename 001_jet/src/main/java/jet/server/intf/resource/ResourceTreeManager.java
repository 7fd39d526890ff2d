/*
 * Declares the operations on a realm's resource tree: adding folders, resources, results and
 * versions, listing and removing nodes, finding nodes by path or id, checking permissions, and
 * setting up the tree and its services. Many operations take the acting user's name and declare
 * NoPrivilegeException. The overloads of getNodeByPath and getNodeByID that take no user name do
 * not declare it. The add and property methods take their settings as Hashtables.
 */
package jet.server.intf.resource;

import java.security.acl.Permission;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.util.ui.UITree;

/**
 * The resource tree of a realm: folders, resources and versions, found by path, with their
 * permissions.
 */
public interface ResourceTreeManager {
    public SecurityService getSecurityService();

    /**
     * Declares NodeExistsException as well as NoPrivilegeException, like addResource and
     * setNodeProperties, so callers have to handle both.
     */
    public Folder addSubFolder(Folder folder, Hashtable htFolder, String userName) throws NoPrivilegeException, NodeExistsException;

    public Version addResource(Folder folder, Hashtable htResource, ResourceInfo resourceInfo, String userName) throws NoPrivilegeException, NodeExistsException;

    /**
     * Takes the report's Resource rather than a Folder, and unlike addResource it declares no
     * NodeExistsException.
     */
    public Version addResult(Resource reportResource, Hashtable htResult, ResourceInfo resultInfo, String userName) throws NoPrivilegeException;

    /**
     * Declares no checked exceptions at all, unlike the other add methods, so a caller gets no
     * NoPrivilegeException to handle here.
     */
    public Version addVersion(Resource resource, ResourceInfo info, String userName, Hashtable[] permissionValues, String description, String author, String authorEmail, String buildinDescription);

    public Vector getChildren(Folder folder, String userName) throws NoPrivilegeException;

    public Vector getSubFolders(Folder folder, String userName) throws NoPrivilegeException;

    public Vector getResources(Folder folder, String userName) throws NoPrivilegeException;

    public Vector getVersions(Resource resource, String userName) throws NoPrivilegeException;

    public Version getVersion(String resourceName, int verNumber, String userName) throws NoPrivilegeException, UnknownResource;

    /**
     * Same lookup as the three-argument form, with loadEntity as an extra flag; both declare
     * NoPrivilegeException and UnknownResource.
     */
    public Version getVersion(String resourceName, int verNumber, String userName, boolean loadEntity) throws NoPrivilegeException, UnknownResource;

    public void removeChild(Folder folder, Node node, String userName) throws NoPrivilegeException;

    public void removeVersion(int versionNodeID, String userName) throws NoPrivilegeException;

    public void loadDefaultTree();

    public void initTree() throws SQLException;

    /**
     * The varargs list can be empty; each element is a node name.
     */
    public UITree getUITree(String userName, String... nodeNamesExpandeds);

    public Node getNodeByPath(String path, String userName) throws NoPrivilegeException, UnknownResource;

    /**
     * Without a user name this overload declares only UnknownResource, not NoPrivilegeException.
     */
    public Node getNodeByPath(String path) throws UnknownResource;

    public Node getNodeByID(int id, String userName) throws NoPrivilegeException;

    /**
     * Like the overload above it, it drops the user name and declares no checked exception.
     */
    public Node getNodeByID(int id);

    public void setMaxVersionAmount(Resource resource, int count);

    public void quit();

    public void setNodeProperties(Node node, Hashtable properties, Hashtable[] permissionValues, String userName) throws NoPrivilegeException, NodeExistsException;

    /**
     * The path form and the path-plus-version form declare NoSuchUserException and
     * UnknownResource; the Node and User form declares nothing, since the caller passes both
     * objects already resolved.
     */
    public boolean checkPermission(String path, String userName, Permission permission) throws NoSuchUserException, UnknownResource;

    public boolean checkPermission(String nodePath, int versionNumber, String userName, Permission permission) throws NoSuchUserException, UnknownResource;

    public boolean checkPermission(Node node, User user, Permission permission);

    /**
     * The boolean flag is passed along with the service; its meaning is left to the
     * implementation.
     */
    public void setSchedulingService(SchedulingService ss, boolean single);

    public String convertReports(String userName, boolean convertPublicReports, boolean convertUserReports, boolean overwriteReport);

    public Vector getEnabledCustomFieldNames();
}
