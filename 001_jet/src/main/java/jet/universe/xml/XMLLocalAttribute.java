/*
 * Holds one attribute of a model element: its name, XSD type, pattern, fixed and default values,
 * and the element it belongs to, from which its XPath is built.
 */
package jet.universe.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * An attribute of an element of an XML data source's model; its XPath is the element's with
 * "/@name" added.
 */
public class XMLLocalAttribute implements AttributeNode {

	private QName qName;
	private String type;
	private String pattern;
	private String fixed;
	private String defaultValue;
	private XMLElement parent;

	public XMLLocalAttribute(QName qName) {
		this.qName = qName;
	}

	/**
	 * Called by XMLElement.addAttribute when the attribute is added to an element.
	 */
	void setParent(XMLElement parent) {
		this.parent = parent;
	}

	public QName getQName() {
		return qName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Attributes carry no pattern type, never repeat and are no list, so these methods report
	 * fixed values.
	 */
	public int getPatternIntType() {
		return -1;
	}

	public String getFixed() {
		return fixed;
	}

	public void setFixed(String fixed) {
		this.fixed = fixed;
	}

	public String getDefault() {
		return defaultValue;
	}

	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isArray() {
		return false;
	}

	public String getArrDelim() {
		return null;
	}

	public boolean isMulti() {
		return false;
	}

	public TreeNode getParentTreeNode() {
		return parent;
	}

	public String getXPathExpression() {
		return parent.getXPathExpression() + "/@" + XMLElement.pathName(qName);
	}
}
