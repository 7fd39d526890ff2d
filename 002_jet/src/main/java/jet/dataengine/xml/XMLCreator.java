/*
 * Derives a metadata model from an XML instance document instead of a schema. The uri holds either
 * the XML text itself (content true) or a location, and loadRoot fetches the root once and caches
 * it, so getNameList, setRootDocs and process all share one tree. process adds that root to the
 * metadata and walks it recursively, giving every attribute and element a type from typeName with
 * no declared type name.
 */
package jet.dataengine.xml;

import java.io.StringReader;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.xml.sax.InputSource;

public class XMLCreator extends ModelCreatorImpl {
	private String uri;

	XMLElement fetchRoot;

	private boolean content;

	XMLCreator(XMLModelSource xmlsource) {
		metadata = new MetadataContainerImpl();
		SchemaURIInfo info = xmlsource.getURIInfo();
		metadata.setSource(xmlsource);
		if (info != null) {
			this.content = info.isContent();
			this.uri = info.getURI();
		}
	}

	XMLCreator(String uri) {
		metadata = new MetadataContainerImpl();
		this.uri = uri;
		this.content = true;
	}
	
	/**
	 * Cached after the first success; a null or blank uri and a fetch that yields no root both
	 * fail.
	 */
	private XMLElement loadRoot() throws DSException {
		if (fetchRoot != null)
			return fetchRoot;
		if (uri == null || uri.trim().length() <= 0) {
			throw new DSException( 4102 , new Object[]{uri});
		}
		if (content) {
			// In content mode the uri string is parsed as the document text.
			InputSource input = new InputSource(new StringReader(uri));
			fetchRoot = FetchXMLSchema.fetchRoot(input);
		} else {
			fetchRoot = FetchXMLSchema.fetchRoot(uri);
		}
		if (fetchRoot == null) {
			throw new DSException(
					4104, new Object[] { uri });
		}
		return fetchRoot;
	}

	public QName[] getNameList() throws DSException {
		QName[] qnames = new QName[1];
		fetchRoot = loadRoot();
		qnames[0] = fetchRoot.getQName();
		return qnames;
	}

	public void setRootDocs(QName docsQName) throws DSException {
		fetchRoot = loadRoot();
		// Only the fetched root's own QName is accepted as the root.
		if (docsQName == null || !docsQName.equals(fetchRoot.getQName())) {
			throw new DSException(4103, new Object[]{docsQName});
		}
		metadata.rootName.set(docsQName.getLocalPart());
	}

	public void process() throws DSException {
		fetchRoot = loadRoot();
		metadata.add(fetchRoot);
		build(fetchRoot);
	}

	private void build(XMLElement parent) {
		XMLLocalElement child = null;
		XMLLocalAttribute attrib = null;
		AttributeNode[] attrs = parent.getAttributes();
		// Attributes have no declared type, so each gets the default simple type and the pattern
		// for no type.
		for (int i = 0; i < attrs.length; i++) {
			attrib = (XMLLocalAttribute) attrs[i];
			attrib.setType(typeName(null, true));
			attrib.setPattern(patternFor((String)null));
		}
		
		ElementNode[] sub = parent.getSubElements();
		for (int i = 0; i < sub.length; i++) {
			child = (XMLLocalElement) sub[i];
			child.setPattern(null);
			// Only non-simple children are walked further; simple children end the recursion.
			boolean simple = child.isSimple();
			child.setType(typeName(null, simple));
			parent.add(child);
			if (!simple) // child is complextype
				build(child);
		}
	}

	public static void main(String[] args) {
		// Parses an inline XML string, since this constructor sets content mode.
		XMLCreator creator = new XMLCreator(" <root> <row><value>1</value><subgroup1><value>sub1.1 ssss</value></subgroup1><subgroup2><value>sub1.2</value>  </subgroup2>  </row></root>");
		try {
			creator.process();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
