package jet.server.service;

import jet.JException;

/**
 * A service that the server's service manager runs: it is given the service environment (init),
 * started and stopped, and listed under its type, the name of the interface it serves.
 */
public interface ManagedService {

	public void init(ServiceEnv env) throws JException;

	public void start();

	public void stop();

	public String getType();

	/** A summary of a remote copy of the service; null for the local service itself. */
	public ServiceSummary getSummary();

	/**
	 * The class name of the service's RMI twin (a RemoteManagedService), which the server binds for
	 * remote callers; null when the service has none.
	 */
	public default String getRemoteClass() {
		return null;
	}
}
