package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A report server reached over RMI.
 */
public interface RemoteRptServer extends Remote {
	/** the server's resource tree, for its users */
	public RemoteResourceManager getResourceManager() throws RemoteException;
}
