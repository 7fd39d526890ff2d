package jet.server.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The server's managed services: each is registered once it is initialised and started, and
 * listed by its type (the name of the interface it serves); stopAll stops them in reverse order.
 */
public class ServiceManager {

	private final Vector services = new Vector();

	public void register(ManagedService service) {
		services.add(service);
	}

	/** The registered services of the type, in the order they were registered. */
	public List listServices(String type) {
		List list = new ArrayList();
		synchronized (services) {
			for (Iterator it = services.iterator(); it.hasNext();) {
				ManagedService s = (ManagedService) it.next();
				if (type.equals(s.getType())) {
					list.add(s);
				}
			}
		}
		return list;
	}

	/** Every registered service, in the order they were registered. */
	public List listServices() {
		return new ArrayList(services);
	}

	/** Stops every service, the last registered first, and forgets them. */
	public void stopAll() {
		List all = listServices();
		for (int i = all.size() - 1; i >= 0; i--) {
			((ManagedService) all.get(i)).stop();
		}
		services.clear();
	}
}
