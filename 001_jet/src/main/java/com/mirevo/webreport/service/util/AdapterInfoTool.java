/*
 * Turns report designer components (a chart, a table, a crosstab or a map) into adapter info
 * objects that list the column, formula and pattern metadata (WMetaData) each component needs at
 * runtime. Every entry point walks the component's child tree and sends each field to a detail
 * list or an aggregate list. The split depends on whether the field's business node is a
 * MeasureInfo. addMetaPattern merges entries that share a column name, ignoring case, so each
 * column appears once with several patterns. Formula names come from formulaMap, keyed by instance
 * name, through getFormulas. Table groups and map markers become chains of WGroupModelImpl linked
 * by setNext/setPrev, one level deeper per nesting.
 */
package com.mirevo.webreport.service.util;

import chart.ChartDefinition;

import com.mirevo.webreport.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.ChartInfoImpl;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.GMapInfoImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.dataservice.impl.adapter.WGroupModelImpl;
import jet.dataservice.impl.adapter.WMetaDataImpl;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DataElement;

/**
 * Stateless helper with only static methods, so the builders share nothing between calls except
 * the lists and maps the caller passes in.
 */
public class AdapterInfoTool {

	/**
	 * get chart info from chartDefinition
	 */
	public static ChartInfo getChartAdapterInfo(JetRptChartPlatform impl, Map formulaMap) {
		// The result carries the runtime value columns, category and series metas, 3D and detail
		// flags, sort modes and the formula metas of the chart and all its descendants.
		ChartInfoImpl info = new ChartInfoImpl();
		ChartDefinition def = impl.getChartDefinition();
		List values = new ArrayList();

		String[] value = null;
		// Each RuntimeValue string becomes a type 1 meta whose column and name are that string; a
		// null or empty vector leaves the values list empty but still set.
		Vector vec = (Vector) impl.getPropertyByName("RuntimeValue").getNormalObject();
		int vcount = vec == null ? 0 : vec.size();
		if (vcount > 0) {
			value = new String[vcount];
			for (int i = 0; i < vcount; i++) {
				value[i] = (String) vec.get(i);
				WMetaData meta = createMeta(1, value[i], value[i], null);
				values.add(meta);
			}
		}
		info.setValues(values);

		String valueEncoding = (String) impl.getPropertyByName("GroupValueFormat").getObject();
		info.setEncodingX(valueEncoding);
		valueEncoding = (String) impl.getPropertyByName("SeriesValueEncoding").getObject();
		info.setEncodingZ(valueEncoding);

		// With a category defined, its column is the first RuntimeCategory entry upper-cased, or
		// "" when that vector is null or empty; without one, a meta with null column is still set,
		// so callers always get a category object.
		if (def.getCategory() != null) {
			String s = null;
			def.getCategory();
			vec = (Vector) impl.getPropertyByName("RuntimeCategory").getNormalObject();
			if (vec != null && vec.size() > 0) s = ((String) (vec.elementAt(0))).toUpperCase();
			else s = "";
			WMetaData cg = createMeta(1, s, s, null);
			info.setCategory(cg);
		} else {
			WMetaData cg = createMeta(1, null, null, null);
			info.setCategory(cg);
		}

		// Unlike the category, no series meta is set when the definition has no series, so the
		// series stays whatever ChartInfoImpl defaults to.
		if (def.getSeries() != null) {
			String s = null;
			def.getSeries();
			vec = (Vector) impl.getPropertyByName("RuntimeSeries").getNormalObject();
			if (vec != null && vec.size() > 0) s = ((String) (vec.elementAt(0))).toUpperCase();
			else s = "";
			WMetaData se = createMeta(1, s, s, null);
			info.setSeries(se);
		}

		info.set3DData(def.is3DEffect());
		info.setDetail(def.isDetail());

		// The sort properties are read as any Number and cut to int, so both Integer and other
		// numeric property values work.
		int sortCategory = ((Number) impl.getPropertyByName("SortCategory").getObject()).intValue();
		int sortSeries = ((Number) impl.getPropertyByName("SortSeries").getObject()).intValue();
		info.setSortX(sortCategory);
		info.setSortZ(sortSeries);

		List formulas = new ArrayList();
		addFormulaMetas(impl, formulas, formulaMap);
		info.setFormulaMetas(formulas);

		return info;
	}

	public static TableInfo getTableAdapterInfo(JetRptNewTable part, Map formulaMap, Set columnNames) {
		// The root group model g holds the table header and footer metas in metaList. Each
		// JetRptTableGroup child is built recursively and linked as g's next, with back-link prev.
		// One detailList is shared by the detail row and every group level, so all non-measure
		// columns collect in one place.
		TableInfoImpl tInfo = new TableInfoImpl();
		boolean expandable = ((Boolean) part.getPropertyByName("canExpandData").getObject()).booleanValue();
		tInfo.setExpandable(expandable);
		if (expandable) {
			// Only expandable tables record a lowest group level, and it is the number of group
			// panels marked isExpandData, not a bind level.
			tInfo.setLowestGroupLevel(countExpandGroups(part));
		}
		tInfo.setHasDetail(hasVisibleDetail(part));

		WGroupModelImpl g = new WGroupModelImpl();
		tInfo.setGroupModel(g);
		List metaList = new ArrayList();
		g.setGroupMetaDatas(metaList);
		List detailList = new ArrayList();


		List list = part.getChildren();
		for (int i = 0, rcount = list.size(); i < rcount; i++) {
			JetRptObject obj = (JetRptObject) list.get(i);
			if (obj instanceof JetRptTableHeader) {
				addHeaderOrFooter(part, (JetRptTableRowObject) obj, g, detailList, metaList, formulaMap, columnNames, true);
			} else if (obj instanceof JetRptTableGroup) {
				WGroupModelImpl newg = buildGroupModel(part, (JetRptTableGroup) obj, detailList, formulaMap, columnNames);
				g.setNext(newg);
				newg.setPrev(g);
			} else if (obj instanceof JetRptTableFooter) {
				addHeaderOrFooter(part, (JetRptTableRowObject) obj, g, detailList, metaList, formulaMap, columnNames, false);
			} else if (obj instanceof JetRptTableDetail) {
				collectFieldMetas(part, obj, detailList, metaList, formulaMap, columnNames);
				g.setDetailMetaDatas(detailList);
			}
		}
		return tInfo;
	}

	private static boolean hasVisibleDetail(JetRptNewTable part) {
		// Searches every descendant detail panel; the table counts as having detail when at least
		// one of them is neither invisible nor suppressed, and as none when there are no detail
		// panels at all.
		List detailInList = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(part, JetRptTableDetail.class, detailInList);
		int size = detailInList.size();
		if (size == 0) {
			return false;
		}


		for (int i = 0; i < size; i++) {
			JetRptTableDetail d = (JetRptTableDetail) detailInList.get(i);
			if (!d.invisible.get() && !d.suppressed.get()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * find lowest bind group level for table cell in header or footer row
	 */
	private static int findLowestGroupLevel(JetRptNewTable part, JetRptTableRowObject header) {
		// Starts at -1 so a row with no group-bound system field reports -1. For each cell in a
		// group column that holds a system field of type 9, the candidate is bind level + 1, and
		// the maximum wins. For example, cells bound at levels 0 and 2 give candidates 1 and 3, so
		// the result is 3.
		int level = -1;

		List cells = part.getRelatedTableCells(header);
		for (int hi = 0, hcount = cells.size(); hi < hcount; hi++) {
			JetRptTableCell cell = (JetRptTableCell) cells.get(hi);
			JetRptTableColumn tColumn = part.getTableColumn(cell.getXIndex());
			if (tColumn instanceof JetRptTableGroupColumn) {
				List gfields = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tColumn, JetRptSystemField.class, gfields);
				for (int j = 0, jsize = gfields.size(); j < jsize; j++) {
					Object gObj = gfields.get(j);
					if (gObj instanceof JetRptSystemField && ((JetRptSystemField) gObj).getFieldType() == 9) {
						int g = ((JetRptTableGroupColumn) tColumn).getBindGroupLevel() + 1;
						if (g > level) level = g;
						break;
					}
				}
			}
		}
		return level;
	}

	private static int countExpandGroups(JetRptNewTable part) {
		// A null group panel list counts as zero groups.
		int count = 0;
		List list = part.getGroupPanels();
		int size = list == null ? 0 : list.size();
		for (int i = 0; i < size; i++) {
			JetRptTableGroup g = (JetRptTableGroup) list.get(i);
			if (g.isExpandData.booleanValue()) count++;
		}
		return count;
	}

	private static boolean hasExistedDetail(JetRptNewTable part, JetRptTableRowObject header, Map formulaMap, Set columnNames) {
		// A header or footer carries detail data when any field in it is a non-measure DB field,
		// links to a column not already in columnNames, or has formulas under its own instance
		// name. The last check, for formulas keyed by the row itself, catches rows that have no
		// such fields.
		List fields = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(header, JetRptField.class, fields);
		for (int i = 0, fsize = fields.size(); i < fsize; i++) {
			JetRptField field = (JetRptField) fields.get(i);
			if (field instanceof JetRptDBField && !isMeasureField((JetRptDBField) field)) {
				return true;
			}
			// The throwaway list means only the boolean result is used here, so this check adds no
			// metas to any real list.
			if (appendLinkColumns(field, new ArrayList(), columnNames)) return true;
			List list = (List) formulaMap.get(field.getInstName());
			if (list != null && list.size() > 0) {
				return true;
			}
		}

		List list = (List) formulaMap.get(header.getInstNameDirectly());
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	private static void addHeaderOrFooter(JetRptNewTable part, JetRptTableRowObject header,
	                                      WGroupModelImpl g, List detailList, List aggList, Map formulaMap, Set columnNames, boolean isHeader) {
		// Field metas are collected before the level and detail checks. Non-measure metas go to
		// the shared detailList and measure metas to aggList, which is the group's own meta list.
		collectFieldMetas(part, header, detailList, aggList, formulaMap, columnNames);

		int lowest = findLowestGroupLevel(part, header);
		boolean hasDetail = hasExistedDetail(part, header, formulaMap, columnNames);

		if (isHeader) {
			g.setGroupLowestLevelInHeader(lowest);
			g.setExistedDetailInfoInHeader(hasDetail);
		} else {
			g.setGroupLowestLevelInFooter(lowest);
			g.setExistedDetailInfoInFooter(hasDetail);
		}
	}

	private static WGroupModelImpl buildGroupModel(JetRptNewTable part, JetRptTableGroup g, List designDetails, Map formulaMap, Set columnNames) {
		// The model's level is the design group level plus one, one above the root model built in
		// getTableAdapterInfo. Nested groups recurse and become this model's next, and detail rows
		// inside the group add to the same designDetails list the caller shares.
		WGroupModelImpl w = new WGroupModelImpl();
		List list = g.getChildren();
		List aggList = new ArrayList();
		w.setGroupMetaDatas(aggList);
		w.setGroupLevel(g.getGroupLevel() + 1);

		for (int i = 0, rcount = list.size(); i < rcount; i++) {
			JetRptObject obj = (JetRptObject) list.get(i);
			if (obj instanceof JetRptTableGroupHeader) {
				addHeaderOrFooter(part, (JetRptTableRowObject) obj, w, designDetails, aggList, formulaMap, columnNames, true);
			} else if (obj instanceof JetRptTableGroupFooter) {
				addHeaderOrFooter(part, (JetRptTableRowObject) obj, w, designDetails, aggList, formulaMap, columnNames, false);
			} else if (obj instanceof JetRptTableDetail) {
				collectFieldMetas(part, obj, designDetails, aggList, formulaMap, columnNames);
				w.setDetailMetaDatas(designDetails);
			} else if (obj instanceof JetRptTableGroup) {
				WGroupModelImpl newg = buildGroupModel(part, (JetRptTableGroup) obj, designDetails, formulaMap, columnNames);
				w.setNext(newg);
				newg.setPrev(w);
			}
		}

		// group value field
		JetRptSystemField grpValField = ObjectLogicFactory.getTableLogic().getGroupName(g);
		if (grpValField != null) {
			String pattern = (String) ((JetString) grpValField.getPropertyByName("Format")).getObject();
			// The group value field becomes a type 8 meta keyed by its instance name for both
			// column and name.
			WMetaDataImpl meta = (WMetaDataImpl) createMeta(8, grpValField.getInstName(), grpValField.getInstName(), pattern);
			// A real pattern (non-blank and not the "XXXXXXXXX..." value, case ignored) also gets
			// an empty pattern entry, so both the formatted and the plain form are listed; the
			// same rule recurs for DB fields and crosstab fields.
			if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) meta.addPattern("");
			w.setGroupMetaData(meta);
		}

		return w;
	}

	private static void collectFieldMetas(JetRptNewTable part, JetRptObject headerOrFooter, List detailList, List aggList, Map formulaMap, Set columnNames) {
		// Every descendant JetRptField is checked. DB fields give metas keyed by their runtime
		// column name, and every field, DB or not, may add link columns. The formulas of the row
		// and all its descendants always go to detailList, even when the row's DB fields went to
		// aggList.
		List list = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(headerOrFooter, JetRptField.class, list);
		for (int i = 0, rcount = list.size(); i < rcount; i++) {
			JetRptField field = (JetRptField) list.get(i);
			if (field instanceof JetRptDBField) {
				String actualColumnName = ((JetRptDBField) field).runtimeColumnName.get();
				String instName = field.getInstNameDirectly();
				String pattern = (String) ((JetString) field.getPropertyByName("Format")).getObject();

				if (isMeasureField((JetRptDBField) field)) {
					// When addMetaPattern finds this column already present, it only adds the
					// pattern; so the follow-up type 1 call below just attaches "" to the type 4
					// meta and never makes a second meta.
					addMetaPattern(4, actualColumnName, instName, pattern, aggList);
					if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) {
						addMetaPattern(1, actualColumnName, instName, "", aggList);
					}
				} else {
					addMetaPattern(1, actualColumnName, instName, pattern, detailList);
					// also add pattern("")
					if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) {
						addMetaPattern(1, actualColumnName, instName, "", detailList);
					}
				}
			}
			appendLinkColumns(field, detailList, columnNames);
		}
		addFormulaMetas(headerOrFooter, detailList, formulaMap);
	}

	private static boolean appendLinkColumns(JetRptField field, List detailList, Set columnNames) {
		// The upper-cased copy of columnNames is rebuilt on every call. Link names that match an
		// existing column, ignoring case, are skipped; each other name becomes a type 1 meta with
		// null name and pattern. For example, columnNames {"Amount"} with links "AMOUNT" and
		// "Region" adds only Region and returns true.
		boolean has = false;

		Iterator it = TemplateKit.getLinkColumnNames(field).iterator();
		String acName;
		List toupper = new ArrayList();
		for (Iterator i = columnNames.iterator(); i.hasNext();) {
			acName = (String) i.next();
			toupper.add(acName.toUpperCase());
		}
		while (it.hasNext()) {
			acName = ((Pair) it.next()).right;
			if (toupper.contains(acName.toUpperCase())) {
				continue;
			}
			addMetaPattern(1, acName, null, null, detailList);
			has = true;
		}

		return has;
	}

	private static boolean addFormulaMetas(JetObject part, List list, Map formulaMap) {
		// Collects recursively, so formulas on any descendant count too. Each formula name is
		// appended as a type 2 meta straight onto the list, without the merging addMetaPattern
		// does, and the return tells whether any formula was found.
		WMetaData meta;
		List formulas = getFormulas(part, formulaMap, true);
		int fcount = formulas == null ? 0 : formulas.size();
		for (int i = 0; i < fcount; i++) {
			String value = (String) formulas.get(i);
			meta = createMeta(2, value, value, null);
			list.add(meta);
		}
		return fcount != 0;
	}

	private static void addMetaPattern(int type, String col, String instName, String pattern, List detailList) {
		// Metas are matched by column name ignoring case, which needs col to be non-null once the
		// list has entries. A match gains the pattern only if it is not already there: a null
		// pattern matches only null, and others compare ignoring case. With existing patterns
		// ["#,##0"], adding "" appends it, while adding "#,##0" again changes nothing.
		WMetaData meta = null;

		// find if there is same column name add pattern
		boolean exist = false;
		for (int i = 0, itemcount = detailList.size(); i < itemcount; i++) {
			WMetaData m = (WMetaData) detailList.get(i);
			if (col.equalsIgnoreCase(m.getColumnName())) {
				meta = m;
				break;
			}
		}

		if (meta != null) {
			List patterns = meta.getPatterns();
			for (int i = 0, pcount = patterns.size(); i < pcount; i++) {
				String pt = (String) patterns.get(i);
				if (pt == null) {
					if (pattern == null) {
						exist = true;
						break;
					}
				} else if (pt.equalsIgnoreCase(pattern)) {
					exist = true;
					break;
				}
			}
			if (!exist) ((WMetaDataImpl) meta).addPattern(pattern);
		} else {
			// The type and instance name matter only here, when a new meta is created; a merge
			// ignores both.
			meta = createMeta(type, col, instName, pattern);
			detailList.add(meta);
		}
	}

	private static boolean isMeasureField(JetRptDBField field) {
		// The field's nearest data container ancestor supplies the business scope, and the field's
		// business column name is looked up in it; only a MeasureInfo node makes it a measure.
		String blColumnName = field.blColumnName.get();

		if (DataKit.buildBusinessScope(
				(JetRptDataContainer) TemplateKit.getMatchedParentComponent(field, TemplateKit.dataContainerTypes)
		).getBLNodeByBLQualifyName(blColumnName) instanceof MeasureInfo) {
			return true;
		}
		return false;
	}

	private static WMetaData createMeta(int type, String columnName, String instName, String pattern) {
		// The new meta takes the given type and column, and registers the single pattern and name
		// exactly as passed, nulls included.
		WMetaDataImpl impl = new WMetaDataImpl();
		impl.setMetaType(type);
		impl.setColumnName(columnName);
		impl.addPattern(pattern);
		impl.addName(instName);
		return impl;
	}

	public static List/*<String>*/ getFormulas(JetObject obj, Map/*<String,List[String]>*/ formulaMap, boolean recursive) {

		// Always returns a fresh list, empty when nothing is mapped, so callers may add to it
		// without touching formulaMap. With recursion on, the object's own formulas come first,
		// then each containable child's in child order, depth first.
		List list = new ArrayList();
		List formulas = (List) formulaMap.get(obj.getInstNameDirectly());
		if (formulas == null) formulas = new ArrayList();
		list.addAll(formulas);
		if (!recursive) {
			return list;
		}
		if (obj instanceof JetContainable) {
			List children = ((JetContainable) obj).getChildren();
			for (int k = 0, childcount = children.size(); k < childcount; k++) {
				JetObject item = (JetObject) children.get(k);
				List childFormulas = getFormulas(item, formulaMap, recursive);
				if (childFormulas != null) list.addAll(childFormulas);
			}
		}


		return list;
	}

	public static CrosstabInfo getCrosstabAdapterInfo(JetRptCTCrossTab ct, Map formulaMap) {
		// The four layout flags are copied first. Each following vector is indexed by header
		// depth, or by aggregate index for labels and agg metas, and depth2Pattern maps an
		// "xdepth_ydepth" key to a pattern position.
		CrosstabInfoImpl ctInfo = new CrosstabInfoImpl();
		ctInfo.setBoundaryValue(ct.boundaryValue.intValue());
		ctInfo.setColumnTotalOnLeft(ct.columnTotalOnLeft.booleanValue());
		ctInfo.setRepeatAgg(ct.repeatAgg.booleanValue());
		ctInfo.setRowTotalOnTop(ct.rowTotalOnTop.booleanValue());

		// all the header and total texts, ascending by depth order
		Vector columnTotalTexts = new Vector();
		ctInfo.setColumnTotalTexts(columnTotalTexts);
		Vector rowTotalTexts = new Vector();
		ctInfo.setRowTotalTexts(rowTotalTexts);
		Vector columnTitleTexts = new Vector();
		ctInfo.setColumnTitleTexts(columnTitleTexts);
		Vector rowTitleTexts = new Vector();
		ctInfo.setRowTitleTexts(rowTitleTexts);
		Vector aggLabelTexts = new Vector();
		ctInfo.setAggLabelTexts(aggLabelTexts);
		Vector rowMetas = new Vector();
		ctInfo.setRowMetas(rowMetas);
		Vector aggMetas = new Vector();
		ctInfo.setAggMetas(aggMetas);
		Vector columnMetas = new Vector();
		ctInfo.setColumnMetas(columnMetas);
		Map depth2Pattern = new HashMap();
		ctInfo.setDepth2Pattern(depth2Pattern);

		List list = ct.getChildren();
		for (int i = 0, rcount = list.size(); i < rcount; i++) {
			Object obj = list.get(i);
			if (obj instanceof JetRptCTHdDBTitleField) {
				JetRptCTHdDBTitleField field = (JetRptCTHdDBTitleField) obj;
				int depth = field.depth.intValue();

				if (field.isXheader.booleanValue()) {    //header
					// Vector.setSize pads with null slots so fields can arrive in any depth order.
					// For example, a title at depth 2 seen first grows the vector to size 3, with
					// slots 0 and 1 null until filled.
					if (columnTitleTexts.size() < depth + 1) {
						columnTitleTexts.setSize(depth + 1);
					}
					columnTitleTexts.set(field.depth.intValue(), field.text.get());
				} else {
					if (rowTitleTexts.size() < depth + 1) {
						rowTitleTexts.setSize(depth + 1);
					}
					rowTitleTexts.set(field.depth.intValue(), field.text.get());
				}
			} else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField field = (JetRptCTHdLabelField) obj;
				// aggLabelTexts is two-level: the agg index picks an inner vector, created on
				// first use or when its slot is still null from padding, and the depth picks the
				// label inside it.
				int index = field.index.intValue();

				Vector vecLabels = null;
				if (aggLabelTexts.size() < index + 1) {
					vecLabels = new Vector();
					aggLabelTexts.setSize(index + 1);
					aggLabelTexts.set(index, vecLabels);
				} else {
					vecLabels = (Vector) aggLabelTexts.get(index);
					if (vecLabels == null) {
						vecLabels = new Vector();
						aggLabelTexts.set(index, vecLabels);
					}
				}

				int depth = field.depth.intValue();
				if (vecLabels.size() < depth + 1) {
					vecLabels.setSize(depth + 1);
				}
				vecLabels.set(depth, field.text.get());
			} else if (obj instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField field = (JetRptCTHdTextField) obj;
				int depth = field.depth.intValue();

				if (field.isXheader.booleanValue()) {    //header
					if (columnTotalTexts.size() < depth + 1) {
						columnTotalTexts.setSize(depth + 1);
					}
					columnTotalTexts.set(field.depth.intValue(), field.text.get());
				} else {
					if (rowTotalTexts.size() < depth + 1) {
						rowTotalTexts.setSize(depth + 1);
					}
					rowTotalTexts.set(depth, field.text.get());
				}
			}
			// These are separate if blocks, not else-if, so a field's class is checked against
			// each kind on its own. Header DB fields give type 0 metas, one per depth on the
			// column or row side.
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField) obj;
				int depth = field.depth.intValue();

				if (field.isXheader.booleanValue()) {    //header
					if (columnMetas.size() < depth + 1) {
						columnMetas.setSize(depth + 1);
					}

					String pattern = (String) ((JetString) field.getPropertyByName("Format")).getObject();
					String instName = field.getInstNameDirectly();
					WMetaDataImpl meta = (WMetaDataImpl) createMeta(0, field.runtimeColumnName.get(), instName, pattern);
					if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) meta.addPattern("");
					columnMetas.set(field.depth.intValue(), meta);
				} else {
					if (rowMetas.size() < depth + 1) {
						rowMetas.setSize(depth + 1);
					}

					String pattern = (String) ((JetString) field.getPropertyByName("Format")).getObject();
					String instName = field.getInstNameDirectly();
					WMetaDataImpl meta = (WMetaDataImpl) createMeta(0, field.runtimeColumnName.get(), instName, pattern);
					if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) meta.addPattern("");
					rowMetas.set(depth, meta);
				}
			}
			if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField field = (JetRptCTAggField) obj;
				int index = field.index.intValue();
				// The first agg field for an index creates the meta and records position 0 for its
				// depth key. Later fields with a real pattern add it, and record the last position
				// in the pattern list. For example, a meta holding one pattern that gains "#.00"
				// stores "1" for the new depth pair. A key already present is never overwritten,
				// so the first occurrence wins.
				String depthKey = field.xdepth.intValue() + "_" + field.ydepth.intValue();
				String pIndex = (String) depth2Pattern.get(depthKey);
				int patternOccurIndex = 0;

				if (aggMetas.size() < index + 1) {
					aggMetas.setSize(index + 1);
				}

				String pattern = (String) ((JetString) field.getPropertyByName("Format")).getObject();
				String instName = field.getInstNameDirectly();
				WMetaDataImpl meta = (WMetaDataImpl) aggMetas.get(index);
				if (meta == null) {
					meta = (WMetaDataImpl) createMeta(0, field.runtimeColumnName.get(), instName, pattern);
				} else {
					if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) {
						meta.addPattern(pattern);
					}
					patternOccurIndex = meta.getPatterns().size() - 1;
				}
				if (pIndex == null) {
					depth2Pattern.put(depthKey, String.valueOf(patternOccurIndex));
				}
				aggMetas.set(index, meta);
			} // end agg field
		}//~for

		List formulas = new ArrayList();
		addFormulaMetas(ct, formulas, formulaMap);
		ctInfo.setFormulaMetas(formulas);
		// Every agg meta finally gets an empty pattern if it lacks one. This reads each slot, so
		// each agg index from 0 to the highest must have had a field.
		for (int t = 0, mcount = aggMetas.size(); t < mcount; t++) {
			List patterns = ((WMetaData) aggMetas.get(t)).getPatterns();
			if (!patterns.contains("")) patterns.add("");
		}
		return ctInfo;
	}


	public static GMapInfo getGMapInfo(JetRptGMap part, Map formulaMap)
	{
		// The root group model's detail list takes the map's formula metas. Each top-level marker
		// becomes a group level below it, and marker nodes are resolved against one business scope
		// built from the map.
		GMapInfoImpl mapInfo = new GMapInfoImpl();
		List children = part.getChildren();
		Scope blSpace = DataKit.buildBusinessScope(part);

		List detailList = new ArrayList();
		WGroupModelImpl g = new WGroupModelImpl();
		g.setDetailMetaDatas(detailList);

		int count = children == null ? 0 : children.size();

		for (int i = 0; i < count; i++)
		{
			Object child = children.get(i);
			if (child instanceof JetRptGMarker)
			{
				addMarkerModel((JetRptGMarker) child, blSpace, g);
			}
		}

		mapInfo.setDicName(part.getGeographicdata());
		mapInfo.setGroupModel(g);
		addFormulaMetas(part, detailList, formulaMap);

		return mapInfo;

	}

	private static void addMarkerModel(JetRptGMarker part, Scope blSpace, WGroupModelImpl parent) {
		// The marker's business column sets its mapping name: a DataElement gives its reference
		// mapping name, an on-the-fly formula gives its formula name, and any other node leaves
		// null. That name becomes the column and name of the level's type 8 group meta.
		String blColumnName = part.blColumnName.get();
		String mappingName = null;
		BLNode node = DataKit.getBLNode(blSpace, blColumnName);
		if (node instanceof DataElement) {
			mappingName = ((DataElement) node).getRefMappingName();
		} else if (node instanceof JetRptFlyFormula) {
			mappingName = ((JetUFormula) ((JetRptFlyFormula) node).getJetUFormula()).name.get();
		}

		WGroupModelImpl g = new WGroupModelImpl();
		parent.setNext(g);
		g.setGroupLevel(parent.getGroupLevel() + 1);

		// Each of the eight display attributes follows one rule. A property with a runtime change
		// source is stored under "ChangeBy_" + key with that source's text; otherwise its static
		// value goes under the plain key. For example, a changed ImageWidth yields
		// "ChangeBy_iconW" instead of "iconW".
		Properties attr = new Properties();
		g.setAttributes(attr);
		attr.setProperty("instName", part.getInstName());

		JetProperty property = part.getImageProperty();
		String value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("iconURL"), value);
		} else {
			attr.setProperty("iconURL", ((JetImgProperty) property).get());
		}

		property = (JetUnitNumber) part.getPropertyByName("ImageWidth");
		value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("iconW"), value);
		} else {
			// Static icon and shadow sizes come from the size-in-unit arrays, index 0 for width
			// and 1 for height.
			attr.setProperty("iconW", String.valueOf(part.getImageSizeInUnit()[0]));
		}

		property = (JetUnitNumber) part.getPropertyByName("ImageHeight");
		value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("iconH"), value);
		} else {
			attr.setProperty("iconH", String.valueOf(part.getImageSizeInUnit()[1]));
		}

		property = part.getShadowProperty();
		value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("shadowURL"), value);
		} else {
			attr.setProperty("shadowURL", ((JetImgProperty) property).get());
		}

		property = (JetUnitNumber) part.getPropertyByName("ShadowWidth");
		value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("shadowW"), value);
		} else {
			attr.setProperty("shadowW", String.valueOf(part.getShadowSizeInUnit()[0]));
		}

		property = (JetUnitNumber) part.getPropertyByName("ShadowHeight");
		value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("shadowH"), value);
		} else {
			attr.setProperty("shadowH", String.valueOf(part.getShadowSizeInUnit()[1]));
		}

		property = (JetString) part.getPropertyByName("MarkTip");
		value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("MarkTip"), value);
		} else {
			attr.setProperty("MarkTip", ((JetString) property).get());
		}

		property = (JetString) part.getPropertyByName("Location");
		value = changedValueOf(property);
		if (null != value) {
			attr.setProperty(changeByKey("Location"), value);
		} else {
			attr.setProperty("Location", ((JetString) property).get());
		}

		// group value field
		WMetaDataImpl meta = (WMetaDataImpl) createMeta(8, mappingName, mappingName, null);
		g.setGroupMetaData(meta);

		// Nested markers recurse with this level as their parent, so each nesting adds one group
		// level.
		List marks = part.getChildren();
		int ccount = marks == null ? 0 : marks.size();

		for (int i = 0; i < ccount; i++) {
			Object child = marks.get(i);
			if (child instanceof JetRptGMarker) {
				addMarkerModel((JetRptGMarker) child, blSpace, g);
			}
		}
	}

	private static String changedValueOf(JetProperty jetProperty) {
		// The change sources are checked in a fixed order: runtime, formula text, business logic,
		// then other. The first one set wins, and null means the property is unchanged, so the
		// caller uses its static value.
		if (jetProperty.isSetRuntimeChgBy()) {
			return (String) jetProperty.getRuntimeChangeBy().toString();
		}
		if (jetProperty.isChagneByFmtt()) {
			return jetProperty.getChangeByFmtt().toString();
		}
		if (jetProperty.isChangeByBL()) {
			return jetProperty.getChangeByBL().toString();
		}
		if (jetProperty.isChangeByOther()) {
			return (String) jetProperty.getChangeByObject().toString();
		}

		return null;
	}

	private static String changeByKey(String key) {
		// Prefixes the key so changed and static attributes never share a name in the marker's
		// Properties.
		return "ChangeBy_" + key;
	}
}
