package jet.universe.xml;

import javax.xml.namespace.QName;

/**
 * An element declared inside another element of an XML data source's model.
 */
public class XMLLocalElement extends XMLElement {

	public XMLLocalElement(QName qName) {
		super(qName);
	}
}
