/*
 * Replacement for the JDK's java.security.acl, removed in JDK 14. Only the members that the
 * project calls. Patched into java.base at compile and run time (see README).
 */
package java.security.acl;

/** Thrown when the last owner of an ACL would be removed. */
public class LastOwnerException extends Exception {

    public LastOwnerException() {
    }
}
