package jet.dataengine.xml;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the structure of an XML instance document into a model: the root element with its
 * attributes and sub elements. Siblings of one name become one node, repeating; an element
 * with neither attributes nor sub elements is a text element.
 */
public class FetchXMLSchema {

	/** The model of the document at the location, or null when it can't be read. */
	public static XMLElement fetchRoot(String location) {
		return fetchRoot(new InputSource(location));
	}

	/** The model of the document, or null when it can't be read. */
	public static XMLElement fetchRoot(InputSource input) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = factory.newDocumentBuilder().parse(input);
			Element root = document.getDocumentElement();
			XMLElement model = new XMLGlobalElement(name(root));
			read(model, root);
			return model;
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private static QName name(Node node) {
		String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return node.getNamespaceURI() == null ? new QName(local) : new QName(node.getNamespaceURI(), local);
	}

	private static void read(XMLElement model, Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			if ("http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()))
				continue;
			QName name = name(a);
			if (!hasAttribute(model, name))
				model.addAttribute(new XMLLocalAttribute(name));
		}
		HashMap seen = new HashMap();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			QName name = name(n);
			XMLElement child = child(model, name);
			if (child == null) {
				child = new XMLLocalElement(name);
				model.add(child);
			} else if (seen.containsKey(name)) {
				child.setMulti(true);
			}
			seen.put(name, name);
			read(child, (Element) n);
		}
		model.setSimple(model.getSubElements().length == 0 && model.getAttributes().length == 0);
	}

	/** The model's sub element of the name (read from an earlier instance of the model's element), or null. */
	private static XMLElement child(XMLElement model, QName name) {
		for (int i = 0; i < model.getChildren().size(); i++) {
			if (((XMLElement) model.getChildren().get(i)).getQName().equals(name))
				return (XMLElement) model.getChildren().get(i);
		}
		return null;
	}

	private static boolean hasAttribute(XMLElement model, QName name) {
		for (int i = 0; i < model.getAttributes().length; i++) {
			if (model.getAttributes()[i].getQName().equals(name))
				return true;
		}
		return false;
	}
}
