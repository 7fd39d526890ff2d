package jet.rptservice.design;

import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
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
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

/**
 * Base for design actions. Settings come from props as strings keyed by name, components are
 * looked up in view, and every service call is passed report and am. The four services are static,
 * so all executors share them.
 */
public abstract class AbstractActionExecutor {

    protected static EditObjectService editService;
    
    protected static EditObjectPropertyService editPropService;
    
    private static CreateObjectService ALIGNMENT_VER_STR_NAMES;
    
	private static InsertObjectService FLOW_POSITION;
	private static RemoveObjectService HAlignment;

	protected ActionManagerForService am = null;
	
	protected IReportViewCenter rptViewCenter = null;
	
	protected Hashtable props = null;
	
	protected JetRptReport report = null;
	
	protected JetRptReport view = null;
	
	protected int actionEnv = 0; 
	
	/**
	 * Returns null for null info. A fly formula yields its own formula. A fly measure is replaced
	 * by the info for its base field and looked up again, so recursion stops once that info is
	 * null or not another fly measure. Anything else is found by mapping name in the data source's
	 * database.
	 */
	private JetUResourceEntity getBLNodeByBLQualifyName(JetUUniverse universe, String dataSource, String queryName, String rptName, int languageID, DataElementInfo rptFieldInfo) 
	{
		if(rptFieldInfo == null)
		{
			return null ;
		}
		JetUResourceEntity rstEntity = null; 
		if(rptFieldInfo instanceof JetRptFlyFormula )
		{ 
			 rstEntity = ((JetRptFlyFormula)rptFieldInfo).getJetUFormula();
		} else if (rptFieldInfo instanceof JetRptFlyMeasure)
		{
			// resolve the measure's base field and look that one up instead
			rptFieldInfo = (DataElementInfo)changeTabulaCellHeight(universe, dataSource, queryName, rptName, languageID, ((JetRptFlyMeasure)rptFieldInfo).getBasedFieldName()) ; 
			rstEntity = getBLNodeByBLQualifyName(universe, dataSource, queryName, rptName, languageID, rptFieldInfo);
		}
		else{
			rstEntity = universe.getDatabase(dataSource).getResourceByName(rptFieldInfo.getRefMappingName());
		}
		return rstEntity; 
	} 
	
	
	/**
	 * Creates a system field from the info's system field type and render type, then copies the
	 * info's properties onto it.
	 */
	private JetRptSystemField getBLNodeByQualifiedDisplayName(DisplayFieldInfo info){
		int fieldType = info.getSystemFieldType(); 
		int renderMode = info.getRenderType();
     	JetRptSystemField rstDBField = ObjectLogicFactory.getSimpleComponentLogic().createSystemField(fieldType, renderMode);
 		Hashtable properties = info.getProperties();
 		Hashtable marks = info.getMarks();
 		getBasedFieldName(rstDBField, properties, marks);
 		return rstDBField;
	}
	/**
	 * Builds a field for the info's field type: 9, 10, 37 or 344. Any other type returns null
	 * before any property is applied, and type 37 returns early without its display name being set
	 * here.
	 */
	private JetRptField getBackupDataSetInfo(DataSet dataSet, DisplayFieldInfo fieldInfo){ 
		JetRptField rstDBField = null;
		int renderMode = fieldInfo.getRenderType(); 			 
		int fieldType = fieldInfo.getFieldType(); 
    	String fieldID = fieldInfo.getFieldName();
 		String rptName = fieldInfo.getBLName();
 		
 		// This writes into fieldInfo itself, so the caller's info keeps the default position after
 		// this call.
 		if(fieldInfo.getProperty("position") == null)
		{
			fieldInfo.setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
		}
 		switch (fieldInfo.getFieldType()) {
			case 9:
				String fieldCaption = fieldInfo.getDisplayName();
				rstDBField = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField( fieldCaption, rptName, fieldType, renderMode);
				break;
 			case 10:
 				rstDBField = getAllPosterityComponentByClass(dataSet, fieldID , rptName ) ;
 				break ;
 			case 37 :
				  return getBLNodeByQualifiedDisplayName(fieldInfo) ;
 			case 344: 
 					rstDBField = ObjectLogicFactory.getSimpleComponentLogic().createRefParameterField(fieldInfo.getFieldName(), fieldInfo.getDataSourceName());
 					ObjectLogicFactory.getControlObjectLogic().appliedParamCtrlDefAction((JetRptRefParameterField)rstDBField);
 					break;
 			default:
 				return null;
		}
 		Hashtable properties = fieldInfo.getProperties();
 		Hashtable marks = fieldInfo.getMarks();
 		getBasedFieldName(rstDBField, properties, marks);
 		// This runs after the property copy, so the info's display name wins over any display name
 		// carried in its properties.
 		rstDBField.displayName.set(fieldInfo.getDisplayName());
 		return rstDBField;
	}
	
	
	/**
	 * Copies each named property onto the same-named property of tarObj; names tarObj lacks are
	 * ignored, and a null tarObj or properties table does nothing. Column and reference properties
	 * are never overwritten. With a true mark the raw value is handed over as an object;
	 * otherwise, including when marks is null, the value must be a String or the cast fails.
	 */
	private void getBasedFieldName(JetRptObject tarObj, Hashtable properties, Hashtable marks)
	{
    	if(tarObj == null || properties == null )
    	{
    		return;
    	} 
    	Hashtable tarProps = tarObj.getProperties();
    	Enumeration propKeys = properties.keys();
 		
    	while(propKeys.hasMoreElements()){
    		String name = (String)propKeys.nextElement();
			JetProperty jetProp = (JetProperty)tarProps.get(name);
			if(jetProp != null){
                // column and reference bound properties are left untouched
                if( !( jetProp instanceof JetColumnable
                        || jetProp instanceof JetReference
                        ||    jetProp instanceof JetBLColumnable ))
                {
                    if(marks != null)
                    {
                        Boolean mark = (Boolean) marks.get(name);
                        if( mark != null && mark.booleanValue() )
                        {
                            jetProp.setChangeByObject(properties.get(name));
                        }
                        else
                        {
                            jetProp.setUnitValue((String)properties.get(name));
                        }
                    } else
                    {
                        jetProp.setUnitValue((String)properties.get(name));
                    }
                }
			}
		}
	}

	

	/**
	 * Creates a table from props and either inserts it into parent_container at index or, with an
	 * offset, puts it in place of the container. The parent must be a data container, otherwise
	 * error 250004.
	 */
	private Vector getBasicComponentLogic() throws ActionException, JRScheduleException{
			
			String parentContainName = (String)props.get("parent_container");
			String x = (String)props.get("x");
			String y = (String)props.get("y");
			String rptName = (String)props.get("bl_name");
			TableInfo table_information = (TableInfo)props.get("table_infomation");
			String col_num = (String)props.get("col_num");
			String styleFile = (String)props.get("style_name");
			boolean styleInherit = Tools.parseBoolean((String)props.get("style_inherit"), true);
			IExpressionInfo aInfo = (IExpressionInfo)props.get("pre_expression");
			
			DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo)props.get("component_title_information");
			String securityName = (String)props.get("security_name");
			String isIncreaseContainer = (String)props.get("is_increase_container"); 
			
			String indexStr = (String)props.get("index");

			String offsetStr = (String)props.get("offset");

			String insertTypeStr = (String)props.get("insert_as_new_line_type"); 			
			
			JetRptObject parentObj = (JetRptObject)view.nameToObject(parentContainName);
			if(!(parentObj instanceof JetRptDataContainer)){
				
				throw new JRSInvalidParameterException(250004, new String[]{ parentContainName }, null);
				
			}
			
			Vector vDataContainer;
			int index;
			int offset;
			int insertAsNewLineType;
			boolean hasContainer;
			if (indexStr != null) {
				index = Integer.parseInt(indexStr);
			}
			else {
				// Without an explicit index, the index comes from the parent object.
				index = getActionInfoCenterProvider(parentObj);
			}
			offset = (offsetStr == null ? 0 : Integer.parseInt(offsetStr));
			insertAsNewLineType = (insertTypeStr == null ? 0 : Integer.parseInt(insertTypeStr));
			// an offset means the table replaces the container's content; an explicit index wins
			hasContainer = (offsetStr != null);
			if (indexStr != null) {
				hasContainer = false;
			}
			// Replacement also needs getActionRscNames to accept the parent; otherwise the table
			// is inserted at index.
			if (!getActionRscNames(parentObj)) {
				hasContainer = false;
			}
			
			DataSet rptFieldInfo = ReportTools.getDataSet(parentObj);
			DataSet backupDataSet = createSimpleField(rptViewCenter, rptFieldInfo, parentObj, rptName, aInfo, actionEnv);
			JetRptDataContainer dataContainer = createReference(parentObj);
			boolean isSimDSChanged = cancelLastActionForRstInfo(dataContainer, backupDataSet, rptFieldInfo);
	 		
			// x and y are parsed even when the table replaces the container, so both must be
			// integer strings in every case. They are pixels, converted to units only for the
			// insert.
			int posX = Integer.parseInt(x);
			int posY = Integer.parseInt(y);
	
			JetRptNewTable com = null;
			if(table_information!=null){
				// When the data set changed, the table takes the new data set, stops inheriting,
				// and that data set gets the security name. Otherwise it keeps the parent's data
				// set.
				if(isSimDSChanged==true){  
		        	 table_information.setDataSet((JetRptDataSet)backupDataSet);
		        	 table_information.setInheritDataSet(false);
		        	 ((JetRptDataSet)backupDataSet).secuName.set(securityName);
		         }else{
		        	 table_information.setDataSet((JetRptDataSet)rptFieldInfo);
		         }  
			   com = (JetRptNewTable)ALIGNMENT_VER_STR_NAMES.createTable(table_information, componentTitleInfo);
			}
            else {
                if(col_num == null){ 
                    throw new JRSInvalidParameterException(250004, new String[]{"info: " + table_information + "   colNum: " + col_num}, null);
                }
                
                int colNum = Integer.parseInt(col_num);
                // A column count below 1 is rejected with error 250004.
                if (colNum < 1) {
                	throw new JRSInvalidParameterException(250004, new String[]{ col_num }, null);
                }
                com = (JetRptNewTable) ALIGNMENT_VER_STR_NAMES.createTable(colNum, null, componentTitleInfo);
            	if(!styleInherit){
            		Vector nameCount = new Vector();
					nameCount.add(com);
            		
            		if(styleFile==null||styleFile.trim().length()==0||styleFile.toLowerCase().endsWith("None*.css")){
 
	            			styleFile = ObjectLogicFactory.getViewLogic().getCSSFileName(parentObj);
            		}   
                	com.styleFile.set(styleFile);
                	com.styleInherit.set(false);
	           		
	           		cellId(com, backupDataSet, isSimDSChanged);
                }
            } 
            boolean isIncrease = true;
            // is_increase_container defaults to true when absent or not a valid boolean.
            if (isIncreaseContainer != null) {
                isIncrease = Tools.parseBoolean(isIncreaseContainer, true);
            }
            if (hasContainer) {
                Vector comV = new Vector();
                comV.add(parentObj);
                
                Vector newComV = new Vector();
                newComV.add(com);
                
                Vector indexV = new Vector();
                Vector ILT_V = new Vector();
                // Single-element lists: the parent is replaced by the new table at offset, with
                // the given new-line type.
                indexV.add(new Integer(offset));
                ILT_V.add(new Integer(insertAsNewLineType));
                
                vDataContainer = FLOW_POSITION.replaceObjectsInDifferentParents(am, report, comV, newComV, indexV, ILT_V, false, isIncrease, rptViewCenter);
            }
            else {
                vDataContainer = FLOW_POSITION.insertTable(am, report, parentObj, com, index, Unit.convertPixelToUnit(posX), Unit.convertPixelToUnit(posY), isIncrease, rptViewCenter);
            } 
            
            return vDataContainer;
	}


	/**
	 * Sets a sort on mapping_name for the named component. It is allowed only when the owning
	 * container is a section or a table; otherwise JRSInvalidParameterException.
	 */
	private Vector getBindDataContainer() throws ActionException, JRScheduleException{ 
		
		String compName =  (String)props.get("comp_name");
		String lableName =  (String)props.get("mapping_name");
		String boolSTR = (String)props.get("is_asc");
		
        JetObject setObj = view.nameToObject(compName);
        JetRptDataContainer setDC = ReportTools.getDataContainer((JetRptObject) view.nameToObject(setObj.getInstName()), true);
        
        if ((setDC instanceof JetRptSectionObject) || (setDC instanceof JetRptNewTable)) {
        	// 0 ascending, 1 descending, 3 when is_asc is not a valid boolean
        	byte type = (Tools.isValidBooleanStr(boolSTR) ? (byte) (Tools.parseBoolean(boolSTR, true) ? 0 : 1) : 3);
        	Vector vUndo = editService.setBrowserSortByOther(am, report, setObj, rptViewCenter , lableName, type);
            return vUndo;
        }
        
        throw new JRSInvalidParameterException();
	}
	
	/**
	 * Returns the Y index of the row's first table cell, or -1 when the row has no cells or no
	 * children.
	 */
	private int getBindGroupLevel(JetRptTableRowObject row) {
		Vector rowChildren = row.getChildren();
		for(int j=0 ; rowChildren != null && j < rowChildren.size(); j++)
		{
			JetObject child = (JetObject)rowChildren.elementAt(j) ;
			if (child instanceof JetRptTableCell) {
				JetRptTableCell cell = (JetRptTableCell) child;
				return cell.getYIndex();
			}
		} 
		return -1;
	}

	/**
	 * Binds fieldName to column column_index of the named table. If the detail cell already holds
	 * DB fields, the first one and the first title text field are edited in place. Otherwise a new
	 * text field and DB field are inserted into the title and detail cells. Fails when the detail
	 * row has no cell.
	 */
	private Vector getBlName() throws ActionException, JRScheduleException{
			
			String compName = (String)props.get("comp_name"); 
			String colIndex = (String)props.get("column_index");
			String fieldName = (String)props.get("field_name");
			String fieldCaption = (String)props.get("dhtml_view");
			IExpressionInfo aInfo = (IExpressionInfo)props.get("pre_expression");
			String debugInf = (String)props.get("modify_pre_expression");
			boolean modifyPreExpression = Tools.parseBoolean(debugInf, true);
			
			JetObject tab =  (JetObject) view.nameToObject(compName);
			JetRptObject jetRptObj = (JetRptObject) tab;
			DataSet dataSet = ReportTools.getDataSet(jetRptObj);
			
 			if(!changeFilterCtrlColumn(dataSet, fieldCaption, jetRptObj)){
				throw new JRSCanNotInsertDataException() ;
 			}
			
 			// in the dhtml view the field is bound by its BL column name
 			String queryFieldName = "";
 			String blColumnName = "";
 			if (fieldCaption != null)
 			{
 				blColumnName = fieldName;
			} else 
			{
				queryFieldName = fieldName;
			}
 			
			JetRptTableDetail TableDetailRow = (JetRptTableDetail) compareTo((JetRptNewTable)tab) ;
			JetRptObject TableTitleRow = compressExpression((JetRptNewTable)tab) ;
			int colIndexV = Integer.parseInt(colIndex);
			int bet = -1 ;
			if(TableDetailRow != null ) {
				 bet = getBindGroupLevel(TableDetailRow);
			} 
					
			JetRptTableCell Dobj = null ;
			
			// Without a detail row cell there is nowhere to bind the field, so the insert is
			// refused.
			if(bet >= 0){
				Dobj = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)tab,bet,colIndexV) ;
			}
			else{
				throw new JRSCanNotInsertDataException() ;
			}
			Vector DobjBackup = new Vector() ;
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(Dobj, JetRptDBField.class, DobjBackup) ;
			
			JetRptTableCell rowTableS = null ;
			int  betS = -1 ;
			Vector STextBackup_new = new Vector () ;
			betS = getBindGroupLevel((JetRptTableRowObject)TableTitleRow);
			if(betS >= 0) { 
				rowTableS = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)tab,betS,colIndexV) ;  
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rowTableS, JetRptTextField.class, STextBackup_new) ;
			}
			
			DataSet backupDataSet = dataSet ; 
			if(modifyPreExpression)
			{
				backupDataSet = createSimpleField(rptViewCenter, dataSet, jetRptObj, fieldCaption, aInfo, actionEnv);
			}
			// Stays 4 unless the new field's type is binary, and is used for both the data and
			// title fields.
			int renderMode1 = 4;
			DataElementInfo rptFieldInfo = (DataElementInfo)changeRptStyle(backupDataSet, fieldName);
			String aggFuncName = null ;
			// Element type 5 is cast to MeasureInfo to read its aggregate function, which then
			// selects format and alignment defaults.
			if(rptFieldInfo.getElementType() == 5 ){
				
				aggFuncName = ((MeasureInfo)rptFieldInfo).getAggFunction();
			}
			
			boolean changeRT = false;
			Vector jetRptDBFields = null;
			
			jetRptDBFields = DobjBackup;
			Vector STextBackup = STextBackup_new ;
			
			Vector vUndo;
			if (jetRptDBFields != null && jetRptDBFields.size() > 0)
			{
				Hashtable properties = new Hashtable();
				Hashtable marks = new Hashtable() ;
				Hashtable renderModes = new Hashtable();
				JetRptDBField rptFieldBackup = (JetRptDBField) jetRptDBFields.elementAt(0);
				if(rptFieldBackup != null) {
					Hashtable cellProps = new Hashtable();
					Hashtable cashprop = new Hashtable() ;
					cellProps.put(rptFieldBackup.blColumnName.getName(),blColumnName);
					cashprop.put(rptFieldBackup.blColumnName.getName(),false) ;
					int dataSQLType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), true, rptFieldBackup.blColumnName.get());
					int type = getArtificialDataType(backupDataSet, rptFieldInfo);
					
					// binary column types (LONGVARBINARY, BLOB)
					if (type == -4 || type == 2004 ) {
						renderMode1 = 3;
						if (renderMode1 != rptFieldBackup.getJetRptMode().getCurrentRender().getRenderType()) {
							changeRT = true;
						}
					}
					// Format and alignments are only reset when the column's current SQL type
					// differs from the new field's type. Otherwise the existing formatting is
					// kept.
					if(dataSQLType != type ){
						
						Vector formatV = ObjectLogicFactory.getDataSetLogic().getDataFormat(getBLName(backupDataSet, rptFieldInfo), aggFuncName);
						
						cellProps.put(rptFieldBackup.format.getName(), formatV);
						cashprop.put(rptFieldBackup.format.getName(), false) ;
						// An empty format list stays in place as the value; otherwise its first
						// entry replaces the list.
						if(formatV.size() > 0)
						{
							cellProps.put(rptFieldBackup.format.getName(), formatV.get(0));
							cashprop.put(rptFieldBackup.format.getName(), false) ;
						}
						
						String halign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(getBLName(backupDataSet, rptFieldInfo), aggFuncName) ;
						cellProps.put(rptFieldBackup.HAlignment.getName(), halign);
						cashprop.put(rptFieldBackup.HAlignment.getName(), false) ;
						
						String valign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(getBLName(backupDataSet, rptFieldInfo), aggFuncName);
						cellProps.put(rptFieldBackup.VAlignment.getName(), valign);
						cashprop.put(rptFieldBackup.VAlignment.getName(), false) ;
					}
					
					properties.put(rptFieldBackup, cellProps);
					marks.put(rptFieldBackup, cashprop) ;
					renderModes.put(rptFieldBackup, new Integer(renderMode1));
				}
				if(STextBackup != null && STextBackup.size() > 0 ){
					JetRptTextField rptFiledBackupS = (JetRptTextField)STextBackup.elementAt(0) ;
					Hashtable celProps = new Hashtable() ;
					Hashtable cashprop = new Hashtable() ;
					
					String displayName = ((DataElementInfo)changeRptStyle(backupDataSet, fieldName)).getDisplayName();
					 
					// the title takes over the alignment of the data field
					Object halign = null ;
					// The title only receives alignments that were set for the data field above,
					// so when the SQL types match the title alignment is left alone.
					if(rptFieldBackup != null && properties.get(rptFieldBackup) != null ){
						halign = ((Hashtable)properties.get(rptFieldBackup)).get(rptFieldBackup.HAlignment.getName()) ;
					
					}
					if(halign != null ){
						celProps.put(rptFiledBackupS.HAlignment.getName(), halign) ;
						cashprop.put(rptFiledBackupS.HAlignment.getName(), false) ;
					}
					Object tempV = null;
					if(rptFieldBackup != null && properties.get(rptFieldBackup) != null){
						tempV = ((Hashtable)properties.get(rptFieldBackup)).get(rptFieldBackup.VAlignment.getName()) ;
					}
					if(tempV != null ){
						celProps.put(rptFiledBackupS.VAlignment.getName(), tempV) ;
						cashprop.put(rptFiledBackupS.VAlignment.getName(), false);
					}
										
					celProps.put(rptFiledBackupS.text.getName(), displayName) ;
					cashprop.put(rptFiledBackupS.text.getName(), false) ;
					
					properties.put(rptFiledBackupS, celProps) ;
					marks.put(rptFiledBackupS, cashprop) ;
					renderModes.put(rptFiledBackupS, new Integer(renderMode1)) ;
				}
				
				// The render-type path is taken only for a binary column whose current render
				// differs. Its ActionException is rethrown as JRScheduleException; the plain
				// property edit is not wrapped.
				if (changeRT){
					try {
						vUndo = editPropService.changeObjectsRenderTypesAndProperties(am, report, renderModes, properties, marks, new Hashtable(), new Hashtable(), rptViewCenter);
					} catch (ActionException jetEx) {
					    throw new JRScheduleException(jetEx) ;
					}
				}
				else {
					vUndo = editPropService.editObjectsProperties(am, report, properties, marks, rptViewCenter);
				}
			} else {
				SimpleComponentLogic comLogic = ObjectLogicFactory.getSimpleComponentLogic();
				// Exactly one of queryFieldName and blColumnName is non-empty, chosen by whether
				// dhtml_view was given.
				JetRptDBField rptDBField = getAllPosterityComponentByClass(backupDataSet, queryFieldName , blColumnName ) ;
				genValidationContexts(backupDataSet, rptFieldInfo, rptDBField);
				
				rptDBField.position.set(EnumerationConstant.FLOW_POSITION[2]);
				JetRptField textField = comLogic.createTextField(rptFieldInfo.getDisplayName());
				textField.width.setUnitValue(6000);
				textField.height.setUnitValue(1037);
				textField.position.set(EnumerationConstant.FLOW_POSITION[2]);
				
				String aggFunction = null ;
				if(rptFieldInfo != null && rptFieldInfo instanceof MeasureInfo)
				{
					aggFunction = ((MeasureInfo)rptFieldInfo).getAggFunction() ;
				}
				
				createNamingSystem(getBLName(backupDataSet, rptFieldInfo), aggFunction, textField);
				
				Vector components = new Vector();
				components.add(textField);
				components.add(rptDBField);
				  
				Vector parents = new Vector();
				// Parents pair by position with components: the title cell receives the text field
				// and the detail cell the DB field.
				parents.add(rowTableS) ; 
				parents.add(Dobj) ;
				
				IntVector relIndice = new IntVector();
				relIndice.addElement(-1);
				relIndice.addElement(-1);
				IntVector insertAsNewLineTypes = new IntVector();
				insertAsNewLineTypes.addElement(0);
				insertAsNewLineTypes.addElement(0);
				
				IntVector positions = new IntVector();
				positions.addElement(0);
				positions.addElement(0);  
				
				boolean isSimDSChanged = cancelLastActionForRstInfo(createReference((JetRptObject)jetRptObj.getParent()), backupDataSet, dataSet);
				vUndo = FLOW_POSITION.insertObjectsInDifferentParents(am, report, parents, components, relIndice, insertAsNewLineTypes, positions, true, rptViewCenter);
				// The table's container is looked up again by instance name after the insert
				// instead of reusing jetRptObj.
				cellId(createReference((JetRptObject)view.nameToObject(jetRptObj.getInstName())), backupDataSet, isSimDSChanged);
		}
		return vUndo ;
	}

	/**
	 * Removes the named component. An unknown name fails with error 250004.
	 */
	private Vector getBrowseFilter() throws JRScheduleException{
        String comName = (String)props.get("comp_name");
        JetObject comp = (JetObject)view.nameToObject(comName);
        if( comp == null )
        {
        	throw new JRSInvalidParameterException(250004, new String[]{ comName }, null);
        }
        
        Vector vComp = new Vector();
        vComp.add(comp);
        
        Vector vUndo = HAlignment.removeObjects (am, report, vComp, rptViewCenter ) ;
        return vUndo;
    }
	
	/**
	 * column_index must be a String array of integers. Each entry is parsed and those columns of
	 * the named table are hidden.
	 */
	private Vector getBrowseFilters() throws JRScheduleException{
        String comName = (String)props.get("comp_name");
        String[] colIndex = (String[])props.get("column_index");

		int[] indices = new int[colIndex.length];
		for(int i = 0; i< colIndex.length; i++){
			indices[i] = Integer.parseInt(colIndex[i]);
		}

		JetRptObject rptObj = (JetRptObject) view.nameToObject(comName);
		
		Vector vUndo = editService.hideTableColumn(am, report, rptObj, indices, rptViewCenter);
		return vUndo;
	}
	
	/**
	 * Same input as the hide action, but the listed columns are shown.
	 */
	private Vector getBrowseSortContainer() throws JRScheduleException{
        String comName = (String)props.get("comp_name");
        String[] colIndex = (String[])props.get("column_index");

		int[] indices = new int[colIndex.length];
		for(int i = 0; i< colIndex.length; i++){
			indices[i] = Integer.parseInt(colIndex[i]);
		}

		JetRptObject rptObj = (JetRptObject) view.nameToObject(comName);
	
		Vector vUndo = editService.showTableColumn(am, report, rptObj, indices, rptViewCenter);
		return vUndo;
	}

}
