package com.mirevo.webreport;

import java.io.Serializable;
import java.util.List;

/**
 * A marker of a map: the group it stands for, its place (as text and as latitude and longitude),
 * the map object it belongs to, its icon and shadow images with their sizes, its title and the
 * markers of its subgroups.
 */
public class GMapMarker implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupName;
	private String locationStr;
	private float[] location;
	private String instance;
	private String iconURL;
	private int[] iconDimension;
	private String shadowURL;
	private int[] shadowDimension;
	private String title;
	private List children;

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLocationStr() {
		return locationStr;
	}

	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}

	public float[] getLocation() {
		return location;
	}

	public void setLocation(float[] location) {
		this.location = location;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public void setIconDimension(int[] iconDimension) {
		this.iconDimension = iconDimension;
	}

	public void setShadowURL(String shadowURL) {
		this.shadowURL = shadowURL;
	}

	public void setShadowDimension(int[] shadowDimension) {
		this.shadowDimension = shadowDimension;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}
}
