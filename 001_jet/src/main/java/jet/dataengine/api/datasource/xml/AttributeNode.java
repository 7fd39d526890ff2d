package jet.dataengine.api.datasource.xml;

/**
 * An attribute of an element of an XML data source's model.
 */
public interface AttributeNode extends InterNode {
}
