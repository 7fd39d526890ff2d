package com.mirevo.web.modules.component.service;

import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.Locale;

import jet.formula.ParamDesc;
import jet.rptservice.api.ReportSetParameterEnv;

/**
 * The parameter engine of a component library report set: the web report services' engine, whose
 * parameters go to the clients as the component modules' ReportParameters and whose failures are
 * the WebOS modules' WRExceptions.
 */
public class ParameterEngineImpl extends com.mirevo.webreport.service.ParameterEngineImpl implements ParameterEngine {

	public ParameterEngineImpl(ReportSetParameterEnv env, Locale locale) {
		super(env, locale);
	}

	protected com.mirevo.webreport.WRException failure(Exception e) {
		return new com.mirevo.web.WRException(393217, e);
	}

	protected Object makeReportParameter(ParamDesc desc, Locale locale) {
		return TemplateKit.makeReportParameter(desc, locale);
	}
}
