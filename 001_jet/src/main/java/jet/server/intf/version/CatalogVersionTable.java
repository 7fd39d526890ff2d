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
}
