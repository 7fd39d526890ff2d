package com.mirevo.webreport.service;

import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.ID;

import jet.reportset.JetRptReportSet;

/**
 * A loaded document tag: the report set of a document template file and what the browser is told
 * of it (its DoctagDef: style, page size, the labels of its pages).
 */
public final class DocumentTag implements Discardable {

	private final ID id;
	private final String path;
	private JetRptReportSet reportSet;
	private DoctagDef def;

	public DocumentTag(ID id, String path) {
		this.id = id;
		this.path = path;
		this.def = new DoctagDef(String.valueOf(id), path);
	}

	public void setJetRptReportSet(JetRptReportSet reportSet) {
		this.reportSet = reportSet;
	}

	public DoctagDef getDoctagDef() {
		return def;
	}

	public void setReportStyle(String style) {
		def.setReportStyle(style);
	}

	public void setPageSizeInfo(PageDef pageSize) {
		def.setPageSize(pageSize);
	}

	public void setMultiPanels(boolean multiPanels) {
		def.setMultiPanels(multiPanels);
	}

	public void addCoverPageElement(LabelDef label) {
		def.addCoverPageElement(label);
	}

	public void addContentPageElement(LabelDef label) {
		def.addContentPageElement(label);
	}

	public void addBackPageElement(LabelDef label) {
		def.addBackPageElement(label);
	}

	/** A copy for one caller: the same report set, its own DoctagDef. */
	public DocumentTag cloneIt() {
		DocumentTag t = new DocumentTag(id, path);
		t.reportSet = reportSet;
		t.def = def.copy();
		return t;
	}

	/** Frees the report set. */
	public void destroy() {
		if (reportSet != null) {
			reportSet.free();
			reportSet = null;
		}
	}
}
