/*
 * Describes one service as a mutable bean. The interface it offers is named by QName rather than
 * held as an InterfaceImpl, and the endpoints are kept as the array passed in.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import javax.xml.namespace.QName;

/**
 * A service of a WSDL 2.0 description: its name, interface and endpoints.
 */
public class ServiceImpl {

	private QName name;
	private QName interfaceName;
	private EndpointImpl[] endpoints;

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

	public EndpointImpl[] getEndpoints() {
		return endpoints;
	}

	public void setEndpoints(EndpointImpl[] endpoints) {
		this.endpoints = endpoints;
	}
}
