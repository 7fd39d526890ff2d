package jet.datasource;

/**
 * A caller's own query runner: it gives the records of a data source in place of the catalog's query.
 */
public interface JRExternalQueryRunner {
}
