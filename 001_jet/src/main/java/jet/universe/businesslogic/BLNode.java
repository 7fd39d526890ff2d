package jet.universe.businesslogic;

/**
 * A node of a business logic (business view) of the catalog: a view, a category, an element,
 * or an on-the-fly formula or measure placed in it.
 */
public interface BLNode {
}
