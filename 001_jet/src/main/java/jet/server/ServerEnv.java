package jet.server;

import java.io.File;
import java.io.IOException;

import jet.ReportEnv;
import jet.cs.ExProperties;

/**
 * The report server's environment: the paths of ReportEnv (one report home for all) and the
 * server's settings, read from <home>/bin/server.properties (propertiesPath) when the home is set:
 * server.id, server.db.url (default: an embedded H2 database under <home>/db), server.rmi.port,
 * server.http.port, server.result.life (seconds), server.security, server.dynamic.resource,
 * server.resource.root, server.publicReportsRealPath. getReportHome ends with a separator.
 */
public class ServerEnv extends ReportEnv {
    public static String propertiesPath;
    public static String realmsPath;
    public static String historyPath;
    public static String cachePath;

    private static ExProperties settings = new ExProperties();

    static {
        if (homePath != null) setServerHome(getReportHomeOf());
    }

    private static String getReportHomeOf() {
        return homePath.substring(0, homePath.length() - 1);
    }

    /** points ReportEnv, Env and the server's paths at the home, and reads its settings */
    public static void setServerHome(String home) {
        setReportHome(home);
        propertiesPath = homePath + "bin" + File.separator;
        realmsPath = homePath + "realms" + File.separator;
        historyPath = homePath + "history" + File.separator;
        cachePath = homePath + "cache" + File.separator;
        settings = new ExProperties();
        File f = new File(propertiesPath + "server.properties");
        if (f.exists()) {
            try {
                settings.load(f.getPath());
            }
            catch (IOException e) {
                System.err.println("Can't read " + f + ": " + e);
            }
        }
    }

    /** the report home with its trailing separator */
    public static String getReportHome() {
        return homePath;
    }

    public static String getSetting(String key, String defaultValue) {
        return settings.getProperty(key, defaultValue);
    }

    public static void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    private static int getInt(String key, int defaultValue) {
        String v = settings.getProperty(key);
        return v == null ? defaultValue : Integer.parseInt(v.trim());
    }

    /** the settings of the server (server.properties) */
    public static ExProperties getInstallProps() {
        return settings;
    }

    public static String getDatabaseURL() {
        return getSetting("server.db.url", "jdbc:h2:file:" + homePath + "db" + File.separator + "jrserver");
    }

    public static String getServerID() {
        return getSetting("server.id", "jrserver");
    }

    /** the port the RMI objects are exported on (a number as text, "0" for any free port) */
    public static String getRMIServerFixedPort() {
        return getSetting("server.rmi.fixed.port", "0");
    }

    /** the port of the RMI registry */
    public static int getRMIRegistryPort() {
        return getInt("server.rmi.port", 1129);
    }

    public static int getHttpPort() {
        return getInt("server.http.port", 8888);
    }

    /** how long a result version lives, in seconds (default a day) */
    public static long getResultLife() {
        return getInt("server.result.life", 86400);
    }

    public static boolean needSecurity() {
        return !"false".equals(getSetting("server.security", "true"));
    }

    public static boolean isEnableDynamicResource() {
        return "true".equals(getSetting("server.dynamic.resource", "false"));
    }

    public static String getActiveRealm() {
        return getSetting("server.realm", "defaultRealm");
    }

    public static String getResourceRoot() {
        return getSetting("server.resource.root", null);
    }

    public static String getGisinfoPath() {
        return gisinfoPath;
    }

    /** a catalog linked to the folders by default */
    public static boolean isEnableLinkedCatalog() {
        return getLinkedCatalog() != null;
    }

    public static String getLinkedCatalog() {
        return getSetting("server.linked.catalog", null);
    }

    /** the number of members sharing the server's memory (1: this server alone) */
    public static int getShareMemoryNodeNumber() {
        return getInt("server.share.memory.nodes", 1);
    }

    /** a history folder shared with other servers, instead of <home>/history */
    public static boolean isSharedHistDir() {
        return getSharedHistDir() != null;
    }

    public static String getSharedHistDir() {
        return getSetting("server.shared.history", null);
    }

    /** whether a removed user's folder is removed too */
    public static boolean isAutoCleanupUserFolder() {
        return !"false".equals(getSetting("server.cleanup.user.folder", "true"));
    }

    /** whether the engine runs a report's queries in the calling thread */
    public static boolean getEngineSingleThread() {
        return "true".equals(getSetting("engine.single.thread", "false"));
    }
}
