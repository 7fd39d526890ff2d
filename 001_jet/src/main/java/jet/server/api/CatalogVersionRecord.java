package jet.server.api;

/**
 * A version of a catalog resource.
 */
public interface CatalogVersionRecord extends VersionRecord {
}
