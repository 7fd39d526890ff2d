/*
 * Builds a metadata model from an XSD at a location. The public constructor reads every schema
 * into a collection and indexes all global elements by QName; getNameList offers those names,
 * setRootDocs checks the chosen one, and process builds the tree from it. Element references
 * become XMLRefElement nodes linked to one global node per referenced element, built on first use
 * and shared afterwards.
 */
package jet.dataengine.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.util.DSLog;
import jet.export.xml.xs.XSObject;
import jet.naming.EnumerationConstant;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLRefElement;

import org.apache.ws.commons.schema.ValidationEventHandler;
import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.xml.sax.InputSource;

public class XSDCreator extends ModelCreatorImpl {
	private String location;
	
    private static DSLog log = DSLog.getDSLog(XSDCreator.class.getName());
    private String colon = XSObject.COLON;
	private XmlSchemaCollection collection;

	/**
	 * Schemas are loaded here, so getNameList and setRootDocs work right after construction; a
	 * null or blank location fails first.
	 */
	public XSDCreator(XMLModelSource xmlsource) throws DSException {
		super();
		SchemaURIInfo info = xmlsource.getURIInfo();
		metadata = new MetadataContainerImpl();
		metadata.setSource(xmlsource);
		if (info != null) {
			this.location = info.getURI();
		}

		if ( this.location == null || this.location.trim().length() <=0 ) {
			throw new DSException( 4101 , new Object[]{location});
		}
		loadSchemas();
	}
	
	/**
	 * A new collection is read on each call, and a global element defined in several schemas keeps
	 * the last one read.
	 */
	private void loadSchemas() {
		InputSource s = new InputSource(this.location);
		this.collection = new XmlSchemaCollection();
		collection
				.read(s,
						new ValidationEventHandler());
		
		this.elements = new HashMap();
		XmlSchema[] xss = collection.getXmlSchemas();
		
		for (int i = 0; i < xss.length; i++) {
			XmlSchema xs = xss[i];
			Iterator iter = xs.getElements().getValues();
			while (iter.hasNext()) {
				XmlSchemaElement e = ( XmlSchemaElement ) iter.next();
				elements.put(e.getQName(), e);
			}
		}
	}
	

	/**
	 * Sets location and rootQName but does not call loadSchemas, so elements stays unset.
	 */
	XSDCreator( String loc , String qName ){
		super();
		metadata = new MetadataContainerImpl();
		this.location = loc;
		this.rootQName = new QName(qName);
	}

	public static void main(String[] args) {
		XSDCreator creator = new XSDCreator("d:/xml/demo2.xsd", "shiporder");
		try {
			ModelCreatorFactory.create(new XMLModelSource());
			creator.process();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * To check whether the root qname is one of the global elements
	 * @param docsQName qname to choose from the rootNames
	 * @throws DSException 
	 */
	public void setRootDocs(QName docsQName )
			throws DSException {
		// The name is stored before the checks, so a rejected name still replaces the previous
		// root.
		this.rootQName = docsQName;
		if ( rootQName == null) {
			throw new DSException( 4107 , new
					Object[] { rootQName });
		}
		// Only global elements, the keys of elements, may be the root.
		if (!this.elements.containsKey(rootQName)) {
			throw new DSException( 4106, new Object[]{rootQName} );
		}
        metadata.rootName.set(  rootQName.getLocalPart() );
        metadata.qName.set( docsQName );
	}
	
	/**
	 * List all the root names, ie. global elements defined in the xsd.
	 */
	public QName[] getNameList() throws DSException {
		
		// The order follows the HashMap keys, not the order of the schema.
		Set keys = this.elements.keySet();
		return  (QName[]) keys.toArray(new QName[keys.size()]);
	}
	
	public void process() throws DSException {
		if ( rootQName == null) {
			throw new DSException( 4107 , new
					Object[] { rootQName });
		}
		// The root is built from its schema element; default and fixed are copied after the build.
		if (this.elements.containsKey(rootQName)) {
		    XMLGlobalElement root = new XMLGlobalElement( rootQName,EnumerationConstant.DATATYPE_STR_NAMES[17],"","Default",false,false,InterNode.delims[0] ,false );
			metadata.add(root);
			XmlSchemaElement schemaEle = (XmlSchemaElement) elements
					.get(rootQName);

			build(root, schemaEle);
			root.setDefault(schemaEle.getDefaultValue());
			root.setFixed(schemaEle.getFixedValue());
			// Patterns collected during the build are handed to the container once at the end.
			metadata.setPatterns((String[]) patterns.toArray(new String[0]),true);
		} else {
			throw new DSException( 4093 , new
                    Object[] { rootQName });
		}
	}
	
	/**
	 * Adds a reference to a global element, building the referenced element once.
	 */
	void buildRefElement(XMLElement parent, XmlSchemaElement newSchemaElement) throws DSException {
		
	    long maxOccurs = newSchemaElement.getMaxOccurs();
        
        // The reference is added for every maxOccurs, unbounded included.
        {
            XMLRefElement newRef = new XMLRefElement( newSchemaElement.getRefName() );
            newRef.setMulti( multiplicity( maxOccurs ) );
            parent.add( newRef );
            
            // Without elements only the unlinked reference node is added.
            if ( elements != null) {
                XmlSchemaElement element = (XmlSchemaElement)elements.get(newSchemaElement.getRefName());
                if (element == null) {
                    throw new DSException( 4095, new Object[]{ newSchemaElement.getRefName() } );
                }
                // The global node is added to the metadata before build runs, so a reference back
                // to the same element during the build finds it and links to it instead of
                // recursing again.
                XMLElement refEle = metadata.getEltNodeByName( element.getQName() );
                if( refEle == null ) {
                    refEle =  new XMLGlobalElement( element.getQName() );
                    metadata.add(refEle);
                    build( refEle , element );
                    refEle.setDefault( element.getDefaultValue() );
                    refEle.setFixed( element.getFixedValue() );
                }
                newRef.setReferdElement(refEle );
            }
        }
    }
}
