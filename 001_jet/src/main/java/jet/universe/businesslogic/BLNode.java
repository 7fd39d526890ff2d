package jet.universe.businesslogic;

/**
 * A node of a business logic (business view) of the catalog: a view, a category, an element,
 * or an on-the-fly formula or measure placed in it.
 */
public interface BLNode {

	/** The kind of node: 0 business logic, 1 business view, 4 dimension, 5 measure, 7 detail (a column or formula). */
	public int getElementType();

	/** The name the node is shown under: its resource name for a catalog entity. */
	public default String getDisplayName() {
		return this instanceof jet.universe.JetUResourceEntity ? ((jet.universe.JetUResourceEntity) this).getResourceName() : toString();
	}

	/** The name shown, qualified by the names of the catalog entities above the node ("a.b.name"). */
	public default String getQualifyDisplayName() {
		String name = getDisplayName();
		if (!(this instanceof jet.universe.JetUResourceEntity))
			return name;
		for (Object p = ((jet.universe.JetUResourceEntity) this).getParent(); p instanceof jet.universe.JetUResourceEntity
				&& !(p instanceof jet.universe.JetUUniverse); p = ((jet.universe.JetUResourceEntity) p).getParent())
			name = ((jet.universe.JetUResourceEntity) p).getResourceName() + "." + name;
		return name;
	}

	/**
	 * The qualified name the business logic finds the node by: the names from below the logic
	 * down to the node, joined by '.' (a logic's own name for the logic itself).
	 */
	public default String getBLQualifyName() {
		if (!(this instanceof jet.universe.JetUResourceEntity))
			return getDisplayName();
		String name = ((jet.universe.JetUResourceEntity) this).getResourceName();
		if (this instanceof JBusinessLogic)
			return name;
		for (Object p = ((jet.universe.JetUResourceEntity) this).getParent(); p instanceof jet.universe.JetUResourceEntity
				&& !(p instanceof JBusinessLogic) && !(p instanceof jet.universe.JetUUniverse); p = ((jet.universe.JetUResourceEntity) p).getParent())
			name = ((jet.universe.JetUResourceEntity) p).getResourceName() + "." + name;
		return name;
	}

	/** The node's description: a catalog entity's description, none for other nodes. */
	public default String getComment() {
		return this instanceof jet.universe.JetUResourceEntity ? ((jet.universe.JetUResourceEntity) this).getDesc() : null;
	}

	/** The business-logic node holding this one (a category or the logic itself); null at the top. */
	public default BLContainer getBLParent() {
		if (!(this instanceof jet.controls.JetObject))
			return null;
		Object p = ((jet.controls.JetObject) this).getParent();
		while (p instanceof jet.controls.JetObject && !(p instanceof BLContainer))
			p = ((jet.controls.JetObject) p).getParent();
		return p instanceof BLContainer ? (BLContainer) p : null;
	}

	/** The node's own name: its resource name when it is a catalog entity, else its display name. */
	public default String getName() {
		return this instanceof jet.universe.JetUResourceEntity ? ((jet.universe.JetUResourceEntity) this).getResourceName()
				: getDisplayName();
	}
}
