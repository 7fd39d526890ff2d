package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.PolicyMap;

import java.util.Arrays;
import java.util.Collection;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Reads the WS-Policy elements of a WSDL 1.1 document for WSDL4J: registered for each parent
 * type and policy element name, it keeps each element it is given, and resolvePolicyAttachments
 * then tells which policies apply to which part of the document.
 */
public class WSDL11PolicyExtensionDeserializer implements ExtensionDeserializer {

	public static final Collection parentTypes = Arrays.asList(new Class[] {Definition.class,
		Service.class, Port.class, Binding.class, BindingOperation.class, BindingInput.class,
		BindingOutput.class, BindingFault.class});
	public static final Collection policyQNames = PolicyCollector.policyQNames;
	public static final Collection policyReferenceQNames = PolicyCollector.policyReferenceQNames;

	private PolicyCollector collector = new PolicyCollector();

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el,
			Definition def, ExtensionRegistry extReg) throws WSDLException {
		collector.add(el);
		UnknownExtensibilityElement ext = new UnknownExtensibilityElement();
		ext.setElementType(elementType);
		ext.setElement(el);
		return ext;
	}

	public PolicyMap resolvePolicyAttachments(Definition def) {
		return collector.resolve();
	}
}
