package jet.datasource;

/**
 * Opens the stream an XML or hierarchical data source reads its records from.
 */
public interface InputStreamFactory {
}
