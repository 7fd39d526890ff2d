package jet.export.print;

/**
 * A print could not run with the attributes, printer or paper asked for.
 */
public class NoSuchPrintAttributeException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchPrintAttributeException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
