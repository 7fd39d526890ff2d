/*
 * A version entity for a catalog resource, adding the catalog string to ResourceInfo.
 */
package jet.server.intf.resource;

/**
 * A catalog's version.
 */
public interface CatalogInfo extends ResourceInfo {
    public String getCatalog();

    public void setCatalog(String catalog);
}
