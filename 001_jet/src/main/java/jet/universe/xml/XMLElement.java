package jet.universe.xml;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * An element of an XML data source's model: its name and XSD type, whether it repeats or is an
 * xsd:list, its fixed and default values, and its sub elements and attributes. Its XPath is its
 * parent's with "/name" added; a name with a namespace is written "encodedURI:local", as the XML
 * reader writes the paths of the document.
 */
public class XMLElement implements ElementNode {

	private QName qName;
	private String type;
	private String pattern;
	private int patternType = -1;
	private boolean multi;
	private boolean array;
	private String arrDelim = InterNode.delims[0];
	private boolean simple;
	private String fixed;
	private String defaultValue;
	private XMLElement parent;
	private Vector children = new Vector();
	private Vector attributes = new Vector();

	public XMLElement(QName qName) {
		this.qName = qName;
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

	public int getPatternIntType() {
		return patternType;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public String getArrDelim() {
		return arrDelim;
	}

	public void setArrDelim(String arrDelim) {
		this.arrDelim = arrDelim;
	}

	public boolean isSimple() {
		return simple;
	}

	public void setSimple(boolean simple) {
		this.simple = simple;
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

	public TreeNode getParentTreeNode() {
		return parent;
	}

	public String getXPathExpression() {
		return (parent == null ? "" : parent.getXPathExpression()) + "/" + pathName(qName);
	}

	static String pathName(QName name) {
		String ns = name.getNamespaceURI();
		if (ns == null || ns.length() == 0)
			return name.getLocalPart();
		try {
			return URLEncoder.encode(ns, "utf8") + ":" + name.getLocalPart();
		} catch (UnsupportedEncodingException e) {
			return name.getLocalPart();
		}
	}

	/** Adds a sub element, once; it becomes the element's child. */
	public void add(XMLElement child) {
		child.parent = this;
		if (!children.contains(child))
			children.add(child);
	}

	/** The sub elements in the order added. */
	public Vector getChildren() {
		return children;
	}

	public void addAttribute(XMLLocalAttribute attribute) {
		attribute.setParent(this);
		attributes.add(attribute);
	}

	public AttributeNode[] getAttributes() {
		return (AttributeNode[]) attributes.toArray(new AttributeNode[attributes.size()]);
	}

	public ElementNode[] getSubElements() {
		return (ElementNode[]) children.toArray(new ElementNode[children.size()]);
	}
}
