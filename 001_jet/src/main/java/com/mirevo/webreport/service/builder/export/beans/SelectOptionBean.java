package com.mirevo.webreport.service.builder.export.beans;

/**
 * One option of an exported list control: its value, its shown content and "selected" or "".
 */
public class SelectOptionBean {

	private String value = "";
	private String content = "";
	private String selected = "";
	private String allValueStr = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	/** The option's attribute that carries its value for "all values" (or ""). */
	public String getAllValueStr() {
		return allValueStr;
	}

	public void setAllValueStr(String allValueStr) {
		this.allValueStr = allValueStr;
	}
}
