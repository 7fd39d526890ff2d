package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.namespace.QName;

import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;

/**
 * The top of an XML data source's model: its children are the global elements, and it keeps the
 * source, the chosen root (rootName, qName), the paths of the nodes whose text needs a pattern,
 * and the nodes a SOAP model reads.
 */
public class MetadataContainerImpl extends XMLElement {

	public final AtomicReference rootName = new AtomicReference();
	public final AtomicReference qName = new AtomicReference();

	private XMLModelSource source;
	private ArrayList patterns = new ArrayList();
	private ElementNode[] nodes = new ElementNode[0];

	public MetadataContainerImpl() {
		super(null);
	}

	/** The container has no path of its own: a global element's path is "/name". */
	public String getXPathExpression() {
		return "";
	}

	public void setSource(XMLModelSource source) {
		this.source = source;
	}

	public XMLModelSource getSource() {
		return source;
	}

	/** Sets the paths that need a pattern; with replace false they are added to those set. */
	public void setPatterns(String[] paths, boolean replace) {
		if (replace)
			patterns.clear();
		patterns.addAll(Arrays.asList(paths));
	}

	public String[] getPatterns() {
		return (String[]) patterns.toArray(new String[patterns.size()]);
	}

	public void setNodes(ElementNode[] nodes) {
		this.nodes = nodes;
	}

	public ElementNode[] getNodes() {
		return nodes;
	}

	/** The global element with the name, or null. */
	public XMLElement getEltNodeByName(QName name) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			XMLElement e = (XMLElement) children.get(i);
			if (e.getQName().equals(name))
				return e;
		}
		return null;
	}
}
