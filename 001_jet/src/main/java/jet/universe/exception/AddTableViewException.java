package jet.universe.exception;

/**
 * Thrown when table views cannot be added to a connection.
 */
public class AddTableViewException extends Exception {

	public AddTableViewException(String msg) {
		super(msg);
	}
}
