package jet.rptservice.design;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Base for design actions. Each private method reads its request parameters from props, resolves
 * components by name in view and hands the change to a shared edit service, returning the Vector
 * that service produces.
 */
public abstract class AbstractActionExecutor {
    /**
     * Static, so one service instance is shared by every executor.
     */
    protected static EditObjectService editService = null;
    protected static EditObjectPropertyService editPropService = null;
    private static RemoveObjectService HAlignment = null;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected int actionEnv = 0;

    private Vector convertPixelToUnit()
        throws JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        String[] dimensionNames = (String[]) props.get("dimension_names");
        String ifRow = (String) props.get("if_row");
        Vector objInfos = null;

        // get crosstab obj
        JetRptCTCrossTab crosstab1 = (JetRptCTCrossTab) view.nameToObject(compName);

        // get depth of crosstab obj for the specific dimension names
        int[] depths = new int[dimensionNames.length];
        for (int i = 0; i < dimensionNames.length; i++) {
            // Each dimension name must resolve to a JetRptCTHdDBField. Depths keep the order of
            // dimension_names.
            depths[i] = ((JetRptCTHdDBField) view.nameToObject(dimensionNames[i])).depth.get();
        }
        // The comparison is case-sensitive and if_row must be present. A value other than "row" or
        // "column" removes nothing and returns null.
        if (ifRow.equals("row")) {
            // remove the crosstable's row headers at these depths
            objInfos = editService.removeCTRows(am, report, crosstab1, depths, rptViewCenter);
        } else if (ifRow.equals("column")) {
            // remove the crosstable's column headers at these depths
            objInfos = editService.removeCTColumns(am, report, crosstab1, depths, rptViewCenter);
        }
        return objInfos;
    }

    private Vector convertToChart() {
        String compName = (String) props.get("comp_name");
        String groupName = (String) props.get("header_name");
        String ifRemoveChildren = (String) props.get("indent_group_name");
        String chartWidth = (String) props.get("indent_size");
        boolean compGroupFooter = Tools.parseBoolean(ifRemoveChildren, false);
        // indent_size is parsed before the flag is checked, so it must be a valid int even when
        // the flag is false and 6000 replaces it. Null or non-numeric input throws
        // NumberFormatException.
        int defWidth = Integer.parseInt(chartWidth);
        if (!compGroupFooter) {
            defWidth = 6000;
        }

        Vector objs = null;
        JetRptNewTable table1 = (JetRptNewTable) view.nameToObject(compName);
        JetRptObject comp = (JetRptObject) view.nameToObject(groupName);
        // Only a table group header is handled, and its parent group is removed. Any other
        // component returns null without an edit.
        if (comp instanceof JetRptTableGroupHeader) {
            JetRptTableGroup group = (JetRptTableGroup) comp.getParent();
            objs = editService.removeTableGroup(am, report, table1, group, defWidth, rptViewCenter);
        }
        return objs;
    }

    private Vector convertToCorsstable() {
        String groupName = (String) props.get("header_name");
        String ifRemoveChildren = (String) props.get("if_remove_children");
        String ifRemoveThis = (String) props.get("indent_group_name");
        String width = (String) props.get("indent_size");
        boolean containCurrent = Tools.parseBoolean(ifRemoveThis, false);
        // Same order as convertToChart: width must parse even when indent_group_name is false and
        // 6000 is used instead.
        int defWidth = Integer.parseInt(width);
        if (!containCurrent) {
            defWidth = 6000;
        }

        boolean removeChildren = false;
        // if_remove_children must be present. "true" in any letter case removes child groups;
        // every other value keeps them.
        if (ifRemoveChildren.equalsIgnoreCase("true")) {
            removeChildren = true;
        }

        JetRptGroupPanel panel = null;
        JetRptObject comp = (JetRptObject) view.nameToObject(groupName);
        Vector objects = null;
        // Only a group header panel is handled, and its parent group panel is removed.
        if (comp instanceof JetRptGroupHeaderPanel) {
            panel = (JetRptGroupPanel) comp.getParent();
            objects = HAlignment.removeGroupPanel(am, report, panel, removeChildren, defWidth, rptViewCenter);
        }
        return objects;
    }

    private Vector convertUnitToPixel()
        throws JRScheduleException
    {
        String[] compName = (String[]) props.get("comp_name");
        String[] fieldName = (String[]) props.get("field_name");
        String[] sortType = (String[]) props.get("sort_type");
        String[] isLockCol = (String[]) props.get("is_bl_column_name");
        // The arrays are parallel by index, so field_name and sort_type need at least as many
        // entries as comp_name. is_bl_column_name is optional (all false when absent) but may not
        // be longer than comp_name. Each name must resolve to a JetRptCTHdDBField.
        boolean[] locks = new boolean[compName.length];
        if(isLockCol != null){
        	for(int i=0; i<isLockCol.length; i++){
        		locks[i] = Tools.parseBoolean(isLockCol[i], false);
        	}
        }

        // make table property
        Hashtable params = new Hashtable();
        Hashtable changedProps = new Hashtable();
        Object key = null;

        for (int i = 0; i < compName.length; i++) {
            key = view.nameToObject(compName[i]);

            // This local props shadows the field, so inside the loop props is the per-component
            // property table, not the request parameters.
            Hashtable props = new Hashtable();
            Hashtable isChanged = new Hashtable();

            // Locked entries write the BL order-by property and the others plain orderby. Each
            // written value is marked unchanged with false.
            if (locks[i]) {
                props.put(((JetRptCTHdDBField) key).blOrderBy.getName(), fieldName[i]);
                isChanged.put(((JetRptCTHdDBField) key).blOrderBy.getName(), false);
            } else {
                props.put(((JetRptCTHdDBField) key).orderby.getName(), fieldName[i]);
                isChanged.put(((JetRptCTHdDBField) key).orderby.getName(), false);
            }
            props.put(((JetRptCTHdDBField) key).sortOrder.getName(), new Integer(GroupConstant.getOrderForString(sortType[i])));
            isChanged.put(((JetRptCTHdDBField) key).sortOrder.getName(), false);

            // Keys are the component objects, so a name listed twice yields one entry holding the
            // values of its last occurrence.
            params.put(key, props);
            changedProps.put(key, isChanged);
        }
        return editPropService.editObjectsProperties(am, report, params, changedProps, rptViewCenter);
    }

    private Vector createAccessController()
        throws JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        String[] fieldName = (String[]) props.get("field_name");
        String[] s = (String[]) props.get("sort_type");
        JetRptCTCrossTab crosstab1 = null;
        try {
            crosstab1 = (JetRptCTCrossTab) view.nameToObject(compName);
        } catch (Exception ex) {
            throw new JRSInvalidParameterException(ex);
        }

        Vector instNames = new Vector();
        Vector fields1 = new Vector();
        Vector s1 = new Vector();
        // get all CTHdDBField
        Vector all = new Vector();

        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(crosstab1, JetRptCTHdDBField.class, all);
        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crosstab1);

        // Every header whose bound column equals the name receives that name and sort order. A
        // name with no matching header adds nothing, and a header matched by several names keeps
        // the last one in params.
        for (int i = 0; i < fieldName.length; i++) {
            String columnName = fieldName[i];
            String order = s[i];
            Vector ret = createBinaryConditionExp(dataSet, columnName, all);
            for (int j = 0; j < ret.size(); j++) {
                instNames.add((String) ret.elementAt(j));
                fields1.add(columnName);
                s1.add(order);
            }
        }
        boolean locked = true;
        // Data resource type 0 means plain columns and orderby; any other type means BL columns
        // and blOrderBy. createBinaryConditionExp makes the same test, so matching and writing use
        // the same column kind.
        if (dataSet.getDataResourceType() == 0) {
            locked = false;
        }
        //make table property
        Hashtable params = new Hashtable();
        Hashtable changedProps = new Hashtable();
        Object key = null;
        for (int i = 0; i < instNames.size(); i++) {
            key = view.nameToObject((String) instNames.get(i));

            Hashtable props = new Hashtable();
            Hashtable isChanged = new Hashtable();

            if (locked) {
                props.put(((JetRptCTHdDBField) key).blOrderBy.getName(), fields1.get(i));
                isChanged.put(((JetRptCTHdDBField) key).blOrderBy.getName(), false);
            } else {
                props.put(((JetRptCTHdDBField) key).orderby.getName(), fields1.get(i));
                isChanged.put(((JetRptCTHdDBField) key).orderby.getName(), false);
            }

            props.put(((JetRptCTHdDBField) key).sortOrder.getName(), new Integer(GroupConstant.getOrderForString((String) s1.get(i))));
            isChanged.put(((JetRptCTHdDBField) key).sortOrder.getName(), false);

            params.put(key, props);
            changedProps.put(key, isChanged);
        }

        return editPropService.editObjectsProperties(am, report, params, changedProps, rptViewCenter);
    }

    /**
     * Returns the instance names of header fields whose column (columnName for resource type 0,
     * blColumnName otherwise) equals columnName exactly, case included.
     */
    private Vector createBinaryConditionExp(DataSet dataSet, String columnName, Vector fields) {
        Vector result = new Vector();
        boolean useBL = true;
        if (dataSet.getDataResourceType() == 0) {
            useBL = false;
        }
        for (int j = 0; j < fields.size(); j++) {
            JetRptCTHdDBField field = (JetRptCTHdDBField) fields.elementAt(j);
            String columnValue = null;
            if (useBL) {
                columnValue = field.blColumnName.get();
            } else {
                columnValue = field.columnName.get();
            }
            if (columnValue.equals(columnName)) {
                result.add(field.getInstName());
            }
        }
        return result;
    }

    private Vector createBinaryConditionOp() {
        String compName = (String) props.get("comp_name");
        String rowIndex = (String) props.get("value");
        String columnIndex = (String) props.get("col_value");
        JetRptObject orgObj = null;
        Vector objInfos = null;
        Hashtable changedProps = new Hashtable();
        Hashtable params = new Hashtable();

        orgObj = (JetRptObject) view.nameToObject(compName);
        // The first matching branch wins. Only the crosstab uses col_value, for its column block
        // index; the other types take value alone. Any other component reaches the edit with empty
        // tables.
        if (orgObj instanceof JetRptTableDetail) {
            JetRptTableDetail detail = (JetRptTableDetail) orgObj;
            params.put(detail.currentBlockIndex.getName(), rowIndex);
            changedProps.put(detail.currentBlockIndex.getName(), false);
        } else if (orgObj instanceof JetRptDetailPanel) {
            JetRptDetailPanel panel = (JetRptDetailPanel) orgObj;
            params.put(panel.currentBlockIndex.getName(), rowIndex);
            changedProps.put(panel.currentBlockIndex.getName(), false);
        } else if (orgObj instanceof JetRptGroupPanel) {
            JetRptGroupPanel panel = (JetRptGroupPanel) orgObj;
            params.put(panel.currentBlockIndex.getName(), rowIndex);
            changedProps.put(panel.currentBlockIndex.getName(), false);
        } else if (orgObj instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab crosstab = (JetRptCTCrossTab) orgObj;
            params.put(crosstab.currentRowBlockIndex.getName(), rowIndex);
            changedProps.put(crosstab.currentRowBlockIndex.getName(), false);
            params.put(crosstab.currentColBlockIndex.getName(), columnIndex);
            changedProps.put(crosstab.currentColBlockIndex.getName(), false);
        }
        // Unlike the other actions, this edit is given view rather than report.
        objInfos = editPropService.editObjectProperties(am, view, orgObj, params, changedProps, rptViewCenter);
        return objInfos;
    }


    private Vector createBinaryLogicExp()
        throws JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        String columnIndex = (String) props.get("column_index");
        String triggerCase = (String) props.get("is_before");
        String[] fieldName = (String[]) props.get("field_names");
        DisplayFieldInfo[] displayFields = (DisplayFieldInfo[]) props.get("field_ifno");
        String resourceCode = (String) props.get("dhtml_view");
        String type = (String) props.get("column_type");
        // column_type defaults to 3 when absent. A non-numeric value is wrapped in
        // JRSInvalidParameterException.
        int columnType = 3;
        if (type != null) {
            try {
                columnType = Integer.parseInt(type);
            } catch (Exception ex) {
                throw new JRSInvalidParameterException(ex);
            }
        }

        IExpressionInfo expr = (IExpressionInfo) props.get("pre_expression");
        String modifyExpr = (String) props.get("modify_pre_expression");
        // Defaults to true, so the pre-expression is applied unless the request turns it off.
        boolean modifyPreExpression = Tools.parseBoolean(modifyExpr, true);
        JetRptObject orgObj = (JetRptObject) view.nameToObject(compName);

        DataSet dataSet = ReportTools.getDataSet(orgObj);

        // The action stops here, before any field is resolved, when changeFilterCtrlColumn returns
        // false.
        if (!changeFilterCtrlColumn(dataSet, resourceCode, orgObj)) {
            throw new JRSCanNotInsertDataException();
        }

        String isIncreaseTable = (String) props.get("is_increase_table");//是否增加表格
        String isIncreaseContainer = (String) props.get("is_increase_container");//是否增加页面宽度
        String autoSetPage = (String) props.get("auto_set_page");//是否自动设置页面
        boolean imt = Tools.parseBoolean(isIncreaseTable, true);
        boolean ict = Tools.parseBoolean(isIncreaseContainer, true);
        boolean asp = Tools.parseBoolean(autoSetPage, false);

        String aggfun = null;
        JetUResourceEntity field = null;
        String displayName = null;
        // field_ifno takes precedence, and field_names is used only when it is absent. With
        // dhtml_view set, names are BL names resolved through changeRptStyle; otherwise they are
        // resource names looked up in the data set's data source.
        if (displayFields == null && fieldName != null) {
            displayFields = new DisplayFieldInfo[fieldName.length];
            String fieldCode = null;
            String blCode = null;
            for (int i = 0; i < fieldName.length; i++) {
                if (resourceCode != null) {
                    blCode = fieldName[i];
                    Object obj = changeRptStyle(dataSet, fieldName[i]);
                    if (obj != null) {
                        DataElementInfo tempInfo = (DataElementInfo) obj;
                        displayName = tempInfo.getDisplayName();
                        if (tempInfo instanceof JetRptFlyMeasure) {
                            aggfun = ((JetRptFlyMeasure) tempInfo).getAggFunction();
                        } else if (tempInfo instanceof MeasureInfo) {
                            aggfun = ((MeasureInfo) tempInfo).getAggFunction();
                        }
                        field = getBLName(dataSet, tempInfo);
                    }
                } else {
                    fieldCode = fieldName[i];
                    displayName = fieldCode;
                    field = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName[i]);
                }
                displayFields[i] = new DisplayFieldInfo(blCode, fieldCode, displayName, null);
                displayFields[i].setFieldType(10);
                createBinaryLogicOp(displayFields[i], field, aggfun);
            }
        } else if (displayFields != null) {
            for (int i = 0; i < displayFields.length; i++) {
                if (resourceCode != null) {
                    Object obj = changeRptStyle(dataSet, displayFields[i].getBLName());
                    if (obj != null) {
                        DataElementInfo tempInfo = (DataElementInfo) obj;
                        if (tempInfo instanceof JetRptFlyMeasure) {
                            aggfun = ((JetRptFlyMeasure) tempInfo).getAggFunction();
                        } else if (tempInfo instanceof MeasureInfo) {
                            aggfun = ((MeasureInfo) tempInfo).getAggFunction();
                        }
                        field = getBLName(dataSet, tempInfo);
                        displayFields[i].setDisplayName(tempInfo.getDisplayName());
                    }

                } else {
                    field = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(displayFields[i].getFieldName());
                }
                createBinaryLogicOp(displayFields[i], field, aggfun);
            }
        }

        // column_index must parse as an int. Unlike column_type, a bad value is not wrapped and
        // surfaces as NumberFormatException.
        int colIndex = Integer.parseInt(columnIndex);
        int trigger = -1;
        if (Tools.parseBoolean(triggerCase, false)) {
            trigger = 99;
        } else {
            trigger = 98;
        }
        DataSet dataset = dataSet;
        // When false, the resolved data set is used unchanged.
        if (modifyPreExpression) {
            dataset = createSimpleField(rptViewCenter, dataSet, orgObj, resourceCode, expr, this.actionEnv);
        }

        Vector rptFields = new Vector();
        Vector objInfos = new Vector();
        SimpleComponentLogic logic = ObjectLogicFactory.getSimpleComponentLogic();
        JetRptField rptField = null;
        // A null displayFields (neither field list given) is tolerated: no columns are built and
        // empty vectors are passed to the insert.
        for (int i = 0; displayFields != null && i < displayFields.length; i++) {
            objInfos.add(getBackupDataSetInfo(dataset, displayFields[i]));
            rptField = logic.createTextField((String) displayFields[i].getDisplayName());
            //rptField add width and height
            rptField.width.setUnitValue(6000);
            rptField.height.setUnitValue(1037);
            // original position of the field
            String position = (String) displayFields[i].getProperty("position");
            rptField.position.set(position);

            // Font and alignment strings from info are applied after sizing, so they override the
            // text field's defaults.
            createOLEObject(rptField, displayFields[i]);
            rptFields.add(rptField);
        }

        // Runs before the insert, on the parent of orgObj. Its result reaches cellId after the
        // insert, which looks the component up again in view by instance name instead of reusing
        // orgObj. Both the possibly rebuilt dataset and the original dataSet are passed.
        boolean createAll = cancelLastActionForRstInfo(createReference((JetRptObject) orgObj.getParent()), dataset, dataSet);
        Vector retObjs = editService.insertTableColumnsWithData(am, report, orgObj,
                colIndex, trigger, objInfos, rptFields, columnType, imt, ict, asp, rptViewCenter);

        cellId(createReference((JetRptObject) view.nameToObject(orgObj.getInstName())), dataset, createAll);
        return retObjs;
    }

    /**
     * Copies the resource's properties into info as unit strings. It skips column bindings, keys
     * already set on info (so caller values win) and values that convert to null. field must not
     * be null.
     */
    private void createBinaryLogicOp(DisplayFieldInfo info, JetUResourceEntity field, String aggfun) {
        Hashtable proHashtable = field.getProperties();
        for (Enumeration e = proHashtable.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty value = (JetProperty) proHashtable.get(key);
            if (value instanceof JetColumnable || value instanceof JetBLColumnable) {
                continue;
            }
            if (info.getProperty(key) != null) {
                continue;
            }
            String convertedValue = value.toUnitString();
            if (convertedValue != null)
                info.setProperty(key, convertedValue);
        }
        // default format when it is missing, otherwise a default alignment
        if (createDBField((String) info.getProperty(PropertyNameConstant.getNameByID(800)))) {
            info.setProperty(PropertyNameConstant.getNameByID(800), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(field, aggfun));
        } else if (!createDBField((String) info.getProperty(PropertyNameConstant.getNameByID(1760)))) {
            info.setProperty(PropertyNameConstant.getNameByID(1760), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(field, aggfun));
        } else if (!createDBField((String) info.getProperty(PropertyNameConstant.getNameByID(979)))) {
            info.setProperty(PropertyNameConstant.getNameByID(979), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(field, aggfun));
        }
    }

    /**
     * Applies the same rules as createBinaryLogicOp, but writes into a Map instead of a
     * DisplayFieldInfo.
     */
    private void createConstant(Map proHashtable, JetUResourceEntity field, String aggfun) {
        Hashtable hashtable = field.getProperties();
        for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty value = (JetProperty) hashtable.get(key);
            if (value instanceof JetColumnable || value instanceof JetBLColumnable) {
                continue;
            }
            if (proHashtable.get(key) != null) {
                continue;
            }
            String convertedValue = value.toUnitString();
            if (convertedValue != null)
                proHashtable.put(key, convertedValue);
        }

        // default format when it is missing, otherwise a default alignment
        if (createDBField((String) proHashtable.get(PropertyNameConstant.getNameByID(800)))) {
            proHashtable.put(PropertyNameConstant.getNameByID(800), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(field, aggfun));
        } else if (!createDBField((String) proHashtable.get(PropertyNameConstant.getNameByID(1760)))) {
            proHashtable.put(PropertyNameConstant.getNameByID(1760), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(field, aggfun));
        } else if (!createDBField((String) proHashtable.get(PropertyNameConstant.getNameByID(979)))) {
            proHashtable.put(PropertyNameConstant.getNameByID(979), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(field, aggfun));
        }
    }

    /**
     * True for null, empty or whitespace-only text, e.g. "  ".
     */
    private boolean createDBField(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Names of the four style properties used by createNamingSystem and createOLEObject: font
     * size, font name, vertical and horizontal alignment.
     */
    private Vector createGroupPanel(JetRptField field) {
        Vector rptProps = new Vector();
        rptProps.add(field.fontSize.getName());
        rptProps.add(field.fontName.getName());
        rptProps.add(field.VAlignment.getName());
        rptProps.add(field.HAlignment.getName());
        return rptProps;
    }

    private void createNamingSystem(JetUResourceEntity field, String aggfun, JetRptField rptField) {
        Vector v = createGroupPanel(rptField);
        Hashtable ret = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(field, v, false);

        ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(rptField, ret);
        // Set after setFieldStyleProps, so the default alignments replace any alignment copied
        // from the resource.
        rptField.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(field, aggfun));
        rptField.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(field, aggfun));
    }

    private void createOLEObject(JetRptField field, DisplayFieldInfo info) {
        Vector props = createGroupPanel(field);
        Object value = null;
        for (int i = 0; i < props.size(); i++) {
            String name = (String) props.elementAt(i);
            value = info.getProperty(name);
            // Only String values are applied. A missing or non-String value leaves the field's
            // current setting.
            if (value != null && (value instanceof String)) {
                field.nameToProperty(name).setUnitValue((String) value);
            }
        }
    }


    private Hashtable createRefParameterField(DataSet dataSet, String fieldCode, String functionCode) {
        Hashtable styleProps = new Hashtable();
        JetUResourceEntity resource = (JetUResourceEntity) dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldCode);
        // An unknown field code yields an empty map, not null.
        if (resource == null) {
            return styleProps;
        }
        Hashtable all = resource.getProperties();
        for (Enumeration e = all.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty jetProp = (JetProperty) all.get(key);
            if (jetProp instanceof JetColumnable || jetProp instanceof JetBLColumnable) {
                continue;
            }
            String propCode = jetProp.getName();
            // Names compare exactly, case included. Width and Height with unit 0 get the fixed
            // 6000 and 1037; with any other unit they fall through to the generic copy. Width and
            // Height must be JetUnitNumber, and Format must be a JetStringList.
            if (propCode.compareTo("Width") == 0 && ((JetUnitNumber) jetProp).getUnit() == 0) {
                styleProps.put(propCode, String.valueOf(6000));
            } else if (propCode.compareTo("Height") == 0 && ((JetUnitNumber) jetProp).getUnit() == 0) {
                styleProps.put(propCode, String.valueOf(1037));
            } else if (propCode.compareTo("Format") == 0) {
                String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, fieldCode, functionCode);
                String tag = ((JetStringList) jetProp).get();
                // The resource's own non-blank format is kept only when no function code is given.
                // Otherwise the data set's default format is used.
                if (functionCode == null && tag != null && tag.trim().length() > 0) {
                    styleProps.put(propCode, jetProp.toUnitString());
                } else {
                    styleProps.put(propCode, format);
                }
            } else {
                styleProps.put(jetProp.getName(), jetProp.toUnitString());
            }
        }
        return styleProps;
    }


}
