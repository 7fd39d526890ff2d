package jet.server.jrc.resource;

import jet.server.intf.resource.CatalogInfo;

/**
 * A catalog's version: the catalog file (its real path).
 */
public class CatalogInfoImpl extends ResourceInfoImpl implements CatalogInfo {
    public int getResourceType() { return 1; }
    public String getCatalog() { return realPath; }
    public void setCatalog(String catalog) { realPath = catalog; }
}
