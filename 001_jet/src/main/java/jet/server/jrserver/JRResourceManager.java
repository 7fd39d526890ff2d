package jet.server.jrserver;

import jet.server.ServerEnv;
import jet.server.api.ResourceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.Version;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrc.resource.ResourceTreeManagerImpl;

/**
 * The server's ResourceManager over the resource tree of its realm.
 */
public class JRResourceManager implements ResourceManager {
    private ResourceTreeManagerImpl tree;

    public JRResourceManager(ResourceTreeManagerImpl tree) {
        this.tree = tree;
    }

    public ResourceTreeManagerImpl getResourceTreeManager() {
        return tree;
    }

    public PathInfoImpl getPathInfo(String userName, String path) throws NoPrivilegeException, UnknownResource {
        return tree.getNodeByPath(path, userName).toPathInfo(userName);
    }

    public Version getVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource {
        return tree.getVersion(path, versionNumber, userName);
    }

    public Version getCatalogVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource {
        return tree.getVersion(path, versionNumber, userName);
    }

    public int getLatestVersionNumber(String path, String userName) throws NoPrivilegeException, UnknownResource {
        Node node = tree.getNodeByPath(path, userName);
        if (!(node instanceof Resource)) throw new UnknownResource(620002, new Object[] {path});
        return ((Resource) node).getLatestVersionNumber();
    }

    public String getHistDir() {
        return ServerEnv.historyPath;
    }
}
