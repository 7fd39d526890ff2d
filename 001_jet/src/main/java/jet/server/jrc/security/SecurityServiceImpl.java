/*
 * Answers permission checks on tree nodes and stores per-node access lists. checkPermission
 * resolves the user, registers it with its roles and groups in a SecurityData, and picks the
 * node's list or the nearest ancestor's. It loads that list's rows from the table into a JAclImpl
 * and asks it. setPermissions and getPermissions write and read the same rows as three tables
 * ordered users, groups, roles. removeUser notifies the registered folder listeners after a
 * successful removal.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.SecurityData;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.AclEntryTable;
import jet.server.intf.resource.Node;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.log.ServiceLogger;

/**
 * The security service of a realm: users through UserManager (and the server's own system user),
 * access control lists in the ACL entry table, checked by JAclImpl. The user "admin" and the members of the role "admin" are
 * administrators. The default list (id 0) lets the role "everyone" see, read, run and schedule.
 */
public class SecurityServiceImpl implements SecurityService {
    /**
     * The list used when the ancestor walk ends without finding one; clearPermissions never
     * deletes it.
     */
    public static final int DEFAULT_ACL_ID = 0;
    /** the ending of the name of the server's own user, which acts on the tree without an ACL */
    public static final String SYSTEM_USER_SUFFIX = "_System_User";
    /** the principal type of each table of permission values: users (1), groups (3), roles (2: what users inherit) */
    private static final byte[] PRINCIPAL_TYPES = {1, 3, 2};

    private UserManager userManager;
    private AclEntryTable aclTable;
    private Vector userFolderListeners = new Vector();

    /**
     * Seeds the default list only when it has no rows, so a default list edited later is kept on
     * the next start.
     */
    public SecurityServiceImpl(UserManager userManager, AclEntryTable aclTable) {
        this.userManager = userManager;
        this.aclTable = aclTable;
        if (aclTable.getRecords(DEFAULT_ACL_ID).size() == 0)
            aclTable.addRecord(DEFAULT_ACL_ID, "everyone", (byte) 2, false, "visible,read,execute,schedule");
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * A name ending in SYSTEM_USER_SUFFIX that UserManager does not know, e.g.
     * "Report_System_User", gets a built-in user with no roles or groups. Any other unknown name
     * rethrows.
     */
    public User getUser(String userName) throws NoSuchUserException {
        try {
            return userManager.getUser(userName);
        }
        catch (NoSuchUserException e) {
            if (userName == null || !userName.endsWith(SYSTEM_USER_SUFFIX)) throw e;
            java.util.Properties props = new java.util.Properties();
            props.setProperty("user_db_buildin", "true");
            return new UserImpl(userName, props, new Vector(), new Vector());
        }
    }

    /**
     * "admin" passes by name alone without a lookup; an unknown user is not an administrator.
     */
    public boolean isAdminUser(String userName) {
        if ("admin".equals(userName)) return true;
        try {
            return getUser(userName).getParentRoleNames().contains("admin");
        }
        catch (NoSuchUserException e) {
            return false;
        }
    }

    public int getDefaultAclID() {
        return DEFAULT_ACL_ID;
    }

    /** the list of the node, or of its nearest ancestor that has one */
    private int aclOf(Node node) {
        while (node != null && node.getAclID() == -1 && node.getParent() != node) node = node.getParent();
        // The walk climbs while a node has no list (-1) and stops at a node that is its own
        // parent. If it runs off the top (null), the default list is used.
        return node == null ? DEFAULT_ACL_ID : node.getAclID();
    }

    /**
     * An unknown user is denied and the error is logged at debug level.
     */
    public boolean checkPermission(Node node, String userName, Permission permission) {
        User user;
        try {
            user = getUser(userName);
        }
        catch (NoSuchUserException e) {
            ServiceLogger.logDebug(e);
            return false;
        }
        SecurityData data = new SecurityData();
        BaseUser baseUser = new BaseUser(userName);
        baseUser.getParentRoleNames().addAll(user.getParentRoleNames());
        baseUser.getGroupNames().addAll(user.getGroupNames());
        data.addUser(baseUser);
        for (int i = 0; i < user.getParentRoleNames().size(); i++)
            data.addRole(new jet.cs.jacl.BaseRole((String) user.getParentRoleNames().elementAt(i)));
        for (int i = 0; i < user.getGroupNames().size(); i++)
            data.addGroup(new BaseGroup((String) user.getGroupNames().elementAt(i)));
        JAclImpl acl = new JAclImpl(String.valueOf(aclOf(node)), data);
        Vector rows = aclTable.getRecords(aclOf(node));
        for (int i = 0; i < rows.size(); i++) {
            // Row layout: [0] principal name, [1] type byte, [2] negative flag, [3] privilege
            // names separated by commas.
            Object[] row = (Object[]) rows.elementAt(i);
            String name = (String) row[0];
            byte type = ((Byte) row[1]).byteValue();
            // Type 1 is a user and 2 a role; any other type is treated as a group.
            JAclEntry entry = new JAclEntry(type == 1 ? (java.security.Principal) new BaseUser(name)
                : type == 2 ? (java.security.Principal) new jet.cs.jacl.BaseRole(name) : new BaseGroup(name));
            if (((Boolean) row[2]).booleanValue()) entry.setNegativePermissions();
            // Names that match no privilege are ignored by PermissionSet.
            PermissionSet set = new PermissionSet(row[3]);
            for (int p = 0; p < PermissionSet.PRIVILEGES.length; p++)
                if (set.containsPermission(p)) entry.addPermission(new JPermissionImpl(PermissionSet.PRIVILEGES[p]));
            try {
                acl.addEntry(null, entry);
            }
            catch (NotOwnerException e) {
                // An entry the list refuses is logged and skipped, and the check goes on with the
                // rest.
                ServiceLogger.logError(e);
            }
        }
        return acl.checkPermission(baseUser, permission);
    }

    /**
     * Deletes the node's own rows first. null values leave the node with no rows and return -1.
     * Otherwise the rows go under a new id, max + 1 (max 7 gives 8). Index 0 is users, 1 groups
     * and 2 roles; each value is stored as its string form, never negative. The id is returned
     * even when no row was written, and it is not set on the node here.
     */
    public int setPermissions(Node node, String userName, Hashtable[] permissionValues)
        throws NoSuchAclException, NotOwnerException, AclExistException {
        clearPermissions(node);
        if (permissionValues == null) return -1;
        int aclID = aclTable.getMaxAclID() + 1;
        for (int i = 0; i < PRINCIPAL_TYPES.length && i < permissionValues.length; i++) {
            if (permissionValues[i] == null) continue;
            for (Enumeration e = permissionValues[i].keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                aclTable.addRecord(aclID, name, PRINCIPAL_TYPES[i], false, String.valueOf(permissionValues[i].get(name)));
            }
        }
        return aclID;
    }

    public Hashtable[] getPermissions(Node node) {
        Hashtable[] result = {new Hashtable(), new Hashtable(), new Hashtable()};
        // A node without its own list gets three empty tables, not the inherited list's entries.
        if (node.getAclID() == -1) return result;
        Vector rows = aclTable.getRecords(node.getAclID());
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.elementAt(i);
            byte type = ((Byte) row[1]).byteValue();
            // Table order matches setPermissions. The negative flag is dropped, and unknown types
            // are skipped.
            if (type >= 1 && type <= 3) result[type == 1 ? 0 : type == 3 ? 1 : 2].put(row[0], new PermissionSet(row[3]));
        }
        return result;
    }

    /** removes the node's own list (never the default one) */
    public void clearPermissions(Node node) {
        if (node.getAclID() != -1 && node.getAclID() != DEFAULT_ACL_ID) aclTable.deleteRecords(node.getAclID());
    }

    public void addUserFolderListener(UserFolderListener listener) {
        userFolderListeners.addElement(listener);
    }

    /** removes the user and tells the listeners, which remove the user's folder */
    public String removeUser(String userName, String adminName) throws Exception {
        String msg = userManager.removeUser(userName);
        if (msg == null) {
            for (int i = 0; i < userFolderListeners.size(); i++)
                ((UserFolderListener) userFolderListeners.elementAt(i)).removeUserFolder(userName, adminName);
        }
        return msg;
    }
}
