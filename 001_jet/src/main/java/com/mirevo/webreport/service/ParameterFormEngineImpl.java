/*
 * Serves a parameter form's values by editing the descriptors that the form environment holds.
 * setParameterValue finds a descriptor by name, sets its values in the engine's locale, lets the
 * environment update, and returns the whole list rebuilt. closeEngine drops the environment, so it
 * must be the last call.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.util.TemplateKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import jet.formula.ParamDesc;
import jet.rptservice.impl.ParameterFormEnvImpl;

/**
 * The parameter form engine over a form's parameter environment: a value is set on the
 * parameter's descriptor, then the environment resolves and orders the parameters again.
 */
public class ParameterFormEngineImpl implements ParameterFormEngine {

	private ParameterFormEnvImpl env;
	private final Locale locale;

	public ParameterFormEngineImpl(ParameterFormEnvImpl env, Locale locale) {
		this.env = env;
		this.locale = locale;
	}

	public Collection getReportSetParameters() throws WRException {
		ParamDesc[] descs = env.getAllParameters();
		List l = new ArrayList();
		for (int i = 0; i < descs.length; i++) {
			l.add(TemplateKit.makeReportParameter(descs[i], locale));
		}
		return l;
	}

	public Collection setParameterValue(String name, String[] values) throws WRException {
		ParamDesc[] descs = env.getAllParameters();
		ParamDesc pd = null;
		// Names match ignoring case and the loop stops at the first hit, so with "Region" and
		// "REGION" the earlier descriptor wins.
		for (int i = 0; i < descs.length && pd == null; i++) {
			if (descs[i].getName().equalsIgnoreCase(name)) {
				pd = descs[i];
			}
		}
		// An unknown name fails with 393217, the code ParameterEngineImpl uses for its failures.
		if (pd == null) {
			throw new WRException(393217, "No parameter " + name);
		}
		pd.setValue(values, locale);
		// The update must follow setValue, and the list is rebuilt only after it, so every
		// parameter in the result shows its state after the change.
		env.updateParams();
		return getReportSetParameters();
	}

	public void closeEngine() {
		env = null;
	}
}
