package com.mirevo.webreport.service.builder.export.beans;

/**
 * What the exporter knows of a section in a group while it writes a form: the section's type,
 * whether it and its parent are shown, its id on the page, its laid out place (x, y) and where it
 * is shown now (curX, curY).
 */
public class SectionInfo {

	private int type;
	private boolean show = true;
	private boolean showParent = true;
	private String dsid;
	private int x, y, curX, curY;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShowParent() {
		return showParent;
	}

	public void setShowParent(boolean showParent) {
		this.showParent = showParent;
	}

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getCurX() {
		return curX;
	}

	public void setCurX(int curX) {
		this.curX = curX;
	}

	public int getCurY() {
		return curY;
	}

	public void setCurY(int curY) {
		this.curY = curY;
	}
}
