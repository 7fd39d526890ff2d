package jet.universe.xml;

import javax.xml.namespace.QName;

/**
 * A reference, inside an element, to a global element of the model; its content is the referred
 * element's.
 */
public class XMLRefElement extends XMLElement {

	private XMLElement referdElement;

	public XMLRefElement(QName refName) {
		super(refName);
	}

	public void setReferdElement(XMLElement referdElement) {
		this.referdElement = referdElement;
	}

	public XMLElement getReferdElement() {
		return referdElement;
	}
}
