package com.mirevo.webreport.service.builder.export.components;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of a component template's part: its value (for a ${name} placeholder), whether the
 * part (a section) is shown, how many times it repeats, the parts inside it, and context values
 * (lists of beans) that repeated sections read as ${list.property}.
 */
public class ViewLogic {

	private final Map children = new HashMap();
	private final Map contextValues = new HashMap();
	private String value;
	private boolean visible = true;
	private int iterations = 1;

	/** The part of that name inside this one, made on first use. */
	public ViewLogic getViewLogic(String name) {
		ViewLogic v = (ViewLogic) children.get(name);
		if (v == null) {
			children.put(name, v = new ViewLogic());
		}
		return v;
	}

	ViewLogic findViewLogic(String name) {
		return (ViewLogic) children.get(name);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public int getIterations() {
		return iterations;
	}

	public void putContextValue(String name, Object value) {
		contextValues.put(name, value);
	}

	public Object getContextValue(String name) {
		return contextValues.get(name);
	}
}
