package jet.cs.jacl;

import java.security.acl.Owner;

/**
 * The owners of an access control list.
 */
public interface JOwner extends Owner {
}
