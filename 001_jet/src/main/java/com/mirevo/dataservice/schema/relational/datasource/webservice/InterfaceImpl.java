/*
 * Groups one interface's faults and operations as a mutable bean, holding them as arrays of
 * InterfaceFaultImpl and InterfaceOperationImpl that start null.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import javax.xml.namespace.QName;

/**
 * An interface of a WSDL 2.0 description: its faults and operations.
 */
public class InterfaceImpl {

	private QName name;
	private InterfaceFaultImpl[] interfaceFaults;
	private InterfaceOperationImpl[] interfaceOperations;

	public QName getName() {
		return name;
	}

	public void setName(QName name) {
		this.name = name;
	}

	public InterfaceFaultImpl[] getInterfaceFaults() {
		return interfaceFaults;
	}

	/**
	 * Stores the caller's array itself, so later edits to that array show through
	 * getInterfaceFaults; the same holds for the operations.
	 */
	public void setInterfaceFaults(InterfaceFaultImpl[] interfaceFaults) {
		this.interfaceFaults = interfaceFaults;
	}

	public InterfaceOperationImpl[] getInterfaceOperations() {
		return interfaceOperations;
	}

	public void setInterfaceOperations(InterfaceOperationImpl[] interfaceOperations) {
		this.interfaceOperations = interfaceOperations;
	}
}
