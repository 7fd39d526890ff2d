package com.mirevo.webreport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The places a crosstab field can link from: each anchor's instance name with its shown value.
 */
public class LinkAnchorDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List insts = new ArrayList();
	private final List values = new ArrayList();

	public void addInst(String inst) {
		insts.add(inst);
	}

	public void addValue(String value) {
		values.add(value);
	}

	public List getInsts() {
		return insts;
	}

	public List getValues() {
		return values;
	}
}
