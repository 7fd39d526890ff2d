package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.PolicyMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What both WSDL readers' policy deserializers share: the WS-Policy element names (the 2004/09
 * and the 1.5 namespace), the wsp:Policy and wsp:PolicyReference elements met while a document
 * is read, and their resolution into a PolicyMap. A policy inside a WSDL element is attached to
 * it; one at the top of the document only serves references (URI="#id", the policy's wsu:Id or
 * Name).
 */
class PolicyCollector {

	static final String WSP12 = "http://schemas.xmlsoap.org/ws/2004/09/policy";
	static final String WSP15 = "http://www.w3.org/ns/ws-policy";
	static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	static final Collection policyQNames = Arrays.asList(new QName[] {new QName(WSP12, "Policy"),
		new QName(WSP15, "Policy")});
	static final Collection policyReferenceQNames = Arrays.asList(new QName[] {
		new QName(WSP12, "PolicyReference"), new QName(WSP15, "PolicyReference")});

	private ArrayList elements = new ArrayList();

	void add(Element element) {
		if (!elements.contains(element))
			elements.add(element);
	}

	PolicyMap resolve() {
		PolicyMap map = new PolicyMap();
		HashMap byId = new HashMap();
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			if (!"Policy".equals(e.getLocalName()))
				continue;
			String id = e.getAttributeNS(WSU, "Id");
			if (id.length() == 0)
				id = e.getAttribute("Name");
			if (id.length() > 0)
				byId.put(id, e);
			String subject = subject(e);
			if (subject != null)
				map.attach(subject, e);
		}
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			String uri = e.getAttribute("URI");
			if (!"PolicyReference".equals(e.getLocalName()) || !uri.startsWith("#"))
				continue;
			Element policy = (Element) byId.get(uri.substring(1));
			String subject = subject(e);
			if (policy != null && subject != null)
				map.attach(subject, policy);
		}
		return map;
	}

	/** "kind:name" of the WSDL element holding e, or null at the top of the document. */
	private static String subject(Element e) {
		Node parent = e.getParentNode();
		if (!(parent instanceof Element))
			return null;
		Element p = (Element) parent;
		String kind = p.getLocalName();
		if ("definitions".equals(kind) || "description".equals(kind))
			return null;
		String name = p.getAttribute("name");
		if (name.length() == 0 && p.getParentNode() instanceof Element)
			name = ((Element) p.getParentNode()).getAttribute("name");
		return kind + ":" + name;
	}
}
