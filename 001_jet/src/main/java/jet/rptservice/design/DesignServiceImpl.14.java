package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.formula.FormulaInfo;
import jet.report.JetRptColAttr;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.IntKeyHashtable;
import jet.util.ReportFormat;

/**
 * Builds the DisplayName entries a report component exposes, working from the report view held by
 * a ReportViewCenter.
 */
public class DesignServiceImpl implements DesignService {
	/*
	 * mappingName is uppercase
	 */
	private DisplayName deepDupWithName(DataSet rptDataSet,
			JetRptDataContainer dc, String columnName, boolean isOlap,
			ReportViewCenter reportViewCenter, int nameType,
			Hashtable goToFormulaValue) throws JRScheduleException {
		// Builds one DisplayName for a column, or returns null if no universe resource backs it,
		// if its formula has no parse info or failed to parse, or if beforeSave rejects it. For
		// OLAP the column is resolved as a business-logic name through addElement; otherwise it is
		// the resource name itself.
		DisplayName displayName = new DisplayName();

		// 确保一个简单的desc
		desc(rptDataSet, displayName);
		displayName.setFromBl(isOlap);

		// Starts empty rather than null so the toUpperCase call below cannot throw when the OLAP
		// node is missing or is not a DataElementInfo.
		String uKey = "";

		BLNode bln = null;
		JetUResourceEntity resourceEntity = null;
		if (isOlap) {
			displayName.setBlColumnName(columnName);
			bln = addElement(reportViewCenter.getReportView(), rptDataSet,
					columnName);
			if (bln != null && bln instanceof DataElementInfo) {
				displayName.setBlDisplayName(((DataElementInfo) bln)
						.getDisplayName());
				uKey = ((DataElementInfo) bln).getRefMappingName();

				// The dynamic formula and measure checks come before the element-type checks, so
				// such nodes get a dynamic name type rather than one taken from their element
				// type.
				if (bln instanceof JetRptFlyFormula) {
					displayName
							.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
				} else if (bln instanceof JetRptFlyMeasure) {
					displayName
							.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
				} else if (((DataElementInfo) bln).getElementType() == 4) {
					displayName.setNameType(DisplayName.NAME_TYPE_DIMENSION);
				} else if (((DataElementInfo) bln).getElementType() == 5) {
					displayName.setNameType(DisplayName.NAME_TYPE_MEASURE);
				} else if (((DataElementInfo) bln).getElementType() == 7) {
					displayName.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
				}
				// For OLAP the resource is found by following the node to the universe: a dynamic
				// formula's own formula, a dynamic measure's base field, or the referenced mapping
				// name.
				resourceEntity = delOnTheFlyFormula(reportViewCenter
						.getReportView(), rptDataSet, (DataElementInfo) bln);
			}
			displayName.setNode(bln);
		} else {
			uKey = columnName;

			resourceEntity = rptDataSet.getCurrentUniverse()
					.getDatabase(rptDataSet.getDataSourceName())
					.getResourceByName(uKey);
		}

		// Kept in the uppercase form the header comment requires; doAction matches it ignoring
		// case.
		String mappingName = uKey.toUpperCase();
		displayName.setMappingName(mappingName);
		// 取出格式属性
		Vector dataFormat = ObjectLogicFactory.getDataSetLogic().getDataFormat(
				reportViewCenter.getReportView(), rptDataSet
						.getCurrentUniverse(), rptDataSet.getDataSourceName(),
				rptDataSet.getQueryName(), rptDataSet.getBlName(), rptDataSet
						.getDataResourceType(), columnName, isOlap);
		displayName.setDataFormat(dataFormat);

		// 取出其他其他值--排序，搜索，筛选，转到
		doAction(rptDataSet, dc, mappingName, displayName, reportViewCenter,
				dataFormat, goToFormulaValue);

		// doAction has already filled the flags by this point, but a column with no resource is
		// still dropped.
		if (resourceEntity == null) {
			JRLog.error(3, 3215003, new CannotFindEntity(mappingName));
			return null;
		} else if (resourceEntity instanceof JetUFormulaInterface) {
			// 解析公式，如果没有公式信息或解析出错，就返回null
			FormulaInfo jetFormulaInfo = ((JetUFormulaInterface) resourceEntity)
					.getFormulaInfo();
			if (jetFormulaInfo == null || !jetFormulaInfo.parseOK) {
				return null;
			}
		}

		if (beforeSave(resourceEntity)) {
			return null;
		}
		// Yields -1 for resources that are neither DB field, parameter nor formula. The base type
		// keeps this raw value, while for OLAP measures the reported type becomes the type
		// returned by the aggregation function.
		int sqlType = displayName(resourceEntity);
		displayName.putResourceProperties(resourceEntity.getProperties());
		displayName.setBaseSqlType(sqlType);
		if (isOlap && bln instanceof MeasureInfo)
			sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(
					((MeasureInfo) bln).getAggFunction(), sqlType);

		displayName.setSqlType(sqlType);

		// OLAP name types were set from the node above; here they come from the resource class,
		// and a resource matching none of these keeps its default.
		if (!isOlap) {
			if (resourceEntity instanceof JetUParameter) {
				displayName.setNameType(DisplayName.NAME_TYPE_PARAMETER);
			} else if (resourceEntity instanceof JetUDBField) {
				displayName.setNameType(DisplayName.NAME_TYPE_DBFIELD);
			} else if (resourceEntity instanceof JetUSummary) {
				displayName.setNameType(DisplayName.NAME_TYPE_SUMMARY);
			} else if (resourceEntity instanceof JetUFormula) {
				displayName.setNameType(DisplayName.NAME_TYPE_FORMULA);
			}
		}
		return displayName;
	}

	private JetUResourceEntity delOnTheFlyFormula(JetRptReport rptTool,
			DataSet rptDataSet, DataElementInfo element) {
		// Resolves a business-logic element to its universe resource. A dynamic measure is
		// followed through its based field name, recursively, until a non-measure element is
		// reached; a missing element at any step gives null.
		if (element == null)
			return null;
		JetUResourceEntity resourceEntity = null;
		if (element instanceof JetRptFlyFormula) {
			JetRptFlyFormula iFormula = (JetRptFlyFormula) element;
			resourceEntity = iFormula.getJetUFormula();
		} else if (element instanceof JetRptFlyMeasure) {
			JetRptFlyMeasure measure = (JetRptFlyMeasure) element;
			DataElementInfo realMeasure = (DataElementInfo) addEngineListener(rptTool,
					rptDataSet, measure.getBasedFieldName());

			resourceEntity = delOnTheFlyFormula(rptTool, rptDataSet, realMeasure);
		} else {
			String mappingName = element.getRefMappingName();
			resourceEntity = rptDataSet.getCurrentUniverse()
					.getDatabase(rptDataSet.getDataSourceName())
					.getResourceByName(mappingName);
		}
		return resourceEntity;
	}

	private JetUResourceEntity delOnTheFlyMeasure(JetRptReport rptTool,
			Scope scope, DataElementInfo element) {
		// Same resolution as delOnTheFlyFormula, except that the based field is looked up through
		// the Scope and the data source name is taken from the Scope.
		if (element == null)
			return null;
		JetUResourceEntity resourceEntity = null;
		if (element instanceof JetRptFlyFormula) {
			JetRptFlyFormula iFormula = (JetRptFlyFormula) element;
			resourceEntity = iFormula.getJetUFormula();
		} else if (element instanceof JetRptFlyMeasure) {
			JetRptFlyMeasure measure = (JetRptFlyMeasure) element;

			DataElementInfo realMeasure = (DataElementInfo) scope
					.getBLNodeByQualifiedDisplayName(measure
							.getBasedFieldName());

			resourceEntity = delOnTheFlyMeasure(rptTool, scope, realMeasure);
		} else {
			String mappingName = element.getRefMappingName();
			resourceEntity = rptTool.getUniverse()
					.getDatabase(scope.getDataSourceName())
					.getResourceByName(mappingName);
		}
		return resourceEntity;
	}

	/**
	 * 查找dataset里的一些基本信息
	 * 
	 * @param rptDataSet
	 */
	private void desc(DataSet rptDataSet, DisplayName displayName) {
		// A null data set leaves the names unset. The BL name is set only when the data set has
		// business logic.
		if (rptDataSet == null)
			return;
		displayName.setDatasourceName(rptDataSet.getDataSourceName());
		displayName.setQueryName(rptDataSet.getQueryName());
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
				.getBusinessLogic(rptDataSet);
		if (bl != null)
			displayName.setBlName(bl.getName());
	}

	/**
	 * Returns -1 when the entity is not a DB field, parameter or formula, for example a summary.
	 */
	private int displayName(JetUResourceEntity resourceEntity) {
		int sqlType = -1;
		if (resourceEntity instanceof JetUDBField) {
			JetUDBField field = (JetUDBField) resourceEntity;
			sqlType = field.getSqlType();
		} else if (resourceEntity instanceof JetUParameter) {
			sqlType = ((JetUParameter) resourceEntity).getValue().getSqlType();
		} else if (resourceEntity instanceof JetUFormula) {
			sqlType = ((JetUFormula) resourceEntity).getSqlType();
		}
		return sqlType;
	}

	/**
	 * Sets the display name and the sort, search, filter and goto flags
	 * from the column attributes of the data set.
	 * 
	 * @param rptDataSet
	 * @param dc
	 * @param mappingName
	 *            (UPPERCASE)
	 * @param displayName
	 */
	private void doAction(DataSet rptDataSet, JetRptDataContainer dc,
			String mappingName, DisplayName displayName,
			ReportViewCenter reportViewCenter, List dataFormat,
			Hashtable goToFormulaValue) throws JRScheduleException {

		// Per-container attributes are used when the data set has display names for that
		// container. Otherwise the data-set-wide ones are used. With neither, no flags are set.
		JetRptColAttr ca = null;
		Vector caVec = null;
		Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
		if (dc != null && rptDataSet.hasDisplayName(dc))
			caVec = rptDataSet.getResourceAttrs(dc);
		else if (rptDataSet.hasDisplayName())
			caVec = rptDataSet.getResourceAttrs();
		for (int i = 0; caVec != null && i < caVec.size(); i++) {
			ca = (JetRptColAttr) caVec.elementAt(i);
			// Only the first attribute whose resource name matches is applied; the loop breaks
			// after it.
			if (mappingName.compareToIgnoreCase(ca.resourceName.get()) != 0)
				continue;

			String displayNameStr = null;
			// A display name driven by another object takes its value from goToFormulaValue, keyed
			// by that object's name in uppercase. Only the last value is used, and only character
			// SQL types are formatted; otherwise the name stays null.
			if (ca.displayName.isChangeByOther()) {

				JRptSetEngine engine = reportViewCenter
						.getReportViewEngine().getRptSetEngine();
				List val = null;
				if (goToFormulaValue != null) {
					val = (Vector) goToFormulaValue.get(ca.displayName
							.getChangeByObjectName().toUpperCase());
				}
				if (val != null && val.size() > 0) { // 只取最后的值
					DbValue dv = (DbValue) val.get(val.size() - 1);
					Vector fmts = null;
					Locale lc = engine.getLocale();
					fmts = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
					// only character values are formatted
					if (dv.desc.getSqlType() == 1
							|| dv.desc.getSqlType() == 12
							|| dv.desc.getSqlType() == -1) {
						displayNameStr = ReportFormat.getOneFormat(
								dv.desc.getSqlType(), (String) fmts.get(0), lc)
								.format(dv);
					}
				}
			} else {
				displayNameStr = ca.displayName.get();
			}
			// 设出来名
			displayName.setDisplayName(displayNameStr);
			displayName.setCanSort(ca.sort.get());
			displayName.setCanSearch(ca.search.get());
			displayName.setCanFilter(ca.filter.get());
			// Goto needs the drill flag and also a data set type other than 3.
			displayName.setCanGoto(ca.drill.get()
					&& rptDataSet.getDatasetType() != 3);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "displayName: " + displayNameStr + " setCanGoto: "
						+ ca.drill.get() + " && " + (rptDataSet.getDatasetType() != 3));
			}
			break;
		}

		Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");
	}

	@Override
	public DisplayNameInformation getDisplayNameInfomationInComponent(
			String rptSetId, String rptViewId, String compName, String engineKeyword)
			throws JRScheduleException {
		// Collects display names for everything the component can show. This covers DB fields,
		// scalar formulas, dynamic formulas accepted against the report body and, for group
		// panels, summaries.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: "
					+ rptSetId + " rptName: " + rptViewId + " compName: "
					+ compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter reportViewCenter = clone(rptSetId, rptViewId);

		reportViewCenter = closeQuerysForSelf(reportViewCenter, engineKeyword);

		JetRptReport rp = reportViewCenter.getReportView();
		JetObject obj = rp.nameToObject(compName);

		JetRptDataContainer dc = ReportTools.getDataContainer(
				(JetRptObject) obj, true);
		DataContainerInfo dci = DataContainerInfoFactory.newInstance()
				.createDataContainerInfo(dc, true, true);

		DataSet rptDataSet = ReportTools.getDataSet((JetRptObject) reportViewCenter
				.getReportView().nameToObject(compName));
		DisplayNameInformation retObj = new DisplayNameInformation();
		// Without a data set an empty result with default flags is returned.
		if (rptDataSet == null) {
			return retObj;
		}
		retObj.setActionLimitedByDisplayName(rptDataSet.hasDisplayName() ? true
				: false);

		//目录结构排序
	    retObj.setAlphabeticOrder(rptDataSet.isAlphabeticOrder());
	    
		boolean isFromOLAP = rptDataSet.getDataResourceType() != 0;

		// Key 0 holds DB field names and key 1 formula names. Keys are autoboxed Integers, so
		// get(0) finds put(0, ...), and new Integer(104) below equals a boxed 104.
		Hashtable clsfyFmlNameHash = doActionWithOutParamCheck(reportViewCenter,
				dci, new int[] { 0, 1 }, isFromOLAP);
		Vector dbFields = (Vector) clsfyFmlNameHash.get(0);
		Vector scalarFmlName = (Vector) clsfyFmlNameHash.get(1);

		JRptSetEngine engine = reportViewCenter
				.getReportViewEngine().getRptSetEngine();
		Hashtable goToFormulaValue = null;

		// Values for every object that drives another column's display name are fetched once here
		// and shared by all deepDupWithName calls below.
		Vector goToVec = doGoTo(rptDataSet);
		try {
			goToFormulaValue = GetValueTools.getFormulaValueList(engine,
					rptDataSet, (String[]) goToVec.toArray(new String[] {}),
					0, 1);
		} catch (DSException de) {
			throw new JRScheduleException(de);
		}
		// Narrows the formula names to those classified under 104; the result may be null, which
		// the loop below guards.
		scalarFmlName = (Vector) ResourceTool.classfyFmlNames(rptDataSet
				.getCurrentUniverse(), rptDataSet.getDataSourceName(),
				rptDataSet.getQueryName(), isFromOLAP, scalarFmlName)
				.get(new Integer(104));

		// Entries whose mapping name the container does not reference are still returned, but are
		// flagged as not being container resources.
		List pKeyList = dci.getDataContainerReferencedMappingFlds(true);
		if (dbFields != null) {

			for (int i = 0; i < dbFields.size(); i++) {
				DisplayName displayName = deepDupWithName(rptDataSet, dc,
						(String) dbFields.elementAt(i), isFromOLAP,
						reportViewCenter, DisplayName.NAME_TYPE_DBFIELD,
						goToFormulaValue);
				if (displayName != null) {
					retObj.addDisplayName(displayName);
					if (!pKeyList.contains(displayName.getMappingName()))
						displayName.setIsDataContainerResource(false);
				}
			}

		}

		if (scalarFmlName != null) {

			for (int i = 0; i < scalarFmlName.size(); i++) {
				DisplayName dis = deepDupWithName(rptDataSet, dc, (String) scalarFmlName
						.elementAt(i), isFromOLAP, reportViewCenter,
						DisplayName.NAME_TYPE_FORMULA, goToFormulaValue);
				if (dis != null) {
					if (!pKeyList.contains(dis.getMappingName()))
						dis.setIsDataContainerResource(false);
					retObj.addDisplayName(dis);
				}
			}
		}

		// all the JetRptFlyFormula (also JetRptFlyMeasure is JetRptFlyFormula)
		JetRptReport report = JetRptReport.getReport(dc);
		OnTheFlyFormulaMeasureLogic on = ObjectLogicFactory
				.getOnTheFlyFormulaMeasureLogic();
		String blName = "";
		JBusinessLogic temp = ObjectLogicFactory.getDataSetLogic()
				.getBusinessLogic(rptDataSet);
		if (temp != null)
			blName = temp.getName();
		// A dynamic formula is kept only if getAllRptViewNames accepts its qualified name and its
		// formula type is 104. Its display name is then replaced by the qualified display name.
		Vector fors = on.getJetRptFlyFormulaList(new Scope(report, rptDataSet));
		for (int i = 0; i < fors.size(); i++) {
			JetRptFlyFormula fo = (JetRptFlyFormula) fors.elementAt(i);
			boolean isValid = getAllRptViewNames(
					reportViewCenter.getReportView().getRptBody(),
					fo.getBLQualifyName(), true);
			if (isValid) {
				JetUFormula jf = fo.getJetUFormula();
				if (ReportTools.getFormulaType(rptDataSet.getCurrentUniverse(), rptDataSet
						.getDataSourceName(), jf) == 104) {
					DisplayName dis = deepDupWithName(rptDataSet, dc, fo
							.getBLQualifyName(), isFromOLAP, reportViewCenter,
							DisplayName.NAME_TYPE_DYNAMIC_FORMULA,
							goToFormulaValue);
					if (dis != null)
						dis.setDisplayName(fo.getQualifiedDisplayName());
					retObj.addDisplayName(dis);
				}
			}
		}
		// group panel only
		if (obj instanceof JetRptGroupPanel
				&& !(obj instanceof JetRptReportPanel)) {
			Hashtable clusters = cacheReportView((JetRptDataSet) rptDataSet);
			String[] valBooVec = booleanValue((JetRptGroupPanel) obj,
					clusters);
			for (int i = 0; i < valBooVec.length; i++)
				retObj.addDisplayName(deepDupWithName(rptDataSet, dc,
						valBooVec[i], false, reportViewCenter,
						DisplayName.NAME_TYPE_SUMMARY, goToFormulaValue));
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + retObj);
		}
		return retObj;
	}

	private Hashtable doActionWithOutParamCheck(
			ReportViewCenter reportViewCenter, DataContainerInfo dci,
			int[] incogis, boolean isFromBl) {
		// incogis picks what is gathered: 0 for DB fields, 1 for formulas. The container's own
		// names come first; then the container tree is walked and merged in.
		Hashtable retHash = doConvertDataContainerInReportSet(
				reportViewCenter, dci, incogis, isFromBl);
		doConvertDataContainer(retHash, reportViewCenter, dci, incogis,
				isFromBl);
		return retHash;
	}

	private void doConvertDataContainer(Hashtable retHash,
			ReportViewCenter reportViewCenter, DataContainerInfo dci,
			int[] incogis, boolean isFromBl) {
		Vector targetVec = null;
		// Containers the view center does not hold are recomputed and merged. A missing or empty
		// list is replaced outright; otherwise only names not yet present are appended.
		if (!reportViewCenter.containDataContainer(dci.getDataContainer()
				.getInstName())) {
			Hashtable newRetHash = doConvertDataContainerInReportSet(
					reportViewCenter, dci, incogis, isFromBl);
			for (int key : incogis) {
				targetVec = (Vector) retHash.get(key);
				Vector temp = (Vector) newRetHash.get(key);
				if (targetVec == null || targetVec.size() == 0)
					retHash.put(key, temp);
				else {
					// 去重复
					for (String item : (Vector<String>) temp) {
						if (!targetVec.contains(item))
							targetVec.add(item);
					}
				}
			}
		}

		Vector dcis = dci.getChildren();
		DataContainerInfo child = null;
		for (int i = 0; i < dcis.size(); i++) {
			child = (DataContainerInfo) dcis.elementAt(i);
			doConvertDataContainer(retHash, reportViewCenter, child, incogis,
					isFromBl);

		}
	}

	private Hashtable doConvertDataContainerInReportSet(
			ReportViewCenter reportViewCenter, DataContainerInfo dci,
			int[] incogis, boolean isFromBl) {
		Hashtable retHash = new Hashtable();

		DataElementInfo dataElementInfo = null;
		BLNode bln = null;
		// Keyed by universe entity, so when several BL columns map to one resource only the first
		// column name is kept. Hashtable enumeration makes the order of the resulting lists
		// unspecified.
		Hashtable fromBLHsah = new Hashtable();
		if (isFromBl) {
			Vector blColumnNames = dci.getBlColumnNames(false);
			for (int i = 0; i < blColumnNames.size(); i++) {
				bln = addElement(reportViewCenter.getReportView(), dci
						.getDataSet(), (String) blColumnNames.elementAt(i));
				if (bln != null && bln instanceof DataElementInfo) {
					dataElementInfo = (DataElementInfo) bln;
					JetUResourceEntity uRe = ObjectLogicFactory.getDataSetLogic()
							.getResourceEntity(dci.getDataSet().getCurrentUniverse(),
									reportViewCenter.getReportView(),
									dci.getDataSet().getDataSourceName(),
									dci.getDataSet().getQueryName(),
									dci.getDataSet().getBlName(),
									dci.getDataSet().getDataResourceType(),
									dataElementInfo);
					if ((uRe == null) || (fromBLHsah.containsKey(uRe)))
						continue;
					fromBLHsah.put(uRe, (String) blColumnNames.elementAt(i));
				}
			}
		}

		if (doGoDown(incogis, 0)) {
			Vector dbFields = new Vector();
			if (isFromBl) {
				Enumeration keys = fromBLHsah.keys();
				while (keys.hasMoreElements()) 
				{
					Object o = keys.nextElement();
					if (o instanceof JetUDBField)
						dbFields.add(fromBLHsah.get(o));
				}
			} else {
				// Container fields come first, then data set fields, with no removal of
				// duplicates.
				dbFields = dci.getDbFields(false);
				dbFields.addAll(dci.getDataSetDbFields(false));
			}
			retHash.put(0, dbFields);
		}
		if (doGoDown(incogis, 1)) {
			Vector formulas = new Vector();
			if (isFromBl) {
				Enumeration keys = fromBLHsah.keys();
				while (keys.hasMoreElements()) {
					Object o = keys.nextElement();
					if (o instanceof JetUFormulaInterface)
						formulas.add(fromBLHsah.get(o));
				}
			} else {
				formulas = dci.getFmlNames(false);
				formulas.addAll(dci.getDataSetFmlNames(false));
			}
			retHash.put(1, formulas);
		}
		return retHash;
	}

	/**
	 * True when n is one of the requested kinds.
	 */
	private boolean doGoDown(int[] incogs, int n) {
		boolean b = false;
		for (int m : incogs) {
			if (m == n) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * <p>
	 * This method's used to get the names of all objects which change <br>
	 * display names of others, without duplicates.
	 * </p>
	 * 
	 * @param rptDataSet
	 * @return
	 */
	private Vector doGoTo(DataSet rptDataSet) {

		// Reads only the data-set-wide attributes. Each driving object is listed once, in order of
		// first appearance.
		Vector goToVec = new Vector(0);
		JetRptColAttr jca = null;
		Vector caVec = rptDataSet.getResourceAttrs();
		for (int i = 0; caVec != null && i < caVec.size(); i++) {
			jca = (JetRptColAttr) caVec.elementAt(i);
			if (jca.displayName.isChangeByOther()) {
				String cd = jca.displayName.getChangeByObjectName();
				if (!goToVec.contains(cd)) {
					goToVec.add(cd);
				}
			}
		}
		return goToVec;
	}

	private boolean doGoToDetail(JetRptObject obj) {
		boolean goToDetail = false;
		if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
				ReportTools.getDataContainer(obj, true)) == 2) {
			goToDetail = true;
		}
		return goToDetail;
	}

	@Override
	public IntKeyHashtable getTableDisplayNameInfomationInComponent(
			String rptSetProperty, String reportViewProperty, String treeNodeName,
			String engineKeyWord) throws JRScheduleException {
	    // Maps a column index to the display names of the DB fields in a new table. A field is
	    // added under every column its cell spans: a cell at x 2 spanning 3 columns adds to keys
	    // 2, 3 and 4.
	    IntKeyHashtable colNameTable = new IntKeyHashtable();
	    // 得到克隆的报表
	    ReportViewCenter reportViewCenter = clone(rptSetProperty,
	            reportViewProperty);
	    reportViewCenter = closeQuerysForSelf(reportViewCenter,
	            engineKeyWord);
	    JetRptReport rptReport = reportViewCenter.getReportView();
	    JetObject targetObj = rptReport.nameToObject(treeNodeName);
	    JetRptDataContainer datacontainer = ReportTools.getDataContainer(
	            (JetRptObject) targetObj, true);
	    if (datacontainer instanceof JetRptNewTable) {
	        DataSet rptDataSet = ReportTools.getDataSet((JetRptObject) rptReport
	                .nameToObject(treeNodeName));
	        boolean goToDetail = false;
	        if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
	                ReportTools.getDataContainer((JetRptObject) targetObj, true)) == 2) {
	            goToDetail = true;
	        }
	        Vector dbFieldVec = ((JetRptNewTable) datacontainer).getAllDbField();
	        for (int i = 0; i < dbFieldVec.size(); i++) {
	            JetRptDBField dbField = (JetRptDBField) dbFieldVec.elementAt(i);
	            JetObject dbFieldParentObj = (JetObject) dbField.getParent();
	            JetRptTableCell tableCell = null;
	            // A field inside a paragraph replace element reaches its cell through its
	            // grandparent; fields not in a table cell are skipped.
	            if (dbFieldParentObj instanceof JetRptTableCell) {
	                tableCell = (JetRptTableCell) dbFieldParentObj;
	            } else if (dbFieldParentObj instanceof JetRptParaReplaceElement) {
	                dbFieldParentObj = (JetObject) dbFieldParentObj.getParent();
	                dbFieldParentObj = (JetObject) dbFieldParentObj.getParent();
	                if (dbFieldParentObj instanceof JetRptTableCell) {
	                    tableCell = (JetRptTableCell) dbFieldParentObj;
	                }
	            }
	            if (tableCell == null) {
	                continue;
	            }
	            String columnName = dbField.columnName.get();
	            String displayNameStr = "";
	            // For container type 2 the BL display name is used, and it stays empty if the BL
	            // node is not found; other containers use the column name.
	            if (goToDetail == true) {
	                String blColumnName = dbField.blColumnName.get();
	                BLNode bln = addElement(rptReport, rptDataSet,
	                        blColumnName);
	                if (bln != null && bln instanceof DataElementInfo) {
	                    DataElementInfo dataElementInfo = (DataElementInfo) bln;
	                    displayNameStr = dataElementInfo.getDisplayName();
	                }
	            } else {
	                displayNameStr = columnName;
	            }
	            for (int j = tableCell.getXIndex(); j < (tableCell.getXIndex() + tableCell
	                    .getColNum()); j++) {
	                Vector colVec = (Vector) colNameTable.get(j);
	                if (colVec == null) {
	                    colVec = new Vector();
	                    colNameTable.put(j, colVec);
	                }
	                colVec.add(displayNameStr);
	            }
	        }
	    }
	    return colNameTable;
	}

}
