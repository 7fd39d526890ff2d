package jet.universe.exception;

/**
 * A mapping name is not a resource of the query it is used with.
 */
public class InvalidEntityException extends Exception {
	public InvalidEntityException(String message) {
		super(message);
	}
}
