/*
 * Sets up a resource tree over an in-memory H2 server database, with an admin user in the security
 * realm "import" and a temporary server home. It imports a source folder of a catalog, a report
 * with an image, a nested report and a component. It checks the node types and paths in the tree.
 * It also checks that each imported file is archived outside the source folder, with the files it
 * refers to copied next to it. setUp builds the database, security, users and tree in that order,
 * and tearDown quits the tree before closing the database.
 */
package jet.server.jrc.resource;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import jet.server.db.core.DatabaseImpl;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Resource;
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

/** Importing a folder of reports and catalogs: archived copies with their files, and tree nodes. */
public class ResourceToolkitTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private DatabaseImpl db;
  private ResourceTreeManagerImpl tree;

  @Before
  public void setUp() throws Exception {
    // Archived copies are written below this server home, which keeps them inside the temporary
    // folder.
    jet.server.ServerEnv.setServerHome(tmp.newFolder("home").getPath());
    db = new DatabaseImpl("jdbc:h2:mem:import", "sa", "");
    db.createTables();
    SecurityDBBasic basic = new SecurityDBBasic(db);
    // The realm name "import" must match the name given to UserDataManager and to the tree, which
    // is how both find this security store.
    SecurityDBEnv.putSecurityDBBasic("import", basic);
    UserManager users = new UserManager(new UserDataManager(new UserProviderDBImpl(), "import"));
    // importResources is called as "admin", so this user must exist first.
    users.addNewUser("admin", "", "", "", new Date(), "adminpw", false, 6, new Date(), true, 0, false, false);
    tree = new ResourceTreeManagerImpl(new JRDataService(db), new JRVersionService(db),
        new SecurityServiceImpl(users, basic.getAclEntryTable()), "import");
    // initTree runs before loadDefaultTree, so the default nodes, "/" and "/COMPONENT_LIB" among
    // them, exist for the tests.
    tree.initTree();
    tree.loadDefaultTree();
  }

  @After
  public void tearDown() throws Exception {
    // The tree quits before the database it uses is closed.
    tree.quit();
    db.close();
  }

  @Test
  public void importFolderWithReferencedFiles() throws Exception {
    File src = tmp.newFolder("src");
    Files.write(new File(src, "sales.cat").toPath(), "<catalog name=\"sales\"/>".getBytes());
    Files.write(new File(src, "logo.gif").toPath(), new byte[] {1, 2, 3});
    // The report refers to the catalog and to logo.gif by relative name, and the sub folder holds
    // a second report, which checks that nested folders are imported.
    Files.write(new File(src, "q1.cls").toPath(), "<report catalog=\"sales.cat\"><image src=\"logo.gif\"/></report>".getBytes());
    File sub = new File(src, "sub");
    sub.mkdir();
    Files.write(new File(sub, "r.cls").toPath(), "<report catalog=\"sales.cat\"/>".getBytes());

    Folder root = (Folder) tree.getNodeByPath("/");
    // Imports src into the root as admin; the paths asserted below follow the source layout.
    ResourceToolkit.importResources(src, root, true, true, false, tree, "admin", false, null);

    Resource report = (Resource) tree.getNodeByPath("/q1.cls");
    // The report node must have resource type 2 and the catalog type 1.
    assertEquals(2, report.getResourceType());
    assertEquals(1, ((Resource) tree.getNodeByPath("/sales.cat")).getResourceType());
    assertNotNull(tree.getNodeByPath("/sub/r.cls"));

    File archived = new File(report.getEntity().getRealPath());
    assertTrue(archived.exists());
    // The archived copy must not be the source file itself, and logo.gif must be copied beside it.
    assertFalse(archived.getParentFile().equals(src));
    assertTrue(new File(archived.getParentFile(), "logo.gif").exists());
    assertTrue(new File(((Resource) tree.getNodeByPath("/sales.cat")).getEntity().getRealPath()).exists());
  }

  @Test
  public void deployingAComponentCopiesTheFilesItNamesAndNoClassName() throws Exception {
    File src = tmp.newFolder("lcsrc");
    // The component holds a subreport whose reportSet names reports/x.cls, a path relative to the
    // component file.
    jet.lc.LCObject lc = jet.lc.logic.LCLogicFactory.getLCObjectLogic().createBlankLCObject("Orders");
    jet.report.JetRptSubReport sub = new jet.report.JetRptSubReport();
    sub.reportSet.set("reports/x.cls");
    ((jet.controls.JetContainable) lc.getContent().getBody()).add(sub);
    jet.jetc.LoaderNoCache.save((jet.controls.JetObject) lc, "Orders", new File(src, "orders.lc").getPath());
    new File(src, "reports").mkdir();
    Files.write(new File(src, "reports/x.cls").toPath(), "<report/>".getBytes());

    // System.err is captured while importing so its output can be searched, and it is restored in
    // finally even if the import throws.
    java.io.PrintStream err = System.err;
    java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
    System.setErr(new java.io.PrintStream(log, true));
    try {
      ResourceToolkit.importResources(src, (Folder) tree.getNodeByPath("/COMPONENT_LIB"), true, true, false, tree, "admin", false, null);
    } finally {
      System.setErr(err);
    }
    // the class names of the saved objects (jet.lc.impl.…) name no file
    assertFalse(log.toString(), log.toString().contains("3620030"));
    File archived = new File(((Resource) tree.getNodeByPath("/COMPONENT_LIB/orders.lc")).getEntity().getRealPath());
    // The file named by the subreport is copied under the same relative path next to the archived
    // component.
    assertTrue(new File(archived.getParentFile(), "reports/x.cls").exists());
  }
}
