package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.GroupConstant;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    /**
     * Lookups read the report and data set from here.
     */
    private class TableRelatedData{
        private JetRptNewTable table;
        private IReport report;
        private DataSet dataSet;
        private DataSet usedDataSet;
        private boolean pending = false;
    }

    /**
     * Flags start as true and describe the table as it is, for comparison with the first detail
     * and group infos.
     */
    private class DefaultTableStatus{
        private boolean allColumnsHidden = true;
        private boolean createGroupColumn = true;
        private boolean combineGroupHeader = true;

        private boolean allDetailsHidden = true;
        private Vector detailObjects = new Vector();
        private Vector detailColumns = new Vector();
        private Vector groupColumns = new Vector();
        private JetRptTableDetail detail = null;
    }

    /**
     * Infos collected from a TableInfo with running counts; kept on the TableInfo once counted.
     */
    private class TableContents {
        Vector groupInfos = new Vector();
        Vector detailInfos = new Vector();
        Vector cells = new Vector();
        Vector footerCells = new Vector();
        Vector cells2  = new Vector();
        Vector fieldInfos = new Vector();
        int rowCount = 0;
        int columnCount = 0;
        int count = 0;
        boolean allDetailsInvisible = false;
        boolean firstGroupCreatesColumn = false;
    }

    //According to a database column's sql type
    //return column's sql type
    private int getSqlType(TableRelatedData tableRelatedData,
                          JetRptDBField field) {
        DataSet dataSet = tableRelatedData.dataSet;
        IReport report = tableRelatedData.report;
        // Returned unchanged when the data set or field is missing or no resource entity is found.
        int sqlType = -26803;
        if(dataSet == null || field == null){
            return sqlType;
        }
        DbColDesc dbColDesc = null;
        JetUResourceEntity entity = null;
        String functionName = "";
        // A null or blank BL column name means the field is bound to a universe resource, looked
        // up by column name in the data set's data source.
        if(field.blColumnName.get() == null ||
           field.blColumnName.get().trim().length() == 0){ //from Universe
            entity = dataSet.getCurrentUniverse().
                     getDatabase(dataSet.getDataSourceName()).
                     getResourceByName(field.columnName.get());
            if(entity instanceof JetUSummary){
                functionName = ((JetUSummary)entity).getFunction();
            }
        }else{ //from BL
            BLNode blDataElement =
                ObjectLogicFactory.getDataSetLogic().
                getRefDataElementByBLQualifyName(
                dataSet.getCurrentUniverse(),
                report, dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName(), dataSet.getDataResourceType(),
                field.blColumnName.get());
            if(blDataElement != null && blDataElement instanceof DataElementInfo){
                entity = ObjectLogicFactory.getDataSetLogic().
                                      getResourceEntity(
                                      dataSet.getCurrentUniverse(), report,
                                      dataSet.getDataSourceName(),
                                      dataSet.getQueryName(),
                                      dataSet.getBlName(),
                                      dataSet.getDataResourceType(),
                                      (DataElementInfo)blDataElement);
            }
            // Checked apart from the entity lookup, so a measure's aggregate function is applied
            // even if no entity was resolved.
            if(blDataElement instanceof MeasureInfo){
                functionName = ((MeasureInfo)blDataElement).getAggFunction();
            }
        }
        if(entity != null){
            dbColDesc = entity.getColDesc();
            // An entity without a column descriptor yields 0, not the default.
            sqlType = dbColDesc == null ? 0 : dbColDesc.getSqlType();
        }

        // For an aggregate, the final type is derived from the function and the column type found
        // so far, which may still be the default.
        if (functionName != null && functionName.trim().length() != 0){
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(functionName, sqlType);
        }
        return sqlType;
    }

    private void setFieldSourceInfo(DisplayFieldInfo info, JetRptDBField field,
                            TableRelatedData tableRelatedData){
        DataSet dataSet = tableRelatedData.dataSet;
        if(field == null || dataSet == null) {
            return;
        }
        IReport report = tableRelatedData.report;
        Object obj = null;
        if(field.blColumnName.get() == null ||
           field.blColumnName.get().trim().length() == 0){ //from Universe
           // Resolved through the data set directly, not through the universe database as in
           // getSqlType.
           obj = dataSet.getResourceByName(field.columnName.get());
            if(obj instanceof JetUSummary){
                JetUSummary summary = (JetUSummary)obj;
                info.setSummaryInfo(true, summary.getFunction(), summary.getGroupByFld());
                info.setSumOnFieldName(summary.getFieldName());
            }
            if (obj instanceof JetUFormula){
                info.setFormula(true);
            }
        }else{
            //from bl
            BLNode blDataElement =
                ObjectLogicFactory.getDataSetLogic().
                getRefDataElementByBLQualifyName(
                dataSet.getCurrentUniverse(),
                report, dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName(), dataSet.getDataResourceType(),
                field.blColumnName.get());
            if(blDataElement != null && blDataElement instanceof DataElementInfo){
                //from bl
                DataElementInfo blDBField = (DataElementInfo)blDataElement;
                // A measure has no group-by field, so null is passed; the summed field is its
                // mapping name.
                if(blDataElement instanceof MeasureInfo){
                    info.setSummaryInfo(true, ((MeasureInfo)blDataElement).getAggFunction(), null);
                    info.setSumOnFieldName(((MeasureInfo)blDataElement).getRefMappingName());
                }else if(blDBField instanceof JetRptFlyFormula){
                    info.setFormula(true);
                }
            }
        }
    }

    /**
     * Copies every property into the field info as a string. Here a change by BL overrides a
     * change by another object, taking the BL name and flag 2; copyProperties gives the other
     * object precedence.
     */
    private void copyFieldProperties(DisplayFieldInfo p, JetRptObject table){
        Hashtable properties = table.getProperties();
        Enumeration en = properties.keys();
        while(en.hasMoreElements()){
            String key = (String)en.nextElement();
            JetProperty property = (JetProperty)properties.get(key);
            String value = property.toUnitString();
            if(property.isChangeByOther() || property.isChangeByBL()){
                p.setMark(key, true);
                value = property.getChangeByObjectName();
                if(property.isChangeByBL()){
                    p.setFlag(key, 2);
                    value = property.getChangeByBLName();
                }
            }
            // Keys whose resolved value is null are skipped.
            if(key != null && value != null){
                p.setProperty(key, value);
            }
        }
    }

    private FilterInfo createFilterInfo(JetRptGroupFilter filter) {
        return new FilterInfo(filter.not.get(), filter.func.get(), filter.dbField.get(),
                              filter.exp1.get(), filter.oper.get(), filter.exp2.get(),
                              filter.more.get());
    }

    private GroupInfo createGroupInfo(TableRelatedData tableRelatedData,
                                JetRptTableGroup group,
                                TableInfo table) {

        // Group type 2 has no sort order and gets -1; other types map the stored order string
        // through GroupConstant.
        int order = group.groupType.get() == 2 ? -1
                  : GroupConstant.getOrderForString(group.groupOrder.get());
        String groupField = "";
        String blName = "";
        // A BL group is identified by its BL column name and leaves the group field empty; a
        // universe group does the reverse. A binding from another object replaces the stored value
        // with that object's name.
        if(ObjectLogicFactory.getDataSetLogic().isFromBl(group)) { //from bl
            if(group.blColumnName.isChangeByOther()) {
                blName = group.blColumnName.getChangeByObjectName();
            } else {
                blName = group.blColumnName.get();
            }
        } else { //from universe
            if(group.groupBy.isChangeByOther()) {
                groupField = group.groupBy.getChangeByObjectName();
            } else {
                groupField = ((JetColumnName)group.groupBy).getDispName();
            }
        }

        GroupInfo groupinfo = new GroupInfo(blName,
                                            groupField, order,
                                            group.getSpecialFunction());

        groupinfo.setGroupType(group.groupType.get());
        // Children, including nested groups, are converted recursively before the group-field
        // title is attached.
        fillGroupInfo(tableRelatedData, groupinfo, group, table);
        DisplayFieldInfo title = createDisplayFieldInfo(tableRelatedData, getGroupFieldObject(group));

        // The title takes the group's own field and BL names so it matches the values chosen
        // above.
        if(title != null){
            String groupFieldName = groupinfo.getGroupFieldName();
            String bl = groupinfo.getBLName();
            title.setFieldName(groupFieldName);
            title.setBLName(bl);
            groupinfo.setGroupFieldInfo(title);
        }
        groupinfo.setInstName(group.getInstName());
        // Every group starts at action status 0; applyTableStatus treats status 1 specially.
        groupinfo.setActionStatus(0);
        return groupinfo;
    }

    private void fillGroupInfo(TableRelatedData tableRelatedData,
                                 GroupInfo rptGroup,
                                 JetRptTableGroup group,
                                 TableInfo table) {
        Vector children = group.getChildren();
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector filters = new Vector();
        // Children are visited in stored order, so header, footer and child lists keep the table's
        // order; other child types are ignored.
        for(int i = 0; i < children.size(); i ++) {
            JetRptObject object = (JetRptObject)children.elementAt(i);
            if(object instanceof JetRptTableGroupHeader) {
                headerInfos.add(createHeaderInfo(
                    tableRelatedData, (JetRptTableGroupHeader)object));
            } else if(object instanceof JetRptTableGroupFooter) {
                footerInfos.add(createFooterInfo(
                    tableRelatedData, (JetRptTableGroupFooter)object));
            } else if(object instanceof JetRptTableGroup) {
                rptGroup.addChild(createGroupInfo(
                    tableRelatedData, (JetRptTableGroup)object, table));
            } else if(object instanceof JetRptTableDetail) {
                rptGroup.addChild(createDetailInfo(tableRelatedData, (JetRptTableDetail)object));
            } else if(object instanceof JetRptGroupFilter) {
                filters.add(createFilterInfo((JetRptGroupFilter)object));
            }
        }
        rptGroup.setHeaderInfos(headerInfos);
        rptGroup.setFooterInfos(footerInfos);
        // Only one of the special and advanced options is kept, depending on group type; the other
        // is set to null.
        if(group.groupType.get() == 2){
            rptGroup.setSpecOption(getSpecOption(group, table));
            rptGroup.setAdvOption(null);
        }else{
            rptGroup.setAdvOption(getAdvanceOption(group));
            rptGroup.setSpecOption(null);
        }
        rptGroup.setGroupFilterInfos(filters);
        rptGroup.setSortInfos(getSortInfos(group));
    }


    //get datacolumns for JetRptTable
    private Vector getColumnInfos(JetRptNewTable table) {
        DataSet dataSet = getUsedDataSet(table);
        Vector columns = new Vector();
        Vector tableColumns = table.getTableColumns();
        for(int i = 0; i < tableColumns.size(); i ++) {
            columns.add(createColumnInfo(dataSet, (JetRptTableColumn)tableColumns.elementAt(i), i));
        }
        return columns;
    }

    private ColumnInfo createColumnInfo(DataSet dataSet,
                                     JetRptTableColumn column,
                                     int index) {
        ColumnInfo c = null;
        // Column kind codes: 0 group, 1 detail, 2 summary, 3 any other column.
        if(column instanceof JetRptTableGroupColumn) c = new ColumnInfo(0);
        else if(column instanceof JetRptTableDetailColumn) c = new ColumnInfo(1);
        else if(column instanceof JetRptTableSummaryColumn) c = new ColumnInfo(2);
        else c = new ColumnInfo(3);
        c.setBindDataName(column.getBindDataName());
        // The index is the column's position in the table's column list.
        c.setClmIndex(index);

        copyProperties(c, column);

        return c;
    }

    /**
     * Copies every property of a table object into the matching info as a string. A change by
     * another object wins over a change by BL, and either marks the key; headers, footers and
     * details also record flag 0 or 2 for the source. Targets of other types are left unchanged.
     */
    private void copyProperties(Object p, JetRptObject table){
        Hashtable properties = table.getProperties();
        Enumeration en = properties.keys();
        while(en.hasMoreElements()){
            String key = (String)en.nextElement();
            JetProperty property = (JetProperty)properties.get(key);
            String value = property.toUnitString();
            if(property.isChangeByOther()){
                value = property.getChangeByObjectName();
            }else if(property.isChangeByBL()){
                value = property.getChangeByBLName();
            }
            if(value != null){
                if(p instanceof ColumnInfo){
                    ((ColumnInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((ColumnInfo)p).setMark(key, true);
                    }else if(property.isChangeByBL())
                        ((ColumnInfo)p).setMark(key, true);
                }else if(p instanceof HeaderInfo){
                    ((HeaderInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((HeaderInfo)p).setMark(key, true);
                        ((HeaderInfo)p).setFlag(key, 0);
                    }else if(property.isChangeByBL()){
                        ((HeaderInfo)p).setMark(key, true);
                        ((HeaderInfo)p).setFlag(key, 2);
                    }
                }else if(p instanceof FooterInfo){
                    ((FooterInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((FooterInfo)p).setMark(key, true);
                        ((FooterInfo)p).setFlag(key, 0);
                    }else if(property.isChangeByBL()){
                        ((FooterInfo)p).setMark(key, true);
                        ((FooterInfo)p).setFlag(key, 2);
                    }
                }else if(p instanceof DetailInfo){
                    ((DetailInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((DetailInfo)p).setMark(key, true);
                        ((DetailInfo)p).setFlag(key, 0);
                    }else if(property.isChangeByBL()){
                        ((DetailInfo)p).setMark(key, true);
                        ((DetailInfo)p).setFlag(key, 2);
                    }
                }
            }
        }
    }

	//get default status and apply the detail and group settings to the table columns and rows
	private void applyTableStatus(TableInfo tableInfo, JetRptNewTable table) {
       // The default status is compared with the first detail and first group in tableInfo.
       // Columns change only when the first entry differs from the default; otherwise detail infos
       // are reset from the table's own detail objects.
       DefaultTableStatus defaultTableStatus = getDefaultTableStatus(table);
       TableContents contents = getTableContents(tableInfo);
       boolean detailsHidden = defaultTableStatus.allColumnsHidden;
       JetRptTableDetail firstDetail = defaultTableStatus.detail;
       Vector detailInfos = contents.detailInfos;
       if(detailInfos.size() > 0){
           DetailInfo firstDetailInfo = (DetailInfo)detailInfos.elementAt(0);
           boolean invisible;
           if(firstDetailInfo.getProperty("Invisible") != null
              && firstDetailInfo.getProperty("Invisible").equals("true")){
               invisible = true;
           }else{
               invisible = false;
           }
           // Only when the first detail's visibility disagrees with the table are detail columns
           // toggled, and every detail info is then forced to match the first one.
           if(invisible != defaultTableStatus.allDetailsHidden){
               detailsHidden = invisible;
               if(invisible){
                   // With details hidden there is no first detail row to anchor group names.
                   firstDetail = null;
               }else{
                   firstDetail = getFirstDetail(table.getAllRows());
               }
               Vector detailColumns = defaultTableStatus.detailColumns;
               for(int i = 0; i < detailColumns.size(); i ++){
                   JetRptTableDetailColumn column = (JetRptTableDetailColumn)detailColumns.elementAt(i);
                   if(invisible){
                       Vector columnCells = getColumnCells(column);
                       int j;
                       //a non-empty cell outside the table header, footer and details keeps the column visible
                       for(j = 0; j < columnCells.size(); j ++){
                           JetRptTableCell cell = (JetRptTableCell)columnCells.elementAt(j);
                           JetContainable parent = cell.getParent();
                           if(!(parent instanceof JetRptTableHeader) && !(parent instanceof JetRptTableFooter)
                              && !(parent instanceof JetRptTableDetail) && cell.getChildren().size() != 0){
                               break;
                           }
                       }
                       // j reaching the end means no cell kept the column visible, so it is
                       // hidden.
                       if(j == columnCells.size()){
                           setPropertyValue(column.getInvisible(), String.valueOf(invisible), true);
                       }
                   }else if(column.isInvisible() != invisible){
                       setPropertyValue(column.getInvisible(), String.valueOf(invisible), true);
                   }
               }
               for(int i = 0; i < detailInfos.size(); i ++){
                   DetailInfo detailInfo = (DetailInfo)detailInfos.elementAt(i);
                   boolean detailInvisible = false;
                   if(detailInfo.getProperty("Invisible") != null
                      && detailInfo.getProperty("Invisible").equals("true")){
                       detailInvisible = true;
                   }
                   if(detailInvisible != invisible){
                       detailInfo.setProperty("Invisible", String.valueOf(invisible));
                   }
               }
           }else{
               for(int i = 0; i < detailInfos.size(); i ++){
                   DetailInfo detailInfo = (DetailInfo)detailInfos.elementAt(i);
                   // Detail infos beyond the number of detail objects keep their own value.
                   if(i < defaultTableStatus.detailObjects.size()){
                       detailInfo.setProperty("Invisible",
                           String.valueOf(((JetRptTableDetail)defaultTableStatus.detailObjects.get(i)).invisible.get()));
                   }
               }
           }
       }
       Vector groupInfos = contents.groupInfos;
       if(groupInfos.size() > 0){
           GroupInfo firstGroup = (GroupInfo)groupInfos.elementAt(0);
           // Group columns are touched only when the first group's setting differs from the
           // default, and then only columns that are out of step: invisible while columns should
           // be created, or visible while not.
           if(firstGroup.isCreateGroupColumn() != defaultTableStatus.createGroupColumn){
               Vector groupColumns = defaultTableStatus.groupColumns;
               for(int i = 0; i < groupColumns.size(); i ++){
                   JetRptTableGroupColumn column = (JetRptTableGroupColumn)groupColumns.elementAt(i);
                   if(column.isInvisible() == firstGroup.isCreateGroupColumn()){
                       setPropertyValue(column.getInvisible(), String.valueOf(!firstGroup.isCreateGroupColumn()), true);
                   }
               }
           }
           if(firstGroup.isCombineGroupHeader()){
               // With a visible first detail, every group gets the same header and footer update,
               // and groups with action status 1 place the group name at row location 2, anchored
               // to that detail.
               if(!detailsHidden && firstDetail != null){
                   for(int i = 0; i < groupInfos.size(); i ++){
                       GroupInfo groupInfo = (GroupInfo)groupInfos.elementAt(i);
                       updateHeaderInfos(groupInfo.getHeaderInfos(), true);
                       updateFooterInfos(groupInfo.getFooterInfos(), false);
                       if(groupInfo.getActionStatus() == 1){
                           groupInfo.setGroupNameRowLocation(2);
                           groupInfo.setFirstVisibleRow(firstDetail);
                       }
                   }
               }else{
                   // Otherwise the last group is updated differently from the others. Its first
                   // header row anchors the group names of status 1 groups, but only when the last
                   // group's own status is not 1.
                   GroupInfo lastGroup = (GroupInfo)groupInfos.elementAt(groupInfos.size() - 1);
                   JetRptTableRowObject firstHeader = null;
                   if(lastGroup.getActionStatus() != 1){
                       // Relies on the table resolving the last group's instance name to a
                       // JetRptTableGroup.
                       Vector headers = ((JetRptTableGroup)table.nameToObject(lastGroup.getInstName())).getHeaders();
                       if(headers.size() > 0){
                           firstHeader = (JetRptTableRowObject)headers.elementAt(0);
                       }
                   }
                   for(int i = 0; i < groupInfos.size(); i ++){
                       GroupInfo groupInfo = (GroupInfo)groupInfos.elementAt(i);
                       if(i == groupInfos.size() - 1){
                           updateHeaderInfos(groupInfo.getHeaderInfos(), false);
                           updateFooterInfos(groupInfo.getFooterInfos(), true);
                       }else{
                           updateHeaderInfos(groupInfo.getHeaderInfos(), true);
                           updateFooterInfos(groupInfo.getFooterInfos(), false);
                       }
                       if(groupInfo.getActionStatus() == 1){
                           if(lastGroup.getActionStatus() != 1){
                               groupInfo.setGroupNameRowLocation(2);
                               groupInfo.setFirstVisibleRow(firstHeader);
                           }else{
                               groupInfo.setGroupNameRowLocation(1);
                           }
                       }
                   }
               }
           }
       }
	}

    @Override
    public void count(TableInfo tableInfo) {
        getCountedContents(tableInfo);
    }

    /**
     * Counted contents are cached on tableInfo, so later calls reuse them and do not see changes
     * made to tableInfo afterwards unless the cached contents are replaced.
     */
    private TableContents getCountedContents(TableInfo tableInfo) {
        if (tableInfo.getCountedTableContents() != null) {
            return (TableContents)tableInfo.getCountedTableContents();
        }
        TableContents contents = buildTableContents(tableInfo);
        // Cached only after counting, so a failure while building or counting leaves nothing
        // partial in the cache.
        countTableContents(contents);
        tableInfo.setCountedTableContents(contents);
        return contents;
    }

    private TableContents buildTableContents(TableInfo tableInfo){
        TableContents contents = collectTableContents(tableInfo);
        Vector displayInfos = new Vector();
        displayInfos.addAll(contents.detailInfos);
        displayInfos.addAll(contents.footerCells);
        displayInfos.addAll(contents.cells2);
        // Detail fields are numbered after the group columns: with 2 groups, the first detail
        // field gets reference column index 2.
        int startIndexAt = contents.groupInfos.size();
        Vector grouphead = new Vector();
        // Cloned so that adding detail titles below does not change contents.fieldInfos.
        Vector fieldInfos = (Vector)contents.fieldInfos.clone();
        // The first pass lays out every detail, so the header and footer pass below sees the full
        // field list.
        for(int i = 0, size = displayInfos.size(); i < size; i ++) {
            Object ob = displayInfos.get(i);
            if(ob instanceof DetailInfo){
                Vector v = layoutDetailFields(tableInfo, (DetailInfo)ob, startIndexAt);
                fieldInfos.addAll(v);
                grouphead = getDetailGroupHeaders((DetailInfo)ob);
            }
        }
        for(int i = 0, size = displayInfos.size(); i < size; i ++) {
            Object ob = displayInfos.get(i);
            if(ob instanceof DetailInfo){
            }else if(ob instanceof HeaderInfo){
                // A header owned directly by the table has its companion header arranged first,
                // using the same vertical or grid choice.
                if(((HeaderInfo)ob).getParent().equals(tableInfo)){
                    HeaderInfo r = getCompanionHeader(
                        tableInfo, (HeaderInfo)ob);
                    if (r != null){
                    if(tableInfo.isAlignSummaryVertically()){
                        arrangeHeaderVertically(tableInfo, r, contents.groupInfos);
                    }
                    else{
                        arrangeHeaderInGrid(
                            tableInfo, r, grouphead,  fieldInfos, contents.groupInfos);
                    }
                }
                }
                if(tableInfo.isAlignSummaryVertically()){
                    arrangeHeaderVertically(tableInfo, (HeaderInfo)ob, contents.groupInfos);
                }
                else{
                    arrangeHeaderInGrid(
                        tableInfo, (HeaderInfo)ob, grouphead,  fieldInfos, contents.groupInfos);
                }
            }else if(ob instanceof FooterInfo){
                if (tableInfo.isAlignSummaryVertically())
                {
                    arrangeFooterVertically(
                        tableInfo, (FooterInfo)ob, contents.groupInfos);
                }
                else
                {
                    arrangeFooterInGrid(tableInfo,
                                    (FooterInfo)ob, grouphead,
                                    fieldInfos, contents.groupInfos);
                }
            }
        }
        // A detail width of 0 falls back to 6000 before the children are laid out.
        int width = tableInfo.getTableDetailWidth();
        width = width == 0 ? 6000 : width;
        layoutChildren(tableInfo, tableInfo.getChildren(), width, 0 ,0);
        return contents;
    }

    /**
     * Places detail fields one after another, across in X for a vertical table and down in Y for a
     * horizontal one, starting at 0. Each field gets a consecutive reference column index from
     * refIndex, e.g. refIndex 2 with three fields gives 2, 3 and 4. Returns the titles moved to a
     * header or footer.
     */
    private Vector layoutDetailFields(TableInfo tableInfo, DetailInfo detailInfo, int refIndex){
        Vector fieldInfos = new Vector(0);
        Vector dinfos = detailInfo.getDisplayInfos();
        prepareDisplayInfos(dinfos);
        if(dinfos == null || dinfos.size() == 0)
            return fieldInfos; //be care for Vector cannot be null
        int x = 0, y = 0, c = 0, index = refIndex; //index
        for(int i = 0; i < dinfos.size(); i ++){
            DisplayFieldInfo f = (DisplayFieldInfo)dinfos.get(i);
            f.setRefClmIndex(index);
            if(tableInfo.isHorizontal()) {
                // Bounds start at the origin and only the stacking coordinate comes from the
                // running offset; heights 20 and 30 put the fields at y 0 and 20.
                setFieldBounds(f, c, c, f.getWidth(), f.getHeight());
                f.setLocationY(y);
                y += f.getHeight();
            } else {
                setFieldBounds(f, c, c, f.getWidth(), f.getHeight());
                f.setLocationX(x);
                x += f.getWidth();
            }
            // A title attached anywhere but the detail itself goes to that header or footer,
            // reusing the field's title or building one from its display name, size and position.
            if(f.getTitleAttachingPlace() != detailInfo
               && f.getTitleAttachingPlace() != null ){
                DisplayFieldInfo sif = null;
                if(f.getTitle() != null){
                    sif = f.getTitle();
                }
                else{
                    sif = new DisplayFieldInfo(null, null,
                    f.getDisplayName(), null,
                    f.getWidth(), f.getHeight(), f.getX(), f.getY());
                    sif.setFieldType(9);
                    sif.setProperties(getTitleProperties(f));
                }
                if(f.getTitleAttachingPlace() instanceof HeaderInfo){
                    ((HeaderInfo)f.getTitleAttachingPlace()).addDisplayInfo(sif);
                }
                else if(f.getTitleAttachingPlace() instanceof FooterInfo){
                    ((FooterInfo)f.getTitleAttachingPlace()).addDisplayInfo(sif);
                }
                // The title shares its field's column index so both stay in the same column.
                sif.setRefClmIndex(index);
                fieldInfos.add(sif);
            }
            // The index advances for every field, whether or not it has a title.
            index ++;
        }
        return fieldInfos;
    }

	
}
