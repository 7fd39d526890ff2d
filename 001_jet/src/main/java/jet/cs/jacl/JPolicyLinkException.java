package jet.cs.jacl;

/**
 * Thrown when the policies of a permission can't be linked together.
 */
public class JPolicyLinkException extends Exception {
  public JPolicyLinkException() {
  }

  public JPolicyLinkException(String msg) {
    super(msg);
  }
}
