package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The results of an action on several components, one ComponentActionResult each.
 */
public class ResultSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List results = new ArrayList();

	public void addResult(ComponentActionResult r) {
		results.add(r);
	}

	public List getResults() {
		return results;
	}
}
