package com.mirevo.web.beans;

import java.util.List;

/**
 * A report parameter as the component library's clients see it: its description, the values it
 * may take (with the text shown for each), its current values and the patterns it is shown and
 * entered with.
 */
public interface ReportParameter extends java.io.Serializable {

	public List getAvailableDispValues();
}
