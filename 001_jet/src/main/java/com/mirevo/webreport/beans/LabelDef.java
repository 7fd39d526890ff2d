package com.mirevo.webreport.beans;

import java.io.Serializable;

/**
 * A label of a document tag's page: its text (or picture name), its kind (a ResourceTypes number,
 * LABEL or IMAGE), and the instance and display names of the report object it comes from.
 */
public class LabelDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String text;
	private int resourceType;
	private String instName;
	private String dispName;

	public LabelDef(String text) {
		this.text = text;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	/** The report object's own settings (property name to its unit string), as the engine keeps them. */
	private KVMapDef properties = new KVMapDef();

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}
}
