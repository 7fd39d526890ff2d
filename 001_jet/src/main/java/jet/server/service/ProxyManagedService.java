package jet.server.service;

import jet.server.service.rmi.RemoteManagedService;

/**
 * The client side of a managed service: it forwards each call to the service's RMI twin.
 */
public interface ProxyManagedService extends ManagedService {

	public void setRemoteManagedService(RemoteManagedService remoteManagedService);
}
