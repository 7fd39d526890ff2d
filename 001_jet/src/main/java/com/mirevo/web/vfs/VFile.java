package com.mirevo.web.vfs;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A file or folder of the WebOS virtual file system. A virtual folder holds the children that were
 * created under it; each file carries attributes by name. Paths are '/'-separated from the root.
 */
public class VFile {

	private VFile parent;
	private final String name;
	private final Hashtable attributes = new Hashtable();
	private final Map children = new LinkedHashMap();

	/** Creates the file and, when a parent is given, adds it to the parent's children. */
	public VFile(VFile parent, String name) {
		this.name = name;
		if (parent != null) {
			parent.addChild(this);
		}
	}

	protected void addChild(VFile child) {
		synchronized (children) {
			children.put(child.getName(), child);
		}
		child.parent = this;
	}

	/** Makes this file a child of the folder without adding it to the folder's children. */
	protected void setParent(VFile parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public VFile getParent() {
		return parent;
	}

	public String getPath() {
		return parent == null ? "/" : (parent.parent == null ? "" : parent.getPath()) + "/" + name;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	/** The child of that name, or null. */
	public VFile getChild(String name) {
		synchronized (children) {
			return (VFile) children.get(name);
		}
	}

	/**
	 * The file at the '/'-separated path below this one, or null when there is none; "." and ".."
	 * name no file.
	 */
	public VFile getFile(String path) {
		VFile f = this;
		String[] parts = path.split("/");
		for (int i = 0; i < parts.length && f != null; i++) {
			if (parts[i].length() == 0) {
				continue;
			}
			if (parts[i].equals(".") || parts[i].equals("..")) {
				return null;
			}
			f = f.getChild(parts[i]);
		}
		return f;
	}

	/** The children that the filter accepts (all of them for a null filter), in their order. */
	public List listFiles(Predicate filter) {
		List list = new ArrayList();
		synchronized (children) {
			for (Iterator it = children.values().iterator(); it.hasNext();) {
				VFile f = (VFile) it.next();
				if (filter == null || filter.test(f)) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/** Removes the child of that name and returns it, or null when there is none. */
	public VFile delete(String name) {
		VFile f;
		synchronized (children) {
			f = (VFile) children.remove(name);
		}
		if (f != null) {
			f.parent = null;
		}
		return f;
	}

	/** Destroys the children and drops them and the attributes. */
	public void destroy() {
		List list = listFiles(null);
		for (int i = 0; i < list.size(); i++) {
			((VFile) list.get(i)).destroy();
		}
		synchronized (children) {
			children.clear();
		}
		attributes.clear();
	}
}
