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

	/**
	 * The list as the JSON object a user's profile is read back with (KVMapDef.parse): "resources",
	 * one object a resource (path, version, type, displayName), and "activeIndex".
	 */
	public String toString() {
		List l = new ArrayList();
		for (int i = 0; i < resources.size(); i++) {
			ResourceDef def = (ResourceDef) resources.get(i);
			KVMapDef m = new KVMapDef();
			m.put("path", def.getPath());
			m.put("version", Integer.valueOf(def.getVersion()));
			m.put("type", Integer.valueOf(def.getType()));
			m.put("displayName", def.getDisplayName());
			l.add(m);
		}
		KVMapDef ext = new KVMapDef();
		ext.put("resources", l);
		ext.put("activeIndex", Integer.valueOf(activeIndex));
		return ext.toString();
	}
}
