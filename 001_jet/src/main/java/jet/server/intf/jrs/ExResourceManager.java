package jet.server.intf.jrs;

import java.io.File;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.LCVersionRecord;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;

/**
 * The server's resource manager with what its own services use besides the API: listing and
 * checking nodes, adding resources and results from deployed files, the version records and the
 * real paths of nodes.
 */
public interface ExResourceManager extends ResourceManager {
    /** the PathInfos of the nodes under a folder that the user may see */
    public Vector getSubnodes(String userName, String path) throws NoPrivilegeException, UnknownResource;

    /** the PathInfos of the catalogs in a folder */
    public Vector getCatalogsInPath(String userName, String path) throws NoPrivilegeException, UnknownResource;

    /** the file of a version, at hand on this server */
    public File getHistFile(String realPath) throws NoPrivilegeException, UnknownResource;

    public boolean checkPermission(String userName, String path, Permission permission) throws NoSuchUserException, UnknownResource;

    public boolean isNodeExist(String path, String userName);

    /**
     * Adds the resource described by the "jrs.*" properties ("jrs.node_type", "jrs.node_name",
     * "jrs.deploy_from_file" ...) to a folder; to a resource that is already there, as its new version.
     */
    public VersionRecord addResource(String userName, String folderPath, Properties props, Hashtable[] permissionValues)
            throws NoPrivilegeException, UnknownResource, NodeExistsException;

    /** adds a result, described by "jrs.*" properties, to a report */
    public VersionRecord addResultInReport(String userName, String reportPath, Properties props) throws NoPrivilegeException, UnknownResource;

    public ReportVersionRecord getReportVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource;

    public LCVersionRecord getLCVersion(String userName, String path, int versionNumber) throws NoPrivilegeException, UnknownResource;

    public void setNodeProperties(String userName, String path, Properties props, Hashtable[] permissionValues)
            throws NoPrivilegeException, UnknownResource, NodeExistsException;

    /** the real folder of a folder node, the file of a resource's latest version */
    public String getRealPathOfNode(String userName, String path) throws NoPrivilegeException, UnknownResource;

    /** the folder a user's files are written to before they are added as resources */
    public String getArchivePath(String userName);
}
