/*
 * Replacement for the JDK's java.security.acl, removed in JDK 14. Only the members that the
 * project calls. Patched into java.base at compile and run time (see README).
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/** An access control list: entries of principals and their permissions. */
public interface Acl extends Owner {

    void setName(Principal caller, String name) throws NotOwnerException;

    String getName();

    boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    Enumeration getPermissions(Principal user);

    Enumeration entries();

    boolean checkPermission(Principal principal, Permission permission);
}
