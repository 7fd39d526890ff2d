package jet.server.jrc.param;

/**
 * Thrown when values of parameters are invalid; it carries the messages of all of them, the
 * earlier ones first.
 */
public class InvalidParamsException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidParamsException(InvalidParamsException previous, String message) {
        super(previous == null ? message : previous.getMessage() + "\n" + message);
    }
}
