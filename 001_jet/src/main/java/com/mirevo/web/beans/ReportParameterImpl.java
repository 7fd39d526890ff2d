package com.mirevo.web.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A report parameter of the component library with its description, its available values and
 * current values, and the patterns its values are entered (format) and shown (disp) with; the
 * format pattern is the description's unless set here.
 */
public class ReportParameterImpl implements ReportParameter {

	private static final long serialVersionUID = 1L;

	private final ParameterInfo info;
	private List availableValues = new ArrayList();
	private List availableDispValues = new ArrayList();
	private final List currentValues = new ArrayList();
	private String formatPattern;
	private String dispPattern;

	public ReportParameterImpl(ParameterInfo info) {
		this.info = info;
	}

	public void setAvailableValues(String[] values) {
		availableValues = values == null ? new ArrayList() : new ArrayList(Arrays.asList(values));
	}

	public List getAvailableDispValues() {
		return availableDispValues;
	}

	public void setAvailableDispValues(String[] values) {
		availableDispValues = values == null ? new ArrayList() : new ArrayList(Arrays.asList(values));
	}

	public void setAvailableDispValues(Vector values) {
		availableDispValues = values == null ? new ArrayList() : new ArrayList(values);
	}

	public void addCurrentValue(String value) {
		currentValues.add(value);
	}

	public void setFormatPattern(String s) {
		formatPattern = s;
	}

	public void setDispPattern(String s) {
		dispPattern = s;
	}
}
