package jet.universe.webservice.wsdl_1;

import javax.xml.namespace.QName;

/**
 * A part of a WSDL 1.1 message: its name and the global element (element="...") or the type
 * (type="...") it refers to.
 */
public class JetUPart {

	private QName name;
	private QName refElementName;
	private QName refTypeName;

	public JetUPart(QName name, QName refElementName, QName refTypeName) {
		this.name = name;
		this.refElementName = refElementName;
		this.refTypeName = refTypeName;
	}

	public QName getName() {
		return name;
	}

	public QName getRefElementName() {
		return refElementName;
	}

	public QName getRefTypeName() {
		return refTypeName;
	}
}
