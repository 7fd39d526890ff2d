package jet.universe.exception;

/**
 * A sub link names fields that can't be linked.
 */
public class SubLinkError extends Exception {
	public SubLinkError(String message) {
		super(message);
	}
}
