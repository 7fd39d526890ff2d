package jet.server.crd;

import jet.server.api.crd.CRDManageException;

/**
 * The server's cached query results (CRD), as the resource tree uses them.
 */
public interface ExtCRDManager {
    /** a catalog was replaced: its CRDs take the new version */
    public void upgradeCRD(String catalogPath) throws CRDManageException;
}
