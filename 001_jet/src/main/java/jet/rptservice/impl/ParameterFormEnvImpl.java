package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.util.ParameterSortor;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ValueListFetcherContextImpl;

/**
 * The parameters a parameter form asks, over a catalog and a report set: the subclasses fill the
 * parameters (paramsByName or paramsBuffer, by upper-cased name) and the ones asked (curParams);
 * this class resolves the cascades among them, orders them and loads the value lists of the
 * parameters bound to a column.
 */
public abstract class ParameterFormEnvImpl implements ParameterFormEnv {
	protected JetUUniverse unv;
	protected JetRptReportSet rptset;
	protected RuntimeEnv runenv;
	protected JDataService ds;
	protected CatalogKey catalogKey;
	/** the parameters by upper-cased name */
	protected Hashtable paramsByName = new Hashtable();
	/** the parameters by upper-cased name, as a subclass buffers them */
	protected Hashtable paramsBuffer;
	/** the parameters the form asks */
	protected Vector curParams;
	/** the data source names of the catalog */
	protected Vector databaseNames;
	protected Vector allDatabaseNames;

	public ParamDesc[] getAllParameters() {
		return curParams == null ? new ParamDesc[0] : (ParamDesc[]) curParams.toArray(new ParamDesc[0]);
	}

	/** Resolves and orders the asked parameters again; gives the names of those asked. */
	public String[] updateParams() {
		if (curParams == null)
			return null;
		curParams = arrangeParams(resolveParams(curParams, null, null));
		String[] names = new String[curParams.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((ParamDesc) curParams.get(i)).getName();
		return names;
	}

	/** the parameters by upper-cased name (paramsBuffer when a subclass buffers them there) */
	private Hashtable params() {
		return paramsBuffer != null ? paramsBuffer : paramsByName;
	}

	/** The catalog's parameter of the name (in any data source), or null. */
	protected ParamDesc lookupParamDesc(String name) {
		return UniverseTools.getParamDesc(name, unv);
	}

	/**
	 * Buffers a parameter (by upper-cased name) and adds it to the list, with the parameters its
	 * value list imports (looked up in the catalog when not buffered yet).
	 */
	protected void addParamDesc(Hashtable buffer, ParamDesc pd, Vector list) {
		String id = pd.getName().toUpperCase();
		if (!buffer.containsKey(id))
			buffer.put(id, pd);
		if (list.contains(pd))
			return;
		list.add(pd);
		Vector imports = pd.getImportParams();
		for (int i = 0; imports != null && i < imports.size(); i++) {
			String name = String.valueOf(imports.get(i));
			ParamDesc imported = (ParamDesc) buffer.get(name.toUpperCase());
			if (imported == null)
				imported = lookupParamDesc(name);
			if (imported != null)
				addParamDesc(buffer, imported, list);
		}
	}

	/**
	 * The parameters to ask: the given ones (all buffered ones when none is given) and the
	 * parameters their value lists import (the upper levels of their cascades). A changed
	 * parameter takes its new value first.
	 */
	protected Vector resolveParams(Vector params, String changedName, String changedValue) {
		Hashtable all = params();
		if (changedName != null) {
			ParamDesc changed = (ParamDesc) all.get(changedName.toUpperCase());
			if (changed != null)
				changed.setValue(changedValue, runenv == null ? null : runenv.getLocale());
		}
		Vector v = new Vector();
		if (params == null || params.isEmpty())
			params = new Vector(all.values());
		for (int i = 0; i < params.size(); i++)
			addWithImports((ParamDesc) params.get(i), all, v);
		return v;
	}

	private void addWithImports(ParamDesc pd, Hashtable all, Vector v) {
		if (pd == null || v.contains(pd))
			return;
		Vector imports = pd.getImportParams();
		v.add(pd);
		for (int i = 0; imports != null && i < imports.size(); i++)
			addWithImports((ParamDesc) all.get(String.valueOf(imports.get(i)).toUpperCase()), all, v);
	}

	/** The parameters ordered so that each comes after the parameters its value list imports. */
	protected Vector arrangeParams(Vector params) {
		Hashtable byId = new Hashtable();
		String[] ids = new String[params.size()];
		for (int i = 0; i < ids.length; i++) {
			ParamDesc pd = (ParamDesc) params.get(i);
			ids[i] = pd.getName().toUpperCase();
			byId.put(ids[i], pd);
		}
		String[] sorted = new ParameterSortor(ids, byId).sort();
		Vector v = new Vector();
		for (int i = 0; i < sorted.length; i++)
			v.add(byId.get(sorted[i]));
		return v;
	}

	/** Loads the value list of a parameter bound to a column, with the parameters it imports. */
	protected ParamDesc initParamRuntime(ParamDesc param) {
		ParameterRuntime pRuntime = param.getParameterRuntime();
		ValueListFetcherContextImpl context = new ValueListFetcherContextImpl();
		context.setUniverse(unv);
		Hashtable related = new Hashtable();
		Vector imports = param.getImportParams();
		for (int i = 0; imports != null && i < imports.size(); i++) {
			String id = String.valueOf(imports.get(i)).toUpperCase();
			Object p = params().get(id);
			if (p != null)
				related.put(id, p);
		}
		context.setRelatedParameters(related);
		if (runenv != null) {
			context.setUserName(runenv.getUserName());
			context.setSecurityContext(param.getSecurityEntry(), runenv.getSecurityContext());
			context.setSecurityData(runenv.getSecurityData());
			context.setMaxItemCount(runenv.getLimitedRecordNumber());
			context.setLocale(runenv.getLocale());
		}
		pRuntime.createValueListFetcher(ds, catalogKey, context);
		return param;
	}

	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException {
		ParamDesc pd = name == null ? null : (ParamDesc) params().get(name.toUpperCase());
		if (pd == null)
			return null;
		pd.setValue(value, runenv == null ? null : runenv.getLocale());
		return followers(pd.getName());
	}

	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException {
		if (values == null || values.length == 0)
			throw new InvalidParameterException("Multiple value parameter can't be null or empty.");
		ParamDesc pd = name == null ? null : (ParamDesc) params().get(name.toUpperCase());
		if (pd == null)
			return null;
		if (!pd.isMultipleValue())
			throw new InvalidParameterException("The parameter " + name + " takes one value.");
		pd.setValue(values, runenv == null ? null : runenv.getLocale());
		return followers(pd.getName());
	}

	/** The asked parameters whose value lists import the parameter, their value lists loaded again. */
	private ParamDesc[] followers(String name) {
		Vector v = new Vector();
		Vector asked = curParams != null ? curParams : new Vector(params().values());
		for (int i = 0; i < asked.size(); i++) {
			ParamDesc pd = (ParamDesc) asked.get(i);
			Vector imports = pd == null ? null : pd.getImportParams();
			for (int j = 0; imports != null && j < imports.size(); j++) {
				if (name.equalsIgnoreCase(String.valueOf(imports.get(j)))) {
					v.add(pd.getBeColumn() == 4 ? initParamRuntime(pd) : pd);
					break;
				}
			}
		}
		return (ParamDesc[]) v.toArray(new ParamDesc[0]);
	}
}
