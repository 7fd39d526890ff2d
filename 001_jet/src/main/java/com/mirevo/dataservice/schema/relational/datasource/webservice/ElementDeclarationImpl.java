package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;

import javax.xml.namespace.QName;

/**
 * The schema element a message or fault carries, by name.
 */
public class ElementDeclarationImpl implements ElementDeclaration {

	private QName name;

	public QName getName() {
		return name;
	}

	public void setName(QName name) {
		this.name = name;
	}
}
