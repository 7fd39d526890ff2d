package jet.server.jrserver;

import jet.JException;
import jet.jetc.ReadFailureException;
import jet.universe.JetUUniverse;

/**
 * A catalog version of the server: its tree path and file, and the catalog read from it.
 */
public class JRCatalogInfo implements java.io.Serializable {
    private String catalogPath;
    private String realPath;

    public JRCatalogInfo(String catalogPath, String realPath) {
        this.catalogPath = catalogPath;
        this.realPath = realPath;
    }

    public String getCatalogPath() {
        return catalogPath;
    }

    public String getRealPath() {
        return realPath;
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
