package jet.universe.xml;

import javax.xml.namespace.QName;

/**
 * A global (top-level) element of an XML data source's model.
 */
public class XMLGlobalElement extends XMLElement {

	public XMLGlobalElement(QName qName) {
		super(qName);
	}

	public XMLGlobalElement(QName qName, String type, String pattern, String patternName,
			boolean multi, boolean array, String arrDelim, boolean simple) {
		super(qName);
		setType(type);
		setPattern(pattern);
		setMulti(multi);
		setArray(array);
		setArrDelim(arrDelim);
		setSimple(simple);
	}
}
