/*
 * Runs the resource tree over a fresh in-memory H2 database for each test, with admin and ann in
 * the realm "tree". The tests add, find, list, reload and remove a folder and a report, and check
 * that a user without write permission is refused. They set group and role grants on a folder and
 * read them back normalized. They also delete an expired result version and save one path twice to
 * get a second version. setUp sets the server home, builds the tables, the users and the tree in
 * that order, and tearDown quits the tree before closing its database.
 */
package jet.server.jrc.resource;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.db.core.DatabaseImpl;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.Version;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataManager;
import jet.server.jrc.security.UserManager;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Folders, reports and versions in the resource tree on the embedded database. */
public class ResourceTreeManagerImplTest {
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private DatabaseImpl db;
  private UserManager users;
  private ResourceTreeManagerImpl tree;
  /**
   * A static counter, raised before each test's setUp uses it, gives every test its own database
   * name and tree realm.
   */
  private static int realm = 0;

  @Before
  public void setUp() throws Exception {
    jet.server.ServerEnv.setServerHome(home.getRoot().getPath());
    db = new DatabaseImpl("jdbc:h2:mem:tree" + (++realm), "sa", "");
    db.createTables();
    SecurityDBBasic basic = new SecurityDBBasic(db);
    SecurityDBEnv.putSecurityDBBasic("tree", basic);
    users = new UserManager(new UserDataManager(new UserProviderDBImpl(), "tree"));
    Date now = new Date();
    users.addNewUser("admin", "", "", "", now, "adminpw", false, 6, now, true, 0, false, false);
    users.addNewUser("ann", "", "", "", now, "annpass", false, 6, now, true, 0, false, false);
    JRDataService data = new JRDataService(db);
    tree = new ResourceTreeManagerImpl(data, new JRVersionService(db), new SecurityServiceImpl(users, basic.getAclEntryTable()),
        "realm" + realm);
    tree.initTree();
    tree.loadDefaultTree();
  }

  @After
  public void tearDown() throws Exception {
    tree.quit();
    db.close();
  }

  /**
   * Builds the node properties that addSubFolder and addResource take; jrs.node_type is put only
   * when a type is given.
   */
  private static Hashtable props(String name, String type) {
    Hashtable h = new Hashtable();
    h.put("jrs.node_name", name);
    if (type != null) h.put("jrs.node_type", type);
    return h;
  }

  @Test
  public void addFindListRemove() throws Exception {
    Folder sales = tree.addSubFolder((Folder) tree.getNodeByPath("/"), props("Sales", null), "admin");
    File rpt = home.newFile("q1.cls");
    ReportInfoImpl info = new ReportInfoImpl();
    info.setReportFile(rpt.getPath());
    info.setName("q1.cls");
    // Type "0" with a ReportInfoImpl adds a report, and its first version must be number 1.
    Version v1 = tree.addResource(sales, props("q1.cls", "0"), info, "admin");
    assertNotNull(v1);
    assertEquals(1, v1.getVersionNumber());

    Node found = tree.getNodeByPath("/Sales/q1.cls");
    assertTrue(found instanceof Resource);
    // The resource's real path is the file handed to ReportInfoImpl.
    assertEquals(rpt.getPath(), ((Resource) found).getEntity().getRealPath());
    Vector children = tree.getChildren(sales, "admin");
    assertEquals(1, children.size());

    // read back from the tables
    ResourceTreeManagerImpl again = new ResourceTreeManagerImpl(new JRDataService(db), new JRVersionService(db),
        tree.getSecurityService(), "reload" + realm);
    // initTree without loadDefaultTree rebuilds the tree from the tables written above, so finding
    // q1.cls proves it was stored.
    again.initTree();
    assertEquals("q1.cls", again.getNodeByPath("/Sales/q1.cls").getName());
    // the root too, with its children
    assertSame(again.getRoot(), again.getNodeByPath("/"));
    // getSubnodes of "/" lists Sales first as a PathInfo with path /Sales.
    assertEquals("/Sales", ((jet.server.api.PathInfo) new jet.server.jrserver.JRResourceManager(again).getSubnodes("admin", "/").get(0)).getPath());

    // After removal the folder lists no children, and getNodeByPath throws UnknownResource rather
    // than returning null.
    tree.removeChild(sales, found, "admin");
    assertEquals(0, tree.getChildren(sales, "admin").size());
    try {
      tree.getNodeByPath("/Sales/q1.cls");
      fail("removed");
    }
    catch (jet.server.api.exception.UnknownResource expected) {
    }
    // the root itself is refused and keeps its tree
    tree.removeChild(tree.getRoot(), tree.getRoot(), "admin");
    // Removing the root from itself leaves the tree unchanged, so Sales is still found.
    assertSame(sales, tree.getNodeByPath("/Sales"));
  }

  @Test
  public void deniedWithoutWrite() throws Exception {
    Folder sales = tree.addSubFolder((Folder) tree.getNodeByPath("/"), props("Sales", null), "admin");
    // "everyone" may see and read but not write
    assertTrue(tree.checkPermission("/Sales", "ann", JPermissionImpl.READ));
    assertFalse(tree.checkPermission("/Sales", "ann", JPermissionImpl.WRITE));
    try {
      // ann has no write on /Sales, so adding a folder there must throw NoPrivilegeException.
      tree.addSubFolder(sales, props("Mine", null), "ann");
      fail("no write permission");
    }
    catch (NoPrivilegeException expected) {
    }
  }

  @Test
  public void groupGrantOnFolder() throws Exception {
    tree.addSubFolder((Folder) tree.getNodeByPath("/"), props("Sales", null), "admin");
    users.addUserToGroup("ann", "sales");
    users.addNewUser("bob", "", "", "", new Date(), "bobpass", false, 6, new Date(), true, 0, false, false);
    Hashtable groups = new Hashtable();
    // The sales group is granted visible and write only, without read; the assertions below expect
    // read to be added.
    groups.put("sales", new jet.server.jrc.security.PermissionSet("visible,write"));
    // and a role's grant: its members may delete
    users.addNewUser("cy", "", "", "", new Date(), "cypass1", false, 6, new Date(), true, 0, false, false);
    users.addUserToParentRole("cy", "auditor");
    Hashtable roles = new Hashtable();
    roles.put("auditor", new jet.server.jrc.security.PermissionSet("visible,read,delete"));
    // Slot 1 of the array holds group grants and slot 2 role grants, the same slots getPermissions
    // returns; slot 0 is left null.
    tree.setPermissions("/Sales", 0, new Hashtable[] {null, groups, roles}, "admin");
    assertTrue(tree.checkPermission("/Sales", "cy", JPermissionImpl.DELETE));
    // ann's sales group has no delete, while cy gets it through the auditor role.
    assertFalse(tree.checkPermission("/Sales", "ann", JPermissionImpl.DELETE));
    assertEquals("visible,read,delete",
        ((jet.server.jrc.security.PermissionSet) tree.getPermissions("/Sales", 0, "admin")[2].get("auditor")).getPermissionStr());

    // write implies read once the grant is normalized; the folder's own list replaces the default
    assertTrue(tree.checkPermission("/Sales", "ann", JPermissionImpl.WRITE));
    assertTrue(tree.checkPermission("/Sales", "ann", JPermissionImpl.READ));
    // bob is in neither the group nor the role, and the folder's own list replaces the default
    // grant, so he cannot read.
    assertFalse(tree.checkPermission("/Sales", "bob", JPermissionImpl.READ));
    // The stored grant reads "visible,read,write" although "visible,write" was given.
    assertEquals("visible,read,write",
        ((jet.server.jrc.security.PermissionSet) tree.getPermissions("/Sales", 0, "admin")[1].get("sales")).getPermissionStr());
  }

  @Test
  public void expiredResultVersionIsDeleted() throws Exception {
    Folder root = (Folder) tree.getNodeByPath("/");
    ResultInfoImpl result = new ResultInfoImpl();
    result.setName("run1");
    result.setResultFile(home.newFile("run1.rst").getPath());
    result.setExpire(true);
    // An expiry one second in the past makes the new version count as expired at once.
    result.setExpireationTime(new Date(System.currentTimeMillis() - 1000));
    Version v = tree.addResource(root, props("run1", "1"), result, "admin");
    assertNotNull(v);
    assertEquals(1, tree.versionNodeTable.getExpiredVersions().size());
    // expireDelete removes the expired version, so its record is gone and no expired versions
    // remain.
    tree.expireDelete();
    assertEquals(0, tree.versionNodeTable.getExpiredVersions().size());
    assertNull(tree.versionNodeTable.getRecord(v.getID()));
  }

  @Test
  public void savedTwiceOpensLatest() throws Exception {
    jet.server.jrserver.JRResourceManager rm = new jet.server.jrserver.JRResourceManager(tree);
    java.util.Properties p = new java.util.Properties();
    p.setProperty("jrs.node_type", "0");
    p.setProperty("jrs.node_name", "copy.cls");
    p.setProperty("jrs.deploy_from_file", home.newFile("copy.cls").getPath());
    // Adding the same node name twice in "/" makes a second version of one resource, not a second
    // resource.
    assertEquals(1, rm.addResource("admin", "/", p, null).getVersionNumber());
    assertEquals(2, rm.addResource("admin", "/", p, null).getVersionNumber());
    // -1 as the version number asks for the latest version, here 2, matching
    // getLatestVersionNumber.
    assertEquals(2, rm.getVersion("admin", "/copy.cls", -1).getVersionNumber());
    assertEquals(2, rm.getLatestVersionNumber("/copy.cls", "admin"));
  }
}
