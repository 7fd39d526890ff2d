package jet.universe.businesslogic;

/**
 * A data element of a business logic that is a detail (element type 7): a column or formula shown
 * as it is.
 */
public interface DetailInformation extends DataElementInfo {
}
