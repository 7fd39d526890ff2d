/*
 * Keeps the server's tree of folders, resources and versions in two caches: nodeIdMap, keyed by
 * record id, and nodePathMap, keyed by toKey path. initTree builds both from records held in a
 * realm-wide cluster map, and linkNode attaches each node to its parent. The methods that create
 * nodes run their private workers inside transExecutor.executeInLockEx, keyed by the target path.
 * Each worker checks the caller through checkPermission, writes the record tables, adds content
 * through the version service, and then links and caches the new node. Reads resolve paths through
 * the caches, the alias manager, or transient nodes built from files below a folder's real path,
 * and filter results by READ and VISIBLE. The tree must be initialized before lookups, and
 * setSchedulingService may start a thread that deletes expired versions every hour until quit.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.jacl.JPermissionImpl;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.cluster.ClusterException;
import jet.server.api.crd.CRDManageException;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.crd.ExtCRDManager;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.trans.ExecuteCallbackEx;
import jet.server.db.core.trans.TransExecutor;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.event.NodeEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.VersionEventListener;
import jet.server.db.event.VersionNodeEventListener;
import jet.server.db.model.CustomFieldModel;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeRecord;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceMapRecord;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.AclExistException;
import jet.server.jrc.security.PermissionSet;
import jet.server.jrc.security.ResourceProtector;
import jet.server.jrc.security.Sorter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.server.util.ui.AliasTree;
import jet.server.util.ui.UINode;
import jet.server.util.ui.UITree;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.util.IntKeyHashtable;

/**
 * Implementation of the ResourceTreeManager interface.
 */
public class ResourceTreeManagerImpl implements ResourceTreeManager, UserFolderListener, Runnable
{
    /** Empty string. */
    private static final String EMPTY = "";
    /**
     * Name of the public folder.
     */
    private static final String PUBLIC_REPORTS_NAME = "Public Reports";

    /**
     * Name of the user folder.
     */
    private static final String USER_REPORTS_NAME = "My Reports";

    /**
     * Name of the LC folder.
     */
    private static final String COMPONENT_LIB_NAME = "Component Library";

    /**
     * Internal lock.
     */
    private Object lock = new Object();

    /**
     * Intance of VersionService.
     */
    private VersionService versionService;

    /**
     * Instance of SecurityService.
     */
    private SecurityService securityService;

    /**
     * Resource protector.
     */
    private ResourceProtector protector = null;

    /**
     * Manager for Resource Alias.
     */
    private ResourceAliasManagerImpl aliasManager = null;

    /**
     * Table for Node.
     */
    public NodeTable nodeTable = null;

    /**
     * Holds records for nodes built from files below a folder's real path. Rows are keyed by
     * absolute path instead of a node id. createDynamicNode and buildDynamicNode read them back;
     * writeDynamicNode and the ACL, NLS, status and linked-catalog updates write them.
     */
    private DynamicNodeTable dynamicNodeTable = null;

    /**
     * Maps a dynamic node's path to a resource number, and getDynamicResourceID adds a row on
     * first use. That number is the resource id under which the version service keeps the results
     * of dynamic reports and catalogs.
     */
    private ResourceMapTable resourceMapTable = null;
    /**
     * Table for Folder.
     */
    private FolderTable folderTable = null;

    /**
     * Table for Resource.
     */
    private ResourceNodeTable resourceNodeTable = null;

    /**
     * Table for Version.
     */
    public VersionNodeTable versionNodeTable = null;

    /**
     * addSubFolder, addResource and both addResult methods run their create workers through
     * executeInLockEx with the target path as lock key. The two addResult methods share the key
     * <resource path>/result.
     */
    private TransExecutor transExecutor;

    /**
     * Live node cache keyed by Integer record id. As a ConcurrentHashMap it holds no null keys or
     * values. The create workers and rebuildNodeCache fill it and removeChild removes from it;
     * getNodeIdMap and the cluster listeners receive this same map object.
     */
    private Map nodeIdMap;

    /**
     * Live node cache keyed by toKey(absolutePath). Paths are upper-cased except for the user-name
     * segment under /USERFOLDERPATH, so lookups elsewhere ignore case. It also holds cache-only
     * fake user folders, and renameNodePaths re-keys it when a node is renamed.
     */
    private Hashtable nodePathMap;

    /**
     * Cluster-wide map from Integer node id to FolderRecord or ResourceNodeRecord. loadNodeRecords
     * fills it from the tables, and rebuildNodeCache turns its entries into nodes; initClusterMaps
     * must assign it before either runs.
     */
    private ClusterMap nodeRecordMap;

    /**
     * Cluster map for version node records. This class only obtains it and attaches the realm's
     * version node listener to it in initClusterMaps.
     */
    private ClusterMap versionNodeRecordMap;

    /**
     * Cluster map for version records. Like versionNodeRecordMap, it is only wired to a listener
     * here, which receives nodeIdMap and the version service.
     */
    private ClusterMap versionRecordMap;

    /**
     * The folder whose isRoot() is true. loadDefaultTree sets it from addSubFolder,
     * rebuildNodeCache takes the first root folder it meets while this is null, and reloadTree
     * clears it. removeChild refuses to delete this exact object.
     */
    private Folder rootFolder;

    /**
     * Daemon thread that runs run(). setSchedulingService starts it when single is false, and quit
     * interrupts it.
     */
    private Thread workerThread = null;

    /**
     * quit sets this to end the loop in run(). It is tested again before each sleep, so a stopped
     * manager does not wait another hour.
     */
    private boolean stopped = false;

    /**
     * Names the realm's cluster maps and listener manager, and builds the name under which
     * initTree marks the realm as initialized; it is also handed to the ResourceProtector.
     */
    private String realmName;

    /**
     * Constructor.
     *
     * @param dataService
     *            DataService.
     * @param versionService
     *            VersionService.
     * @param securityService
     *            SecurityService.
     * @param realmName
     *            name of the realm.
     */
    public ResourceTreeManagerImpl(JRDataService dataService,
                                   VersionService versionService,
                                   SecurityService securityService,
                                   String realmName)
    {
        // Only stores collaborators and builds empty caches. The tree stays empty until
        // loadDefaultTree, initTree or reloadTree runs.
        this.realmName = realmName;
        this.versionService = versionService;
        // Both caches start with room for 400 entries. The id cache is a ConcurrentHashMap and the
        // path cache a Hashtable, and neither accepts null keys or values, so a node needs an id
        // and a path before it is cached.
        this.nodeIdMap = new ConcurrentHashMap( 400 );
        this.nodePathMap = new Hashtable( 400 );
        this.securityService = securityService;
        this.aliasManager = new ResourceAliasManagerImpl( dataService,
                                                          securityService );
        this.nodeTable = dataService.getNodeTable();
        this.dynamicNodeTable = dataService.getDynamicNodeTable();
        this.resourceMapTable = dataService.getResourceMapTable();
        this.folderTable = dataService.getFolderTable();
        this.resourceNodeTable = dataService.getResourceNodeTable();
        this.versionNodeTable = dataService.getVersionNodeTable();

        // The cast means the data service's database has to be a DatabaseImpl; any other
        // implementation fails here with ClassCastException. The executor returned here is the one
        // every path-locked create uses.
        this.transExecutor = ( ( DatabaseImpl ) dataService.getDatabase() )
              .getResourceTransExecutor();
        this.protector = new ResourceProtector( realmName );

        // Registers this manager, through the UserFolderListener interface, for removeUserFolder
        // calls from the security service. This happens before any cache has been filled.
        securityService.addUserFolderListener( this );
    }

    /**
     * Get a SecurityService instance.
     *
     * @return SecurityService.
     */
    @Override
    public SecurityService getSecurityService()
    {
        return securityService;
    }

    /**
     * Add a sub-folder.
     *
     * @param folder
     *            parent folder.
     * @param htFolder
     *            folder's properties.
     * @param userName
     *            creator's name.
     * @return Folder added.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified creator has no
     *             privilege to add sub-folder in the specified folder.
     * @throws NodeExistsException
     */
    @Override
    public Folder addSubFolder( final Folder folder, final Hashtable htFolder,
                                final String userName)
          throws NoPrivilegeException, NodeExistsException
    {
        // The name is trimmed here only to build the lock key and to validate it. createFolder
        // reads and trims it again from the same table.
        String name = (String) htFolder.get("jrs.node_name");
        if (name != null)
        {
            name = name.trim();
        }
        // Every non-root folder needs a non-blank name that CSUtil accepts; a bad name is logged
        // and null is returned instead of an exception. With a null parent the root is being
        // created, so an empty name passes, which loadDefaultTree relies on.
        if (folder != null
              && (name == null || name.trim().length() == 0 || !CSUtil
                    .isValidNodeName(name)))
        {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name),
                                   3);
            return null;
        }
        try
        {
            // The lock key is the path the new folder will have. Example: parent /Sales and name
            // Q1 give /Sales/Q1. The root call from loadDefaultTree, with no parent and an empty
            // name, gives / followed by / and nothing, that is //.
            String pathToLock = EMPTY;
            if (folder == null)
            {
                pathToLock = "/";
            }
            else
            {
                pathToLock = folder.getAbsolutePath();
            }
            if (name != null)
            {
                pathToLock += "/" + name;
            }
            final Folder parent = folder;

            // createFolder runs inside the lock. Its NoPrivilegeException and NodeExistsException
            // reach the caller unchanged through the catch blocks below; any other failure is only
            // logged, and the method returns null.
            Object fc = transExecutor.executeInLockEx( pathToLock,
                                                       new ExecuteCallbackEx()
                                                       {
                                                           @Override
													public Object execute() throws Exception
                                                           {
                                                               return createFolder( parent,
                                                                                    htFolder,
                                                                                    userName );
                                                           }
                                                       } );
            return (Folder) fc;
        }
        catch (NoPrivilegeException ntce)
        {
            throw ntce;
        }
        catch (NodeExistsException nee)
        {
            throw nee;
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
        return null;
    }

    /**
     * Does the work for addSubFolder once the path lock is held: validates the parent and the
     * name, checks WRITE on the parent, reuses an existing folder of the same name, and otherwise
     * writes a FolderRecord and links and caches a new FolderImpl. It returns null for a bad name
     * or a missing real directory. It throws when the parent is dynamic, the user lacks WRITE, or
     * a non-folder already holds the name.
     */
    private Folder createFolder( Folder folder, Hashtable hashtable,
                                 String userName) throws NoPrivilegeException,
          NodeExistsException
    {
        ServiceLogger.logDebug(6620004, 6);
        ServiceLogger.logDebug(6620011,
                               new Object[]
                               {
                                     (folder == null ? "" : folder
                                           .getAbsolutePath()), hashtable,
                                     userName }, 6);

        // Dynamic folders are built from the file system with id -1 and have no stored row to act
        // as a parent, so nothing can be created below them.
        if (folder != null && folder.isDynamic())
        {
            throw new NoPrivilegeException(620010,
                                           new Object[]
                                           {
                                             folder.getAbsolutePath() }, null);
        }

        // When jrs.node_no_real_path is true, the real path entry is removed from the caller's
        // table. The folder is then stored without one, and the directory check further down is
        // skipped.
        if (CSUtil.getBoolean((String) hashtable
              .get("jrs.node_no_real_path"), false) == true)
        {
            hashtable
            .remove("jrs.node_real_path");
        }

        // An unknown user aborts only when security is on. With security off, user stays null and
        // the later checkPermission calls receive null, which they accept because their security
        // branch is not entered.
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException ex)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(ex);
            }
        }

        // check name
        String name = (String) hashtable.get("jrs.node_name");
        if (name != null)
        {
            name = name.trim();
        }
        // Repeats addSubFolder's name rule on the same table, now inside the lock.
        if (folder != null
              && (name == null || name.trim().length() == 0 || !CSUtil
                    .isValidNodeName(name)))
        {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name),
                                   3);
            return null;
        }

        // check permission for write
        if (folder != null)
        {
            // A child with this name already exists. If it is a folder (node type 1), the call
            // becomes an update: setNodeProperties, which does its own WRITE check on that folder,
            // applies the properties and the permission values taken out of the table, and the
            // existing folder is returned. Any other node type under the name is a conflict.
            if (folder.hasChild(name))
            {
                if (folder.getChild(name).getNodeType() != 1)
                {
                    throw new NodeExistsException(620001,
                                                  new Object[]
                                                  {
                                                        name,
                                                        folder.getAbsolutePath() },
                                                  null);
                }
                // update Folder properties if there is a folder named
                // 'name'
                setNodeProperties(folder.getChild(name),
                                  hashtable,
                                  (Hashtable[]) hashtable
                                  .remove("jrs.permission_values"),
                                  userName);
                return (Folder) folder.getChild(name);
            }
            // Creating a new folder needs WRITE on the parent; the exception carries the user, the
            // permission and the parent path.
            if (!checkPermission(folder, user, JPermissionImpl.WRITE))
            {
                throw new NoPrivilegeException(620008,
                                               new Object[]
                                               { userName,
                                                JPermissionImpl.WRITE,
                                                folder.getAbsolutePath() },
                                               null);
            }

            // A fake user folder lives only in the path cache and has no stored row. It is
            // replaced by a stored folder first, so the new record gets a real parent id.
            if (folder.isFakeFolder())
            {
                folder = this.upgradeFakeFolder(folder);
            }
        }

        // get other properties
        String description = (String) hashtable.get("jrs.node_desc");
        boolean linkedFlag = CSUtil.getBoolean((String) hashtable
              .get("jrs.enable.linked.catalog"), false);
        String linkedCatalog = (String) hashtable
              .get("jrs.linked.catalog");
        boolean usingInherited = CSUtil.getBoolean((String) hashtable
              .get("jrs.is.use.inherited"), false);

        String ownerName = (String) hashtable.get("jrs.owner_name");
        // A missing or empty owner is inherited from the parent folder. The root, having no
        // parent, keeps whatever the table holds, which may be null.
        if (folder != null && (ownerName == null || ownerName.length() == 0))
        {
            ownerName = folder.getOwnerName();
        }
        String realPath = (String) hashtable.get("jrs.node_real_path");
        // createOnly defaults to true. Only when it is given as false must a non-empty real path
        // name an existing directory; otherwise the method returns null and nothing is stored.
        boolean createOnly = CSUtil.getBoolean((String) hashtable
              .get("createOnly"), true);
        if (!createOnly && realPath != null && realPath.length() != 0)
        {
            File f = new File(realPath);
            if (!f.exists() || !f.isDirectory())
            {
                return null;
            }
        }

        // Archive settings count only when jrs.enable_archive_policy is true. Then
        // createNewVersion defaults to true, and jrs.maxversion is read only if new versions are
        // made. For example, policy on with archive_new_version false stores max 0 and
        // createNewVersion false; policy off stores max 0 and createNewVersion true.
        boolean archived = CSUtil.getBoolean((String) hashtable
              .get("jrs.enable_archive_policy"), false);
        int maxVersionCount = 0;
        boolean createNewVersion = true;
        if (archived)
        {
            createNewVersion = CSUtil.getBoolean((String) hashtable
                  .get("jrs.archive_new_version"), true);
            if (createNewVersion)
            {
                maxVersionCount = CSUtil.parseInt((String) hashtable
                      .get("jrs.maxversion"), 0);
            }
        }
        boolean isShare = CSUtil.getBoolean((String) hashtable
              .get("jrs.node_share"), false);
        boolean enableDynamicResource = CSUtil.getBoolean((String) hashtable
              .get("jrs.enable_dynamic_resource"), false);
        Hashtable[] permissionValues = (Hashtable[]) hashtable
              .get("jrs.permission_values");

        // Add Folder
        Folder fc = null;
        // Builds the future path. The root already ends with a slash, so parent / and name Reports
        // give /Reports, while parent /Reports and name Q1 give /Reports/Q1; with no parent the
        // path is just /.
        String absolutePath = folder == null ? "/" : ((folder.isRoot()) ? folder
              .getAbsolutePath()
              : (folder.getAbsolutePath() + "/"))
              + name;

        // With jrs.ignore_permissions true no ACL is created and the record keeps aclID -1, as for
        // the system folders. Otherwise the ACL is set on a FolderImpl that carries only the path,
        // because the folder record does not exist yet.
        int aclID = -1;
        if(!CSUtil.getBoolean((String) hashtable.get("jrs.ignore_permissions"),
        				false))
        {
        	aclID = applyPermissions(new FolderImpl(absolutePath), userName, permissionValues);
        }

        // the folder may have been created meanwhile by another request
        synchronized (lock)
        {
            // The existence test runs again under the instance lock. A folder another request
            // added meanwhile is returned as the result, and a non-folder with that name still
            // throws.
            if (folder != null && folder.getChild(name) != null)
            {
                Node node = folder.getChild(name);
                if (node.getNodeType() != 1)
                {
                    throw new NodeExistsException(620001,
                                                  new Object[]
                                                  {
                                                        name,
                                                        folder.getAbsolutePath() },
                                                  null);
                }
                fc = (Folder) node;
            }
            else
            {
                // add to db
                FolderRecord ftr = folderTable.addRecord(name,
                                                         userName,
                                                         new Date(),
                                                         ( folder == null ? -1
                                                               : folder
                                                                     .getID() ),
                                                         aclID,
                                                         description,
                                                         realPath,
                                                         ownerName,
                                                         maxVersionCount,
                                                         createNewVersion,
                                                         archived,
                                                         isShare,
                                                         enableDynamicResource,
                                                         linkedFlag,
                                                         linkedCatalog,
                                                         usingInherited);
                fc = new FolderImpl(ftr);

                if (folder != null)
                {
                    FolderImpl f = (FolderImpl) folder;
                    ((FolderImpl) fc).setParent(f);
                    f.addChild(fc);
                }
                else
                {
                    // the root folder is its own parent
                    ((FolderImpl) fc).setParent(fc);
                }
                // Only a newly created folder is cached here; a folder found under the lock was
                // cached when it was made. The root is its own parent, and maxVersionAmountOf
                // checks for that to stop climbing.
                cache(Integer.valueOf(ftr.getID()), fc);
                cache(toKey( fc.getAbsolutePath()), fc);
            }
        } // end sync

        // Creating the root and creating an ordinary folder are logged as different events.
        if (folder == null)
        {
            ServiceLogger.logEvent(6620012,
                                   userName,
                                   5);
        }
        else
        {
            ServiceLogger.logEvent(6620013,
                                   new Object[]
                                   {
                                         userName,
                                         fc.getName(),
                                         folder
                                               .getAbsolutePath() },
                                   5);
        }

        // Custom field values are saved for every folder outside /COMPONENT_LIB, including one
        // found already existing under the lock.
        if(!fc.getAbsolutePath().startsWith("/COMPONENT_LIB"))
 		{
 			saveCustomFieldValues(hashtable, fc);
 		}

        return fc;
    }

    /**
     * Gives a cache-only user folder a stored row. A record owned by the system user is added
     * under the fake folder's parent, with no ACL, description or real path and with archive
     * settings off. The new FolderImpl joins the parent and both caches, its path key replacing
     * the fake node's entry, and remove() is then called on the fake node. A folder that is not
     * fake is returned unchanged.
     */
    public Folder upgradeFakeFolder(Folder fakeFolder)
    {
        if (!fakeFolder.isFakeFolder())
        {
            return fakeFolder;
        }
        FolderRecord ftr = folderTable
              .addRecord(fakeFolder.getName(),
                         "JReport_System_User",
                         new Date(),
                         fakeFolder.getParent().getID(),
                         -1,
                         null,
                         null,
                         fakeFolder.getOwnerName(),
                         0,
                         true,
                         false,
                         false,
                         false,
                         false,
                         null,
                         false);
        FolderImpl fc = new FolderImpl(ftr);
        FolderImpl parent = (FolderImpl) fakeFolder.getParent();
        fc.setParent(parent);
        parent.addChild(fc);
        cache( Integer.valueOf(ftr.getID()), fc);
        cache( toKey(fc.getAbsolutePath()), fc);
        fakeFolder.remove();

        return fc;
    }

    /**
     * Add a resource information.
     *
     * @param folder
     *            parent folder.
     * @param htResource
     *            resource's properties.
     * @param resourceInfo
     *            resource's content info.
     * @param userName
     *            creator's name.
     * @return Version added.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified creator has no
     *             privilege to add resource in the specified folder.
     * @throws NodeExistsException
     */
    @Override
    public Version addResource( final Folder folder,
                                final Hashtable htResource,
                                final ResourceInfo resourceInfo,
                                final String userName)
          throws NoPrivilegeException, NodeExistsException
    {
        try
        {
            // The lock key is the folder path plus / and the trimmed name: /Sales and r.cls give
            // /Sales/r.cls, and for the root folder the key starts with //. Without a name the
            // folder path alone is the key.
            String path = folder.getAbsolutePath();
            String name = (String) htResource.get("jrs.node_name");
            if (name != null)
            {
                name = name.trim();
                path += "/" + name;
            }
            // createResource runs inside the lock. As in addSubFolder, only the two declared
            // exceptions are rethrown; anything else is logged and null is returned.
            Object vc = transExecutor.executeInLockEx(path,
                                                      new ExecuteCallbackEx()
                                                      {
                                                          @Override
													public Object execute() throws Exception
                                                          {
                                                              return createResource( folder,
                                                                                     htResource,
                                                                                     resourceInfo,
                                                                                     userName );
                                                          }

                                                      } );
            return (Version) vc;
        }
        catch (NoPrivilegeException ntce)
        {
            throw ntce;
        }
        catch (NodeExistsException nee)
        {
            throw nee;
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
        return null;
    }

    /**
     * Adds a resource or, when the name already exists with the same type, a version of it. It
     * validates the folder, maps jrs.node_type to a resource type, applies the /COMPONENT_LIB
     * rules and checks WRITE. It then creates the ResourceNodeRecord if the resource is new and
     * adds or replaces a version following the archive policy. The node is cached and linked only
     * if a version was made, and a new record whose first version fails is deleted again.
     */
    private Version createResource( Folder folder, Hashtable hashtable,
                                    ResourceInfo info, String userName)
          throws NoPrivilegeException, NodeExistsException
    {
        ServiceLogger.logDebug(6620005, 6);
        ServiceLogger.logDebug(6620011,
                               new Object[]
                               { folder.getAbsolutePath(), hashtable, userName },
                               6);
        // A dynamic folder has no stored id, so no resource can be stored below it.
        if (folder.isDynamic())
        {
            throw new NoPrivilegeException(620010,
                                           new Object[]
                                           {
                                             folder.getAbsolutePath() }, null);
        }

        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException ex)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(ex);
            }
        }

        // get the resource name
        String name = (String) hashtable.get("jrs.node_name");
        if (name != null)
        {
            name = name.trim();
        }

        // get other properties
        String description = (String) hashtable.get("jrs.node_desc");
        // get author,authorEmail and buildinDescription
        String lcAuthor = EMPTY;
        String lcAuthorEmail = EMPTY;
        String lcDescription = EMPTY;

        boolean linkedFlag = CSUtil.getBoolean((String) hashtable
              .get("jrs.enable.linked.catalog"), false);
        String linkedCatalog = (String) hashtable
              .get("jrs.linked.catalog");
        boolean usingInherited = CSUtil.getBoolean((String) hashtable
              .get("jrs.is.use.inherited"), false);

        // node_type selects the kind of resource to add
        byte type = (byte) CSUtil.parseInt((String) hashtable
              .get("jrs.node_type"), -1);

        byte subType = info.getResourceSubType();
        // non-zero: custom field values are saved for the resource and its version
        int storeType = 1;

        String absolutePath = folder.getAbsolutePath();

        int resourceType;

        // jrs.node_type selects the resource type: 0 gives 2, 1 gives 3, 2 gives 1 and 4 gives 4.
        // A missing value, parsed as -1, or any other value is logged, and the method returns null
        // without writing anything.
        switch (type)
        {
            case 0:
                resourceType = 2;
                break;
            case 1:
            {
                resourceType = 3;
                // For a result, catalog and report ids still at -1 are resolved from the
                // jrs.catalog and jrs.report paths through getDynamicResourceID, which adds a
                // resource map row when the path has none. A missing or empty path leaves the id
                // at -1.
                ResultInfo resultInfo = (ResultInfo) info;
                if (resultInfo.getCatalogResourceId() == -1)
                {
                    String catalogPath = (String) hashtable.get("jrs.catalog");
                    if (catalogPath != null && catalogPath.length() != 0)
                    {
                        resultInfo.setCatalogReourceId(getDynamicResourceID(catalogPath, (byte) 2));
                    }
                }
                if (resultInfo.getReportResourceId() == -1)
                {
                    String reportPath = (String) hashtable.get("jrs.report");
                    if (reportPath != null && reportPath.length() != 0)
                    {
                        resultInfo.setReportResourceId(getDynamicResourceID(reportPath, (byte) 1));
                    }
                }
                break;
            }
            case 2:
                resourceType = 1;

                // Ensure that only one catalog in current Component_Lib
                // folder
                if (absolutePath.startsWith("/COMPONENT_LIB"))
                {
                    // Children of the root come from getPublicChildren instead of getChildren. A
                    // second type-1 resource under a different name throws, while one with the
                    // same name is let through so it can be replaced below.
                    Vector subs = null;
                    if (!folder.isRoot())
                        subs = folder.getChildren();
                    else
                        subs = ((FolderImpl) folder).getPublicChildren();
                    if (subs != null)
                    {
                        for (int i = 0; i < subs.size(); i++)
                        {
                            Node content = (Node) subs.elementAt(i);
                            if (content instanceof Resource)
                            {
                                Resource res = (Resource) content;
                                if (res.getResourceType() == 1
                                      && !res.getName().equals(info.getName()))
                                {
                                    throw new NodeExistsException(620012);
                                }
                            }
                        }
                    }
                }

                break;
            // Resource type 4 is allowed only under /COMPONENT_LIB. Its status property is
            // dropped, so it is stored with status 0, and the author, e-mail and built-in
            // description are read from the LCInfo for the version row.
            case 4:
                resourceType = 4;
                if (!absolutePath.startsWith("/COMPONENT_LIB"))
                {
                    throw new NoPrivilegeException(620011, null);
                }
                hashtable.remove("jrs.node_status");
                lcAuthor = ((LCInfo) info).getAuthor();
                lcAuthorEmail = ((LCInfo) info).getAuthorEmail();
                lcDescription = ((LCInfo) info).getBuildinDescription();
                break;
            default:
                ServiceLogger.logError(204806, name, 6);
                return null;
        }
        // The converse rule: under /COMPONENT_LIB only types 1 and 4 are accepted, so a report (2)
        // or a result (3) there is refused.
        if (4 != resourceType
              && 1 != resourceType
              && absolutePath.startsWith("/COMPONENT_LIB"))
        {
            throw new NoPrivilegeException(620011, null);
        }

        String realPath = (String) hashtable.get("jrs.node_real_path");

        // Same archive rules as createFolder: the limit and the new-version flag count only when
        // the resource's own policy is enabled.
        boolean archived = CSUtil.getBoolean((String) hashtable
              .get("jrs.enable_archive_policy"), false);
        int maxVersionCount = 0;
        boolean createNewVersion = true;
        if (archived)
        {
            createNewVersion = CSUtil.getBoolean((String) hashtable
                  .get("jrs.archive_new_version"), true);
            if (createNewVersion)
            {
                maxVersionCount = CSUtil.parseInt((String) hashtable
                      .get("jrs.maxversion"), 0);
            }
        }

        Hashtable[] permissionValues = (Hashtable[]) hashtable
              .get("jrs.permission_values");

        // start check whether the resource(node) exists
        boolean replace = false;
        ResourceImpl resource = null;
        // An existing name must belong to a resource (node type 2) of the same resource type;
        // otherwise it is a conflict. The user then needs WRITE on that resource rather than on
        // the folder, and the call becomes a replace. A new name instead needs WRITE on the
        // folder.
        if (folder.hasChild(name))
        {
            Node node = folder.getChild(name);
            if (node.getNodeType() != 2
                  || ((Resource) node).getResourceType() != resourceType)
            {
                throw new NodeExistsException(620001,
                                              new Object[]
                                              {
                                                    name,
                                                    folder.getAbsolutePath() },
                                              null);
            }
            if (!checkPermission(node, user, JPermissionImpl.WRITE))
            {
                throw new NoPrivilegeException(630014,
                                               new String[]
                                               { userName, node.getAbsolutePath() },
                                               null);
            }
            replace = true;
            resource = (ResourceImpl) node;
        }
        else
        {
            if (!checkPermission(folder, user, JPermissionImpl.WRITE))
            {
                throw new NoPrivilegeException(630015,
                                               new String[]
                                               { userName, folder.getAbsolutePath() },
                                               null);
            }
            // As in createFolder, a fake user folder is stored first so the resource gets a real
            // parent id.
            if (folder.isFakeFolder())
            {
                folder = this.upgradeFakeFolder(folder);
            }
            // Example: folder / and name r.cls give /r.cls, while folder /Sales gives
            // /Sales/r.cls.
            String resourcePath = ((folder.isRoot()) ? folder.getAbsolutePath()
                  : (folder.getAbsolutePath() + "/"))
                  + name;

            // get permission id
            int aclID = -1;
            // The ACL is applied to a path-only ResourceImpl before the record exists.
            // jrs.ignore_permissions true leaves aclID at -1.
            if(!CSUtil.getBoolean((String) hashtable.get("jrs.ignore_permissions"),
    				false))
            {
            	aclID = applyPermissions(new ResourceImpl(resourcePath), userName, permissionValues);
            }

            String parameterFile = (String) hashtable.get("jrs.profile");
            boolean isEnableNLS = false;
            // NLS support is detected only for reports (resource type 2), from the file at the
            // content info's real path; other types store false.
            if (resourceType == 2)
            {
                isEnableNLS = NLSUtil.isReportNationalLanguageSupport(info
                      .getRealPath());
            }
            // A missing jrs.node_status stores 0. For type 4 the key was removed above, so LC
            // resources always start with status 0.
            byte status = (byte) CSUtil.parseInt((String) hashtable
                  .get("jrs.node_status"), 0);
            // store to db
            ResourceNodeRecord ftr = resourceNodeTable
                  .addRecord(name,
                             userName,
                             new Date(),
                             folder.getID(),
                             aclID,
                             description,
                             (byte) resourceType,
                             subType,
                             realPath,
                             maxVersionCount,
                             createNewVersion,
                             archived,
                             linkedFlag,
                             linkedCatalog,
                             usingInherited,
                             parameterFile,
                             isEnableNLS,
                             status);
            // The record is written before any version exists; if the first version cannot be
            // added, the branch near the end deletes this row and its node row. The absolute path
            // is set directly because the node is not linked to the folder yet.
            resource = new ResourceImpl(ftr);
            resource.setAbsolutePath(resourcePath);
        } // end if contains node

        Version version = null;

        // activate the version archive mechanism
        if (replace)
        {
            // When replacing and the resource's own policy is enabled, its archive-new-version
            // flag chooses between adding a version and overwriting the latest. Without a policy,
            // shouldArchive asks the nearest folder up the tree that has one, or the root.
            // Example: no policy here and folder /Sales has a policy with archiveNewVersion false,
            // so the latest version is overwritten.
            if (archived)
            {
                if (createNewVersion)
                {
                    version = addVersion(resource,
                                         info,
                                         userName, permissionValues,
                                         description,
                                         lcAuthor,
                                         lcAuthorEmail,
                                         lcDescription);
                }
                else
                {
                    version = replaceVersion(resource,
                                             info,
                                             userName, permissionValues,
                                             description,
                                             lcAuthor,
                                             lcAuthorEmail,
                                             lcDescription);
                }
            }
            else
            {
                if (shouldArchive(resource))
                {
                    version = addVersion(resource,
                                         info,
                                         userName, permissionValues,
                                         description,
                                         lcAuthor,
                                         lcAuthorEmail,
                                         lcDescription);
                }
                else
                {
                    version = replaceVersion(resource,
                                             info,
                                             userName, permissionValues,
                                             description,
                                             lcAuthor,
                                             lcAuthorEmail,
                                             lcDescription);
                }
            }

            // the version description may come from the LC file
            String resourceDesc = version.getDescription();
            String nodeDesc = resource.getDescription();
            // A non-blank version description that differs from the node's replaces it in memory
            // and in nodeTable, and the record is saved again.
            if (resourceDesc != null && resourceDesc.trim().length() != 0)
            {
                if ((nodeDesc == null || nodeDesc.trim().length() == 0)
                      || !resourceDesc.equals(nodeDesc))
                {
                    resource.setDescription(resourceDesc);
                    nodeTable.updateDescription(resource.getID(),
                                                resourceDesc);
                    saveNodeRecord(resource);
                }
            }
            // setDefaultLinkedCatalogProps and setStatusProps return true only when the properties
            // changed the node, so the tables are written only on a change.
            if (resource.setDefaultLinkedCatalogProps(hashtable))
            {
                nodeTable.updateLinkedCatalogProps(resource.getID(),
                                                   resource
                                                         .isEnableLinkedCatalog(),
                                                   resource
                                                         .getLinkedCatalog(),
                                                   resource
                                                         .isUseInherited());
                saveNodeRecord(resource);
            }
            if (resource.setStatusProps(hashtable))
            {
                resourceNodeTable.updateStatus(resource.getID(), resource
                      .getStatus());
                saveNodeRecord(resource);
            }
        }
        else
        {
            // A new resource always gets a fresh version, whatever the archive policy says.
            version = addVersion(resource,
                                 info,
                                 userName, permissionValues,
                                 description,
                                 lcAuthor,
                                 lcAuthorEmail,
                                 lcDescription);
        } // end if

        int id = resource.getID();

        // storeType is fixed at 1, so custom fields are always saved for the resource here and for
        // its version below. This happens before the check that a version was actually made.
        if (storeType != 0)
        {
            saveCustomFieldValues(hashtable, resource);
        }

        if (version != null)
        {
            // Only now is the resource linked and cached, so a failed first version never becomes
            // visible. On a replace the same node is put into both caches again and passed to
            // addChild again.
            resource.setEntity(info);
            cache( Integer.valueOf(id), resource);
            FolderImpl parent = (FolderImpl) folder;
            resource.setParent(parent);
            cache( toKey(resource.getAbsolutePath()), resource);
            parent.addChild(resource);

            // Without its own policy the limit is inherited through maxVersionAmountOf. With one,
            // changed properties are written back through updateAll, and on a replace the stored
            // real path becomes the resource's current real dir instead of the property value.
            if (!archived)
            {
                maxVersionCount = maxVersionAmountOf(resource);
            }
            else if (resource.setProperties(hashtable))
            {
                if (replace)
                {
                    realPath = resource.getRealDir();
                }
                String parameterFile = (String) hashtable.get("jrs.profile");
                resourceNodeTable.updateAll(resource.getID(),
                                            realPath,
                                            maxVersionCount,
                                            createNewVersion,
                                            archived,
                                            parameterFile,
                                            resource.isEnableNLS(),
                                            resource.getStatus());
            }
            // Stores the limit if it changed and deletes the oldest versions above it; a limit of
            // 0 keeps all versions.
            setMaxVersionAmount(resource, maxVersionCount);
            if (storeType != 0)
            {
                saveCustomFieldValues(hashtable, version);
            }
            ServiceLogger.logEvent(6620014,
                                   new Object[]
                                   {
                                         userName,
                                         resource
                                                     .getName(),
                                         folder
                                                     .getAbsolutePath(),
                                         String
                                                     .valueOf(version
                                                     .getVersionNumber()) },
                                   5);
        }
        else if (replace == false)
        {
            // A new resource whose first version failed is dropped: the reference is cleared and
            // both rows written above are deleted. A failed replace deletes nothing.
            resource = null;
            // delete resource and parent node independently
            // as a transaction is not available
            resourceNodeTable.deleteRecord(id);
            nodeTable.deleteRecord(id);
        }

        // Upgrade CRD information after replacing a catalog resource
        if (replace && type == 2)
        {
            // type here is the raw jrs.node_type, so 2 means resource type 1. After such a
            // replace, the CRD manager of the running HTTP report server, if there is one, is
            // asked to upgrade for the resource path; a CRDManageException is only logged.
            HttpRptServer rptServer = HttpUtil.getHttpRptServer();
            if (rptServer != null)
            {
                String catalogPath = resource.getAbsolutePath();
                ExtCRDManager crdManager = (ExtCRDManager) rptServer
                      .getCRDManager();
                try
                {
                    if (crdManager != null)
                    {
                        crdManager.upgradeCRD(catalogPath);
                    }
                }
                catch (CRDManageException e)
                {
                    ServiceLogger
                          .logError("upgrade CRD error! catalogPath="
                                    + catalogPath + ", error: " + e);
                }
            }
        }

        return version;
    }

    /**
     * Add a result resource.
     *
     * @param reportResource
     *            report or catalog
     * @param maxVersionAmount
     *            max versionAmount.
     * @param userName
     *            creator's name.
     * @return Resource result added.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified creator has no
     *             privilege to add result in the specified resource.
     */
    public Resource addResult( final Resource reportResource,
                               final int maxVersionAmount,
                               final String userName)
          throws NoPrivilegeException
    {
        try
        {
            // The lock key is the resource path plus /result, the same key the other addResult
            // method uses, so both serialize on the result child of one resource.
            String path = reportResource.getAbsolutePath() + "/result";
            Object rc = transExecutor.executeInLockEx(path,
                                                      new ExecuteCallbackEx()
                                                      {
                                                          @Override
														public Object execute() throws Exception
                                                          {
                                                              return createResult( reportResource,
                                                                                   maxVersionAmount,
                                                                                   userName );
                                                          }
                                                      } );
            return (Resource) rc;
        }
        catch (NoPrivilegeException ntce)
        {
            throw ntce;
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
        return null;
    }

    /**
     * Creates the single result child of a resource, named result, or updates the limit of an
     * existing one. It requires WRITE on the resource, and the method is synchronized on this
     * manager in addition to the path lock.
     */
    private synchronized Resource createResult( Resource resource,
                                                int maxVersionAmount,
                                                String userName)
          throws NoPrivilegeException
    {
        ServiceLogger.logDebug(6620015,
                               new Object[]
                               {
                                     resource.getAbsolutePath(),
                                     String.valueOf(maxVersionAmount),
                                     userName }, 6);

        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException ex)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(ex);
            }
        }

        if (!checkPermission(resource, user, JPermissionImpl.WRITE))
        {
            throw new NoPrivilegeException(630017,
                                           new String[]
                                           { userName, resource.getAbsolutePath() },
                                           null);
        }

        // store to db
        ResourceImpl result = (ResourceImpl) resource.getResult();
        // The child is stored as resource type 3 under the resource's id, with no ACL, no archive
        // policy and the given maxVersionAmount.
        byte type = 3;
        if (result == null)
        {
			String parameterFile = null;
			boolean reportISNLSEnabled = false;
			byte status = 0;
            ResourceNodeRecord ftr = resourceNodeTable
                  .addRecord("result",
                             userName,
                             new Date(),
                             resource.getID(),
                             -1,
                             null,
                             type,
                             (byte) 0,
                             null,
                             maxVersionAmount,
                             false,
                             false,
                             false,
                             null,
                             false,
                             parameterFile,
                             reportISNLSEnabled,
                             status);
            // A new result is attached to its resource and cached by id and path. A resource that
            // already has a result only gets setMaxVersionAmount, which may also delete its oldest
            // versions.
            result = new ResourceImpl(ftr);
            ((ResourceImpl) resource).setResult(result);
            result.setParent(resource);
            cache( Integer.valueOf(result.getID()), result);
            cache( toKey(result.getAbsolutePath()), result);
        }
        else
        {
            setMaxVersionAmount(result, maxVersionAmount);
        }

        ServiceLogger.logEvent(6620016,
                               new Object[]
                               { userName, resource.getAbsolutePath() },
                               5);
        return result;
    }

    /**
     * Add a version result.
     *
     * @param reportResource
     *            Resource.
     * @param htResult
     *            result's properties.
     * @param resultInfo
     *            result's content.
     * @param userName
     *            creator's name.
     * @return Version added.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified creator has no
     *             privilege to add version result in the specified resource.
     */
    @Override
    public Version addResult( final Resource reportResource,
                              final Hashtable htResult,
                              final ResourceInfo resultInfo,
                              final String userName)
          throws NoPrivilegeException
    {
        try
        {
            String path = reportResource.getAbsolutePath() + "/result";
            Object rv = transExecutor.executeInLockEx(path,
                                                      new ExecuteCallbackEx()
                                                      {
                                                          @Override
														public Object execute() throws Exception
                                                          {
                                                              return createResultVersion( reportResource,
                                                                                          htResult,
                                                                                          resultInfo,
                                                                                          userName );
                                                          }
                                                      } );
            return (Version) rv;
        }
        catch (NoPrivilegeException ntce)
        {
            throw ntce;
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
        return null;
    }

    /**
     * Adds one version to the result child of a resource and creates that child if needed. A
     * stored resource gets a stored result row. A dynamic one gets a transient result node built
     * from the dynamic node table and the resource map, which is never cached. The child is
     * attached to the resource only once a version was added.
     */
    private synchronized Version createResultVersion( Resource resource,
                                                      Hashtable hashtable,
                                                      ResourceInfo info,
                                                      String userName)
          throws NoPrivilegeException
    {
        ServiceLogger.logDebug(6620017,
                               new Object[]
                               { resource.getAbsolutePath(), hashtable, userName },
                               6);

        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException ex)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(ex);
            }
        }

        if (!checkPermission(resource, user, JPermissionImpl.WRITE))
        {
            throw new NoPrivilegeException(630016,
                                           new String[]
                                           { userName, resource.getAbsolutePath() },
                                           null);
        }

        String description = (String) hashtable.get("jrs.node_desc");
        String resultAuthor = EMPTY;
        String resultAuthorEmail = EMPTY;
        String resultDescription = EMPTY;
        // storeType is passed in the sub-type position of the result records, so these results are
        // stored with sub-type 0.
        int storeType = 0;
        ResourceImpl result = (ResourceImpl) resource.getResult();
        // Dynamic reports have no stored result. Report and catalog paths that are not cached
        // nodes get resource map numbers with version 1, the info's name is set to the report's
        // path, and the transient record's limit comes from the dynamic node table.
        if (resource.isDynamic())
        {
            String reportPath = (String) hashtable.get("jrs.report");
            if (!nodePathMap.containsKey( toKey(reportPath)))
            {
                int reportId = getDynamicResourceID(reportPath,
                                                    (byte) 1);
                ((ResultInfo) info).setReportResourceId(reportId);
                ((ResultInfo) info).setReportVerNum(1);
            }

            String catalogPath = (String) hashtable.get("jrs.catalog");
            // A null catalog path also takes this branch and is passed on to getDynamicResourceID
            // unchanged.
            if (catalogPath == null
                  || !(nodePathMap.containsKey( toKey(catalogPath))))
            {
                int catalogId = getDynamicResourceID(catalogPath,
                                                     (byte) 2);
                ((ResultInfo) info).setCatalogReourceId(catalogId);
                ((ResultInfo) info).setCatalogVerNum(1);
            }
            else
            {
                Node node = (Node) nodePathMap.get( toKey(catalogPath));
                node.getID();
            }

            // the result path must be set before the report is published
            ((ResultInfo) info).setName(resource.getAbsolutePath());
            int maxCount = dynamicNodeTable.getMaxVersionAmount(resource
                  .getAbsolutePath());
            ResourceNodeRecord ftr = new ResourceNodeRecord(-1, resource
                  .getName(),
                                                            userName,
                                                            new Date(System
                                                                  .currentTimeMillis()),
                                                            -1,
                                                            -1,
                                                            "result of report from real path",
                                                            (byte) 3,
                                                            (byte) storeType,
                                                            "",
                                                            maxCount,
                                                            true,
                                                            true,
                                                            false,
                                                            null,
                                                            false);
            ftr.setIsDynamic(true);
            result = new ResourceImpl(ftr);

            result.setAbsolutePath(resource.getAbsolutePath());

        }

        int versionAmount = 0;
        try
        {
            // jrs.maxversion must parse as an int. A missing or non-numeric value throws
            // NumberFormatException, as parseInt(null) does too, and falls back to the result's
            // current limit, or 0 when there is no result yet.
            versionAmount = Integer.parseInt((String) hashtable
                  .get("jrs.maxversion"));
        }
        catch (NumberFormatException ex)
        {
            versionAmount = (result != null ? result.getMaxVersionAmount() : 0);
        }

        // A stored resource without a result gets one now, with the parsed limit. It is linked and
        // cached only after the version succeeds.
        if (result == null && !resource.isDynamic())
        {
			String parameterFile = null;
			boolean reportISNLSEnabled = false;
			byte status = 0;

            ResourceNodeRecord ftr = resourceNodeTable
                  .addRecord("result",
                             userName,
                             new Date(),
                             resource.getID(),
                             -1,
                             description,
                             (byte) 3,
                             (byte) storeType,
                             null,
                             versionAmount,
                             false,
                             false,
                             false,
                             null,
                             false,
                             parameterFile,
                             reportISNLSEnabled,
                             status);
            result = new ResourceImpl(ftr);
        }
        // No permission values are passed, so the version's ACL is set from null values; the
        // author and description fields are empty strings.
        Version version = addVersion(result, info, userName, null, description, resultAuthor, resultAuthorEmail, resultDescription);
        int id = result.getID();

        if (version != null)
        {
            // The first successful version attaches the result to its resource, and only stored
            // results are cached. The limit is then applied: dynamic resources keep it in the
            // dynamic node table and stored ones in the result's row, and older versions are
            // pruned in both cases when the limit is positive.
            result.setEntity(info);
            if (resource.getResult() == null)
            {
                resource.setResult(result);
                result.setParent(resource);
                if (!resource.isDynamic())
                {
                    cache( Integer.valueOf(id), result);
                    cache( toKey(result.getAbsolutePath()), result);
                }
            }
            if (resource.isDynamic())
            {
                setDynamicResultMaxVersionAmount(resource, versionAmount);
            }
            else
            {
                setMaxVersionAmount(result, versionAmount);
            }

            ServiceLogger.logEvent(6620018,
                                   new Object[]
                                   {
                                         userName,
                                         resource
                                               .getAbsolutePath(),
                                         String
                                               .valueOf(version
                                                     .getVersionNumber()) },
                                   5);
        }
        else
        {
            // When no version was added, the rows with the result's id are deleted and null is
            // returned.
            resourceNodeTable.deleteRecord(id);
            nodeTable.deleteRecord(id);
            return null;
        }

        return version;
    }

    private int latestVersionId(Resource resource)
    {
        // Returns the id of the newest version row of the resource; replaceVersion treats -1 as
        // "no version at all".
        return versionNodeTable.getLatestVersionID(resource.getID());
    }

    /**
     * Whether a new version should be archived for the node, following the
     * archive policy up the tree.
     */
    private boolean shouldArchive(Node node)
    {
        // The first folder up the tree with its own policy, or the root, answers with its
        // archive-new-version flag. A resource with its own policy answers directly, and anything
        // else asks its parent. Example: a resource without a policy in /A, where /A has none and
        // the root's flag is false, returns false. Nodes of any other type return true.
        if (node.getNodeType() == 1)
        {
            Folder folder = (Folder) node;
            if (folder.isEnableArchivePolicy() || folder.isRoot())
            {
                return folder.isArchiveNewVersion();
            }
            else
            {
                return shouldArchive(folder.getParent());
            }
        }
        else if (node.getNodeType() == 2)
        {
            Resource resource = (Resource) node;
            if (resource.isEnableArchivePolicy())
            {
                return resource.isArchiveNewVersion();
            }
            else
            {
                return shouldArchive(resource.getParent());
            }
        }
        return true;
    }

    private int maxVersionAmountOf(Node node)
    {
        // Same walk as shouldArchive, but returns the limit, where 0 means unlimited. The parent
        // comparison stops at a folder that is its own parent, which then falls through to 0.
        // Example: a resource without a policy under /A, whose policy sets 5, returns 5.
        if (node.getNodeType() == 1)
        {
            Folder folder = (Folder) node;
            if (folder.isEnableArchivePolicy() || folder.isRoot())
            {
                return folder.getMaxVersionAmount();
            }
            else
            {
                if (!node.equals(folder.getParent()))
                    return maxVersionAmountOf(folder.getParent());
            }
        }
        else if (node.getNodeType() == 2)
        {
            Resource resource = (Resource) node;
            if (resource.isEnableArchivePolicy())
            {
                return resource.getMaxVersionAmount();
            }
            else
            {
                return maxVersionAmountOf(resource.getParent());
            }
        }
        return 0;
    }

    /**
     * Instead of adding a new version,replace the latest version of a Resource.
     *
     * @param resource
     *            Resource.
     * @param info
     *            ResourceInfo.
     * @param userName
     *            user's name.
     * @param description
     *            description of resouce.
     *
     * @return latestVersion.
     */
    public synchronized Version replaceVersion( Resource resource,
                                                ResourceInfo info,
                                                String userName, Hashtable[] permissionValues,
                                                String description,
                                                String author, String authorEmail, String buildinDescription)
    {
        // Overwrites the latest version instead of adding one; with no version yet (-1) it simply
        // adds the first.
        int recordId = latestVersionId(resource);
        String oldDescription = "replaced";
        if (recordId == -1)
        {
            return addVersion(resource, info, userName, permissionValues, description, author, authorEmail, buildinDescription);
        }
        // The content is replaced under the latest version number, so the version number does not
        // change.
        versionService.updateVersion(info,
                                     resource.getID(),
                                     resource.getLatestVersionNumber(),
                                     userName);

        // Results whose info says they expire store that time; everything else never expires,
        // stored as Long.MAX_VALUE.
        long expire = Long.MAX_VALUE;
        if (info.getResourceType() == 3
              && ((ResultInfo) info).getExpire())
        {
            expire = ((ResultInfo) info).getExpireationTime().getTime();
        }
        info.setVersionNumber(resource.getLatestVersionNumber());
        Version latestVersion = null;
        try
        {
            // The lookup goes through getNodeByPath, so the caller needs READ on the resource; a
            // refusal or a missing version is logged and leaves latestVersion null.
            latestVersion = getVersion(resource.getAbsolutePath(),
                                       resource.getLatestVersionNumber(),
                                       false,
                                       userName);
        }
        catch (UnknownResource ex)
        {
            ServiceLogger.logError(ex, 6);
            latestVersion = null;
        }
        // The replaced version's ACL is rebuilt from the new permission values. nodeTable records
        // the description "replaced", the replacing user, the time and the ACL id, and the
        // expiration time is written only if that update reports success.
        int aclID = applyPermissions(latestVersion, userName, permissionValues);
        if (nodeTable.updateForReplace(recordId,
                                       oldDescription,
                                       userName,
                                       new Date(),
                                       aclID))
        {
            versionNodeTable.updateExpirationTime(recordId, expire);
        }

        VersionNodeRecord versionRecord = null;
        try
        {
            // The row is read back to build the returned version. Its description is the caller's
            // value, set in memory only, while the stored description stays "replaced".
            versionRecord = versionNodeTable.getRecord(recordId);
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex, 6);
            return null;
        }
        if (versionRecord == null)
        {
            return null;
        }
        VersionImpl version = new VersionImpl(versionRecord);
        version.setDescription(description);
        version.setEntity(info);
        version.setParent(resource);
        return version;
    }

    /**
     * Add a version of a Resource.
     *
     * @param resource
     *            Resource.
     * @param info
     *            ResourceInfo.
     * @param userName
     *            user's name.
     * @param description
     *            description of resouce.
     *
     * @return Version added.
     */
    @Override
    public synchronized Version addVersion( Resource resource, ResourceInfo info,
                                            String userName, Hashtable[] permissionValues,
                                            String description,
                                            String author, String authorEmail, String buildinDescription)
    {
        // The version service stores the content and assigns the next number. -1 means it failed,
        // and null is returned before any ACL or row is created.
        int versionNumber = versionService.addVersion(info,
                                                      resource.getID(),
                                                      userName);
        String name = String.valueOf(versionNumber);
        int resourceID = resource.getID();
        if (versionNumber == -1)
        {
            return null;
        }

        // The ACL is set on a path-only VersionImpl, since the version row does not exist yet.
        Node node = new VersionImpl(resource.getAbsolutePath(), versionNumber);
        int aclID = applyPermissions(node, userName, permissionValues);

        // Expiration follows the same rule as in replaceVersion. A created time of 0 in the info
        // means now.
        long expirationTime = Long.MAX_VALUE;
        if (info.getResourceType() == 3
              && ((ResultInfo) info).getExpire())
        {
            expirationTime = ((ResultInfo) info).getExpireationTime().getTime();
        }
        info.setVersionNumber(versionNumber);
        long millis = info.getCreatedTime();
        Date createdDate = ( millis == 0 ? new Date() : new Date(millis) );

        VersionNodeRecord versionRecord = null;
        // Stored resources get a version row whose resource id and parent id are both the
        // resource's id. Dynamic resources get no row: an in-memory record carries the id the
        // version service reports for the info's name and number, and a negative created time is
        // replaced by now. The info is cast to ResultInfo for the expiration.
        if (resource.isDynamic() == false)
        {
            versionRecord = versionNodeTable.addRecord(name,
                                                       userName,
                                                       createdDate,
                                                       resourceID,
                                                       aclID,
                                                       description,
                                                       resourceID,
                                                       versionNumber,
                                                       expirationTime,
                                                       author,
                                                       authorEmail,
                                                       buildinDescription);
        }
        else
        {
            long createdTime = info.getCreatedTime();
            if (createdTime < 0)
            {
                createdTime = System.currentTimeMillis();
            }
            int id = ((JRVersionService) versionService)
                  .getDynamicResultVersionId(info.getName(), versionNumber);
            versionRecord = new VersionNodeRecord(id, name, info.getCreator(),
                                                  new Date(createdTime),
                                                  -1,
                                                  resource.getAclID(),
                                                  resource.getDescription(),
                                                  resource.getID(),
                                                  versionNumber,
                                                  ((ResultInfo) info).getExpireationTime().getTime(),
                                                  author,
                                                  authorEmail,
                                                  buildinDescription);
        }
        // The resource's entity becomes the new info, so its latest content is current without a
        // reload.
        VersionImpl version = new VersionImpl(versionRecord);
        version.setEntity(info);
        version.setParent(resource);
        // the new version is the resource's latest
        ((ResourceImpl) resource).setEntity(info);
        return version;
    }

    /**
     * Get children for a folder.
     *
     * @param folder
     *            requested folder.
     * @param userName
     *            user name.
     * @return children.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get children from the specified folder.
     */
    @Override
    public Vector getChildren( Folder folder, String userName)
          throws NoPrivilegeException
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException ex)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(ex);
            }
        }
        // READ on the folder is needed to list it at all; each child is then included only with
        // VISIBLE.
        if (!checkPermission(folder, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630018,
                                           new String[]
                                           { userName, folder.getAbsolutePath() },
                                           null);
        }

        // get all children
        if (folder.isRoot())
        {
            // At the root, a non-admin user who has any aliases there gets an empty list. The
            // tree-building addSubFolder in this class then builds that user's root branches from
            // getAliasChildren.
            if (!securityService.isAdminUser(userName))
            {
                Vector children = getAliasChildrenByPath(folder
                      .getAbsolutePath(), userName);
                if (children != null && children.size() > 0)
                {
                    return new Vector();
                }
            }
        }

        // The root lists getPublicChildren, every other folder getChildren.
        Vector subNodes = null;
        if (!folder.isRoot())
        {
            subNodes = folder.getChildren();
        }
        else
        {
            subNodes = ((FolderImpl) folder).getPublicChildren();
        }

        Vector checkResult = new Vector();

        // Inside /COMPONENT_LIB only the first type-1 resource met is listed. Stored and dynamic
        // children share the hasCatalog flag, so a dynamic one is hidden once a stored one has
        // been listed.
        boolean isComponent = false;
        boolean hasCatalog = false;
        if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB"))
        {
            isComponent = true;
        }

        int nodeCount = 0;
        if (subNodes != null)
        {
            nodeCount = subNodes.size();
        }

        for (int i = 0; i < nodeCount; i++)
        {
            Node node = (Node) subNodes.elementAt(i);
            if (isComponent
                  && node.getNodeType() == 2)
            {
                if (((Resource) node).getResourceType() == 1)
                {
                    if (!hasCatalog)
                    {
                        hasCatalog = true;
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            if (checkPermission(node, user, JPermissionImpl.VISIBLE))
            {
                checkResult.addElement(node);
            }
        }

        Vector v = new Vector();
        // Files below the real path are added only when dynamic resources are enabled server-wide
        // and on this folder and the folder has a non-empty real path. getDynamicChildren already
        // drops entries that are cached nodes.
        if (ServerEnv.isEnableDynamicResource() && folder.isEnableDynamicResource()
              && folder.getRealPath() != null && folder.getRealPath().length() != 0)
        {
            v = getDynamicChildren(folder);
        }
        for (int i = 0; i < v.size(); i++)
        {
            Node node = (Node) v.elementAt(i);
            if (isComponent && node.getNodeType() == 2)
            {
                if (((Resource) node).getResourceType() == 1)
                {
                    if (!hasCatalog)
                    {
                        hasCatalog = true;
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            if (checkPermission(node, user, JPermissionImpl.VISIBLE))
            {
                checkResult.addElement(node);
            }
        }
        return checkResult;
    }

    /**
     * Lists the children of a path lying inside an alias, such as /MyAlias/X where the alias maps
     * /MyAlias to a real folder. It returns clones whose paths are rewritten under the alias path.
     * It returns null when the alias is hidden or the target is missing, not a folder, or not
     * readable.
     */
    private Vector getAliasSubNodes( String path, User user)
    {
        Vector checkResult = null;
        String userNameStr = user.getName();
        ResourceAlias alias = aliasManager.getParentAlias(path, user
              .getName());
        String preResourcePath = alias.resourcePath();

        if (!alias.hidden())
        {
            // The rest of the path after the alias is joined to the alias target with exactly one
            // slash. Alias /MyAlias for /Real/Sub and path /MyAlias/X give /X, and then
            // /Real/Sub/X.
            path = path.substring(alias.aliasPath().length());
            String str = null;
            String backSlash = "/";
            String resourcePath = alias.resourcePath();
            if (resourcePath.endsWith(backSlash)
                  && path.startsWith(backSlash))
            {
                str = resourcePath + path.substring(1);
            }
            else if (!resourcePath.endsWith(backSlash)
                  && !path.startsWith(backSlash))
            {
                str = resourcePath + backSlash + path;
            }
            else
            {
                str = resourcePath + path;
            }

            NodeImpl node = (NodeImpl) nodePathMap.get(toKey(str));
            if (node == null)
            {
                return checkResult;
            }
            if (node.getNodeType() != 1)
            {
                return checkResult;
            }

            if (!checkPermission(node, user, JPermissionImpl.READ))
            {
                return checkResult;
            }
            Vector children = ((FolderImpl) node).getChildren();
            int nodeSize = 0;
            if (children != null)
            {
                nodeSize = children.size();
                checkResult = new Vector();
            }
            for (int i = 0; i < nodeSize; i++)
            {
                node = (NodeImpl) children.elementAt(i);
                // Children are cloned so that rewriting the path leaves the cached node unchanged.
                node = (NodeImpl) node.clone();
                String nodePath = null;
                // Example: child /Real/Sub/X/r.cls with target /Real/Sub gives X/r.cls, and with
                // alias /MyAlias the shown path becomes /MyAlias/X/r.cls. Children whose alias
                // path is itself an alias node are left out.
                String relativaPath = node.getAbsolutePath().substring(
                                                                       preResourcePath
                                                                             .length() + 1);
                if (!alias.aliasPath().endsWith(backSlash))
                    nodePath = alias.aliasPath() + backSlash + relativaPath;
                else
                    nodePath = alias.aliasPath() + relativaPath;
                if (checkPermission(node, user, JPermissionImpl.VISIBLE)
                      && !aliasManager.isAliasNode(nodePath, userNameStr))
                {
                    node.setAbsolutePath(nodePath);
                    checkResult.addElement(node);
                }
            }
        }
        return checkResult;
    }

    /**
     * Get all children of an alias path.
     *
     * @param path
     *            the alias path of which children we want to get
     * @param userName
     *            The user in action
     * @return the children in vector
     */
    public Vector getAliasChildrenByPath( String path, String userName)
    {
        // Returns null when the user is unknown, after logging the message.
        try
        {
            User user = securityService.getUser(userName);
            return getAliasChildren(path, user);
        }
        catch (NoSuchUserException e)
        {
            ServiceLogger.logError(e.getMessage());

        }

        return null;
    }

    private Vector getAliasChildren( String path, User user)
    {
        // Builds the alias view of a path for a user from two sources: the sub-aliases defined
        // under the path, and, when the path itself is an alias of a folder, that folder's
        // children moved under the path. A hidden alias gives null.
        Vector checkResult = null;
        String userName = user.getName();
        ResourceAlias alias = aliasManager.getAlias(path, userName);
        NodeImpl node = null;
        String resPath = "";
        if (alias != null)
        {
            if (alias.hidden())
            {
                return null;
            }
            node = (NodeImpl) nodePathMap.get(toKey(alias.resourcePath()));
            resPath = node.getAbsolutePath();
        }
        // Sub-aliases are listed for the plain root, or for an alias whose target is a folder the
        // user may see.
        if ((alias == null && path.equalsIgnoreCase("/"))
              || (alias != null && node.getNodeType() == 1 && checkPermission(node,
                                                                              user,
                                                                              JPermissionImpl.VISIBLE)))
        {
            Vector checkResult1 = aliasManager.getSubAliases(path, userName);
            if (checkResult1 != null)
            {
                checkResult = new Vector();
                for (int i = 0; i < checkResult1.size(); i++)
                {
                    ResourceAlias resourceAlias = (ResourceAlias) checkResult1
                          .elementAt(i);
                    if (!resourceAlias.hidden())
                    {
                        // Each visible sub-alias appears as a clone of its target node that
                        // carries the alias path and is named after the alias path's last segment,
                        // so /MyAlias/Sales shows as Sales.
                        NodeImpl nodeTemp = (NodeImpl) nodePathMap
                              .get(toKey(resourceAlias.resourcePath()));
                        if (nodeTemp != null)
                        {
                            NodeImpl clo = (NodeImpl) nodeTemp.clone();
                            if (checkPermission(clo, user, JPermissionImpl.VISIBLE))
                            {
                                clo.setAbsolutePath(resourceAlias.aliasPath());
                                clo.rename(resourceAlias
                                      .aliasPath()
                                      .substring(
                                                 resourceAlias
                                                       .aliasPath()
                                                       .lastIndexOf("/") + 1));
                                checkResult.addElement(clo);
                            }
                        }
                    }
                }
            }
        }

        // Children of the alias target are cloned and moved under the requested path; children
        // that are themselves alias nodes are skipped.
        if (node != null && node.getNodeType() == 1 && checkPermission(node,
                                                                       user,
                                                                       JPermissionImpl.VISIBLE))
        {

            Vector children = ((FolderImpl) node).getChildren();

            int nodeSize = 0;
            if (children != null)
            {
                nodeSize = children.size();
                if (checkResult == null)
                {
                    checkResult = new Vector();
                }
            }
            for (int i = 0; i < nodeSize; i++)
            {
                node = (NodeImpl) children.elementAt(i);
                node = (NodeImpl) node.clone();
                String nodePath = node.getAbsolutePath();

                if (checkPermission(node, user, JPermissionImpl.VISIBLE))
                {
                    String nodePath1 = null;
                    // A target of / has no separator to skip. Example: alias /MyA for
                    // /Public/Sales and child /Public/Sales/r1 give r1 and then /MyA/r1; for
                    // target / and child /r1 the result is r1 as well.
                    if (resPath.equalsIgnoreCase("/"))
                    {
                        nodePath1 = nodePath.substring(resPath.length());
                    }
                    else
                    {
                        nodePath1 = nodePath.substring(resPath.length() + 1);
                    }

                    String relativaPath = null;

                    if (path.equalsIgnoreCase("/"))
                    {
                        relativaPath = path + nodePath1;
                    }
                    else
                    {
                        relativaPath = path + "/" + nodePath1;
                    }

                    node.setAbsolutePath(relativaPath);

                    if (!aliasManager.isAliasNode(relativaPath, userName))
                    {
                        checkResult.addElement(node);
                    }
                }
            }
        }
        return checkResult;
    }

    private Vector getDynamicChildren(Folder folder)
    {
        // Builds a node for each entry of the folder's real directory, with the path folder path
        // plus / plus entry name. It returns null without a real path and an empty Vector when the
        // directory is missing. Entries the path cache already holds are left out, and so are
        // entries createDynamicNode rejects.
        if (folder.getRealPath() == null)
        {
            return null;
        }
        Vector v = new Vector();
        File dir = new File(folder.getRealPath());
        if (!dir.exists() || !dir.isDirectory())
        {
            return v;
        }

        File[] children = dir.listFiles();
        String absolutePath = folder.getAbsolutePath();
        if (!absolutePath.endsWith("/"))
        {
            absolutePath += "/";
        }
        for (int i = 0; i < children.length; i++)
        {
            Node node = createDynamicNode(folder, absolutePath
                  + children[i].getName(), children[i].getPath());
            if (node != null && nodePathMap.get( toKey(node.getAbsolutePath())) == null)
            {
                v.addElement(node);
            }
        }
        return v;
    }

    /**
     * Get the list of sub folders for a folder.
     *
     * @param folder
     *            requested folder
     * @param userName
     *            user name.
     * @return subFolders.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get sub-folders from the specified folder.
     */
    @Override
    public Vector getSubFolders( Folder folder, String userName)
          throws NoPrivilegeException
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // Works like getChildren restricted to folders, but without the alias rule at the root and
        // without the /COMPONENT_LIB catalog rule.
        if (!checkPermission(folder, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630023,
                                           new String[]
                                           { userName, folder.getAbsolutePath() },
                                           null);
        }

        Vector subNodes = null;
        if (!folder.isRoot())
        {
            subNodes = folder.getChildren();
        }
        else
        {
            subNodes = ((FolderImpl) folder).getPublicChildren();
        }
        Vector checkResult = new Vector();
        NodeImpl node = null;
        for (int i = 0; i < subNodes.size(); i++)
        {
            node = (NodeImpl) subNodes.elementAt(i);
            if (node.getNodeType() == 1
                  && checkPermission(node, user, JPermissionImpl.VISIBLE))
            {
                checkResult.addElement(node);
            }
        }

        if (ServerEnv.isEnableDynamicResource() && folder.isEnableDynamicResource()
              && folder.getRealPath() != null && folder.getRealPath().length() != 0)
        {
            Vector v = new Vector();
            v = getDynamicChildren(folder);
            for (int i = 0; i < v.size(); i++)
            {
                node = (NodeImpl) v.elementAt(i);
                if (node.getNodeType() == 1
                      && checkPermission(node, user, JPermissionImpl.VISIBLE))
                {
                    checkResult.addElement(node);
                }
            }
        }

        return checkResult;
    }

    /**
     * Get the list of resources for a folder.
     *
     * @param folder
     *            requested folder
     * @param userName
     *            user name.
     * @return resources.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get resources from the specified folder.
     */
    @Override
    public Vector getResources( Folder folder, String userName)
          throws NoPrivilegeException
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        if (!checkPermission(folder, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630022,
                                           new String[]
                                           { userName, folder.getAbsolutePath() },
                                           null);
        }

        // Same alias rule at the root as getChildren. Unlike getChildren it reads getChildren()
        // even at the root, and dynamic resources that are alias nodes are left out.
        if (folder.isRoot())
        {
            if (!securityService.isAdminUser(userName))
            {
                Vector aliasChildren = getAliasChildrenByPath(folder
                      .getAbsolutePath(), userName);
                if (aliasChildren != null && aliasChildren.size() > 0)
                {
                    return new Vector();
                }
            }
        }

        Vector subNodes = folder.getChildren();
        Vector checkResult = new Vector();
        boolean isComponent = false;
        boolean hasCatalog = false;
        // Same single-catalog rule for /COMPONENT_LIB as in getChildren.
        if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB"))
        {
            isComponent = true;
        }

        int nodeCount = 0;
        if (subNodes != null)
        {
            nodeCount = subNodes.size();
        }

        for (int i = 0; i < nodeCount; i++)
        {
            NodeImpl node = (NodeImpl) subNodes.elementAt(i);
            if (isComponent
                  && node.getNodeType() == 2)
            {
                if (((Resource) node).getResourceType() == 1)
                {
                    if (!hasCatalog)
                    {
                        hasCatalog = true;
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            if (node.getNodeType() == 2
                  && checkPermission(node, user, JPermissionImpl.VISIBLE))
            {
                checkResult.addElement(node);
            }
        }

        // Get all dynamic children
        Vector v = new Vector();
        if (ServerEnv.isEnableDynamicResource() && folder.isEnableDynamicResource()
              && folder.getRealPath() != null && folder.getRealPath().length() != 0)
        {
            v = getDynamicChildren(folder);
        }
        for (int i = 0; i < v.size(); i++)
        {
            NodeImpl node = (NodeImpl) v.elementAt(i);
            if (isComponent
                  && node.getNodeType() == 2)
            {
                if (((Resource) node).getResourceType() == 1)
                {
                    if (!hasCatalog)
                    {
                        hasCatalog = true;
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            if (node.getNodeType() == 2
                  && checkPermission(node, user, JPermissionImpl.VISIBLE)
                  && !aliasManager.isAliasNode(node.getAbsolutePath(), userName))
            {
                checkResult.addElement(node);
            }
        }
        return checkResult;
    }

    /**
     * Get the versions for a resource
     *
     * @param resource
     *            requested resource
     * @param userName
     *            user name.
     * @return versions for the resource.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get versions from the specified resource.
     */
    @Override
    public Vector getVersions( Resource resource, String userName)
          throws NoPrivilegeException
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // READ on the resource is needed, and each version is then listed only with VISIBLE.
        // Dynamic resources return all their built versions without that per-version check.
        if (!checkPermission(resource, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630025,
                                           new String[]
                                           { userName, resource.getAbsolutePath() },
                                           null);
        }

        if (resource.isDynamic())
        {
            return getDynamicVersions(resource);
        }

        // The result child of a resource (type 3 with a non-folder parent) and a resource whose
        // own policy archives new versions use their own limit; all others inherit it through
        // maxVersionAmountOf.
        int maxVersionAmount = 0;
        if ((resource.getResourceType() == 3 && resource
              .getParent().getNodeType() != 1)
              || (resource.isEnableArchivePolicy() && resource.isArchiveNewVersion()))
        {
            maxVersionAmount = resource.getMaxVersionAmount();
        }
        else
        {
            maxVersionAmount = maxVersionAmountOf(resource);
        }
        // Versions above a positive limit are deleted before listing, so the list stays within the
        // limit.
        adjustVersion(resource, maxVersionAmount);
        try
        {
            Vector vnrs = versionNodeTable.getRecordsByResource(resource
                  .getID());
            // A row is listed only when the version service still has content for its number; that
            // content becomes the version's entity.
            IntKeyHashtable versions = versionService.getVersions(resource
                  .getID(),
                                                                  resource
                                                                        .getResourceType());
            Vector checkedVers = new Vector();
            Version version = null;
            VersionNodeRecord vnr = null;
            for (int i = 0, nodeCount = vnrs.size(); i < nodeCount; i++)
            {
                vnr = (VersionNodeRecord) vnrs.elementAt(i);
                int verNumber = vnr.getVersionNumber();
                version = new VersionImpl(vnr);
                ((VersionImpl) version).setParent(resource);
                if (versions.containsKey(verNumber)
                      && checkPermission(version, user, JPermissionImpl.VISIBLE))
                {
                    version
                          .setEntity((ResourceInfo) versions
                                .get(verNumber));
                    checkedVers.addElement(version);
                }
            }
            return checkedVers;
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex, 5);
            return null;
        }
    }

    private Vector getDynamicVersions(Resource resource)
    {
        VersionImpl version = null;
        VersionNodeRecord vnr = null;
        Vector v = new Vector();
        // Catalogs, reports and LC resources built from files have exactly one version, number 1,
        // made from the resource itself. For LC files the author, e-mail and description are read
        // from the file; a read failure is logged and leaves them empty.
        if (resource.getResourceType() == 1
              || resource.getResourceType() == 2
              || resource.getResourceType() == 4)
        {
            String lcAuthor = "";
            String lcAuthorEmail = "";
            String lcDescription = "";

            if (resource.getResourceType() == 4)
            {
                ReportLoader loader = new ReportLoader(resource.getEntity().getRealPath(), true);
                try
                {
                    LCObject lco = (LCObject) loader.loadNoInit();
                    lcAuthor = lco.getAuthor();
                    lcAuthorEmail = lco.getAuthorEMail();
                    lcDescription = lco.getDescription();
                }
                catch (ReadFailureException ex)
                {
                    ServiceLogger.logError("read LC file error! " + ex);
                }
            }

            vnr = new VersionNodeRecord(-1,
                                        resource.getName(),
                                        resource.getCreatorName(),
                                        new Date(System.currentTimeMillis()),
                                        -1,
                                        resource.getAclID(),
                                        resource.getDescription(),
                                        -1,
                                        1,
                                        0L,
                                        lcAuthor,
                                        lcAuthorEmail,
                                        lcDescription);
            vnr.setIsDynamic(true);
            version = new VersionImpl(vnr);
            version.setEntity(resource.getEntity());
            if (version != null)
            {
                ((VersionImpl) version).setParent(resource);
            }
            v.addElement(version);
        }
        else if (resource.getResourceType() == 3)
        {
            // A dynamic result's versions live in the version service under the resource map
            // number of its path. Each one becomes a record marked dynamic, with the result's own
            // id and the result path.
            String nodePath = resource.getAbsolutePath();
            int resourceID = resourceMapTable.getResNumber(nodePath);
            IntKeyHashtable versions = versionService.getVersions(resourceID,
                                                                  3);
            if (versions != null)
            {
                Vector allDynamicVersions = versions.elements();
                if (allDynamicVersions != null && allDynamicVersions.size() > 0)
                {
                    for (int i = 0; i < versions.size(); i++)
                    {
                        ResultInfo resultInfo = (ResultInfo) allDynamicVersions
                              .elementAt(i);
                        vnr = new VersionNodeRecord(resultInfo.getResID(),
                                                    resultInfo.getName(),
                                                    resultInfo.getCreator(),
                                                    new Date(resultInfo
                                                          .getCreatedTime()),
                                                    -1,
                                                    -1,
                                                    "dynamic result version",
                                                    -1,
                                                    resultInfo.getVersionNumber(),
                                                    resultInfo
                                                          .getExpireationTime()
                                                          .getTime(),
                                                    "",
                                                    "",
                                                    "");
                        vnr.setIsDynamic(true);
                        version = new VersionImpl(vnr);
                        ((NodeImpl) version).setAbsolutePath(nodePath);
                        version.setEntity(resultInfo);
                        if (version != null)
                        {
                            ((VersionImpl) version).setParent(resource);
                        }
                        v.addElement(version);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Get version.
     *
     * @param resourceName
     *            resource's name.
     * @param verNumber
     *            version number.
     * @param userName
     *            user's name.
     * @return Version
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get versions for the specified resource.
     * @throws UnknownResource
     *             UnknownResource - if the resource does not exist.
     */
    @Override
    public Version getVersion( String resourceName, int verNumber, String userName)
          throws NoPrivilegeException, UnknownResource
    {
        // Same as the four-argument form, with the content loaded.
        return getVersion(resourceName, verNumber, userName, true);
    }

    @Override
    public Version getVersion( String resourceName, int verNumber, String userName, boolean loadEntity)
          throws NoPrivilegeException, UnknownResource
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // The lookup goes through getNodeByPath, which already requires READ on the resource; READ
        // on the version itself is checked afterwards. A missing version becomes UnknownResource.
        Version version = getVersion(resourceName, verNumber, loadEntity, userName);
        if (version == null)
        {
            throw new UnknownResource(620009,
                                      new Object[]
                                      { resourceName,
                                       String.valueOf(verNumber) },
                                      null);
        }

        if (!checkPermission(version, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630024,
                                           new String[]
                                           { userName,
                                            String.valueOf(verNumber),
                                            resourceName },
                                           null);
        }
        return version;
    }

    public Version getVersion(Node node, int verNumber, boolean loadEntity)
    {
        // No permission checks here. Only resources (node type 2) have versions, so null or any
        // other node gives null.
        if (node == null || node.getNodeType() != 2)
        {
            return null;
        }
        if (node.isDynamic())
        {
            return createDynamicVersion(node, verNumber, loadEntity);
        }
        try
        {
            // A number below 1 means the latest version; 0 with a latest of 4 reads version 4.
            if (verNumber < 1)
            {
                verNumber = ((Resource) node).getLatestVersionNumber();
            }
            VersionNodeRecord vnr = versionNodeTable.getRecord(node.getID(),
                                                               verNumber);
            if (vnr == null)
            {
                return null;
            }
            VersionImpl version = new VersionImpl(vnr);
            // Without loadEntity the version has no content attached, which is all the permission
            // checks need.
            if (loadEntity)
            {
                version
                      .setEntity(versionService
                            .getVersion(node.getID(),
                                        verNumber,
                                        ((Resource) node).getResourceType()));
            }
            version.setParent(node);
            return version;
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex, 5);
            return null;
        }
    }

    private Version createDynamicVersion(Node node, int verNumber, boolean loadEntity)
    {
        VersionNodeRecord vnr = null;
        VersionImpl version = null;

        // Builds a dynamic node's version without a stored row. Types 1, 2 and 4 get number 1 made
        // from the resource itself. A result gets the requested number, read from the version
        // service under the path's resource map number. Any other type gives null.
        if (((Resource) node).getResourceType() == 1
              || ((Resource) node).getResourceType() == 2
              || ((Resource) node).getResourceType() == 4)
        {
            Resource resource = (Resource) node;
            String lcAuthor = "";
            String lcAuthorEmail = "";
            String lcDescription = "";

            if (resource.getResourceType() == 4)
            {
                ReportLoader loader = new ReportLoader(resource.getEntity().getRealPath(), true);
                try
                {
                    LCObject lco = (LCObject) loader.loadNoInit();
                    lcAuthor = lco.getAuthor();
                    lcAuthorEmail = lco.getAuthorEMail();
                    lcDescription = lco.getDescription();
                }
                catch (ReadFailureException ex)
                {
                    ServiceLogger.logError("read LC file error! " + ex);
                }
            }

            vnr = new VersionNodeRecord(-1,
                                        node.getName(),
                                        node.getCreatorName(),
                                        new Date(System.currentTimeMillis()),
                                        -1,
                                        node.getAclID(),
                                        node.getDescription(),
                                        -1,
                                        1,
                                        0L,
                                        lcAuthor,
                                        lcAuthorEmail,
                                        lcDescription);
            vnr.setIsDynamic(true);
            version = new VersionImpl(vnr);
            if (loadEntity)
            {
                version.setEntity(((Resource) node).getEntity());
            }
            version.setParent(node);
        }
        else if (((Resource) node).getResourceType() == 3)
        {
            String nodePath = node.getAbsolutePath();
            int resourceID = resourceMapTable.getResNumber(nodePath);
            ResultInfo resultInfo = (ResultInfo) versionService
                  .getVersion(resourceID, verNumber, 3);

            vnr = new VersionNodeRecord(resultInfo.getResID(),
                                        resultInfo.getName(),
                                        resultInfo.getCreator(),
                                        new Date(resultInfo.getCreatedTime()),
                                        -1,
                                        -1,
                                        "dynamic result version",
                                        resourceID,
                                        verNumber,
                                        resultInfo.getExpireationTime()
                                              .getTime(),
                                        "",
                                        "",
                                        "");
            vnr.setIsDynamic(true);
            version = new VersionImpl(vnr);
            if (loadEntity)
            {
                version.setEntity(resultInfo);
            }
            version.setParent(node);
        }
        return version;
    }

    /**
     * Get version information.
     *
     * @param resourceName
     *            resource's name.
     * @param verNumber
     *            version number.
     * @param loadEntity
     *            whether load entity or not
     * @param userName
     *            creator's name.
     * @return Version.
     * @throws UnknownResource
     *             UnknownResource - if the resource does not exist.
     */
    public Version getVersion( String resourceName, int verNumber, boolean loadEntity,
                               String userName) throws UnknownResource
    {
        Node node = null;
        try
        {
            // A NoPrivilegeException from the path lookup is logged and turned into null;
            // UnknownResource propagates.
            node = getNodeByPath(resourceName, userName);
        }
        catch (NoPrivilegeException ex)
        {
            ServiceLogger.logError(ex);
            return null;
        }
        return getVersion(node, verNumber, loadEntity);
    }

    public Version getVersion( Resource resource, int verNumber, String userName)
          throws NoPrivilegeException
    {
        try
        {
            // Only checks that the user exists, and only when security is on; no permission on the
            // resource or version is checked.
            securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        return getVersion(resource, verNumber, true);
    }

    /**
     * Get result version record.
     *
     * @param vid
     *            result version id.
     * @return VersionRecord.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get versions for the specified resource.
     * @throws UnknownResource
     *             UnknownResource - if the resource does not exist.
     */
    public ResultVersionRecord getResultVersionRecord( String vid)
          throws NoPrivilegeException, UnknownResource
    {
        ResultVersionRecordImpl versionRecord = null;
        try
        {
            // A vid of -1, or one that is not a number, gives null. Ids below -1 name dynamic
            // result versions and are read directly from the version service with no node path.
            // Other ids are version rows, whose resource supplies the node path and the result
            // content.
            int versionId = CSUtil.parseInt(vid, -1);
            ResultInfo resultInfo = null;
            String nodePath = null;
            if (versionId != -1)
            {
                if (versionId < -1)
                {
                    resultInfo = (ResultInfo) versionService
                          .getVersionByID(versionId, 3);
                }
                else
                {
                    VersionNodeRecord vnr = versionNodeTable
                          .getRecord(versionId);
                    if (vnr != null)
                    {
                        Node node = getNodeByID(vnr.getResourceID());
                        if (node != null)
                        {
                            nodePath = node.getAbsolutePath();
                        }
                        resultInfo = (ResultInfo) versionService
                              .getVersion(vnr.getResourceID(),
                                          vnr.getVersionNumber(),
                                          3);
                    }
                }

            }
            if (resultInfo != null)
            {
                // The catalog and report versions the result was made from are loaded to fill in
                // the catalog and report file names.
                CatalogInfo catalogInfo = (CatalogInfo) versionService
                      .getVersion(resultInfo.getCatalogResourceId(),
                                  resultInfo.getCatalogVerNum(),
                                  1);
                String catalog = catalogInfo.getCatalog();
                ReportInfo reportInfo = (ReportInfo) versionService
                      .getVersion(resultInfo.getReportResourceId(),
                                  resultInfo.getReportVerNum(),
                                  2);
                String report = reportInfo.getReportFile();

                versionRecord = new ResultVersionRecordImpl(vid,
                                                            resultInfo
                                                                  .getName(),
                                                            resultInfo
                                                                  .getVersionNumber(),
                                                            catalog,
                                                            report,
                                                            resultInfo
                                                                  .getParamFile(),
                                                            resultInfo
                                                                  .getResultFile(),
                                                            resultInfo
                                                                  .getTaskId(),
                                                            resultInfo
                                                                  .getCreator(),
                                                            resultInfo
                                                                  .getResultFormats(),
                                                            new Date(
                                                                  resultInfo
                                                                        .getCreatedTime()),
                                                            resultInfo
                                                                  .getExpireationTime(),
                                                            new Long(
                                                                  resultInfo
                                                                        .getLaunchType())
                                                                  .intValue(),
                                                            nodePath,
                                                            resultInfo
                                                                  .getExpireationMethod(),
                                                            resultInfo
                                                                  .getReportAmount(),
                                                            resultInfo.getSheetsResultDetails());
            }
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex, 5);
        }
        return versionRecord;

    }

    /**
     * Remove a descendant node.
     *
     * @param folder
     *            root folder.
     * @param node
     *            requested node.
     * @param userName
     *            user's name.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to remove the specified node from the specified folder.
     */
    @Override
    public void removeChild( Folder folder, Node node, String userName)
          throws NoPrivilegeException
    {
        // The root object and the user folder container are never deleted; the attempt is logged
        // and ignored.
        if (node == rootFolder || node.getAbsolutePath().equals("/USERFOLDERPATH"))
        {
            ServiceLogger.logError(204807, node, 5);
            return;
        }

        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // DELETE is checked only on the node itself. The overload below removes its descendants
        // without further checks.
        if (!checkPermission(node, user, JPermissionImpl.DELETE))
        {
            throw new NoPrivilegeException(630026,
                                           new String[]
                                           { userName, node.getAbsolutePath() },
                                           null);
        }

        // delete node physically
        removeChild(folder, node, user);
    }

    /**
     * Removes a node and everything below it from the parent's children, the tables, the security
     * service and both caches. It checks no permission itself, so callers must do so; the user is
     * used only for the log entry.
     */
    public void removeChild( Folder folder, Node node, User user)
          throws NoPrivilegeException
    {
        folder.removeChild(node);
        switch (( (NodeImpl) node ).getNodeType())
        {
            // A folder removes each child through this method before deleting its own folder and
            // node rows.
            case 1 :
                Vector v = ( (Folder) node ).getChildren();
                for (int i = 0; i < v.size(); i++)
                {
                    removeChild((Folder) node, (Node) v.elementAt(i), user);
                }
                folderTable.deleteRecord(node.getID());
                nodeTable.deleteRecord(node.getID());
                break;
            case 2 :
                // A resource first loses its result child, with that child's versions, content,
                // rows, any ACL and both cache entries. Then the resource's own versions, content
                // and rows are deleted.
                Resource result = ( (Resource) node ).getResult();
                if (result != null)
                {
                    result.removeVersions();
                    versionNodeTable
                          .deleteRecordsByResource(result.getID());
                    versionService
                    		.removeVersions(result.getID(), result.getResourceType());
                    resourceNodeTable.deleteRecord(result.getID());
                    nodeTable.deleteRecordAndChildren(result.getID());
                    if (result.getAclID() != -1)
                    {
                        securityService.clearPermissions(result);
                    }
                    removeNodePath( toKey(result.getAbsolutePath()));
                    removeNodeId( Integer.valueOf(result.getID()));
                }
                ( (Resource) node ).removeVersions();
                versionNodeTable.deleteRecordsByResource(node
                      .getID());
                versionService.removeVersions(node.getID(), ((Resource) node).getResourceType());
                resourceNodeTable.deleteRecord(node.getID());
                nodeTable.deleteRecordAndChildren(node.getID());
                break;
            // Versions and other node types are not removed here; the method logs and returns
            // before touching ACLs or caches.
            default :
                ServiceLogger.logError(204807, node, 6);
                return;
        }
        // For both folders and resources, the ACL, both cache entries and the custom field values
        // are removed last.
        securityService.clearPermissions(node);

        removeNodePath( toKey(node.getAbsolutePath()));
        removeNodeId( Integer.valueOf(node.getID()));

        deleteCustomFieldValues(node);

        ServiceLogger.logEvent(6620019,
                               new Object[]
                               {
                                     user == null ? "" : user.getName(),
                                     node.getAbsolutePath() },
                               5);
    }

    /**
     * Remove a version of a resource.
     *
     * @param versionNodeID
     *            versionNode identification.
     * @param userName
     *            user's name.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to remove the specified version from the specified resource.
     */
    @Override
    public void removeVersion( int versionNodeID, String userName)
          throws NoPrivilegeException
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // dynamic result versions have ids below -1
        if (versionNodeID < -1)
        {
            removeResultVersion(versionNodeID, user);
            return;
        }

        try
        {
            VersionNodeRecord vnr = versionNodeTable
                  .getVersionByID(versionNodeID);
            // An unknown version id is ignored silently.
            if (vnr == null)
            {
                return;
            }
            Resource resource = (Resource) getNodeByID(vnr.getResourceID());
            VersionImpl version = new VersionImpl(vnr);
            version.setParent(resource);
            // The version is linked to its resource before DELETE is checked on it.
            if (!checkPermission(version, user, JPermissionImpl.DELETE))
            {
                throw new NoPrivilegeException(630027,
                                               new String[]
                                               {
                                                 userName,
                                                 String
                                                       .valueOf(vnr
                                                             .getVersionNumber()),
                                                  resource.getAbsolutePath() },
                                               null);
            }

            // The ACL is cleared only if the version had one. Then the content, the version row
            // and the node row are deleted, and the resource's entity is reset to whatever is now
            // its latest version.
            if (version.getAclID() != -1)
            {
                securityService.clearPermissions(version);
            }
            versionService.removeVersion(resource.getID(), vnr
                  .getVersionNumber(),
                                         resource.getResourceType());
            versionNodeTable.deleteRecord(vnr.getID());
            nodeTable.deleteRecord(vnr.getID());
            ResourceInfo rinfo = versionService.getLatestVersion(resource
                  .getID(),
                                                                 resource
                                                                 		.getResourceType());
            ((ResourceImpl) resource).setEntity(rinfo);

            ServiceLogger.logEvent(6620020,
                                   new Object[]
                                   { userName,
                                   resource.getAbsolutePath(),
                                     String.valueOf(version
                                                     .getVersionNumber()) },
                                   5);
        }
        catch (SQLException ex)
        {
            // SQL failures are reported as NoPrivilegeException, the only checked exception this
            // method declares.
            throw new NoPrivilegeException(ex);
        }
    }

    private void removeResultVersion( int versionNodeID, User user)
          throws NoPrivilegeException
    {
        // Dynamic result versions have no version node. DELETE is checked on the node the result
        // names as its report, resolved through getNodeByID. An id the version service does not
        // know is ignored.
        ResultInfo resultInfo = (ResultInfo) versionService
              .getVersionByID(versionNodeID, 3);
        if (resultInfo != null)
        {
            Node resourceNode = getNodeByID(resultInfo.getReportResourceId());
            if (!checkPermission(resourceNode, user, JPermissionImpl.DELETE))
            {
                throw new NoPrivilegeException(630027,
                                               new String[]
                                               {
                                                 user.getName(),
                                                 String
                                                       .valueOf(resultInfo
                                                             .getVersionNumber()),
                                                 resourceNode
                                                       .getAbsolutePath() },
                                               null);
            }
            versionService.removeVersionByID(versionNodeID,
                                             3);
        }
    }

    private void updateRootRealPath() throws SQLException
    {
        // Sets the root's real path from the install property server.publicReportsRealPath.
        // Without that property nothing changes. A blank value, or one that is not an existing
        // directory, keeps the stored real path. Example: the value /data/reports naming an
        // existing directory becomes the root's real path.
        if (rootFolder == null)
        {
            return;
        }
        boolean isEnableDynamicResource = ServerEnv.isEnableDynamicResource();
        ExProperties properties = ServerEnv.getInstallProps();
        String publicReportPath = null;
        if (properties != null)
            publicReportPath = properties
                  .getProperty("server.publicReportsRealPath");
        if (publicReportPath == null)
            return;

        FolderRecord ftr = folderTable
              .getFolderByID(rootFolder.getID());
        if (publicReportPath.trim().length() == 0)
        {
            publicReportPath = ftr.getRealPath();
        }
        else
        {
            File f = new File(publicReportPath);
            if (!f.exists() || !f.isDirectory())
            {
                publicReportPath = ftr.getRealPath();
            }
        }

        // The root row is rewritten with that path and the server-wide dynamic-resource flag,
        // keeping its stored archive and sharing settings; the in-memory root is then updated to
        // match.
        folderTable
              .updateAll(rootFolder.getID(),
                         publicReportPath,
                         ftr.getMaxVersionAmount(),
                         ftr.isArchiveNewVersion(),
                         ftr.isEnableArchivePolicy(),
                         ftr.isShared(),
                         isEnableDynamicResource);

        FolderImpl root = (FolderImpl) rootFolder;
        root.setRealPath(publicReportPath);
        root.setEnableDynamicResource(isEnableDynamicResource);
    }

    @Override
    public void loadDefaultTree()
    {
        // Creates the root and the two system folders, owned by the system user and with no ACLs.
        // The root's default ACL id is set only on the in-memory node. Any failure, including a
        // null return from addSubFolder, surfaces as a RuntimeException.
        ServiceLogger.logDebug("loadDefaultTree ......");
        try
        {
            // create root folder
            Hashtable rootProps = new Hashtable();
            rootProps.put("jrs.node_name", EMPTY);
            rootProps.put("jrs.ignore_permissions", "true");
            rootFolder = addSubFolder(null, rootProps, "JReport_System_User");
            rootFolder.setAclID(securityService.getDefaultAclID());
            // Runs after the root exists, because it rewrites the root's stored row.
            updateRootRealPath();

            // create user folder
            Hashtable userProps = new Hashtable();
            // The leading slash is cut off because the value is used as a node name; the folder's
            // path then becomes /USERFOLDERPATH.
            userProps.put("jrs.node_name", "/USERFOLDERPATH".substring(1));
            userProps.put("jrs.ignore_permissions", "true");
            addSubFolder(rootFolder, userProps, "JReport_System_User");

            // create lc root
            Hashtable lcProps = new Hashtable();
            lcProps.put("jrs.node_name", "/COMPONENT_LIB".substring(1));
            lcProps.put("jrs.ignore_permissions", "true");
            addSubFolder(rootFolder, lcProps, "JReport_System_User");
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    // Clear the node caches and rebuild them
    public void reloadTree() throws SQLException
    {
        // Only the local caches and the root reference are cleared. The cluster map keeps its
        // records, and initTree on a realm already marked as initialized reuses them instead of
        // reading the tables again.
        rootFolder = null;
        nodeIdMap.clear();
        nodePathMap.clear();
        
        // initiate again
        initTree();
    }

    public void initTreeWhenPromote()
    {
        ServiceLogger.logDebug(6620031, 5);
        try
        {
            // With a shared-memory node number of 1, the caches are emptied and the records
            // reloaded into the cluster map; otherwise the map's current contents are used.
            // rootFolder is not reset, so rebuildNodeCache keeps the existing root object.
            // nodeRecordMap must already have been set by initClusterMaps.
            if (ServerEnv.getShareMemoryNodeNumber() == 1)
            {
                nodeIdMap.clear();
                nodePathMap.clear();

                loadNodeRecords();
            }
            rebuildNodeCache();
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex, 1);
        }
        ServiceLogger.logEvent(6620021, 5);
    }

    /**
     * Initialize the resource tree in the cache. Node records are loaded into
     * the cluster map only by the first initializer of the realm.
     */
    @Override
    public void initTree() throws SQLException
    {
        ServiceLogger.logDebug(6690059, 6);
        try
        {
            // The first initializer of this class and realm loads every folder and resource record
            // into the cluster map and then marks the realm. Later ones only attach listeners and
            // build their caches from the map. Any error is logged at level 1 instead of being
            // thrown.
            if (!ClusterInitLocker.hasInited(MapFactory.makeRealmMapName(
                                                                         getClass()
                                                                               .getName(),
                                                                         realmName)))
            {
                // set listener to cluster map
                initClusterMaps();

                loadNodeRecords();

                ClusterInitLocker.setInited(MapFactory.makeRealmMapName(
                                                                        getClass()
                                                                              .getName(),
                                                                        realmName));
            }
            else
            {
                // set listener to cluster map
                initClusterMaps();
            }

            rebuildNodeCache();
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex, 1);
        }
        ServiceLogger.logEvent(6620021, 5);
    }

    /**
     * Get the cluster maps of the realm and register the record listeners.
     *
     * @throws ClusterException
     */
    private void initClusterMaps() throws ClusterException
    {
        // set listener to cluster map
        nodeRecordMap = MapFactory.getMapForRealm(realmName,
                                                  MapAttr.RESOURCE_NODE_RECORD_MAP);
        // Each of the three realm maps gets the realm's listener for it. Each listener receives
        // this manager's id cache and the version service; the node listener also receives the
        // path cache and the record map.
        NodeEventListener nodeEventListener = RecordEventListenerManager
              .getInstance(realmName).getNodeEventListener();
        nodeEventListener.setNodeIdMap(nodeIdMap);
        nodeEventListener.setNodePathMap(nodePathMap);
        nodeEventListener.setNodeRecordMap(nodeRecordMap);
        nodeEventListener.setVersionService(versionService);
        nodeRecordMap.addListener(nodeEventListener);

        // set listener to cluster map
        versionNodeRecordMap = MapFactory
              .getMapForRealm(realmName,
                              MapAttr.RESOURCE_VERSION_NODE_RECORD_MAP);
        VersionNodeEventListener versionNodeEventListener = RecordEventListenerManager
              .getInstance(realmName).getVersionNodeEventListener();
        versionNodeEventListener.setNodeIdMap(nodeIdMap);
        versionNodeEventListener.setVersionNodeRecordMap(versionNodeRecordMap);
        versionNodeEventListener.setVersionService(versionService);
        versionNodeRecordMap.addListener(versionNodeEventListener);

        // set listener to cluster map
        versionRecordMap = MapFactory
              .getMapForRealm(realmName,
                              MapAttr.RESOURCE_VERSION_RECORD_MAP);
        VersionEventListener versionEventListener = RecordEventListenerManager
              .getInstance(realmName).getVersionEventListener();
        versionEventListener.setNodeIdMap(nodeIdMap);
        versionEventListener.setVersionRecordMap(versionRecordMap);
        versionEventListener.setVersionService(versionService);
        versionRecordMap.addListener(versionEventListener);
    }

    private void linkNode( NodeImpl node, NodeImpl parent)
    {
        // Attaches a node to its parent, first linking an unattached parent to its own parent, and
        // then caches the node by path key. A null parent is looked up by the node's parent id; if
        // that is not cached either, the node stays unlinked and is not cached by path.
        if (parent == null)
        {
            parent = (NodeImpl) nodeIdMap.get( Integer.valueOf(node.getParentID()));
        }
        if (parent == null)
        {
            return;
        }
        if (parent.getParent() == null && node != parent)
        {
            // link parent first
            FolderImpl f = (FolderImpl) nodeIdMap
                  .get( Integer.valueOf(parent.getParentID()));
            linkNode(parent, f);
        }
        node.setParent(parent);

        cache( toKey( node.getAbsolutePath()), node);
        if (parent != node)
        {
            // A resource parent means the node is that resource's result child; any other parent
            // is a folder that gains the node as a child.
            if (parent.getNodeType() == 2)
            {
                ((ResourceImpl) parent).setResult((ResourceImpl) node);
            }
            else
            {
                ( (FolderImpl) parent ).addChild(node);
            }
        }
    }

    /**
     * Create resource tree by user.
     */
    private void addSubFolder( Node parent, UINode uiParent, User user)
    {
        // Adds the folders a user can see below parent to the UI tree, recursing into each. A
        // plain path lists readable children through getChildren and leaves out the two system
        // folders. An alias node, or the root for a named user, adds the alias children from
        // getAliasChildren. A path inside an alias adds its children from getAliasSubNodes.
        String alias_node_path = parent.getAbsolutePath();
        String userName = null;
        if (user != null)
        {
            userName = user.getName();
        }
        if (!aliasManager.isAliasNode(alias_node_path, userName)
              && !aliasManager.isAliasSubNode(alias_node_path, userName))
        {
            if (parent.getNodeType() == 1)
            {
                if (checkPermission(parent, user, JPermissionImpl.READ))
                {
                    Vector children = null;
                    int permissionCount = 0;
                    try
                    {
                        // getChildren applies VISIBLE and returns an empty list at the root for a
                        // non-admin who has aliases, so such users get their root branches from
                        // the alias section below.
                        children = getChildren((FolderImpl) parent, userName);
                        permissionCount = children.size();
                    }
                    catch (NoPrivilegeException ex)
                    {
                        // children = null already when exception thrown
                    }

                    if (children != null)
                    {
                        // Children are sorted with NodeComparator before they are added.
                        Sorter.sort(children, new NodeComparator());
                        for (int i = 0; i < permissionCount; i++)
                        {
                            NodeImpl child = (NodeImpl) children.elementAt(i);
                            if (child.getNodeType() == 1
                                  && !child.getAbsolutePath()
                                        .equals("/COMPONENT_LIB")
                                  && !child.getAbsolutePath().equals(
                                                                     "/USERFOLDERPATH")
                                  && checkPermission(child,
                                                     user,
                                                     JPermissionImpl.VISIBLE))
                            {
                                addSubFolder(child, uiParent.addChild(child
                                      .getAbsolutePath(), child.getName(),
                                                                      String.valueOf(child
                                                                            .getNodeType()),
                                                                      null),
                                             user);
                            }
                        }
                    }
                }
            }
        }

        if (aliasManager.isAliasNode(alias_node_path, userName)
              || (userName != null && alias_node_path.equalsIgnoreCase("/")))
        {
            Vector nodeList = null;
            try
            {
                nodeList = getAliasChildren(alias_node_path, user);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            int nodeListCount = 0;
            if (nodeList != null)
            {
                Sorter.sort(nodeList, new NodeComparator());
                nodeListCount = nodeList.size();
            }
            for (int i = 0; i < nodeListCount; i++)
            {
                NodeImpl child = (NodeImpl) nodeList.elementAt(i);
                ResourceAlias alias = aliasManager.getAlias(alias_node_path,
                                                            userName);
                // The alias at this path is fetched again for every child; a hidden alias adds
                // nothing.
                if (alias == null || !alias.hidden())
                {
                    if (child.getNodeType() == 1)
                    {

                        addSubFolder(child, uiParent.addChild(child
                              .getAbsolutePath(), child.getName(), String
                              .valueOf(child.getNodeType()), null), user);

                    }
                }
            }
        }
        else if (aliasManager.isAliasSubNode(alias_node_path, userName))
        {
            Vector nodeList = getAliasSubNodes(alias_node_path, user);
            int nodeListCount = 0;
            if (nodeList != null)
            {
                Sorter.sort(nodeList, new NodeComparator());
                nodeListCount = nodeList.size();
            }
            for (int i = 0; i < nodeListCount; i++)
            {
                NodeImpl child = (NodeImpl) nodeList.elementAt(i);
                ResourceAlias alias = aliasManager.getParentAlias(
                                                                  alias_node_path, userName);
                if (!alias.hidden() && child.getNodeType() == 1)
                {
                    addSubFolder(child, uiParent.addChild(child
                          .getAbsolutePath(), child.getName(), String
                          .valueOf(child.getNodeType()), null), user);
                }
            }
        }
    }

    private void addUserFolderNodes( Node parent, UINode uiParent)
    {
        // Adds every subfolder of a user's folder in sorted order, without permission checks;
        // resources are not added.
        if (parent.getNodeType() == 1)
        {
            Vector v = ( (FolderImpl) parent ).getChildren();
            int count = v.size();
            Sorter.sort(v, new NodeComparator());
            for (int i = 0; i < count; i++)
            {
                NodeImpl child = (NodeImpl) v.elementAt(i);
                if (child.getNodeType() == 1
                      && !child.getAbsolutePath().equals("/COMPONENT_LIB")
                      && !child.getAbsolutePath().equals("/USERFOLDERPATH"))
                {
                    addUserFolderNodes(child, uiParent.addChild(child
                          .getAbsolutePath(), child.getName(), String
                          .valueOf(child.getNodeType()), null));
                }
            }
        }
    }

    /**
     * Build the folder tree of the requested top-level folders for a user.
     */
    @Override
    public UITree getUITree( String userName, String... nodeNamesExpandeds)
    {
        // The returned tree always has a root named after the root folder, and each requested path
        // adds one branch below it. Path / adds the permission-filtered public tree.
        // /USERFOLDERPATH adds the caller's own folder when the path cache has it. /COMPONENT_LIB
        // adds the LC root, created on demand. Other names are ignored, and an unknown user with
        // security on gets just the root.
        UITree uitree = new UITree(userName, userName, rootFolder.getName(),
                                   rootFolder.getAbsolutePath(), String.valueOf(rootFolder.getNodeType()), null);
        UINode root = uitree.getRoot();
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException ex)
        {
            if (ServerEnv.needSecurity())
            {
                ServiceLogger.logError(ex, 6);
                return uitree;
            }
        }

        for (String nodeName : nodeNamesExpandeds)
        {
            if (nodeName.equals(rootFolder.getAbsolutePath()))
            {
                UINode publicReport = root.addChild(rootFolder
                      .getAbsolutePath(), PUBLIC_REPORTS_NAME, String
                      .valueOf(1), null);
                addSubFolder(rootFolder, publicReport, user);
            }
            else if (nodeName.equals("/USERFOLDERPATH"))
            {
                // A blank user name has no folder, so that branch is skipped.
                if (userName == null || userName.trim().length() == 0)
                {
                    continue;
                }
                String userFolderPath = "/USERFOLDERPATH/" + userName;
                UINode myReport = root.addChild(userFolderPath,
                                                USER_REPORTS_NAME, String
                                                      .valueOf(1),
                                                null);

                Folder user_ufo = (Folder) nodePathMap.get( toKey( userFolderPath));
                if (user_ufo != null)
                {
                    addUserFolderNodes(user_ufo, myReport);
                }
            }
            else if (nodeName.equals("/COMPONENT_LIB"))
            {
                UINode lcReport = root.addChild("/COMPONENT_LIB",
                                                COMPONENT_LIB_NAME, String
                                                      .valueOf(1),
                                                null);
                addSubFolder(getLCRoot(), lcReport, user);
            }
        }
        return uitree;
    }

    public AliasTree getAliasTreeByPrincipal( String rootPath, byte flag,
                                              String generalId)
    {

        // The alias manager builds the tree and is given the live path cache to resolve alias
        // targets.
        return aliasManager.getAliasTreeByPrincipal(rootPath,
                                                    flag,
                                                    nodePathMap,
                                                    generalId);
    }

    public Folder getRoot()
    {
        return rootFolder;
    }

    public VersionService getVersionService()
    {
        return versionService;
    }

    /**
     * Check whether node exists
     */
    public boolean isNodeExist( String nodePath, String userName)
    {
        // Any exception, including a missing READ permission, counts as the node not existing.
        boolean ret = true;
        try
        {
            Node node = getNodeByPath(nodePath, userName);
            if (node == null)
            {
                ret = false;
            }
        }
        catch (Exception ex)
        {
            ret = false;
        }
        return ret;
    }

    /**
     * Get a node instance by its path.
     *
     * @param path
     *            node's absolutePath.
     * @param userName
     *            user's name.
     * @return node.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get node for the specified node's path.
     * @throws UnknownResource
     *             UnknownResource - if the resource does not exist.
     */
    @Override
    public Node getNodeByPath( String path, String userName)
          throws NoPrivilegeException, UnknownResource
    {
        User user = null;
        try
        {
            // Resolves a path for a user and requires READ on the result. The user is looked up
            // before the null check on path.
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        Node node = null;
        if (path == null)
        {
            return null;
        }
        // A trailing slash is dropped, except from / itself, so /Sales/ and /Sales find the same
        // node.
        if (path.length() > 1 && path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }

        // An alias path resolves to its target. A path inside an alias joins the target with the
        // rest of the path through ResourceAliasManagerImpl.contentPath.
        if (aliasManager.isAliasNode(path, userName))
        {
            ResourceAlias alias = aliasManager.getAlias(path, userName);
            String real_path = alias.resourcePath();
            node = (Node) nodePathMap.get( toKey(real_path));
        }
        else if (aliasManager.isAliasSubNode(path, userName))
        {
            ResourceAlias alias = aliasManager.getParentAlias(path, userName);
            String real_path = ResourceAliasManagerImpl.contentPath(alias.resourcePath(),
                                                                    path.substring(alias.aliasPath().length()));
            node = (Node) nodePathMap.get( toKey(real_path));
        }
        else
        {
            // getNodeByPath(path) throws UnknownResource for any unknown path outside
            // /USERFOLDERPATH, so the fallbacks below run only for paths under it.
            node = getNodeByPath(path);
            if (node == null && path != null)
            {
                // The caller's own missing user folder is made as a fake folder: named and owned
                // by the user, parented to the user folder container (created if missing), and
                // cached by path only. It gets a stored row when something is first added to it or
                // its properties are set.
                if (path.equals("/USERFOLDERPATH/" + userName))
                {
                    // fakeFolder
                    FolderImpl fc = new FolderImpl();
                    fc.rename(userName);
                    fc.setOwnerName(userName);
                    fc.setParent(userFolder());
                    cache( toKey( path), fc);
                    node = fc;
                }
                else if (path.lastIndexOf(".cls") != -1)
                {
                    //catalog
                    
                    int separatePos = path.lastIndexOf("/");
                    // A .cls name below a type-1 resource is looked up as a sibling of that
                    // resource, so /USERFOLDERPATH/bob/c.cat/r.cls becomes
                    // /USERFOLDERPATH/bob/r.cls. When the parent path is not a node, a dynamic
                    // node is tried instead.
                    String reportPath = path.substring(0, separatePos);
                    String isCatPath = path.substring(separatePos);
                    Node reportNode = getNodeByPath(reportPath);
                    if (reportNode == null)
                    {
						node = getDynamicNodeByPath(reportPath, isCatPath);
                    }
                    else
                    {
                        if (reportNode.getNodeType() == 2
                              && ((Resource) reportNode).getResourceType() == 1)
                        {
                            path = reportPath.substring(0, reportPath.lastIndexOf("/"))
                                  + path.substring(separatePos);
                            node = getNodeByPath(path);
                        }
                    }
                }
                else if (path.lastIndexOf("/") != -1)
                {
                    // result
                    int separatePos = path.lastIndexOf("/");
                    // Any other path is split at its last slash and tried as a dynamic node.
                    String reportPath = path.substring(0, separatePos);
                    String resultName = path.substring(separatePos);
                    node = getDynamicNodeByPath(reportPath, resultName);
                }
            }
        }
        if (node == null)
        {
            throw new UnknownResource(620002, new Object[]
            { path }, null);
        }

        // READ is checked on the resolved node, so an alias grants nothing that its target does
        // not.
        if (!checkPermission(node, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630020,
                                           new String[]
                                           { userName, node.getAbsolutePath() },
                                           null);
        }

        // Without a live license, a node whose path info marks it as a live report is reported as
        // unknown, with a NoLiveLicenseException as the cause.
        if (!ReportEnv.isLive() && node.toPathInfo(userName).isLiveReport())
        {
            throw new UnknownResource(620002,
                                      new Object[]
                                      { path },
                                      new NoLiveLicenseException(670022));
        }

        return node;
    }

    @Override
    public Node getNodeByPath( String path) throws UnknownResource
    {
        // Does no permission check; a null path throws UnknownResource.
        if (path == null)
        {
            throw new UnknownResource(620002, new Object[]
            { path }, null);
        }
        Node node = null;
        node = (Node) nodePathMap.get( toKey(path));
        if (node == null)
        {
            // On a cache miss the path is split after its last slash, so /Sales/r.cls becomes
            // /Sales/ and r.cls, and is tried as a dynamic node; /COMPONENT_LIB is then created on
            // demand. A miss under /USERFOLDERPATH returns null instead of throwing.
            if (path.lastIndexOf("/") != -1)
            {
                int separatePos = path.lastIndexOf("/");
                String reportPath = path.substring(0, separatePos + 1);
                String resultName = path.substring(separatePos + 1);
				node = getDynamicNodeByPath(reportPath, resultName);
            }
            if (node == null && path.equals("/COMPONENT_LIB"))
            {
                node = getLCRoot();
            }
            if (node == null && !path.startsWith("/USERFOLDERPATH"))
            {
                throw new UnknownResource(620002, new Object[]
                { path }, null);
            }
        }

        return node;
    }

    public Node getDynamicNodeByPath( String path, String rightStr)
    {

        // Finds the node for a path plus the remaining part rightStr by walking up the path until
        // a cached ancestor is found, moving each removed segment into rightStr. It returns null
        // when dynamic resources are off, when the path is empty, or when the ancestor cannot hold
        // dynamic nodes.
        if (!ServerEnv.isEnableDynamicResource())
        {
            return null;
        }

        if (path == null || path.length() == 0)
        {
            return null;
        }

        String sourcePath = path;
        // make sure path ends with "/"
        String pathEndWithSeparator = path;
        if (!pathEndWithSeparator.endsWith("/"))
        {
            pathEndWithSeparator += "/";
        }
        // newResultPath is the node's full path: /F/ and sub/r.cls give /F/sub/r.cls.
        String newResultPath = "";
        if (rightStr.startsWith("/"))
        {
            newResultPath = pathEndWithSeparator + rightStr.substring(1);
        }
        else
        {
            newResultPath = pathEndWithSeparator + rightStr;
        }

        // make sure path not end with "/"
        if (path.length() > 1 && path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }
        Node node = null;
        Node parent = (Node) nodePathMap.get( toKey(path));
        if (parent != null)
        {
            // A cached folder with dynamic resources enabled and a real path builds the node for
            // the joined file path. It does so only if that path stays inside the folder's real
            // directory after normalization, so a rightStr such as ../x that climbs out yields
            // null.
            if (parent.getNodeType() == 1)
            {
                if (((Folder) parent).isEnableDynamicResource())
                {
                    String parentRealPath = ((Folder) parent).getRealPath();
                    if (parentRealPath == null || parentRealPath.length() == 0)
                    {
                        node = null;
                    }
                    else
                    {
                        String joinedRealPath = joinRealPath(parentRealPath, rightStr);
                        if (isWithinDir(parentRealPath, joinedRealPath))
                        {
                            node = createDynamicNode( (Folder) parent, newResultPath, joinedRealPath);
                        }
                        else
                        {
                            node = null;
                        }
                    }
                }
            }
            else
            {
                // A cached non-folder is returned only when nothing is left to resolve.
                if (rightStr == null || rightStr.length() == 0)
                {
                    node = parent;
                }
            }
        }
        else
        {
            // Example walk: path /F/sub/ with r.cls, where only /F is cached. /F/sub misses, so
            // the call repeats with /F/ and sub/r.cls, and /F then resolves the file.
            if (path.lastIndexOf("/") != -1)
            {
                int separatePos = path.lastIndexOf("/");
                String reportPath = path.substring(0, separatePos + 1);
                String resultName = path.substring(separatePos + 1);
                if (resultName.endsWith("/"))
                {
                    resultName = resultName
                          .substring(0, resultName.length() - 1);
                }
                String reportResult;
                if (rightStr.startsWith("/"))
                {
                    reportResult = resultName + rightStr;
                }
                else
                {
                    reportResult = resultName + "/" + rightStr;
                }
                // Stops when the split would repeat the same call. With / not cached, path / and x
                // first become / and /x, and that call would produce / and /x again, so it returns
                // null.
                if (reportPath.equals(sourcePath)
                      && reportResult.equals(rightStr))
                {
                    node = null;
                    ServiceLogger.logDebug(String.format("getDynamicNodeByPath failed: path='%s', rightStr='%s', ",
                                                         sourcePath,
                                                         rightStr));
                }
                else
                {
                    node = getDynamicNodeByPath(reportPath, reportResult);
                }
            }
        }

        return node;
    }

    /**
     * Create a node for a file or directory below a folder's real path.
     *
     * @param folder
     * @param fullPath
     * @param path
     * @return
     */
    private Node createDynamicNode( Folder folder, String fullPath, String path)
    {
        // Builds, without storing it, the node for a file or directory below a folder's real path.
        // fullPath supplies the name and the parent path; path is the file itself.
        if (!ServerEnv.isEnableDynamicResource())
        {
            return null;
        }
        NodeImpl node = null;
        String resultName = "";
        String parentPath = "";
        // Example: /F/sub/r.cls gives name r.cls and parent /F/sub, while /x gives name x and
        // parent /.
        int separatePos = fullPath.lastIndexOf("/");
        if (separatePos >= 0)
        {
            resultName = fullPath.substring(separatePos + 1);
            if (separatePos == 0)
            {
                parentPath = "/";
            }
            else
            {
                parentPath = fullPath.substring(0, separatePos);
            }
        }
        else
        {
            resultName = fullPath;
        }
        if (folder != null
              && (resultName == null || resultName.trim().length() == 0 || !CSUtil
                    .isValidNodeName(resultName)))
        {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", resultName),
                                   3);
            return null;
        }

        // A missing file gives null. A directory becomes a dynamic folder with dynamic resources
        // enabled, taking creator, owner and shared flag from the given folder.
        File source = new File(path);
        if (!source.exists())
        {
            return null;
        }

        if (source.isDirectory())
        {
            FolderRecord ftr = new FolderRecord(-1,
                                                resultName, folder.getCreatorName(), null, -1,
                                                -1,
                                                "folder from real path", path,
                                                folder.getOwnerName(), 0, true, true,
                                                ((FolderImpl) folder).isShared(), true, false, null, false);
            ftr.setIsDynamic(true);
            node = new FolderImpl(ftr);
        }
        else
        {
            boolean isCatalog = false;
            boolean isReport = false;
            boolean isLC = false;

            String absolutePath = fullPath;
            // CSUtil classifies files in this order: catalog, ordinary report, LC. Reports are
            // refused under /COMPONENT_LIB and LC files everywhere else, and any other file gives
            // null.
            if (CSUtil.isCatalogFile(path))
            {
                isCatalog = true;
            }
            else if (CSUtil.isOrdinaryReportFile(path))
            {
                if (absolutePath.startsWith("/COMPONENT_LIB"))
                {
                    return null;
                }
                isReport = true;
            }
            else if (CSUtil.isLCFile(path))
            {
                if (!absolutePath.startsWith("/COMPONENT_LIB"))
                {
                    return null;
                }
                isLC = true;
            }

            if (isCatalog || isReport || isLC)
            {
                Resource result = null;

                byte subType = 0;

                ResourceNodeRecord ftr;
                ResourceInfo rinfo;
                if (isCatalog)
                {
                    ftr = new ResourceNodeRecord(-1, resultName, folder
                          .getCreatorName(), null, -1, -1,
                                                 "catalog from real path", (byte) 1,
                                                 subType, path, 0, false, true, false, null, false);
                    rinfo = new CatalogInfoImpl();
                    ((CatalogInfo) rinfo).setCatalog(path);
                }
                else if (isLC)
                {
                    ftr = new ResourceNodeRecord(-1, resultName, folder
                          .getCreatorName(), null, -1, -1,
                                                 "LC from real path", (byte) 4, subType, path,
                                                 0, false, true, false, null, false);
                    rinfo = new LCInfoImpl();
                    ((LCInfo) rinfo).setLc(path);
                }
                else
                {
                    // A report gets a transient result child at the report's own path. It takes
                    // its linked-catalog settings from the folder, with NLS flag true and status 1
                    // as defaults.
                    rinfo = new ReportInfoImpl();
                    ((ReportInfo) rinfo).setReportFile(path);
                    byte reportSubType = rinfo.getResourceSubType();

                    ftr = new ResourceNodeRecord(-1, resultName, folder
                          .getCreatorName(), null, -1, -1,
                                                 "report from real path", (byte) 2, reportSubType,
                                                 path, 0, false, true, folder.isEnableLinkedCatalog(), folder
                                                       .getLinkedCatalog(), folder.isUseInherited(), null, true,
                                                 (byte) 1);

                    ResourceNodeRecord ftrResult = new ResourceNodeRecord(-1,
                                                                          resultName, null, null, -1, -1,
																"result of report from realpath", (byte) 3,
																reportSubType, "", 0, false, true,
                                                                          false, null, false);
                    ftrResult.setIsDynamic(true);
                    result = new ResourceImpl(ftrResult);
                }
                ftr.setIsDynamic(true);
                Resource resource = new ResourceImpl(ftr);
                // Each file resource has one version, number 1, created now and named after the
                // file.
                rinfo.setCreatedTime(System.currentTimeMillis());
                rinfo.setName(resultName);
                rinfo.setVersionNumber(1);
                ((ResourceImpl) resource).setEntity(rinfo);

                if (isReport)
                {
                    ((ResourceImpl) result).setParent(resource);
                    resource.setResult(result);
                    ((NodeImpl) result).setAbsolutePath(fullPath);
                }
                node = (NodeImpl) resource;
            }
        }

        if (node != null)
        {
            ((NodeImpl) node).setAbsolutePath(fullPath);
            // A stored dynamic node row for this path overrides the defaults: ACL, description and
            // linked-catalog settings, plus the NLS flag and status for types 2 and 4. Without a
            // row, those types detect NLS from the file and get status 1.
            DynamicNodeRecord dnr = (DynamicNodeRecord) dynamicNodeTable
                  .getRecord(fullPath);
            if (dnr != null)
            {
                node.setAclID(dnr.getAclID());
                ((NodeImpl) node).setDescription(dnr.getDescription());
                node.setLinkedCatalog(dnr.getDefaultLinkedCatalog());
                node.setEnableLinkedCatalog(dnr.getEnableDefaultLinkedCatalog());
                node.setUseInherited(dnr.getUsingInherited());

                if (node.getNodeType() == 2
                      && (( (Resource) node ).getResourceType() == 2 || ( (Resource) node ).getResourceType() == 4))
                {
                    ( (Resource) node ).setIsEnableNLS(dnr.isEnableNLS());
                    ( (Resource) node ).setStatus(dnr.getStatus());
                }
            }
            else
            {
                if (node.getNodeType() == 2
                      && (( (Resource) node ).getResourceType() == 2 || ( (Resource) node ).getResourceType() == 4))
                {
                    boolean isEnableNLS = NLSUtil.isReportNationalLanguageSupport(path);
                    ( (Resource) node ).setIsEnableNLS(isEnableNLS);
                    ( (Resource) node ).setStatus((byte) 1);
                }
            }
            // The parent is resolved through the path cache or, recursively, as another dynamic
            // node; a failure is only logged.
            if (parentPath.length() > 0)
            {
                try
                {
                    ( (NodeImpl) node ).setParent(getNodeByPath(parentPath));
                }
                catch (UnknownResource ex)
                {
                    ServiceLogger.logError(ex);
                }
            }
        }

        return node;
    }

    /**
     * Both paths are made absolute and normalized, and Path.startsWith compares whole name
     * elements. With base /data, /data/sub/r.cls is inside, /data/../etc/x normalizes to /etc/x
     * and is outside, and /data2/x is outside as well. A string the platform cannot parse as a
     * path gives false.
     */
    private static boolean isWithinDir( String baseDir, String path)
    {
        try
        {
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(base);
        }
        catch (InvalidPathException ex)
        {
            return false;
        }
    }

    /**
     * Joins a real directory and a part written with forward slashes, using the platform
     * separator, with exactly one separator where they meet. On a system whose separator is /,
     * /data/ and sub/r.cls give /data/sub/r.cls.
     */
    private String joinRealPath( String parentPath, String rightStr)
    {
        String realPath = "";
        rightStr = rightStr.replace('/', File.separatorChar);
        if (parentPath.endsWith(File.separator))
        {
            parentPath = parentPath.substring(0, parentPath.length() - 1);
        }
        if (rightStr.startsWith(File.separator))
        {
            realPath = parentPath + rightStr;
        }
        else
        {
            realPath = parentPath + File.separator + rightStr;
        }
        return realPath;
    }

    /**
     * Get a node instance by its id.
     *
     * @param id
     *            node's id.
     * @param userName
     *            user's name.
     * @return node.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to get node.
     */
    @Override
    public Node getNodeByID( int id, String userName)
          throws NoPrivilegeException
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // Reads the id cache directly and then requires READ on the node.
        Node node = (Node) nodeIdMap.get( Integer.valueOf(id));
        if (!checkPermission(node, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630019,
                                           new String[]
                                           { userName,
                                            node.getAbsolutePath(),
                                            String.valueOf(id) },
                                           null);
        }

        return node;
    }

    /**
     * Get a node instance by its id without permission check.
     *
     * @param id
     *            node's id.
     * @return node.
     */
    @Override
    public Node getNodeByID( int id)
    {
        // Does no permission check. An id missing from the cache is tried as a resource map
        // number: its path is resolved through getNodeByPath(path), and an unresolved path gives
        // null.
        Node node = (Node) nodeIdMap.get( Integer.valueOf(id));
        if (node == null)
        {
            String nodePath = resourceMapTable.getResource(id);
            if (nodePath != null && nodePath.length() > 0)
            {
                try
                {
                    node = getNodeByPath(nodePath);
                }
                catch (UnknownResource ex)
                {
                    // node = null; already null when exception thrown
                }
            }
        }
        return node;
    }

    /**
     * Set resource's max version amount.
     *
     * @param resource
     *            resource's id.
     * @param count
     *            max version amount.
     */
    @Override
    public void setMaxVersionAmount( Resource resource, int count)
    {
        // Negative counts are treated as 0. The row is written only when the limit changes, but
        // pruning always runs: with a limit of 3 and 5 versions, the 2 earliest are deleted.
        if (count <= 0)
        {
            count = 0; // 0 indicates unlimited.
        }

        if (resource.getMaxVersionAmount() != count)
        {
            resourceNodeTable.updateMaxVersionAmount(resource.getID(), count);
            resource.setMaxVersionAmount(count);
        }
        adjustVersion(resource, count);
    }

    /**
     * Get the folder holding the user folders, creating it if needed.
     */
    private Folder userFolder()
    {
        // The raw path works as a key because toKey leaves /USERFOLDERPATH unchanged. A missing
        // container is created through addSubFolder by the system user without an ACL; a failure
        // is logged and null is returned.
        Folder parent = (Folder) nodePathMap.get("/USERFOLDERPATH");
        if (parent == null)
        {
            // create user folder
            Hashtable prop = new Hashtable();
            prop.put("jrs.node_name", "/USERFOLDERPATH".substring(1));
            prop.put("jrs.ignore_permissions", "true");
            try
            {
                parent = addSubFolder(rootFolder, prop, "JReport_System_User");
            }
            catch (NoPrivilegeException ex)
            {
                ServiceLogger.logError(ex);
            }
            catch (NodeExistsException ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        return parent;
    }

    public Folder getLCRoot()
    {
        // Same pattern for /COMPONENT_LIB, which toKey also leaves unchanged because it is already
        // upper case.
        Folder parent = (Folder) nodePathMap.get("/COMPONENT_LIB");
        if (parent == null)
        {
            Hashtable prop = new Hashtable();
            prop.put("jrs.node_name", "/COMPONENT_LIB".substring(1));
            prop.put("jrs.ignore_permissions", "true");
            try
            {
                parent = addSubFolder(rootFolder, prop, "JReport_System_User");

            }
            catch (NoPrivilegeException ex)
            {
                ServiceLogger.logError(ex);
            }
            catch (NodeExistsException ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        return parent;
    }

    @Override
    public void quit()
    {
        // Stops the expiry loop, interrupting its sleep, and empties both caches. clearMem then
        // sets securityService to null, so later calls that consult the security service find
        // none.
        RefResource.clear();
        stopped = true;
        if (workerThread != null)
        {
            try
            {
                workerThread.interrupt();
            }
            catch (SecurityException se)
            {
                ServiceLogger.logError(se, 3);
            }
        }
        nodeIdMap.clear();
        nodePathMap.clear();
        clearMem();
    }

    /**
     * This function just update the nodePathMap when a node renamed,we must
     * have clear these nodes from the map,then put them again.
     *
     * @param oldPath
     * @param newPath
     */
    private synchronized void renameNodePaths( String oldPath, String newPath)
    {
        // Re-keys every cached path equal to oldPath or below it; requiring the / after oldPath
        // keeps /AB untouched when /A is renamed. Renaming /A to /C turns keys /A and /A/X into /C
        // and /C/X, and each node's path is rebuilt by replacing its first oldPath.length()
        // characters with newPath. The id cache is unaffected.
        String oldPathUpper =  toKey( oldPath);
        String newPathUpper =  toKey( newPath);
        Vector keysChanged = new Vector( nodePathMap.size() / 10);

        // 1. find all nodes whose path starts with oldPath
        int oldPathLen = oldPathUpper.length();
        for (Enumeration enu = nodePathMap.keys(); enu.hasMoreElements();)
        {
            String key = (String) enu.nextElement();
            if (key.equals(oldPathUpper) || key.startsWith(oldPathUpper + "/"))
            {
                keysChanged.addElement(key);
            }
        }

        // 2. modify the path by replacing oldPath part with newPath
        int count = keysChanged.size();
        // Keys are collected first and changed in this second pass, so the Hashtable is not
        // modified while its keys are being enumerated.
        for (int i = 0; i < count; i++ )
        {
            String key = (String) keysChanged.elementAt(i);
            NodeImpl node = (NodeImpl) removeNodePath(key);
            String newKey = newPathUpper + key.substring(oldPathLen);
            node.setAbsolutePath(newPath
                  + node.getAbsolutePath().substring(oldPathLen));
            cache(newKey, node);
        }
    }

    /**
     * Set node's properties.
     *
     * @param node
     *            requested node.
     * @param properties
     *            node's properties.
     * @param permissionValues
     *            permission pairs.
     * @param userName
     *            user's name.
     * @throws NoPrivilegeException
     *             NoPrivilegeException - if the specified user has no privilege
     *             to set node's properties
     * @throws NodeExistsException
     */
    @Override
    public void setNodeProperties( Node node, Hashtable properties,
                                   Hashtable[] permissionValues, String userName)
          throws NoPrivilegeException, NodeExistsException
    {
        // Applies a property table to any node. It covers name, description, archive, sharing,
        // dynamic, linked-catalog, NLS and status settings, result expiration and custom fields,
        // and with GRANT also the ACL. WRITE on the node is required first. Stored nodes write
        // nodeTable and the folder or resource table; dynamic nodes write the dynamic node table,
        // inserting a row when none exists.
        ServiceLogger
              .logDebug(6620006,
                        new Object[]
                        { node.getAbsolutePath(), properties, permissionValues,
                         userName }, 6);
        if (permissionValues != null)
        {
            for (int i = 0; i < permissionValues.length; i++ )
            {
                ServiceLogger.logDebug(6620010,
                                       new Object[]
                                       { new Integer(i), permissionValues[i] },
                                       6);
            }
        }

        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        if (!checkPermission(node, user, JPermissionImpl.WRITE))
        {
            throw new NoPrivilegeException(630028,
                                           new String[]
                                           { userName, node.getAbsolutePath() },
                                           null);
        }

        byte type = (byte) CSUtil.parseInt((String) properties
              .get("jrs.node_type"), -1);

        // custom field values are saved for the node
        boolean storeType = true;

        // Type 4 properties may only be set under /COMPONENT_LIB, and their status entry is
        // ignored.
        if (type == 4)
        {
            if (!node.getAbsolutePath().startsWith("/COMPONENT_LIB"))
            {
                throw new NoPrivilegeException(620011, null);
            }
            properties.remove("jrs.node_status");
        }

        // refresh expired time in a result version
        if (node.getNodeType() == 3)
        {
            // Applies to a version of a result (node type 3 whose parent is resource type 3). A
            // Date in jrs.expired_time turns expiry on, using the method from
            // jrs.auto_delete_method with default 0. Without a date, the time moves to one hundred
            // years from now and the expire flag keeps its value. The content is updated, and for
            // stored versions also the row's expiration.
            Version version = (Version) node;
            if (((Resource) version.getParent()).getResourceType() == 3)
            {
                ResultInfoImpl resultInfo = (ResultInfoImpl) version.getEntity();
                
                Date date=(Date)properties.get("jrs.expired_time");
    			if(date!=null)
    			{
    				 resultInfo.setExpire(true);
    				 resultInfo.setExpireationTime(date);
    				 resultInfo.setExpireationMethod(CSUtil.parseInt((String) properties
    		                  .get("jrs.auto_delete_method"), 0));
    				 
    			}
    			else
    			{
    				GregorianCalendar c = new GregorianCalendar();
                    c.add(GregorianCalendar.YEAR, 100);
                    resultInfo.setExpireationTime(c.getTime());
    			}
    		  
                versionService.updateVersion(resultInfo,
                                             version.getResourceID(),
                                             version.getVersionNumber(),
                                             userName);
                if (!version.isDynamic()) {
                    versionNodeTable.updateExpirationTime(node.getID(),
                                                          resultInfo.getExpireationTime()
                          .getTime());
                }
            }
        }

        // Get some props
        String oldFullPath = node.getAbsolutePath();
        String oldName = node.getName();

        // Try to get new name
        String name = (String) properties.get("jrs.node_name");
        // A blank or missing name keeps the old one.
        if (name == null || name.trim().length() == 0)
        {
            name = oldName;
        }
        else
        {
            name = name.trim();
        }

        // The comparison ignores case, so changing Sales to SALES is not a rename: the stored name
        // is still updated below, but the path caches are not re-keyed.
        final boolean isRename = !name.equalsIgnoreCase(oldName);

        boolean ignorePermission = CSUtil.getBoolean((String) properties
              .get("jrs.ignore_permissions"), false);
        Hashtable[] oldPermissionValues = null;

        // the root, the user's own folder and the LC root cannot be renamed
        if ((oldFullPath.equals("/") || oldFullPath
              .equals("/USERFOLDERPATH/" + userName) || oldFullPath
              .equals("/COMPONENT_LIB"))
              && isRename)
        {
            throw new NoPrivilegeException(630029,
                                           new String[]
                                           { userName, oldFullPath }, null);
        }
        else
        {
            final Node parent = node.getParent();

            // A real rename fails when the parent folder already has a child with the new name.
            if (name.length() > 0 && isRename)
            {
                // Method fails if the new path already exists.
                if (parent.getNodeType() == 1
                      && ((Folder) parent).hasChild(name))
                {
                    throw new NodeExistsException(620001,
                                                  new Object[]
                                                  {
                                                    name,
                                                    parent.getAbsolutePath() },
                                                  null);
                }
            }

            // A fake user folder is stored first, so the updates below have a row to write.
            if (node.getNodeType() == 1
                  && ((Folder) node).isFakeFolder())
            {
                node = this.upgradeFakeFolder((Folder) node);
            }

            if (ignorePermission && isRename)
            {
                // keep the old permission values and clear them on the node;
                // they are applied again after the rename
                try
                {
                    oldPermissionValues = securityService
                          .getPermissions(node);
                    securityService.setPermissions(node,
                                                   userName,
                                                   null);
                }
                catch (NoSuchAclException ex)
                {
                    ServiceLogger.logError(ex,
                                           6);
                }
                catch (NotOwnerException ex)
                {
                    ServiceLogger.logError(ex,
                                           6);
                }
                catch (AclExistException ex)
                {
                    ServiceLogger.logError(ex,
                                           6);
                }
            }

            // jrs.node_path is the path the caller used. When it is an alias, a rename applies to
            // the alias itself, and the flag is put into the table as a string before the node
            // reads the properties.
            final String resName = (String) properties
                  .get("jrs.node_path");
            boolean isAlias = resName == null ? false : aliasManager
                  .isAliasNode(resName, userName);
            properties.put("jrs.is_alias", new Boolean(isAlias).toString());

            // node.setNodeProperties returns whether the node changed. An alias always continues,
            // and so does a dynamic node whose linked-catalog properties changed.
            if (node.setNodeProperties(properties) || isAlias
                  || (node.isDynamic() && node
                        .setDefaultLinkedCatalogProps(properties)))
            {
                String nodeDescription = node.getDescription();
                if (!node.isDynamic())
                {
                    if (name.length() > 0)
                    {
                        if (isAlias)
                        {
                            // Renaming an alias replaces its last segment: /MyA/Old with the name
                            // New becomes /MyA/New.
                            aliasManager
                                  .upgradeAliasPath(resName, resName
                                        .substring(
                                                   0,
                                                   resName
                                                         .lastIndexOf("/") + 1)
                                        + name, userName);
                        }
                        else
                        {
                            // Name and description are written together. On a rename, the path
                            // keys under the old path and any alias targets below it are moved to
                            // the new path.
                            nodeTable.updateNameAndDesc(node.getID(),
                                                        name,
                                                        nodeDescription);
                            saveNodeRecord(node);
                            if (!name.equalsIgnoreCase(oldName))
                            {
                                renameNodePaths(oldFullPath,
                                                oldFullPath.substring(0,
                                                                      oldFullPath
                                                                            .lastIndexOf("/") + 1)
                                                      + name);
                                aliasManager
                                      .upgradeAbsolutePathForAlias(oldFullPath,
                                                                   oldFullPath
                                                                         .substring(
                                                                                    0,
                                                                                    oldFullPath
                                                                                          .lastIndexOf("/") + 1)
                                                                         + name);
                            }
                        }
                    }
                    else
                    {
                        // Reached only when both the new and the old name are empty, as for the
                        // root; only the description is written.
                        nodeTable
                              .updateDescription(node.getID(),
                                                 nodeDescription);
                        saveNodeRecord(node);
                    }
                }
                else
                {
                    // Dynamic nodes keep description and linked-catalog settings in the dynamic
                    // node table, and writeDynamicNode adds their row the first time.
                    node.setDefaultLinkedCatalogProps(properties);
                    if (dynamicNodeTable
                          .isNodeExists(node.getAbsolutePath()))
                    {
                        dynamicNodeTable.updateDescriptionAndLinkedCatProp(node
                              .getAbsolutePath(), nodeDescription, node
                              .isEnableLinkedCatalog(), node
                              .getLinkedCatalog(), node
                              .isUseInherited());
                    }
                    else
                    {
                        writeDynamicNode(node);
                    }
                }
            }

            // store the linked catalog properties of this item
            if (node.setDefaultLinkedCatalogProps(properties))
            {
                // For an alias, the target node's row is written with the target's own
                // linked-catalog values, with the target looked up through the alias. An
                // unresolvable target is only logged.
                if (isAlias)
                {
                    try
                    {
                        ResourceAlias alias = aliasManager.getAlias(node
                              .getAbsolutePath(),
                                                                    user
                                                                          .getName());
                        Node resNode = getNodeByPath(alias.resourcePath());
                        if (resNode != null)
                        {
                            nodeTable.updateLinkedCatalogProps(resNode
                                  .getID(), resNode
                                  .isEnableLinkedCatalog(), resNode
                                  .getLinkedCatalog(), resNode.isUseInherited());
                            saveNodeRecord(resNode);
                        }
                    }
                    catch (UnknownResource ex)
                    {
                        ServiceLogger.logError(ex,
                                               6);
                    }
                }
                else
                {
                    nodeTable.updateLinkedCatalogProps(node.getID(), node
                          .isEnableLinkedCatalog(), node.getLinkedCatalog(),
                                                       node.isUseInherited());
                    saveNodeRecord(node);
                }
            }

            // update nls and status in dynamicNodeTable
            if (node.isDynamic()
                  && (node instanceof Resource))
            {
                // For a dynamic report, jrs.enable_nls and jrs.node_status are applied when they
                // differ. An absent status counts as 0, so a dynamic report with status 1 is set
                // to 0 when the key is missing. Each change goes to the dynamic node table, adding
                // a row if needed.
                Resource resource = (Resource) node;
                // update nls
                boolean nlsEnabled = CSUtil.getBoolean((String) properties
                      .get("jrs.enable_nls"), false);
                if (resource.getResourceType() == 2
                      && resource.isEnableNLS() != nlsEnabled)
                {
                    resource.setIsEnableNLS(nlsEnabled);
                    if (dynamicNodeTable.isNodeExists(node.getAbsolutePath()))
                    {
                        dynamicNodeTable.updateEnableNLS(node.getAbsolutePath(),
                                                         nlsEnabled);
                    }
                    else
                    {
                        writeDynamicNode(node);
                    }
                }
                // update status
                byte status = (byte) CSUtil.parseInt((String) properties
                      .get("jrs.node_status"), 0);
                if (resource.getResourceType() == 2
                      && resource.getStatus() != status)
                {
                    resource.setStatus(status);
                    if (dynamicNodeTable.isNodeExists(node.getAbsolutePath()))
                    {
                        dynamicNodeTable.updateStatus(node.getAbsolutePath(),
                                                      status);
                    }
                    else
                    {
                        writeDynamicNode(node);
                    }
                }
            }

            // A stored node whose settings changed rewrites its folder or resource row under the
            // archive rules used at creation. Folders also take the share and dynamic flags;
            // resources take the profile, NLS flag and status.
            if (!node.isDynamic() && node.setProperties(properties))
            {
                boolean nlsEnabled = CSUtil.getBoolean((String) properties
                      .get("jrs.enable_nls"), false);
                int maxVersionCount = 0;
                boolean createNewVersion = true;
                String realPath = (String) properties
                      .get("jrs.node_real_path");
                boolean archived = CSUtil.getBoolean((String) properties
                      .get("jrs.enable_archive_policy"), false);
                if (archived)
                {
                    createNewVersion = CSUtil.getBoolean((String) properties
                          .get("jrs.archive_new_version"), true);
                    if (createNewVersion)
                    {
                        maxVersionCount = CSUtil.parseInt((String) properties
                              .get("jrs.maxversion"), 0);
                    }
                }
               String parameterFile = (String) properties
                      .get("jrs.profile");
                if (node.getNodeType() == 1)
                {
                    boolean isShared = CSUtil.getBoolean((String) properties
                          .get("jrs.node_share"), false);
                    boolean enableDynamicResource = CSUtil
                          .getBoolean((String) properties
                                .get("jrs.enable_dynamic_resource"),
                                      false);
                    folderTable
                          .updateAll(node.getID(),
                                     realPath,
                                     maxVersionCount,
                                     createNewVersion,
                                     archived,
                                     isShared,
                                     enableDynamicResource);
                }
                else
                {
                    byte status = (byte) CSUtil.parseInt((String) properties
                          .get("jrs.node_status"), 0);
                    resourceNodeTable.updateAll(node.getID(),
                                                realPath,
                                                maxVersionCount,
                                                createNewVersion,
                                                archived,
                                                parameterFile,
                                                nlsEnabled,
                                                status);
                }
            }

            // reapply the old permissions to the renamed node
            if (ignorePermission && isRename)
            {
                applyPermissions(node, userName, oldPermissionValues);
            }

            // storeType is always true, so custom field values are saved on every call, before the
            // GRANT check.
            if (storeType == true)
            {
                saveCustomFieldValues(properties, node);
            }

            // make sure the user has GRANT permission for changing
            // permission
            if (!checkPermission(node, user, JPermissionImpl.GRANT))
            {
                // Without GRANT the call ends here: the other changes are already saved, and
                // permissionValues are ignored.
                return;
            }

            if (!ignorePermission)
            {
                // With jrs.ignore_permissions false the ACL is rebuilt from permissionValues. A
                // changed id is stored in nodeTable for stored nodes, or in the dynamic node table
                // for dynamic ones.
                int oldAclID = node.getAclID();
                int newAclID = applyPermissions(node,
                                                userName,
                                                permissionValues);
                if (oldAclID != newAclID)
                {
                    node.setAclID(newAclID);
                    if (!node.isDynamic())
                    {
                        nodeTable.updateAcl(node.getID(), newAclID);
                        saveNodeRecord(node);
                    }
                    else
                    {
                        if (dynamicNodeTable.isNodeExists(node
                              .getAbsolutePath()))
                        {
                            dynamicNodeTable.updateAcl(node
                                  .getAbsolutePath(), newAclID);
                        }
                        else
                        {
                            writeDynamicNode(node);
                        }
                    }
                }
            }
        } // end if update
    }

    private void saveNodeRecord(Node node)
    {
        // Saves the record of a folder (type 1) or resource (type 2) again through
        // updateNodeRecord with null. Other node types are ignored, and SQL errors are logged.
        byte type = node.getNodeType();
        try
        {
            if (type == 1)
            {
                folderTable.updateNodeRecord(node.getID(), null);
            }
            else if (type == 2)
            {
                resourceNodeTable.updateNodeRecord(node.getID(), null);
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void run()
    {
        // Deletes expired versions once an hour, since 1 × 60 × 60 × 1000 = 3,600,000 ms. Errors
        // are logged and the loop goes on. quit's interrupt ends the sleep with a logged
        // exception, after which the loop sees stopped and exits.
        long sleepTime = 1 * 60 * 60 * 1000;
        while (!stopped)
        {
            try
            {
                expireDelete();
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(ex);
            }
            Thread.yield();

            try
            {
                if (!stopped)
                    Thread.sleep(sleepTime);
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(ex, 3);
            }
        } // end while
    }

    public void expireDelete()
    {
        // Each expired version loses its version row, its node row and its content, which is
        // removed as resource type 3; then the version service deletes expired dynamic results. An
        // SQLException ends the pass and is logged.
        VersionNodeRecord vnr = null;
        try
        {
            Vector expireVersions = versionNodeTable.getExpiredVersions();
            for (int i = 0; i < expireVersions.size(); i++ )
            {
                vnr = (VersionNodeRecord) expireVersions.elementAt(i);
                versionNodeTable.deleteRecord(vnr.getID());
                nodeTable.deleteRecord(vnr.getID());
                versionService.removeVersion(vnr.getResourceID(), vnr
                      .getVersionNumber(),
                                             3);
            }
            versionService.expireDynamicResultDelete();
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Delete the earliest versions until at most max versions are left.
     *
     * @param resource
     * @param max
     */
    public void adjustVersion( Resource resource, int max)
    {
        // A limit of 0 or less means unlimited. Otherwise the earliest versions are deleted one at
        // a time until at most max remain: 7 versions with max 5 lose the two oldest. The count is
        // read once and decremented locally.
        if (max <= 0)
        {
            return;
        }
        int amount = versionNodeTable.getVersionNodeAmount(resource.getID());
        while (amount > max)
        {
            VersionNodeRecord vnr = versionNodeTable
                  .getEarliestVersion(resource.getID());
            if (vnr != null)
            {
                versionNodeTable.deleteRecord(vnr.getID());
                nodeTable.deleteRecord(vnr.getID());
                versionService.removeVersion(vnr.getResourceID(), vnr
                      .getVersionNumber(),
                                             resource.getResourceType());
                amount-- ;
            }
        }
    }

    /**
     * Check permission for a user to operate a node.
     *
     * @param path
     *            path of the node.
     * @param userName
     *            user's name.
     * @param permission
     * @return true false
     * @throws NoSuchUserException
     *             NoSuchUserException if the specified user doesn't exist.
     * @throws UnknownResource
     *             UnknownResource - if the resource does not exist.
     */
    @Override
    public boolean checkPermission( String path, String userName,
                                    Permission permission) throws NoSuchUserException,
          UnknownResource
    {
        // With security off, the only rule is that a user may not reach another user's folder. For
        // bob, /USERFOLDERPATH/alice/x gives false and /USERFOLDERPATH/bob/x gives true.
        if (!ServerEnv.needSecurity())
        {
            if (path.startsWith("/USERFOLDERPATH/")
                  && !path.startsWith("/USERFOLDERPATH/" + userName))
            {
                return false;
            }
            return true;
        }
        try
        {
            // With security on, getNodeByPath requires READ first, and a NoPrivilegeException from
            // it becomes false. A path the user cannot read therefore answers false for every
            // permission.
            return checkPermission(getNodeByPath(path, userName),
                                   securityService.getUser(userName),
                                   permission);
        }
        catch (NoPrivilegeException ex)
        {
            ServiceLogger.logError(ex.getMessage(), 6);
            return false;
        }
    }

    /**
     * Check permission for a user to operate a node.
     *
     * @param nodePath
     *            node's path.
     * @param versionNumber
     *            version number.
     * @param userName
     *            user's name.
     * @param permission
     * @return true false
     * @throws NoSuchUserException
     *             NoSuchUserException if the specified user doesn't exist.
     * @throws UnknownResource
     *             UnknownResource - if the resource does not exist.
     */
    @Override
    public boolean checkPermission( String nodePath, int versionNumber,
                                    String userName, Permission permission) throws NoSuchUserException,
          UnknownResource
    {
        if (!ServerEnv.needSecurity())
        {
            if (nodePath.startsWith("/USERFOLDERPATH/")
                  && !nodePath.startsWith("/USERFOLDERPATH/" + userName))
            {
                return false;
            }
            return true;
        }
        // getVersion turns a missing READ on the resource into null, so a resource the user cannot
        // read throws UnknownResource here instead of returning false.
        Node node = getVersion(nodePath, versionNumber, false, userName);
        if (node == null)
        {
            throw new UnknownResource(620009,
                                      new Object[]
                                      { nodePath, String.valueOf(versionNumber) },
                                      null);
        }
        return checkPermission(node,
                               securityService.getUser(userName),
                               permission);
    }

    /**
     * Check permission for a user to operate a node.
     *
     * @param node
     *            node.
     * @param user
     *            user
     * @param permission
     * @return true false
     */
    @Override
    public boolean checkPermission( Node node, User user, Permission permission)
    {
        // Every operation in this class checks access through this method. A non-system user is
        // refused another user's folder, even as an admin and even with security off. With
        // security on, system users, admins and the node's owner or creator pass, and anyone else
        // gets the security service's answer. Apart from that, security off allows everything.
        Object[] ofs = new Object[3];
        ofs[0] = node.getAbsolutePath();
        ofs[1] = ( user == null ? null : user.getName() );
        ofs[2] = permission;
        ServiceLogger.logDebug(6620008, ofs, 6);

        String path = node.getAbsolutePath();
        if (user != null && !user.isSystemUser())
        {
            if (path.startsWith("/USERFOLDERPATH/")
                  && !path.startsWith("/USERFOLDERPATH/" + user.getName()))
            {

                ServiceLogger.logDebug(6620009, "false", 6);
                return false;
            }
        }

        if ( ServerEnv.needSecurity() && !user.isSystemUser()
              && !securityService.isAdminUser(user.getName())
              && !node.isOwnerOrCreator(user.getName())
           )
        {
            boolean ret = securityService.checkPermission(node, user.getName(),
                                                          permission);
            // Inside /COMPONENT_LIB, a missing READ is satisfied by VISIBLE.
            if (!ret && permission.equals(JPermissionImpl.READ) && isComponentLibNode(node))
            {
            	ret = securityService.checkPermission(node,
                            user.getName(), JPermissionImpl.VISIBLE);
            }         
            
            ServiceLogger.logDebug(6620009, String.valueOf(ret),
                                   6);
            return ret;
        }
        ServiceLogger.logDebug(6620009, "true", 6);
        return true;
    }

    private boolean isComponentLibNode(Node node)
    {
    	// Matches /COMPONENT_LIB itself and the paths below it, but not /COMPONENT_LIBX.
    	return node.getAbsolutePath().equals("/COMPONENT_LIB")
                || node.getAbsolutePath().startsWith("/COMPONENT_LIB/"); 
    }
    
    /**
     * Get a real path from an absolute path for a user.
     *
     * @param absolutePath
     *            absolute path.
     * @param userName
     *            user's name.
     * @return realPath.
     */
    public String getRealPath( String userName, String absolutePath)
    {
        try
        {
            // Folders give their real path and resources their real dir; any failure or other node
            // type gives null.
            Node node = getNodeByPath(absolutePath, userName);
            if (node.getNodeType() == 1)
            {
                return ((Folder) node).getRealPath();
            }
            else if (node.getNodeType() == 2)
            {
                return ((Resource) node).getRealDir();
            }
        }
        catch (Exception ex)
        {
        }

        return null;
    }

    /**
     * Set permissions for a version or resource
     *
     * @param nodePath
     * @param versionNumber
     * @param permissionValues
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public void setPermissions(String nodePath, int versionNumber,
                               Hashtable[] permissionValues, String userName)
          throws NoPrivilegeException, UnknownResource
    {

        ServiceLogger.logDebug(6620007,
                               new Object[]
                               {
                                 nodePath,
                                 new Integer(versionNumber),
                                 userName }, 6);
        if (permissionValues != null)
        {
            for (int i = 0; i < permissionValues.length; i++ )
            {
                ServiceLogger.logDebug(6620010,
                                       new Object[]
                                       {
                                             new Integer(i),
                                             permissionValues[i] },
                                       6);
            }
        }

        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // The lookup requires READ on the node, and GRANT is checked on the resource rather than
        // on the version.
        Node node = getNodeByPath(nodePath, userName);
        if (!checkPermission(node, user, JPermissionImpl.GRANT))
        {
            throw new NoPrivilegeException(630021,
                                           new String[]
                                           { userName,
                                            JPermissionImpl.GRANT.toString(),
                                            nodePath,
                                            String.valueOf(versionNumber) },
                                           null);
        }

        // set permissions to version infomation
        if (node.getNodeType() == 2
              && versionNumber > 0 && !node.isDynamic())
        {
            // A positive version number on a stored resource moves the change to that version,
            // looked up with READ on it. A dynamic resource always changes its own ACL.
            node = getVersion(nodePath, versionNumber, userName);
        }
        int oldAclID = node.getAclID();
        int newAclID = applyPermissions(node, userName, permissionValues);
        // As in setNodeProperties, only a changed ACL id is stored.
        if (oldAclID != newAclID)
        {
            node.setAclID(newAclID);
            if (!node.isDynamic())
            {
                nodeTable.updateAcl(node.getID(), newAclID);
                saveNodeRecord(node);
            }
            else
            {
                if (dynamicNodeTable.isNodeExists(node
                      .getAbsolutePath()))
                {
                    dynamicNodeTable.updateAcl(node
                          .getAbsolutePath(), newAclID);
                }
                else
                {
                    writeDynamicNode(node);
                }
            }
        }
    }

    private int applyPermissions( Node node, String userName,
                                  Hashtable[] permissionValues)
    {

        // Returns the ACL id the security service assigns, or -1 when it throws; the error is
        // logged, not raised.
        int aclID = -1;
        Hashtable[] ht = preparePermissions(permissionValues, userName);
        try
        {
            aclID = securityService.setPermissions(node, userName, ht);
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e, 6);
        }
        return aclID;
    }

    private Hashtable[] preparePermissions( Hashtable[] permissionValues,
                                            String userName)
    {
        Hashtable[] ht = null;
        // make sure permissionValues is a 3-element Hashtable array
        if (permissionValues != null && permissionValues.length < 3)
        {
            // Arrays shorter than three are padded with nulls so indexes 0 to 2 exist. An empty
            // array becomes three nulls and passes through unchanged.
            ht = new Hashtable[3];
            System.arraycopy(permissionValues,
                             0,
                             ht,
                             0,
                             permissionValues.length);
        }
        else
        {
            ht = permissionValues;
        }

        // New Hashtables are built, so the caller's arrays and tables are not changed.
        Hashtable[] newPermValues = copyPermissionSets(ht);

        // Example for non-admin bob, with table 0 holding alice with permission 6: alice loses 6
        // and bob gets a full set. Normalization then runs, and every set is turned into its
        // string form.
        if (newPermValues != null
              && ( newPermValues[0] != null
                    || newPermValues[1] != null || newPermValues[2] != null ))
        {
            // 1. a non-admin user keeps all permissions on the node
            if (!securityService.isAdminUser(userName))
            {
                if (newPermValues[0] == null)
                    newPermValues[0] = new Hashtable();
                removeAllPermissions(newPermValues);
                // set all permission for current UI user
                PermissionSet admin = new PermissionSet();
                admin.setAllPermissions();
                newPermValues[0].put(userName, admin);
            }

            // 2. Control permissions exclusion
            normalizePermissions(newPermValues);
        }

        Hashtable[] strPermValues = toPermissionStrings(newPermValues);
        return strPermValues;
    }

    private Hashtable[] copyPermissionSets( Hashtable[] permValues)
    {
        // null stays null and null entries stay null; each value is wrapped in a new
        // PermissionSet.
        if (permValues == null)
            return null;

        Hashtable[] newValues = new Hashtable[permValues.length];
        for (int i = 0; i < permValues.length; i++ )
        {
            if (permValues[i] == null)
                continue;

            newValues[i] = new Hashtable();
            for (Enumeration enu = permValues[i].keys(); enu
                  .hasMoreElements();)
            {
                Object key = enu.nextElement();
                newValues[i].put(key, new PermissionSet(permValues[i].get(key)));
            }
        }

        return newValues;
    }

    private Hashtable[] toPermissionStrings( Hashtable[] permValues)
    {
        // Turns every PermissionSet into its string form in the same layout, keeping null entries.
        if (permValues == null)
            return null;

        Hashtable[] newValues = new Hashtable[permValues.length];
        for (int i = 0; i < permValues.length; i++ )
        {
            if (permValues[i] == null)
                continue;

            newValues[i] = new Hashtable();
            for (Enumeration enu = permValues[i].keys(); enu
                  .hasMoreElements();)
            {
                Object key = enu.nextElement();
                newValues[i].put(key, ( (PermissionSet) permValues[i].get(key) )
                      .getPermissionStr());
            }
        }

        return newValues;
    }

    private void removeAllPermissions( Hashtable[] permValues)
    {
        // Removes permission 6 from every set in every table.
        for (int i = 0; i < permValues.length; i++ )
        {
            if (permValues[i] == null)
                continue;

            for (Enumeration enu = permValues[i].elements(); enu
                  .hasMoreElements();)
            {
                PermissionSet user = (PermissionSet) enu.nextElement();
                user.removePermission(6);
            }
        }
    }

    private void normalizePermissions( Hashtable[] permValues)
    {
        // Permission 6 expands to the full set; otherwise any of 2, 3 or 4 adds 1. A set holding 3
        // becomes 1 and 3.
        for (int i = 0; i < permValues.length; i++ )
        {
            if (permValues[i] == null)
                continue;

            for (Enumeration enu = permValues[i].elements(); enu
                  .hasMoreElements();)
            {
                PermissionSet user = (PermissionSet) enu.nextElement();
                if (user.containsPermission(6))
                {
                    user.setAllPermissions();
                }
                else if (user.containsPermission(3)
                      || user.containsPermission(4)
                      || user.containsPermission(2))
                {
                    user.addPermission(1);
                }
            }
        }
    }

    /**
     * GetPermissions for a version or resource
     *
     * @param nodePath
     * @param versionNumber
     * @return Hashtable[] result[0] maps user names to Permission Sets for
     *         user-specified permissions; result[1] maps group names to
     *         Permissions Sets for user-specified permissions; result[2] maps
     *         role names to Permission Sets for inherited permissions.
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public Hashtable[] getPermissions( String nodePath, int versionNumber, String userName)
          throws NoPrivilegeException, UnknownResource
    {
        User user = null;
        try
        {
            user = securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        Node node = getNodeByPath(nodePath, userName);
        // READ on the node is needed to read its permissions.
        if (!checkPermission(node, user, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630021,
                                           new String[]
                                           { userName,
                                            JPermissionImpl.READ.toString(),
                                            nodePath,
                                            String.valueOf(versionNumber) },
                                           null);
        }

        // Any non-zero version number, negative ones included, reads a stored resource's version
        // ACL; setPermissions requires a positive number.
        if (node.getNodeType() == 2
              && versionNumber != 0 && !node.isDynamic())
        {
            node = getVersion(nodePath, versionNumber, userName);
        }
        int aclID = node.getAclID();
        // An ACL id of -1 means the node has no ACL, which is reported as null.
        if (aclID == -1)
        {
            return null;
        }

        return securityService.getPermissions(node);
    }

    public ResourceProtector getProtector()
    {
        return protector;
    }

    /**
     * Setup SchedulingService instance.
     */
    @Override
    public void setSchedulingService(SchedulingService ss, boolean single)
    {
        versionService.setSchedulingService(ss);

        // In single mode no expiry thread starts. Otherwise a daemon thread runs run(), and being
        // a daemon it does not keep the JVM alive.
        if (!single)
        {
            workerThread = new Thread(this);
            workerThread.setDaemon(true);
            workerThread.start();
        }
    }
    
    public void clearMem()
    {
        // Releases the version service's memory when it is a JRVersionService, then drops the
        // security service reference.
        if(versionService !=null && versionService instanceof JRVersionService)
        {
			( (JRVersionService) versionService).clearMem();
        }
        securityService = null;
    }

    @Override
    public void removeUserFolder( String userName, String userNameAdmin)
    {
        ServiceLogger.logDebug(6620001, userName, 6);
        // A fake folder is taken out of the container and out of the path cache by its raw path,
        // which toKey leaves unchanged for /USERFOLDERPATH/<user>. removeChild then runs with the
        // admin's name; it checks DELETE, and a refusal is logged.
        Node fakeFolder = userFolder().getChild(userName);
        if (fakeFolder != null)
        {
            if ( ( (Folder) fakeFolder ).isFakeFolder())
            {
                userFolder().removeChild(fakeFolder);

                removeNodePath(fakeFolder.getAbsolutePath());
            }
            try
            {
                removeChild(userFolder(), fakeFolder, userNameAdmin);
                ServiceLogger.logDebug(6620002, userName, 6);
            }
            catch (NoPrivilegeException ex)
            {
                ServiceLogger.logError(ex,
                                       5);
                ServiceLogger.logDebug(6620003, userName, 6);
            }
        }
    }

    /**
     * Upper-cases paths so lookups ignore case, except for the user-name segment under
     * /USERFOLDERPATH; the search starts at index 16, past /USERFOLDERPATH/. /Public/Sales gives
     * /PUBLIC/SALES, /USERFOLDERPATH/bob/Reports gives /USERFOLDERPATH/bob/REPORTS, and
     * /USERFOLDERPATH/bob stays unchanged. A null path throws.
     */
    static String toKey( String absolutePath)
    {
        String key = null;

        if (absolutePath.startsWith("/USERFOLDERPATH"))
        {
            int index = absolutePath.indexOf("/", "/USERFOLDERPATH".length() + 1);
            if (index > -1)
            {
                String root = absolutePath.substring(index);
                root = root.toUpperCase();
                absolutePath = absolutePath.substring(0, index);
                key = absolutePath + root;
            }
            else
            {
                key = absolutePath;
            }
        }
        else
        {
            key = absolutePath.toUpperCase();
        }

        return key;

    }

    public int getDynamicResultMaxVersionAmount( String resultPath)
    {
        // -1 means there is no row and is reported as 0, unlimited.
        int maxCount = dynamicNodeTable.getMaxVersionAmount(resultPath);
        if (maxCount == -1)
        {
            maxCount = 0;
        }
        return maxCount;
    }

    public void setDynamicResultMaxVersionAmount( Resource resource, int count)
    {
        // Only reports have dynamic results, so other types return at once. The report needs a
        // cached ancestor folder with a real path, found by findParentDynamicPath.
        if (resource.getResourceType() != 2)
        {// If not ordinary report,return
            return;
        }
        String resultPath = resource.getAbsolutePath();
        String parentPath = findParentDynamicPath(resultPath);
        if (parentPath == null || parentPath.length() == 0)
        {
            return;
        }

        if (count <= 0)
        {
            count = 0; // 0 indicates unlimited.
        }

        // -1 means there is no row yet, so one is inserted as a report row (node type 1) carrying
        // the report's current settings; otherwise only the limit is updated.
        int count0 = dynamicNodeTable.getMaxVersionAmount(resource
              .getAbsolutePath());
        if (count0 != count)
        {
            if (count0 == -1)
            {
                dynamicNodeTable
                      .addRecord(resultPath,
                                 parentPath,
                                 resource.getRealDir(),
                                 (byte) 1,
                                 resource.isEnableArchivePolicy(),
                                 false,
                                 resource.getAclID(),
                                 resource.getDescription(),
                                 count,
                                 resource.isEnableLinkedCatalog(),
                                 resource.getLinkedCatalog(),
                                 resource.isUseInherited(),
                                 resource.isEnableNLS(),
                                 resource.getStatus());
            }
            else
            {
                dynamicNodeTable.updateMaxVersionAmount(resultPath, count);
            }
            resource.setMaxVersionAmount(count);
        }
        // A positive limit also prunes the report's results in the version service, under the
        // resource map number of the report path.
        if (count > 0)
        {
            int resourceID = getDynamicResourceID(resource.getAbsolutePath(),
                                                  (byte) 1);
            versionService.adjustVersion(resourceID, 3,
                                         count);
        }
    }

    public int getDynamicResourceID( String path, byte type)
    {
        // Returns the path's resource map number, adding a row with the given type when the path
        // has none.
        int resourceID = resourceMapTable.getResNumber(path);
        if (resourceID == -1)
        {
            resourceID = resourceMapTable.addRecord(path, type);
        }
        return resourceID;
    }

    private String findParentDynamicPath( String path)
    {
        // Walks up to the nearest cached ancestor and returns its path only if it is a folder with
        // a real path. /F/sub/r.cls, with /F cached and holding a real path, gives /F. A top-level
        // path such as /r.cls gives /, and a path without a slash gives null.
        if (path == null || path.length() == 0)
        {
            return null;
        }

        int index = path.lastIndexOf("/");
        if (index > 0)
        {
            String parent = path.substring(0, index);
            Node node = (Node) nodePathMap.get( toKey(parent));
            if (node == null)
            {
                return findParentDynamicPath(parent);
            }
            else
            {
                if (node.getNodeType() == 1)
                {
                    String realPath = ( (Folder) node ).getRealPath();
                    if (realPath == null || realPath.length() == 0)
                    {
                        return null;
                    }
                    else
                    {
                        return parent;
                    }
                }
                return null;
            }
        }
        else if (index == 0)
        {
            return "/"; // return parent of top level.
        }
        else
        {
            return null;
        }
    }

    private void writeDynamicNode( Node node)
    {
        // Inserts a dynamic node row, with a limit of 0, for a node not yet in the table. The
        // node-type byte is 0 for folders, 2 for type-1 resources and 1 for all others, the coding
        // buildDynamicNode reads. Nothing is written when no dynamic parent is found.
        String path = node.getAbsolutePath();
        String parentPath = findParentDynamicPath(path);
        if (parentPath == null || parentPath.length() == 0)
        {
            return;
        }

        if (node.getNodeType() == 1)
        {
            dynamicNodeTable
                  .addRecord(path,
                             parentPath,
                             ( (Folder) node ).getRealPath(),
                             (byte) 0,
                             ( (Folder) node ).isEnableArchivePolicy(),
                             false,
                             node.getAclID(),
                             node.getDescription(),
                             0,
                             node.isEnableLinkedCatalog(),
                             node.getLinkedCatalog(),
                             node.isUseInherited(),
                             false,
                             (byte) 0);
        }
        else
        {
            byte type = 0;
            if ( ( (Resource) node ).getResourceType() == 1)
            {
                type = (byte) 2;
            }
            else
            {
                type = (byte) 1;
            }
            dynamicNodeTable
                  .addRecord(path,
                             parentPath,
                             ( (Resource) node ).getRealDir(),
                             type,
                             ( (Resource) node ).isEnableArchivePolicy(),
                             false,
                             node.getAclID(),
                             node.getDescription(),
                             0,
                             node.isEnableLinkedCatalog(),
                             node.getLinkedCatalog(),
                             node.isUseInherited(),
                             ( (Resource) node ).isEnableNLS(),
                             ( (Resource) node ).getStatus());
        }
    }

    /**
     * Get the dynamic resource paths stored in the database that are cached
     * nodes, can't be resolved, or no longer exist below their real path.
     *
     * @param userName
     * @return
     * @throws NoPrivilegeException
     */
    public Vector getAllInvalidDynamicNodes( String userName)
          throws NoPrivilegeException
    {
        try
        {
            securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        Vector v = new Vector();
        Vector all = resourceMapTable.getAllResources();
        for (int i = 0; i < all.size(); i++ )
        {
            String nodePath = (String) all.elementAt(i);
            // A mapped path found in the path cache belongs to a stored node, not a dynamic one,
            // so it is reported.
            Node node = (Node) nodePathMap.get( toKey(nodePath));
            if (node != null)
            {
                v.addElement(nodePath);
                continue;
            }

            // check if the resource exists
            try
            {
                // Resolving the path requires READ, and a NoPrivilegeException ends the whole
                // call.
                node = getNodeByPath(nodePath, userName);
                if (node == null)
                {
                    v.addElement(nodePath);
                }
            }
            catch (UnknownResource e)
            {
                v.addElement(nodePath);
            }
        }

        all = dynamicNodeTable.getAllRecords();
        for (int i = 0; i < all.size(); i++ )
        {
            DynamicNodeRecord dnr = (DynamicNodeRecord) all.elementAt(i);
            String path = dnr.getName();
            if (v.contains(path))
            {
                continue;
            }

            // A dynamic node row is reported when its root is not a cached folder, when the root's
            // real directory or its own is missing, or when its real path does not begin with the
            // root's real path as a plain string.
            String parent = dnr.getRoot();
            Node node = (Node) nodePathMap.get( toKey(parent));
            if (node == null)
            {
                v.addElement(path);
                continue;
            }
            if (node.getNodeType() != 1)
            {
                v.addElement(path);
                continue;
            }

            // check if the real path exists
            String parentRealPath = ( (Folder) node ).getRealPath();
            File parentFolder = new File(parentRealPath);
            String nodeRealPath = dnr.getrealPath();
            File nodePathFolder = new File(nodeRealPath);
            if (!parentFolder.exists() || !nodePathFolder.exists()
                  || !nodeRealPath.startsWith(parentRealPath))
            {
                v.addElement(path);
                continue;
            }
        }
        return v;
    }

    /**
     * delete all the nodes we have found from database.
     *
     * @param userName
     * @param v
     * @throws NoPrivilegeException
     */
    public void deleteInvalidDynamicNodes( String userName, Vector v)
          throws NoPrivilegeException
    {
        try
        {
            securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }

        // The invalid list is recomputed, and only requested paths on it are deleted, so a valid
        // path passed in is left alone.
        Vector invalidNodes = getAllInvalidDynamicNodes(userName);
        if (invalidNodes == null || invalidNodes.size() == 0)
        {
            return;
        }
        if (v == null || v.size() == 0)
        {
            return;
        }
        for (int i = 0; i < v.size(); i++ )
        {
            String path = (String) v.elementAt(i);
            if (!invalidNodes.contains(path))
            {
                continue;
            }

            // delete privileges and versions of dynamic node
            deleteDynamicNode(path, userName);
        }
    }

    /**
     * delete all the records related to the node path.
     *
     * @param nodePath
     * @throws NoPrivilegeException
     */
    private void deleteDynamicNode( String nodePath, String userName) throws NoPrivilegeException
    {
        ResourceMapRecord mapRecord = (ResourceMapRecord) resourceMapTable
              .getRecord(nodePath);
        Vector dynamicVersions = null;
        if (mapRecord != null)
        {
            // A map row of type 2 has its results found and removed by catalog; any other type by
            // report. Each result's version row is removed through removeVersion as this user, so
            // DELETE is checked and a refusal stops the deletion.
            if (mapRecord.getResourceType() == 2)
            {
                dynamicVersions = versionService.getResultByCatalog(mapRecord
                      .getResNumber());
                versionService.removeResultsByCatalog(mapRecord.getResNumber());
            }
            else
            {
                dynamicVersions = versionService.getResultByReport(mapRecord
                      .getResNumber());
                versionService.removeVersions(mapRecord.getResNumber(),
                                              3);
            }
            for (int i = 0; i < dynamicVersions.size(); i++ )
            {
                ResultInfo resultInfo = (ResultInfo) dynamicVersions
                      .elementAt(i);
                int resourceID = resultInfo.getResID();
                int versionID = resultInfo.getVersionNumber();
                try
                {
                    VersionNodeRecord vnr = versionNodeTable.getRecord(
                                                                       resourceID,
                                                                       versionID);
                    removeVersion(vnr.getID(), userName);
                }
                catch (SQLException e)
                {
                    ServiceLogger.logError(e.getMessage());
                }
                catch (NoPrivilegeException e)
                {
                    throw new NoPrivilegeException(e);
                }
            }
            // The map row is deleted after its results. Then, if a dynamic node row exists, the
            // node built from it loses its ACL and the row is deleted.
            resourceMapTable.deleteRecord(mapRecord.getResNumber());
        }

        // delete privileges
        Node resNode = buildDynamicNode(nodePath);
        if (resNode != null)
        {
            securityService.clearPermissions(resNode);
            dynamicNodeTable.deleteRecord(nodePath);
        }
    }

    private Node buildDynamicNode( String path)
    {
        // Rebuilds a node from its dynamic node row alone, without touching the file system. Node
        // type 0 becomes a folder, 2 a resource of type 1, and anything else a report (resource
        // type 2) with a transient result. No row gives null.
        NodeImpl node = null;
        DynamicNodeRecord dnr = (DynamicNodeRecord) dynamicNodeTable
              .getRecord(path);
        int storeType = 0;

        if (dnr != null)
        {
            if (dnr.getNodeType() == 0)
            {
                FolderRecord ftr = new FolderRecord(-1,
                                                    dnr.getName(),
                                                    "",
                                                    null,
                                                    -1,
                                                    dnr.getAclID(),
                                                    dnr.getDescription(),
                                                    dnr.getrealPath(),
                                                    "",
                                                    dnr.getMaxVersionAmount(),
                                                    true,
                                                    dnr.isEnableArchivePolicy(),
                                                    false,
                                                    true,
                                                    dnr.getEnableDefaultLinkedCatalog(),
                                                    dnr.getDefaultLinkedCatalog(),
                                                    dnr.getUsingInherited());
                ftr.setIsDynamic(true);
                node = new FolderImpl(ftr);
            }
            else
            {
                Resource result = null;
                Resource resource = null;
                ResourceInfo rinfo = null;
                ResourceNodeRecord ftr = null;

                if (dnr.getNodeType() == 2)
                {
                    ftr = new ResourceNodeRecord(-1,
                                                 dnr.getName(),
                                                 "",
                                                 null,
                                                 -1,
                                                 dnr.getAclID(),
                                                 dnr.getDescription(),
                                                 (byte) 1,
                                                 (byte) storeType,
                                                 dnr.getrealPath(),
                                                 dnr.getMaxVersionAmount(),
                                                 true,
                                                 dnr.isEnableArchivePolicy(),
                                                 false,
                                                 null,
                                                 false);
                    rinfo = new CatalogInfoImpl();
                    ((CatalogInfo) rinfo).setCatalog(dnr.getrealPath());
                }
                else
                {
                    rinfo = new ReportInfoImpl();
                    ((ReportInfo) rinfo).setReportFile(dnr.getrealPath());
                    byte subType = rinfo.getResourceSubType();

                    ftr = new ResourceNodeRecord(-1,
                                                 dnr.getName(),
                                                 "",
                                                 null,
                                                 -1,
                                                 dnr.getAclID(),
                                                 dnr.getDescription(),
                                                 (byte) 2,
                                                 subType,
                                                 dnr.getrealPath(),
                                                 dnr.getMaxVersionAmount(),
                                                 true,
                                                 dnr.isEnableArchivePolicy(),
                                                 dnr.getEnableDefaultLinkedCatalog(),
                                                 dnr.getDefaultLinkedCatalog(),
                                                 dnr.getUsingInherited(),
                                                 null,
                                                 dnr.isEnableNLS(),
                                                 dnr.getStatus());

                    ResourceNodeRecord ftrResult = new ResourceNodeRecord(-1,
                                                                          dnr.getName(),
                                                                          null,
                                                                          null,
                                                                          -1,
                                                                          -1,
                                                                          "result of report from real path",
                                                                          (byte) 3,
                                                                          subType,
                                                                          "",
                                                                          0,
                                                                          false,
                                                                          true,
                                                                          false,
                                                                          null,
                                                                          false);
                    ftrResult.setIsDynamic(true);
                    result = new ResourceImpl(ftrResult);
                    ( (NodeImpl) result ).setAbsolutePath(path);
                }

                ftr.setIsDynamic(true);
                resource = new ResourceImpl(ftr);
                rinfo.setCreatedTime(System.currentTimeMillis());
                rinfo.setName(dnr.getName());
                rinfo.setVersionNumber(1);
                ( (NodeImpl) resource ).setAbsolutePath(path);
                ( (ResourceImpl) resource ).setEntity(rinfo);
                // Only a row of type 1 attaches the result built above.
                if (dnr.getNodeType() == 1)
                {
                    resource.setResult(result);
                }
                node = (NodeImpl) resource;
            }
        }
        return node;
    }

    public ResourceAliasManagerImpl getResourceAliasManager()
    {
        return aliasManager;
    }

    /**
     * Return a copy of the node that carries the alias path and name when the
     * requested path is an alias.
     */
    public Node checkNode( Node node, String resourcePath, String userName)
    {
        // Works on a clone. When resourcePath is an alias or lies inside one, the clone takes that
        // path and its last segment as its name, so /MyA/r1 gives r1; otherwise the clone is
        // returned unchanged.
        if (resourcePath.length() > 1 && resourcePath.endsWith("/"))
        {
            resourcePath = resourcePath
                  .substring(0, resourcePath.length() - 1);
        }
        NodeImpl copy = (NodeImpl) ( (NodeImpl) node ).clone();
        if (aliasManager.isAliasNode(resourcePath, userName)
              || aliasManager.isAliasSubNode(resourcePath, userName))
        {
            copy.setAbsolutePath(resourcePath);
            copy.rename(resourcePath.substring(resourcePath.lastIndexOf("/") + 1));
        }
        return copy;
    }

    /**
     * Only for administrator to get the complete folder tree.
     *
     * @param userName
     * @return the tree, or null if the user is no administrator
     */
    public UITree getCompleteTree( String userName)
    {
        // Admins only; lists the whole public tree without permission checks or sorting.
        if (!securityService.isAdminUser(userName))
        {
            return null;
        }
        // The tree root is labelled with the public reports name.
        UITree uitree = new UITree(null, null, "/Public Reports", PUBLIC_REPORTS_NAME,
                                   String.valueOf(rootFolder.getNodeType()), null);
        UINode root = uitree.getRoot();
        addCompleteTreeNodes(rootFolder, root);
        return uitree;
    }

    private void addCompleteTreeNodes(Node parent, UINode uiParent)
    {
        // Adds every child except the two system folders, resources included; recursion continues
        // only into folders.
        if (parent.getNodeType() == 1)
        {
            Vector v = ( (FolderImpl) parent ).getChildren();
            int count = v.size();
            for (int i = 0; i < count; i++ )
            {
                NodeImpl child = (NodeImpl) v.elementAt(i);
                if (!child.getAbsolutePath().equals("/USERFOLDERPATH")
                      && !child.getAbsolutePath().equals("/COMPONENT_LIB"))
                {
                    addCompleteTreeNodes(child, uiParent.addChild(child
                          .getAbsolutePath(), child.getName(), String
                          .valueOf(child.getNodeType()), null));
                }
            }
        }
    }

    public void cleanupUserFolder()
    {
        // When auto cleanup is enabled, each user folder whose name is no longer a known user is
        // removed by the system user.
        if (ServerEnv.isAutoCleanupUserFolder())
        {
            Enumeration en = userFolder().getChildren().elements();
            while (en.hasMoreElements())
            {
                Node node = (Node) en.nextElement();
                String userName = node.getName();
                try
                {
                    // check if the user exist
                    securityService.getUser(userName);
                }
                catch (NoSuchUserException e)
                {
                    removeUserFolder(userName, "JReport_System_User");
                }
            }
        }
    }

    @Override
    public String convertReports( String userName, boolean convertPublicReports,
                                  boolean convertUserReports, boolean overwriteReport)
    {
        // Upgrades report files found in the path cache whose schema is older than the current
        // one, and compiles catalog FML when needed. Every failure is logged and skips only that
        // node, and the method always returns null.
        Converter converter = ConverterFactory.getConverter();
        String home = ServerEnv.getReportHome();
        String tempDir = null;
        // Converted copies go to <report home>/temp/convertFilesInWebUI, which is created if
        // missing; a home of /srv/rep gives /srv/rep/temp/convertFilesInWebUI.
        if (!home.endsWith(File.separator))
        {
            tempDir = home + File.separator + "temp" + File.separator
                  + "convertFilesInWebUI";
        }
        else
        {
            tempDir = home + "temp" + File.separator + "convertFilesInWebUI";
        }

        File tempDirFile = new File(tempDir);
        if (!tempDirFile.exists())
        {
            tempDirFile.mkdirs();
        }

        Enumeration enu = nodePathMap.elements();
        while (enu.hasMoreElements())
        {
            Node node = (Node) enu.nextElement();
            if (node.getNodeType() == 2)
            {
                Resource report = (Resource) node;
                String path = node.getAbsolutePath();
                ResourceInfo reportInfo = report.getEntity();
                int reportType = reportInfo.getResourceType();
                // Nodes other than reports are skipped, after catalogs (type 1) have had their FML
                // checked.
                if (reportType != 2)
                {
                    if (reportType == 1)
                    {
                        String catalogPath = reportInfo.getRealPath();
                        // The catalog path is split at its last separator, so /data/c.cat becomes
                        // /data/ and c.cat.
                        int lastSlash = catalogPath
                              .lastIndexOf(File.separator);
                        String dirPath = catalogPath.substring(0,
                                                               lastSlash + 1);
                        String fn = catalogPath.substring(lastSlash + 1);
                        try
                        {
                            if (ServerUtil.needCompileFml(dirPath, fn))
                            {
                                ServerUtil.saveCatFml(dirPath, fn);
                            }
                        }
                        catch (ReadFailureException e)
                        {
                            ServiceLogger.logError(e);
                        }
                        catch (UniverseFileException e)
                        {
                            ServiceLogger.logError(e);
                        }
                        catch (FMLFileException e)
                        {
                            ServiceLogger.logError(e);
                        }
                        catch (WriteFailureException e)
                        {
                            ServiceLogger.logError(e);
                        }
                    }
                    continue;
                }

                String reportPath = reportInfo.getRealPath();

                // A report needs a catalog among its folder's resources; without one it is
                // skipped.
                String catalogPath = findCatalogRealPath(report);
                if (catalogPath == null)
                {
                    continue;
                }
                boolean cont = false;
                try
                {
                    // Only files ending in .cls, .cls.xml, .rpt or .clx are checked for an older
                    // schema; all others stay unconverted.
                    if (reportPath.endsWith(".cls")
                          || reportPath.endsWith(".cls.xml")
                          || reportPath.endsWith(".rpt")
                          || reportPath.endsWith(".clx"))
                    {
                        cont = converter.isPreviousReportSchema(reportPath);
                    }
                }
                catch (ReadFailureException e)
                {
                    ServiceLogger.logError(e);
                    continue;
                }
                catch (JetRptReportIOException e)
                {
                    ServiceLogger.logError(e);
                    continue;
                }

                if (!cont)
                {// it is schema of current or higher version.
                    continue;
                }
                String name;
                Hashtable htResource;
                // Reports under /USERFOLDERPATH use this branch when convertUserReports is set.
                // Otherwise every report, user folder reports included, goes to the public branch
                // when convertPublicReports is set.
                if (convertUserReports
                      && path.startsWith("/USERFOLDERPATH"))
                { //reports in user folder
                    // overwriteReport converts the file in place; otherwise the copy in the temp
                    // folder is added as a new version through addVersion.
                    if (overwriteReport)
                    {
                        try
                        {
                            converter.convertRptSchema(catalogPath,
                                                       reportPath,
                                                       reportPath);
                        }
                        catch (ReadFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (UniverseFileException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (JUpgradeNotSupportedException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (WriteFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                    }//end if (overwriteReport == true)
                    else
                    {//if the user don't want to overwrite original reports
                        File file = new File(path);
                        name = file.getName();
                        String convertedPath = tempDir + File.separator + name;
                        try
                        {
                            converter.convertRptSchema(catalogPath,
                                                       reportPath,
                                                       convertedPath);
                        }
                        catch (ReadFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (UniverseFileException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (JUpgradeNotSupportedException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (WriteFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }

                        // add the converted report as a new version
                        htResource = new Hashtable();
                        // The converted copy is described as a report (node type 0) deployed from
                        // that file.
                        htResource.put("jrs.node_name", report.getName());
                        htResource.put("jrs.deploy_from_file",
                                       convertedPath);
                        htResource.put("jrs.node_type", String.valueOf(0));
                        ResourceInfo info;
                        try
                        {
                            info = ResourceToolkit.
                                  createResourceInfo(htResource, userName, null, false, this);
                        }
                        catch (UnknownResource e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }

                        addVersion(report, info, userName, null, 
                        		"converted report", EMPTY, EMPTY, EMPTY);

                    }//end else(overwriteReport == false)
                }
                else if (convertPublicReports)
                { // in public reports
                    if (overwriteReport)
                    {
                        try
                        {

                            converter.convertRptSchema(catalogPath,
                                                       reportPath,
                                                       reportPath);

                        }
                        catch (ReadFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (UniverseFileException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (JUpgradeNotSupportedException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (WriteFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }

                    }//if overwriteReport
                    else
                    {
                        File file = new File(path);
                        name = file.getName();
                        String convertedPath = tempDir + File.separator + name;
                        try
                        {

                            converter.convertRptSchema(catalogPath,
                                                       reportPath,
                                                       convertedPath);

                        }
                        catch (ReadFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (UniverseFileException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (JUpgradeNotSupportedException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }
                        catch (WriteFailureException e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }

                        htResource = new Hashtable();
                        htResource.put("jrs.node_name", report.getName());
                        htResource.put("jrs.deploy_from_file",
                                       convertedPath);
                        htResource.put("jrs.node_type", String.valueOf(0));
                        ResourceInfo info;
                        try
                        {
                            info = ResourceToolkit.
                                  createResourceInfo(htResource, userName, null, false, this);
                        }
                        catch (UnknownResource e)
                        {
                            ServiceLogger.logError(e);
                            continue;
                        }

                        addVersion(report, info, userName, null, "converted report", EMPTY, EMPTY, EMPTY);
                    }
                }
            }
        }
        return null;
    }

    private String findCatalogRealPath( Resource report)
    {
        // Returns the real path of the first type-1 resource among the report's siblings, in child
        // order.
        Node parent = report.getParent();
        Folder parentFolder = null;
        if (parent.getNodeType() == 1)
        {
            parentFolder = (Folder) parent;
        }
        Vector subNodes = parentFolder.getChildren();
        for (int i = 0; i < subNodes.size(); i++ )
        {
            Node sub = (Node) subNodes.elementAt(i);
            if (sub.getNodeType() == 2)
            {
                Resource resource = (Resource) sub;
                ResourceInfo reportInfo = resource.getEntity();
                int reportType = reportInfo.getResourceType();
                if (reportType == 1)
                {
                    return reportInfo.getRealPath();
                }
            }
        }
        return null;
    }

    public String getInheritedLinkedCatalog( Node node, String userName)
    {
        // Climbs the parents. At the root, at the user's own folder, or with no parent, the server
        // setting applies. A parent with linked catalogs enabled gives its own catalog, or
        // continues upward if it inherits, and a disabled parent gives null. Example: /A/r under
        // /A, with linking enabled, catalog /c.cat and no inheritance, gives /c.cat.
        String catalog = null;
        Node parent = null;
        // toKey keeps /USERFOLDERPATH/<user> unchanged, and the comparison below ignores case.
        String userRoot = toKey( "/USERFOLDERPATH/" + userName);
        parent = node.getParent();
        if (node.isRoot() || node.getAbsolutePath().equalsIgnoreCase(userRoot)
              || parent == null)
        { // rootFolder user root, return server preferences
            if (ServerEnv.isEnableLinkedCatalog())
            {
                catalog = ServerEnv.getLinkedCatalog();
            }
            else
            {
                catalog = null;
            }
        }
        else
        {
            if (parent.isEnableLinkedCatalog())
            {
                if (!parent.isUseInherited())
                { // return catalog
                    catalog = parent.getLinkedCatalog();
                }
                else // return node's linked cat
                {
                    catalog = getInheritedLinkedCatalog(parent, userName);
                }
            }
            else
            {
                catalog = null;
            }
        }
        return catalog;
    }

    public boolean isCatalogLinked( String fullPath, String catalogPath)
    {
        // True when the server's own linked catalog equals catalogPath ignoring case, or when any
        // node row links to catalogPath; SQL errors give false.
        boolean enableCatalog = false;
        if (ServerEnv.isEnableLinkedCatalog())
        {
            String sysLinkCat = ServerEnv.getLinkedCatalog();
            if (sysLinkCat.equalsIgnoreCase(catalogPath))
            {
                return true;
            }
        }
        // check db table
        try
        {
            Vector ids = nodeTable
                  .getAllNodeIDsByLinkCatalog(catalogPath);
            if (ids != null && ids.size() > 0)
            {
                enableCatalog = true;
            }
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(ex.getMessage(), 3);
        }

        return enableCatalog;
    }

    public void setResultVersionViewed( String userName, String resource,
                                        int verNumber, String key, int format)
          throws NoPrivilegeException, UnknownResource
    {
        // Marks a result format as viewed for one result version; resolving the node requires
        // READ.
        Node node = getNodeByPath(resource, userName);
        if (node == null || node.getNodeType() != 2)
        {
            return;
        }
        Resource resourceNode = (Resource) node;
        Version version = null;
        int id = 0;
        if (resourceNode.getResourceType() == 2
              && resourceNode.getResult() != null)
        {
            Resource resultNode = resourceNode.getResult();
            String resultPath = resultNode.getAbsolutePath();
            // When the report was requested through an alias, the result path is rebuilt under the
            // alias: /MyA/r.cls for /Public/r.cls gives /MyA/r.cls/result.
            if (getResourceAliasManager().isAliasNode(resource, userName)
                  || getResourceAliasManager().isAliasSubNode(resource, userName))
            {
                resultPath = resource
                      + resultPath.substring(resourceNode.getAbsolutePath()
                            .length());
            }

            // Stored results are read by path, with READ on the version, and keyed by the result
            // id. Dynamic ones use the result node directly, with id -1.
            if (resourceNode.isDynamic() == false)
            {
                version = getVersion(resultPath, verNumber, userName);
                id = resultNode.getID();
            }
            else
            {
                version = getVersion( resourceNode.getResult(),
                                      verNumber, userName);
                id = -1;
            }
        }
        else if (resourceNode.getResourceType() == 3)
        {
            version = getVersion(resource, verNumber, userName);
            id = resourceNode.getID();
        }

        // id 0 means the node is neither a report with a result nor a result, and nothing is
        // recorded.
        if (id != 0)
        {
            ResultVersionRecord versionRecord = (ResultVersionRecord) version
                  .toVersionRecord(this, userName);
            Hashtable files = versionRecord.getAllReportResultFiles();
            JRResultFiles resultFiles = null;
            // With a key, only that report's files are marked; without one, the record's combined
            // files are.
            if (key != null)
            {
                resultFiles = (JRResultFiles) files.get(key);
            }
            else
            {
                resultFiles = (JRResultFiles) versionRecord
                      .getAllResultFiles();
            }

            if (resultFiles != null)
            {
                resultFiles.setFormatViewed(JRResultFiles.getFormat(format));
                versionService.updateViewedFormats(id, resourceNode.getAbsolutePath(), verNumber, key,
                                                   resultFiles.getFormatViewedStatus());
            }
        }

    }

    public void saveCustomFieldValues(Hashtable hashtable,Node nodeInfo)
    {
		// Saves one value for every enabled custom field in a single transaction. The value comes
		// from the key CUSTOM_FIELD_ plus the HTTP-escaped field name, and a missing key saves
		// null. Any failure rolls back all fields, and the connection is always closed.
		CustomFieldValueDAO fieldValueDao = CustomFieldValueDAO.getInstance();
		CustomFieldDAO fieldDao = CustomFieldDAO.getInstance();
		Connection connection = null;
		try
		{
			connection = fieldValueDao.getConnection();
			connection.setAutoCommit(false);
			
			List fieldNames = fieldDao.getEnabledFieldNames(connection);
			int fieldCount = 0;
			if (fieldNames != null)
			{
				fieldCount = fieldNames.size();
			}

			// One model object is reused for every field; the field id is set only when the field
			// is found by name.
			CustomFieldValueModel fieldValueModel = new CustomFieldValueModel();
			String funcField = null;
			String foldParam;
			CustomFieldModel customFieldValueModel = null;
			for (int i = 0; i < fieldCount; i++)
			{
				String fieldName = (String)fieldNames.get(i);
				funcField = "CUSTOM_FIELD_" + HttpUtil.encodeEsc(fieldName);
				foldParam = (String)hashtable.get(funcField);
				
				fieldValueModel.setNodeId(nodeInfo.getID());
				fieldValueModel.setNodeRealPath(nodeInfo.getAbsolutePath());
				
				customFieldValueModel = fieldDao.getFieldByName(connection,fieldName);
				if(customFieldValueModel != null)
				{
					fieldValueModel.setFieldId(customFieldValueModel.getId());
				}
				
				fieldValueModel.setValue(foldParam);
				fieldValueDao.save(connection,fieldValueModel);
			}
			connection.commit();
		}
		catch (Exception e)
		{
			try
            {
                connection.rollback();
            }
            catch (SQLException e1)
            {
                ServiceLogger.logError(e1, 3);
            }
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (SQLException e)
				{
					ServiceLogger.logError(e, 3);
				}
			}
		}
    }
    
    public void deleteCustomFieldValues(Node nodeInfo)
    {
		// Nodes with id -1, the dynamic ones, are matched by absolute path and all others by id,
		// in one transaction that is rolled back on failure.
		CustomFieldValueDAO fieldValueDao = CustomFieldValueDAO.getInstance();
		Connection connection = null;
		try
		{
			connection = fieldValueDao.getConnection();
			connection.setAutoCommit(false);
			
			int nodeId = nodeInfo.getID();
			if(nodeId == -1)
			{
				fieldValueDao.deleteByNodeRealPath(connection,nodeInfo.getAbsolutePath());
			}
			else
			{
				fieldValueDao.deleteByNodeId(connection,nodeId);
			}
			connection.commit();
		}
		catch (Exception e)
		{
			try
            {
                connection.rollback();
            }
            catch (SQLException e1)
            {
                ServiceLogger.logError(e1, 3);
            }
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (SQLException e)
				{
					ServiceLogger.logError(e, 3);
				}
			}
		}
    }

    @Override
    public Vector getEnabledCustomFieldNames()
    {
		// Returns null when the lookup fails.
		CustomFieldDAO fieldDao = CustomFieldDAO.getInstance();
    	Connection connection = null;
        try
        {
        	connection = fieldDao.getConnection();
        	return fieldDao.getEnabledFieldNames(connection);
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e, 3);
            return null;
        }
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (SQLException e)
				{
					ServiceLogger.logError(e, 3);
				}
			}
		}
    }

	public Map getNodeIdMap()
	{
		// Returns the live cache itself, not a copy.
		return nodeIdMap;
	}
	
    private Node cache(String key, Node node)
	{
        // Both cache helpers return the node previously stored under the key, or null.
        return ((Node) nodePathMap.put(key, node));
	}
	
    private Node cache(Integer key, Node node)
	{
        return ((Node) nodeIdMap.put(key, node));
	}
	
    private Node removeNodePath(String key)
	{
		// Keys must already be in toKey form.
		return (Node) nodePathMap.remove(key);
	}

    private Node removeNodeId(Integer key)
	{
		return (Node) nodeIdMap.remove(key);
	}

	/**
	 * Load all folder and resource records into the cluster node record map.
	 *
	 * @throws SQLException
	 */
	private void loadNodeRecords() throws SQLException,ClusterException
	{
		ServiceLogger.logDebug(6690054, 6);
		// Folders are put first, then resources, all keyed by id.
		for (NodeRecord node : (Vector<NodeRecord>) folderTable.getAllFolders())
		{
			ServiceLogger.logDebug(6690055, new Object[]{node},
					6);
			nodeRecordMap.put(Integer.valueOf(node.getID()), node);
		}
		for (NodeRecord node : (Vector<NodeRecord>) resourceNodeTable.getAllResources())
		{
			ServiceLogger.logDebug(6690055, new Object[]{node},
					6);
			nodeRecordMap.put(Integer.valueOf(node.getID()), node);
		}
		ServiceLogger.logDebug(6690055, 
				6);
	}
	
	/**
	 * Build the node caches from the cluster node record map: first create
	 * the folder and resource nodes, then link every node to its parent.
	 *
	 * @throws SQLException
	 */
	private void rebuildNodeCache() throws SQLException
	{
		// build folders
		ServiceLogger.logDebug(6690057, 6);
		
		// First pass: each record becomes a node in the id cache only. Resources take their latest
		// version's content as entity, and the first root folder met becomes rootFolder if none is
		// set yet.
		for (Integer key : (Set<Integer>) nodeRecordMap.keySet())
		{
			NodeRecord nodeRecord = (NodeRecord) nodeRecordMap.get(key);
			if (nodeRecord instanceof ResourceNodeRecord)
			{
				ResourceNodeRecord resRecord = (ResourceNodeRecord) nodeRecord;
				ResourceImpl res = new ResourceImpl(resRecord);
				res.setEntity(versionService.getLatestVersion(key,
						resRecord.getResourceType()));
				cache(key, res);
				continue;
			}
			if (nodeRecord instanceof FolderRecord)
			{
				FolderRecord folderRecord = (FolderRecord) nodeRecord;
				FolderImpl folder = new FolderImpl(folderRecord);
				cache(key, folder);
				// root is always singleton
				if (rootFolder == null && folder.isRoot())
				{
					rootFolder = folder;
				}
			}
		}

		// build ownership
		for (Integer key : (Set<Integer>) nodeIdMap.keySet())
		{
			// Second pass: each node without a parent is linked, which also fills the path cache.
			// Nodes already linked as another node's parent are skipped.
			NodeImpl node = (NodeImpl) nodeIdMap.get(key);
			if (node.getParent() == null)
			{
				linkNode(node, (NodeImpl) nodeIdMap.get(node.getParentID()));
			}
		}
		
		if (rootFolder != null)
		{
			// The root's real path is then synced with the install property, and a root without an
			// ACL gets the default ACL id in memory.
			updateRootRealPath();
		}
		
		if (rootFolder != null && rootFolder.getAclID() == -1)
		{
			rootFolder.setAclID(securityService.getDefaultAclID());
		}
		
		ServiceLogger.logDebug(6690058, 6);
	}
	
}
