package jet.universe.businesslogic;

/**
 * A node of a business logic that stands for data: it shows under a display name and refers to
 * a resource of the catalog (a column or formula) by that resource's mapping name.
 */
public interface DataElementInfo extends BLNode {

	/** The name of the catalog resource the element refers to. */
	public String getRefMappingName();

	public String getDisplayName();
}
