package com.mirevo.webreport;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A report parameter with its description, its available values and its current values.
 */
public class ReportParameterImpl implements ReportParameter {

	private static final long serialVersionUID = 1L;

	private final ParameterInfo info;
	private String[] availableValues = new String[0];
	private String[] availableDispValues = new String[0];
	private final List currentValues = new ArrayList();

	public ReportParameterImpl(ParameterInfo info) {
		this.info = info;
	}

	public int getSqlType() {
		return info.getSqlType();
	}

	public void setAvailableValues(String[] values) {
		availableValues = values == null ? new String[0] : values;
	}

	public void setAvailableDispValues(String[] values) {
		availableDispValues = values == null ? new String[0] : values;
	}

	/** The texts shown for the available values, from a list of them. */
	public void setAvailableDispValues(Vector values) {
		availableDispValues = values == null ? new String[0] : new String[values.size()];
		for (int i = 0; values != null && i < values.size(); i++) {
			Object v = values.get(i);
			availableDispValues[i] = v == null ? null : v.toString();
		}
	}

	public void addCurrentValue(String value) {
		currentValues.add(value);
	}
}
