package com.mirevo.web.beans;

import java.io.Serializable;

/**
 * What an action did to one component, for the browser: the component's name, the operation
 * (op), the level of the component it reached (level) and, where the component is sent back, the
 * component itself (selfT).
 */
public class ComponentActionResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int op;
	private int level;
	private WebRptObject selfT;

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	public void setOp(int i) {
		op = i;
	}

	public void setLevel(int i) {
		level = i;
	}

	public void setSelfT(WebRptObject o) {
		selfT = o;
	}
}
