package com.mirevo.webreport;

/**
 * A report style (a style sheet of the server that reports can be shown with).
 */
public interface ReportStyle extends java.io.Serializable {

	public String getName();
}
