/*
 * Replacement for the JDK's java.security.acl, removed in JDK 14. Only the members that the
 * project calls. Patched into java.base at compile and run time (see README).
 */
package java.security.acl;

import java.security.Principal;

/** The owners of an ACL. */
public interface Owner {

    boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException;

    boolean isOwner(Principal owner);
}
