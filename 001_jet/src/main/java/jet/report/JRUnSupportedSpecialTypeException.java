package jet.report;

/**
 * Thrown for a system (special) field type code that names no kind of system value.
 */
public class JRUnSupportedSpecialTypeException extends RuntimeException {

	private final int type;

	public JRUnSupportedSpecialTypeException(int type) {
		super("Unsupported special field type " + type);
		this.type = type;
	}
}
