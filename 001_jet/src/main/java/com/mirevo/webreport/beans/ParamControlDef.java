package com.mirevo.webreport.beans;

import com.mirevo.webreport.ParameterInfo;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A parameter as the viewer's parameter dialogs show it: its description (ParameterInfo: name,
 * type, prompt, cascade, data source), the values it offers and the values it holds now. Sent to
 * the browser as a JSON object with the keys name, sqlType, format, prompt, multiple, allowAll,
 * allowTypein, allSelected, cascading, oldCascading, next, prev, bindColumn, bindColName,
 * dataSource, anonymous, values and currentValues.
 */
public class ParamControlDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private ParameterInfo parameterInfo;
	private List values;
	private String[] currentValues;

	public ParamControlDef(ParameterInfo parameterInfo, List values, String[] currentValues) {
		this.parameterInfo = parameterInfo;
		this.values = values;
		this.currentValues = currentValues;
	}

	public ParameterInfo getParameterInfo() {
		return parameterInfo;
	}

	public JSONObject toJSONObject() throws JSONException {
		ParameterInfo p = parameterInfo;
		JSONObject o = new JSONObject();
		o.put("name", p.getName());
		o.put("sqlType", String.valueOf(p.getSqlType()));
		o.put("format", p.getFormatPattern());
		o.put("prompt", p.getPromptText());
		o.put("multiple", String.valueOf(p.isAllowMultiple()));
		o.put("allowAll", String.valueOf(p.isAllowAll()));
		o.put("allowTypein", String.valueOf(p.isAllowTypein()));
		o.put("allSelected", String.valueOf(p.isAllSelected()));
		o.put("cascading", String.valueOf(p.isCascading()));
		o.put("oldCascading", String.valueOf(p.isOldCascading()));
		o.put("next", p.getNextCascadingName());
		o.put("prev", p.getPrevCascadingName());
		o.put("bindColumn", String.valueOf(p.isBindColumn()));
		o.put("bindColName", p.getBindColName());
		o.put("dataSource", p.getDataSource());
		o.put("anonymous", String.valueOf(p.isAnonymous()));
		JSONArray vs = new JSONArray();
		for (int i = 0; values != null && i < values.size(); i++)
			vs.put(String.valueOf(values.get(i)));
		o.put("values", vs);
		JSONArray cur = new JSONArray();
		for (int i = 0; currentValues != null && i < currentValues.length; i++)
			cur.put(currentValues[i]);
		o.put("currentValues", cur);
		return o;
	}
}
