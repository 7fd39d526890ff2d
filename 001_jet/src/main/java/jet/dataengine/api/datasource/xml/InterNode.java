package jet.dataengine.api.datasource.xml;

/**
 * A node inside an XML data source's model: an element or an attribute, with its XML name.
 */
public interface InterNode extends TreeNode {

	/** The delimiters that may split the items of an xsd:list value; the first is the default. */
	String[] delims = {" ", ",", ";", "\t"};

	javax.xml.namespace.QName getQName();

	void setType(String type);

	void setPattern(String pattern);
}
