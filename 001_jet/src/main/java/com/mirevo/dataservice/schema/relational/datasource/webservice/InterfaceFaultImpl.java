/*
 * Holds one WSDL interface fault as a mutable bean that InterfaceImpl gathers into an array. Each
 * field starts null and is read and written only through its getter and setter, with no checks.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;

import javax.xml.namespace.QName;

/**
 * A fault of an interface: its name, content model and element.
 */
public class InterfaceFaultImpl {

	private QName name;
	/**
	 * Kept as a free-form String; nothing here limits its values.
	 */
	private String messageContentModel;
	private ElementDeclaration elementDeclaration;

	public QName getName() {
		return name;
	}

	public void setName(QName name) {
		this.name = name;
	}

	public String getMessageContentModel() {
		return messageContentModel;
	}

	public void setMessageContentModel(String messageContentModel) {
		this.messageContentModel = messageContentModel;
	}

	public ElementDeclaration getElementDeclaration() {
		return elementDeclaration;
	}

	public void setElementDeclaration(ElementDeclaration elementDeclaration) {
		this.elementDeclaration = elementDeclaration;
	}
}
