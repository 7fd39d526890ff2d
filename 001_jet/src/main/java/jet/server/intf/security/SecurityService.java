package jet.server.intf.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.resource.Node;
import jet.server.jrc.security.AclExistException;

/**
 * The users and the access control lists of a realm. A node's list is found by its ACL id; a node
 * without one (-1) takes its parent's.
 */
public interface SecurityService {
    public User getUser(String userName) throws NoSuchUserException;

    public boolean isAdminUser(String userName);

    /** the id of the list the root gets */
    public int getDefaultAclID();

    public boolean checkPermission(Node node, String userName, Permission permission);

    /**
     * gives the node a new list from the tables (index 0: user name to privilege string, 1: group
     * name, 2: role name); null tables give no list. Returns the list's id, -1 for none.
     */
    public int setPermissions(Node node, String userName, Hashtable[] permissionValues)
        throws NoSuchAclException, NotOwnerException, AclExistException;

    /** the node's list as tables of PermissionSets: users, groups, roles (inherited by their users) */
    public Hashtable[] getPermissions(Node node);

    public void clearPermissions(Node node);

    public void addUserFolderListener(UserFolderListener listener);
}
