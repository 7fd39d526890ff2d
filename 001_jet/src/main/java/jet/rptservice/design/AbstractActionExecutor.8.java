package jet.rptservice.design;

import guitools.toolkit.Unit;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.dataengine.api.expression.ConditionException;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;
import jet.util.IntVector;
import jet.util.TextBreaker;

/**
 * 处理动作的抽象类
 */
public abstract class AbstractActionExecutor {

    protected static EditObjectService editService;
    private static InsertObjectService FLOW_POSITION;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected int actionEnv = 0;

    /**
     * 将分组或交叉表表头钻取到其他字段
     *
     * @return
     * @throws ConditionException
     * @throws JRScheduleException
     */
    private Vector formatChart() throws ConditionException,
        JRScheduleException {

        String componentName = (String) this.props.get(
            "comp_name");
        String drillSource = (String) this.props.get("drill_source");
        String drillDestination = (String) this.props.get("drill_destination");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        JetRptObject jetRptObject = (JetRptObject) view.nameToObject(drillSource);
        // Only group panels and cross-table header fields can be drilled. Any other source returns
        // null rather than throwing.
        if (!(jetRptObject instanceof JetRptGroupPanel) && !(jetRptObject instanceof JetRptCTHdDBField)) {
            return null;
        }
        String selectedColumn = null;
        String keyColumn = drillDestination;
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.
            getDataSet(jetRptObject);
        Vector drillGroupToOther;
        if (jetRptObject instanceof JetRptGroupPanel) {
            drillGroupToOther = editService.drillGroupToOther(
                am, report, jetRptObject, selectedColumn, keyColumn, rptViewCenter);
        } else {
            // For a cross-table header, the key column must resolve to a DataElementInfo. Its
            // reference mapping name builds the parameter table passed as versionSel, and the
            // header's axis flag and depth are passed along with it.
            JetRptCTHdDBField hDPropertiesPanel = (JetRptCTHdDBField) jetRptObject;
            Hashtable versionSel = this.createRefParameterField(dataSet,
                ( (DataElementInfo) this.changeRptStyle(dataSet,
                    keyColumn)).
                getRefMappingName(), null);
            drillGroupToOther = editService.drillCTColumnToOther(am,
                                                    report, component,
                                                    hDPropertiesPanel.isXheader.
                                                    get(),
                                                    hDPropertiesPanel.depth.get(),
                                                    "", selectedColumn,
                                                    keyColumn, versionSel, null, rptViewCenter);
        }
        return drillGroupToOther;
    }

    /**
     * 在容器中插入数据字段及其标题
     *
     * @return
     * @throws ActionException
     * @throws JRScheduleException
     */
    private Vector genActionRst() throws ActionException,
        JRScheduleException {

        String componentName = (String) this.props.get(
            "comp_name");
        String componentTitleName = (String) this.props.get(
            "comp_title");
        String[] propertyNames = (String[]) (String[]) this.props.get(
            "field_names");
        String posx = (String) this.props.get("position_x");
        String posy = (String) this.props.get("position_y");
        String dhtmlView = (String) this.props.get("dhtml_view");
        IExpressionInfo mesField = (IExpressionInfo) this.props.get(
            "pre_expression");
        boolean preExpression = Tools.parseBoolean((String) this.props.get(
            "modify_pre_expression"), true);
        String increaseValue = (String) this.props.get("is_increase_container");
        // increaseContainer is true when the property is absent.
        boolean increaseContainer = increaseValue == null ? true : Tools.parseBoolean(
            increaseValue, true);
        String indexValue = (String) this.props.get("index");
        String offsetValue = (String) this.props.get("offset");
        String lineTypeValue = (String) this.props.get("insert_as_new_line_type");
        Hashtable properties = (Hashtable) this.props.get(
            "properties");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        DataSet dataSet = ReportTools.getDataSet(component);
        // When the data set check fails, insertion stops with JRSCanNotInsertDataException before
        // any object is built.
        if (!this.changeFilterCtrlColumn(dataSet, dhtmlView, component)) {
            throw new JRSCanNotInsertDataException();
        }
        int insertType = 0;
        // Without an index, the default slot from getActionInfoCenterProvider is used. A
        // non-numeric index, offset or line type throws NumberFormatException.
        int index = indexValue == null ? getActionInfoCenterProvider(
            component) : Integer.parseInt(indexValue);
        int offset = offsetValue == null ? 0 : Integer.parseInt(offsetValue);
        int replace = lineTypeValue == null ? 0 : Integer.parseInt(lineTypeValue);
        if (offsetValue != null) {
            insertType = 1;
        }
        // Offset mode (1) applies only when an offset is given, no index is given, and the parent
        // accepts offset insertion. An explicit index always wins.
        if (indexValue != null) {
            insertType = 0;
        }
        // Parents outside the four types accepted by getActionRscNames fall back to index mode
        // even when an offset is given.
        if (!this.getActionRscNames(component)) {
            insertType = 0;
        }
        JetRptObject componentTitle = null;
        if (componentTitleName != null) {
            componentTitle = (JetRptObject) view.nameToObject(
                componentTitleName);
        }
        DataSet fieldDataSet = dataSet;
        // With modify_pre_expression on, which is the default, fields are built from the data set
        // returned by createSimpleField instead of the component's own data set.
        if (preExpression) {
            fieldDataSet = this.createSimpleField(rptViewCenter, dataSet, component,
                                             dhtmlView, mesField,
                                             this.actionEnv);
        }
        // Both arrays run parallel to field_names, which must hold at least one entry, and only
        // the first entry becomes a field below. With a dhtml view the names are business logic
        // node names and the resource names are blank, so field creation takes the node branch.
        // Without one they are resource names and nodeNames stays null.
        String[] resourceNames = new String[propertyNames.length];
        String[] nodeNames = new String[propertyNames.length];
        if (dhtmlView != null) {
            for (int i = 0; i < propertyNames.length; i++) {
                resourceNames[i] = "";
                nodeNames[i] = propertyNames[i];
            }
        } else {
            resourceNames = propertyNames;
        }
        // position_x and position_y are required pixel values, and Integer.parseInt rejects null
        // or non-numeric text. Negative values are clamped to 0 before conversion to units.
        int x = Integer.parseInt(posx);
        int y = Integer.parseInt(posy);
        // dir is the negation of the horizontal flag of the enclosing table or section. It stays
        // true when the component has no enclosing section.
        boolean dir = true;
        if (component instanceof JetRptTableCell) {
            dir = !findEnclosingTable(component).horizontal.get();
        } else {
            JetRptSectionObject aParent;
            if ( (aParent = VAlignment(component)) != null) {
                dir = !( ( (JetRptSectionObject) aParent).horizontal.get());
            }
        }
        Vector components = component.getChildren();
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // When dir is false, posX and posY are replaced by the far edge of the child with the
        // largest x or y, and a tie goes to the later child. Example: children at x=0 width 2000
        // and x=3000 width 1500 give posX=4500.
        int posX = Unit.convertPixelToUnit(x);
        int maxX = 0;
        int posY = Unit.convertPixelToUnit(y);
        int maxY = 0;
        // 非纵向排列时，新字段放在已有子对象的后面
        for (int i = 0; i < components.size(); i++) {
            JetRptObject child = (JetRptObject) components.elementAt(i);
            if (child instanceof JRObjectTemplate) {
                int childX = ( (JRObjectTemplate) child).x.getUnit();
                int childY = ( (JRObjectTemplate) child).y.getUnit();
                if (!dir && childX >= maxX) {
                    maxX = childX;
                    posX = maxX + ( (JRObjectTemplate) child).width.getUnit();
                }
                if (!dir && childY >= maxY) {
                    maxY = childY;
                    posY = maxY + ( (JRObjectTemplate) child).height.getUnit();
                }
            }
        }
        SimpleComponentLogic logic = ObjectLogicFactory.
            getSimpleComponentLogic();
        int fieldX = posX;
        int fieldY = posY;
        Vector localParents = new Vector();
        Vector localInsertCtrl = new Vector();
        IntVector intVector = new IntVector();
        IntVector localLocalParents = new IntVector();
        IntVector localLocalInsertCtrl = new IntVector();
        // The field and its title share this position value.
        String rightBottomLevel = EnumerationConstant.FLOW_POSITION[2];
        JetRptDBField dbField = getAllPosterityComponentByClass(fieldDataSet, resourceNames[0],
            nodeNames[0]);
        dbField.x.setUnitValue(fieldX);
        dbField.y.setUnitValue(fieldY);
        DataElementInfo elementInfo = (DataElementInfo) this.changeRptStyle(fieldDataSet, propertyNames[0]);
        genValidationContexts(fieldDataSet, elementInfo, dbField);
        dbField.position.set(rightBottomLevel);
        this.getBasedFieldName(dbField, properties, null);
        String propertyTitle = elementInfo.getDisplayName();
        JetRptTextField textField = logic.createTextField(propertyTitle);
        // This is a starting size. The width is recomputed from the title text below, while the
        // height of 1037 units stays.
        textField.width.setUnitValue(6000);
        textField.height.setUnitValue(1037);
        textField.position.set(rightBottomLevel);
        textField.x.setUnitValue(fieldX);
        textField.y.setUnitValue(fieldY);
        String aggregateType = null;
        if (elementInfo != null && elementInfo instanceof MeasureInfo) {
            aggregateType = ( (MeasureInfo) elementInfo).getAggFunction();
        }
        createNamingSystem(this.getBLName(fieldDataSet, elementInfo),
                           aggregateType,
                           textField);
        textField.HAlignment.set(Integer.valueOf(0));
        int fontStyle = 0;
        if (textField.bold.booleanValue()) {
            fontStyle |= 1; // 粗体
        }
        if (textField.italic.booleanValue()) {
            fontStyle |= 2; // 斜体
        }
        // 标题宽度取文本宽度加上内边距和边框
        int textWidth = Unit.convertPixelToUnit(TextBreaker.
            charsWidth(propertyTitle, FontSets.getFont(textField.fontName.get(),
                    fontStyle, textField.fontSize.getUnit(), Unit.getResolution()), false),
            Unit.getResolution()) +
            textField.leftPadding.getUnit() +
            textField.rightPadding.getUnit();
        // Each side whose border key is not "None" adds one border width. Example: text of 3500
        // units, paddings of 100 each and only a left border of 20 give a width of 3720.
        if (textField.left.getCurKey() != "None") {
            textWidth += textField.borderWidth.getUnit();
        }
        if (textField.right.getCurKey() != "None") {
            textWidth += textField.borderWidth.getUnit();
        }
        textField.width.setUnitValue(textWidth);
        // localParents, localInsertCtrl, intVector, localLocalParents and localLocalInsertCtrl are
        // parallel. Entry i of each describes one insertion, so every add must be matched in all
        // five lists.
        localParents.add(component);
        localInsertCtrl.add(dbField);
        intVector.addElement(index);
        localLocalParents.addElement(0);
        localLocalInsertCtrl.addElement(0);
        // This is called before the insert, and its result is handed to cellId after the insert
        // together with the field data set.
        boolean lastActionCancelled = this.cancelLastActionForRstInfo(createReference( (JetRptObject)
            createReference(component).getParent()), fieldDataSet, dataSet);
        Vector vector;
        if (insertType == 0) {
            if (componentTitle != null) {
                // When the title goes into the same container, title and field are inserted as one
                // grouped entry instead of two. The field is then shifted right of the title: a
                // title at x=1000 with width 4200 puts the field at 5500, using the 300-unit gap.
                if (componentTitle == component) {
                    localInsertCtrl.remove(dbField);
                    int titleRight = textField.x.getUnit() + textField.width.getUnit() + 300;
                    dbField.x.setUnitValue(titleRight);
                    Vector titleAndField = new Vector();
                    titleAndField.add(textField);
                    titleAndField.add(dbField);
                    localInsertCtrl.add(titleAndField);
                } else {
                    // A title in another container becomes a second parallel entry, placed at that
                    // container's default slot.
                    localParents.add(componentTitle);
                    localInsertCtrl.add(textField);
                    intVector.addElement(this.
                                         getActionInfoCenterProvider(
                                             componentTitle));
                    localLocalParents.addElement(0);
                    localLocalInsertCtrl.addElement(0);
                }
            }
            vector = FLOW_POSITION.insertObjectsInDifferentParents(
                         this.am, report, localParents,
                         localInsertCtrl, intVector, localLocalParents,
                         localLocalInsertCtrl, increaseContainer, rptViewCenter);
        } else {
            // offsets and replaces hold one entry per parent. The requested offset and line type
            // apply to the first parent.
            Vector offsets = new Vector();
            Vector replaces = new Vector();
            offsets.add(Integer.valueOf(offset));
            replaces.add(Integer.valueOf(replace));
            if (componentTitle != null) {
                if (componentTitle == component) {
                    localInsertCtrl.remove(dbField);
                    // In offset mode the field moves right by exactly the title width, with no gap
                    // as in index mode.
                    dbField.x.setUnitValue(dbField.x.getUnit() +
                        textField.width.getUnit());
                    Vector titleAndField = new Vector();
                    titleAndField.add(textField);
                    titleAndField.add(dbField);
                    localInsertCtrl.add(titleAndField);
                } else {
                    // The title's own parent receives offset 0.
                    offsets.add(Integer.valueOf(0));
                    localParents.add(componentTitle);
                    localInsertCtrl.add(textField);
                }
            }
            vector = FLOW_POSITION.replaceObjectsInDifferentParents(
                         this.am, report, localParents,
                         localInsertCtrl, offsets, replaces, false, increaseContainer, rptViewCenter);
        }
        // After the insert, the component is looked up again in the view by its instance name
        // instead of reusing the earlier reference.
        this.cellId(createReference( (JetRptObject) view.
            nameToObject(component.getInstName())), fieldDataSet, lastActionCancelled);
        return vector;
    }

    /**
     * Applies the field style of the data element to dbField. It passes the aggregate function of
     * a measure, or null for any other element.
     */
    private void genValidationContexts(DataSet ds, DataElementInfo dim,
                                       JetRptField dbField) {
        String propValue = null;
        if (dim instanceof JetRptFlyMeasure) {
            propValue = ( (JetRptFlyMeasure) dim).getAggFunction();
        } else if (dim instanceof MeasureInfo) {
            propValue = ( (MeasureInfo) dim).getAggFunction();
        }
        ObjectLogicFactory.getDataSetLogic().setFieldStyle(getBLName(ds, dim),
            propValue, dbField);
    }

    /**
     * 插入字段信息对应的字段及其标题
     *
     * @return
     * @throws ActionException
     * @throws JRScheduleException
     */
    private Vector get() throws ActionException,
        JRScheduleException {

        String componentName = (String) this.props.get(
            "comp_name");
        // The property key is "field_ifno" as spelled. Each entry may carry a title, which is
        // inserted directly before its field.
        DisplayFieldInfo[] fields = (DisplayFieldInfo[]) (DisplayFieldInfo[]) this.props.get(
            "field_ifno");
        String indexValue = (String) this.props.get("index");
        String offsetValue = (String) this.props.get("offset");
        String lineTypeValue = (String) this.props.get(
            "insert_as_new_line_type");
        String increaseValue = (String) this.props.get("is_increase_container");
        boolean increaseContainer = increaseValue == null ? true : Tools.parseBoolean(
            increaseValue, true);
        String dhtmlView = (String) this.props.get(
            "dhtml_view");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        // Only containable objects can receive fields, and anything else is rejected before any
        // change is made.
        if (!(component instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        int relation = 0;
        int index = indexValue == null ? this.
                        getActionInfoCenterProvider(component) : Integer.parseInt(
            indexValue);
        int offset = offsetValue == null ? 0 : Integer.parseInt(offsetValue);
        int replace = lineTypeValue == null ? 0 : Integer.parseInt(lineTypeValue);
        if (offsetValue != null) {
            relation = 1;
        }
        if (indexValue != null) {
            relation = 0;
        }
        if (!this.getActionRscNames(component)) {
            relation = 0;
        }
        Vector versionSel = new Vector();
        Vector selectedColumnArr = new Vector();
        IntVector localSelectedColumn = new IntVector();
        IntVector selectedColumnOrder = new IntVector();
        IntVector localSetSelectedColumn = new IntVector();
        // With a dhtml view, each field info that has a name is matched to the resource of that
        // name in the view's database before createBinaryLogicOp. logicName is always null here.
        if (dhtmlView != null) {
            JetUResourceEntity entity = null;
            String logicName = null;
            for (DisplayFieldInfo fieldInfo : fields) {
                if (fieldInfo.getFieldName() != null) {
                    entity = this.getUniverse().
                        getDatabase(dhtmlView).
                        getResourceByName(fieldInfo.getFieldName());
                }
                this.createBinaryLogicOp(fieldInfo, entity, logicName);
            }
        }
        // Index mode counts from the parent's default slot, and every title and field takes the
        // next slot. Example: default slot 1 and two fields where only the first has a title give
        // slots 1, 2 and 3, with the title directly before its field.
        int insertIndex = this.getActionInfoCenterProvider(component);
        Vector result;
        if (relation == 0) {
            for (int i = 0; i < fields.length; i++) {
                DisplayFieldInfo fieldInfo = fields[i];
                DisplayFieldInfo title = fieldInfo.getTitle();
                if (title != null) {
                    versionSel.add(component);
                    localSelectedColumn.addElement(insertIndex);
                    selectedColumnArr.add(getBackupDataSetInfo(null, title));
                    selectedColumnOrder.addElement(0);
                    localSetSelectedColumn.addElement(0);
                    insertIndex++;
                }
                versionSel.add(component);
                localSelectedColumn.addElement(insertIndex);
                selectedColumnArr.add(getBackupDataSetInfo(null, fieldInfo));
                selectedColumnOrder.addElement(0);
                localSetSelectedColumn.addElement(0);
                insertIndex++;
            }
            result = FLOW_POSITION.insertObjectsInDifferentParents(this.
                am, report, versionSel, selectedColumnArr,
                localSelectedColumn, selectedColumnOrder,
                localSetSelectedColumn, increaseContainer, rptViewCenter);
        } else {
            // Offset mode groups every title and field, in order, into one entry under the single
            // parent with a single offset.
            versionSel.add(component);
            Vector insertFields = new Vector();
            for (int i = 0; i < fields.length; i++) {
                DisplayFieldInfo title = fields[i].getTitle();
                if (title != null) {
                    insertFields.add(getBackupDataSetInfo(null, title));
                }
                insertFields.add(getBackupDataSetInfo(null, fields[i]));
            }
            selectedColumnArr.add(insertFields);
            Vector offsets = new Vector();
            Vector replaces = new Vector();
            offsets.add(Integer.valueOf(offset));
            replaces.add(Integer.valueOf(replace));
            result = FLOW_POSITION.replaceObjectsInDifferentParents(this.
                am, report, versionSel, selectedColumnArr,
                offsets, replaces, false, increaseContainer,
                rptViewCenter);
        }
        return result;
    }

    /**
     * 计算在父对象中的默认插入位置
     *
     * @param parentObject 父对象
     * @return 插入位置
     */
    private int getActionInfoCenterProvider(JetRptObject parentObject) {
        // The default slot is 1 for a report body whose page is a non-section page panel. It is 0
        // for everything else, including a report body with no page.
        int pos = 0;
        if (parentObject instanceof JetRptReportBody) {
            JetRptPagePanel rptPagePanel = ObjectLogicFactory.getPageLogic().
                getPage(parentObject);
            if (rptPagePanel != null &&
                !(rptPagePanel instanceof JetRptSectionPagePanel)) {
                pos = 1;
            } else {
                pos = 0;
            }
        } else {
            pos = 0;
        }

        return pos;
    }

    /**
     * 判断父对象是否支持按偏移插入
     *
     * @param parentObject 父对象
     * @return 是否支持
     */
    private boolean getActionRscNames(JetRptObject parentObject) {
        // Only table cells, tabular cells, the report body and text boxes accept offset insertion.
        // Other parents use index mode.
        boolean bret = parentObject instanceof JetRptTableCell || parentObject instanceof JetRptTabularCell
                || parentObject instanceof JetRptReportBody || parentObject instanceof JetRptTextBox;
        return bret;
    }

    /**
     * 在容器中插入图片
     *
     * @return
     * @throws JRScheduleException
     * @throws ActionException
     */
    private Vector getAggFunction() throws JRScheduleException,
        ActionException {

        String componentName = (String) this.props.get(
            "comp_name");
        String imageFilePath = (String) this.props.get(
            "picture_name");
        String propName = (String) this.props.get("display_name");
        String posx = (String) this.props.get("position_x");
        String posy = (String) this.props.get("position_y");
        String value = (String) this.props.get("width");
        String y = (String) this.props.get("height");
        Integer sm = (Integer) this.props.get("picture_scalingmode");
        Hashtable roles = (Hashtable) this.props.get(
            "properties");
        String increaseValue = (String) this.props.get("is_increase_container");
        boolean increaseContainer = increaseValue == null ? true : Tools.parseBoolean(
            increaseValue, true);
        String indexValue = (String) this.props.get("index");
        String offsetValue = (String) this.props.get("offset");
        String lineTypeValue = (String) this.props.get("insert_as_new_line_type");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        // Pictures go only into containers or data containers. Other targets throw before any
        // picture is created.
        if (component instanceof JetRptContainer || component instanceof JetRptDataContainer) {
            int insertType = 0;
            int index = indexValue == null ? getActionInfoCenterProvider(component) : Integer.parseInt(indexValue);
            int offset = offsetValue == null ? 0 : Integer.parseInt(offsetValue);
            int replace = lineTypeValue == null ? 0 : Integer.parseInt(lineTypeValue);
            if (offsetValue != null) {
                insertType = 1;
            }
            if (indexValue != null) {
                insertType = 0;
            }
            if (!this.getActionRscNames(component)) {
                insertType = 0;
            }
            // A missing position or size counts as 0. Unlike field insertion, these position
            // values are set directly as units, with no pixel conversion and no clamping.
            int posX = Integer.parseInt(posx == null ? "0" : posx);
            int posY = Integer.parseInt(posy == null ? "0" : posy);
            int width = Integer.parseInt(value == null ? "0" : value);
            int height = Integer.parseInt(y == null ? "0" : y);
            JetRptPicture picture = ObjectLogicFactory.
                getSimpleComponentLogic().createSimplePicture(imageFilePath, width, height);
            picture.displayName.set(propName);
            picture.x.setUnitValue(posX);
            picture.y.setUnitValue(posY);
            // The scaling mode is overwritten only when one is given; otherwise the value from
            // createSimplePicture stays.
            if (sm != null) {
                picture.scalingMode.set(sm);
            }
            this.getBasedFieldName(picture, roles, (Hashtable) null);
            Vector parents = new Vector();
            Vector components = new Vector();
            IntVector intVector = new IntVector();
            IntVector localParents = new IntVector();
            IntVector localInsertCtrl = new IntVector();
            Vector rst;
            if (insertType == 0) {
                parents.add(component);
                // An explicit index of -1 is resolved here, since the default slot is only ever 0
                // or 1. For a report body on a non-section page it becomes size - 1 of the
                // children, which is -1 again when the body is empty. In every other case -1 is
                // passed on unchanged.
                if (index == -1) {
                    if (component instanceof JetRptReportBody) {
                        JetRptPagePanel rptPagePanel = ObjectLogicFactory.
                            getPageLogic().getPage(component);
                        if (rptPagePanel != null && rptPagePanel instanceof JetRptSectionPagePanel) {
                            intVector.addElement( -1);
                        } else {
                            intVector.addElement( ( (JetRptReportBody) component).
                                                 getChildren().size() - 1);
                        }
                    } else {
                        intVector.addElement( -1);
                    }
                } else {
                    intVector.addElement(index);
                }
                components.add(picture);
                localParents.addElement(0);
                localInsertCtrl.addElement(0);
                rst = FLOW_POSITION.insertObjectsInDifferentParents(this.
                    am, report, parents, components, intVector,
                    localParents, localInsertCtrl, increaseContainer,
                    rptViewCenter);
            } else {
                parents.add(component);
                components.add(picture);
                Vector offsets = new Vector();
                Vector replaces = new Vector();
                offsets.add(Integer.valueOf(offset));
                replaces.add(Integer.valueOf(replace));
                rst = FLOW_POSITION.replaceObjectsInDifferentParents(this.
                    am, report, parents, components, offsets, replaces,
                    false, increaseContainer, rptViewCenter);
            }
            return rst;
        } else {
            throw new JRSInvalidParameterException();
        }
    }

    /**
     * 根据资源名产生对应的新字段
     *
     * @param dataSet       产生字段对应的数据集
     * @param propertyName  需要产生的字段对应的资源名
     * @param propertyValue 字段对应的业务逻辑节点名
     * @return 产生的字段
     */
    private JetRptDBField getAllPosterityComponentByClass(DataSet dataSet, String propertyName,
                                                          String propertyValue) {
        SimpleComponentLogic logic = ObjectLogicFactory.
            getSimpleComponentLogic();
        JetRptDBField field = null;
        int type = 0;
        // A non-blank resource name is looked up in the data set; otherwise propertyValue is
        // resolved as a business logic node. An unknown name leaves the type at 0.
        if (propertyName != null && propertyName.trim().length() != 0) {
            JetUResourceEntity node = (JetUResourceEntity)
                dataSet.getResourceByName(propertyName);
            if (node != null) {
                type = node.getColDesc().getSqlType();
            }
        } else {
            BLNode result = this.changeRptStyle(dataSet, propertyValue);
            if (result instanceof DataElementInfo) {
                this.getBLName(dataSet, (DataElementInfo) result);
                type = this.getArtificialDataType(dataSet, (DataElementInfo) result);
            }
        }
        // Binary column types (BLOB and LONGVARBINARY) get field kind 3, and every other type gets
        // kind 0.
        if (type == Types.BLOB || type == Types.LONGVARBINARY) {
            field = logic.
                    createDBField(propertyName, propertyValue, 3);
        } else {
            field = logic.
                    createDBField(propertyName, propertyValue, 0);
        }
        return field;
    }

    /**
     * Returns 0 when the element has no resource node. For an on-the-fly measure, the column's SQL
     * type is replaced by the result type of its aggregate function.
     */
    private int getArtificialDataType(DataSet dataSet, DataElementInfo info) {
        int sqlDataType = 0;
        JetUResourceEntity node = this.getBLName(dataSet, info);
        if (node == null) {
            return sqlDataType;
        }
        sqlDataType = node.getColDesc().getSqlType();
        if (info instanceof JetRptFlyMeasure) {
            String funcName = ( (JetRptFlyMeasure) info).getAggFunction();
            sqlDataType = ObjectLogicFactory.getDataSetLogic().
                getFuncSqlType(funcName,
                               sqlDataType);
        }
        return sqlDataType;
    }

    /**
     * A null element gives null. Otherwise the node is resolved from the data set's universe, data
     * source, query, business logic name and resource type.
     */
    private JetUResourceEntity getBLName(DataSet ds, DataElementInfo mes) {
        if (mes == null) {
            return null;
        } else {
            return this.getBLNodeByBLQualifyName(ds.getCurrentUniverse(), ds.getDataSourceName(),
                                             ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
                                             mes);
        }
    }

}
