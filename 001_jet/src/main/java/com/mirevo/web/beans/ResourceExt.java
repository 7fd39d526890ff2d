package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of resources (e.g. a user's dashboards) with the index of the active one (-1
 * for none).
 */
public class ResourceExt implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List resources = new ArrayList();
	private int activeIndex = -1;

	public void addResource(ResourceDef def) {
		resources.add(def);
	}

	public void setActiveIndex(int i) {
		activeIndex = i;
	}
}
