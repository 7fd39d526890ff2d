package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.SubRptParamInfo;

/**
 * What ParameterAdapter needs to set up one parameter before its values are imported: the kind
 * of parameter it is for the report views (the column type, see ParamDesc.getBeColumn: 0 plain,
 * 1 group parameter, 4 bound to a column, 5 the sort order a group parameter is bound to), the
 * queries of a group parameter, the subreports it is passed into, and the classes that import
 * its values. All radicles are made first (init) and then completed with each other (afterInit).
 */
public class ParamInitRadicle {
	private ParamDesc pd;
	private String paramName;
	private int paramType = 0;
	private boolean inGroupParams;
	private List queryNames;
	private boolean inParamToSubRpt;
	private List beColInSubRptNames;
	private boolean inSubRptParams;
	private List importParamValuesNames = new ArrayList();

	/**
	 * @param groupParamQueries group parameter name to the List of its queries
	 * @param paramListAuto whether the parameter list follows the report views (the radicle is
	 *        made the same way either way)
	 * @param importParamValuesClass the import classes, separated by ',' or ';' (or null)
	 */
	public void init(ParamDesc pd, Map groupParamQueries, SubRptParamInfo subRptParamInfo, boolean paramListAuto,
			String importParamValuesClass) {
		this.pd = pd;
		// the name the parameter buffers are keyed by (upper case)
		this.paramName = pd == null || pd.getName() == null ? null : pd.getName().toUpperCase();
		if (paramName == null)
			return;
		Object queries = get(groupParamQueries, paramName);
		if (queries != null) {
			inGroupParams = true;
			queryNames = new ArrayList((List) queries);
			paramType = 1;
		}
		if (subRptParamInfo != null) {
			Object subs = get(subRptParamInfo.getParamToSubRpt(), paramName);
			if (subs != null) {
				inParamToSubRpt = true;
				beColInSubRptNames = new ArrayList((List) subs);
			}
			for (Iterator it = subRptParamInfo.getSubRptParams().iterator(); it.hasNext();)
				if (paramName.equalsIgnoreCase((String) it.next()))
					inSubRptParams = true;
		}
		if (importParamValuesClass != null) {
			StringTokenizer st = new StringTokenizer(importParamValuesClass, ",;");
			while (st.hasMoreTokens()) {
				String c = st.nextToken().trim();
				if (c.length() > 0 && !importParamValuesNames.contains(c))
					importParamValuesNames.add(c);
			}
		}
	}

	/**
	 * The parameter a group parameter is bound to gets the sort order type (5) unless it is a
	 * group parameter itself; a parameter that is still plain and bound to a column gets type 4.
	 */
	public void afterInit(ParamInitRadicle[] allRadicles, Hashtable paramBuff) {
		if (paramName == null)
			return;
		for (int i = 0; allRadicles != null && i < allRadicles.length; i++) {
			ParamInitRadicle r = allRadicles[i];
			if (r == this || !r.inGroupParams || r.pd == null)
				continue;
			String binding = r.pd.getBinding();
			if (!inGroupParams && binding != null && binding.equalsIgnoreCase(paramName))
				paramType = 5;
		}
		if (paramType == 0 && isBindColumn())
			paramType = 4;
	}

	private boolean isBindColumn() {
		return (pd.getColumn() != null && pd.getColumn().length() > 0) || pd.isColumn();
	}

	/** The entry under the name, or under the name in another case. */
	private static Object get(Map map, String name) {
		if (map == null)
			return null;
		Object o = map.get(name);
		for (Iterator it = map.keySet().iterator(); o == null && it.hasNext();) {
			Object k = it.next();
			if (name.equalsIgnoreCase(String.valueOf(k)))
				o = map.get(k);
		}
		return o;
	}

	public String getParamName() {
		return paramName;
	}

	public int getParamType() {
		return paramType;
	}

	public boolean inGroupParams() {
		return inGroupParams;
	}

	/** the queries of a group parameter */
	public List getQueryNames() {
		return queryNames;
	}

	/** whether the parameter is passed into subreports */
	public boolean inParamToSubRpt() {
		return inParamToSubRpt;
	}

	/** the subreports the parameter is passed into */
	public List getBeColInSubRptNames() {
		return beColInSubRptNames;
	}

	/** whether a subreport declares the parameter */
	public boolean inSubRptParams() {
		return inSubRptParams;
	}

	/** the classes that import the parameter's values */
	public List getImportParamValuesNames() {
		return importParamValuesNames;
	}

	public String toString() {
		return "ParamInitRadicle[" + paramName + ", type " + paramType + "]";
	}
}
