package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

/**
 * Base for design actions that read their inputs from props by key and edit the report. Objects
 * are looked up by name in view, while the insert and remove services are handed report. An absent
 * comp_name or array property fails on first use, because none of the methods check it for null.
 */
public abstract class AbstractActionExecutor {
	protected ActionManagerForService am = null;
	protected IReportViewCenter rptViewCenter = null;
	protected Hashtable props = null;
	protected JetRptReport report = null;
	protected JetRptReport view = null;
	protected int actionEnv = 0;

	protected static EditObjectService editService;
	private static CreateObjectService createService;
	private static InsertObjectService insertService;
	private static RemoveObjectService removeService;

	// ============================================================================
	// ==================For Table===================
	/**
	 * @description insert a table group
	 * @param
	 * 		   comp_name: String, the name of the table
	 * 		   group_name: String, the name of the field to group by
	 * 		   group_panel_name: String, the name of the table group to insert near, can be null
	 * 		   if_up: String, true or false, indicates whether insert up or down near the table group,only valid when group_panel_name!=null
	 *         indent_group_name
	 *         indent_size
	 *         dhtml_view
	 *         create_group_column
	 *         group_column_reference_index
	 *         group_column_reference_direction_if_before
	 *         group_name_location
	 *         is_studio_env
	 * @return
	 * 		   Vector: containing the edit result information
	 * @exception
	 * 		   JRSInvalidParameterException: if one of propertys is invalidate
	 */
	private Vector insertTableGroup() throws JRScheduleException {
		String tableName = (String) props.get("comp_name");
		String currGroupPanelName = (String) props.get("group_name");
		String refGroupPanelName = (String) props.get("group_panel_name");
		String ifUpStr = (String) props.get("if_up");
		String verticalToDetailStr = (String) props.get("vertical_to_detail");

		String dhtmlView = (String) props.get("dhtml_view");
		String indentGroup = (String) props.get("indent_group_name");
		String indentSize = (String) props.get("indent_size");
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modifyPreExpression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		String ifCreateGroupColumnStr = (String) props.get("create_group_column");
		String groupColReferenceIndexStr = (String) props.get("group_column_reference_index");
		String groupColReferenceDirectionIfBeforeStr = (String) props.get("group_column_reference_direction_if_before");
		String gpNameLocationStr = (String) props.get("group_name_location");
		// When absent, the group column is not created, the reference index is -1, the direction
		// is "before" and the name location is 0.
		boolean createGC = (ifCreateGroupColumnStr == null) ? false : Tools.parseBoolean(ifCreateGroupColumnStr, true);
		int gcRefLocation = (groupColReferenceIndexStr == null) ? -1 : Integer.parseInt(groupColReferenceIndexStr);
		boolean gcRefLocDirection = (groupColReferenceDirectionIfBeforeStr == null) ? true : Tools.parseBoolean(groupColReferenceDirectionIfBeforeStr, true);
		int gpNameLocation = (gpNameLocationStr == null) ? 0 : Integer.parseInt(gpNameLocationStr);

		String isStudioEnv = (String) props.get("is_studio_env");

		String fieldRefDisplayName = null;
		String fieldRefLocString = "";
		// In dhtml mode the group name is a display name and the by-name stays empty. In applet
		// mode it is the reference name and no display name is set.
		if (dhtmlView != null) {
			fieldRefLocString = "";
			fieldRefDisplayName = currGroupPanelName;
		} else {
			fieldRefLocString = currGroupPanelName;
			fieldRefDisplayName = null;
		}

		JetRptNewTable oldTable = (JetRptNewTable) view.nameToObject(tableName);

		DataSet oldDataSet = ReportTools.getDataSet(oldTable);
		DataSet currDataSet = oldDataSet;
		// When the pre-expression is not applied, the dataset stays unchanged and nothing is
		// applied to the container below.
		if (modifyPreExpression) {
			currDataSet = applyPreExpression(rptViewCenter, oldDataSet, oldTable, dhtmlView, preExpression, actionEnv);
		}

		JetRptDataContainer oldDataContainer = findDataContainer((JetRptObject) oldTable.getParent());
		boolean sameDataset = isDataSetChanged(oldDataContainer, currDataSet, oldDataSet);
		applyDataSet(oldTable, currDataSet, sameDataset);

		//find the insert location, 99 is up and 98 is down
		int direction = 98;
		JetRptTableGroup refObj = null;
		// The if_up property must be present whenever group_panel_name is given, because it is
		// dereferenced without a null check.
		if (refGroupPanelName != null) {
			refObj = (JetRptTableGroup) view.nameToObject(refGroupPanelName);
			if (ifUpStr.equalsIgnoreCase("true")) {
				direction = 99;
			}
		}
		boolean indentGroupFlag = Tools.parseBoolean(indentGroup, false);
		int indentSizeInt = 6000;
		// The indent_size property is required even when indenting is off. In that case it is not
		// parsed and the size stays 6000.
		if (indentSize == null) {
			throw new JRSInvalidParameterException();
		}
		if (indentGroupFlag) {
			indentSizeInt = Integer.parseInt(indentSize);
		}
		String gcTitle = "";
		// The group column title falls back to an empty string when the group name has no data
		// element in the current dataset.
		BLNode dataElementInfo = currDataSet.getRefDataElement(currGroupPanelName);
		if (dataElementInfo != null) {
			gcTitle = dataElementInfo.getDisplayName();
		}

		TableGroupParamsInfo tgParams = new TableGroupParamsInfo(report, oldTable);
		tgParams.setGcTitleName(gcTitle);
		tgParams.setBlName(fieldRefDisplayName);
		tgParams.setByName(fieldRefLocString);
		tgParams.setCreateGC(createGC);
		tgParams.setDirection(direction);
		tgParams.setGcRefLocation(gcRefLocation);
		// "Before" maps to 99, which is up by the convention noted above; otherwise 98, which is
		// down.
		if (gcRefLocDirection) {
			tgParams.setGcRefLocDirection(99);
		} else {
			tgParams.setGcRefLocDirection(98);
		}
		tgParams.setIndentSize(indentSizeInt);
		tgParams.setRefGroup(refObj);
		tgParams.setGpNameLocation(gpNameLocation);
		tgParams.setStudioEnv(Tools.parseBoolean(isStudioEnv, false));

		String ifIncreaseContainerSizeStr = (String) props.get("is_increase_container");
		String autoSetPageStr = (String) props.get("auto_set_page");
		boolean ifIncreaseContainerSize = Tools.parseBoolean(ifIncreaseContainerSizeStr, true);
		boolean autoSetPage = Tools.parseBoolean(autoSetPageStr, false);

		return editService.insertTableGroup(am, tgParams, ifIncreaseContainerSize, autoSetPage, rptViewCenter);
	}

	// ==================================================================

	/**
	 * @description insert a group stack(header and footer)
	 * @param
	 * 		   comp_name: String, the name of a report object
	 * 		   group_name: String, the reference name of the objects(field) to group by
	 * 		   header_name: String, the name of the group header to be inserted after(or before),can be null
	 * 		   if_up: String, true or false, indicates whether insert up or down near the group of header_name,only valid when header_name!=null
	 * 		   indent_group_name: String, true or false,indicates whether insert the group stack into group panel
	 * 		   indent_size: String, value of integer,indicates the indent group size(in unit), only valid when indent_group_name==true
	 * 		   dhtml_view: String, indicates if the property above is display name or ref name:
	 *         				There are 2 kinds of view in page case:
	 * 		   					one is shown in dhtml, in which case the input properties above are set to new name;
	 * 		   					the other is shown in applet, in which case the input properties above are set to ref name
	 * @return
	 * 		   Vector: containing the edit result information
	 * @exception
	 * 		   JRSInvalidParameterException: if one of propertys is invalidate
	 */
	private Vector insertGroupStack() throws JRScheduleException {
		String sectionName = (String) props.get("comp_name");
		String groupName = (String) props.get("group_name");
		String headerName = (String) props.get("header_name");
		String ifUpStr = (String) props.get("if_up");
		String dhtml_view = (String) props.get("dhtml_view");
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modifyPreExpression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		String groupNameRef = null;
		String groupNameDisplay = null;
		if (dhtml_view != null) {
			//the properties on dhtml page are set to new name
			groupNameDisplay = groupName;
		} else {
			//applet
			groupNameRef = groupName;
		}

		// The section's dataset is settled before the group stack is built, so the group refers to
		// the current dataset.
		JetRptSectionObject oldSection = (JetRptSectionObject) view.nameToObject(sectionName);

		DataSet oldDataSet = ReportTools.getDataSet(oldSection);
		DataSet currDataSet = oldDataSet;
		if (modifyPreExpression) {
			currDataSet = applyPreExpression(rptViewCenter, oldDataSet, oldSection, dhtml_view, preExpression, actionEnv);
		}

		JetRptDataContainer oldDataContainer = findDataContainer((JetRptObject) oldSection.getParent());
		boolean sameDataset = isDataSetChanged(oldDataContainer, currDataSet, oldDataSet);
		applyDataSet(oldSection, currDataSet, sameDataset);

		//check group header, if exists insert down or up the header
		JetRptGroupPanel refTGPanel = null;
		if (headerName != null) {
			JetRptObject headerObj = (JetRptObject) view.nameToObject(headerName);
			// A header_name that does not name a group header is treated as if no reference had
			// been given.
			if (headerObj instanceof JetRptGroupHeaderPanel) {
				refTGPanel = (JetRptGroupPanel) headerObj.getParent();
			}
		}

		//create a group stack
		JetRptGroupPanel newTGPanel = (JetRptGroupPanel) createService.createGroupPanel(groupNameDisplay, groupNameRef, true, true,
				true, null);

		//whether indent the group stack
		String tempStr = (String) props.get("indent_size");
		// The indent_size property must parse as an integer even when indenting is off, because it
		// is parsed before the flag is checked.
		boolean indentFlag = Tools.parseBoolean((String) props.get("indent_group_name"), false);
		int indentSize = Integer.parseInt(tempStr);
		if (indentFlag == false) {
			indentSize = 6000;
		}

		//find out the insert position index
		Vector groupPanels = null;
		Vector v_re = null;
		// Without a reference, the new stack goes at the first group panel of the section, or at
		// its detail panel when there is none. If neither exists, nothing is inserted and null is
		// returned.
		if (refTGPanel == null) {
			JetRptObject refObject = null;
			groupPanels = collectGroupPanels(oldSection);
			if (groupPanels.size() > 0) {
				refObject = (JetRptObject) groupPanels.elementAt(0);
			} else {
				refObject = findDetailPanel(oldSection);
			}
			if (refObject != null) {
				v_re = insertService.insertGroupPanel(am, report, refObject, newTGPanel, indentSize, rptViewCenter);
			}
		} else {
			boolean ifUp = Tools.parseBoolean(ifUpStr, false);
			if (ifUp) {
				v_re = insertService.insertGroupPanel(am, report, refTGPanel, newTGPanel, indentSize, rptViewCenter);
			} else {
				//down
				JetRptObject refObj = findGroupOrDetailPanel(refTGPanel);
				if (refObj != null) {
					v_re = insertService.insertGroupPanel(am, report, refObj, newTGPanel, indentSize, rptViewCenter);
				}
			}
		}
		return v_re;
	}

	/**
	 * @param oldSection used to find a detailPanel, page panels and group panels are searched too
	 * @return the first detailPanel found
	 */
	private JetRptObject findDetailPanel(JetContainable oldSection) {
		int lastIndex = -1;

		Vector children = oldSection.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if ((child instanceof JetRptDetailPanel) || (child instanceof JetRptTableDetail)) {
				lastIndex = i;
				break;
			} else if ((child instanceof JetRptSectionPagePanel) || (child instanceof JetRptGroupPanel)) {
				return findDetailPanel((JetContainable) child);
			}
		}
		if (lastIndex == -1)
			return null;
		return (JetRptObject) children.elementAt(lastIndex);
	}

	/**
	 * @param section used to find a groupPanel or detailPanel
	 * @return the first groupPanel or detailPanel
	 */

	private JetRptObject findGroupOrDetailPanel(JetContainable section) {
		Vector children = section.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if ((child instanceof JetRptGroupPanel) || (child instanceof JetRptDetailPanel)) {
				return child;
			} else if ((child instanceof JetRptSectionPagePanel)) {
				return findGroupOrDetailPanel((JetContainable) child);
			}
		}
		return null;
	}

	/**
	 * @param oldTGPanel_dtl  used to find a fieldObject
	 * @return the first occurred fieldObject
	 */
	private JetRptField findFirstField(JetRptGroupPanel oldTGPanel_dtl) {

		JetObject child = null;
		TreeIterater groupIterator = new TreeIterater(oldTGPanel_dtl, false);
		while ((child = (JetObject) groupIterator.next()) != null) {
			if ((child instanceof JetRptSystemField) || (child instanceof JetRptDBField)) {
				return (JetRptField) child;
			}
		}
		return null;
	}

	// ===========================================================
	// ==================For PivotTable===========================

	/**
	 * @description remove measures from a cross table
	 * @param
	 * 		  comp_name: String, crosstable name
	 * 		  measure_name: String[], the names of the aggregation fields to remove
	 * @return Vector: containing the edit result information 
	 */
	private Vector removeCrossTabMeasures() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] dataFieldName = (String[]) props.get("measure_name");
		int[] n_row_to_remove = new int[dataFieldName.length];
		JetRptCTCrossTab cTab = (JetRptCTCrossTab) view.nameToObject(compName);

		// Every measure name must resolve to an aggregation field in the view. Its index becomes
		// the row passed for removal, so three names give three indices in input order.
		for (int i = 0; i < dataFieldName.length; i++) {
			n_row_to_remove[i] = ((JetRptCTAggField) view.nameToObject(dataFieldName[i])).index.get();
		}
		Vector vv = editService.removeCTAggregations(am, report, cTab, n_row_to_remove, rptViewCenter);
		return vv;

	}

	/**
	 * @description Add measures for cross table
	 * @param
	 * 		  comp_name: String, crosstable name
	 * 		  measure_name: String[], the names of the measures
	 * 		  position_index: String, value of integer, the index to insert at
	 * 		  dhtml_view: String, if not null, the aggregation function of each measure is taken from its measure node
	 * @return Vector: containing the edit result information
	 * @exception JRSCanNotInsertDataException if the measures can not be inserted into the dataset of the cross table
	 */
	private Vector insertCrossTabMeasures() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] dataFieldRefName = (String[]) props.get("measure_name");
		String insertIndex = (String) props.get("position_index");
		String dhtml_view = (String) props.get("dhtml_view");
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modify_pre_expression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		JetRptCTCrossTab cTab = (JetRptCTCrossTab) view.nameToObject(compName);

		DataSet oldDataSet = ReportTools.getDataSet(cTab);
		if (canUseBusinessView(oldDataSet, dhtml_view, cTab) == false) {
			throw new JRSCanNotInsertDataException();
		}

		DataSet currDataSet = oldDataSet;
		if (modify_pre_expression) {
			currDataSet = applyPreExpression(rptViewCenter, oldDataSet, cTab, dhtml_view, preExpression, actionEnv);
		}

		String[] aggFuncs = null;
		String[] relativeFieldNames;
		// In dhtml mode each name must resolve to a measure node, which supplies both the mapped
		// column and the aggregation function. Otherwise the names are already mapped column
		// names.
		if (dhtml_view != null) {
			relativeFieldNames = new String[dataFieldRefName.length];
			aggFuncs = new String[dataFieldRefName.length];
			for (int j = 0; j < dataFieldRefName.length; j++) {
				MeasureInfo measureNode = findMeasureInfo(currDataSet, dataFieldRefName[j]);
				relativeFieldNames[j] = measureNode.getRefMappingName();
				aggFuncs[j] = measureNode.getAggFunction();

			}
		} else {
			relativeFieldNames = dataFieldRefName;
		}

		int n_row_to_insert = Integer.parseInt(insertIndex);
		Vector ff = null;
		Vector cs = new Vector();
		for (int i = 0; i < relativeFieldNames.length; i++) {
			CTSumFldInfo csInfo = new CTSumFldInfo();
			csInfo.set_relativeField(relativeFieldNames[i]);
			csInfo.set_blColumnName(dataFieldRefName[i]);
			csInfo.set_aggFunc(aggFuncs[i]);

			// Each measure name must resolve to a data element, because its mapped column drives
			// the default format, alignments and properties.
			DataElementInfo info = (DataElementInfo) findBLNode(currDataSet, dataFieldRefName[i]);

			String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			String vAlignStr = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			String hAlignStr = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			Hashtable properties = getDefaultFieldProperties(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			// The explicit format and alignments are set after the defaults, so they replace any
			// default entries with the same names.
			csInfo.setProperties(properties);
			// format, horizontal and vertical alignment
			csInfo.setProperty(PropertyNameConstant.getNameByID(800), format);
			csInfo.setProperty(PropertyNameConstant.getNameByID(979), hAlignStr);
			csInfo.setProperty(PropertyNameConstant.getNameByID(1760), vAlignStr);

			cs.add(csInfo);
		}

		JetRptDataContainer rptRef = findDataContainer((JetRptObject) cTab.getParent());

		boolean sameDataset = isDataSetChanged(rptRef, currDataSet, oldDataSet);

		String ifIncreaseContainerSizeStr = (String) props.get("is_increase_container");
		String autoSetPageStr = (String) props.get("auto_set_page");
		boolean ifIncreaseContainerSize = Tools.parseBoolean(ifIncreaseContainerSizeStr, true);
		boolean autoSetPage = Tools.parseBoolean(autoSetPageStr, false);

		ff = editService.insertCTAggregations(am, report, cTab, cs, n_row_to_insert, ifIncreaseContainerSize, autoSetPage, rptViewCenter);

		// The dataset decision is taken from the parent container before the insert. The dataset
		// is then applied afterwards to the container found by looking the cross tab up again by
		// its instance name.
		JetRptDataContainer targetReference = findDataContainer((JetRptObject) view.nameToObject(cTab.getInstName()));
		applyDataSet(targetReference, currDataSet, sameDataset);

		return ff;
	}

	/**
	 * @description insert row or column headers for crosstable
	 * @param
	 * 		   comp_name: String, crosstable name;
	 * 		   dimension_names: String[], the names of the group fields to insert;
	 * 		   if_row: String, "row" or "column", whether insert rows or columns;
	 * 		   position_index: String, value of integer, the index to insert at;
	 * @return
	 * 		   Vector: containing the edit result information
	 * @exception
	 * 		   JRSInvalidParameterException: if if_row is neither "row" nor "column"
	 */
	private Vector insertCrossTabHeaders() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("dimension_names");
		String ifRowStr = (String) props.get("if_row");
		String insertIndex = (String) props.get("position_index");

		String dhtml_view = (String) props.get("dhtml_view");//dhtml or applet
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modify_pre_expression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		int n_row_to_insert = Integer.parseInt(insertIndex);
		JetRptCTCrossTab cTab = (JetRptCTCrossTab) view.nameToObject(compName);

		DataSet oldDataSet = ReportTools.getDataSet(cTab);
		if (canUseBusinessView(oldDataSet, dhtml_view, cTab) == false) {
			throw new JRSCanNotInsertDataException();
		}

		DataSet currDataSet = oldDataSet;
		if (modify_pre_expression) {
			currDataSet = applyPreExpression(rptViewCenter, oldDataSet, cTab, dhtml_view, preExpression, actionEnv);
		}
		String[] groupFieldRefNameArr = null;
		// In dhtml mode no reference names are filled in. Each header then carries only the
		// business-view name set through set_blColumnName.
		if (dhtml_view != null) {
			groupFieldRefNameArr = new String[fieldNames.length];
		} else {
			groupFieldRefNameArr = fieldNames;
		}

		JetRptDataContainer rptRef = findDataContainer((JetRptObject) cTab.getParent());
		boolean sameDataset = isDataSetChanged(rptRef, currDataSet, oldDataSet);
		// Here the dataset is applied before the headers are inserted, which is the reverse of the
		// order used for measures.
		JetRptDataContainer targetReference = findDataContainer((JetRptObject) view.nameToObject(cTab.getInstName()));
		applyDataSet(targetReference, currDataSet, sameDataset);

		Vector vv = null;
		Vector vs = new Vector();
		for (int i = 0; i < fieldNames.length; i++) {
			CTHdFldInfo crossTabHeaderCell = null;

			if (ifRowStr.equals("row")) {
				crossTabHeaderCell = new CTHdFldInfo(groupFieldRefNameArr[i], false);
			} else {
				crossTabHeaderCell = new CTHdFldInfo(groupFieldRefNameArr[i], true);
			}
			crossTabHeaderCell.set_blColumnName(fieldNames[i]);
			DataElementInfo info = (DataElementInfo) findBLNode(currDataSet, fieldNames[i]);
			Hashtable properties = getDefaultFieldProperties(currDataSet, info.getRefMappingName(), null);
			// Every default property is copied onto the header cell.
			Enumeration keys = properties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String tempValue = (String) properties.get(key);
				crossTabHeaderCell.setProperty(key, tempValue);
			}
			vs.add(crossTabHeaderCell);
		}

		String ifIncreaseContainerSizeStr = (String) props.get("is_increase_container");
		String autoSetPageStr = (String) props.get("auto_set_page");
		boolean ifIncreaseContainerSize = Tools.parseBoolean(ifIncreaseContainerSizeStr, true);
		boolean autoSetPage = Tools.parseBoolean(autoSetPageStr, false);

		// Any if_row value other than "row" or "column" only fails here, after the dataset has
		// already been applied above.
		if (ifRowStr.equals("row")) {
			vv = editService.insertCTRows(am, report, cTab, vs, n_row_to_insert, ifIncreaseContainerSize, autoSetPage, rptViewCenter);
		} else if (ifRowStr.equals("column")) {
			vv = editService.insertCTColumns(am, report, cTab, vs, n_row_to_insert, ifIncreaseContainerSize, autoSetPage, rptViewCenter);
		} else {
			throw new JRSInvalidParameterException(250004, new String[] { ifRowStr }, null);
		}

		return vv;
	}

	/**
	 * finds a business view node by its qualified display name in the given universe
	 */
	private BLNode findBLNodeByDisplayNameInUniverse(JetUUniverse domain, String schName,
			 String queryName,  String userName, int version, String inputName) {
		Scope scope = new Scope(view, domain, schName, queryName, userName, version);
		return scope.getBLNodeByQualifiedDisplayName(inputName);
	}

	/**
	 * @param section used to find a header panel
	 * @return the first header panel or table header
	 */
	private JetRptObject findHeaderPanel(JetContainable section) {
		// Only direct children are searched. The result is null when no header panel or table
		// header is present.
		JetRptObject gpHeader = null;
		Vector vect = section.getChildren();
		for (int j = 0; j < vect.size(); j++) {
			JetRptObject child = (JetRptObject) vect.elementAt(j);
			if ((child instanceof JetRptHeaderPanel) || (child instanceof JetRptTableHeader)) {
				gpHeader = child;
				break;
			}
		}
		return gpHeader;
	}
	/**
	 * @param section used to find a footer panel
	 * @return the first footer panel or table footer
	 */
	private JetRptObject findFooterPanel(JetContainable section) {
		// Only direct children are searched. The result is null when no footer panel or table
		// footer is present.
		JetRptObject gpFooter = null;
		Vector vect = section.getChildren();
		for (int j = 0; j < vect.size(); j++) {
			JetRptObject child = (JetRptObject) vect.elementAt(j);
			if ((child instanceof JetRptFooterPanel) || (child instanceof JetRptTableFooter)) {
				gpFooter = child;
				break;
			}
		}
		return gpFooter;
	}

	// returns whether the current dataset has to be set on the target data container
	private boolean isDataSetChanged(JetRptDataContainer oldDataContainer, DataSet currDataSet, DataSet oldDataSet) {

		// If for some reason two object has the same dataSet, there will be no changing.
		if (currDataSet == oldDataSet) {
			return false;
		}

		DataSet dataContainerDataSet = ReportTools.getDataSet((JetRptObject) oldDataContainer);
		if (dataContainerDataSet != null) {
			if (currDataSet != null) {
				if (currDataSet != dataContainerDataSet) {
					return true;
				} else {
					int contentType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(oldDataContainer);
					if (contentType == 2) {
						return false;
					} else {
						return true;
					}
				}
			} else {
				return false;
			}
		} else {
			if (currDataSet == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Switches the container to currDataSet and turns off data inheritance, so it no longer
	 * follows its parent's dataset. A null container, a null dataset or a false flag makes this a
	 * no-op.
	 */
	private void applyDataSet(JetRptDataContainer newTargetRef, DataSet currDataSet, boolean sameDataset) {

		if ((newTargetRef == null) || (currDataSet == null) || (sameDataset == false)) {
			return;
		}
		newTargetRef.dataSet.setObject(currDataSet);
		newTargetRef.dataInherit.set(false);

	}
	
	/**
	 * The dhtml_view value is compared with the qualified business-view name of the old dataset.
	 * Insertion is also allowed when there is no dataset, when the dataset has no business view,
	 * or when the object's data container is blank.
	 */
	private boolean canUseBusinessView(DataSet oldDataSet, String cHTableName, JetRptObject object) {
		if (oldDataSet == null) {
			return true;
		}
		JRLog.trace(6, "oldDataset.getDataSourceName()--------------" + oldDataSet.getDataSourceName()
				+ "\noldDataset.getQueryName()------------" + oldDataSet.getQueryName() + "\noldDataset.getBlName()-----" + oldDataSet.getBlName() + "\ndatasetBlName" + cHTableName);
		if (oldDataSet.getBlName() == null)
			return true;
		String curTableName = getQualifyBlName(oldDataSet.getDataSourceName(), oldDataSet.getQueryName(), oldDataSet.getBlName());
		if (curTableName.equals(cHTableName)) {
			return true;
		}
		if (ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(object, true))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null both when the name does not resolve and when the node is not a measure.
	 */
	private MeasureInfo findMeasureInfo(DataSet dataSet, String refName) {
		BLNode node = findBLNode(dataSet, refName);
		if (node == null) {
			return null;
		}
		// 5 is the element type of a measure
		if (node.getElementType() == 5) {
			return (MeasureInfo) node;
		} else
			return null;
	}
	/**
	 * Only element types 7, 4 and 5 yield a mapping name; every other type, and an unresolved
	 * name, gives null.
	 */
	private String findRefMappingName(DataSet dataSet, String refName) {
		String columnNo = null;
		BLNode node = findBLNode(dataSet, refName);
		if (node != null) {
			int nodeType = node.getElementType();
			if ((nodeType == 7) || (nodeType == 4) || (nodeType == 5)) {
				columnNo = ((DataElementInfo) node).getRefMappingName();
			}
		}
		return columnNo;
	}
	/**
	 * Resolves a qualified business-view name within the view and the given dataset.
	 */
	private BLNode findBLNode(DataSet dataSet, String refName) {
		Scope scope = new Scope(view, dataSet);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, refName);
	}

	/**
	 * finds a business view node by its qualified name in the given universe
	 */
	private BLNode findBLNodeInUniverse(JetUUniverse domain, String schName,
			 String queryName,  String userName, int version, String inputName) {
		Scope scope = new Scope(view, domain, schName, queryName, userName, version);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, inputName);
	}

	/**
	 * finds a business view node by its qualified display name in the given dataset
	 */
	private BLNode findBLNodeByDisplayName(DataSet dataSet, String inputName) {
		Scope scope = new Scope(view, dataSet);
		return scope.getBLNodeByQualifiedDisplayName(inputName);
	}

	//remove fields from a report object
	private Vector removeFields() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] fieldRefName = (String[]) props.get("field_names");
		JetRptObject object = (JetRptObject) view.nameToObject(compName);
		if (object == null) {
			throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
		}

		// Every name is checked before anything is removed, so one bad name throws and removes
		// nothing.
		Vector crossTabParentVector = new Vector();
		for (int i = 0; i < fieldRefName.length; i++) {
			// Field names are resolved inside the component, not across the whole view.
			JetRptField toBeDelete = (JetRptField) object.nameToObject(fieldRefName[i]);
			if (toBeDelete == null) {
				throw new JRSInvalidParameterException(250004, new String[] { fieldRefName[i] }, null);
			}
			crossTabParentVector.add(toBeDelete);
		}

		Vector vv = removeService.removeObjects(am, report, crossTabParentVector, rptViewCenter);
		return vv;
	}
}
