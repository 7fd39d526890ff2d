package com.mirevo.webreport;

import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree node that is also the catalog resource it shows: its kind and name, its shown value and
 * description, its attributes ("key", "id" ...) and its children.
 */
public class JNodeImpl extends Atom implements JNode {

	private static final long serialVersionUID = 1L;

	/** The attribute that holds a resource node's key (data source, query and name). */
	public static final String KEY_ATTR = "key";

	/**
	 * The resource nodes of a tree by their key, so a resource is found by data source, query and
	 * name.
	 */
	public static class ResourceMap {

		private final Map nodes = new HashMap();
		private final StringBuilder builder = new StringBuilder();

		/** The nodes of the tree that have a key. */
		public ResourceMap(JNode root) {
			if (root instanceof JNodeImpl) {
				add((JNodeImpl) root);
			}
		}

		private void add(JNodeImpl node) {
			String key = node.getAttribute(KEY_ATTR);
			if (key != null) {
				nodes.put(key, node);
			}
			for (Iterator it = node.children.iterator(); it.hasNext();) {
				Object child = it.next();
				if (child instanceof JNodeImpl) {
					add((JNodeImpl) child);
				}
			}
		}

		public synchronized Atom get(String dataSource, String query, String name) {
			return (Atom) nodes.get(buildNodeKey(dataSource, query, name, builder));
		}
	}

	/** The key of a resource: data source, query and name joined by dots (a null part is empty). */
	public static String buildNodeKey(String dataSource, String query, String name, StringBuilder builder) {
		builder.setLength(0);
		builder.append(dataSource == null ? "" : dataSource).append('.');
		builder.append(query == null ? "" : query).append('.');
		builder.append(name == null ? "" : name);
		return builder.toString();
	}

	private final int type;
	private String name;
	private String value;
	private String description;
	private String qualifyDispName;
	private final Map attributes = new LinkedHashMap();
	private final List children = new ArrayList();

	/** A node is an atom of its kind (the expressions read the node's type as the atom's). */
	public JNodeImpl(int type) {
		this.type = type;
		setResourceType(type);
	}

	/** A node of its name, which is its instance name too (a resource's path, a data source's name ...). */
	public JNodeImpl(int type, String name) {
		this.type = type;
		setResourceType(type);
		this.name = name;
		setInstName(name);
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/** The name is the instance name too. */
	public void setName(String name) {
		this.name = name;
		setInstName(name);
	}

	public String getValue() {
		return value;
	}

	/** The value is the shown (display) name. */
	public void setValue(String value) {
		this.value = value;
		setDispName(value);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setQualifyDispName(String qualifyDispName) {
		this.qualifyDispName = qualifyDispName;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public void insertChild(JNode child) {
		children.add(child);
	}

	public List getChildren() {
		return children;
	}

	public int size() {
		return children.size();
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			o.put("type", Integer.valueOf(type));
			o.put("name", name);
			o.put("value", value);
			o.put("desc", description);
			o.put("inst", getInstName());
			o.put("disp", getDispName());
			o.put("sqlType", Integer.valueOf(getSqlType()));
			for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				o.put((String) e.getKey(), e.getValue());
			}
			JSONArray kids = new JSONArray();
			for (Iterator it = children.iterator(); it.hasNext();) {
				kids.put(((JNode) it.next()).toJSONObject());
			}
			o.put("children", kids);
		} catch (JSONException e) {
			// every key is set, so put can't refuse
			throw new IllegalStateException(e);
		}
		return o;
	}

	public String toString() {
		return toJSONObject().toString();
	}
}
