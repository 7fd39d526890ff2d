package com.mirevo.webreport;

import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An opened report set as its channel and the browser see it: its owner, the report set's and the
 * catalog's resource definitions, its sheets and the current one, the catalog resources it may
 * use, and objects attached while it is opened (e.g. "catWrap", "rptWrap"), which stay on the
 * server.
 */
public class ReportInfoImpl implements ReportInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private UserInfo owner;
	private ResourceDef reportsResourceDef;
	private ResourceDef catalogResourceDef;
	private boolean isNewReport;
	private String displayName;
	private String currentSheetName;
	private final List sheetInfos = new ArrayList();
	private JNode availableResource;
	private transient JNodeImpl.ResourceMap resourceMap;
	private transient Map attachedObjects = new HashMap();

	public UserInfo getOwner() {
		return owner;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public ResourceDef getReportsResourceDef() {
		return reportsResourceDef;
	}

	/** The report is new while its definition is of type 0 (a saved one is not). */
	public void setReportsResourceDef(ResourceDef def) {
		this.reportsResourceDef = def;
		this.isNewReport = def != null && def.getType() == 0;
	}

	/**
	 * A definition of the resolved version; what the one before says of the report (its type, the
	 * new report set attached to it, names, sheets and permission) stays.
	 */
	public void setReportsResourceDef(String path, int version, boolean isRealPath, long lastModified) {
		ResourceDef old = reportsResourceDef;
		reportsResourceDef = new ResourceDef(path, version, isRealPath);
		reportsResourceDef.setLastModify(lastModified);
		if (old != null) {
			reportsResourceDef.setType(old.getType());
			reportsResourceDef.setAttachedObject(old.getAttachedObject());
			reportsResourceDef.setDisplayName(old.getDisplayName());
			reportsResourceDef.setDescription(old.getDescription());
			reportsResourceDef.setReportSheets(old.getReportSheets());
			reportsResourceDef.setPermission(old.getPermission());
		}
	}

	public ResourceDef getCatalogResourceDef() {
		return catalogResourceDef;
	}

	public void setCatalogResourceDef(ResourceDef def) {
		this.catalogResourceDef = def;
	}

	public void setCatalogResourceDef(String path, int version, boolean isRealPath, long lastModified) {
		catalogResourceDef = new ResourceDef(path, version, isRealPath);
		catalogResourceDef.setLastModify(lastModified);
	}

	/** The ID of the report set's version. */
	public ID getReportID() {
		return reportsResourceDef.getResourceID();
	}

	/** The report set's path in the resource tree (or its real path). */
	public String getReportName() {
		return reportsResourceDef.getPath();
	}

	public int getReportVersion() {
		return reportsResourceDef.getVersion();
	}

	public String getCatalogName() {
		return catalogResourceDef.getPath();
	}

	public int getCatalogVersion() {
		return catalogResourceDef.getVersion();
	}

	public boolean isNewReport() {
		return isNewReport;
	}

	public void setIsNewReport(boolean isNewReport) {
		this.isNewReport = isNewReport;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCurrentSheetName() {
		return currentSheetName;
	}

	public void setCurrentSheetName(String currentSheetName) {
		this.currentSheetName = currentSheetName;
	}

	public void addSheetInfo(SheetInfoImpl sheet) {
		sheetInfos.add(sheet);
	}

	public List getSheetInfos() {
		return sheetInfos;
	}

	/** The names of all sheets, in their order. */
	public String[] getAllSheetsName() {
		String[] names = new String[sheetInfos.size()];
		int i = 0;
		for (Iterator it = sheetInfos.iterator(); it.hasNext();) {
			names[i++] = ((SheetInfoImpl) it.next()).getName();
		}
		return names;
	}

	public void setAvailableResource(JNode availableResource) {
		this.availableResource = availableResource;
		this.resourceMap = null;
	}

	/** The catalog resources the report may use, by data source, query and name. */
	public synchronized JNodeImpl.ResourceMap getResourceMap() {
		if (resourceMap == null) {
			resourceMap = new JNodeImpl.ResourceMap(availableResource);
		}
		return resourceMap;
	}

	public void putAttachedObject(String key, Object value) {
		if (attachedObjects == null) {
			attachedObjects = new HashMap();
		}
		attachedObjects.put(key, value);
	}

	public Object getAttachedObject(String key) {
		return attachedObjects == null ? null : attachedObjects.get(key);
	}

	public String toString() {
		return "ReportInfo[" + (reportsResourceDef == null ? "" : getReportName()) + " v" + (reportsResourceDef == null ? "" : String.valueOf(getReportVersion()))
				+ ", catalog " + (catalogResourceDef == null ? "" : getCatalogName()) + ", sheet " + currentSheetName + "]";
	}
}
