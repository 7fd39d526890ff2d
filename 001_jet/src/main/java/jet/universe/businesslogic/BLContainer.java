package jet.universe.businesslogic;

/**
 * A node of a business logic that holds other nodes: the logic (view) itself or a category.
 */
public interface BLContainer extends BLNode {
	/** The nodes directly under this one, in their order. */
	public BLNode[] getBLChildren();

	/** Removes the child node of that resource name with everything under it. */
	public void removeChildByName(String name);
}
