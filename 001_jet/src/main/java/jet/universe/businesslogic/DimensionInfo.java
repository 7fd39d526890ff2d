package jet.universe.businesslogic;

/**
 * A data element of a business logic that is a dimension (element type 4): a column the report
 * groups or filters by.
 */
public interface DimensionInfo extends DataElementInfo {
}
