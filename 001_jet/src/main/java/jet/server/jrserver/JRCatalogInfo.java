package jet.server.jrserver;

import jet.JException;
import jet.jetc.ReadFailureException;
import jet.universe.JetUUniverse;

/**
 * A catalog version of the server: its tree path and file, and the catalog read from it. It is
 * the catalog's key for the data service too (path, version and the file's time).
 */
public class JRCatalogInfo implements java.io.Serializable, com.mirevo.api.objectmanager.CatalogKey {
    /** the server's own user, for whom the parameters of a catalog's queries are read */
    public static final String SYSTEM_USER = "JReport_System_User";

    private String catalogPath;
    private String realPath;
    private int versionNumber;

    public JRCatalogInfo(String catalogPath, String realPath) {
        this.catalogPath = catalogPath;
        this.realPath = realPath;
    }

    public JRCatalogInfo(String catalogPath, String realPath, int versionNumber) {
        this(catalogPath, realPath);
        this.versionNumber = versionNumber;
    }

    public String getPath() {
        return catalogPath;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public long getLastModified() {
        return new java.io.File(realPath).lastModified();
    }

    public boolean equals(Object o) {
        if (!(o instanceof JRCatalogInfo)) return false;
        JRCatalogInfo c = (JRCatalogInfo) o;
        return catalogPath.equals(c.catalogPath) && versionNumber == c.versionNumber && getLastModified() == c.getLastModified();
    }

    public int hashCode() {
        return catalogPath.hashCode() + versionNumber;
    }

    /**
     * The server's parameters of the data source's queries (a JRParameterManager over the
     * engine's CatalogQueryParameterEnvImpl and the server's data service), read for the server's
     * own user.
     */
    public jet.server.api.ParameterManager getParameterManager(String dataSource, String[] queries)
        throws jet.server.api.RptServerException {
        try {
            JetUUniverse universe = getUniverse();
            jet.dataservice.api.JDataService ds = jet.server.jrc.security.UserDataToolkit.getJDataService();
            // without a data service of the server's, the catalog's own (the engine's local one)
            if (ds == null) ds = new jet.dataservice.LocalDataService(universe);
            else ds.registCatalog(this, universe);
            jet.rptservice.impl.RuntimeEnvImpl env = new jet.rptservice.impl.RuntimeEnvImpl(SYSTEM_USER,
                java.util.Locale.getDefault(), null, -1, null, jet.server.jrc.security.UserDataToolkit.getSecurityData(), null, null);
            jet.rptservice.api.ParameterEnv params = new jet.rptservice.impl.CatalogQueryParameterEnvImpl(
                new jet.rptservice.impl.CatalogParameterEnvInfo(universe, dataSource, queries, env, ds, this));
            return new JRParameterManager(params, universe, ds, this);
        }
        catch (JException e) {
            throw new jet.server.api.RptServerException(e.getMessage(), e);
        }
        catch (jet.rptservice.api.exception.JRScheduleException e) {
            throw new jet.server.api.RptServerException(e.getMessage(), e);
        }
    }

    /** the catalog, read from its file (the caller frees it) */
    public JetUUniverse getUniverse() throws JException {
        try {
            JetUUniverse universe = JetUUniverse.LoadUniverse(realPath);
            universe.refer();
            return universe;
        }
        catch (ReadFailureException e) {
            throw new JException(e.getMessage(), e);
        }
        catch (jet.universe.exception.UniverseFileException e) {
            throw new JException(e.getMessage(), e);
        }
    }
}
