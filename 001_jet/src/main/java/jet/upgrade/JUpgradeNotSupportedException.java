package jet.upgrade;

/**
 * Thrown when a file of an old version can't be upgraded.
 */
public class JUpgradeNotSupportedException extends Exception {
}
