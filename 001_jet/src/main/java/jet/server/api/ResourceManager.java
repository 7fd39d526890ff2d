package jet.server.api;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.Version;
import jet.server.jrc.resource.PathInfoImpl;

/**
 * The resource tree as the server's API hands it out, on behalf of a user.
 */
public interface ResourceManager {
    public PathInfoImpl getPathInfo(String userName, String path) throws NoPrivilegeException, UnknownResource;

    public Version getVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource;

    public CatalogVersionRecord getCatalogVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource;

    public int getLatestVersionNumber(String path, String userName) throws NoPrivilegeException, UnknownResource;

    /** the history folder, the versions' files are under (ends with a separator) */
    public String getHistDir();
}
