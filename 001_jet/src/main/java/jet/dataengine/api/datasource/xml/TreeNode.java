package jet.dataengine.api.datasource.xml;

/**
 * A node of an XML data source's model (an element or an attribute) as the mapping rules read
 * it: its path, its XSD type, pattern, fixed and default values, and whether it is a list or
 * repeats.
 */
public interface TreeNode {

	String getXPathExpression();

	/** The XSD type name, e.g. "string" or "xs:int". */
	String getType();

	String getPattern();

	int getPatternIntType();

	String getFixed();

	String getDefault();

	/** Whether the node is an xsd:list, its items split by getArrDelim(). */
	boolean isArray();

	String getArrDelim();

	/** Whether the node may occur more than once under its parent. */
	boolean isMulti();

	TreeNode getParentTreeNode();
}
