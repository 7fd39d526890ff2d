package jet.exception;

/**
 * An error of the report engine.
 */
public class JREngineErrorException extends Exception {
}
