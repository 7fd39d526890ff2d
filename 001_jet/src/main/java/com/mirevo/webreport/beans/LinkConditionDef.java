package com.mirevo.webreport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A condition of a link between components: the expression that filters the linked components,
 * and the names of those components.
 */
public class LinkConditionDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private Expression conditionExpression;
	private final List linkedComponentNames = new ArrayList();

	public Expression getConditionExpression() {
		return conditionExpression;
	}

	public void setConditionExpression(Expression e) {
		conditionExpression = e;
	}

	public List getLinkedComponentNames() {
		return linkedComponentNames;
	}

	public void addLinkedComponentName(String name) {
		linkedComponentNames.add(name);
	}
}
