package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Vector;

import jet.server.api.PathInfo;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;

/**
 * The resource tree of a report server reached over RMI, on behalf of a user.
 */
public interface RemoteResourceManager extends Remote {
	public PathInfo getPathInfo(String userName, String path) throws RemoteException, NoPrivilegeException, UnknownResource;

	/** the PathInfos of the nodes under a folder that the user may see */
	public Vector getSubnodes(String userName, String path) throws RemoteException, NoPrivilegeException, UnknownResource;

	public boolean checkPermission(String userName, String path, Permission permission) throws RemoteException, NoSuchUserException, UnknownResource;
}
