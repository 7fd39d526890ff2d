/*
 * Loads the bundled resource/XMLSchema.xsd from the class path and returns it as an Apache
 * XmlSchema. parseDocument parses it with Xerces, whose entity resolver serves the two DTDs it
 * names from the class path. The root element is then read by an XmlSchemaCollection whose
 * resolver answers every schema request with the bundled xml.xsd. main prints the result.
 */
package com.mirevo.dataservice.util;

import java.io.IOException;
import java.net.URL;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.resolver.URIResolver;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class IntrinsicXmlSchema {

	private static final String xmlSchemaPath = "resource/XMLSchema.xsd";

	private static final String xmlSchemaDtdPath = "resource/XMLSchema.dtd";

	private static final String datatypesDtdPath = "resource/datatypes.dtd";

	private static final String xmlXsdPath = "resource/xml.xsd";

	public static XmlSchema getIntrinsicXmlSchema() {
		// The loader of this class, which holds the bundled schema; the context class loader
		// stands in when there is none.
		ClassLoader classLoader = IntrinsicXmlSchema.class
			.getClassLoader();
		if (classLoader == null)
			classLoader = Thread.currentThread().getContextClassLoader();

		// The resource URL serves both as the collection's base URI and as the system id for
		// parsing.
		URL xmlSchemaUrl = classLoader.getResource(xmlSchemaPath);
		String xmlSchemaUrlPath = xmlSchemaUrl.toString();
		XmlSchemaCollection xmlSchemaCollection = new XmlSchemaCollection();
		xmlSchemaCollection.setBaseUri(xmlSchemaUrlPath);
		// Whatever namespace or location is asked for, the stream is the bundled xml.xsd; the
		// location only becomes the system id.
		xmlSchemaCollection.setSchemaResolver(new URIResolver() {
			public InputSource resolveEntity(String targetNamespace,
				String schemaLocation, String baseUri) {
				InputSource inputSource = new InputSource(schemaLocation);
				ClassLoader tempClassLoader = this.getClass()
					.getClassLoader();
				if (tempClassLoader == null) {
					tempClassLoader = Thread.currentThread()
						.getContextClassLoader();
				}
				inputSource.setByteStream(tempClassLoader
					.getResourceAsStream(xmlXsdPath));
				return inputSource;
			}
		});
		Document document = null;

		// parseDocument returns null if parsing failed, and getDocumentElement is then called on
		// it.
		document = parseDocument(new InputSource(xmlSchemaUrl.toString()));

		Element element = document.getDocumentElement();
		XmlSchema xmlSchema = xmlSchemaCollection.read(element,
			xmlSchemaUrlPath);
		return xmlSchema;
	}

	/**
	 * Parse and I/O errors are caught and yield a null Document rather than an exception.
	 */
	private static Document parseDocument(InputSource inputSource) {
		DOMParser parser = new DOMParser();
		parser.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
				throws SAXException, IOException {
				InputSource inputSource = new InputSource(systemId);
				ClassLoader classLoader = getClass().getClassLoader();

				if (classLoader == null) {
					classLoader = Thread.currentThread()
						.getContextClassLoader();
				}

				String path = "";
				// Only these two DTD names are mapped to resources; any other system id gets the
				// empty path.
				if (systemId.endsWith("XMLSchema.dtd")) {
					path = xmlSchemaDtdPath;
				} else if (systemId.endsWith("datatypes.dtd")) {
					path = datatypesDtdPath;
				}
				inputSource.setByteStream(classLoader
					.getResourceAsStream(path));
				return inputSource;
			}
		});
		try {
			// Namespace features are requested; a parser that rejects them is used as is.
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes",
				true);
		} catch (SAXNotRecognizedException e) {
			// ignored
		} catch (SAXNotSupportedException e) {
			// ignored
		}
		Document document = null;
		try {
			parser.parse(inputSource);
			document = parser.getDocument();
		} catch (SAXException e) {
			// ignored
		} catch (IOException e) {
			// ignored
		}
		return document;
	}

	/**
	 * Prints the loaded schema's toString to show the bundled resources load.
	 */
	public static void main(String[] args) {
		XmlSchema xmlSchema = getIntrinsicXmlSchema();
		System.out.println(xmlSchema);
	}
}
