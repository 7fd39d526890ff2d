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

	public void setCanPrint(boolean b) {
		canPrint = b;
	}

	public void setEnableAutoRefresh(boolean b) {
		enableAutoRefresh = b;
	}

	public void setAutoRefreshType(int i) {
		autoRefreshType = i;
	}

	public void setInterval(int i) {
		interval = i;
	}

	public void setAuthor(String s) {
		author = s;
	}

	public void setEmail(String s) {
		email = s;
	}

	public void setBuildinDescription(String s) {
		buildinDescription = s;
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
