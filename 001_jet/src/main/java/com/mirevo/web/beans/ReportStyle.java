package com.mirevo.web.beans;

/**
 * The WebOS modules' name of the web report services' ReportStyle.
 */
public interface ReportStyle extends com.mirevo.webreport.ReportStyle {
}
