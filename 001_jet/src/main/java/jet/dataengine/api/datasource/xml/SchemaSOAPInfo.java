package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * The schemas of a web service's types, with the style ("rpc" or "document") and the operation
 * whose messages the data source reads.
 */
public class SchemaSOAPInfo {

	private XmlSchema[] xmlSchemas;
	private String style;
	private QName operationQName;

	public SchemaSOAPInfo(XmlSchema[] xmlSchemas, String style, QName operationQName) {
		this.xmlSchemas = xmlSchemas;
		this.style = style;
		this.operationQName = operationQName;
	}

	public XmlSchema[] getXmlSchemas() {
		return xmlSchemas;
	}

	public String getStyle() {
		return style;
	}

	public QName getOperationQName() {
		return operationQName;
	}
}
