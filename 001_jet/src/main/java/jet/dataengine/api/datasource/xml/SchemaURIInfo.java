package jet.dataengine.api.datasource.xml;

/**
 * Where an XML or XSD data source's document is: a location (URL or file), or, when content is
 * true, the document's text itself.
 */
public class SchemaURIInfo {

	private String uri;
	private boolean content;

	public SchemaURIInfo(String uri, boolean content) {
		this.uri = uri;
		this.content = content;
	}

	public String getURI() {
		return uri;
	}

	public boolean isContent() {
		return content;
	}
}
