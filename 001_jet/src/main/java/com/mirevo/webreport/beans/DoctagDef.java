package com.mirevo.webreport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the browser is told of a document tag (a report template for documents): its id and file,
 * its report style, its page size, whether it has several page panels, and the labels of its
 * cover, content and back pages (a list stays null until it gets a label).
 */
public class DoctagDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String path;
	private String reportStyle;
	private PageDef pageSize;
	private boolean multiPanels;
	private List coverPageElements;
	private List contentPageElements;
	private List backPageElements;

	public DoctagDef(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public void setReportStyle(String reportStyle) {
		this.reportStyle = reportStyle;
	}

	public void setPageSize(PageDef pageSize) {
		this.pageSize = pageSize;
	}

	public void setMultiPanels(boolean multiPanels) {
		this.multiPanels = multiPanels;
	}

	public List getCoverPageElements() {
		return coverPageElements;
	}

	public List getBackPageElements() {
		return backPageElements;
	}

	public void addCoverPageElement(LabelDef label) {
		if (coverPageElements == null) {
			coverPageElements = new ArrayList();
		}
		coverPageElements.add(label);
	}

	public void addContentPageElement(LabelDef label) {
		if (contentPageElements == null) {
			contentPageElements = new ArrayList();
		}
		contentPageElements.add(label);
	}

	public void addBackPageElement(LabelDef label) {
		if (backPageElements == null) {
			backPageElements = new ArrayList();
		}
		backPageElements.add(label);
	}

	/** A copy whose label lists are its own. */
	public DoctagDef copy() {
		DoctagDef d = new DoctagDef(id, path);
		d.reportStyle = reportStyle;
		d.pageSize = pageSize;
		d.multiPanels = multiPanels;
		d.coverPageElements = coverPageElements == null ? null : new ArrayList(coverPageElements);
		d.contentPageElements = contentPageElements == null ? null : new ArrayList(contentPageElements);
		d.backPageElements = backPageElements == null ? null : new ArrayList(backPageElements);
		return d;
	}
}
