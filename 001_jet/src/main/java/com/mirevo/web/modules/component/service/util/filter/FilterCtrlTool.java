/*
 * Turns dashboard filter controls into FilterCtrl and FilterEntry models and builds the conditions
 * they impose on data containers. parseDashboard loads every gadget's report, or converts a
 * gadget's filter definition, into a FilterCtrl whose entries list the containers, across all of
 * the dashboard's reports, that they can apply to. buildAllDCKeyEntryPairs groups entries by
 * target container, and buildIExpression then ORs the entries of one control and ANDs the separate
 * controls. getCustomizeValuesList fetches a definition's value list through data channels over
 * the containers' component queries, and closes any extra queries it opens. The remaining helpers
 * build JSON dependency data, navigation results, result objects and typed custom values.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.CustomizeValueDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.webreport.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WDbValueImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.webreport.service.builder.RawDataQueryBuilder;
import com.mirevo.web.modules.component.service.util.ResourceKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFormulaTools;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSliderCtrl;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.navigation.JetRptNavigation;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

import toolkit.db.gui.MappingSQLType;

/**
 * Static helpers only; the class keeps no state between calls, and every map or list it fills is
 * passed in by the caller.
 */
public class FilterCtrlTool {

	public static List collectFilterCtrl() {
		return null;
	}

	/**
	 * Returns one DCKeyEntryPair per distinct entry list, holding every container key whose list
	 * matches it under hasSameEntries. Example: keys A and B both map to [e1] and C maps to [e1,
	 * e2], giving two pairs: {A, B} with [e1] and {C} with [e1, e2]. Pair order follows HashMap
	 * iteration, so it is not stable between runs.
	 */
	public static List buildAllDCKeyEntryPairs(List fcs) {
		List result = new ArrayList();

		Map tmpMap = groupEntriesByComponentKey(fcs);
		Iterator it = tmpMap.keySet().iterator();
		ComponentKey key;
		List entries;
		while (it.hasNext()) {
			key = (ComponentKey) it.next();
			entries = (List) tmpMap.get(key);
			boolean hasPair = false;
			// The size is read once; nothing is added to result inside this loop, so it stays
			// valid.
			int size = result.size();
			for (int i = 0; i < size; ++i) {
				DCKeyEntryPair eachPair = (DCKeyEntryPair) result.get(i);
				// The first matching pair takes the key, and break stops the key from being added
				// to a second pair.
				if (eachPair.hasSameEntries(entries)) {
					hasPair = true;
					eachPair.addDCKey(key);
					break;
				}
			}

			if (!hasPair) {
				DCKeyEntryPair pair = new DCKeyEntryPair();
				pair.addDCKey(key);
				pair.setEntries(entries);
				result.add(pair);
			}
		}
		return result;
	}

	/**
	 * Maps each ComponentKey to the entries whose getApplyDCs contain it, so an entry that targets
	 * three containers is listed under three keys. Lookup depends on ComponentKey equality, and a
	 * key repeated in one entry's list adds that entry twice.
	 */
	private static Map groupEntriesByComponentKey(List fcs) {
		Map result = new HashMap();
		int size = fcs.size();
		FilterCtrl fc;
		List entries;
		int entrySize;
		for (int i = 0; i < size; ++i) {
			fc = (FilterCtrl) fcs.get(i);
			entries = fc.getEntries();
			entrySize = entries.size();
			for (int j = 0; j < entrySize; ++j) {
				FilterEntry entry = (FilterEntry) entries.get(j);
				List applyDCs = entry.getApplyDCs();
				int applyDCsSize = applyDCs.size();
				for (int k = 0; k < applyDCsSize; ++k) {
					ComponentKey key = (ComponentKey) applyDCs.get(k);
					List es = (List) result.get(key);
					if (es == null) {
						es = new ArrayList();
						result.put(key, es);
					}
					es.add(entry);
				}
			}
		}
		return result;
	}

	/**
	 * Splits the pair's entries by their owning control, builds one OR expression per control and
	 * ANDs those together. Example: control X holds e1 and e2 and control Y holds e3, giving (e1
	 * OR e2) AND e3. Controls that yield no condition are skipped, and the result is null when
	 * none yields one. The AND order follows HashMap iteration.
	 */
	public static IExpression buildIExpression(DCKeyEntryPair pair)
			throws WRException {
		IExpression result = null;
		List entries = pair.getEntries();
		Map map = new HashMap();
		FilterCtrl fc;
		ArrayList fes;
		int size = entries.size();

		// This grouping relies on each entry's back-link to its control, set by buildFilterCtrl
		// and convertFilterCtrlDef.
		for (int i = 0; i < size; i++) {
			FilterEntry fe = (FilterEntry) entries.get(i);
			fc = fe.getFc();
			fes = (ArrayList) map.get(fc);
			if (fes == null) {
				fes = new ArrayList();
				map.put(fc, fes);
			}
			fes.add(fe);
		}

		IExpression ie;
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			FilterCtrl ctrl = (FilterCtrl) iterator.next();
			ArrayList ctrlEntries = (ArrayList) map.get(ctrl);
			ie = buildControlExpression(ctrlEntries);
			// A null first result is simply replaced by the next control's expression, so a
			// leading control with no values does not block the others.
			if (result == null) {
				result = ie;
			} else if (ie != null) {
				try {
					result = ExpressionToolKit.buildAndExpression(result, ie);
				} catch (ConditionException e) {
					throw new WRException(327684, e);
				}
			}
		}

		return result;
	}

	/**
	 * Chooses the condition form from the owning control: range controls get a two-bound
	 * condition, all others a value-list condition.
	 */
	private static IExpression buildEntryExpression(FilterEntry fe) throws WRException {
		IExpression ie = null;
		if (fe.getFc().isRange()) {
			ie = buildRangeExpression(fe);
		} else {
			ie = buildValueListExpression(fe);
		}

		return ie;
	}

	/**
	 * Returns null when the control has no current values, so an empty selection adds no
	 * condition. Otherwise every selected string becomes a constant in one variable list, compared
	 * against the entry's runtime column.
	 */
	private static IExpression buildValueListExpression(FilterEntry fe) throws WRException {
		IExpression ie = null;

		try {
			IExpressionFactory expressFac = ExpressionFactoryCreator
					.getIExpressionFactory();
			IVariableList vl = null;
			IOperatorFactory of = ExpressionFactoryCreator
					.getIOperatorFactory();

			String[] values = fe.getCurrentValue();
			if (values != null && values.length > 0) {
				vl = expressFac.createVariableList("");
				for (String str : values) {
					IConstant c = expressFac.createConstant(str);
					vl.addConstant(c);
				}
				IReference r = expressFac.createReference(fe
						.getRuntimeColumnName());
				SpecFormulaInfo spi = fe.getFc().getSpi();
				// With a special formula, the column reference is wrapped in that calculation, so
				// the selected values are matched against the calculated column value rather than
				// the raw one.
				if (spi != null) {
					ISingleCalculateExpression expression = expressFac
							.createSingleCalculateExp(
									of.createSingleSpecFuncCalculateOp(spi), r);
					ie = expressFac.createBinaryConditionExp(of
							.createBinaryConditionOp(556793857), expression,
							vl);
				} else {
					ie = expressFac
							.createBinaryConditionExp(of
									.createBinaryConditionOp(556793857), r, vl);
				}
			}
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		}
		return ie;
	}

	/**
	 * Builds a condition only when exactly two values are selected, using values[0] and values[1]
	 * as the two bounds in that order. Any other count, such as a single value, returns null and
	 * so adds no condition.
	 */
	private static IExpression buildRangeExpression(FilterEntry fe) throws WRException {
		ITripleConditionExpression ie = null;
		try {
			IExpressionFactory expressFac = ExpressionFactoryCreator
					.getIExpressionFactory();

			IOperatorFactory of = ExpressionFactoryCreator
					.getIOperatorFactory();
			String[] values = fe.getCurrentValue();
			if (values != null && values.length == 2) {
				IConstant c1 = expressFac.createConstant(values[0]);
				IConstant c2 = expressFac.createConstant(values[1]);
				IReference r = expressFac.createReference(fe
						.getRuntimeColumnName());
				SpecFormulaInfo spi = fe.getFc().getSpi();
				if (spi != null) {
					ISingleCalculateExpression expression = expressFac
							.createSingleCalculateExp(
									of.createSingleSpecFuncCalculateOp(spi), r);
					ie = expressFac
							.createTripleConditionExp(of
									.createTripleConditionOp(1093664769),
									expression, c1, c2);
				} else {
					ie = expressFac.createTripleConditionExp(
							of.createTripleConditionOp(1093664769), r, c1, c2);
				}
			}
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		}

		return ie;
	}

	/**
	 * ORs the conditions of all given entries, which all belong to one control. Entries that yield
	 * null are skipped, and the result stays null if every entry does.
	 */
	private static IExpression buildControlExpression(List fes) throws WRException {
		IExpression ie = null;

		int size = fes.size();
		for (int i = 0; i < size; ++i) {
			FilterEntry fe = (FilterEntry) fes.get(i);
			IExpression tmpie = buildEntryExpression(fe);
			if (ie == null) {
				ie = tmpie;
			} else {
				if (tmpie != null) {
					try {
						ie = ExpressionToolKit.buildOrExpression(ie, tmpie);
					} catch (ConditionException e) {
						throw new WRException(327684, e);
					}
				}
			}
		}

		return ie;
	}

	/**
	 * Returns null for -1 before the type check, so callers may pass any SQL type when no date
	 * function is set. Otherwise the type must be one of three codes, or a RuntimeException
	 * follows. Each accepted format code is passed unchanged as the grouping code, so every branch
	 * differs only in that argument. Example: a type code outside the three with format 7 throws,
	 * while format 7 with an accepted type returns null.
	 */
	private static SpecFormulaInfo createDateSpecFormulaInfo(int paramType, int dateFormatType) {
		DateTimeIntervalGrpBy sfdt = null;
		if (dateFormatType == -1) {
			return null;
		}

		if (paramType != 91 && paramType != 92 && paramType != 93) {
			throw new RuntimeException("Unknow SQL type " + paramType);
		}
		if (dateFormatType == 13) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 13, false, "Others", 1, 0);
		} else if (dateFormatType == 12) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 12, false, "Others", 1, 0);
		} else if (dateFormatType == 10) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 10, false, "Others", 1, 0);
		} else if (dateFormatType == 5) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 5, false, "Others", 1, 0);
		} else if (dateFormatType == 24) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 24, false, "Others", 1, 0);
		} else if (dateFormatType == 23) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 23, false, "Others", 1, 0);
		} else if (dateFormatType == 21) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 21, false, "Others", 1, 0);
		} else if (dateFormatType == 2) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 2, false, "Others", 1, 0);
		} else if (dateFormatType == 22) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 22, false, "Others", 1, 0);
		} else if (dateFormatType == 20) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 20, false, "Others", 1, 0);
		} else if (dateFormatType == 1) {
			sfdt = (DateTimeIntervalGrpBy) SpecialFunctionFactory
					.createDateIntervalGrpBy(0L, 1L, 1, false, "Others", 1, 0);
		} else {
			return null;
		}
		return SpecialFormulaTools.buildSpecFormulaInfo(sfdt);
	}

	/**
	 * Passes null for failedIds, so reports that fail with WRException are skipped without their
	 * gadget ids being recorded.
	 */
	public static void parseDashboard(Dashboard dashboard, UserInfo user,
			VFile dashboardFile, Map reportCache, List allFetchedFC) {
		parseDashboard(dashboard, user, dashboardFile, reportCache,
				allFetchedFC, null);
	}

	/**
	 * Every report gadget must be loaded into reports and paths before any entry is built, because
	 * each entry is matched against the containers of all reports. Gadgets whose report cannot be
	 * loaded are left out, so their containers never become targets. Results are appended to
	 * allFetchedFC, which is not cleared first.
	 */
	public static void parseDashboard(Dashboard dashboard, UserInfo user,
			VFile dashboardFile, Map reportCache, List allFetchedFC,
			List failedIds) {
		Map reports = new HashMap();
		Map paths = new HashMap();
		Map fcs = new HashMap();
		Map fcDef = new HashMap();
		// find out all of the reports and session filters
		List allGadgets = dashboard.getAllGadgets();
		ListIterator it = allGadgets.listIterator();
		Gadget gad;
		String gid;
		for (; it.hasNext();) {
			gad = (Gadget) it.next();
			gid = gad.getId();
			if (gad.isResGadget()) {
				// Reports are cached by gadget id, and only successful loads are stored, so a
				// failed gadget is retried on the next call.
				WebReport wr = (WebReport) reportCache.get(gid);
				if (wr == null) {
					ResourceDef lc = gad.getLCRes();
					KVMapDef params = gad.getActionState();
					try {
						wr = ResourceKit.getWebReport(lc, user, dashboardFile,
								params);
						reportCache.put(gid, wr);
					} catch (WRException e) {
						if (failedIds != null) {
							failedIds.add(gid);
						}
						continue;
					} catch (Exception e) {
						// Other failures are logged twice, once with the gadget id and once with
						// the cause, and the gadget is skipped without being added to failedIds.
						Logger.logE(new WRException(16711681,
								"Invalid LC, its id is " + gid));
						Logger.logE(new WRException(16711681, e));
						continue;
					}
				}
				JetRptReport jrs = wr.getJetRptSet().getCurReport();
				reports.put(gid, jrs);

				// fill in the paths
				paths.put(gid, wr.getCatalogID().getPath());

				// get the filter controls on this report
				List compList = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic()
						.getAllPosterityComponentByClass(jrs,
								JetRptFilterControl.class, compList);

				// Each report gadget gets an entry here, even an empty list, so the loop below
				// visits every loaded report.
				fcs.put(gid, compList);
			} else if (gad.isDefGadget()) {
				LCDef ldef = gad.getLCDef();
				if (ldef instanceof FilterControlDef) {
					FilterCtrl fc = convertFilterCtrlDef((FilterControlDef) ldef);
					// key of fc's key's lcid is gadget's id
					fc.setKey(new ComponentKey(gid, "RFC"));
					List list1 = new ArrayList();
					list1.add(fc);
					fcDef.put(gid, list1);
				}
			}
		}

		// The comparator reads paths, so it is created only after every report gadget's catalog
		// path has been recorded.
		QueryKeyInfoComparatorImpl qkic = new QueryKeyInfoComparatorImpl(paths);

		// for each filter control, create filter entries
		Collection gids = fcs.keySet();
		for (Iterator it1 = gids.iterator(); it1.hasNext();) {
			String dashbordId = (String) it1.next();
			List list = (List) fcs.get(dashbordId);

			int size = list.size();
			for (int i = 0; i < size; ++i) {
				JetRptFilterControl filterctrl = (JetRptFilterControl) list
						.get(i);
				// The gadget id serves as the report id, so control keys and the container keys of
				// their entries are scoped by gadget.
				FilterCtrl fc = buildFilterCtrl(dashbordId, filterctrl, reports, qkic);
				allFetchedFC.add(fc);
			}
		}

		// for RemoteFilterControl
		gids = fcDef.keySet();
		for (Iterator it1 = gids.iterator(); it1.hasNext();) {
			String dashbordId = (String) it1.next();
			List list = (List) fcDef.get(dashbordId);
			// Each fcDef value was created with exactly one control, so only index 0 is read.
			FilterCtrl fc = (FilterCtrl) (list.get(0));
			allFetchedFC.add(refreshCanApplyDCs(fc, reports, qkic));
		}
	}

	/**
	 * The engine parses the collected controls first, and each control's current value is then
	 * replaced with the value the engine reports for it, converted to a String array.
	 */
	public static void parseDashboard(FilterCtrlEngine fce,
			Dashboard dashboard, Map reportCache, VFile dashboardFile,
			UserInfo user) {
		List fcs = new ArrayList();
		parseDashboard(dashboard, user, dashboardFile, reportCache, fcs);
		fce.parseFilterCtrls(fcs);
		for (Iterator it = fcs.iterator(); it.hasNext();) {
			FilterCtrl fc = (FilterCtrl) it.next();
			fc.setCurrentValue(list2StrArra(fce.getCurrentValue(fc)));
		}
	}

	/**
	 * Converts one report filter control into a FilterCtrl keyed by report id and instance name,
	 * with entries that point back to it. Applied containers come from the control's instance-name
	 * list, and a null list counts as empty. The SQL type is merged from the ArtificialDataType
	 * property string.
	 */
	private static FilterCtrl buildFilterCtrl(String reportID,
			JetRptFilterControl filterctrl, Map reports,
			QueryKeyInfoComparator comparator) {
		FilterCtrl filterCtrl = new FilterCtrl();
		List entries = new ArrayList();
		filterCtrl.setEntries(entries);

		filterCtrl.setKey(new ComponentKey(reportID, filterctrl.getInstName()));

		SpecialFunction sf = filterctrl.getSpecialFunction();
		if (sf != null) {
			SpecFormulaInfo spi = SpecialFormulaTools
					.buildSpecFormulaInfo(sf);
			filterCtrl.setSpi(spi);
		}
		filterCtrl.setCurrentValue(filterctrl.getCurrentSelects());
		filterCtrl.setApplyAll(filterctrl.isApplyToAllDataContainer());

		// The marker string is passed as it stands to getApplyToInstNames; every name returned is
		// keyed under this report's id.
		List dcs = filterctrl.getApplyToInstNames("~@IDCURRENT@~");
		int size = 0;
		List applyDCs = new ArrayList();
		if (dcs != null) {
			size = dcs.size();
		}
		for (int i = 0; i < size; ++i) {
			applyDCs.add(new ComponentKey(reportID, (String) dcs.get(i)));
		}
		filterCtrl.setAppliedDcs(applyDCs);

		@SuppressWarnings("unchecked")
		List<OnScreenFilter.OSFEntry> list = filterctrl.getFilterEntries();
		size = list.size();
		for (int i = 0; i < size; i++) {
			OnScreenFilter.OSFEntry entry = list.get(i);
			FilterEntry fe = buildFilterEntry(reportID, entry, reports,
					comparator);
			entries.add(fe);
			// The back-link is needed later: buildIExpression groups entries by it, and
			// buildEntryExpression reads the range flag and formula through it.
			fe.setFc(filterCtrl);
		}

		// Slider and range flags must be set before the custom-value block below, which tests
		// isRange().
		if (filterctrl instanceof JetRptSliderCtrl) {
			filterCtrl.setSlider(true);
			if (((JetRptSliderCtrl) filterctrl).getSliderType() == 1) {// range
				filterCtrl.setRange(true);
			}
		}

		filterCtrl.setFormat(filterctrl.getFormatProperty().get());
		String tmpSQLType = ((JetString) filterctrl
				.getPropertyByName("ArtificialDataType")).get();
		int sqlType = MappingSQLType.mergeParamTypeToSQLType(tmpSQLType);
		filterCtrl.setSQLType(sqlType);

		filterCtrl.setUseCustomizedValue(filterctrl.isUseCustomValue());
		// For non-String range sliders, only the first and last custom values are kept, as the
		// from and to bounds. Example: ["10", "20", "30"] gives from "10" and to "30". All other
		// controls keep the whole list.
		if (filterctrl.isUseCustomValue()) {
			List cv = filterctrl.getCustomValueList();
			if (filterCtrl.isRange() && !tmpSQLType.equalsIgnoreCase("String")) {
				filterCtrl.setValueFrom((String) cv.get(0));
				filterCtrl.setValueTo((String) cv.get(cv.size() - 1));
			} else {
				filterCtrl.setCustomizedValueList(cv);
			}
		}
		return filterCtrl;
	}

	/**
	 * Entries here are already FilterEntry objects, so buildFilterEntry keeps each one and only
	 * replaces its can-apply list. The control key's lcid, which is the gadget id, serves as the
	 * report id.
	 */
	private static FilterCtrl refreshCanApplyDCs(FilterCtrl fc, Map reports,
			QueryKeyInfoComparator comparator) {
		List entriesList = fc.getEntries();
		int size = entriesList.size();
		for (int i = 0; i < size; i++) {
			FilterEntry fe = (FilterEntry) entriesList.get(i);
			buildFilterEntry(fc.getKey().getLcid(), fe, reports, comparator);
		}
		return fc;
	}

	/**
	 * Reuses an existing FilterEntry instance, changing it in place, and otherwise copies the
	 * source fields into a new one. It then asks every report in the map which containers the
	 * entry can apply to, with the comparator deciding whether two query keys match.
	 */
	private static FilterEntry buildFilterEntry(String reportID,
			OnScreenFilter.OSFEntry entry, Map reports,
			QueryKeyInfoComparator comparator) {
		FilterEntry fe = null;
		if (entry instanceof FilterEntry) {
			fe = (FilterEntry) entry;
		} else {
			fe = new FilterEntry();
			fe.setCatalogName(entry.getCatalogName());
			fe.setDataSourceName(entry.getDataSourceName());
			fe.setQueryName(entry.getQueryName());
			fe.setBLName(entry.getBLName());
			fe.setBLColumnName(entry.getBLColumnName());
			fe.setColumnName(entry.getColumnName());
			fe.setRuntimeColumnName(entry.getRuntimeColumnName());
			fe.setDataResourceType(entry.getDataResourceType());
		}

		List canAppliedDCs = new ArrayList();
		Iterator it = reports.keySet().iterator();
		String tmpReportID;
		IReport ireport;
		while (it.hasNext()) {
			tmpReportID = (String) it.next();
			ireport = (IReport) reports.get(tmpReportID);
			List dcs = ObjectLogicFactory.getControlObjectLogic()
					.getOSFEntryCanApplyTo(reportID, entry, tmpReportID,
							ireport, comparator);
			int size = dcs.size();
			for (int i = 0; i < size; i++) {
				JetRptDataContainer dc = (JetRptDataContainer) dcs.get(i);
				// Only the four component kinds accepted by isDataContainer become targets; other
				// containers are dropped.
				if (!isDataContainer(dc)) continue;
				// Targets are keyed by the report they belong to, which is not necessarily the
				// report that owns the filter.
				canAppliedDCs.add(new ComponentKey(tmpReportID, dc
						.getInstName()));
			}
		}
		fe.setCanApplyDCs(canAppliedDCs);
		return fe;
	}

	/**
	 * Decides whether two query keys name the same query: the catalog paths, datasource names and
	 * query names must all be equal, ignoring case. Each path is looked up by owner id in the
	 * report-path map, falling back to the key's own catalog name. Example: owner g1 maps to
	 * /a/b.cat and the other key has catalog /A/B.cat, so the paths match.
	 */
	static class QueryKeyInfoComparatorImpl implements QueryKeyInfoComparator {
		private Map ownerPaths;

		public QueryKeyInfoComparatorImpl(Map paths) {
			ownerPaths = null;
			ownerPaths = paths;
		}

		@Override
		public boolean isEquals(QueryKeyInfo qki1, QueryKeyInfo qki2) {
			String owner1 = qki1.getOwnerId();
			String owner2 = qki2.getOwnerId();
			String path1 = (String) ownerPaths.get(owner1);
			if (path1 == null) {
				path1 = qki1.getCatalogName();
			}
			String path2 = (String) ownerPaths.get(owner2);
			if (path2 == null) {
				path2 = qki2.getCatalogName();
			}

			// A null first path never matches. A null second path fails the equalsIgnoreCase test
			// below.
			if (path1 == null) {
				return false;
			}
			if (!path1.equalsIgnoreCase(path2)) {
				return false;
			}
			if (!qki1.getDataSourceName().equalsIgnoreCase(
					qki2.getDataSourceName())) {
				return false;
			}
			if (!qki1.getQueryName().equalsIgnoreCase(qki2.getQueryName())) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Builds a FilterCtrl from a gadget's filter definition; only keys, not data, are resolved
	 * here. Apply targets come from iname and lcid pairs, and when the pair list is null the
	 * applied containers are left unset. The field list must not be empty, because the format is
	 * read from its first field.
	 */
	public static FilterCtrl convertFilterCtrlDef(FilterControlDef fcd) {
		FilterCtrl fc = new FilterCtrl();
		fc.setApplyAll(fcd.isApplyToAll());
		List keys = new ArrayList();
		List pairs = fcd.getApplyInsts();
		if (pairs != null) {
			for (Object pair1 : pairs) {
				KVMapDef pair = (KVMapDef) pair1;
				String inst = (String) pair.get("iname");
				String lcid = (String) pair.get("lcid");
				keys.add(new ComponentKey(lcid, inst));
			}
			fc.setAppliedDcs(keys);
		}

		List fieldList = fcd.getFieldList();
		List entries = new ArrayList();
		fc.setFormat(((FieldDef) fieldList.get(0)).getField().getFormatPattern());
		// Every field becomes one entry, whose lcid and catalog come from the field's attributes
		// and whose runtime column is the field's mapping name.
		for (Object aFieldList : fieldList) {
			FieldDef fdef = (FieldDef) aFieldList;
			FilterEntry fe = new FilterEntry();
			fe.setCatalogName(fdef.getAttributes().getProperty("catName"));
			fe.setLcID(fdef.getAttributes().getProperty("lcid"));
			Atom entry = fdef.getField();
			fe.setDataSourceName(entry.getDataSourceName());
			fe.setQueryName(entry.getQueryName());
			fe.setBLName(entry.getBusinessName());
			fe.setBLColumnName(entry.getInstName());
			fe.setDataResourceType(2);
			fe.setF(entry.isF());
			fe.setRuntimeColumnName(entry.getMappingName());
			fe.setFc(fc);
			entries.add(fe);
		}
		fc.setEntries(entries);

		Atom currentVal = fcd.getCurrentVal();
		if (currentVal != null) {
			// The current value must be a String array; any other type fails this cast.
			fc.setCurrentValue((String[]) currentVal.getRealValue());
		}
		String tmpSQLType = fcd.getParamType();
		int sqlType = MappingSQLType.mergeParamTypeToSQLType(tmpSQLType);
		fc.setSQLType(sqlType);

		if (fcd instanceof SliderDef) {
			fc.setSlider(true);
			if (((SliderDef) fcd).getSliderType() == 1) { // range
				fc.setRange(true);
			}
		}
		// sqlType must already be set here, because createDateSpecFormulaInfo checks it.
		fc.setSpi(createDateSpecFormulaInfo(sqlType, fcd.getSpecialFunc()));

		// The all-value flag is inverted, so a definition that selects all values does not use
		// customized values.
		fc.setUseCustomizedValue(!fcd.isAllValue());
		CustomizeValueDef cvd = fcd.getCustomizeValue();
		if (cvd != null) {
			fc.setCustomizedValueList(cvd.getValueList());
			fc.setValueFrom(cvd.getValueFrom());
			fc.setValueTo(cvd.getValueTo());
		}
		return fc;
	}

	/**
	 * True only for maps, charts, new tables and crosstabs; these are the only kinds filters are
	 * applied to.
	 */
	public static boolean isDataContainer(JetRptDataContainer component) {

		return (component instanceof JetRptGMap
				|| (component instanceof JetRptChartPlatform)
				|| (component instanceof JetRptNewTable) || (component instanceof JetRptCTCrossTab));
	}

	/**
	 * Null stays null; an empty array gives an empty list, and element order is kept.
	 */
	public static List strArra2List(String[] target) {
		if (target == null) {
			return null;
		}

		List result = new ArrayList();
		for (String targetStr : target) {
			result.add(targetStr);
		}
		return result;
	}

	/**
	 * Null stays null; each element must be a String, or the cast throws ClassCastException.
	 */
	public static String[] list2StrArra(List source) {
		if (source == null) {
			return null;
		}

		int size = source.size();
		String[] res = new String[size];
		for (int i = 0; i < size; ++i) {
			res[i] = (String) source.get(i);
		}
		return res;
	}

	/**
	 * Fetches the distinct values a filter definition can offer, from the containers its entries
	 * apply to. Each loaded report's current sheet and catalog path are gathered so the entries'
	 * targets can be resolved, and one filter info is built per entry with at least one apply
	 * target. Every data channel is destroyed and every extra query closed in the finally block,
	 * whether the fetch succeeds or throws.
	 */
	public static ValueDataResult getCustomizeValuesList(LCSetEngineImpl lcse,
			FilterControlDef fcd) {
		// filter ctrl def to ctrl
		FilterCtrl fc = FilterCtrlTool.convertFilterCtrlDef(fcd);
		// fake id
		fc.setKey(new ComponentKey("tp00000", "RFC"));
		// to build expression
		Map wrptMap = lcse.getWrptMap();
		Map paths = new HashMap();
		Map tmprptmap = new HashMap();
		WebReport wr;
		for (Iterator it = wrptMap.keySet().iterator(); it.hasNext();) {
			String id = (String) it.next();
			wr = (WebReport) wrptMap.get(id);
			paths.put(id, wr.getCatalogID().getPath());
			tmprptmap.put(id, wr.getJetRptSet().getCurReport());
		}
		QueryKeyInfoComparatorImpl qkic = new QueryKeyInfoComparatorImpl(paths);
		fc = FilterCtrlTool.refreshCanApplyDCs(fc, tmprptmap, qkic);
		// build query
		ValuesDataModel result = null;
		List queries = new ArrayList();
		List createdQueryIds = new ArrayList();
		List entries = fc.getEntries();
		FilterEntry fe;
		List dcs;
		// Entries with no apply targets are skipped; when every entry is skipped an empty array is
		// passed to the service.
		for (int i = 0, length = entries.size(); i < length; ++i) {
			fe = (FilterEntry) entries.get(i);
			dcs = fe.getApplyDCs();
			if (dcs != null && dcs.size() != 0) {
				queries.add(buildFilterCtrlInfo(lcse, fe, fc.getSpi(),
						createdQueryIds));
			}
		}
		// get values
		JDataService service = lcse.getServiceContext().getDataService();
		AdapterInfoImpl dai = null;
		String columnName = "customized";
		try {
			// The values adapter reads the customized column from index 1, with Integer.MAX_VALUE
			// as its count.
			dai = new AdapterInfoImpl("ValuesAdapter");
			dai.setProperty("column", columnName);
			dai.setProperty("index", Integer.toString(1));
			dai.setProperty("num", Integer.toString(Integer.MAX_VALUE));
			result = (ValuesDataModel) service.getFCValueList(
					(JFilterCtrlInfo[]) (queries
							.toArray(new JFilterCtrlInfo[queries.size()])),
					columnName, false, true, dai);
		} catch (DSException e) {
			throw new WRException(458753, e);
		} finally {
			for (Iterator it1 = queries.iterator(); it1.hasNext();) {
				JFilterCtrlInfo ci = (JFilterCtrlInfo) it1.next();
				JDataChannel[] list = ci.getDataChannel();
				for (JDataChannel jdc : list) {
					service.destroy(jdc);
				}
			}
			for (Iterator it1 = createdQueryIds.iterator(); it1.hasNext();) {
				Integer qid = (Integer) it1.next();
				service.closeQuery(qid.intValue());
			}
		}

		int sqlType = MappingSQLType.mergeParamTypeToSQLType(fcd.getParamType());
		ValueDataResult vdr = new ValueDataResult(result);
		vdr.setSqlType(sqlType);
		vdr.setFormat(fc.getFormat());
		return vdr;
	}

	/**
	 * Builds one data channel covering all the containers an entry applies to. queryids[i] and
	 * preIExpression[i] both describe dcs[i], so the two arrays stay parallel. Each container's
	 * first data-info record supplies its component query id and browse filter. Query ids opened
	 * here are added to createdQueryId, and the caller must close them.
	 */
	private static JFilterCtrlInfo buildFilterCtrlInfo(LCSetEngineImpl lcse,
			FilterEntry entry, SpecFormulaInfo spi, List createdQueryId)
			throws WRException {
		JDataChannel[] channels = null;
		List dcs = entry.getApplyDCs();
		JDataChannel channel;
		JDataService service = lcse.getServiceContext().getDataService();
		channel = service.createDataChannel();
		int componentQueryId = 0;
		int size = dcs.size();
		int[] queryids = new int[size];
		IExpression[] preIExpression = new IExpression[size];
		for (int i = 0; i < size; ++i) {
			ComponentKey key = (ComponentKey) dcs.get(i);
			LCEngineImpl jlcei = lcse.getLCEngine(key.getLcid());
			try {
				List dcInfo = jlcei.getJetEngine()
						.getDataContainerDataInfo(
								jlcei.getCurrentReportSheet(), key.getInst());
				DataContainerDataInfo dcdi = (DataContainerDataInfo) dcInfo
						.get(0);
				componentQueryId = dcdi.getComponentQueryId();
				if (entry.isF()) {
					try {
						JRelationMetaData metaData = service.getRelation(
								componentQueryId).getMetaData();
						int index = metaData.findColumn(entry
								.getRuntimeColumnName());
						// When the component query lacks the entry's column (findColumn gives -1),
						// a raw query that selects only that column, filtered by the container's
						// dataset pre-filter, is sent, and its id is used instead.
						if (index == -1) {
							// column missing from the component query: query it separately
							JRawDataQuery rawDataQuery = new RawDataQueryBuilder()
									.buildRawDataQuery(jlcei,
											entry.getDataSourceName(),
											entry.getQueryName());
							rawDataQuery.setMappingNames(new String[] { entry
									.getRuntimeColumnName() });
							JetRptDataContainer dataContainer = (JetRptDataContainer) jlcei
									.getWebReport().getJetRptSet()
									.nameToObject(key.getInst());
							DataSet dataSet = ObjectLogicFactory
									.getDataContainerLogic().getUsedDataSet(
											dataContainer);
							try {
								rawDataQuery.setFilters(dataSet
										.getPreIExpression(true));
							} catch (ConditionException e2) {
								throw new WRException(327684, e2);
							}
							service.sendQuery(rawDataQuery);
							componentQueryId = rawDataQuery.getQueryId();
							// The id is recorded only after sendQuery succeeds, so only queries
							// that were sent are later closed.
							createdQueryId.add(Integer.valueOf(componentQueryId));
						}
					} catch (JRStopEngineException e1) {
						throw new WRException(327682, e1);
					}
				}
				queryids[i] = componentQueryId;
				// The browse filter always comes from the container's data info, even when a
				// separate raw query replaced the component query.
				preIExpression[i] = dcdi.getBrowseFilter();

			} catch (JRScheduleException e) {
				throw new WRException(327682, e);
			} catch (DSException e) {
				throw new WRException(458753, e);
			}
		}
		channel.setComponetQueryIds(queryids);
		channel.setDhtmlFilters(preIExpression);
		channel.setColumns(new String[] { entry.getRuntimeColumnName() });

		channels = new JDataChannel[1];
		channels[0] = channel;
		// A single formula slot matches the single column; spi may be null when the control has no
		// date function.
		SpecFormulaInfo specs[] = new SpecFormulaInfo[1];
		specs[0] = spi;
		JFilterCtrlInfo fci;
		try {
			fci = new JFilterCtrlInfo(channels, new String[] { entry
					.getRuntimeColumnName() }, specs);
		} catch (DSException e) {
			throw new WRException(458753, e);
		}
		return fci;
	}

	public static List getCanAppliedDCs() {
		return null;
	}

	/**
	 * Produces one dependency object per control in the engine, in the order getAllFilterCtrs
	 * returns them.
	 */
	public static JSONArray getFCDepends(FilterCtrlEngine fice) {
		JSONArray result = new JSONArray();
		for (Iterator it = fice.getAllFilterCtrs().iterator(); it.hasNext();) {
			result.put(getFCDepends((FilterCtrl) it.next()));
		}
		return result;
	}

	/**
	 * Keys with no matching control in the engine are skipped, so the array may hold fewer objects
	 * than keys.
	 */
	public static JSONArray getFCDepends(FilterCtrlEngine fice, List keys) {
		JSONArray result = new JSONArray();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			ComponentKey key = (ComponentKey) it.next();
			FilterCtrl fc = fice.getFilterCtrl(key.getLcid(), key.getInst());
			if (fc == null) {
			} else {
				result.put(getFCDepends(fc));
			}
		}
		return result;
	}

	/**
	 * Uses the applied containers, not the can-apply list computed by buildFilterEntry.
	 */
	public static JSONObject getFCDepends(FilterCtrl fc) throws WRException {
		List<ComponentKey> keys = fc.getAppliedDcs();
		return getFCDepends(fc.getKey(), keys);
	}

	/**
	 * Produces {"id": key, "dcs": [keys]}, each key in ComponentKey.toJSONArray form. Example:
	 * control g1/fc1 applied to g1/table1 gives one entry in dcs. The list must not be null.
	 */
	public static JSONObject getFCDepends(ComponentKey key, List<ComponentKey> dcs)
			throws WRException {
		JSONObject rjo = new JSONObject();
		JSONArray dcArr = new JSONArray();
		for (ComponentKey dc : dcs) {
			dcArr.put(dc.toJSONArray());
		}
		try {
			rjo.put("id", key.toJSONArray());
			rjo.put("dcs", dcArr);
		} catch (JSONException e) {
			throw new WRException(196609, e);
		}

		return rjo;
	}

	/**
	 * Turns a control's customized strings into typed values, chosen by the name of its SQL type.
	 * Non-String range controls yield [from, to]; others yield the stored list. A null source
	 * gives an empty model.
	 */
	public static ValuesDataModel getCustomizedValueList(final FilterCtrl fc) {
		ValuesDataModelImpl result = null;

		String type = MappingSQLType.mapSQLTypeToString(fc.getSQLType());
		List customizedValue = null;
		if (fc.isRange() && !type.equalsIgnoreCase("String")) {
			customizedValue = new ArrayList();
			customizedValue.add(fc.getValueFrom());
			customizedValue.add(fc.getValueTo());
		} else {
			customizedValue = fc.getCustomizedValueList();
		}
		List values = new ArrayList();
		if (customizedValue == null) {
			return new ValuesDataModelImpl();
		}
		String str;
		result = new ValuesDataModelImpl();
		result.setValues(values);
		// Integer values are parsed with Integer.parseInt, so a string such as "3000000000" throws
		// NumberFormatException even though the value is stored as a long.
		if (type.equalsIgnoreCase("Integer")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setLong(Integer.parseInt(str));
				values.add(wev);

			}
		}
		if (type.equalsIgnoreCase("Number")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setDouble(Double.parseDouble(str));
				values.add(wev);
			}
		}
		if (type.equalsIgnoreCase("String")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setString(str);
				values.add(wev);
			}
		}
		if (type.equalsIgnoreCase("Decimal")
				|| type.equalsIgnoreCase("Currency")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setBigDecimal(new BigDecimal(str));
				values.add(wev);
			}
		}
		// Boolean.parseBoolean gives true only for "true", ignoring case; any other string becomes
		// false.
		if (type.equalsIgnoreCase("Boolean")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setBoolean(Boolean.parseBoolean(str));
				values.add(wev);

			}
		}
		// Date, Time and DateTime strings must be millisecond counts since the epoch; for example,
		// "86400000" becomes the date one day after the epoch.
		if (type.equalsIgnoreCase("Date")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setDate(new Date(Long.parseLong(str)));
				values.add(wev);
			}
		}
		if (type.equalsIgnoreCase("Time")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setTime(new Time(Long.parseLong(str)));
				values.add(wev);

			}
		}
		if (type.equalsIgnoreCase("DateTime")) {
			WDbValueImpl wev = null;
			for (Iterator it = customizedValue.iterator(); it.hasNext();) {
				str = (String) it.next();
				wev = new WDbValueImpl();
				wev.setTimestamp(new Timestamp(Long.parseLong(str)));
				values.add(wev);
			}
		}
		// Type names not matched above leave the values list empty.
		return result;
	}

	/**
	 * Collects every navigation component below the current report's root, at any depth.
	 */
	private static List collectNavigations(WebReport dmp) {
		List specs = new ArrayList();
		JetRptReport jrr = dmp.getJetRptSet().getCurReport();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(jrr, JetRptNavigation.class,
						specs);
		return specs;
	}

	/**
	 * Returns one result per navigation component, each given the same canBack and canForward
	 * flags.
	 */
	public static List getNavigagorResult(WebReport dmp, boolean canBack,
			boolean canForward) {
		List navs = collectNavigations(dmp);
		List results = new ArrayList();
		JetRptNavigation nav;
		for (Iterator it = navs.iterator(); it.hasNext();) {
			nav = (JetRptNavigation) it.next();
			results.add(buildNavigationResult(
					dmp.nameToWebRptObject(nav.getInstName()),
					canBack, canForward));
		}
		return results;
	}

	/**
	 * The flags are written as "true" or "false" strings onto the report object itself, which is
	 * then attached to the result.
	 */
	private static ComponentActionResult buildNavigationResult(WebRptObject wro,
			boolean canBack, boolean canForward) {
		ComponentActionResult car = new ComponentActionResult();
		car.setLevel(3);
		car.setName(wro.getInstanceName());
		car.setOp(2);

		wro.put("canBack", Boolean.toString(canBack));
		wro.put("canForward", Boolean.toString(canForward));

		car.setSelfT(wro);
		return car;
	}

	/**
	 * Holds the gadget id list under "gadgets", a ResultSet under each gadget id, and the
	 * dependency objects of every listed control under "fcs". Each ResultSet holds one entry per
	 * container id followed by one per control id. A gadget with neither gets an empty ResultSet.
	 * Every control id in dash2fcs must resolve in the engine, because its dependencies are read
	 * from the FilterCtrl.
	 */
	public static ResultObjectImpl getResultObject(FilterCtrlEngine fce,
			List dashs, Map dash2dcs, Map dash2fcs) {
		ResultObjectImpl ro = new ResultObjectImpl();
		try {
			ro.put("gadgets", JSONArray.listToJSONArray(dashs));
		} catch (JSONException e1) {
			throw new WRException(196609, e1);
		}
		String dashid;
		ResultSet rs;
		List dcTag;
		List dcs;
		List fcs;
		String dcid;
		ComponentActionResult car;
		for (Iterator it = dashs.iterator(); it.hasNext();) {
			dashid = (String) it.next();
			rs = new ResultSet();
			dcTag = new ArrayList();

			if (dash2dcs.get(dashid) != null) {
				dcs = (List) dash2dcs.get(dashid);
				dcTag.addAll(dcs);
			}
			if (dash2fcs.get(dashid) != null) {
				fcs = (List) dash2fcs.get(dashid);
				dcTag.addAll(fcs);
			}

			for (Iterator it2 = dcTag.iterator(); it2.hasNext();) {
				dcid = (String) it2.next();
				car = new ComponentActionResult();
				car.setLevel(0);
				car.setName(dcid);
				car.setOp(2);
				rs.addResult(car);
			}
			ro.put(dashid, rs);
		}
		JSONArray allDeps = new JSONArray();
		// get all the fc _dependency
		for (Iterator it = dash2fcs.keySet().iterator(); it.hasNext();) {
			dashid = (String) it.next();
			fcs = (List) dash2fcs.get(dashid);
			for (Iterator it2 = fcs.iterator(); it2.hasNext();) {
				dcid = (String) it2.next();
				allDeps.put(getFCDepends(fce.getFilterCtrl(dashid, dcid)));
			}
		}
		ro.put("fcs", allDeps);
		return ro;
	}

	/**
	 * Accepts a JSONArray or JSON array text; null or any other type gives an empty array, so the
	 * control's current value is never left null. Example: the string ["a","b"] gives {"a", "b"}.
	 * Malformed text raises WRException.
	 */
	public static void initFCValue(Object pvs, FilterCtrl fc) {
		JSONArray pvsja = null;
		try {
			if (pvs != null) {
				if (pvs instanceof JSONArray) {
					pvsja = (JSONArray) pvs;
				} else if (pvs instanceof String) {
					pvsja = new JSONArray((String) pvs);
				}
			}
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		int length = pvsja == null ? 0 : pvsja.length();
		String[] sa = new String[length];
		for (int i = 0; i < length; ++i) {
			sa[i] = pvsja.optString(i);
		}
		fc.setCurrentValue(sa);
	}

	/**
	 * Wraps the millisecond time in a date, time or timestamp value chosen by formatType, ignoring
	 * case, and throws for any other name. It then applies the date function built from sf and the
	 * merged SQL type, and returns the result in milliseconds. time must not be null, since it is
	 * unboxed.
	 */
	public static Long getSpecDate(Long time, int sf, String formatType) {
		DbDateTime val = null;
		if (formatType.equalsIgnoreCase("Date")) {
			val = new DbDate(new java.sql.Date(time.longValue()));
		} else if (formatType.equalsIgnoreCase("Time")) {
			val = new DbTime(new java.sql.Time(time.longValue()));
		} else if (formatType.equalsIgnoreCase("DateTime")) {
			val = new DbTimestamp(new java.sql.Timestamp(time.longValue()));
		} else {
			throw new RuntimeException("Unknown " + formatType + " data type.");
		}
		SpecFormulaDateTime sfdt = (SpecFormulaDateTime) FilterCtrlTool
				.createDateSpecFormulaInfo(
						MappingSQLType.mergeParamTypeToSQLType(formatType), sf);
		return ((DbDateTime) (new Functions().specKeyDateTime(val, sfdt)))
				.get().getTime();
	}

}
