package com.mirevo.webreport.service;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.util.TemplateKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.rptservice.api.ReportSetParameterEnv;

/**
 * The parameter engine of a report set over its parameter environment: values are set through the
 * environment, which resolves the cascades; parameters go to the clients as ReportParameters in
 * the engine's locale.
 */
public class ParameterEngineImpl implements ParameterEngine {

	private ReportSetParameterEnv env;
	private final Locale locale;

	public ParameterEngineImpl(ReportSetParameterEnv env, Locale locale) {
		this.env = env;
		this.locale = locale;
	}

	public Map getAllParamDescs() throws WRException {
		try {
			return env.getParameters();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Map getAllParamDescsNoFilter() throws WRException {
		try {
			return env.getAllParameters();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Collection getReportParameters(String reportSheet) throws WRException {
		Hashtable byReport;
		try {
			byReport = env.getReportParameters();
		} catch (Exception e) {
			throw failure(e);
		}
		Vector descs = byReport == null ? null : (Vector) byReport.get(reportSheet);
		return toReportParameters(descs == null ? new ParamDesc[0] : (ParamDesc[]) descs.toArray(new ParamDesc[0]));
	}

	public Collection setParameterValue(String name, String[] values) throws WRException {
		ParamDesc[] changed;
		try {
			changed = values != null && values.length == 1 ? env.paramValueChanged(name, values[0])
					: env.paramValueChanged(name, values);
		} catch (Exception e) {
			throw failure(e);
		}
		return toReportParameters(changed == null ? new ParamDesc[0] : changed);
	}

	private Collection toReportParameters(ParamDesc[] descs) {
		List l = new ArrayList();
		for (int i = 0; i < descs.length; i++) {
			l.add(makeReportParameter(descs[i], locale));
		}
		return l;
	}

	/** The error (393217) a failure of the parameter environment is reported as (the component modules' engine gives theirs). */
	protected WRException failure(Exception e) {
		return new WRException(393217, e);
	}

	/** A parameter as the clients get it (the component modules' engine makes theirs). */
	protected Object makeReportParameter(ParamDesc desc, Locale locale) {
		return TemplateKit.makeReportParameter(desc, locale);
	}

	public void closeEngine() {
		if (env != null) {
			env.clear();
			env = null;
		}
	}
}
