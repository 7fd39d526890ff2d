package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{

	/**
	 * Makes the children of the cell match the given objects
	 */
	private void getResourceNameInUpperCase ( JetRptTableCell cell, Vector objects ) {
		// Children missing from objects are removed first, then objects not yet children are
		// added, so an object in both lists stays as it is. Membership uses equals. Templates are
		// added through addField, everything else through the basic component logic.
		Vector cellObjects = cell.getChildren();
		
		/** de-reference those old objects */
		for ( int i=0; cellObjects!=null && i<cellObjects.size(); i++ ) {
			JetObject obj = (JetObject)cellObjects.elementAt(i);
			if ( !objects.contains(obj) ) basicComponentLogic.remove(obj);
		}
		
		/** reference to new style objects */
		for (int i=0; objects!=null && i<objects.size(); i++ ) {
			if ( !cellObjects.contains((JetObject)objects.elementAt(i)) ) {
				JetObject obj = (JetObject)objects.elementAt(i);
				if ( obj instanceof JRObjectTemplate) {
					addField(cell, (JRObjectTemplate)obj);
				}
				else {
					basicComponentLogic.add(cell, obj, -1, false);
				}
			}
		}
	}
	
	/**
	 * Applies the data set and layout settings of the table info to the table
	 */
	private void getRightBorder(JetRptNewTable component, TableInfo info) {
		// set the dataset
		component.dataSet.setReference(info.getDataSet());
		
		// set the height
		getInlinePanels(component.height, String.valueOf(info.getHeight()), true);
		// set the width
		getInlinePanels(component.width, String.valueOf(info.getWidth()), true);
		// set the horizontal
		getInlinePanels(component.horizontal, String.valueOf(info.isHorizontal()), true);
		// set the data inherit
		getInlinePanels(component.dataInherit, String.valueOf(info.isInheritDataSet()), true);
	}
	
	private void getRowGroup(JetRptNewTable table , IExpression row ) {
		setIExpression(table, row);
	}
	
	private void getRowHeight(JetRptNewTable component, JetRptTableRowObject row, HeaderInfo info) {
		
		// Returns without change when row or info is null. Height and width are applied only when
		// positive, so 0 keeps the current size.
		if ( row == null ) {
			return ;
		}
		if ( info == null ) {
			return ;
		}
		
		// set the height
		if ( info.getHeight() > 0 ){ 
			getInlinePanels(row.height, String.valueOf(info.getHeight()), true);
		}
		
		// set the width
		if ( info.getWidth() > 0 ) {
			getInlinePanels(row.width, String.valueOf(info.getWidth()), true );
		}
		
		// set the mark
		bottom(row, info.getProperties(), info.getMarks(), info.getFlags(), true);
		
		// The label index depends on whether the row sits directly under the table (0) or under a
		// group (3).
		JetRptObject parent = (JetRptObject)row.getParent();
		// Set the label
		row.label.set(getChangeByBLName(parent, parent==component?0:3));
	}
		
	private void getRowIndex(JetRptTableCell component, Hashtable properties) {
		// A null cell or null properties leaves the cell unchanged. Key properties of the cell,
		// advanced options and keys the cell lacks are skipped.
		if ( component == null || properties == null) return ;
		
		Hashtable allProperty = component.getProperties();
		
		// Iterator the key of the hashtable to set the property
		Enumeration propertyKeys = properties.keys();
		
		while (propertyKeys.hasMoreElements()){
			String key = (String)propertyKeys.nextElement();
			JetProperty itemProperty = (JetProperty)allProperty.get(key);
			// skip the key properties of the table cell
			if ( component.isTableCellKeyProp(key)) {
				continue;				
			}
			
			// if option is advance continue
			if (getAdvOption(itemProperty) ) continue; 

			// only properties the cell has
			if (allProperty.containsKey(key) ) {

				Object item = properties.get(key);
				if ( item instanceof String ) {
					getInlinePanels(itemProperty, (String)properties.get(key), true);
				}
				else if ( item instanceof JetProperty ) {
					if ( ((JetProperty)item).isChangeByBL() ) 
						itemProperty.setChangeByBL(((JetProperty)item).getChangeByBL());
					if ( ((JetProperty)item).isChagneByFmtt() )
						itemProperty.setChangeByFmtt(((JetProperty)item).getChangeByFmtt());
					if ( ((JetProperty)item).isChangeByOther() )
						itemProperty.setChangeByObject(((JetProperty)item).getChangeByObject());
					if ( ((JetProperty)item).toUnitString()!= null ) 
						getInlinePanels(itemProperty, ((JetProperty)item).toUnitString(), true);
				}
			}
		}
	}
	
	/**
	 * Same rules as the header version: nulls return early and non-positive sizes are ignored.
	 * Footer labels use 1 at table level and 4 under a group.
	 */
	private void getRowInfo(JetRptNewTable component, JetRptTableRowObject row, FooterInfo info){
		if ( row == null || info == null) return;
		// set the height
		if ( info.getHeight() > 0 ) {
			getInlinePanels(row.height, String.valueOf(info.getHeight()), true);
		}
		// set the width
		if ( info.getWidth() > 0 ) {
			getInlinePanels(row.width, String.valueOf(info.getWidth()), true);
		}
		// set the mark
		bottom(row, info.getProperties(), info.getMarks(), info.getFlags(), true);
		// Set the label
		JetRptObject parent = (JetRptObject)row.getParent();
		row.label.set(getChangeByBLName(parent, parent==component?1:4));
	}
	
	/**
	 * Unlike header and footer rows, height and width are applied even when zero, and info must
	 * not be null.
	 */
	private void getRowNum(TableRelatedData data, JetRptTableRowObject row, DetailInfo info, int index) {
		if ( row == null ) return;
		
		// set the height
		getInlinePanels(row.height, String.valueOf(info.getHeight()), true);
		// set the width
		getInlinePanels(row.width , String.valueOf(info.getWidth()), true);
		// set the mark
		bottom(row, info.getProperties(), info.getMarks(), info.getFlags(), true);
		
		// The Invisible property must be present; only the exact string "true" passes true.
		addChild(data, row, info.getDisplayInfos(), index, info.getProperty("Invisible").equals("true")); 
	}
		
	/**
	 * Only direct group children count. The name comes from blColumnName for groups from BL and
	 * from groupBy otherwise, or from the referenced object when changed by another. Groups whose
	 * name is null are logged and left out.
	 */
	private Vector getSelectN(JetRptObject container) {
		Vector selectNLocations = new Vector();
		Vector containerChildren = container.getChildren();
		
		for (int i=0; i<containerChildren.size(); i++){
			JetRptObject obj = (JetRptObject)containerChildren.elementAt(i);
			if ( obj instanceof JetRptTableGroup ){
				String name = null;
				JetRptTableGroup table = (JetRptTableGroup)obj;

				if ( ObjectLogicFactory.getDataSetLogic().isFromBl(obj)) {
					if ( table.blColumnName.isChangeByOther() )
						name = table.blColumnName.getChangeByObjectName();
					else
						name = table.blColumnName.get();
				}	
				else {
					if ( table.groupBy.isChangeByOther() )
						name = table.groupBy.getChangeByObjectName();
					else
						name = ((JetColumnName)table.groupBy).getDispName();
				}
					
				if ( name != null )
					selectNLocations.add( obj );
				else 
					JRLog.trace(2, "NPE + group name can not be null");
			}
		}
		
		return selectNLocations;
	}
	
	/**
	 * get Group At SelectN Position
	 */
	private Hashtable getSelectStartPosition(JetRptNewTable component, TableInfo info) {
		// Only the first-group chain of the info tree is mapped; infos without an instance name
		// are skipped.
		Vector selectN = getSelectType(info.getChildren(), new Vector());
		Hashtable selectNAll = new Hashtable();
	
		for (int i=0; i<selectN.size(); i++){
			GroupInfo groupInfo = (GroupInfo) selectN.elementAt(i);
			
			if (groupInfo.getInstName() != null )
				selectNAll.put(groupInfo, (JetRptTableGroup)component.nameToObject(groupInfo.getInstName()));
		}
		
		return selectNAll;
	}
	
	/**
	 * get the groupingInfo standing for the 'select n' position
	 */
	private Vector getSelectType(Vector information,Vector pos) {
		// Depth-first walk that takes only the first GroupInfo at each level, giving one chain.
		// Example: children [field, G1{G2, G3}, G4] yield [G1, G2]; G3 and G4 are never visited.
		// pos is filled and also returned.
		for(int i=0; i<information.size(); i++){
			
			Object o = information.elementAt(i);
			if(o instanceof GroupInfo){
				GroupInfo inf = (GroupInfo)o;

				pos.add((GroupInfo)o);
				getSelectType(inf.getChildren(), pos);
				
				// only the first group info of each level is taken
				break;
			}
		}
		return pos;
	}
	
	private void getShowSummaryColumn(TableRelatedData data, JetRptNewTable table, JetRptObject container, Vector children,
	 		Hashtable summaryControl, int groupFieldDispPos) {
	 		
	 	Hashtable sqlTypeGroupInfor = new Hashtable();
	 	Vector nameToLowerCase = new Vector();

			getSimpleComponentLogic(data, table, container, children, summaryControl, sqlTypeGroupInfor, nameToLowerCase, groupFieldDispPos);
			
	 	// Runs after the whole walk, so every container and info pair is queued. The list keeps
	 	// walk order, so a parent's entry always comes before the entry of the info nested in it.
	 	getSqlType(data, sqlTypeGroupInfor, nameToLowerCase);
	 	Vector column_group_info = getSelectType(children, new Vector());
	 	getTableColumnNum(table, column_group_info);	
	 	
	 }
	
	
	private void getSimpleComponentLogic(TableRelatedData data,
			JetRptNewTable table, 
			JetRptObject container,
	 		Vector children,
	 		Hashtable summaryControl, 
	 		Hashtable sqlTypeGroupInfor, 
	 		Vector nameToLowerCase,
	 		int groupFieldDisplayPosition){
		Vector sysClm = new Vector();
		Vector grpClms = new Vector();
		createSystemField(children, sysClm, grpClms, new Vector(), new Vector());
	 
	 	getTableGrid(data, container, sysClm, groupFieldDisplayPosition);
	 		Vector selectN = getSelectN(container);
	 		
	 		for ( int i=0; i < grpClms.size(); i++ ){
			 	GroupInfo vectorInfo = (GroupInfo)grpClms.elementAt(i);
			 	// container is reassigned, so each later sibling group is placed in the container
			 	// returned for the previous one, not the one passed in.
			 	container = getSortContainer(data, container, vectorInfo, selectN, summaryControl, sqlTypeGroupInfor, nameToLowerCase);
			 	
				// The function is executed in the order of the sequences stored in the children
				getSimpleComponentLogic(data, table, container, vectorInfo.getChildren(), summaryControl, sqlTypeGroupInfor, nameToLowerCase, groupFieldDisplayPosition);	
			}
	 }
	
	private JetRptObject getSortContainer(
			TableRelatedData data, 
			JetRptObject container,
			GroupInfo vectorInfo, 
			Vector selectNLocations,
	 		Hashtable summaryControl,
	 		Hashtable sqlTypeGrouppingInfor, 
	 		Vector nameToLowerCase) {
	 	
		JetRptNewTable table = data.table;
		JetRptTableGroup parentLocation = null;
	 	JetRptTableGroup selectedParentLocation = null;
	 	
		//Get the location referring to an actual grouping info
	 	JetRptTableGroup parentLocationOfNew = (JetRptTableGroup)summaryControl.get(vectorInfo);
	 	// Status 1 marks a group being added. Any other status needs a template group in
	 	// summaryControl; without one it is logged and the container is returned unchanged.
	 	if ( vectorInfo.getActionStatus() != 1 ) {
	 		if ( parentLocationOfNew == null ) {
	 			JRLog.trace(6, new Exception("GroupInfo operation is not to add, " + 
	 					vectorInfo.toString() + " .Template has no corresponding group."));
	 			return container;
	 		}
	 		
		 	if (! selectNLocations.contains(parentLocationOfNew) ) {
			 	//Get the vector of newly added grouping infos which enclose the provided grouping info(vectorInfo)
			 	Vector groupingInfors = this.getSortInfos(parentLocationOfNew, vectorInfo);
			 	
			 	// get the select N
			 	parentLocation = null;
			 	if(selectNLocations.size() > 0) {
			 		// Only the first select-N location is used, even when there are several.
			 		parentLocation = (JetRptTableGroup)selectNLocations.elements().nextElement();
			 		GroupInfo parentLocationInfo = (GroupInfo)getSpecOption(summaryControl, parentLocation);
				}
			 	
			 	if ( parentLocation != null ) {
			 		JetRptTableGroup res = getDisplayInfo(table, 
			 					parentLocationOfNew, 
			 					groupingInfors.size(),
				 				parentLocation, true, data.pending);
			 		
			 		JetRptTableGroup baseObject = parentLocation;
			 		// Walks from the deepest collected info (last) back to vectorInfo (index 0),
			 		// climbing one parent per step from the select-N group. With infos [V, C], C
			 		// maps to that group's parent and V to its grandparent, and res ends as V's
			 		// ancestor.
			 		for (int i = groupingInfors.size() - 1; i >= 0; i--) {
			 			GroupInfo itemInfo = (GroupInfo)groupingInfors.elementAt(i);
			 			baseObject = (JetRptTableGroup)baseObject.getParent();
			 			res = baseObject;
			 			
			 			summaryControl.put(itemInfo, res);
					}
			 		
			 		selectedParentLocation = clear(res, vectorInfo);
				}
			}
			else {
				getTableEnv(parentLocationOfNew);
				selectedParentLocation = clear(parentLocationOfNew, vectorInfo);
			}
			
			getRefClmIndex(data, selectedParentLocation, vectorInfo);
			container = selectedParentLocation;
	 	}
	 	else {
		 	DisplayFieldInfo gpInfo = vectorInfo.getGroupFieldInfo();
			gpInfo.setProperty("Bold", "true");
			gpInfo.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
		 	// Only one info is kept per container. When the container already has one, this info
		 	// is keyed by its parent info instead and is created later under the column built for
		 	// that parent.
		 	if (sqlTypeGrouppingInfor.get(container) != null) {
		 		sqlTypeGrouppingInfor.put(vectorInfo.getParent(), vectorInfo);
		 		nameToLowerCase.add(vectorInfo.getParent());
		 	}
		 	else {
		 		sqlTypeGrouppingInfor.put(container, vectorInfo);
		 		nameToLowerCase.add(container);
		 	}
	 	}	
	 	
	 	return container;
	}
	  
	 /**
	  * Get the vector of newly added grouping infos which enclose the provided grouping info(vectorInfo)
	  * @param vectorInfo Added grouping info
	  */
	private Vector getSortInfos(JetRptTableGroup object, GroupInfo vectorInfo) {
		 // The list always starts with vectorInfo, then follows the first child group at each
		 // level while the match against the template group holds. It stops at the first mismatch
		 // or when no child group is left.
		 Vector groupInfos = new Vector();
		 groupInfos.add(vectorInfo);
		 GroupInfo gpInfo = getSortType(vectorInfo);
		 while(gpInfo != null){
			 JetRptTableGroup temp = exp2(object);
			 if ( temp != null && gpInfo.getInstName() == temp.getInstNameDirectly() ) {
				 groupInfos.add(gpInfo);
			 }
			 else {
				 break;
			 }
		 	
			 gpInfo = getSortType(gpInfo);
		 }
		 
		 return groupInfos;
	 }
	 
	 /**
	  * Get the first grouping info among the children of the provided info
	  */
	 private GroupInfo getSortType(GroupInfo info) {
		 Vector children = info.getChildren();
		 for(int i=0; i<children.size(); i++){
			 if(children.elementAt(i) instanceof GroupInfo)
			 	return (GroupInfo)children.elementAt(i);
		 }
		
		 return null;
	 }
	 
	 /**
	  * Get the key of the hashtable to match the given value
	  */
	 private Object getSpecOption(Hashtable hashtable, Object destinationValue) {
	 	// Reverse lookup by equals over all keys. If several keys share the value, the one
	 	// returned depends on Hashtable enumeration order. Returns null when none matches.
	 	Enumeration keys = hashtable.keys();
	 	while(keys.hasMoreElements()) {
	 		Object key = keys.nextElement();
	 		if(hashtable.get(key).equals(destinationValue)) {
	 			return key;
	 		}
	 	}
	 	return null;
	 }
	 
	 /**
	  * Reflects the current grouping in the table with newly added column grouping objects and column objects,
	  * taking the 'select N' positions into account.
	  */
	 private void getSpecialFunction(TableRelatedData data, JetRptNewTable table, JetRptObject container,
	 		Vector children, Hashtable summaryControl) {
	 	Hashtable sqlTypeGrouppingInfor = new Hashtable();
	 	Vector nameToLowerCase = new Vector();
	 		
		// Structure-level "Select N" was sensed and distributed with the newly added column grouping objects and column objects.
	 	getStringForOrder(data, container, children, summaryControl, sqlTypeGrouppingInfor, nameToLowerCase);

	 	// create the column group objects collected above
	 	getSpecifieldDescs(data, sqlTypeGrouppingInfor, nameToLowerCase);
	 	
	 	Vector column_group_info = getSelectType(children, new Vector());
	 	getTableColumnNum(table, column_group_info);	
	 	
	 }
	 
	 private void getSpecifieldDescs(TableRelatedData data, Hashtable sqlTypeGrouppingInfor, Vector nameToLowerCase){ 
	 	Vector relations = new Vector();
		for (int i = 0; i < nameToLowerCase.size(); i++) {
		 	Object EXPressionName = (Object) nameToLowerCase.get(i); 
		 	if (EXPressionName instanceof JetRptObject) {
		 		GroupInfo info = (GroupInfo)sqlTypeGrouppingInfor.get(EXPressionName);
		 		
	 			// Fetch the display names for the mixing up column object.
	 			String displayName = null;
		 		displayName = info.getGroupFieldInfo().getDisplayName();
		 		// A null or blank display name falls back to the field name.
		 		if( displayName == null || displayName.trim().length() == 0) {
		 			displayName = info.getGroupFieldInfo().getFieldName();
		 		}
		 		
	 			JetRptTableGroup column = getColumn((JetRptObject)EXPressionName, info.getGroupFieldInfo().getFieldName(), 
	 					info.getGroupFieldInfo().getBLName(),
	 					true, -1, true, info.getGroupNameLocation(), displayName, info.getGroupFieldInfo());
	 				if ( data.pending ) processStudioTableGroup(data.table, column);
	 			
	 			// relations holds one column per call and is cleared afterwards.
	 			relations.add(column);
	 			getRefMappingName(data, relations);
	 			relations.clear();

		 		getTableCells(column);
		 		clear(column, info);
		 		
	 			if (sqlTypeGrouppingInfor.get(info) != null) {
		 			// Re-keys the nested info, which was queued under this info, to the new column
		 			// so the later pass over the replaced entry finds it.
		 			sqlTypeGrouppingInfor.put(column, sqlTypeGrouppingInfor.get(info));
		 		}
	 			
	 			// Swapping the info for its new column at the same index matters. Entries still
	 			// held as a GroupInfo fail the instanceof check, and this info was queued as the
	 			// key for its nested info after the current entry. Once replaced, the loop reaches
	 			// that slot later and builds the nested group inside this column.
	 			int i2 = nameToLowerCase.indexOf(info);
	 			if (i2 != -1) {	
		 			nameToLowerCase.remove(i2);
		 			nameToLowerCase.add(i2, column);
		 		}
		 		
		 		
		 	}
		 }
	 }

	 /**
	  * Get the sql types for the table
	  */
	 private void getSqlType(TableRelatedData data, Hashtable sqlTypeGrouppingInfor, Vector nameToLowerCase) {
	 	DataSet dataSet= data.dataSet;
	 	JetRptTableRowObject rowHeader = null;
	
	 	Hashtable sqlTypeGrouppingInforTemp = new Hashtable();
	 	JetRptTableGroup tempColumn = null;
	 	Vector relations = new Vector();
		for (int i = 0; i < nameToLowerCase.size(); i++) {
		 	Object EXPressionName = (Object) nameToLowerCase.get(i); 
		 	if (EXPressionName instanceof JetRptObject){
		 		GroupInfo info = (GroupInfo)sqlTypeGrouppingInfor.get(EXPressionName);
		 		rowHeader=(JetRptTableRowObject)info.getFirstVisibleRow();
	 			JetRptTableGroup column = getStyleNameList(data, (JetRptObject)EXPressionName, info, dataSet, rowHeader);
	 			if (sqlTypeGrouppingInfor.get(info) != null) {
		 			sqlTypeGrouppingInfor.put(column, sqlTypeGrouppingInfor.get(info));
		 		}
	 			// group name shown in its own row: handled after the loop
	 			if(info.getGroupNameRowLocation() == 1 && info.doseCreateWithGroupName()){
	 				// These groups get their name field after the loop, once the header row of the
	 				// last created column is known.
	 				sqlTypeGrouppingInforTemp.put(column, info);
	 			}else{
	 					getRefClmIndex(data, column, info);
	 				relations.add(column);
	 				getRefMappingName(data, relations);
	 				relations.clear();
	 			}
		 		tempColumn = column;
		 		int i2 = nameToLowerCase.indexOf(info);
		 		if (i2 != -1) {	
		 			nameToLowerCase.remove(i2);
		 			nameToLowerCase.add(i2, column);
		 		}
		 		if ( data.pending ) processStudioTableGroup(data.table, column);
		 	}
		 }
		
		 JetRptTableRowObject temp = null;
		 // Header row 0 of the last column created above serves every deferred group; it stays
		 // null when no column was created.
		 if ( tempColumn != null ) temp = (JetRptTableRowObject)tempColumn.getHeaders().elementAt(0);
		
	 	// Deferred groups are handled in Hashtable enumeration order, not list order.
	 	Enumeration enumeration = sqlTypeGrouppingInforTemp.keys();
		while(enumeration.hasMoreElements()){
		 	JetRptTableGroup temppColumn = (JetRptTableGroup)enumeration.nextElement();
		 	 
		 	GroupInfo info = (GroupInfo)sqlTypeGrouppingInforTemp.get(temppColumn);
		 	 
		 	JetRptSystemField field = createParagraphObject(data, temppColumn, true, info.getGroupFieldInfo(),temp);
		 	if ( field != null && !info.isCreateGroupColumn()) {
		 	 		((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
		 	}
		 	getRefClmIndex(data, temppColumn, info);
					
	 		relations.add(temppColumn);
	 		getRefMappingName(data, relations);
	 		relations.clear();
		 	getTableCells(temppColumn);
		}
		
	 }
	 
	 
	 /**
	  * Walks the grouping infos and places each of them in the container
	  */
	 private void getStringForOrder(TableRelatedData data, 
	 		JetRptObject container, Vector groupInfos, 
	 		Hashtable summaryControl, Hashtable sqlTypeGrouppingInfor, 
	 		Vector style){
	 	Vector styles = getStyle(groupInfos);
	 	Vector selectNLocations = this.getSelectN(container);
	 		
	 	for(int i=0; i<styles.size(); i++){
	 		GroupInfo vecInfo = (GroupInfo)styles.elementAt(i);
	 		// container is reassigned here too, so later sibling groups follow the container
	 		// returned for the previous one.
	 		container = getSortContainer(data, container, vecInfo, selectNLocations, summaryControl, sqlTypeGrouppingInfor, style);
	 		getStringForOrder(data, container, vecInfo.getChildren(), summaryControl, sqlTypeGrouppingInfor, style);
	 	}
	}
	 
	private Vector getStyle(Vector infoChildren){
		Vector style = new Vector();
		
		for(int i=0; i<infoChildren.size(); i++){
			Object o = infoChildren.elementAt(i);
			if(o instanceof GroupInfo){
				style.add(o);
			} 
		}
		return style;
	}
	
	 /**
	  * Creates the column group for the grouping info in the container, with its column.
	  */
	private JetRptTableGroup getStyleNameList(
			TableRelatedData data, 
			JetRptObject container,
			GroupInfo vecInfo, 
	 		DataSet dataSet, 
	 		JetRptTableRowObject relatedRowHeader){

	 	getSumOnFieldName(data.table, container);
		// set object
		JetRptTableGroup notGroupedTable = getDataSqlType(container, vecInfo.getGroupFieldName(), vecInfo.getBLName());
		
		JetRptTableColumn column = getTable(data.table, notGroupedTable, -1);
		String f = "true";
		// The value column is hidden unless the info asks for a group column.
		if (vecInfo.isCreateGroupColumn()) f = "false";
		getInlinePanels(column.getInvisible(), f, false);
		getTableColumn(data, data.table, notGroupedTable, vecInfo, relatedRowHeader);
		// Cells are styled here only when the group name row location is not 1; deferred groups
		// are styled at the end of getSqlType.
		if (vecInfo.getGroupNameRowLocation() != 1)
			getTableCells(notGroupedTable);
		notGroupedTable = clear(notGroupedTable, vecInfo);
		
		return notGroupedTable;
	}
	 
	 private void getSumOnFieldName(JetRptNewTable table, JetRptObject container){
		 int level;
		 // Level 0 for the table itself, otherwise one deeper than the group; any other container
		 // type fails the cast.
		 if (container.equals((Object)table)) level = 0;
		 else level = ((JetRptTableGroup)container).getGroupLevel() + 1;
		 
		 getDisplayName(table, level, -1, 1);
	 }

	 private JetRptTableColumn getTable(JetRptNewTable table, JetRptTableGroup column, int curLoc){
	 	JetRptObject parent = getFieldName(column);
	 	
	 	Vector columns = table.getTableColumns();
	 	Vector groupColumns = table.getTableGroupColumns();
	 	JetRptTableColumn curValueCol = null;	// value column created at current grouping level.
	 	int i = -1;
	 	if(groupColumns.size() > 0){
	 		// i is the index, among all columns, of the last group column, or -1 when there is
	 		// none.
	 		i = columns.indexOf(groupColumns.elementAt(groupColumns.size() - 1));
		}
	 	if(parent instanceof JetRptTableGroup){//groupBY
	 		if(curLoc >= 0)
	 			curValueCol = getBasicComponentLogic(table, curLoc, true, 
	 				table.getDefaultColumnWidth(), 0, column, false, false);

	 		else{// not adding group relevant item
			 	Vector columnsO = table.getTableGroupColumns((JetRptTableGroup)parent);
			 	int i1 = table.getColumnIndex(columnsO.size() > 0 ?
								(JetRptObject)columnsO.elementAt(0) : null);
			 	if(i1 >= 0) {
			 		curValueCol = getBasicComponentLogic(table, i1, true, 
			 				table.getDefaultColumnWidth(), 0,column, false, false);
				}else{
			 		curValueCol = getBasicComponentLogic(table, i, false, 
			 				table.getDefaultColumnWidth(), 0, column, false, false);

				}
			 		
			 	// Requires the parent group to own at least one group column; elementAt(0) throws
			 	// on an empty list.
			 	int j = columns.indexOf((JetRptTableColumn)table.getTableGroupColumns((JetRptTableGroup)parent).elementAt(0));
			 	IntVector locations = new IntVector();
			 	Vector groupClm = new Vector();
			 	for(int l=j; l<=i; l++) {
		 			if(columns.elementAt(l) instanceof JetRptTableGroupColumn) {
		 				locations.addElement(l);
		 				groupClm.add((JetRptTableGroupColumn)columns.elementAt(l));
		 			}
		 		}
		 		
			 	// The slot after the last group column is added as well, and the new column goes
			 	// first in groupClm.
			 	locations.addElement(i+1);
			 	// The cast requires the column created above to be a group column.
			 	groupClm.add(0, (JetRptTableGroupColumn)curValueCol);
			 	getDefaultHAlignment(table, locations, groupClm);
		 	}			
		}
		else {
			if(curLoc >= 0)
				curValueCol = getBasicComponentLogic(table, curLoc, true, 
					table.getDefaultColumnWidth(), 0, column, false, false);
				 		 
			else if(i < 0){
		 		// With no group columns the new column goes at index 0.
		 		curValueCol = getBasicComponentLogic(table, 0, true, 
		 				table.getDefaultColumnWidth(), 0, column, false, false);
			}else {
			 	curValueCol = getBasicComponentLogic(table, i, false, 
			 		table.getDefaultColumnWidth(), 0, column, false, false);
			}
		}

		return curValueCol;
	 }
	 
	 private JetRptTableGroup getTableBorderWidth(GroupInfo localInfo, Vector tableFrame, boolean star) {
	 	JetRptTableGroup searchedTableGroup = null;
	 	for(int i=0; i<tableFrame.size(); i++) {
		 	JetRptTableGroup temp = (JetRptTableGroup)tableFrame.elementAt(i);
			// Status 2 compares groupBy case-insensitively, first with the old field name when
			// star is set, then with the current group field name. The first matching group wins;
			// null when none matches.
			if ( localInfo.getActionStatus() == 2 ) {
				if ( star && getTableCell(localInfo).equalsIgnoreCase(temp.groupBy.get()) ) {
					searchedTableGroup = temp;
					break;
				}
				
				if (localInfo.getGroupFieldName().equalsIgnoreCase(temp.groupBy.get()) ) {
					searchedTableGroup = temp;
					break;
				}
			}
	 		else {
	 			if (getTableColumns(localInfo, temp)){
				 	searchedTableGroup = temp;
	 				break;
	 			}
	 		}
	 	}
	 	
	 	return searchedTableGroup;
	 }
	 
	 private String getTableCell(GroupInfo vectorInfo) {
		 return vectorInfo.getGroupFieldInfo().getOldFieldName();
	 }
	 
	 private void getTableCells(JetRptTableGroup tableLocationGroup){
	 	getTableColGroup(tableLocationGroup, true);
	 }
	 
	private void getTableColGroup(JetRptTableGroup column, boolean star){
	 	JetRptNewTable table = getTable(column);
	 	Vector tableColumnGroups = new Vector();	
	 	// A group without children is treated as empty.
	 	Vector columnChildren = column.getChildren() == null ? new Vector() : column.getChildren();
		for(int i=0; i < columnChildren.size(); i++) {
			Object tempObject = columnChildren.elementAt(i);
			if(tempObject instanceof JetRptTableGroupHeader || tempObject instanceof JetRptTableGroupFooter)
		 	 	tableColumnGroups.add(tempObject);
		}
	 	
		// With star set, headers and footers from each group column are added too, skipping ones
		// already collected.
		if(star) {
			Vector groupColumns = table.getTableGroupColumns(column);
			Vector temp = new Vector();
			for(int i=0; i<groupColumns.size(); i++) {	
				Vector vectorTab = getInvisible((JetRptTableGroupColumn)groupColumns.get(i));
				for ( int j = 0; j < vectorTab.size(); j++ ) {
					Object tempObject = vectorTab.elementAt(j);
					if ( !tableColumnGroups.contains(tempObject) ) {
						tableColumnGroups.add(tempObject);
					}
				}
			}
		}

		applyStyle(table, tableColumnGroups);
	 }
	private class TableRelatedData {
		private DataSet dataSet, usedDataSet;
		private IReport report;
		/**
		 * When pending is set, each created column group also goes through
		 * processStudioTableGroup.
		 */
		private JetRptNewTable table; private boolean pending = false;
	}
}
