/*
 * Describes one message of an operation as a mutable bean. InterfaceOperationImpl keeps these in
 * an array, and each field stays null until its setter runs, with no checks on the values.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;

/**
 * A message an operation sends or receives: its direction, label, content model and element.
 */
public class InterfaceMessageReferenceImpl {

	/**
	 * Uses the same Direction type as InterfaceFaultReferenceImpl; nothing here requires it to be
	 * set.
	 */
	private Direction direction;
	/**
	 * A plain String label, the same kind a fault reference carries in its own messageLabel.
	 */
	private String messageLabel;
	private String messageContentModel;
	private ElementDeclaration elementDeclaration;

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public String getMessageLabel() {
		return messageLabel;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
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
