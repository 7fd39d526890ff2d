package com.mirevo.webreport;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A report object as the browser gets it: its class name, its instance name, its properties as
 * text by name, the formulas it uses and its children.
 */
public class WebRptObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectType;
	private String instanceName;
	private Map properties;
	private List formulaQueue;
	private List children;

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public Map getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}

	public List getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(List formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}
}
