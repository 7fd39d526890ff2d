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
