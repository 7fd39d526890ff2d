/*
 * Builds an XML metadata model for a SOAP data source, either from the parts of one web service
 * message or, when no message is set, from a chosen global element of the schemas. process() picks
 * the path: with a message, buildFromMessage resolves each part against cached schema elements and
 * named types; otherwise the root element and every other global element become top-level
 * children, each built from its schema element. Both paths collect global nodes in nodes and XPath
 * patterns in patterns, then hand both to the metadata container. setMessage or setRootDocs must
 * be called before process, depending on which path is wanted, and the recursive build and type
 * helpers come from ModelCreatorImpl.
 */
package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.naming.EnumerationConstant;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.webservice.wsdl_1.JetUPart;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalElement;
import jet.universe.xml.XMLRefElement;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeList;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SOAPCreator extends ModelCreatorImpl {
    
    /**
     *  global element nodes of the model, handed to the metadata container
     */
    private  ArrayList nodes = new ArrayList(); 
    
    /**
     * message of the web service operation.
     * when the value is null then the schemas are parsed to the model
     */
    private JetUMessage message;
    
    /**
     * Maps the type QNames referenced by message parts to the schema types that define them;
     * filled only by buildFromMessage, and a later schema defining the same name replaces an
     * earlier one.
     */
    private HashMap typesByName;
    
    /**
     * Binding style from the SOAP info; "rpc" in any case wraps the parts in an operation element,
     * and any other value puts the parts at top level.
     */
    private String style;
    
    /**
     * Name of the operation, used as the wrapper element in rpc style.
     */
    private QName operation;

    /**
     * Leaves schemas, style and operation unset; only main and test use it.
     */
    SOAPCreator() {
        super();
        metadata = new MetadataContainerImpl();
    }
    
    /**
     * The metadata container is created before the schema check, so a failed construction still
     * has allocated it.
     */
    SOAPCreator(XMLModelSource src) throws DSException {
        super();
        metadata = new MetadataContainerImpl();
        SchemaSOAPInfo info = src.getSOAPInfo();
        this.xmlSchemas = info.getXmlSchemas();
        this.style = info.getStyle();
        this.operation = info.getOperationQName();
        if ( xmlSchemas == null    ) {
            throw new DSException( 4251 );
        }
    }
    
    /**
     * build model from Web service descriptor
     */
    private void buildFromMessage() throws DSException {
    
        // Style decides the wrapping and operation names the rpc wrapper, so neither may be
        // missing even in document style.
        if ( this.style == null ||operation == null ) {
            throw new DSException( 4256 );
        }
        
        // Fresh maps on every call, so entries from an earlier build are not reused.
        this.elements = new HashMap();
        this.typesByName = new HashMap();
        /*
         * type names referenced by the parts
         */
        ArrayList col = new ArrayList();
        XMLElement parent = null;
        // Example: in rpc style with operation "GetQuote" and parts "symbol" and "date", the model
        // is one global GetQuote node holding two local elements; in document style both parts are
        // global nodes directly under the metadata.
        if( style.equalsIgnoreCase( "rpc" ) ) {
            //rpc style, the parts are wrapped by the operation element
            parent = new XMLGlobalElement( operation,EnumerationConstant.DATATYPE_STR_NAMES[17],"","Default",false,false,InterNode.delims[0] ,false );
            metadata.add( parent );
            nodes.add( parent );
        }
        else {
            parent = metadata;
        }		
        // Type names are gathered first so the schema loop below can look each one up in every
        // schema.
        JetUPart[] children = message.getParts();
        for ( int i=0; i < children.length ; i++ ) {
            JetUPart child = children[i];
            if (child.getRefTypeName() != null) {
                col.add(child.getRefTypeName());
            }
        }
                
        /*
         * 1.cache XmlSchemaElement
         */
        for (int i = 0; i < xmlSchemas.length; i++) {
    		// A global element appearing in several schemas keeps the last schema's definition.
    		XmlSchema xs = xmlSchemas[i];
    		Iterator iter = xs.getElements().getValues();
    		while (iter.hasNext()) {
    			XmlSchemaElement e = ( XmlSchemaElement ) iter.next();
    			elements.put(e.getQName(), e);
    		}
    		/*
    		 * 2. XmlSchemaType
    		 */
    		for ( Iterator it = col.iterator(); it.hasNext(); ) {
    		    QName key = (QName) it.next();
    		    // Returns null when this schema does not define the name, so types from other
    		    // namespaces such as built-in XSD types never enter typesByName and fall to the
    		    // known-type branch.
    		    XmlSchemaType type = xs.getTypeByName(key);
    		    if ( type != null ) {
    		        this.typesByName.put(key, type);
    		    }
    		}    		
        }
        
        /*
         * 3. build
         */
        for( int i =0; i< children.length; i++) {
        	JetUPart child = children[i];
        	XMLElement newEle = null;
        	
        	/*
        	 * a part refers either to a global element (element="tp:Check")
        	 * or to a type (type="s:string")
        	 */
        	if ( child.getRefElementName() != null ) {
                if(style.equalsIgnoreCase( "rpc" )) {
                    newEle = new XMLLocalElement( child.getRefElementName() );
                }else {
                    newEle = new XMLGlobalElement( child.getRefElementName() );
                    nodes.add(newEle);
                }
                // The node is attached before its schema element is looked up, so when the lookup
                // fails it is already in the parent and, outside rpc, in nodes.
                parent.add(newEle);
                
        	    XmlSchemaElement element = (XmlSchemaElement)elements.get(child.getRefElementName());
        	    
        	    if ( element == null ) {
        	        throw new DSException( 4253 ,new Object[]{ child.getRefElementName() });
        	    }
        	    build(newEle, element);
        	    
        	}else if( child.getRefTypeName() != null ) {
                if(style.equalsIgnoreCase("rpc")) {
                    newEle = new XMLLocalElement( child.getName() );
                }else {
                    newEle = new XMLGlobalElement( child.getName() );
                    nodes.add(newEle);
                }
                parent.add(newEle);
                XmlSchemaType type = (XmlSchemaType)typesByName.get(child.getRefTypeName());
                // A type found in a schema: complex types are expanded recursively, simple types
                // are reduced to their base name and marked as an array when their content is a
                // list.
                if ( type != null ) {//named Type
                    if ( type instanceof XmlSchemaComplexType ) {
                        buildComplex( newEle, (XmlSchemaComplexType)type );
                    }
                    else {
                        XmlSchemaSimpleType tmp = (XmlSchemaSimpleType)type;
                        String base = baseTypeName(tmp); 
                        String name = typeName(base, newEle.isSimple() );
                        newEle.setArray( tmp.getContent() instanceof XmlSchemaSimpleTypeList );
                        newEle.setType(name);
                        // Elements whose type needs a pattern are recorded by XPath so the
                        // container can apply it later.
                        if ( XSDTypes.isNeedPattern(name)  ) {
                            patterns.add( newEle.getXPathExpression() );
                        }
                    }
                }
                else { //known type
                	// A type in no schema gets a type only if it is a known type; otherwise the
                	// element stays without one.
                	if(isKnownType(child.getRefTypeName())) {
                        String name = typeName(child.getRefTypeName().getLocalPart(), newEle.isSimple());
                        newEle.setType(name);
                        if ( XSDTypes.isNeedPattern(name)  ) {
                            patterns.add( newEle.getXPathExpression() );
                        }
                	}
                }
        	}
        	else {
                // A part that names neither an element nor a type cannot be modelled.
                throw new DSException( 4254 ,new Object[]{null});
        	}
        	
        }
        // Patterns and nodes are published once, after every part has been built.
        metadata.setPatterns( (String[]) patterns.toArray( new String[0] ),true );
       metadata.setNodes( (ElementNode[])nodes.toArray(new ElementNode[0]) );
    }
  
    public void process() throws DSException {
    	    	
        // A set message takes precedence over rootQName.
        if ( this.message != null ) {
            buildFromMessage();
            return;
        }
    	
    	if ( rootQName == null) {
			throw new DSException( 4107 , new
					Object[] { rootQName });
    	}

        XmlSchemaElement rootElem = null;
        XmlSchemaElement xSchemaElement = null;
        // The first schema that defines the root wins.
        for ( int i=0;i<xmlSchemas.length;i++) {
            xSchemaElement = xmlSchemas[i].getElementByName(rootQName);
            if ( xSchemaElement != null ){
                rootElem = xSchemaElement;
                break;
            }
        }
    	if ( rootElem != null ) {
            XMLElement root;
            ArrayList list = new ArrayList();
    		// The root is added first so it is child 0 of the metadata and entry 0 of list.
    		root = new XMLGlobalElement( rootQName,EnumerationConstant.DATATYPE_STR_NAMES[17],"","Default",false,false,InterNode.delims[0] ,false );
    		metadata.add( root );
    		list.add(rootElem);
            nodes.add(root);
            /*
             * list holds the schema element of each child of the metadata, by index
             */
            boolean isFound = false;
       		// Every other global element is added in schema order, and list gets its schema
       		// element at the same index as the new metadata child. isFound skips only the first
       		// element with the root's name; a second one in a later schema is added as an ordinary
       		// element.
       		for ( int i=0;i<xmlSchemas.length;i++) {
				Iterator itorElements = xmlSchemas[i].getElements()
						.getValues();

				while (itorElements.hasNext()) {
					XmlSchemaElement element = (XmlSchemaElement) itorElements
							.next();
					if (!isFound && element.getQName().equals(rootQName)) {
						
						if ( element.getQName().equals(rootQName) ){
						    isFound = true;
						}
						//root node will be built later
						continue;
					}
					XMLElement newEle = new XMLGlobalElement(element
							.getQName());
					metadata.add(newEle);
					list.add(element);
				}
			}//for

			// Pairs children and list by index, which holds only if the metadata had no children
			// before this call.
			Vector children = metadata.getChildren();
			for (int i = 0; i < children.size(); i++) {
				XMLElement child = (XMLElement) children.get(i);
				XmlSchemaElement schemaEle = ( XmlSchemaElement ) list.get(i);

				build(child, schemaEle);

				// Default and fixed values are copied after build has filled the node.
				child.setDefault(schemaEle.getDefaultValue());
				child.setFixed(schemaEle.getFixedValue());
			}

			root.setDefault(rootElem.getDefaultValue());
			root.setFixed(rootElem.getFixedValue());

			metadata.setPatterns((String[]) patterns.toArray(new String[0]),
					true);
			metadata.setNodes( (ElementNode[])nodes.toArray(new ElementNode[0]) );
    	}
    	else {
            // The root name is not a global element of any schema.
            throw new DSException( 4093 , new
                    Object[] { rootQName });
    	}
	}

    /**
     * Adds a reference to a global element and records the referenced node.
     */
    void buildRefElement( XMLElement parent, XmlSchemaElement newSchemaElement ) throws DSException {
        
        // The reference is added for every maxOccurs, unbounded included.
        long maxOccurs = newSchemaElement.getMaxOccurs();
                
        {
            // One reference node is added whatever the maxOccurs; multiplicity turns it into the
            // node's multi setting.
            XMLRefElement newRef = new XMLRefElement( newSchemaElement.getRefName() );
            newRef.setMulti( multiplicity( maxOccurs ) );
            parent.add( newRef );
            
            // An existing global node is reused; otherwise one is created only when elements holds
            // a schema element of that name, and when elements is null nothing is created.
            XMLElement refEle = metadata.getEltNodeByName( newSchemaElement.getRefName() );
            if( refEle == null ) {
                //refele not exits ,is not global element
                if(elements != null ) {
                    XmlSchemaElement element = (XmlSchemaElement)elements.get(newSchemaElement.getRefName());
                    if (element != null ) {
                        refEle = new XMLGlobalElement( newSchemaElement.getRefName() );
                        metadata.add( refEle );
                    }
                }
            }
            if( refEle == null )
                throw new DSException( 4095, new Object[]{ newSchemaElement.getRefName() } );
            // The referenced node is appended once per reference, so an element referenced twice
            // is listed twice in nodes.
            nodes.add( refEle );
        }
    }

    public QName[] getNameList() throws DSException {
    	/*
    	 * we just return global elements
    	 */
    	Vector children = metadata.getChildren();
    	// Sized by all children; entries for children that are not XMLElement stay null.
    	QName[] names = new QName[children.size()];
    	for( int i=0;i< children.size();i++ ) {
    	    if ( children.get(i) instanceof XMLElement ) {
    	        names[i] = ((XMLElement)children.get(i)).getQName();
    	    }
    	}
    	return names;
    }
    
    public void setRootDocs( QName docsQname  ) throws DSException {
    	// A null name fails at getLocalPart after metadata.qName has already been set.
    	metadata.qName.set(docsQname);
        this.rootQName = docsQname;
        metadata.rootName.set( rootQName.getLocalPart() );
    }

    public void setMessage( JetUMessage message ) throws DSException {
        if ( message == null ) {
            // Setting a message switches process to the message path.
            throw new DSException( 4255 );
        }
        this.message = message;
    }   
    
	public void test() {
        try {

            DocumentBuilderFactory foctory = DocumentBuilderFactory
                    .newInstance();
            foctory.setNamespaceAware(true);
            // External general and parameter entities are turned off before the schema file is
            // parsed.
            foctory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            foctory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document xsdDoc = foctory.newDocumentBuilder().parse(
                    "h:/temp/test.xsd"
                    );

            QName qName = new QName("ContainCustomer");
            metadata.qName.set(qName);
            this.rootQName = qName;

            NodeList schemaNodes = xsdDoc.getElementsByTagNameNS(
                    "http://www.w3.org/2001/XMLSchema", "schema");

            for (int i = 0; i < schemaNodes.getLength(); i++) {
                if ("schema".equals(schemaNodes.item(i).getLocalName())) {
                }
            }

            // Runs the root-element path, since no message is set here.
            process();

            getMetadataContainer();
            QName[] globalElements = getNameList();
            System.out.println("gloabal elements size=" + globalElements.length);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }	

	/**
	 * Runs test on an instance made by the no-arg constructor.
	 */
	public static void main(String[] args) {
		
		try {
            new SOAPCreator().test();
        }
        catch (Exception e) {
            e.printStackTrace();
        }		
	}

}
