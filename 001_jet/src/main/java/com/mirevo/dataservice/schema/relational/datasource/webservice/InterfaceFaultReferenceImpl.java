package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Direction;

import javax.xml.namespace.QName;

/**
 * A fault an operation may send or receive, by the fault's name and the message label.
 */
public class InterfaceFaultReferenceImpl {

	private Direction direction;
	private QName interfaceFaultName;
	private String messageLabel;

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public QName getInterfaceFaultName() {
		return interfaceFaultName;
	}

	public void setInterfaceFaultName(QName interfaceFaultName) {
		this.interfaceFaultName = interfaceFaultName;
	}

	public String getMessageLabel() {
		return messageLabel;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}
}
