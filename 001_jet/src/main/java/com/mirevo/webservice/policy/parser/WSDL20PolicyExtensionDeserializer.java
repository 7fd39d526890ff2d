/*
 * Collects the WS-Policy elements that Woden hands over while it reads a WSDL 2.0 document, then
 * resolves them into a PolicyMap. Each unmarshall call stores the element's DOM source in one
 * PolicyCollector and wraps the element unchanged in an UnknownExtensionElement.
 * resolvePolicyAttachments works only on what has been collected so far, so it belongs after the
 * reading is done. The collector keeps adding across calls (duplicates are skipped), so one
 * instance gathers the elements of one document.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.PolicyMap;

import java.util.Arrays;
import java.util.Collection;

import javax.xml.namespace.QName;

import org.apache.woden.WSDLException;
import org.apache.woden.XMLElement;
import org.apache.woden.wsdl20.extensions.ExtensionDeserializer;
import org.apache.woden.wsdl20.extensions.ExtensionElement;
import org.apache.woden.wsdl20.extensions.ExtensionRegistry;
import org.apache.woden.wsdl20.extensions.UnknownExtensionElement;
import org.apache.woden.wsdl20.xml.BindingElement;
import org.apache.woden.wsdl20.xml.BindingFaultElement;
import org.apache.woden.wsdl20.xml.BindingMessageReferenceElement;
import org.apache.woden.wsdl20.xml.BindingOperationElement;
import org.apache.woden.wsdl20.xml.DescriptionElement;
import org.apache.woden.wsdl20.xml.EndpointElement;
import org.apache.woden.wsdl20.xml.ServiceElement;
import org.w3c.dom.Element;

/**
 * Reads the WS-Policy elements of a WSDL 2.0 document for Woden: registered for each parent type
 * and policy element name, it keeps each element it is given, and resolvePolicyAttachments then
 * tells which policies apply to which part of the document.
 */
public class WSDL20PolicyExtensionDeserializer implements ExtensionDeserializer {

	/**
	 * These are the Woden element types under which a policy or policy reference may appear, one
	 * per WSDL part that can be a subject.
	 */
	public static final Collection parentTypes = Arrays.asList(new Class[] {DescriptionElement.class,
		ServiceElement.class, EndpointElement.class, BindingElement.class,
		BindingOperationElement.class, BindingMessageReferenceElement.class, BindingFaultElement.class});
	public static final Collection policyQNames = PolicyCollector.policyQNames;
	public static final Collection policyReferenceQNames = PolicyCollector.policyReferenceQNames;

	private PolicyCollector collector = new PolicyCollector();

	public ExtensionElement unmarshall(Class parentType, Object parent, QName extType, XMLElement extEl,
			DescriptionElement desc, ExtensionRegistry extReg) throws WSDLException {
		// Only elements backed by a DOM Element are collected. Others are still wrapped and
		// returned but never take part in resolution.
		if (extEl.getSource() instanceof Element)
			collector.add((Element) extEl.getSource());
		UnknownExtensionElement ext = new UnknownExtensionElement();
		ext.setExtensionType(extType);
		ext.setElement(extEl);
		return ext;
	}

	/**
	 * The description is not consulted. Each call builds a fresh map from the collected elements.
	 */
	public PolicyMap resolvePolicyAttachments(DescriptionElement desc) {
		return collector.resolve();
	}
}
