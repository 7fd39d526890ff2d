package com.mirevo.dataservice.schema.relational.datasource.webservice;

import javax.xml.namespace.QName;

/**
 * A bound fault, by the interface fault's name.
 */
public class BindingFaultImpl {

	private QName interfaceFaultName;

	public QName getInterfaceFaultName() {
		return interfaceFaultName;
	}

	public void setInterfaceFaultName(QName interfaceFaultName) {
		this.interfaceFaultName = interfaceFaultName;
	}
}
