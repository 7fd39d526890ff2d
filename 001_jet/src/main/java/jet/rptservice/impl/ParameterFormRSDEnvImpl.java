/*
 * Builds the parameter list for one report set of a scheduled run and fills it with values from a
 * named parameter form. The form values come either from an RSDInfo or, in bursting mode, from a
 * bursting provider. Both constructors set the shared fields and then call loadParameters.
 * loadParameters reads the form values into a table and then calls initParamBuff. initParamBuff
 * builds descriptors in paramsBuffer, writes the form values into them, and then rebuilds
 * curParams from the result.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.Tools;

public class ParameterFormRSDEnvImpl extends ParameterFormEnvImpl implements ParameterFormEnv {

	private String formName;
	private String appendStr;
	private Vector paramNames;
	/**
	 * Maps each upper-cased parameter name to the String[] of values read from the form; only
	 * names whose form lookup returned non-null are present.
	 */
	private Hashtable doParameterPromptNLS;
	private RSDInfo rsdInfo;
	private RSDBurstingProvidor burstingProvidor;
	/**
	 * Index of the report set whose form values are read, in both RSD and bursting mode.
	 */
	private int rptSetIndex = 0;
	/**
	 * Set only by the bursting constructor; getFormValues uses it to choose the provider over
	 * rsdInfo.
	 */
	private boolean burstingMode = false;

	/**
	 * All fields must be assigned before loadParameters runs, because loading reads unv, rptset,
	 * runenv, paramNames and the form source.
	 */
	public ParameterFormRSDEnvImpl(RSDInfo rsdInfo, int rptSetIndex, 
			String formName, String appendStr, Vector paramNames,
			RuntimeEnv runenv, JDataService ds, CatalogKey catalogKey) throws JRScheduleException {
		// if rsdInfo is null
		if(rsdInfo == null) {
			// throw exception
			throw new JRScheduleException();
		}
		this.rsdInfo = rsdInfo;
		this.unv = rsdInfo.getUniverse();
		this.rptset = rsdInfo.getRptSet(rptSetIndex);
		this.runenv = runenv;
		this.catalogKey = catalogKey;
		this.formName = formName;
		this.appendStr = appendStr;
		this.paramNames = paramNames;
		this.ds = ds;
		this.rptSetIndex = rptSetIndex;
		// load parameter list
		loadParameters();
	}
	
	/**
	 * Takes the catalog and the report set at rptSetIndex from the provider's chained getters, so
	 * the provider must already hold a report set env for that index.
	 */
	public ParameterFormRSDEnvImpl(RSDBurstingProvidor burstingProvidor, int rptSetIndex, 
			String formName, String appendStr, Vector paramNames,
			RuntimeEnv runenv, JDataService ds, CatalogKey catalogKey) throws JRScheduleException {
		// if burstingProvidor is null
		if(burstingProvidor == null) {
			// throw exception
			throw new JRScheduleException();
		}
		burstingMode = true;
		this.burstingProvidor = burstingProvidor;
		this.unv = burstingProvidor.getCatalogProvidor().getCatalog();
		this.rptset = burstingProvidor.getReportSetEnv(rptSetIndex).getRptSetProvidor().getReportSet();
		this.runenv = runenv;
		this.catalogKey = catalogKey;
		this.formName = formName;
		this.appendStr = appendStr;
		this.paramNames = paramNames;
		this.ds = ds;
		this.rptSetIndex = rptSetIndex;
		// load parameter list
		loadParameters();
	}

	void loadParameters() {
		// cache the catalog's database names
		if (unv != null)
			allDatabaseNames = unv.getAllDatabaseNames();
		// define a hashtable for storing parameter values from rsd
		doParameterPromptNLS = new Hashtable();
		// define array of string
		String[] paramValues = null;
		// loop for each parameter from rsd
		for (int i = 0; i < paramNames.size(); i++) {
			String paramName = (String) paramNames.get(i);
			paramValues = getFormValues(paramName);
			// A null result is not stored, so that parameter keeps the value its descriptor had
			// when initParamBuff found it.
			if (paramValues != null)
				doParameterPromptNLS.put(paramName.toUpperCase(), paramValues);
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"ParameterEnv.init(), get param value from rsd, param ="
								+ paramName + ", values ="
								+ Tools.toString(paramValues));
		}
		// A failure while building the buffer is logged and not rethrown, so the constructor still
		// returns, with whatever paramsBuffer and curParams were built before the failure.
		try {
			// initialize parameter value buffer
			initParamBuff();
		} catch (JRScheduleException e) {
			// print error
			if(JRLog.isError(1)) {
				JRLog.error(1, e);
			}
		}
	}
	
	private String[] getFormValues(String paramName) {
		String[] paramValues = null;
		if(burstingMode) {
			paramValues = burstingProvidor.getReportSetEnv(rptSetIndex).getParameterFormValue(formName, appendStr, paramName);
		} else {
			paramValues = rsdInfo.getParameterFormValue(rptSetIndex, formName, appendStr, paramName);
		}
		return paramValues;
	}

	/**
	 * Runs again from scratch on each call, because the existing buffer is cleared and curParams
	 * is replaced.
	 */
	protected void initParamBuff() throws JRScheduleException {
		// if paramsBuffer is null
		if (paramsBuffer == null) {
			paramsBuffer = new Hashtable();
		} else {
			// clear parameter buffer
			paramsBuffer.clear();
		}
		// define all params
		Vector allParams = null;
		// define parameter name
		String paramName = null;
		// define param description
		ParamDesc _paramDesc = null;
		allParams = new Vector();
		curParams = new Vector();
		// looping for parameter list
		for (int i = 0; i < paramNames.size(); i++) {
			// get parameter name
			paramName = (String) paramNames.get(i);
			// get parameter description
			_paramDesc = (ParamDesc) paramsBuffer.get(paramName.toUpperCase());
			// Falls back to lookupParamDesc when the buffer has no descriptor for the upper-cased
			// name; a name that still resolves to null is left out of allParams.
			if (_paramDesc == null) {
				_paramDesc = lookupParamDesc(paramName);
			}
			if (_paramDesc != null) {
				// add parameter description to parameter buffer and all paramter list
				addParamDesc(paramsBuffer, _paramDesc, allParams);
			}
		}

		// NLS prompt processing runs on the descriptors before the form values are imported; an
		// empty Hashtable is passed as the third argument.
		if (runenv.getNLSParam() != null) {
			ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(
					runenv.getNLSParam(), paramsBuffer, new Hashtable());
		}
		// Form values are written into the descriptors in paramsBuffer before resolveParams and
		// arrangeParams rebuild curParams.
		importParamValues();
		// resolveParams is given the collected descriptors and two null arguments; arrangeParams
		// then orders the result into the final curParams.
		curParams = resolveParams(allParams, null, null);
		curParams = arrangeParams(curParams);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: " + paramsBuffer + ", curParams="
							+ curParams);
		}
	}

	/**
	 * Keys in doParameterPromptNLS are upper-cased, which matches the keys used for paramsBuffer;
	 * a form value whose name has no descriptor is skipped.
	 */
	private boolean importParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterEnv.importParamValues()..., curParams: " + curParams);
		}
		String key = null;
		ParamDesc p = null;
		for (Enumeration keys = doParameterPromptNLS.keys(); keys.hasMoreElements();) {
			key = (String) keys.nextElement();
			// get parameter description from parameter buffer
			p = (ParamDesc) paramsBuffer.get(key);
			// if parameter description is not null
			if(p != null) {
				// if parameter is multiple value
				if (p.isMultipleValue()) {
					try {
						// Multi-value descriptors take the whole array, parsed with the runtime
						// locale; a failure is logged and the loop moves on to the next key.
						p.setValue((String[]) doParameterPromptNLS.get(key), runenv.getLocale());
					} catch (Exception e) {
						if(JRLog.isError(1)) {
							JRLog.error(1, e);
						}
					}
				} else {
					try {
						// A single-value descriptor takes only the first element, so form values
						// {"A","B"} set "A"; an empty array throws here, and the catch only logs
						// it.
						p.setValue(((String[]) doParameterPromptNLS.get(key))[0], runenv.getLocale());
					} catch (Exception e) {
						if(JRLog.isError(1)) {
							JRLog.error(1, e);
						}
					}
				}
			}
		}
		// initial parameter value to run time
		initParamValue(new Vector(paramsBuffer.keySet()));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterEnv.initParamValues(), all param: " + paramsBuffer);
		}
		// Returns true on every path, because failures of individual setValue calls are only
		// logged.
		return true;
	}

	private void initParamValue(Vector curParams) {
		ParamDesc p;
		int i;
		for (i = 0; i < curParams.size(); i++) {
			p = (ParamDesc) paramsBuffer.get(curParams.elementAt(i));
			if (p != null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "for parameter + " + p.getName());
				// pseudo parameter
				if (p.getBeColumn() == 4) {
					JRLog.trace(6, "PSEUDO");
					// Only descriptors whose getBeColumn() is 4 get runtime initialisation; the
					// others keep the values imported above.
					initParamRuntime(p);
				}
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterEnv.initParamValue().");
	}

}
