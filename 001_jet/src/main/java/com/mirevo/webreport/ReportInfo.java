package com.mirevo.webreport;

/**
 * What a web report tells of itself: its report and catalog resources with their versions, and
 * whether it is new (not saved yet).
 */
public interface ReportInfo {

	public String getReportName();

	public int getReportVersion();

	public String getCatalogName();

	public int getCatalogVersion();

	public boolean isNewReport();
}
