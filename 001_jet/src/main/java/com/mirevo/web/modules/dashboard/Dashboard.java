package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.ResourceDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard: its name, the resource it is saved as (null while it is new), whether it is the
 * user's active dashboard, and its gadgets in order.
 */
public class Dashboard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private ResourceDef resourceDef;
	private boolean active;
	private final List gadgets = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	public ResourceDef getResourceDef() {
		return resourceDef;
	}

	public void setResourceDef(ResourceDef def) {
		resourceDef = def;
	}

	public boolean isActive() {
		return active;
	}

	public List getAllGadgets() {
		return gadgets;
	}
}
