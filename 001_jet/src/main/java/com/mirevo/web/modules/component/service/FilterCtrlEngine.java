package com.mirevo.web.modules.component.service;

import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter controls of a component library set (of its dashboards and reports), by their
 * component key (the id of their report or dashboard and their instance name), with the values
 * chosen in each.
 */
public class FilterCtrlEngine {

	private final Map filterCtrls = new LinkedHashMap();
	private final Map currentValues = new HashMap();

	/** Takes the filter controls parsed from a dashboard or report; a control keeps its chosen values. */
	public synchronized void parseFilterCtrls(List fcs) {
		for (int i = 0; fcs != null && i < fcs.size(); i++) {
			FilterCtrl fc = (FilterCtrl) fcs.get(i);
			filterCtrls.put(fc.getKey(), fc);
			if (!currentValues.containsKey(fc.getKey()) && fc.getCurrentValue() != null) {
				currentValues.put(fc.getKey(), new ArrayList(Arrays.asList(fc.getCurrentValue())));
			}
		}
	}

	public synchronized boolean hasFilterCtrl() {
		return !filterCtrls.isEmpty();
	}

	public synchronized Collection getAllFilterCtrs() {
		return new ArrayList(filterCtrls.values());
	}

	/** The filter control of a report or dashboard by its instance name, or null. */
	public synchronized FilterCtrl getFilterCtrl(String lcid, String inst) {
		return (FilterCtrl) filterCtrls.get(new ComponentKey(lcid, inst));
	}

	/** The values chosen in the filter control (empty when none is chosen). */
	public synchronized List getCurrentValue(FilterCtrl fc) {
		List v = (List) currentValues.get(fc.getKey());
		return v == null ? new ArrayList() : v;
	}
}
