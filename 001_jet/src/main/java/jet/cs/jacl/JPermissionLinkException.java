package jet.cs.jacl;

/**
 * Thrown when a permission can't be linked to its privilege.
 */
public class JPermissionLinkException extends Exception {
  public JPermissionLinkException() {
  }

  public JPermissionLinkException(String msg) {
    super(msg);
  }
}
