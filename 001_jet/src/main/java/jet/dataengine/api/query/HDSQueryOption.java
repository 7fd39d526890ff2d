package jet.dataengine.api.query;

/**
 * The options of a query over a hierarchical (parallel) data source: the group query's options,
 * with getMaxRecords capping the records grouped.
 */
public class HDSQueryOption extends GroupQueryOption {
}
