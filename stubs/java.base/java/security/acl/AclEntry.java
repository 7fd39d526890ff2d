/*
 * Replacement for the JDK's java.security.acl, removed in JDK 14. Only the members that the
 * project calls. Patched into java.base at compile and run time (see README).
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/** One entry of an ACL: a principal and the permissions granted, or denied, to it. */
public interface AclEntry extends Cloneable {

    Principal getPrincipal();

    boolean isNegative();

    Enumeration permissions();
}
