package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * A WSDL 2.0 description as the web service data source reads it: its target namespace and the
 * schemas of its types.
 */
public interface Description {

	URI getTargetNamespace();

	XmlSchema[] getXmlSchemas();
}
