package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.service.ManagedService;

/**
 * The RMI twin of a managed service: the server creates it, gives it the local service and binds
 * it; clients wrap it in the proxy class it names.
 */
public interface RemoteManagedService extends Remote {

	public void setManagedService(ManagedService service) throws RemoteException;

	public String getProxyClass() throws RemoteException;
}
