/*
 * Describes one operation of an interface as a mutable bean. InterfaceImpl holds these in an
 * array, and each operation in turn holds arrays of message and fault references. All fields start
 * null, and the setters store what they are given without checks.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An operation of an interface: its message exchange pattern, style and message and fault references.
 */
public class InterfaceOperationImpl {

	private QName name;
	private URI messageExchangePattern;
	/**
	 * Several style URIs can apply, hence an array rather than a single URI.
	 */
	private URI[] style;
	/**
	 * Each fault reference names its fault by QName instead of holding an InterfaceFaultImpl.
	 */
	private InterfaceFaultReferenceImpl[] interfaceFaultReferences;
	private InterfaceMessageReferenceImpl[] interfaceMessageReferences;

	public QName getName() {
		return name;
	}

	public void setName(QName name) {
		this.name = name;
	}

	public URI getMessageExchangePattern() {
		return messageExchangePattern;
	}

	public void setMessageExchangePattern(URI messageExchangePattern) {
		this.messageExchangePattern = messageExchangePattern;
	}

	public URI[] getStyle() {
		return style;
	}

	public void setStyle(URI[] style) {
		this.style = style;
	}

	public InterfaceFaultReferenceImpl[] getInterfaceFaultReferences() {
		return interfaceFaultReferences;
	}

	public void setInterfaceFaultReferences(InterfaceFaultReferenceImpl[] interfaceFaultReferences) {
		this.interfaceFaultReferences = interfaceFaultReferences;
	}

	public InterfaceMessageReferenceImpl[] getInterfaceMessageReferences() {
		return interfaceMessageReferences;
	}

	public void setInterfaceMessageReferences(InterfaceMessageReferenceImpl[] interfaceMessageReferences) {
		this.interfaceMessageReferences = interfaceMessageReferences;
	}
}
