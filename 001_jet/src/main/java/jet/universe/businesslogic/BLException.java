package jet.universe.businesslogic;

/**
 * An error of a business logic: e.g. a join path between its data elements that can't be found.
 */
public class BLException extends Exception {

	public BLException() {
	}

	public BLException(String msg) {
		super(msg);
	}
}
