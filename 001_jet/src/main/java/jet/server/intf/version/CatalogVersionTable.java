package jet.server.intf.version;

import jet.server.jrc.JRVersionService;

/**
 * The versions of catalogs (resource type 1), as the version service keeps them.
 */
public class CatalogVersionTable {
    private JRVersionService versionService;

    public CatalogVersionTable(JRVersionService versionService) {
        this.versionService = versionService;
    }

    /** the file of the catalog's version */
    public String getCatalogRealPath(int resourceID, int versionNumber) {
        jet.server.intf.resource.ResourceInfo info = versionService.getVersion(resourceID, versionNumber, 1);
        return info == null ? null : info.getRealPath();
    }
}
