package com.mirevo.webreport;

/**
 * A report parameter as the web clients see it: its description, the values it may take (with the
 * text shown for each) and its current values.
 */
public interface ReportParameter extends java.io.Serializable {

	public int getSqlType();
}
