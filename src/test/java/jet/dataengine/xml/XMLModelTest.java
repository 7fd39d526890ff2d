/*
 * Checks how the XML data source turns three kinds of input into a tree of element nodes: a local
 * XSD file, an XML instance document, and the schemas inside a WSDL file's types section. Each
 * model test builds a ModelCreator from an XMLModelSource through the factory, names a root with
 * setRootDocs where the source is a schema, and calls process. It then walks the metadata
 * container by local name with the child helper. The remaining tests cover the parse results of
 * WSDL 1.1 and 2.0 files, the error codes for a missing root, an unknown root or a missing
 * document, and the bundled schema for schemas.
 */
package jet.dataengine.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.schema.relational.datasource.webservice.DescriptionImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.WSDLParser;
import com.mirevo.dataservice.util.IntrinsicXmlSchema;

import java.util.Arrays;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The XML data source's model built from a local XSD, an XML instance and a WSDL file's schemas.
 */
public class XMLModelTest {

	/**
	 * Resolves a test resource that sits next to this class on the classpath into a URL string;
	 * for a missing resource getResource returns null and the toString call throws.
	 */
	private static String url(String name) {
		return XMLModelTest.class.getResource(name).toString();
	}

	/**
	 * Searches only the direct sub-elements, comparing the local part and ignoring the namespace,
	 * so "Quote" also finds {urn:stock}Quote; the first match wins.
	 */
	private static ElementNode child(ElementNode parent, String name) {
		ElementNode[] subs = parent.getSubElements();
		for (int i = 0; i < subs.length; i++) {
			if (subs[i].getQName().getLocalPart().equals(name))
				return subs[i];
		}
		// fail throws an AssertionError, so the return below is never reached; it is there only so
		// the method compiles.
		fail("no element " + name + " under " + parent.getXPathExpression());
		return null;
	}

	@Test
	public void xsdModel() throws Exception {
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(XMLModelSource.XSD,
			new SchemaURIInfo(url("shiporder.xsd"), false)));
		// The name list holds the candidate roots; both shiporder and note are expected among
		// them.
		List names = Arrays.asList(creator.getNameList());
		assertTrue(names.contains(new QName("shiporder")));
		assertTrue(names.contains(new QName("note")));
		// For a schema source the root has to be chosen before process; the last test shows
		// process failing with 4107 when it is not.
		creator.setRootDocs(new QName("shiporder"));
		creator.process();

		// The metadata container is the top node, and each chosen or global root element hangs
		// directly under it.
		ElementNode root = child(creator.getMetadataContainer(), "shiporder");
		assertEquals("/shiporder", root.getXPathExpression());
		assertFalse(root.isSimple());
		assertEquals("/shiporder/@orderid", root.getAttributes()[0].getXPathExpression());
		ElementNode item = child(root, "item");
		assertTrue(item.isMulti());
		assertEquals("decimal", child(item, "price").getType());
		assertEquals("positiveInteger", child(item, "quantity").getType());
		// the referred global element is built once, with its default
		ElementNode note = child(creator.getMetadataContainer(), "note");
		assertEquals("none", note.getDefault());
		// a date's text is read with a pattern
		MetadataContainerImpl metadata = (MetadataContainerImpl) creator.getMetadataContainer();
		// Exactly one element path is expected to be in the pattern list.
		assertEquals(Arrays.asList(new String[] {"/shiporder/shipdate"}), Arrays.asList(metadata.getPatterns()));
		assertEquals("shiporder", metadata.rootName.get());
	}

	/** A global element referred to with maxOccurs="unbounded" is a repeating node of the model. */
	@Test
	public void unboundedReferenceIsInModel() throws Exception {
		// Writes a small schema in which the orders sequence refers to the global item element
		// with maxOccurs='unbounded'.
		java.io.File xsd = java.io.File.createTempFile("refs", ".xsd");
		java.io.FileWriter w = new java.io.FileWriter(xsd);
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='orders'><xs:complexType>"
			+ "<xs:sequence><xs:element ref='item' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element>"
			+ "<xs:element name='item' type='xs:string'/></xs:schema>");
		w.close();
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(XMLModelSource.XSD,
			new SchemaURIInfo(xsd.toURI().toString(), false)));
		creator.setRootDocs(new QName("orders"));
		creator.process();
		assertTrue(child(child(creator.getMetadataContainer(), "orders"), "item").isMulti());
		// Second route: the same file is parsed with Apache XmlSchema and passed as a SOAP schema
		// source in "document" style, and both routes must mark item as repeating.
		XmlSchema schema = new XmlSchemaCollection().read(new org.xml.sax.InputSource(xsd.toURI().toString()), null);
		creator = ModelCreatorFactory.create(new XMLModelSource(new SchemaSOAPInfo(new XmlSchema[] {schema}, "document",
			new QName("orders"))));
		creator.setRootDocs(new QName("orders"));
		creator.process();
		assertTrue(child(child(creator.getMetadataContainer(), "orders"), "item").isMulti());
		xsd.delete();
	}

	@Test
	public void xmlInstanceModel() throws Exception {
		// For an XML source the model is inferred from the document itself, so no root is chosen
		// before process.
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(XMLModelSource.XML,
			new SchemaURIInfo(url("shiporder.xml"), false)));
		assertEquals(new QName("shiporder"), creator.getNameList()[0]);
		creator.process();
		ElementNode root = child(creator.getMetadataContainer(), "shiporder");
		assertEquals("orderid", root.getAttributes()[0].getQName().getLocalPart());
		ElementNode item = child(root, "item");
		// item occurs more than once in the instance, so its node is marked multi, while
		// orderperson, which occurs once, is not.
		assertTrue(item.isMulti());
		// the second item's children are the first's nodes
		assertEquals(2, item.getSubElements().length);
		assertFalse(child(root, "orderperson").isMulti());
		assertTrue(child(item, "price").isSimple());
		// Paths in a model without a namespace are plain local names joined by '/'.
		assertEquals("/shiporder/item/price", child(item, "price").getXPathExpression());
	}

	@Test
	public void wsdlAndSoapModel() throws Exception {
		// The parse result holds either a WSDL 1.1 definition (def) or a WSDL 2.0 description
		// (desc); for this 1.1 file desc is null.
		WSDLParser.ParseResult result = WSDLParser.parse(url("stockquote.wsdl"), null, null);
		assertNull(result.desc);
		assertNotNull(result.def.getBinding(new QName("urn:stock", "StockBinding")));
		// the policy referred to from the binding is attached to it
		List policies = result.policy.getPolicies("binding:StockBinding");
		assertEquals(1, policies.size());
		assertEquals("Secure", ((Element) policies.get(0)).getAttribute("Name"));

		// The first extensibility element of the types section is taken as the schema; the WSDL
		// reader can hand it over as a Schema or as an UnknownExtensibilityElement, and both give
		// access to the DOM element.
		ExtensibilityElement ext = (ExtensibilityElement) result.def.getTypes().getExtensibilityElements().get(0);
		Element schemaElement = ext instanceof Schema ? ((Schema) ext).getElement()
			: ((UnknownExtensibilityElement) ext).getElement();
		XmlSchema schema = new XmlSchemaCollection().read(schemaElement);
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(new SchemaSOAPInfo(
			new XmlSchema[] {schema}, "document", new QName("urn:stock", "GetQuote"))));
		// The chosen root is Quote, although the SOAP info names GetQuote.
		creator.setRootDocs(new QName("urn:stock", "Quote"));
		creator.process();
		ElementNode quote = child(creator.getMetadataContainer(), "Quote");
		// The namespace URI goes into the path percent-encoded, so "urn:stock" appears as
		// urn%3Astock before each local name.
		assertEquals("/urn%3Astock:Quote/urn%3Astock:price", child(quote, "price").getXPathExpression());
		assertEquals("dateTime", child(quote, "time").getType());
		// the other global element of the schemas is in the model too
		child(creator.getMetadataContainer(), "GetQuote");
	}

	@Test
	public void wsdl20Model() throws Exception {
		// For a WSDL 2.0 file the 1.1 definition is null and the description is filled in.
		WSDLParser.ParseResult result = WSDLParser.parse(url("stockquote20.wsdl"), null, null);
		assertNull(result.def);
		DescriptionImpl desc = (DescriptionImpl) result.desc;
		assertEquals("urn:stock20", desc.getTargetNamespace().toString());
		assertEquals("1.2", desc.getBindings()[0].getSoapVersion());
		assertEquals(new QName("urn:stock20", "GetQuote"),
			desc.getInterfaces()[0].getInterfaceOperations()[0].getName());
		assertEquals("http://localhost:8080/stock20", desc.getServices()[0].getEndpoints()[0].getAddress().toString());
	}

	@Test
	public void missingRootAndMissingDocumentAreRefused() throws Exception {
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(XMLModelSource.XSD,
			new SchemaURIInfo(url("shiporder.xsd"), false)));
		try {
			// No root has been chosen, so process refuses with code 4107.
			creator.process();
			fail("no root chosen");
		} catch (DSException e) {
			assertEquals(4107, e.getErrorCode());
		}
		try {
			// setRootDocs checks the name against the schema's global elements itself and throws
			// 4106 at once for an unknown one.
			creator.setRootDocs(new QName("invoice"));
			fail("not a global element");
		} catch (DSException e) {
			assertEquals(4106, e.getErrorCode());
		}
		try {
			// A blank location for an XML source gives 4102; the try covers both the factory call
			// and process.
			ModelCreatorFactory.create(new XMLModelSource(XMLModelSource.XML, new SchemaURIInfo(" ", false))).process();
			fail("no document");
		} catch (DSException e) {
			assertEquals(4102, e.getErrorCode());
		}
	}

	@Test
	public void bundledSchemaForSchemas() {
		// The bundled schema describes the XSD namespace, so it must declare the global element
		// "schema".
		XmlSchema schema = IntrinsicXmlSchema.getIntrinsicXmlSchema();
		assertNotNull(schema.getElementByName(new QName("http://www.w3.org/2001/XMLSchema", "schema")));
	}
}
