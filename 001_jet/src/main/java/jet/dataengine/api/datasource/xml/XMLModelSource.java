package jet.dataengine.api.datasource.xml;

/**
 * What an XML data source's model is built from: an XSD, an XML instance (both given by a
 * SchemaURIInfo) or the schemas of a web service (a SchemaSOAPInfo).
 */
public class XMLModelSource {

	public static final int XSD = 1;
	public static final int XML = 2;
	public static final int SOAP = 3;

	private int type;
	private SchemaURIInfo uriInfo;
	private SchemaSOAPInfo soapInfo;

	public XMLModelSource() {
	}

	/** An XSD or XML instance source. */
	public XMLModelSource(int type, SchemaURIInfo uriInfo) {
		this.type = type;
		this.uriInfo = uriInfo;
	}

	/** A web service's schemas. */
	public XMLModelSource(SchemaSOAPInfo soapInfo) {
		this.type = SOAP;
		this.soapInfo = soapInfo;
	}

	public int getType() {
		return type;
	}

	public SchemaURIInfo getURIInfo() {
		return uriInfo;
	}

	public SchemaSOAPInfo getSOAPInfo() {
		return soapInfo;
	}
}
