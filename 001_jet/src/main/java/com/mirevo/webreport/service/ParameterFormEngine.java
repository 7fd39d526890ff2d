package com.mirevo.webreport.service;

import com.mirevo.webreport.WRException;

import java.util.Collection;

/**
 * The parameters of a parameter form over several reports: the parameters it asks (as
 * ReportParameters for the clients) and the change of a parameter's value.
 */
public interface ParameterFormEngine {

	public Collection getReportSetParameters() throws WRException;

	/** Sets a parameter's values; gives the parameters the form asks afterwards. */
	public Collection setParameterValue(String name, String[] values) throws WRException;

	public void closeEngine();
}
