package com.mirevo.web.beans;

/**
 * What a web report tells of itself; the WebOS modules' name of the web report services' class.
 */
public class ReportInfoImpl extends com.mirevo.webreport.ReportInfoImpl {

	private static final long serialVersionUID = 1L;

	public ReportInfoImpl() {
		super();
	}

	private String author;
	private String email;
	private String buildinDescription;
	private java.util.List styles;
	private boolean canPrint;
	private boolean enableAutoRefresh;
	private int autoRefreshType;
	private int interval;

	/** Whether the report may be printed (it has a print page setting). */
	public boolean isCanPrint() {
		return canPrint;
	}

	public void setCanPrint(boolean b) {
		canPrint = b;
	}

	/** The auto refresh of the library component: on or off, its type and its interval in seconds. */
	public boolean isEnableAutoRefresh() {
		return enableAutoRefresh;
	}

	public void setEnableAutoRefresh(boolean b) {
		enableAutoRefresh = b;
	}

	public int getAutoRefreshType() {
		return autoRefreshType;
	}

	public void setAutoRefreshType(int i) {
		autoRefreshType = i;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int i) {
		interval = i;
	}

	/** The author of the library component the report comes from, and the author's e-mail. */
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String s) {
		author = s;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String s) {
		email = s;
	}

	/** The description the library component carries itself. */
	public String getBuildinDescription() {
		return buildinDescription;
	}

	public void setBuildinDescription(String s) {
		buildinDescription = s;
	}

	/** The report styles the report can be shown with. */
	public java.util.List getStyles() {
		return styles;
	}

	public void setStyles(java.util.List l) {
		styles = l;
	}

	/** The owner, a WebOS user (the WebOS modules set only those). */
	public com.mirevo.web.UserInfo getOwner() {
		return (com.mirevo.web.UserInfo) super.getOwner();
	}

	/** The report's resource, as the WebOS modules' bean (the modules set only those). */
	public ResourceDef getReportsResourceDef() {
		return (ResourceDef) super.getReportsResourceDef();
	}

	/** The catalog's resource, as the WebOS modules' bean (the modules set only those). */
	public ResourceDef getCatalogResourceDef() {
		return (ResourceDef) super.getCatalogResourceDef();
	}
}
