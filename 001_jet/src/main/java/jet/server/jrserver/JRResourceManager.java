/*
 * Answers resource requests by looking up nodes in a ResourceTreeManagerImpl under the caller's
 * user name, so every lookup is done as that user. Nodes that are found are turned into
 * PathInfoImpl for that user, and versions are wrapped in VersionRecordImpl. Methods that need a
 * folder or a resource check the node's kind first and throw UnknownResource with code 620002 and
 * the path when it does not match. The history and archive locations come from ServerEnv rather
 * than from the tree.
 */
package jet.server.jrserver;

import jet.server.ServerEnv;
import java.io.File;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.ReportVersionRecord;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.VersionRecordImpl;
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
public class JRResourceManager implements ExResourceManager {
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

    public CatalogVersionRecord getCatalogVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource {
        // One VersionRecordImpl wrapper serves as catalog, report and library-component record
        // alike, which is why this method and the two other record getters have the same body.
        return new VersionRecordImpl(tree.getVersion(path, versionNumber, userName));
    }

    public int getLatestVersionNumber(String path, String userName) throws NoPrivilegeException, UnknownResource {
        Node node = tree.getNodeByPath(path, userName);
        // A folder has no versions, so it is reported as an unknown resource instead of failing on
        // the cast.
        if (!(node instanceof Resource)) throw new UnknownResource(620002, new Object[] {path});
        return ((Resource) node).getLatestVersionNumber();
    }

    public String getHistDir() {
        return ServerEnv.historyPath;
    }

    /** the realm whose resource tree this manager serves */
    public String getRealm() {
        return ServerEnv.getActiveRealm();
    }

    public Vector getSubnodes(String userName, String path) throws NoPrivilegeException, UnknownResource {
        Node node = tree.getNodeByPath(path, userName);
        if (!(node instanceof Folder)) throw new UnknownResource(620002, new Object[] {path});
        Vector children = tree.getChildren((Folder) node, userName);
        Vector infos = new Vector();
        // A null child list yields an empty Vector. Each child is turned into a PathInfoImpl as
        // seen by userName.
        for (int i = 0; children != null && i < children.size(); i++) {
            infos.add(((Node) children.elementAt(i)).toPathInfo(userName));
        }
        return infos;
    }

    public Vector getCatalogsInPath(String userName, String path) throws NoPrivilegeException, UnknownResource {
        Vector nodes = getSubnodes(userName, path);
        Vector catalogs = new Vector();
        for (int i = 0; i < nodes.size(); i++) {
            // The cast holds because getSubnodes fills its Vector only with results of toPathInfo.
            PathInfoImpl p = (PathInfoImpl) nodes.elementAt(i);
            // resource type 1: catalog (node type 2 of a deployment)
            if (p.getResourceType() == 1) catalogs.add(p);
        }
        return catalogs;
    }

    /** one server holds all its versions' files, so the file is the one at the path */
    public File getHistFile(String realPath) throws NoPrivilegeException, UnknownResource {
        return new File(realPath);
    }

    public boolean checkPermission(String userName, String path, Permission permission) throws NoSuchUserException, UnknownResource {
        return tree.checkPermission(path, userName, permission);
    }

    public boolean isNodeExist(String path, String userName) {
        return tree.isNodeExist(path, userName);
    }

    public VersionRecord addResource(String userName, String folderPath, Properties props, Hashtable[] permissionValues)
            throws NoPrivilegeException, UnknownResource, NodeExistsException {
        Node folder = tree.getNodeByPath(folderPath, userName);
        if (!(folder instanceof Folder)) throw new UnknownResource(620002, new Object[] {folderPath});
        ResourceInfo info = ResourceToolkit.createResourceInfo(props, userName, (Folder) folder, false, tree);
        // A null ResourceInfo means the properties could not be turned into a resource, and the
        // error then names the jrs.deploy_from_file value.
        if (info == null) throw new UnknownResource(620002, new Object[] {props.getProperty("jrs.deploy_from_file")});
        String name = props.getProperty("jrs.node_name");
        // The name is trimmed before the lookup, and a missing jrs.node_name skips the lookup
        // entirely. For example, with jrs.node_name " sales " and a resource "sales" already in
        // the folder, a new version of it is added with jrs.node_desc as its description. A folder
        // of that name, or no child at all, leads to a new resource instead.
        Node existing = name == null ? null : ((Folder) folder).getChild(name.trim());
        Version version;
        if (existing instanceof Resource) {
            version = tree.addVersion((Resource) existing, info, userName, permissionValues, props.getProperty("jrs.node_desc"),
                    null, null, null);
        } else {
            version = tree.addResource((Folder) folder, props, info, userName);
        }
        // When the tree returns no version, the caller gets null rather than a wrapper around
        // null.
        return version == null ? null : new VersionRecordImpl(version);
    }

    public VersionRecord addResultInReport(String userName, String reportPath, Properties props) throws NoPrivilegeException, UnknownResource {
        Node report = tree.getNodeByPath(reportPath, userName);
        if (!(report instanceof Resource)) throw new UnknownResource(620002, new Object[] {reportPath});
        // No folder is passed because the result is stored under the report resource, not in a
        // folder.
        ResourceInfo info = ResourceToolkit.createResourceInfo(props, userName, null, false, tree);
        if (info == null) throw new UnknownResource(620002, new Object[] {props.getProperty("jrs.deploy_from_file")});
        Version version = tree.addResult((Resource) report, props, info, userName);
        return version == null ? null : new VersionRecordImpl(version);
    }

    public ReportVersionRecord getReportVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource {
        return new VersionRecordImpl(tree.getVersion(path, versionNumber, userName));
    }

    public LCVersionRecord getLCVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource {
        return new VersionRecordImpl(tree.getVersion(path, versionNumber, userName));
    }

    public void setNodeProperties(String userName, String path, Properties props, Hashtable[] permissionValues)
            throws NoPrivilegeException, UnknownResource, NodeExistsException {
        // The node is looked up as the user first, so a lookup failure propagates before any
        // property is changed.
        tree.setNodeProperties(tree.getNodeByPath(path, userName), props, permissionValues, userName);
    }

    public String getRealPathOfNode(String userName, String path) throws NoPrivilegeException, UnknownResource {
        Node node = tree.getNodeByPath(path, userName);
        // A folder's real path is taken from the folder itself; any other node's comes from its
        // path info for the user.
        if (node instanceof Folder) return ((Folder) node).getRealPath();
        return node.toPathInfo(userName).getRealPath();
    }

    /** the user's folder under the history folder, made when missing */
    public String getArchivePath(String userName) {
        // For example, a history folder /h/history and user bob give /h/history/bob/. The trailing
        // separator lets callers append a file name directly. The result of mkdirs is not checked,
        // so the path is returned even when the folder could not be made.
        File dir = new File(getHistDir(), userName);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
