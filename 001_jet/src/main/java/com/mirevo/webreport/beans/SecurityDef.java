package com.mirevo.webreport.beans;

import java.io.Serializable;

/**
 * A security policy (an ACL of a catalog's database) as the browser is told of it: its name and
 * description.
 */
public class SecurityDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String policyName;
	private String policyDescription;

	public void setPolicyName(String s) {
		policyName = s;
	}

	public void setPolicyDescription(String s) {
		policyDescription = s;
	}
}
