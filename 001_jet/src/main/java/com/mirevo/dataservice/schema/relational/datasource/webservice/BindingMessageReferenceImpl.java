package com.mirevo.dataservice.schema.relational.datasource.webservice;


/**
 * A bound message of an operation, by its message label.
 */
public class BindingMessageReferenceImpl {

	private String messageLabel;

	public String getMessageLabel() {
		return messageLabel;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}
}
