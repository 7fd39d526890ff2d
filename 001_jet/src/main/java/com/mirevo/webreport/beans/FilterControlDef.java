/*
 * Carries a filter control between the browser and the server as JSON. The static parse builds a
 * control from JSON text, and toJSONObject writes one back with the same keys. Numbers and
 * booleans travel as strings and are turned into int or boolean only on reading. The apply list
 * holds maps of strings, and the field list holds FieldDef objects, each wrapping an Atom that
 * carries six of its properties. Both lists are handed out and replaced as they are, without
 * copying.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A filter control as the browser edits it: its fields (FieldDef), the data containers it
 * applies to (maps with iname and dname) or all of them, the data type and format of its values,
 * its current value and whether all values are chosen. It is read from a JSON object with the
 * keys type, allValue, applyToAll, paramType, format, currentVal, applyInsts and fieldList (each
 * field an object with dataSourceName, dataSourceType, queryName, businessName, instName and
 * mappingName).
 */
public class FilterControlDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private boolean allValue;
	private boolean applyToAll;
	private int paramType;
	private String format;
	private Object currentVal;
	private List applyInsts = new ArrayList();
	private List fieldList = new ArrayList();

	public static FilterControlDef parse(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		FilterControlDef d = new FilterControlDef();
		// A missing type reads as 0, and a value that is not a decimal integer makes
		// Integer.parseInt throw NumberFormatException, not JSONException; paramType follows the
		// same rule.
		d.type = o.has("type") ? Integer.parseInt(o.getString("type")) : 0;
		// Boolean.valueOf is true only for the text "true" in any case, so "TRUE" gives true,
		// "yes" or "1" give false, and a missing key gives false.
		d.allValue = o.has("allValue") && Boolean.valueOf(o.getString("allValue")).booleanValue();
		d.applyToAll = o.has("applyToAll") && Boolean.valueOf(o.getString("applyToAll")).booleanValue();
		d.paramType = o.has("paramType") ? Integer.parseInt(o.getString("paramType")) : 0;
		d.format = o.has("format") ? o.getString("format") : null;
		// Both a missing key and an explicit JSON null leave currentVal null; any other value is
		// kept as a string.
		d.currentVal = o.has("currentVal") && !o.isNull("currentVal") ? o.getString("currentVal") : null;
		Object insts = o.opt("applyInsts");
		if (insts instanceof JSONArray) {
			JSONArray a = (JSONArray) insts;
			for (int i = 0; i < a.length(); i++) {
				JSONObject m = a.optJSONObject(i);
				// Entries that are not objects are skipped.
				if (m != null) {
					KVMapDef map = new KVMapDef();
					for (Iterator it = m.keys(); it.hasNext();) {
						String k = (String) it.next();
						map.put(k, m.getString(k));
					}
					d.applyInsts.add(map);
				}
			}
		}
		Object fields = o.opt("fieldList");
		if (fields instanceof JSONArray) {
			JSONArray a = (JSONArray) fields;
			for (int i = 0; i < a.length(); i++) {
				JSONObject f = a.optJSONObject(i);
				if (f == null) {
					// Non-object entries are dropped, so the list can hold fewer fields than the
					// array.
					continue;
				}
				Atom atom = new Atom();
				atom.setDataSourceName(f.optString("dataSourceName"));
				atom.setDataSourceType(f.has("dataSourceType") ? Integer.parseInt(f.getString("dataSourceType")) : 0);
				atom.setQueryName(f.optString("queryName"));
				atom.setBusinessName(f.optString("businessName"));
				atom.setInstName(f.optString("instName"));
				atom.setMappingName(f.optString("mappingName"));
				FieldDef fd = new FieldDef();
				fd.setField(atom);
				d.fieldList.add(fd);
			}
		}
		return d;
	}

	public void setType(int i) {
		type = i;
	}

	public void setAllValue(boolean b) {
		allValue = b;
	}

	public boolean isApplyToAll() {
		return applyToAll;
	}

	public void setApplyToAll(boolean b) {
		applyToAll = b;
	}

	public int getParamType() {
		return paramType;
	}

	public String getFormat() {
		return format;
	}

	public void setCurrentVal(Object v) {
		currentVal = v;
	}

	/**
	 * The live list is returned, so changes to it change what toJSONObject writes.
	 */
	public List getApplyInsts() {
		return applyInsts;
	}

	public void setApplyInsts(List l) {
		applyInsts = l;
	}

	public List getFieldList() {
		return fieldList;
	}

	public void setFieldList(List l) {
		fieldList = l;
	}

	/** The control as the JSON object parse reads. */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		// Every scalar is written as a string because parse reads each one back with getString.
		o.put("type", String.valueOf(type));
		o.put("allValue", String.valueOf(allValue));
		o.put("applyToAll", String.valueOf(applyToAll));
		o.put("paramType", String.valueOf(paramType));
		// Left out when null, so parse reads format back as null.
		if (format != null)
			o.put("format", format);
		// A JSON null comes back through parse's isNull check as a null currentVal; a non-string
		// value comes back only as its String.valueOf text.
		o.put("currentVal", currentVal == null ? JSONObject.NULL : String.valueOf(currentVal));
		JSONArray insts = new JSONArray();
		// A null list, possible after setApplyInsts(null), is written as an empty array.
		for (int i = 0; applyInsts != null && i < applyInsts.size(); i++) {
			java.util.Map m = (java.util.Map) applyInsts.get(i);
			JSONObject mo = new JSONObject();
			for (Iterator it = m.keySet().iterator(); it.hasNext();) {
				Object k = it.next();
				// Keys and values go through String.valueOf, so {iname=t1, dname=null} is written
				// as {"iname":"t1","dname":"null"}, and parse reads back the text null.
				mo.put(String.valueOf(k), String.valueOf(m.get(k)));
			}
			insts.put(mo);
		}
		o.put("applyInsts", insts);
		JSONArray fields = new JSONArray();
		for (int i = 0; fieldList != null && i < fieldList.size(); i++) {
			// Each entry must be a FieldDef with a non-null Atom, or the cast or the getter calls
			// fail.
			Atom a = ((FieldDef) fieldList.get(i)).getField();
			JSONObject f = new JSONObject();
			f.put("dataSourceName", a.getDataSourceName());
			f.put("dataSourceType", String.valueOf(a.getDataSourceType()));
			f.put("queryName", a.getQueryName());
			f.put("businessName", a.getBusinessName());
			f.put("instName", a.getInstName());
			f.put("mappingName", a.getMappingName());
			fields.put(f);
		}
		o.put("fieldList", fields);
		return o;
	}
}
