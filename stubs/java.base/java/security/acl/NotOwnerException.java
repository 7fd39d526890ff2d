/*
 * Replacement for the JDK's java.security.acl, removed in JDK 14. Only the members that the
 * project calls. Patched into java.base at compile and run time (see README).
 */
package java.security.acl;

/** Thrown when a caller that is not an owner changes an ACL. */
public class NotOwnerException extends Exception {

    public NotOwnerException() {
    }
}
