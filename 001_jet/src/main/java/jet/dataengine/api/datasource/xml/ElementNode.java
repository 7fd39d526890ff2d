package jet.dataengine.api.datasource.xml;

/**
 * An element of an XML data source's model, with its attributes and sub elements.
 */
public interface ElementNode extends InterNode {

	AttributeNode[] getAttributes();

	ElementNode[] getSubElements();

	/** Whether the element holds only text: no attributes and no sub elements. */
	boolean isSimple();
}
