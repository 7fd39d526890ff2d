package jet.universe.exception;

/**
 * A parameter a formula or query uses has no value.
 */
public class ParameterNotResolved extends Exception {
	public ParameterNotResolved(String message) {
		super(message);
	}
}
