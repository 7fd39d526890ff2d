package com.mirevo.webreport.beans;

import java.io.Serializable;

/**
 * What a "save as" of a report asks for: the report's resource path and name, its description,
 * whether an existing report is written over, whether the catalog is linked rather than copied,
 * and the status the report is saved with.
 */
public class SaveAsDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String report;
	private String reportName;
	private String description;
	private boolean writeOver;
	private boolean linkedCatalog;
	private int status;

	public String getReport() {
		return report;
	}

	public void setReport(String s) {
		report = s;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String s) {
		reportName = s;
	}

	public String getDescription() {
		return description;
	}

	public boolean isWriteOver() {
		return writeOver;
	}

	public boolean isLinkedCatalog() {
		return linkedCatalog;
	}

	public int getStatus() {
		return status;
	}
}
