package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
	private void basicComponentLogic(TableRelatedData rObj,JetRptTableRowObject header,Vector components) 
	{
		JetRptNewTable table = rObj.table;
		IReport report = rObj.report;
		
		int size = components.size();
		DataSet usedDataSet = getUsedDataSet(table);
		Hashtable boldProperty = bold(header);
		int locHeight = blColumnName(header);

		Vector widthDisplayFields = borderWidth(components);
		for(int i=0;i<size;i++)
		{
			DisplayFieldInfo component = (DisplayFieldInfo)components.elementAt(i);
			// These field types are not created or updated. Their instName is kept so the loop at
			// the end leaves the matching field alone.
			if(component.getFieldType()==9 ||
					component.getFieldType() == 37)
			{
				if(component.getInstName()!=null)
					widthDisplayFields.add(component.getInstName());
				continue;
			}
			String instName = component.getInstName();
			
			switch (component.getActionStatus())
			{
			//create component
			case 1:
			{
				String name = component.getFieldName();
				// Business-logic data resources (type other than 0) are looked up by BL name.
				// Otherwise the plain field name is used.
				if(usedDataSet.getDataResourceType()!=0)
					name = component.getBLName();
				JetUResourceEntity entity = null;
				String function = "";
				if(usedDataSet.getDataResourceType()!=0)
				{
					BLNode node =ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
							usedDataSet.getCurrentUniverse(),report,
							usedDataSet.getDataSourceName(),
							usedDataSet.getQueryName(),
							usedDataSet.getBlName(),
							usedDataSet.getDataResourceType(),
							name);
					if(node!=null && node instanceof DataElementInfo)
						entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
							usedDataSet.getCurrentUniverse(),report,
							usedDataSet.getDataSourceName(),
							usedDataSet.getQueryName(),
							usedDataSet.getBlName(),
							usedDataSet.getDataResourceType(),
							(DataElementInfo)node);
					// Only measures carry an aggregate function. For other nodes function stays
					// empty.
					if(node instanceof MeasureInfo)
					{
						MeasureInfo m = (MeasureInfo)node;
						function = m.getAggFunction();
					}
				}
				else
				{
					entity = usedDataSet.getCurrentUniverse().getDatabase(usedDataSet.getDataSourceName()).getResourceByName(name);
				}
				applyStyle(component, entity,function);
				JetRptField field = addAll(component);
				// The new field is placed at locHeight, which then moves down by the field's
				// height so fields added in one pass stack. For example, a start of 40 and a
				// height of 20 put the field at y=40 and the next one at 60.
				getInlinePanels(field.y,String.valueOf(locHeight),false);
				locHeight += field.height.getUnit();

				// New fields always go into the first cell of the header row.
				addField((JetRptTableCell)getRowInfo(header).elementAt(0),field);
				int bottom = field.height.getUnit() + field.y.getUnit();
				// Grow the table by the overflow before raising the header. For example, header
				// 50, field bottom 60 and table 300 give a table of 310 and a header of 60. The
				// delta must be read before the header height changes.
				if(header.height.getUnit() < bottom)
				{
					int detlaHeight = table.height.getUnit() + bottom - header.height.getUnit();
					getInlinePanels(table.height,String.valueOf(detlaHeight),true);
					getInlinePanels(header.height,String.valueOf(bottom),true);
				}
				break;
			}
			case 2:
			{
				// A missing instName yields null, which fails both instanceof tests, so nothing is
				// done.
				JetRptField field = (JetRptField)boldProperty.get(instName);
				if(field instanceof JetRptDBField || field instanceof JetRptParameterField)
				{
					// Restyling runs only when the SQL type differs from the value getY returns
					// for the existing field. Names and properties are still refreshed below.
					if( component.getSqlType()!=getY(rObj,field))
					{
						JetUResourceEntity entity = null;
						String function = "";
						if(usedDataSet.getDataResourceType()!=0)
						{
							String datafiledName = component.getBLName();
							BLNode refNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
									usedDataSet.getCurrentUniverse(),report,
									usedDataSet.getDataSourceName(),
									usedDataSet.getQueryName(),
									usedDataSet.getBlName(),
									usedDataSet.getDataResourceType(),
									datafiledName);
							if(refNode!=null && refNode instanceof DataElementInfo)
								entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
									usedDataSet.getCurrentUniverse(),report,
									usedDataSet.getDataSourceName(),
									usedDataSet.getQueryName(),
									usedDataSet.getBlName(),
									usedDataSet.getDataResourceType(),
									(DataElementInfo)refNode);
							if(refNode instanceof MeasureInfo)
							{
								MeasureInfo m = (MeasureInfo)refNode;
								function = m.getAggFunction();
							}
						}
						else
							entity = usedDataSet.getCurrentUniverse().getDatabase(usedDataSet.getDataSourceName()).getResourceByName(component.getFieldName());
						append(component,entity,function);
					}
					if(field instanceof JetRptDBField)
					{
						((JetRptDBField)field).columnName.set(component.getFieldName());
						((JetRptDBField)field).displayName.set(component.getDisplayName());
						((JetRptDBField)field).blColumnName.set(component.getBLName());
					}
					else
					{
						((JetRptParameterField)field).param.set(component.getFieldName());
						((JetRptParameterField)field).displayName.set(component.getDisplayName());
					}
					bottom(field,component.getProperties(),component.getMarks(),component.getFlags(),true);
				}
				break;
			}
			default:
			{
				JetRptField field = (JetRptField)boldProperty.get(instName);
				// Only fields that exist and whose info has no data match, no old field name, and
				// is not a summary reach addFooterInfo.
				if(field!=null && !component.isDataMatch() && component.getOldFieldName()==null && !component.isSummary() &&
						component.getFieldType()!=9 && component.getFieldType()!=37)
				{
					addFooterInfo(field);
				}
				break;
			}
			}
		}
		// Existing DB and parameter fields whose instName is absent from the component list get
		// addFooterInfo. Text and system fields are never passed here.
		Enumeration keys = boldProperty.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			Object old = boldProperty.get(key);
			if((old instanceof JetRptDBField || old instanceof JetRptParameterField) && !widthDisplayFields.contains(key))
			{
				addFooterInfo((JetRptField)old);
			}
		}
	}
	
	/**
	 * Returns the greatest y+height of text, DB, parameter and system fields in the first cell. It
	 * returns 0 for an empty row or a cell without such fields. New fields start below this.
	 */
	private int blColumnName(JetRptTableRowObject header)
	{
		int blColumnName = 0;
		Vector rowInfo =  getRowInfo(header);
		if(rowInfo.size()>0)
		{
			JetRptTableCell cell = (JetRptTableCell)(rowInfo.elementAt(0));
			Vector children = getObjectTemplate(cell);
			for(int j=0;j<children.size();j++)
			{
				Object child = children.elementAt(j);
				if( (child instanceof JetRptTextField) ||
					(child instanceof JetRptDBField) ||
					(child instanceof JetRptParameterField) ||
					(child instanceof JetRptSystemField))
				{
					int height = ((JetRptField)child).y.getUnit() + ((JetRptField)child).height.getUnit();
					if(height > blColumnName)
						blColumnName = height;
				}
			}
		}
		return blColumnName;
	}

	/**
	 * Paragraphs are flattened into their objects. Other children are kept only if they are
	 * JRObjectTemplate, in their original order.
	 */
	@Override
	public Vector getObjectTemplate(JetRptTableCell cell)
	{
		Vector children = new Vector();
		Vector src = cell.getChildren();
		for(int m=0;m<src.size();m++)
		{
			JetRptObject o = (JetRptObject)src.elementAt(m);
			if(o instanceof JetRptParagraph)
			{
				children.addAll(getObjz((JetRptParagraph)o));
			}
			else if(o instanceof JRObjectTemplate)
				children.add((JRObjectTemplate)o);
		}
		return children;
	}
	
	/**
	 * Maps instName to field across all cells. A later duplicate instName replaces an earlier one.
	 */
	private Hashtable bold(JetRptTableRowObject header)
	{
		Hashtable map = new Hashtable();
		Vector rowInfo = getRowInfo(header);
		for(int i=0;i<rowInfo.size();i++)
		{
			JetRptTableCell cell = (JetRptTableCell)(rowInfo.elementAt(i));
			Vector children = getObjectTemplate(cell);
			for(int j=0;j<children.size();j++)
			{
				Object o = (Object)children.elementAt(j);
				if(o instanceof JetRptDBField || o instanceof JetRptTextField ||  
					o instanceof JetRptParameterField || o instanceof JetRptSystemField)
					map.put(((JetRptObject)o).getInstName(),o);
			}
		}
		return map;
	}

	
	/**
	 * Collects DB and parameter fields whose instName appears in fields.
	 */
	private Vector booleanValue(JetRptTableRowObject header,Vector fields)
	{
		Vector boldProperty = new Vector();
		Vector rowInfo = getRowInfo(header);
		for(int i=0;i<rowInfo.size();i++)
		{
			JetRptTableCell cell = (JetRptTableCell)(rowInfo.elementAt(i));
			Vector children = getObjectTemplate(cell);
			for(int j=0;j<children.size();j++)
			{
				Object o = (Object)children.elementAt(j);
				if((o instanceof JetRptDBField || o instanceof JetRptParameterField) && 
						fields.contains((((JetRptField)o).getInstNameDirectly())))
					boldProperty.add((JetRptField)o);
			}
		}
		return boldProperty;
	}
	
	

	/**
	 * Lists instNames of all components, skipping null ones.
	 */
	private Vector borderWidth(Vector components)
	{
		Vector widthDisplayFields = new Vector();
		for(int i=0;i<components.size();i++)
		{
			DisplayFieldInfo field = (DisplayFieldInfo) components.elementAt(i);
			if(field.getInstName()!=null)
				widthDisplayFields.add(field.getInstName());
		}
		return widthDisplayFields;
	}

	/**
	 * Properties not present on the object, and column, reference or BL column ones, are skipped.
	 * A marked property is linked by object when its flag is 0 or absent, and by BL when the flag
	 * is 2. Any other flag leaves it unchanged. An unmarked property, or any property when marks
	 * are null, gets a plain unit value and all three links cleared.
	 */
	private void bottom(JetRptObject field,Hashtable specialProperties,
			Hashtable propertyMarks, Hashtable flags,boolean update)
	{
		if(specialProperties == null)
			return;
		Hashtable operables = field.getProperties();
		Enumeration names = specialProperties.keys();
		while(names.hasMoreElements())
		{
			String name = (String)names.nextElement();
			JetProperty operable = (JetProperty)operables.get(name);
			if(operable == null ||
					operable instanceof JetColumnable ||
					operable instanceof JetReference ||
					operable instanceof JetBLColumnable
					)
				continue;
			if(propertyMarks!=null)
			{
				Boolean mark = (Boolean)propertyMarks.get(name);
				if(mark!=null && mark.booleanValue())
				{
					int flag = 0;
					if(flags!=null && flags.get(name)!=null)
						flag = ((Integer)flags.get(name)).intValue();
					if(flag == 0)
						operable.setChangeByObject(specialProperties.get(name));
					else if(flag == 2)
						operable.setChangeByBL(specialProperties.get(name));
				}
				else
				{
					operable.setUnitValue((String)specialProperties.get(name));
					operable.setChangeByBL(null);
					operable.setChangeByFmtt(null);
					operable.setChangeByObject(null);
				}
			}
			else 
			{
				operable.setUnitValue((String)specialProperties.get(name));
				operable.setChangeByBL(null);
				operable.setChangeByFmtt(null);
				operable.setChangeByObject(null);
			}
			if(update)
				ObjectLogicFactory.getViewLogic().setProperty(field,operable);
		} 
	}
	

	
	/**
	 * Copies unit value and links from JetProperty values. Entries with no unit string are
	 * skipped.
	 */
	private void bottomBorderWidth(JetRptObject field,Hashtable properties, boolean update)
	{
		if(properties == null)
			return;
		Hashtable operables = field.getProperties();
		Enumeration names = properties.keys();
		while(names.hasMoreElements())
		{
			String name = (String)names.nextElement();
			JetProperty operable = (JetProperty)operables.get(name);
			if(operable == null ||
					operable instanceof JetColumnable ||
					operable instanceof JetReference ||
					operable instanceof JetBLColumnable)
				continue;
			JetProperty unit = (JetProperty)properties.get(name);
			if(unit.toUnitString() == null)
				continue;
			operable.setUnitValue(unit.toUnitString());
			operable.setChangeByObject(unit.getChangeByObject());
			operable.setChangeByBL(unit.getChangeByBL());
			operable.setChangeByFmtt(unit.getChangeByFmtt());
			if(update)
				ObjectLogicFactory.getViewLogic().setProperty(field,operable);
		} 
	}
	/**
	 * Flags are null here, so every marked property is linked by object.
	 */
	@Override
	public void setFieldProps(JetRptField field,Hashtable basicUnitProperties, 
			Hashtable propertyMarks,boolean update)
	{
		bottom(field,basicUnitProperties,propertyMarks,null,update);
	}
	
	
	private JetRptTableGroup changeInlinePanelStatus()
	{
		JetRptTableGroup tableGroup = new JetRptTableGroup();
		tableGroup.setEditable();
		return tableGroup;
	}

	/**
	 * Properties are applied without a view update. The changed group properties are pushed
	 * together further down.
	 */
	private  JetRptTableGroup clear(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		bottom(tableGroup,groupInfo.getProperties(),null,null,false);
		tableGroup.groupBy.set(groupInfo.getGroupFieldName());
		tableGroup.blColumnName.set(groupInfo.getBLName());
		if(groupInfo.getGroupType() == 1)
		{
			Vector sortInfos = groupInfo.getSortInfos();
			// Sort lists are rebuilt from scratch. groupType is set to 1 here only when sorts
			// exist.
			tableGroup.sortBy.clear();
			tableGroup.sortOrder.clear();
			if(sortInfos.size() > 0)
			{
				for(int j=0;j<sortInfos.size();j++)
				{	
					SortInfo s = (SortInfo) sortInfos.get(j);
					String sortName = s.getFieldName();
					tableGroup.sortBy.add(sortName);
					String sortType = GroupConstant.getStringForOrder(s.getSortType());
					tableGroup.sortOrder.add(sortType);
				}
				tableGroup.groupType.set(1);
			}
			copyProperties(tableGroup);
			containsValue(tableGroup,groupInfo.getAdvOption());
		}
		else if(groupInfo.getGroupType() == 2)
		{
			// Selection settings are reset before the spec option is applied.
			convertDCToGC(tableGroup);
			convertGCToDC(tableGroup,groupInfo.getSpecOption());
		}
		else
		{
			String sortType = GroupConstant.getStringForOrder(groupInfo.getSortType());
			tableGroup.groupOrder.set(sortType);
			tableGroup.groupType.set(0);
			copyProperties(tableGroup);
			containsValue(tableGroup,groupInfo.getAdvOption());
		}
		tableGroup.setSpecialFunction(groupInfo.getSpecialFunction());

		Vector sv = groupInfo.getGroupFilterInfos();
		int ssize = sv.size();
		for(int kk=0;kk<ssize;kk++)
		{
			FilterInfo groupFilterInfo = (FilterInfo)sv.get(kk);
			JetRptGroupFilter groupFilter = createField(groupFilterInfo);
			basicComponentLogic.add(tableGroup,groupFilter);
		}
		columnName( tableGroup,groupInfo);
		if(groupInfo.getActionStatus()==2)
			clearTitleObject(tableGroup,groupInfo);
		// This overwrites the groupType set in the branches above, so the stored type always
		// equals groupInfo's.
		tableGroup.groupType.set(groupInfo.getGroupType());
		
		// push the changed properties to the view
		Vector propsV = new Vector();
		
		// The property sets above do not reach the view on their own. Each of these is pushed once
		// here, after all changes are made.
		propsV.add(tableGroup.othersName);
		propsV.add(tableGroup.keepOthers);
		propsV.add(tableGroup.selectType);
		propsV.add(tableGroup.selectN);
		propsV.add(tableGroup.selectStartPosition);
		propsV.add(tableGroup.specFunc);
		propsV.add(tableGroup.specNames);
		propsV.add(tableGroup.specOperators);
		propsV.add(tableGroup.specOpNum);
		propsV.add(tableGroup.specOprands);
		propsV.add(tableGroup.groupType);
		propsV.add(tableGroup.groupOrder);
		propsV.add(tableGroup.sortBy);
		propsV.add(tableGroup.sortOrder);
		containsKey(propsV);
		
		// Header and footer rows are updated after the group properties are pushed.
		colWidth(tableGroup,groupInfo);
		
		return tableGroup;
	}
	
	/**
	 * Renames the header text of the group's first column. Nothing happens when the group has no
	 * columns.
	 */
	private void clearTitleObject(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		JetRptNewTable table = getTable(tableGroup);
		Vector tableColumns = table.getTableGroupColumns(tableGroup);
		if(tableColumns.size()>0)
		{
			JetRptObject column = (JetRptObject)tableColumns.elementAt(0);
			clone(table,table.getColumnIndex(column),groupInfo.getGroupFieldInfo());
		}
	}
	
	/**
	 * Nothing happens without a table header. Only the first text field in the header cell is
	 * renamed.
	 */
	private void clone(JetRptNewTable table,int columnIndex,DisplayFieldInfo template)
	{
		JetRptTableHeader tableHeader = table.getTableHeader();
		if(tableHeader == null)
			return;
		Vector rowInfo = getInLineHeaders(table) ;
		JetRptTableCell cell=getTableCell(table,rowInfo.indexOf(tableHeader),columnIndex);
		Vector children = null;
		if(cell!=null)
			children = getObjectTemplate(cell);
		for(int j=0;children!=null && j<children.size();j++)
		{
			Object m = (Object)children.elementAt(j);
			if(m instanceof JetRptTextField)
			{
				JetRptTextField textField = (JetRptTextField)m;
				String displayName = template.getDisplayName();
				// Falls back to the field name when the display name is blank.
				if(displayName == null || displayName.trim().length() == 0)
					displayName = template.getFieldName();
				getInlinePanels(textField.displayName,displayName,true);
				getInlinePanels(textField.text,displayName,true);
				break;
			}
		}
	}

	/**
	 * Rows and infos are paired by index. Extras on either side are ignored.
	 */
	private void colWidth(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		JetRptNewTable table = getTable(tableGroup);
		Vector headers = tableGroup.getHeaders();
		Vector headerInfos = groupInfo.getHeaderInfos();
		for(int i=0;i<headers.size();i++)
		{
			if(i<headerInfos.size())
			{
				JetRptTableRowObject ro = (JetRptTableRowObject)headers.get(i);
				HeaderInfo header = (HeaderInfo)headerInfos.get(i);
				getRowHeight(table,ro,header);
			}
		}
		Vector footers = tableGroup.getFooters();
		Vector footerInfos = groupInfo.getFooterInfos();
		for(int i=0;i<footers.size();i++)
		{
			if(i<footerInfos.size())
			{
				JetRptTableRowObject ro = (JetRptTableRowObject)footers.get(i);
				FooterInfo header = (FooterInfo)footerInfos.get(i);
				getRowInfo(table,ro,header);
			}
		}
		
	}
	
	private void columnName(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		JetRptSystemField name = getGroupName(tableGroup);
		if(name == null)
			return;
		name.displayName.set(groupInfo.getGroupFieldInfo().getDisplayName());
		if(name!=null && groupInfo.getGroupFieldInfo().getProperties()!=null)
		{
			Enumeration enu = groupInfo.getGroupFieldInfo().getProperties().keys();
			while(enu.hasMoreElements())
			{
				String key = (String)enu.nextElement();
				JetProperty prop = name.nameToProperty(key);
				if(prop!=null)
				{
					Object o = groupInfo.getGroupFieldInfo().getProperty(key);
					String v = null;
					// Values may be JetProperty or any other object. Other objects are stored via
					// toString.
					if(o instanceof JetProperty)
						v = ((JetProperty)o).toUnitString();
					else
						v = o.toString();
					prop.setUnitValue((String)v);
					ObjectLogicFactory.getViewLogic().setProperty(name,prop);
				}
			}
		}
	}

	/**
	 * A parameter name for selectN takes priority. Otherwise the link is cleared and the number is
	 * set. The three properties are then pushed to the view.
	 */
	private void contains(JetRptNewTable table,AdvanceOption adv)
	{
		if(adv==null)
			return;
		String paraName = adv.getParameterNameForSelectN();
		if(paraName!=null)
			table.selectN.setChangeByObject(paraName);
		else
		{
			int i = adv.getSelectN();
			table.selectN.setChangeByObject(null);
			table.selectN.set(i);
		}
		table.selectType.set(adv.getSelectType());
		table.selectStartPosition.set(adv.getSelectStartPosition());
		
		Vector propsV = new Vector();
		propsV.add(table.selectN);
		propsV.add(table.selectStartPosition);
		propsV.add(table.selectType);
		containsKey(propsV);
	}
	
	private void containsKey(Vector propsV)
	{
		for(int i=0;i<propsV.size();i++)
		{
			JetProperty prop = (JetProperty)propsV.elementAt(i);
			// Each property is pushed through its own parent object.
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)prop.getParent(),prop);
		}
	}
	
	/**
	 * Same selection rules as for the table, plus the "others" settings. Nothing is pushed to the
	 * view here.
	 */
	private void containsValue(JetRptGroupPanel tableGroup,AdvanceOption adv)
	{
		if(adv==null)
			return;
		tableGroup.keepOthers.set(adv.isKeepOthers());
		tableGroup.othersName.set(adv.getOtherName());
		String paraName = adv.getParameterNameForSelectN();
		tableGroup.selectType.set(adv.getSelectType());
		if(paraName!=null)
			tableGroup.selectN.setChangeByObject(paraName);
		else
		{
			int i = adv.getSelectN();
			tableGroup.selectN.setChangeByObject(null);
			tableGroup.selectN.set(i);
		}
		tableGroup.selectStartPosition.set(adv.getSelectStartPosition());
		

	}

	/**
	 * Selection values return to their defaults, with -1 for N and start. The selectN link is
	 * cleared only if another object set it.
	 */
	private void convertDCToGC(JetRptGroupPanel tableGroup)
	{
		tableGroup.othersName.set("");
		tableGroup.selectType.set(new Integer(0));
		if(tableGroup.selectN.isChangeByOther())
			tableGroup.selectN.setChangeByObject(null);
		tableGroup.selectN.set(-1);
		tableGroup.selectStartPosition.set(-1);
	}
	
	private void convertGCToDC(JetRptGroupPanel tableGroup,SpecifieldOption specOption)
	{
		if(specOption==null)
			return;
		String othersName = specOption.getOtherName();
		tableGroup.keepOthers.set(specOption.isKeepOthers());
		tableGroup.othersName.set(othersName);
		Vector specifieds = specOption.getSpecifieldDescs();

		
			
		// groupType becomes 2 and groupOrder is emptied only when at least one spec desc exists.
		// The spec lists below are cleared either way.
		if(specifieds!=null)
		{
			if(specifieds.size()>0)
			{
				tableGroup.groupOrder.set("");
				tableGroup.groupType.set(2);
			}
				
		}
		tableGroup.specNames.clear();
		tableGroup.specOperators.clear();
		tableGroup.specOpNum.clear();
		tableGroup.specOprands.clear();
			
		int sp = (specifieds==null?0:specifieds.size());
		// Operands are stored flat in specOprands, and specOpNum records how many belong to each
		// desc. For example, descs with 2 and 1 operands give specOpNum "2","1" and three
		// operands. Descs with no operands add no count. Operators without a presentation name are
		// skipped.
		for(int k =0;k<sp;k++)
		{
			SpecifieldDesc old = (SpecifieldDesc)specifieds.get(k);
			tableGroup.specNames.add(old.getGroupName());
			String str_op= RangGroupBreaker.getPresentationName(old.getOperator());
			if(str_op!=null)
				tableGroup.specOperators.add(str_op);
				
			Vector oprands = old.getOperands();
			int num = oprands.size();
			if(num>0)
			{
				tableGroup.specOpNum.add(""+num);
				for(int l=0;l<num;l++)
					tableGroup.specOprands.add(oprands.get(l).toString());
			}
		}
			
	}

	
	/**
	 * Clears all spec lists so non-spec groups keep none.
	 */
	private void copyProperties(JetRptGroupPanel tableGroup)
	{
		tableGroup.specNames.clear();
		tableGroup.specOperators.clear();
		tableGroup.specOpNum.clear();
		tableGroup.specOprands.clear();
	}

	
	/**
	 * Shared state for building one table. pending starts false.
	 */
	private class TableRelatedData
	{
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean pending;
		TableRelatedData()
		{
			pending = false;
		}
	}
	
}
