package jet.web.dhtml;

import java.util.Hashtable;

/**
 * Turns the values of a viewer request into what the handlers and the engine work with: the op
 * code, pixel values at the engine's resolution, and the parameter tables of the engine actions.
 */
public class DHTMLAssembler
{
	/** A browse (go up, down, to) request: the group-node index it names, per level. */
	public static class BrowseActionInfo
	{
		private int[][] groupNodeIndex;

		public BrowseActionInfo(int[][] groupNodeIndex)
		{
			this.groupNodeIndex = groupNodeIndex;
		}

		/** Row 0 the branch, row 1 the value index, one column per group level. */
		public int[][] getGroupNodeIndex()
		{
			return groupNodeIndex;
		}
	}

	private static String first(Object value)
	{
		if (value instanceof String[])
			return ((String[]) value).length == 0 ? null : ((String[]) value)[0];
		return value == null ? null : value.toString();
	}

	/** The op code of a request ("op"); -1 when it has none or it is not a number. */
	public static int getOP(Hashtable param)
	{
		String op = first(param.get("op"));
		try
		{
			return op == null ? -1 : Integer.parseInt(op.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * A length in the page's pixels (at the sheet's zoomed resolution) as pixels of the engine's
	 * resolution, rounded; the value is a number, or a String (array) holding one.
	 */
	public static String transActualPixel(Object value, DHTMLRptSheet sheet)
	{
		String s = first(value);
		if (s == null)
			return null;
		double v = Double.parseDouble(s.trim());
		int cur = sheet.getCurResolution();
		int engine = sheet.getEngineRes();
		if (cur > 0 && engine > 0)
			v = v * engine / cur;
		return String.valueOf(Math.round(v));
	}

	/**
	 * The property values of a resized panel, as the property change (applyPanelParams) takes
	 * them: its Width and Height in inches ({value, "false"} each, converted from the pixels
	 * "width" and "height" at the sheet's resolution), with the ids of the request and the panel's
	 * dsid and inst_name.
	 */
	public static Hashtable getResizePanelParams(Hashtable param)
	{
		Hashtable ret = new Hashtable();
		String[] keep = {"sessionid", "rptsetid", "rptname", "dsid", "inst_name", "subkey", "resumeAction", "NoRefresh"};
		for (int i = 0; i < keep.length; i++)
			if (param.get(keep[i]) != null)
				ret.put(keep[i], param.get(keep[i]));
		DHTMLRptSheet sheet = (DHTMLRptSheet) param.get("rptsheet");
		int dpi = sheet == null || sheet.getCurResolution() <= 0 ? 96 : sheet.getCurResolution();
		String[][] sizes = {{"width", "Width"}, {"height", "Height"}};
		for (int i = 0; i < sizes.length; i++)
		{
			String px = first(param.get(sizes[i][0]));
			if (px != null && px.trim().length() > 0)
				ret.put(sizes[i][1], new String[] {String.valueOf(Double.parseDouble(px.trim()) / dpi), "false"});
		}
		return ret;
	}

	/** All values of a request key: a String[] as it is, one value as a one-item array, none as an empty one. */
	static String[] all(Object value)
	{
		if (value instanceof String[])
			return (String[]) value;
		return value == null ? new String[0] : new String[] {value.toString()};
	}

	/** The ids every engine action carries: rpt_set_id and rpt_name from the request's rptsetid and rptname. */
	static Hashtable actionIds(Hashtable param)
	{
		Hashtable ret = new Hashtable();
		if (first(param.get("rptsetid")) != null)
			ret.put("rpt_set_id", first(param.get("rptsetid")));
		if (first(param.get("rptname")) != null)
			ret.put("rpt_name", first(param.get("rptname")));
		String key = first(param.get(DHTMLConstant.URI_SUBREPORTKEY));
		if (key != null && key.length() > 0 && !key.equals(DHTMLConstant.FILTER_MAIN_REPORT_KEY))
			ret.put("engine_keyword", key);
		return ret;
	}

	private static final int[] CONDITION_CODES = {jet.dataengine.api.expression.OperatorTypes.EQUALS,
		jet.dataengine.api.expression.OperatorTypes.NOT_EQUALS, jet.dataengine.api.expression.OperatorTypes.MORE_THAN,
		jet.dataengine.api.expression.OperatorTypes.MORE_THAN_EQUALS, jet.dataengine.api.expression.OperatorTypes.LESS_THAN,
		jet.dataengine.api.expression.OperatorTypes.LESS_THAN_EQUALS, jet.dataengine.api.expression.OperatorTypes.LIKE,
		jet.dataengine.api.expression.OperatorTypes.NOT_LIKE, jet.dataengine.api.expression.OperatorTypes.IN,
		jet.dataengine.api.expression.OperatorTypes.NOT_IN, jet.dataengine.api.expression.OperatorTypes.IS_NULL,
		jet.dataengine.api.expression.OperatorTypes.IS_NOT_NULL};

	/** The code of a condition operator named as the engine names it ("EQUALS", "NOT_EQUALS") or written ("=", "in"). */
	static int conditionCode(String op) throws jet.dataengine.api.expression.ConditionException
	{
		String name = op.trim().replace('_', ' ');
		for (int i = 0; i < CONDITION_CODES.length; i++)
			if (jet.dataengine.api.expression.OperatorTypes.getOpTypeName(CONDITION_CODES[i]).equalsIgnoreCase(name))
				return CONDITION_CODES[i];
		int code = jet.dataengine.api.expression.OperatorTypes.getOpTypeByValue(op.trim());
		if (code == 0)
			throw new IllegalArgumentException("unknown filter operator: " + op);
		return code;
	}

	/**
	 * The parameters of a filter action (ops 9, 47, 84): the ids, "comp_name" (the request's
	 * component, unescaped) and "filter_expression", made of the conditions "column operate value"
	 * of the request (one each per index; IN takes the value's comma-separated items, IS NULL
	 * none), joined left to right by the logic words (AND, OR) between them; the word END, or
	 * the end of the lists, closes the filter. No condition gives no expression (the filter is
	 * cleared).
	 */
	public static Hashtable getDoFilterParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
			throws jet.dataengine.api.expression.ConditionException
	{
		Hashtable ret = actionIds(param);
		String comp = first(param.get(DHTMLConstant.URI_COMPONENT));
		if (comp != null)
			ret.put("comp_name", DHTMLUtil.unescape(comp));
		String[] columns = all(param.get(DHTMLConstant.URI_COLUMN));
		String[] ops = all(param.get(DHTMLConstant.URI_OPERATE));
		String[] values = all(param.get(DHTMLConstant.URI_VALUE));
		String[] logics = all(param.get(DHTMLConstant.URI_LOGIC));
		jet.dataengine.api.expression.IExpressionFactory ef = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		jet.dataengine.api.expression.IOperatorFactory of = jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory();
		jet.dataengine.api.expression.IExpression exp = null;
		String pending = null;
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == null || columns[i].length() == 0)
				continue;
			int code = conditionCode(i < ops.length ? ops[i] : DHTMLConstant.EQUALS);
			jet.dataengine.api.expression.IExpression left = ef.createReference(DHTMLUtil.unescape(columns[i]));
			String value = i < values.length && values[i] != null ? DHTMLUtil.unescape(values[i]) : "";
			jet.dataengine.api.expression.IExpression cond;
			if (code == jet.dataengine.api.expression.OperatorTypes.IS_NULL || code == jet.dataengine.api.expression.OperatorTypes.IS_NOT_NULL) {
				cond = ef.createSingleConditionExp(of.createSingleConsitionOp(code), left);
			} else if (code == jet.dataengine.api.expression.OperatorTypes.IN || code == jet.dataengine.api.expression.OperatorTypes.NOT_IN) {
				jet.dataengine.api.expression.variable.IVariableList list = ef.createVariableList("");
				String[] items = value.split(",");
				for (int j = 0; j < items.length; j++)
					list.addConstant(ef.createConstant(items[j].trim()));
				cond = ef.createBinaryConditionExp(of.createBinaryConditionOp(code), left, list);
			} else {
				cond = ef.createBinaryConditionExp(of.createBinaryConditionOp(code), left, ef.createConstant(value));
			}
			if (exp == null)
				exp = cond;
			else
				exp = ef.createMultiLogicExp(of.createMultiLogicOp("OR".equalsIgnoreCase(pending)
						? jet.dataengine.api.expression.OperatorTypes.OR : jet.dataengine.api.expression.OperatorTypes.AND),
						new jet.dataengine.api.expression.IExpression[] {exp, cond});
			pending = i < logics.length ? logics[i] : null;
			if (pending == null || DHTMLConstant.END.equalsIgnoreCase(pending.trim()))
				break;
		}
		if (exp != null)
			ret.put("filter_expression", exp);
		return ret;
	}
}
