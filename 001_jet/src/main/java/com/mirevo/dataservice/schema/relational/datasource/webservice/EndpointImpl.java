/*
 * Holds one endpoint of a service, filled in through setters and null until set. It names its
 * binding by QName and keeps the address as a URI.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An endpoint of a service: its name, binding and address.
 */
public class EndpointImpl {

	private String name;
	/**
	 * A QName to compare with a BindingImpl's getName, while the endpoint's own name is a plain
	 * String.
	 */
	private QName bindingName;
	private URI address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QName getBindingName() {
		return bindingName;
	}

	public void setBindingName(QName bindingName) {
		this.bindingName = bindingName;
	}

	public URI getAddress() {
		return address;
	}

	public void setAddress(URI address) {
		this.address = address;
	}
}
