package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.formula.FormulaInfo;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * Collects the font face, font size and alignment properties of the field as unit strings.
     */
    private Hashtable isMergable(JetRptField groupFieldInfo) {
        // Missing properties are left out, so the map may be empty.
        Hashtable aProps = new Hashtable();
        if (groupFieldInfo.getProperty("FontFace") != null) {
            aProps.put("FontFace", groupFieldInfo.getProperty("FontFace").toUnitString());
        }
        if (groupFieldInfo.getProperty("FontSize") != null) {
            aProps.put("FontSize", groupFieldInfo.getProperty("FontSize").toUnitString());
        }
        if (groupFieldInfo.getProperty("HorizontalAlignment") != null) {
            aProps.put("HorizontalAlignment", groupFieldInfo.getProperty("HorizontalAlignment").toUnitString());
        }
        if (groupFieldInfo.getProperty("VerticalAlignment") != null) {
            aProps.put("VerticalAlignment", groupFieldInfo.getProperty("VerticalAlignment").toUnitString());
        }

        return aProps;
    }

    /**
     * Flattens details and the header and footer infos of nested groups into aVector.
     */
    private void isNot(Vector aVector, Vector children) {
        for (int i = 0; i < children.size(); i++) {
            Object aObject = children.get(i);
            if( aObject instanceof DetailInfo ) {
                aVector.add( aObject );
            } else {
                isSpecialLayout( aVector, ( (GroupInfo) aObject ).getHeaderInfos());
                isSpecialLayout( aVector, ( (GroupInfo) aObject ).getFooterInfos());
                isNot( aVector, ( (GroupInfo) aObject ).getChildren());
            }
        }
    }

    private void isSpecialLayout(Vector aVector, Vector headerInfos) {
        // A null or empty vector adds nothing.
        if( headerInfos == null || headerInfos.size() == 0 ) {
            return;
        }
        for( int i = 0; i < headerInfos.size(); i++ ) {
            aVector.add( headerInfos.get( i ));
        }
    }

    /**
     * Places the group fields of the given children, inheriting unset properties from
     * the universe resource, and recursively lays out nested groups with their indent.
     */
    private void isStyleInherit(TableInfo aTableInfo, Vector aChildren,int groupX,int x,int y) {

        JetRptDataSet dataSet = aTableInfo.getDataSet();
        int lastX = 0;
        int lastY = 0;
        for( int i = 0;i < aChildren.size(); i++) {
            Object aObject = aChildren.get( i );
            if( aObject instanceof GroupInfo ) {
                GroupInfo groupInfo = ( GroupInfo) aObject;
                DisplayFieldInfo dFieldInfo = groupInfo.getGroupFieldInfo();

                if( dataSet != null ) {
                    // The resource is looked up by field name. When the name is null, the mapping
                    // of the BL name is used instead.
                    JetUResourceEntity aResourceEntity = dataSet.getCurrentUniverse().getResourceByName( dFieldInfo.getFieldName()==null ? dataSet.getRefMappingName( dFieldInfo.getBLName()) : dFieldInfo.getFieldName());
                    if( aResourceEntity instanceof JetUResourceEntity) {
                        Enumeration enu = ( (JetUResourceEntity) aResourceEntity).getProperties().keys();
                        while( enu.hasMoreElements()) {
                            String name = ((String) enu.nextElement());
                            String propValue = ( (JetUResourceEntity) aResourceEntity).nameToProperty( name ).toUnitString();
                            // Only properties not already set on the field are copied, so explicit
                            // field settings win.
                            if( dFieldInfo.getProperty( name ) == null ) {
                                dFieldInfo.setProperty( name, propValue );
                            }
                        }
                    }
                }
                int width = dFieldInfo.getWidth();
                int height = dFieldInfo.getHeight();
                //计算依据x+width,与宽度的比较,得到字段所在的位置：
                //x-y-width-height
                if( aTableInfo.isHorizontal()) {
                    // The field is clamped so it ends within the table height, but only when a
                    // height is set. It is pinned at 0 if it is taller than the table.
                    if( aTableInfo.getHeight() > 0 && y + height > aTableInfo.getHeight()) {
                        y = aTableInfo.getHeight() - height;
                        if( y < 0 ) { //y 变负了
                            y = 0;
                        }
                    }
                } else if( x + width > groupX ) {
                    // The field is clamped so that x + width does not pass groupX, and pinned at 0
                    // if it is wider.
                    x = groupX-width;
                    if( x < 0 ) {
                        x = 0;
                    }
                }
                isUseDynamicSummary( dFieldInfo, x,y,width,height);
                //dFieldInfo,设置缩进
                if( aTableInfo.isHorizontal()) {
                    // IndentX holds y in horizontal layout and x otherwise.
                    groupInfo.setProperty( "IndentX", String.valueOf( y ));
                } else {
                    groupInfo.setProperty( "IndentX", String.valueOf( x ));
                }
                // These are set after inheritance, so they override any inherited Bold or
                // HorizontalAlignment.
                dFieldInfo.setProperty( "Bold", "true" );
                dFieldInfo.setProperty( "HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
                //放置分组名所在Header中的字段
                if( aTableInfo.isHorizontal()) {
                    isSummary( aTableInfo, groupInfo, x, y + height );
                } else {
                    isSummary( aTableInfo, groupInfo, x + width, y );
                }
                if( aTableInfo.isHorizontal()) {
                    // With an indented group name, the next nesting level advances by the indent
                    // size instead of by the field's height or width.
                    if( groupInfo.isIndentGroupName()) {
                        height = groupInfo.getIndentSize();
                    }
                    isStyleInherit( aTableInfo, groupInfo.getChildren(), groupX, x, y + height);
                } else {
                    if( groupInfo.isIndentGroupName()) {
                        width = groupInfo.getIndentSize();
                    }
                    isStyleInherit( aTableInfo, groupInfo.getChildren(), groupX, x + width, y );
                }
            }
        }
    }

    private void isSummary(TableInfo aTableInfo, GroupInfo groupInfo, int x, int y) {
        Vector allGroupHeader = new Vector();
        isSpecialLayout( allGroupHeader, groupInfo.getHeaderInfos());
        isSpecialLayout( allGroupHeader, groupInfo.getFooterInfos());
        for( int i = 0; i < allGroupHeader.size(); i++ ) {
            Object aObject = allGroupHeader.get( i );
            if( aObject instanceof HeaderInfo ) {
                // Only the header that holds the group name is laid out here.
                if( groupInfo.getGroupNameContainer() != null && groupInfo.getGroupNameContainer() == aObject ) {
                    if( aTableInfo.isHorizontal() ) {
                        isTableCellKeyProp( aTableInfo, groupInfo,x,y,insertGridRow( ( (HeaderInfo) aObject ).getDisplayInfos()));
                    } else {
                        isTableCellKeyProp( aTableInfo, groupInfo,x,y,insertGridRow( ( (HeaderInfo) aObject ).getDisplayInfos()));
                    }
                }
                continue;
            }
            if( aObject instanceof FooterInfo ) {
            }
        }
    }

    private void isTableCellKeyProp(TableInfo aTableInfo, GroupInfo groupInfo,int x,int y,Vector children) {
        float aFloat = 1.0f;
        int max = 0;
        if( children == null || children.size() == 0 ) {
            return;
        }
        if( aTableInfo.isHorizontal() ) {
            max = isTrace( children, groupInfo.getGroupFieldInfo());
            if( aTableInfo.getHeight() > 0 && y + max > aTableInfo.getHeight()) {
                // This shrink factor lets the children fit in the height left below y. For
                // example, table height 10000, y 4000 and total child height 8000 give 6000/8000 =
                // 0.75.
                aFloat = (float)( aTableInfo.getHeight() - y )/max;
            }
        } else {
            max = isTitle( children, groupInfo.getGroupFieldInfo());
            if( aTableInfo.getWidth() > 0 && x + max > aTableInfo.getWidth()) {
                aFloat = (float)( aTableInfo.getWidth() - x )/max;
            }
        }

        //进行父子分组位置的相应的调整
        if( aTableInfo.isHorizontal() ) {
            int mostY = y;
            for( int i = 0; i < children.size(); i++ ) {
                DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)children.get( i );
                int newWidth = dynamicFieldInfo.getWidth();
                int newHeight = dynamicFieldInfo.getHeight();
                int newX = dynamicFieldInfo.getX();
                int newY = dynamicFieldInfo.getY() + y;
                if( aFloat != 1.0f ) {
                    // Only the height is scaled in horizontal layout. Width and X keep their
                    // values and Y is offset by y.
                    newHeight = (int) (dynamicFieldInfo.getHeight()*aFloat);
                }
                isUseDynamicSummary( dynamicFieldInfo, newX,newY,newWidth,newHeight);
            }
        } else {
            for( int i = 0; i < children.size(); i++ ) {
                DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)children.get( i );
                // The children move down by the group field's height so they sit below the group
                // name.
                int newY = dynamicFieldInfo.getY() + groupInfo.getGroupFieldInfo().getHeight();
                dynamicFieldInfo.setY( newY );
            }
        }
    }

    private int isTitle(Vector vector, DisplayFieldInfo dFieldInfo) {
        int result = 0;
        for( int i = 0; i < vector.size(); i ++ ) {
            DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)vector.get( i );
            if( dFieldInfo != null && dynamicFieldInfo != dFieldInfo ) {
                // The group field itself is excluded. A non-positive width counts as a fixed 6000,
                // and the sum is 0 when dFieldInfo is null.
                result += dynamicFieldInfo.getWidth() > 0 ? dynamicFieldInfo.getWidth() : 6000;
            }
        }
        return result;
    }

    private int isTrace(Vector vector, DisplayFieldInfo dFieldInfo) {
        int result = 0;
        for( int i = 0; i < vector.size(); i ++ ) {
            DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)vector.get( i );
            if( dFieldInfo != null && dynamicFieldInfo != dFieldInfo ) {
                // The group field itself is excluded. A non-positive height counts as a fixed
                // 1037, and the sum is 0 when dFieldInfo is null.
                result += dynamicFieldInfo.getHeight() > 0 ? dynamicFieldInfo.getHeight() : 1037;
            }
        }
        return result;
    }

    private void isUseDynamicSummary(DisplayFieldInfo dFieldInfo, int x, int y, int width, int height) {
        dFieldInfo.setX( x );
        dFieldInfo.setY( y );
        dFieldInfo.setWidth( width );
        dFieldInfo.setHeight( height );
    }

    /**
     * 获取表格的空白列索引号数组
     *
     * @param table
     * @return
     */
    @Override
    public IntVector getBlankClmIndex(JetRptNewTable table) {
        IntVector v = new IntVector();
        int clmNum = table.getColumNum();
        boolean isBlank;
        for (int i = 0; i < clmNum; i++) {
            Vector cells = getInvisible(table.getTableColumn(i));
            isBlank = true;
            for (int j = 0; j < cells.size(); j++) {
                JetRptTableCell cell = (JetRptTableCell) cells.get(j);
                // A column is blank when none of its cells has children. A column with no cells
                // counts as blank.
                if (cell.getChildren().size() > 0) {
                    isBlank = false;
                    break;
                }
            }
            if (isBlank) {
                v.addElement(i);
            }
        }
        return v;
    }

    @Override
    public IntVector getBlankRowIndex(JetRptNewTable table) {
        IntVector v = new IntVector();
        int rowNum = table.getRowNum();
        boolean isBlank;
        for (int i = 0; i < rowNum; i++) {
            JetRptTableRowObject row = this.getTableRow(table, i);
            Vector cells = _access$200(row);
            isBlank = true;
            for (int j = 0; j < cells.size(); j++) {
                JetRptTableCell cell = (JetRptTableCell) cells.get(j);
                // The same rule applies to rows: no cell with children means the row is blank.
                if (cell.getChildren().size() > 0) {
                    isBlank = false;
                    break;
                }
            }
            if (isBlank) {
                v.addElement(i);
            }
        }
        return v;
    }


    @Override
    public List getAvailableRscListForConditionFM(JetRptField chart, boolean getBLValue)
    {
        JetRptDataContainer container = getBindDataContainer(chart);
        // The result is null when the field is not bound to a table.
        if (!(container instanceof JetRptNewTable)) return null;
        List validUniverseRscList = new Vector();
        DataSet dataSet = getUsedDataSet(container);
        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(chart);
        JetRptTableRowObject detailParent = isVerticalToDetail(chart);
        String panelBy = null;
        JetRptTableGroup panel = getGroupPanelBelongsto(chart);
        if (panel != null){
            panelBy = panel.groupBy.get();
            // A blank groupBy falls back to the mapping of the panel's BL column name.
            if (panelBy == null || panelBy.trim().length() == 0)
                panelBy = dataSet.getRefMappingName(panel.blColumnName.get());
        }

        Vector rscList = dataSet.getCurrentUniverse().getAvailableResourceEntitys(dataSet.getDataSourceName(), dataSet.getQueryName());

        // Without BL values the list holds upper-case resource names; with them it holds BL
        // qualified names.
        if (!getBLValue){
            for (int i = 0; i < rscList.size(); i++)
            {
                JetUResourceEntity rsc = (JetUResourceEntity)rscList.get(i);
                if (isValid(dataSet, rsc, detailParent, panelBy))
                    validUniverseRscList.add(rsc.getResourceNameInUpperCase());
            }
        }
        else {
            JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
            TreeIterater iterator = new TreeIterater(businessLogic, false);
            Object obj;
            BLNode node;
            while((obj = iterator.next()) != null) {
                if (obj instanceof BLNode) {
                    node = (BLNode)obj;
                    // Only BL nodes of element types 4 and 7 are considered. Their resource must
                    // also appear in the query's available list.
                    if ((node.getElementType() == 4) || (node.getElementType() == 7)) {
                        String blName = ((DataElementInfo)node).getBLQualifyName();
                        String resourceName = ((DataElementInfo)node).getRefMappingName();
                        JetUResourceEntity rsc = (JetUResourceEntity)dataSet.getResourceByName(resourceName);
                        if (rsc == null) continue;
                        if ((rscList.contains(rsc)) && isValid(dataSet, rsc, detailParent, panelBy))
                            validUniverseRscList.add(blName);
                    }
                }
            }

            Scope scope = new Scope(report, dataSet);
            OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
            Vector v = logic.getJetRptFlyFormulaList(scope);
            for (int i = 0; i < v.size(); ++i) {
                JetRptFlyFormula formulaField = (JetRptFlyFormula)v.elementAt(i);
                if (isValid(dataSet, ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), formulaField), detailParent, panelBy))
                    validUniverseRscList.add(formulaField.getBLQualifyName());
            }
            // On-the-fly measures are added without a validity check, unlike on-the-fly formulas.
            v = logic.getJetRptFlyMeasureList(scope);
            for (int i = 0; i < v.size(); ++i) {
                JetRptFlyMeasure onTheFlyMeasure = (JetRptFlyMeasure)v.elementAt(i);
                validUniverseRscList.add(onTheFlyMeasure.getBLQualifyName());
            }
        }
        return validUniverseRscList;
    }

    private boolean isValid(DataSet dataSet, JetUResourceEntity rsc, JetRptTableRowObject detailParent, String panelBy){
        // DB fields are always offered and parameters never are.
        if (rsc instanceof JetUDBField)
            return true;
        else if (rsc instanceof JetUParameter)
            return false;
        else if (rsc instanceof JetUSummary) {
            if (isValid((JetUSummary)rsc, detailParent, panelBy))
                return true;
        }
        else if (rsc instanceof JetUFormula) {
            if (isValid(dataSet, (JetUFormula)rsc, detailParent, panelBy))
                return true;
        }
        return false;
    }

    private boolean isValid(JetUSummary rsc, JetRptTableRowObject detailParent, String panelBy){
        // Summaries are never offered inside a detail row.
        if (detailParent instanceof JetRptTableDetail)
            return false;
        String rscPanelBy = rsc.getGroupByFld();
        if (isDynamicSummary(rsc)){
            // A dynamic summary's group-by value is parsed as an integer level, and a non-numeric
            // value throws NumberFormatException. Level 0 is valid anywhere. A level of -n is
            // valid when the row's enclosing group level + 1 is at least n. Positive levels are
            // never valid.
            int groupLevel = Integer.parseInt(rscPanelBy);
            if (groupLevel == 0)
                return true;
            else if (groupLevel < 0) {
                groupLevel = -groupLevel;
                JetRptObject parent = (JetRptObject)detailParent.getParent();
                if (parent instanceof JetRptTableGroup){
                    if (((JetRptTableGroup)parent).getGroupLevel() + 1 >= groupLevel) //分组层级检查
                        return true;
                    else
                        return false;
                }
                else {
                    return false;
                }

            }
            else {
                return false;
            }
        }
        //静态汇总
        if (panelBy != null && rscPanelBy != null && rscPanelBy.equalsIgnoreCase(panelBy))
            return true;
        if (panelBy == null && (rscPanelBy == null || rscPanelBy.trim().length() == 0))
            return true;
        return false;
    }

    /**
     * A formula is valid only if it parsed and every reference is a DB field, a summary valid
     * here, or a formula of type 100. Any other reference, including a name that resolves to null,
     * rejects it.
     */
    private boolean isValid(DataSet dataSet, JetUFormula rsc, JetRptTableRowObject detailParent, String panelBy){
        FormulaInfo fInfo = rsc.getFormulaInfo();
        if (!fInfo.parseOK)
            return false;
        Vector refFormula = fInfo.refFormula;
        for (int i = 0; refFormula != null && i < refFormula.size(); ++i){
            JetUResourceEntity refRsc = (JetUResourceEntity)dataSet.getResourceByName((String)refFormula.elementAt(i));
            if (refRsc instanceof JetUDBField)
                continue;
            else if (refRsc instanceof JetUSummary) {
                if (!isValid((JetUSummary)refRsc, detailParent, panelBy))
                    return false;
            }
            else if (refRsc instanceof JetUFormula) {
                if (ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), (JetUFormula)refRsc) != 100)
                    return false;
            }
            else
                return false;
        }
        return true;
    }

    private JetRptTableRowObject isVerticalToDetail(JetRptObject obj){
        // The walk goes up the parent chain to the nearest row object, or returns null.
        if (obj == null) return null;
        JetRptObject parent = (JetRptObject)obj.getParent();
        if (parent instanceof JetRptTableRowObject)
            return (JetRptTableRowObject)parent;
        else
            return isVerticalToDetail(parent);
    }

    @Override
    public JetRptTableGroup getGroupPanelBelongsto(JetRptObject O)
    {
        if (O instanceof JetRptSystemField)
        {
            return keepOthers((JetRptSystemField)O);
        }
        else return iterator(O);
    }

    private JetRptTableGroup iterator(JetRptObject o){
        // The walk goes up the parent chain and returns null when no table group encloses the
        // object.
        if (o == null) return null;
        JetRptObject parent = (JetRptObject)o.getParent();
        if (parent instanceof JetRptTableGroup)
            return (JetRptTableGroup)parent;
        return iterator(parent);
    }

    private JetRptTableGroup keepOthers(JetRptSystemField systemField){
        // Only system fields of type 9 with DataEvaluationSetting 0 resolve their group through
        // the column. A group column gives the group at its bound level, and any other column
        // gives null.
        if (((Integer) systemField.fieldType.get()).intValue() != 9){
            return iterator(systemField);
        }
        JetRptNewTable table = getTable(systemField);
        if (table == null) return null;
        JetRptTableCell cell = getXIndex(systemField);
        JetEnumeration e = (JetEnumeration)systemField.nameToProperty("DataEvaluationSetting");
        if (e.intValue() == 0){
            JetRptTableColumn col = table.getTableColumn(cell.getXIndex());
            if (col instanceof JetRptTableGroupColumn)
                return table.getTableGroup(((JetRptTableGroupColumn)col).getBindGroupLevel());
            else
                return null;
        }
        else
            return iterator(systemField);
    }

    /**
     * 获得表格指定边的边框宽度，该边不显示边框时返回0
     * @param table 目标表格
     * @param borderSide 0: top; 1: bottom; 2: left; 3: right
     * @return
     */
    @Override
    public int getTableBorderWidth(JetRptNewTable table, int borderSide) {
        int w = 0;
        int vh = 0;
        switch (borderSide) {
            case 0:
                vh = table.top.intValue();
                w = table.topBorderWidth.getUnit();
                break;
            case 1:
                vh = table.bottom.intValue();
                w = table.bottomBorderWidth.getUnit();
                break;
            case 2:
                vh = table.left.intValue();
                w = table.leftBorderWidth.getUnit();
                break;
            case 3:
                vh = table.right.intValue();
                w = table.rightBorderWidth.getUnit();
                break;
            default:
                break;
        }
        // A width is reported only when the side's visibility value is nonzero. An unknown side
        // also yields 0.
        if (vh == 0) {
            return 0;
        } else {
            return w;
        }
    }

    @Override
    public void processGroups(JetRptNewTable table) {
        Vector groups = table.getGroupPanels();
        int offset = 0; //由于插入列的存在,JetRptTableHeader中的RefXIndex的需要加上offset才正确
        for (int i = 0; i < groups.size(); i++) {
            // Each group without in-line headers inserts one group column (keys returns 1),
            // shifting every later column right by one. Later groups' header RefXIndex values must
            // therefore add the running count. For example, after two such groups, a header with
            // RefXIndex 2 refers to column 4.
            offset += keys(table, (JetRptTableGroup) groups.elementAt(i), offset);
        }
    }

	/**
     * process groups one by one
     * @param table
     * @param group
     * @param offset
     * @return 1: a group column was inserted for the group; 0: otherwise
     */
    private int keys(JetRptNewTable table, JetRptTableGroup group, int offset) {
        Vector headers = group.getInLineHeaders();
        // A group with no in-line headers gets a hidden group column instead, and the caller
        // counts it in the offset.
        if (headers.size() == 0) {
            label(table, group);
            return 1;
        }
        Vector cols = table.getTableColumns();
        for (int i = 0; i < headers.size(); i++) {
            JetRptTableGroupHeader gh = (JetRptTableGroupHeader) headers.elementAt(i);
            left(table, table.getTableColumn(gh.getRefXIndex()+offset),
                 (JetRptTableGroup) gh.getParent(), gh, cols);
        }
        return 0;
    }

    private void label(JetRptNewTable table, JetRptTableGroup group) {
        JetRptTableColGroup colGroup = table.getTableGrid().getTableColGroup();
        JetRptTableGroupColumn tgc = new JetRptTableGroupColumn(group);
        tgc.setInvisible(true);
        tgc.colWidth.setUnitValue(table.getDefaultColumnWidth());
        // The new group column goes right after the existing group columns. The grid column is
        // inserted at the same position so the grid stays aligned with the column group.
        int pos = table.getTableGroupColumns().size();
        ObjectLogicFactory.getBasicComponentLogic().add(colGroup, tgc, pos);
        table.getTabular().insertGridColumn(pos, true);
        this.getLocationX(table, null);
        Vector cells = table.getTableCells(tgc);
        JetRptTableHeader th = table.getTableHeader();

        // A caption cell is filled only when the table has a header. The caption field is added to
        // cells so applyStyle styles it with the column.
        if (th != null) {
            JetRptTableCell cell = getTableCell(table, table.getRowIndex(th), pos);
            JetRptField field = this.simpleComponentLogic.createSimpleField(
                                    "", "", 9, 0);
            String Abstracts = getTabular(this.getUsedDataSet(table), ((JetColumnName)group.groupBy).getDispName(), group.blColumnName.get());
            ((JetRptTextField) field).text.set(Abstracts);
            addField(cell, field);
            cells.add(field);
        }
        applyStyle(table, cells);
        this.getOtherName(table, true);
    }
}
//end of class
