package jet.dataengine8.core.queryengine.transform;

/**
 * What the engine knows of a query it runs: the attributes (columns and formulas) of its records.
 */
public class AQueryInfo {

	private AttributeContainer attributeContainer;

	public AQueryInfo(AttributeContainer attributeContainer) {
		this.attributeContainer = attributeContainer;
	}

	public AttributeContainer getAttributeContainer() {
		return attributeContainer;
	}
}
