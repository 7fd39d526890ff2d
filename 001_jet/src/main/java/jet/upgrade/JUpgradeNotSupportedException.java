package jet.upgrade;

/**
 * Thrown when a file of an earlier version can't be upgraded to the current one.
 */
public class JUpgradeNotSupportedException extends Exception {
    public JUpgradeNotSupportedException(String msg) {
        super(msg);
    }
}
