package jet.universe.exception;

/**
 * A named entity (field, formula, parameter) is not in the catalog.
 */
public class CannotFindEntity extends Exception {
	public CannotFindEntity(String message) {
		super(message);
	}
}
