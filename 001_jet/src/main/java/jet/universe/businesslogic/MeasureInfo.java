package jet.universe.businesslogic;

/**
 * A data element of a business logic that is a measure: the report sums up the catalog resource
 * it refers to with its aggregate function (Sum, Count, Avg, Max, Min).
 */
public interface MeasureInfo extends DataElementInfo {

	/** The aggregate function the measure sums up its resource with. */
	public String getAggFunction();
}
