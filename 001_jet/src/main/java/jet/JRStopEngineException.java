package jet;

/**
 * Thrown when a running engine is stopped (cancelled) before it finished.
 */
public class JRStopEngineException extends Exception {

	public JRStopEngineException() {
		super("The engine was stopped.");
	}

	public JRStopEngineException(String msg) {
		super(msg);
	}
}
