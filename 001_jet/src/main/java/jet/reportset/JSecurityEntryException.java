package jet.reportset;

/**
 * A security entry a data set or parameter names can't be resolved for the user.
 */
public class JSecurityEntryException extends Exception {
	public JSecurityEntryException(String message) {
		super(message);
	}
}
