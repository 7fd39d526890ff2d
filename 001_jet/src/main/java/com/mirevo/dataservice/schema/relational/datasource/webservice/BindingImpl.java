/*
 * Holds one binding read from a WSDL 2.0 description, filled in through setters, with every field
 * null until set. It refers to its interface by QName, and holds its bound faults and operations
 * as arrays.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * A binding of a WSDL 2.0 description: its interface, type, SOAP version, faults and operations.
 */
public class BindingImpl {

	private QName name;
	/**
	 * Only the interface's QName is held, not the interface object, so it has to be matched
	 * against the description's interfaces by name.
	 */
	private QName interfaceName;
	private URI type;
	private String soapVersion;
	private BindingFaultImpl[] bindingFaults;
	private BindingOperationImpl[] bindingOperations;

	public QName getName() {
		return name;
	}

	public void setName(QName name) {
		this.name = name;
	}

	public QName getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(QName interfaceName) {
		this.interfaceName = interfaceName;
	}

	public URI getType() {
		return type;
	}

	public void setType(URI type) {
		this.type = type;
	}

	public String getSoapVersion() {
		return soapVersion;
	}

	public void setSoapVersion(String soapVersion) {
		this.soapVersion = soapVersion;
	}

	public BindingFaultImpl[] getBindingFaults() {
		return bindingFaults;
	}

	/**
	 * The array is kept as passed, not copied, and the getter returns that same array, so later
	 * changes to it show here.
	 */
	public void setBindingFaults(BindingFaultImpl[] bindingFaults) {
		this.bindingFaults = bindingFaults;
	}

	public BindingOperationImpl[] getBindingOperations() {
		return bindingOperations;
	}

	public void setBindingOperations(BindingOperationImpl[] bindingOperations) {
		this.bindingOperations = bindingOperations;
	}
}
