package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;

import java.io.Serializable;

/**
 * A report server resource (report, catalog, document): its path in the resource tree (or a real
 * file path), its version (-1 the newest) and last modification, and its type (0 a new, unsaved
 * report whose report set is attached). Its ID comes from path, version and last modification.
 */
public class ResourceDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private int version;
	private boolean isRealPath;
	private String realPath;
	private long lastModify;
	private int type = -1;
	private int permission;
	private transient Object attachedObject;

	public ResourceDef(String path, int version, boolean isRealPath) {
		this.path = path;
		this.version = version;
		this.isRealPath = isRealPath;
	}

	/** The ID of a resource's given version and modification. */
	public static ID makeID(String path, int version, long lastModified) {
		return Tools.getUniqueID(new String[] { path, String.valueOf(version), String.valueOf(lastModified) });
	}

	public ID getResourceID() {
		return makeID(path, version, lastModify);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isRealPath() {
		return isRealPath;
	}

	public void setIsRealPath(boolean isRealPath) {
		this.isRealPath = isRealPath;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The user's rights on the resource (the resource tree's permission bits). */
	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public Object getAttachedObject() {
		return attachedObject;
	}

	public void setAttachedObject(Object attachedObject) {
		this.attachedObject = attachedObject;
	}

	private String displayName;
	private String description;
	private java.util.List reportSheets;

	/** The name the resource is shown with, and its description. */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String s) {
		displayName = s;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String s) {
		description = s;
	}

	/** The names of the report sheets of a report set resource. */
	public java.util.List getReportSheets() {
		return reportSheets;
	}

	public void setReportSheets(java.util.List l) {
		reportSheets = l;
	}
}
