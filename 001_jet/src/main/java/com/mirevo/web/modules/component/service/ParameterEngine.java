package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;

import java.util.Collection;
import java.util.Map;

/**
 * The parameters of a component library report set, as the web report services' ParameterEngine:
 * their descriptors, the parameters each report asks (as ReportParameters for the clients), and
 * the change of a parameter's value with the parameters it changes in turn.
 */
public interface ParameterEngine {

	/** The descriptors (ParamDesc) of the parameters the reports ask, by name. */
	public Map getAllParamDescs() throws WRException;

	/** The descriptors of all parameters of the catalog and reports, by name. */
	public Map getAllParamDescsNoFilter() throws WRException;

	/** The parameters the report asks, as ReportParameters. */
	public Collection getReportParameters(String reportSheet) throws WRException;

	/** Sets a parameter's values; gives the parameters that changed (as ReportParameters). */
	public Collection setParameterValue(String name, String[] values) throws WRException;

	public void closeEngine();
}
