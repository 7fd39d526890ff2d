package com.mirevo.webservice.policy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The WS-Policy policies attached to the parts of a WSDL document. A subject is named
 * "kind:name" after the WSDL element the policy is in or referred from, e.g. "binding:StockBinding"
 * or "operation:GetQuote"; a subject's policies are wsp:Policy elements.
 */
public class PolicyMap {

	private Hashtable attachments = new Hashtable();

	public void attach(String subject, Element policy) {
		List policies = (List) attachments.get(subject);
		if (policies == null) {
			policies = new ArrayList();
			attachments.put(subject, policies);
		}
		policies.add(policy);
	}

	/** The policies of a subject, in document order; empty when it has none. */
	public List getPolicies(String subject) {
		List policies = (List) attachments.get(subject);
		return policies == null ? new ArrayList() : policies;
	}

	public Set getSubjects() {
		return attachments.keySet();
	}
}
