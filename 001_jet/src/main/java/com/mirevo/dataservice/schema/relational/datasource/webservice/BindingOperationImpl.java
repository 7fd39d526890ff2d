/*
 * Holds one operation of a binding, filled in through setters and null until set. It points to its
 * interface operation by QName only, with arrays of the bound message and fault references.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import javax.xml.namespace.QName;

/**
 * A bound operation, by the name of the interface operation, with its message and fault references.
 */
public class BindingOperationImpl {

	private QName refName;
	private BindingFaultReferenceImpl[] bindingFaultReferences;
	private BindingMessageReferenceImpl[] bindingMessageReferences;

	public QName getRefName() {
		return refName;
	}

	public void setRefName(QName refName) {
		this.refName = refName;
	}

	public BindingFaultReferenceImpl[] getBindingFaultReferences() {
		return bindingFaultReferences;
	}

	/**
	 * Both reference arrays are kept as passed, not copied, so the getters return the caller's
	 * arrays.
	 */
	public void setBindingFaultReferences(BindingFaultReferenceImpl[] bindingFaultReferences) {
		this.bindingFaultReferences = bindingFaultReferences;
	}

	public BindingMessageReferenceImpl[] getBindingMessageReferences() {
		return bindingMessageReferences;
	}

	public void setBindingMessageReferences(BindingMessageReferenceImpl[] bindingMessageReferences) {
		this.bindingMessageReferences = bindingMessageReferences;
	}
}
