package jet.server.jrc.security;

import java.util.StringTokenizer;

import jet.cs.jacl.JPrivilege;

/**
 * The privileges given to one user, role or group on a node, by their codes (JPrivilege: 0
 * visible, 1 read, 2 write, 3 execute, 4 schedule, 5 delete, 6 grant, 7 update status). Its
 * string form is the privilege names separated by commas.
 */
public class PermissionSet implements java.io.Serializable {
    public static final JPrivilege[] PRIVILEGES = {JPrivilege.VISIBLE, JPrivilege.READ, JPrivilege.WRITE,
        JPrivilege.EXECUTE, JPrivilege.SCHEDULE, JPrivilege.DELETE, JPrivilege.GRANT, JPrivilege.UPDATE_STATUS};

    private boolean[] permissions = new boolean[PRIVILEGES.length];

    public PermissionSet() {
    }

    /** a copy of a PermissionSet, or the set a privilege string names */
    public PermissionSet(Object value) {
        if (value instanceof PermissionSet) {
            permissions = (boolean[]) ((PermissionSet) value).permissions.clone();
        }
        else if (value != null) {
            StringTokenizer st = new StringTokenizer(value.toString(), ",");
            while (st.hasMoreTokens()) {
                String name = st.nextToken().trim();
                for (int i = 0; i < PRIVILEGES.length; i++)
                    if (PRIVILEGES[i].getName().equals(name)) permissions[i] = true;
            }
        }
    }

    public void addPermission(int code) {
        permissions[code] = true;
    }

    public void removePermission(int code) {
        permissions[code] = false;
    }

    public boolean containsPermission(int code) {
        return permissions[code];
    }

    public void setAllPermissions() {
        for (int i = 0; i < permissions.length; i++) permissions[i] = true;
    }

    public String getPermissionStr() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < permissions.length; i++) {
            if (!permissions[i]) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(PRIVILEGES[i].getName());
        }
        return sb.toString();
    }

    public String toString() {
        return getPermissionStr();
    }
}
