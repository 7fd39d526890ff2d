package jet.universe.exception;

/**
 * A formula refers to a field that can't be found.
 */
public class CannotFindFrmlRefFld extends Exception {
	public CannotFindFrmlRefFld(String message) {
		super(message);
	}
}
