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

	/**
	 * The parameters of a layout action: the ids (actionIds), each scalar key's first request
	 * value (unescaped), and each array key's values (unescaped) as a String[]. "comp_name" falls
	 * back on the request's component (URI_COMPONENT) or inst_name.
	 */
	static Hashtable copy(Hashtable param, String[] scalarKeys, String[] arrayKeys)
	{
		Hashtable ret = actionIds(param);
		for (int i = 0; i < scalarKeys.length; i++) {
			String v = first(param.get(scalarKeys[i]));
			if (v == null && scalarKeys[i].equals("comp_name")) {
				v = first(param.get(DHTMLConstant.URI_COMPONENT));
				if (v == null)
					v = first(param.get("inst_name"));
			}
			if (v != null)
				ret.put(scalarKeys[i], DHTMLUtil.unescape(v));
		}
		for (int i = 0; i < arrayKeys.length; i++) {
			Object raw = param.get(arrayKeys[i]);
			if (raw == null && arrayKeys[i].equals("comp_name"))
				raw = param.get(DHTMLConstant.URI_COMPONENT);
			if (raw == null)
				continue;
			String[] vs = all(raw);
			String[] copy = new String[vs.length];
			for (int j = 0; j < vs.length; j++)
				copy[j] = vs[j] == null ? null : DHTMLUtil.unescape(vs[j]);
			ret.put(arrayKeys[i], copy);
		}
		return ret;
	}

	/** Moving components into a container (op 56): comp_name (each), to_container_name, child_component, sizes, offset, insert_as_new_line_type, is_increase_container (a Boolean). */
	public static Hashtable getMoveParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"to_container_name", "child_component", "horizontal_size", "vertical_size", "offset", "insert_as_new_line_type", "is_increase_container"}, new String[] {"comp_name"});
		if (ret.get("is_increase_container") != null)
			ret.put("is_increase_container", Boolean.valueOf((String) ret.get("is_increase_container")));
		return ret;
	}

	/** Removing a component (op 99): comp_name. */
	public static Hashtable getRemoveParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[] {});
		return ret;
	}

	/** Resizing components (op 57): comp_name (each), old and new sizes, reference_point, resize_tabular, auto_set_page, is_increase_container (a Boolean). */
	public static Hashtable getResizeComParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"horizontal_size", "vertical_size", "horizontal_old_size", "vertical_old_size", "reference_point", "resize_tabular", "auto_set_page", "is_increase_container"}, new String[] {"comp_name"});
		if (ret.get("is_increase_container") != null)
			ret.put("is_increase_container", Boolean.valueOf((String) ret.get("is_increase_container")));
		return ret;
	}

	/** Resizing a table column or row (op 58): comp_name, column_index or row_index, size, and the layout flags (Booleans). */
	public static Hashtable getResizeCellParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "column_index", "row_index", "size", "is_increase_table", "is_increase_container", "auto_set_page", "auto_resize_children"}, new String[] {});
		String[] flags = {"is_increase_table", "is_increase_container", "auto_set_page", "auto_resize_children"};
		for (int i = 0; i < flags.length; i++)
			if (ret.get(flags[i]) != null)
				ret.put(flags[i], Boolean.valueOf((String) ret.get(flags[i])));
		return ret;
	}

	/** Merging tabular cells (op 53): comp_name, cell_ids, keep_other_cell_size. */
	public static Hashtable getMergeTabularParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "keep_other_cell_size"}, new String[] {"cell_ids"});
		return ret;
	}

	/**
	 * Splitting a tabular cell (op 54): comp_name, cell_id, row_num and col_num, or with
	 * split_tabular_cell_by_percentage the x_percentage and y_percentage (numbers), and the layout flags.
	 */
	public static Hashtable getSplitTabularParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "cell_id", "row_num", "col_num", "split_tabular_cell_by_percentage", "is_increase_container", "auto_set_page", "resize_tabular"}, new String[] {"x_percentage", "y_percentage"});
		String[] ps = {"x_percentage", "y_percentage"};
		for (int i = 0; i < ps.length; i++) {
			String[] v = (String[]) ret.get(ps[i]);
			if (v == null)
				continue;
			double[] d = new double[v.length];
			for (int j = 0; j < v.length; j++)
				d[j] = Double.parseDouble(v[j]);
			ret.put(ps[i], d);
		}
		return ret;
	}

	/** Moving a table column (op 52): comp_name, from_index, to_index, is_before. */
	public static Hashtable getChangeTableColParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "from_index", "to_index", "is_before"}, new String[] {});
		return ret;
	}

	/** Pivoting two groups (op 50: group panels, op 51: table groups): source_group_header_name, destination_group_header_name, direction. */
	public static Hashtable getPivotTableGroupParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"source_group_header_name", "destination_group_header_name", "direction"}, new String[] {});
		return ret;
	}

	/** Removing fields (op 74): comp_name, field_names. */
	public static Hashtable getRemoveDBFieldsParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[] {"field_names"});
		return ret;
	}

	/** Removing a table column (op 76): comp_name, column_index. */
	public static Hashtable getRemoveTableColumnParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "column_index"}, new String[] {});
		return ret;
	}

	/** Removing crosstab dimensions (op 62): comp_name, dimension_names, if_row. */
	public static Hashtable getRemoveDimsOnCrossTabParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "if_row"}, new String[] {"dimension_names"});
		return ret;
	}

	/** Removing a table group (op 63): comp_name, header_name, indent_group_name, indent_size. */
	public static Hashtable getRemoveGroupOnTableParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "header_name", "indent_group_name", "indent_size"}, new String[] {});
		return ret;
	}

	/** Removing a group of a section object (op 64): header_name, if_remove_children, indent_group_name, indent_size. */
	public static Hashtable getRemoveGroupOnSectionParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"header_name", "if_remove_children", "indent_group_name", "indent_size"}, new String[] {});
		return ret;
	}

	/** Removing crosstab measures (op 61): comp_name, measure_name. */
	public static Hashtable getRemoveMeasOnCrossTabParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[] {"measure_name"});
		return ret;
	}

	/** Rotating a table between vertical and horizontal (op 89): comp_name. */
	public static Hashtable getRotateTableParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[] {});
		return ret;
	}

	/** Going to a block of records (op 68): comp_name, value (the block index; of the rows for a crosstab), col_value (a crosstab's column block). */
	public static Hashtable getNavigatorParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "value", "col_value"}, new String[] {});
		return ret;
	}

	/** Rotating a crosstab, its row and column headers swapped (op 22): comp_name. */
	public static Hashtable getRotateCrossTabParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[] {});
		return ret;
	}

	/** Pivoting crosstab dimensions (op 23): comp_name, dimensions (a Vector), if_row, position_index. */
	public static Hashtable getPivotOnCrossTabParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "if_row", "position_index"}, new String[] {"dimensions"});
		if (ret.get("dimensions") != null)
			ret.put("dimensions", new java.util.Vector(java.util.Arrays.asList((String[]) ret.get("dimensions"))));
		return ret;
	}

	/** Adding crosstab measures (op 24): comp_name, measure_name, position_index and the layout flags. */
	public static Hashtable getInsertMeasOnCrossTabParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "position_index", "dhtml_view", "auto_set_page", "is_increase_container", "modify_pre_expression"}, new String[] {"measure_name"});
		return ret;
	}

	/** Adding crosstab dimensions (op 25): comp_name, dimension_names, if_row, position_index and the layout flags. */
	public static Hashtable getInsertDimsOnCrossTabParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "if_row", "position_index", "dhtml_view", "auto_set_page", "is_increase_container", "modify_pre_expression"}, new String[] {"dimension_names"});
		return ret;
	}

	/** Adding a table group (op 26): comp_name, group_name and where and how the group goes. */
	public static Hashtable getInsertGroupOnTabParams(jet.rptservice.api.design.DesignService ds, Hashtable param, DHTMLRptSheet sheet)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "group_name", "group_panel_name", "group_name_location", "if_up", "indent_group_name", "indent_size", "create_group_column", "group_column_reference_index", "group_column_reference_direction_if_before", "vertical_to_detail", "is_studio_env", "dhtml_view", "auto_set_page", "is_increase_container", "modify_pre_expression"}, new String[] {});
		return ret;
	}

	/** Adding a group to a section object (op 27): comp_name, group_name, header_name, if_up, indent_group_name, indent_size. */
	public static Hashtable getInsertGroupOnSectionParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "group_name", "header_name", "if_up", "indent_group_name", "indent_size", "dhtml_view", "modify_pre_expression"}, new String[] {});
		return ret;
	}

	/** Replacing the field of a table column (op 98): comp_name, column_index, field_name. */
	public static Hashtable getReplaceTableColumnParams(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "column_index", "field_name", "dhtml_view", "modify_pre_expression"}, new String[] {});
		return ret;
	}

	/**
	 * Inserting a table column (op 75): comp_name, index, offset, insert_as_new_line_type,
	 * is_increase_container, dhtml_view, and the drop point position_x / position_y in pixels at
	 * the engine's resolution.
	 */
	public static Hashtable getInsertTableColumnParams(Hashtable param, String sessionId, String rptSetId, DHTMLRptSheet sheet)
			throws jet.web.dhtml.exception.AlertMessage, jet.web.dhtml.exception.ConfirmDialog
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "index", "offset", "insert_as_new_line_type",
				"is_increase_container", "dhtml_view"}, new String[0]);
		String[] xy = {"position_x", "position_y"};
		for (int i = 0; i < xy.length; i++) {
			Object v = param.get(xy[i]);
			if (v != null)
				ret.put(xy[i], sheet == null ? first(v) : transActualPixel(v, sheet));
		}
		return ret;
	}

	/** Showing or hiding table columns (ops 100, 101): comp_name and the column_index of each column. */
	public static Hashtable getHidenTableColumnParams(Hashtable param)
	{
		return copy(param, new String[] {"comp_name"}, new String[] {"column_index"});
	}

	/**
	 * A component of the sheet's report: the one named compName in the report of the sub report
	 * that holds the result object dsid (the main report without dsid), or without a name the
	 * template of that result object; null when there is none.
	 */
	public static jet.report.JetRptObject getComponent(jet.rptservice.api.design.DesignService ds, DHTMLRptSheet sheet,
			String compName, String dsid) throws jet.rptservice.api.exception.JRScheduleException
	{
		String key = dsid == null ? null : DToolkit.getSubReportKey(sheet, dsid);
		if (compName == null) {
			jet.datastream.JRObjectResult r = dsid == null ? null : sheet.getRstObj(dsid);
			return r == null || !(r.getTemplate() instanceof jet.report.JetRptObject) ? null
					: (jet.report.JetRptObject) r.getTemplate();
		}
		jet.report.JetRptObject rpt = ds.getReport(sheet.getRptSetId(), sheet.getRptId(), key);
		Object o = rpt == null ? null : rpt.nameToObject(compName);
		return o instanceof jet.report.JetRptObject ? (jet.report.JetRptObject) o : null;
	}

	/**
	 * Inserting fields into a component (op 73): comp_name, field_names (as sent), column_index,
	 * is_before, column_type, dhtml_view, is_increase_table, is_increase_container, auto_set_page,
	 * modify_pre_expression.
	 */
	public static Hashtable getInsertDBFieldsParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "column_index", "is_before", "column_type", "dhtml_view",
				"is_increase_table", "is_increase_container", "auto_set_page", "modify_pre_expression"}, new String[0]);
		// the names stay escaped: the handler unescapes them while it checks them
		if (param.get("field_names") != null)
			ret.put("field_names", all(param.get("field_names")).clone());
		return ret;
	}

	/**
	 * A sort request as {component, columns, orders}: the request's component (URI_COMPONENT,
	 * unescaped), its columns (URI_COLUMN, unescaped) and their orders (URI_ORDER: DESCENDING or
	 * "false", as the taglib's sort form sends a descending order, else ASCENDING).
	 */
	public static Object[] buildDoSortParams(jet.rptservice.api.design.DesignService ds, Hashtable param, String sessionId,
			String rptSetId, String rptId, String engineKeyword)
	{
		String comp = first(param.get(DHTMLConstant.URI_COMPONENT));
		String[] columns = all(param.get(DHTMLConstant.URI_COLUMN)).clone();
		String[] given = all(param.get(DHTMLConstant.URI_ORDER));
		String[] orders = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = DHTMLUtil.unescape(columns[i]);
			orders[i] = i < given.length && (DHTMLConstant.DESCENDING.equalsIgnoreCase(given[i])
					|| "false".equalsIgnoreCase(given[i])) ? DHTMLConstant.DESCENDING : DHTMLConstant.ASCENDING;
		}
		return new Object[] {comp == null ? null : DHTMLUtil.unescape(comp), columns, orders};
	}

	/**
	 * A chart definition rebuilt from a format request: the chart's own written form (chartdef)
	 * when sent, else one over the request's category and series with each type (type) showing
	 * the values (values).
	 */
	public static chart.ChartDefinition getChartDefinition(Hashtable param)
	{
		String def = first(param.get("chartdef"));
		if (def != null && def.length() > 0) {
			chart.ChartDefinition cd = new chart.ChartDefinition();
			cd.readFromString(DHTMLUtil.unescape(def));
			return cd;
		}
		String category = first(param.get("category"));
		String series = first(param.get("series"));
		chart.ChartDefinition cd = new chart.ChartDefinition(category == null ? null : DHTMLUtil.unescape(category),
				series == null ? null : DHTMLUtil.unescape(series));
		String[] values = all(param.get("values"));
		java.util.List vs = new java.util.ArrayList();
		for (int i = 0; i < values.length; i++)
			vs.add(DHTMLUtil.unescape(values[i]));
		String[] types = all(param.get("type"));
		for (int i = 0; i < types.length; i++)
			cd.addType(types[i], vs, false);
		return cd;
	}

	/**
	 * The group of a chart's category (or series) axis when the request groups it:
	 * category_group / series_group names the field (of the business view bl_name), and
	 * category_sort / series_sort the sort order (-1, none, by default); null when it does not.
	 */
	public static jet.reportLogic.objectInfo.GroupInfo getGroupInfo(Hashtable param, boolean category)
	{
		String prefix = category ? "category_" : "series_";
		String field = first(param.get(prefix + "group"));
		if (field == null || field.length() == 0)
			return null;
		String bl = first(param.get("bl_name"));
		String sort = first(param.get(prefix + "sort"));
		return new jet.reportLogic.objectInfo.GroupInfo(bl == null ? null : DHTMLUtil.unescape(bl), DHTMLUtil.unescape(field),
				sort == null || sort.length() == 0 ? -1 : Integer.parseInt(sort.trim()), null);
	}

	/**
	 * A drill of a group or crosstab header to another field (engine op 31): comp_name,
	 * drill_source and drill_destination; null when the request names no destination.
	 */
	public static Hashtable getDrillParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		return getDrillParams(ds, param, false);
	}

	/**
	 * As getDrillParams(ds, param); with flyText the destination is a text the user typed (decoded as such)
	 * rather than a field name of the catalog tree (unescaped).
	 */
	public static Hashtable getDrillParams(jet.rptservice.api.design.DesignService ds, Hashtable param, boolean flyText)
	{
		String dest = first(param.get("drill_destination"));
		if (dest == null || dest.length() == 0)
			return null;
		Hashtable ret = copy(param, new String[] {"comp_name", "drill_source"}, new String[0]);
		ret.put("drill_destination", flyText ? DHTMLUtil.decode(dest) : DHTMLUtil.unescape(dest));
		ret.put("op", "31");
		return ret;
	}

	/**
	 * A drill from one component to another (engine op 126): drill_source and
	 * drill_destination; null when either is missing.
	 */
	public static Hashtable getComponentDrillParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"drill_source", "drill_destination"}, new String[0]);
		if (ret.get("drill_source") == null || ret.get("drill_destination") == null)
			return null;
		ret.put("op", "126");
		return ret;
	}

	/**
	 * A drill of a group in a section or table to another field (engine op 41): comp_name,
	 * group_name, field_name and the request's filter (as getDoFilterParams builds it); null
	 * without a field.
	 */
	public static Hashtable getAddOpParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
			throws jet.dataengine.api.expression.ConditionException
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "group_name", "field_name"}, new String[0]);
		if (ret.get("field_name") == null)
			return null;
		Object exp = getDoFilterParams(ds, param).get("filter_expression");
		if (exp != null)
			ret.put("filter_expression", exp);
		ret.put("op", "41");
		return ret;
	}

	/**
	 * Converting a component into a crosstab of the request's headers and summaries (op 135):
	 * comp_name and crosstab_infomation (as getTurnToCrosstabParams builds it), the title kept;
	 * null when the request names no header.
	 */
	public static Hashtable getAppendOpParams(jet.rptservice.api.design.DesignService ds, Hashtable param)
	{
		if (all(param.get("column")).length == 0 && all(param.get("row")).length == 0)
			return null;
		Hashtable ret = getTurnToCrosstabParams(ds, param, null);
		ret.put("op", "135");
		return ret;
	}

	/**
	 * Converting a table column (op 113: a group column to a detail column; with a group style, op
	 * 112: a detail column to a group column): comp_name, column_index, is_studio_env false, and for
	 * op 112 the group style as the group name's location (0 when empty).
	 */
	public static Hashtable getConvertTableColumnParams(Hashtable param, String sessionId, String rptSetId)
	{
		Hashtable ret = copy(param, new String[] {"comp_name", "column_index"}, new String[0]);
		ret.put("is_studio_env", "false");
		String style = first(param.get("groupStyle"));
		if (style != null)
			ret.put("group_name_location", style.length() > 0 ? style : "0");
		return ret;
	}

	/** A group node index as the menus write it ("b0,b1~v0,v1": branches, then value indexes). */
	static int[][] parseGroupNodeIndex(String s)
	{
		if (s == null || s.length() == 0)
			return new int[2][0];
		String[] rows = s.split("~");
		String[] b = rows[0].split(",");
		String[] v = rows.length > 1 ? rows[1].split(",") : new String[0];
		int[][] ret = new int[2][b.length];
		for (int i = 0; i < b.length; i++) {
			ret[0][i] = Integer.parseInt(b[i].trim());
			ret[1][i] = i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		}
		return ret;
	}

	/**
	 * A browse (go to, up, down) of a group (ops 79-81, 102, 105): the component (inst_name), the
	 * group tree (group_tree_index), and for the node the menu names (gni) the group index and
	 * value of each level, from the sheet's browse tree; engine_keyword for the result object
	 * dsid. For an export the sheet is the one exported. Null without the request's sheet.
	 */
	public static Hashtable getBrowseActionParameter(jet.rptservice.api.design.DesignService ds, Hashtable param,
			boolean isExport)
	{
		DHTMLRptSheet sheet = param.get("rptsheet") instanceof DHTMLRptSheet ? (DHTMLRptSheet) param.get("rptsheet") : null;
		if (sheet == null)
			return null;
		Hashtable ret = actionIds(param);
		String inst = first(param.get("inst_name"));
		if (inst == null)
			inst = first(param.get(DHTMLConstant.URI_COMPONENT));
		String tree = first(param.get("group_tree_index"));
		int treeIndex = tree == null ? 0 : Integer.parseInt(tree.trim());
		ret.put("group_tree_index", String.valueOf(treeIndex));
		if (inst != null)
			ret.put("comp_name", DHTMLUtil.unescape(inst));
		String dsid = first(param.get("dsid"));
		String key = dsid == null ? null : DToolkit.getSubReportKey(sheet, dsid);
		if (key != null)
			ret.put("engine_keyword", key);
		BrowseActionInfo action = new BrowseActionInfo(parseGroupNodeIndex(first(param.get("gni"))));
		BrowseInfoNode node = inst == null ? null : sheet.getBrowseNode(DHTMLUtil.unescape(inst), treeIndex);
		ret.put("group_index", node == null ? new int[action.getGroupNodeIndex()[0].length] : sheet.getGroupIndexes(node, action));
		ret.put("value", node == null ? new jet.connect.DbValue[action.getGroupNodeIndex()[0].length]
				: sheet.getBrowseValues(node, action));
		return ret;
	}

	/**
	 * A link to the detail of a group (op 87): comp_name and value_info, a Vector holding the
	 * group (group_tree_index, the node gni) with the values the request sends (value).
	 */
	public static Hashtable getLinkDetailParameter(Hashtable param)
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[0]);
		String tree = first(param.get("group_tree_index"));
		ToDetailInfo info = new ToDetailInfo();
		info.setGroupTreeIndex(tree == null ? 0 : Integer.parseInt(tree.trim()));
		info.setGroupNodeIndex(parseGroupNodeIndex(first(param.get("gni"))));
		String[] values = all(param.get(DHTMLConstant.URI_VALUE));
		for (int i = 0; i < values.length; i++)
			info.addValue(DHTMLUtil.unescape(values[i]));
		java.util.Vector v = new java.util.Vector();
		v.add(info);
		ret.put("value_info", v);
		return ret;
	}

	/**
	 * Turning a component into a crosstab (the Integer under "op": 135 converts a chart, else 120
	 * formats the crosstab): comp_name and the crosstab (crosstab_infomation) over the column
	 * headers (column), the row headers (row) and the summaries (summary, with aggregate function
	 * agg, Sum by default).
	 */
	public static Hashtable getTurnToCrosstabParams(jet.rptservice.api.design.DesignService ds, Hashtable param,
			DHTMLRptSheet sheet)
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[0]);
		jet.reportLogic.objectInfo.CrosstableInfo ci = new jet.reportLogic.objectInfo.CrosstableInfo();
		String[] cols = all(param.get("column"));
		for (int i = 0; i < cols.length; i++)
			ci.getColumnFldInfos().add(new jet.reportLogic.objectInfo.CTHdFldInfo(DHTMLUtil.unescape(cols[i]), true));
		String[] rows = all(param.get("row"));
		for (int i = 0; i < rows.length; i++)
			ci.getRowFldInfos().add(new jet.reportLogic.objectInfo.CTHdFldInfo(DHTMLUtil.unescape(rows[i]), false));
		String[] sums = all(param.get("summary"));
		String[] aggs = all(param.get("agg"));
		for (int i = 0; i < sums.length; i++) {
			jet.reportLogic.objectInfo.CTSumFldInfo sum = new jet.reportLogic.objectInfo.CTSumFldInfo();
			sum.set_relativeField(DHTMLUtil.unescape(sums[i]));
			sum.set_aggFunc(i < aggs.length ? aggs[i] : "Sum");
			ci.getSummaryFldInfos().add(sum);
		}
		ci.setInheritDataSet(true);
		ret.put("crosstab_infomation", ci);
		ret.put("modify_component_title", "false");
		Object comp = null;
		try {
			comp = sheet == null ? null : getComponent(ds, sheet, (String) ret.get("comp_name"), first(param.get("dsid")));
		} catch (jet.rptservice.api.exception.JRScheduleException e) {
			// no report to look in: the crosstab is formatted
		}
		ret.put("op", new Integer(comp instanceof jet.report.chart.JetRptChartPlatform ? 135 : 120));
		return ret;
	}

	/**
	 * Turning a component into a chart (the Integer under "op": 115 converts a crosstab, else 97
	 * formats the chart):
	 * comp_name, the chart (getChartDefinition), its groups and its style (cstyle).
	 */
	public static Hashtable getTurnToChartParams(jet.rptservice.api.design.DesignService ds, Hashtable param,
			DHTMLRptSheet sheet) throws jet.rptservice.api.exception.JRScheduleException
	{
		Hashtable ret = copy(param, new String[] {"comp_name"}, new String[0]);
		ret.put("chart_infomation", getChartDefinition(param));
		jet.reportLogic.objectInfo.GroupInfo g = getGroupInfo(param, true);
		if (g != null)
			ret.put("chart_category_group_info", g);
		g = getGroupInfo(param, false);
		if (g != null)
			ret.put("chart_series_group_info", g);
		String style = first(param.get("cstyle"));
		if (style != null && style.length() > 0)
			ret.put("style_name", DHTMLUtil.getStyleFilePath(style));
		ret.put("modify_component_title", "false");
		jet.report.JetRptObject comp = sheet == null ? null
				: getComponent(ds, sheet, (String) ret.get("comp_name"), first(param.get("dsid")));
		ret.put("op", new Integer(comp instanceof jet.report.JetRptCTCrossTab ? 115 : 97));
		return ret;
	}

	/**
	 * Inserting a component (comp_type: table 92, crosstab 94, chart 95, section 96, filter
	 * control 130, navigation bar 131) into parent_container at x, y: fills params and gives the
	 * op. An unknown type is told to the user (AlertMessage).
	 */
	public static int getInsertComponentParams(Hashtable input, Hashtable params)
			throws jet.web.dhtml.exception.AlertMessage
	{
		params.putAll(copy(input, new String[] {"parent_container", "x", "y", "width", "height", "bl_name",
				"is_increase_container", "index", "offset", "insert_as_new_line_type", "col_num", "filter_control_type",
				"navigation_button_order"}, new String[0]));
		String type = first(input.get("comp_type"));
		if ("table".equalsIgnoreCase(type)) {
			params.put("table_infomation", new jet.reportLogic.objectInfo.TableInfo());
			return 92;
		}
		if ("crosstab".equalsIgnoreCase(type)) {
			Hashtable ct = getTurnToCrosstabParams(null, input, null);
			params.put("crosstab_infomation", ct.get("crosstab_infomation"));
			return 94;
		}
		if ("chart".equalsIgnoreCase(type)) {
			params.put("chart_infomation", getChartDefinition(input));
			return 95;
		}
		if ("section".equalsIgnoreCase(type)) {
			params.put("sectionobject_infomation", new jet.reportLogic.objectInfo.SectionObjectInfo());
			return 96;
		}
		if ("filtercontrol".equalsIgnoreCase(type))
			return 130;
		if ("navigation".equalsIgnoreCase(type))
			return 131;
		throw new jet.web.dhtml.exception.AlertMessage("31019001", new Object[] {type});
	}
}
