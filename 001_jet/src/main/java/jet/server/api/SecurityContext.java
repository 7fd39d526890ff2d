package jet.server.api;

/**
 * The security of the user a run is for, as the server hands it to the engine: the engine passes
 * it on with a parameter's or a query's security entry to whoever resolves that entry.
 */
public interface SecurityContext {
	/** The name of the user the run is for. */
	String getUserName();
}
