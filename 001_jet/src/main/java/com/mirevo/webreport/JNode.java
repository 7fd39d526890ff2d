package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONObject;

/**
 * A node of a tree handed to the browser (resource tree, catalog tree): its kind (a ResourceTypes
 * number), its resource data, its attributes by name and its children.
 */
public interface JNode {

	public int getType();

	public void insertChild(JNode child);

	/** The number of children. */
	public int size();

	public void setAttribute(String name, String value);

	public String getDataSourceName();

	public String getQueryName();

	public String getBusinessName();

	public int getDataSourceType();

	public JSONObject toJSONObject();
}
