package com.mirevo.webreport.service.builder.export.beans;

/**
 * What the exporter knows of a section in a group: its section type and whether the section's
 * parent is shown.
 */
public class SectionInfo {

	private final int type;
	private final boolean showParent;

	public SectionInfo(int type, boolean showParent) {
		this.type = type;
		this.showParent = showParent;
	}

	public int getType() {
		return type;
	}

	public boolean isShowParent() {
		return showParent;
	}
}
