/*
 * The top of a parsed WSDL 2.0 description, the Description a caller receives. It holds the
 * bindings, interfaces and services as arrays, next to the schemas from the Apache XmlSchema
 * library. Bindings and endpoints refer to other parts by QName, so these arrays are where such
 * names are looked up. All fields stay null until their setter runs.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Description;

import java.net.URI;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * A WSDL 2.0 description read by WSDLParser: its target namespace, schemas, bindings, interfaces and services.
 */
public class DescriptionImpl implements Description {

	private BindingImpl[] bindings;
	private InterfaceImpl[] interfaces;
	private ServiceImpl[] services;
	private URI targetNamespace;
	/**
	 * Schemas of the types section, as XmlSchema objects, which carry the element declarations
	 * that messages and faults name.
	 */
	private XmlSchema[] xmlSchemas;

	public BindingImpl[] getBindings() {
		return bindings;
	}

	public void setBindings(BindingImpl[] bindings) {
		this.bindings = bindings;
	}

	public InterfaceImpl[] getInterfaces() {
		return interfaces;
	}

	public void setInterfaces(InterfaceImpl[] interfaces) {
		this.interfaces = interfaces;
	}

	public ServiceImpl[] getServices() {
		return services;
	}

	public void setServices(ServiceImpl[] services) {
		this.services = services;
	}

	public URI getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(URI targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public XmlSchema[] getXmlSchemas() {
		return xmlSchemas;
	}

	public void setXmlSchemas(XmlSchema[] xmlSchemas) {
		this.xmlSchemas = xmlSchemas;
	}
}
