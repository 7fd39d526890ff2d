package jet.server.jrserver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import com.mirevo.api.objectmanager.ObjectManagerImpl;

import jet.JException;
import jet.server.ServerEnv;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.db.core.DatabaseImpl;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.Version;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.UserManager;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;
import jet.server.log.ServiceLogger;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The program's start: the report server on a report home (the first argument, or the system
 * property reporthome). It opens the server's own database, builds JRRptServer with its resource
 * tree, security and managers, starts the managed services (data, file, help, web report, WebOS),
 * binds their RMI twins in a registry on localhost (server.rmi.port) under each service's type
 * (and the CRD manager under RemoteCRDManager's name), and on stop (a shutdown hook when run
 * from main) stops the services, unbinds the twins and closes the database. Settings: <home>/bin/server.properties (see ServerEnv), plus
 * server.db.user / server.db.password and server.admin.password (the password of the user
 * "admin" created on a new database).
 */
public class JRServerStart {
    /** the managed services the server starts, in order (by name: a service whose class isn't built is logged) */
    public static final String SERVICES = "jet.dataservice.LocalDataService,com.mirevo.webreport.service.FileServiceImpl,"
        + "com.mirevo.webreport.service.HelpServiceImpl,com.mirevo.webreport.service.WebReportServiceImpl,"
        + "com.mirevo.web.service.WebOSServiceImpl";

    /** the number of loaded resources the object manager keeps */
    private static final int OBJECTS_CACHED = 100;

    /** the sub-folders of the report home the code uses */
    private static final String[] FOLDERS = {"bin", "history", "cache", "temp", "resources", "db", "realms", "help", "style", "DocumentTag"};

    private DatabaseImpl db;
    private ResourceTreeManagerImpl tree;
    private JRRptServer server;
    private Registry registry;
    private JRRemoteCRDManager crd;
    private Vector boundNames = new Vector();
    private Vector twins = new Vector();
    private boolean running;
    private DHTMLHttpFront dhtml;

    public static void main(String[] args) throws Exception {
        String home = args.length > 0 ? args[0] : System.getProperty("reporthome");
        if (home == null) {
            System.err.println("usage: java " + JRServerStart.class.getName() + " <report home>");
            System.exit(2);
        }
        final JRServerStart start = new JRServerStart();
        start.start(home);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                start.stop();
            }
        });
        System.out.println("Report server started on " + ServerEnv.getReportHome() + ", RMI registry localhost:"
            + ServerEnv.getRMIRegistryPort() + ", DHTML viewer http://localhost:" + start.getDHTMLFront().getPort() + "/dhtml");
    }

    /** the DHTML viewer's HTTP front */
    public DHTMLHttpFront getDHTMLFront() {
        return dhtml;
    }

    public JRRptServer getServer() {
        return server;
    }

    /** the home, the database, the server, the services, their RMI twins and the DHTML front */
    public synchronized void start(String home) throws Exception {
        File dir = new File(home).getAbsoluteFile();
        for (int i = 0; i < FOLDERS.length; i++) new File(dir, FOLDERS[i]).mkdirs();
        // the help index of the help services ("id=file" lines), empty on a new home
        new File(dir, "Hyperlink.txt").createNewFile();
        // the WebOS action modules ("action.<module>=<factory class>"), the shipped ones on a new home
        File webos = new File(dir, "WebOS.properties");
        if (!webos.exists()) try (java.io.InputStream in = JRServerStart.class.getResourceAsStream("/com/mirevo/web/resources/WebOS.properties")) {
            java.nio.file.Files.copy(in, webos.toPath());
        }
        ServerEnv.setServerHome(dir.getPath());

        db = new DatabaseImpl(ServerEnv.getDatabaseURL(), ServerEnv.getSetting("server.db.user", "sa"),
            ServerEnv.getSetting("server.db.password", ""));
        db.createTables();
        running = true;

        String realm = ServerEnv.getActiveRealm();
        SecurityDBBasic basic = new SecurityDBBasic(db);
        SecurityDBEnv.putSecurityDBBasic(realm, basic);
        UserManager users = new UserManager(new UserDataManager(new UserProviderDBImpl(), realm));
        addAdmin(users);
        SecurityServiceImpl security = new SecurityServiceImpl(users, basic.getAclEntryTable());

        JRDataService data = new JRDataService(db);
        JRVersionService versions = new JRVersionService(db);
        data.setVersionService(versions);
        tree = new ResourceTreeManagerImpl(data, versions, security, realm);
        tree.initTree();
        if (tree.getRoot() == null) tree.loadDefaultTree();
        tree.setSchedulingService(null, false);
        UserDataToolkit.setUserManager(users);
        UserDataToolkit.setRealm(realm, tree, security);

        server = new JRRptServer();
        server.setHomePath(ServerEnv.getReportHome());
        server.setResourceManager(new JRResourceManager(tree));
        server.setAdminService(new JRAdminService(new JRConnectionInfoProvider()));
        server.setDataService(data);
        server.setUserPreferenceManager(new JRUserPreferenceManager(db));
        server.setNLSManager(new NLSManagerImpl());
        final String systemUser = realm + SecurityServiceImpl.SYSTEM_USER_SUFFIX;
        server.setObjectManager(new ObjectManagerImpl(new ObjectManagerImpl.Resolver() {
            public String getRealPath(String resourcePath, int version) throws JException {
                return realPathOf(resourcePath, version, systemUser);
            }
        }, OBJECTS_CACHED));
        HttpUtil.setHttpRptServer(server);
        jet.web.dhtml.DHTMLHttpUtil.setHttpRptServer(server);

        startServices(new ServiceEnv(server, ServerEnv.getReportHome(), ServerEnv.temporaryPath));
        bindTwins();
        dhtml = new DHTMLHttpFront(server);
        dhtml.start();
    }

    /** a new database gets the user "admin" (password: the setting server.admin.password) */
    private void addAdmin(UserManager users) {
        try {
            users.getUser("admin");
        }
        catch (NoSuchUserException e) {
            Date now = new Date();
            try {
                String error = users.addNewUser("admin", "Administrator", "", "", now,
                    ServerEnv.getSetting("server.admin.password", "admin"), false, 0, now, true, 0, false, false);
                if (error != null) ServiceLogger.logError("admin", error);
            }
            catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    /** the real file of a version of a resource of the tree (version -1: the newest) */
    private String realPathOf(String resourcePath, int version, String userName) throws JException {
        try {
            if (version < 0) {
                Node node = tree.getNodeByPath(resourcePath, userName);
                if (!(node instanceof Resource)) throw new JException("Unknown resource " + resourcePath);
                version = ((Resource) node).getLatestVersionNumber();
            }
            Version v = tree.getVersion(resourcePath, version, true, userName);
            if (v == null) throw new JException("Unknown resource " + resourcePath + " version " + version);
            return v.getRealPath();
        }
        catch (JException e) {
            throw e;
        }
        catch (Exception e) {
            throw new JException(e.getMessage(), e);
        }
    }

    /** each service, initialised, started and registered; one that refuses is logged and the others go on */
    private void startServices(ServiceEnv env) {
        StringTokenizer names = new StringTokenizer(SERVICES, ",");
        while (names.hasMoreTokens()) {
            String name = names.nextToken();
            try {
                ManagedService service = createService(Class.forName(name));
                service.init(env);
                service.start();
                server.getServiceManager().register(service);
                ServiceLogger.logEvent("Service started", name);
            }
            catch (Throwable e) {
                ServiceLogger.logError("Service not started: " + name, e);
            }
        }
    }

    /** the shared instance of a service that has one (getInstance), else a new one */
    private static ManagedService createService(Class c) throws Exception {
        try {
            Method m = c.getMethod("getInstance");
            if (Modifier.isStatic(m.getModifiers())) return (ManagedService) m.invoke(null);
        }
        catch (NoSuchMethodException e) {
        }
        return (ManagedService) c.getDeclaredConstructor().newInstance();
    }

    /** the manager of cached query results, initialised (when it can't be, that is logged and the server goes on) */
    private JRRemoteCRDManager startCRDManager() {
        try {
            JRRemoteCRDManager m = new JRRemoteCRDManager(server);
            m.init(false);
            server.setCRDManager(m);
            return m;
        }
        catch (Exception e) {
            ServiceLogger.logError("No CRD manager", e);
            return null;
        }
    }

    /** the registry on localhost, the twin of each started service and the CRD manager */
    private void bindTwins() throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null) System.setProperty("java.rmi.server.hostname", "localhost");
        registry = LocateRegistry.createRegistry(ServerEnv.getRMIRegistryPort(), null, new LocalServerSocketFactory());
        crd = startCRDManager();
        if (crd != null) bind(RemoteCRDManager.class.getName(), crd);
        List services = server.getServiceManager().listServices();
        for (int i = 0; i < services.size(); i++) {
            ManagedService service = (ManagedService) services.get(i);
            String remoteClass = service.getRemoteClass();
            if (remoteClass == null) continue;
            try {
                RemoteManagedService twin = (RemoteManagedService) Class.forName(remoteClass).getDeclaredConstructor().newInstance();
                twin.setManagedService(service);
                bind(service.getType(), twin);
            }
            catch (Throwable e) {
                ServiceLogger.logError("No RMI twin for " + service.getType(), e);
            }
        }
    }

    private void bind(String name, Remote twin) throws Exception {
        registry.rebind(name, twin);
        boundNames.addElement(name);
        twins.addElement(twin);
    }

    /** the services stop, the twins are unbound, the database closes */
    public synchronized void stop() {
        if (!running) return;
        running = false;
        if (dhtml != null) dhtml.stop();
        if (server != null) server.getServiceManager().stopAll();
        HttpUtil.setHttpRptServer(null);
        jet.web.dhtml.DHTMLHttpUtil.setHttpRptServer(null);
        for (int i = 0; i < boundNames.size(); i++) {
            try {
                registry.unbind((String) boundNames.elementAt(i));
            }
            catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        for (int i = 0; i < twins.size(); i++) {
            try {
                UnicastRemoteObject.unexportObject((Remote) twins.elementAt(i), true);
            }
            catch (Exception e) {
            }
        }
        boundNames.clear();
        twins.clear();
        try {
            if (registry != null) UnicastRemoteObject.unexportObject(registry, true);
        }
        catch (Exception e) {
        }
        if (crd != null) crd.quit();
        if (tree != null) tree.quit();
        try {
            db.close();
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    /** server sockets on the loopback address only */
    private static class LocalServerSocketFactory implements RMIServerSocketFactory {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        }

        public boolean equals(Object o) {
            return o instanceof LocalServerSocketFactory;
        }

        public int hashCode() {
            return LocalServerSocketFactory.class.hashCode();
        }
    }
}
