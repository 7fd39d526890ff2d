package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The values a filter control offers when they are given rather than fetched: a list, or a range
 * from one value to another.
 */
public class CustomizeValueDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private List valueList = new ArrayList();
	private String valueFrom;
	private String valueTo;

	public List getValueList() {
		return valueList;
	}

	public String getValueFrom() {
		return valueFrom;
	}

	public String getValueTo() {
		return valueTo;
	}
}
