package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.relational.ITuple;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

/**
 * A list of values of a row filter; its value for a row is the list of its nodes' values (a node
 * that is null, such as a parameter's, gives nothing).
 */
public class VarListImpl implements IVarList {

	private final String name;
	private Vector nodes = new Vector();

	public VarListImpl(String name) {
		this.name = name;
	}

	public void addNode(IVar node) {
		nodes.add(node);
	}

	public int FilterType() {
		return ExpTypes.LIST;
	}

	public Object evaluate(ITuple tuple) throws DSException {
		List values = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			IVar node = (IVar) nodes.get(i);
			if (node != null)
				values.add(node.evaluate(tuple));
		}
		return values;
	}

	public String toExpString() throws ConditionException {
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < nodes.size(); i++) {
			IVar node = (IVar) nodes.get(i);
			sb.append(i == 0 ? "" : ", ").append(node == null ? "null" : node.toExpString());
		}
		return sb.append(')').toString();
	}
}
