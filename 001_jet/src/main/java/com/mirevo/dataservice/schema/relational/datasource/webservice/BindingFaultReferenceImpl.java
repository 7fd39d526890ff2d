package com.mirevo.dataservice.schema.relational.datasource.webservice;

import javax.xml.namespace.QName;

/**
 * A bound fault of an operation, by the interface fault's name and the message label.
 */
public class BindingFaultReferenceImpl {

	private QName interfaceFaultReferenceName;
	private String messageLabel;

	public QName getInterfaceFaultReferenceName() {
		return interfaceFaultReferenceName;
	}

	public void setInterfaceFaultReferenceName(QName interfaceFaultReferenceName) {
		this.interfaceFaultReferenceName = interfaceFaultReferenceName;
	}

	public String getMessageLabel() {
		return messageLabel;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}
}
