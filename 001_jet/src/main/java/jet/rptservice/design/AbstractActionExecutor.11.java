package jet.rptservice.design;

import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.OnScreenFilter;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.CreateNavigationActionBuilder;
import jet.reportLogic.builder.CreateParamFormActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.gui.MappingSQLType;

/**
 * Base for design actions that read their inputs from the props table, resolve component names
 * against view and hand the change to the edit or insert service for report. Each action returns
 * the Vector that service returns. Subclasses decide which filter controls a new selection clears.
 */
public abstract class AbstractActionExecutor {
	protected static EditObjectService editService;
	private static InsertObjectService FLOW_POSITION;

	protected ActionManagerForService am = null;
	protected IReportViewCenter rptViewCenter = null;
	protected Hashtable props = null;
	protected JetRptReport report = null, view = null;
    
    
    /**
     * Drills from the component named by drill_source to drill_destination, carrying over the
     * container's drill filter minus any condition on the destination name. If either key is
     * missing, 250004 is thrown with both names, one of them null.
     */
    private Vector getCurrentUniverse() throws ConditionException, JRScheduleException {
		String from_comp_id = (String) props.get("drill_source"); // report
																	// item
		String to_comp_id = (String) props.get("drill_destination"); // parameter
																		// name
		if (to_comp_id == null || from_comp_id == null)
			throw new JRScheduleException(250004, new String[]{to_comp_id, from_comp_id}, null);

		JetRptObject object = (JetRptObject) view.nameToObject(from_comp_id);
		if (object == null)
			throw new JRScheduleException(250004, new String[] { from_comp_id }, null);

		JetRptDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);

		IExpression filterExpr = ObjectLogicFactory.getDataContainerLogic().getDrillIExpression(container);

		IExpression compExpr = ExpressionToolKit.compressExpression(filterExpr);
		IExpression newExpr = null;
		boolean isDrillComp = false;
		// Only these two expression types of the raw, uncompressed filter are pruned. Any other
		// non-null filter reaches the service as the compressed expression, unchanged.
		if (filterExpr != null && (filterExpr.expressionType() == 3149825 || filterExpr.expressionType() == 1314818)) {
			List operands = new ArrayList();
			// For an AND/OR list, every operand is kept except binary conditions whose first or
			// second side is named to_comp_id. Bare variable expressions are kept and other
			// operands are dropped. Example: A=1, dest=2, B=3 with dest as destination gives A=1
			// AND B=3.
			if (compExpr instanceof IMultiLogicExpression) {
				IExpression[] exprs = ((IMultiLogicExpression) compExpr).getExpressions();
				IExpression elemExpr;
				for (int i = 0; i < exprs.length; i++) {
					elemExpr = exprs[i];
					if (elemExpr instanceof IBooleanExpression) {
						if (elemExpr instanceof IBinaryConditionExpression) {
							IExpression varExpr = ((IBinaryConditionExpression) elemExpr).getExpression1();
							// The second side is tested only when the first side is a variable
							// expression with another name. A condition whose first side is not a
							// variable expression is always kept.
							if (varExpr instanceof IVariableExpression) {
								if ((to_comp_id).equals(getDataContainerLogic((IVariableExpression) varExpr))) {
									isDrillComp = true;
									continue;
								} else {
									IVariableExpression varExpr2 = (IVariableExpression) ((IBinaryConditionExpression) elemExpr).getExpression2();
									if ((to_comp_id).equals(getDataContainerLogic(varExpr2))) {
										isDrillComp = true;
										continue;
									}
								}
							}
							operands.add(elemExpr);
						} else {
							operands.add(elemExpr);
						}

					} else if (elemExpr instanceof IVariableExpression) {
						operands.add(elemExpr);
					}
				}//end for

				// Survivors are always rejoined with AND, whatever operator joined them before.
				// One survivor is used alone, and none means no filter at all.
				if(operands.size() > 1) {
					IExpression[] expressions = (IExpression[]) operands.toArray(new IExpression[0]);
					AndImpl andOpr = new AndImpl();
					newExpr = new MultiLogicExpressionImpl(andOpr, expressions);
				} else if(operands.size() == 1) {
					newExpr = (IExpression) operands.get(0);
				} else {
					newExpr = null;
				}
			} else if (compExpr instanceof IBinaryConditionExpression) {
				IExpression varExpr = ((IBinaryConditionExpression) compExpr).getExpression1();
				if (varExpr instanceof IVariableExpression) {
					if ((to_comp_id).equals(getDataContainerLogic((IVariableExpression) varExpr))) {
						isDrillComp = true;
					} else {
						IVariableExpression varExpr2 = (IVariableExpression) ((IBinaryConditionExpression) compExpr).getExpression2();
						if ((to_comp_id).equals(getDataContainerLogic(varExpr2))) {
							isDrillComp = true;
						}
					}
				}
				if(isDrillComp)
					newExpr = null;
			}
		}
		
		// With nothing removed, the compressed expression is used. After a removal, the pruned
		// expression is used, and it may be null.
		IExpression drillExpr = null;
		if(!isDrillComp)
			drillExpr = compExpr == null ? null : compExpr;
		else 
			drillExpr = newExpr == null ? null : newExpr;
		
			// Crosstab header fields drill along their own axis and depth. Every other object
			// drills from its nearest enclosing group panel.
			if (object instanceof JetRptCTHdDBField) {
				return editService.drillCTColumnToOther(am, report, container, 
						((JetRptCTHdDBField) object).isXheader.get(), 
						((JetRptCTHdDBField) object).depth.get(), "", "", to_comp_id, props, drillExpr, true, rptViewCenter);
			} else {
				JetRptGroupPanel dataContainer = getDataContainer(object);
	
				if (dataContainer == null)
					throw new JRScheduleException(250004, new String[] { from_comp_id }, null);
	
				return editService.drillGroupToOther(am, report, dataContainer, "", to_comp_id, drillExpr, rptViewCenter);
			}
	}


	/**
	 * this function obtains JetRptGroupPanel object of a report object type. 
	 * 
	 * @param object
	 * @return if this object binding a JetRptGroupPanel object, return it. if not, get through its parent.
	 */
	private JetRptGroupPanel getDataContainer(JetRptObject object) {
		// Recursion stops at a null parent. The report is itself a group panel but is skipped, so
		// an object with no other group panel above it yields null, and callers turn that into
		// 250004.
		if(object == null)
			return null;
		if(object instanceof JetRptGroupPanel && !(object instanceof JetRptReport))
			return (JetRptGroupPanel) object;
		else
			return getDataContainer((JetRptObject) object.getParent());
	}

    /**
     * Returns the name of a variable expression, choosing the interface to cast to by its type
     * code. Unknown codes give null, which never equals a destination name, so that condition is
     * kept.
     */
    private String getDataContainerLogic(IVariableExpression varExpr)
	throws ConditionException {
		int exprType = varExpr.expressionType();
		
		if (exprType == 32770) {
			return ((IConstant) varExpr).getName();
		} else if (exprType == 32772) {
			return ((IFormula) varExpr).getName();
		} else if (exprType == 32776) {
			return ((IParameter) varExpr).getName();
		} else if (exprType == 32769) {
			return ((IReference) varExpr).getName();
		} else if (exprType == 32784) {
			return ((IVariableList) varExpr).getName();
		}
		
		return null;
	}

    /**
     * Sets a filter on the data container named comp_name from the IDrillFilter array under
     * "filter". Each entry becomes a reference-to-constant condition on its resource name and
     * value. Anything that is not a data container throws 250004.
     */
    private Vector getDataContainerType() throws JRScheduleException, ConditionException {
		String comp_id = (String) props.get("comp_name"); // report
																	// item
		IDrillFilter[] drillFilters = (IDrillFilter[]) props.get("filter");
		JetRptObject obj = (JetRptObject) view.nameToObject(comp_id);

		if (obj != null && obj instanceof JetRptDataContainer) {
			ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
		
			IExpressionFactory exprFac = ExpressionFactoryCreator.getIExpressionFactory();
			IOperatorFactory oprFac = ExpressionFactoryCreator.getIOperatorFactory();
	
			IExpression filterExpr = null;
			for(int i = 0; i < drillFilters.length; i++) {
	            IReference reference = exprFac.createReference(drillFilters[i].getResourceName(), true);
	            IConstant constant = exprFac.createConstant(drillFilters[i].getValue());
	            IBinaryConditionExpression compExpr = exprFac.createBinaryConditionExp(oprFac.createBinaryConditionOp(556793872), reference, constant);
	            IBinaryLogicOperator logicOpr = oprFac.createBinaryLogicOp(-2125463550);
			
				// The first condition seeds the result, and each later one wraps what has built up
				// so far. Three filters give ((c1 op c2) op c3), and an empty array gives a null
				// filter.
				if(filterExpr == null) {
					filterExpr = compExpr;
					continue;
				} 
				
				filterExpr = exprFac.createBinaryLogicExp(logicOpr, (IBooleanExpression)filterExpr, compExpr);
			}//end for
	
			return editService.setDataContainerFilter(am, report, 
					obj, filterExpr, true, rptViewCenter);
		} else
			throw new JRScheduleException(250004, new String[] { comp_id }, null);
	
	}
    
    /**
     * Builds a parameter form from ParamFormInfo and places it in parent_container. The parent
     * must exist and be JetContainable, or an invalid-parameter exception is thrown.
     */
    private Vector getDataContainers() throws ActionException, JRScheduleException {
    	String sParentContainer = (String)props.get("parent_container");
        ParamFormInfo pfi = (ParamFormInfo)props.get("object_info");
        
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        
        JetObject parent = view.nameToObject(sParentContainer);
        if(parent == null || !(parent instanceof JetContainable)) {
        	throw new JRSInvalidParameterException();
        }
        
        int x_coord = 0;
        int y_coord = 0;
        
        // A missing or unparsable x or y leaves that coordinate at 0. If x parses and y fails, x
        // keeps its parsed value.
        try{
        	x_coord = Integer.parseInt(x);
        	y_coord = Integer.parseInt(y);
        } catch(NumberFormatException e) {}
        
        String sIncreaseContainer = (String)props.get("is_increase_container");
        // A missing flag means true.
        boolean bIsIncreaseContainer = sIncreaseContainer == null ? true : Tools.parseBoolean(sIncreaseContainer, true);
        
        boolean bReplaceMode = false;
        
        String sIndex = (String)props.get("index"), sOffset = (String)props.get("offset"), sAsNewLine = (String)props.get("insert_as_new_line_type");
        // Unlike the coordinates, a malformed index, offset or new-line type throws
        // NumberFormatException out of the method.
        int index =  sIndex == null ? getActionInfoCenterProvider((JetRptObject)parent) : Integer.parseInt(sIndex); 
        int offset = sOffset == null ? 0 : Integer.parseInt(sOffset);
        int insert_as_new_line_type =  sAsNewLine == null ? 0 : Integer.parseInt(sAsNewLine); 
            
        // Replace mode needs offset present, index absent and getActionRscNames(parent) true. When
        // both are given, index wins.
        if (sOffset != null)
        	bReplaceMode = true;
        if (sIndex != null)
        	bReplaceMode = false;
        
        if(!getActionRscNames((JetRptObject) parent))
        	bReplaceMode = false;
        
		JetUUniverse universe = getUniverse();
		List paramList = pfi.getParamOrder();
		Map paramPro = pfi.getParamToProperties();
		if (paramPro == null) {
			paramPro = new HashMap();
		}

		Map paramToDsMap = pfi.getParamToDataSourceMap();
		// Inside this loop props is the per-parameter property map and shadows the field.
		// Parameters with no data source mapping, or no matching resource in that source's
		// database, keep their existing properties untouched.
		for (Iterator iter = paramList.iterator(); iter.hasNext();) {
			String paramName = (String) iter.next();
			String dsName = (String) paramToDsMap.get(paramName);
			if (dsName == null) {
				continue;
			}
			JetUDatabase db = universe.getDatabase(dsName);
			JetUResourceEntity rptResource = null;
			if (db != null) {
				rptResource = db.getResourceByName(paramName);
			}
			if (rptResource == null) {
				continue;
			}
			Map props = (Map) paramPro.get(paramName);
			if (props == null) {
				props = new HashMap();
			}
			
			createConstant(props, rptResource, null);
			paramPro.put(paramName, props);

		}
		// The merged map, including entries created here, is written back before the form is
		// built, so the builder sees them.
		pfi.setParameterPropeties(paramPro);
        
		// Only the first object the builder returns is used.
		JetRptObject paramForm = (JetRptObject)(new CreateParamFormActionBuilder(pfi).build().doAction()).elementAt(0);
		
		// The service takes parallel vectors, so parent, new object, offset and new-line type must
		// sit at the same position, here all at index 0.
		if(bReplaceMode){
			Vector v1 = new Vector();
			v1.add(parent);
			
			Vector v2 = new Vector();
			v2.add(paramForm);
			
			Vector v3 = new Vector();
			v3.add(Integer.valueOf(offset));
			
			Vector v4 = new Vector();
			v4.add(Integer.valueOf(insert_as_new_line_type));
			
			return FLOW_POSITION.replaceObjectsInDifferentParents(am, report, v1, v2, v3, v4, false, bIsIncreaseContainer, rptViewCenter);
		} else
			return FLOW_POSITION.insertOtherObject(am, report, parent, paramForm, index, x_coord, y_coord, false, bIsIncreaseContainer, rptViewCenter);
    }

    /**
     * Filter control type 2 uses the view's built-in container and ignores parent_container,
     * coordinates, index and offset, so replace mode stays off. Any other value, including a
     * missing one, takes the dialog path.
     */
    private Vector getDataFormat() throws ActionException, JRScheduleException {
        // filter control type: 1 = dialog, 2 = built-in
    	String sParentContainer = (String)props.get("parent_container");
        FilterControlInfo fci = (FilterControlInfo)props.get("object_info");
        
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        
        String filterCtrlType = (String)props.get("filter_control_type");
        
        int filterCtrl_type = 1; // dialog
        try{
			filterCtrl_type = Integer.parseInt(filterCtrlType);
		} catch(NumberFormatException e) {}
        
        String sIncreaseContainer = (String)props.get("is_increase_container");
        boolean bIsIncreaseContainer = sIncreaseContainer == null ? true : Tools.parseBoolean(sIncreaseContainer, true);
        
        boolean bReplaceMode = false;
        
        int x_coord = 0;
        int y_coord = 0;
        
        int index = 0, offset = 0, insert_as_new_line_type = 0;
	    	
	    JetObject parent = null;
	    if(filterCtrl_type == 2 ){
	    	parent = view.getBuildInFilterCtrlContainer();
	    }else{
	    	parent = view.nameToObject(sParentContainer);
	        if(parent == null || !(parent instanceof JetContainable)) {
	        	throw new JRSInvalidParameterException();
	        }
	        
	        
	        try {
	        	x_coord = Integer.parseInt(x);
	        	y_coord = Integer.parseInt(y);
	        } catch(NumberFormatException e) {}
	        
	        String sIndex = (String)props.get("index"), 
	        	sOffset = (String)props.get("offset"), 
	        	sAsNewLine = (String)props.get("insert_as_new_line_type");
	        index =  sIndex == null ? getActionInfoCenterProvider((JetRptObject)parent) : Integer.parseInt(sIndex); 
	        offset = sOffset == null ? 0 : Integer.parseInt(sOffset);
	        insert_as_new_line_type =  sAsNewLine == null ? 0 : Integer.parseInt(sAsNewLine); 
	        
	        if (sOffset != null)
	        	bReplaceMode = true;
	        if (sIndex != null)
	        	bReplaceMode = false;
	        
	        if(!getActionRscNames((JetRptObject) parent))
	        	bReplaceMode = false;
	    }
    	
    	JetRptObject filterCtrl;
    	
    	OnScreenFilter.OSFEntry osfEntry = null;
		List entryList = fci.getOSFEntryList();
		if(entryList.size() > 0) {
			osfEntry = (OnScreenFilter.OSFEntry)entryList.get(0);
		}
		
		// Defaults are filled only when the format or either alignment property is missing. Only
		// the missing ones are set.
		if(fci.getFormat() == null || 
				fci.getPropertyValue(PropertyNameConstant.getNameByID(979)) == null ||
				fci.getPropertyValue(PropertyNameConstant.getNameByID(1760)) == null) {
		
			getDataResourceType(fci);
		}
		
		filterCtrl = (JetRptObject)(new CreateFilterControlActionBuilder(fci).build().doAction()).elementAt(0);		

		// The builder's first result must be a filter control, otherwise 250004 is thrown with the
		// info object.
		if(!(filterCtrl instanceof JetRptFilterControl)) {
			throw new JRScheduleException(250004, new Object[]{fci}, null);
		}
		
		if(bReplaceMode){
			Vector v1 = new Vector();
			v1.add(parent);
			
			Vector v2 = new Vector();
			v2.add(filterCtrl);
			
			Vector v3 = new Vector();
			v3.add(Integer.valueOf(offset));
			
			Vector v4 = new Vector();
			v4.add(Integer.valueOf(insert_as_new_line_type));
			
			return FLOW_POSITION.replaceObjectsInDifferentParents(am, report, v1, v2, v3, v4, false, bIsIncreaseContainer, rptViewCenter);
		} else
			return FLOW_POSITION.insertFilterCtrl(am, report, parent, 
        			(JetRptFilterControl)filterCtrl, getActionInfoCenterProvider((JetRptObject) parent),
        			x_coord, y_coord,fci, bIsIncreaseContainer, rptViewCenter);

    }


	/**
	 * Derives the default format and alignments from the SQL type merged from the control's
	 * artificial data type. Values that are already set are never overwritten.
	 */
	private void getDataResourceType(FilterControlInfo fci) {
		int dataType = MappingSQLType.mergeParamTypeToSQLType(fci.getArtificialDataType());
		if(fci.getFormat() == null) {
            fci.setFormat(DataTypeUtils.getDefaultFormat(dataType));
			
		}

		if(fci.getPropertyValue(PropertyNameConstant.getNameByID(979)) == null) {
			fci.setPropertyValue(PropertyNameConstant.getNameByID(979), 
					EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);
		}
		if(fci.getPropertyValue(PropertyNameConstant.getNameByID(1760)) == null) {
			fci.setPropertyValue(PropertyNameConstant.getNameByID(1760),
					EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]);
		}
	}


    /**
     * Builds a navigation bar with the button order under navigation_button_order. The same
     * parent, coordinate and replace-mode rules apply as for parameter forms.
     */
    private Vector getDataSet() throws ActionException, JRScheduleException
    {
    	String sParentContainer = (String)props.get("parent_container");
        int[] navigationButtons = (int[])props.get("navigation_button_order");
        
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        
        Hashtable properties = (Hashtable) props.get("properties");
        
        JetObject parent = view.nameToObject(sParentContainer);
        if(parent == null || !(parent instanceof JetContainable)) {
        	throw new JRSInvalidParameterException();
        }
        
        int x_coord = 0;
        int y_coord = 0;
        
        try{
        	x_coord = Integer.parseInt(x);
        	y_coord = Integer.parseInt(y);
        } catch(NumberFormatException e) {}
        
        String sIncreaseContainer = (String)props.get("is_increase_container");
        boolean bIsIncreaseContainer = sIncreaseContainer == null ? true : Tools.parseBoolean(sIncreaseContainer, true);
        
        boolean bReplaceMode = false;
        
        String sIndex = (String)props.get("index"), sOffset = (String)props.get("offset"), sAsNewLine = (String)props.get("insert_as_new_line_type");
        int index =  sIndex == null ? getActionInfoCenterProvider((JetRptObject)parent) : Integer.parseInt(sIndex); 
        int offset = sOffset == null ? 0 : Integer.parseInt(sOffset);
        int insert_as_new_line_type =  sAsNewLine == null ? 0 : Integer.parseInt(sAsNewLine); 
            
        if (sOffset != null)
        	bReplaceMode = true;
        if (sIndex != null)
        	bReplaceMode = false;
        
        if(!getActionRscNames((JetRptObject) parent))
        	bReplaceMode = false;

        JetRptObject navigationObj = (JetRptObject)(new CreateNavigationActionBuilder(navigationButtons).build().doAction()).elementAt(0);
        // Coordinates reach the object only here, and only for a JRObjectTemplate. The insert call
        // below passes 0, 0.
        if(navigationObj instanceof JRObjectTemplate) {
        	((JRObjectTemplate)navigationObj).x.setUnitValue(x_coord);
        	((JRObjectTemplate)navigationObj).y.setUnitValue(y_coord);
        }
        
        getBasedFieldName(navigationObj, properties, null);
        
        
        if(bReplaceMode){
			Vector v1 = new Vector();
			v1.add(parent);
			
			Vector v2 = new Vector();
			v2.add(navigationObj);
			
			Vector v3 = new Vector();
			v3.add(Integer.valueOf(offset));
			
			Vector v4 = new Vector();
			v4.add(Integer.valueOf(insert_as_new_line_type));
			
			return FLOW_POSITION.replaceObjectsInDifferentParents(am, report, v1, v2, v3, v4, false, bIsIncreaseContainer, rptViewCenter);
		} else
			return FLOW_POSITION.insertOtherObject(am, report, parent, navigationObj, index, 0, 0, false, bIsIncreaseContainer, rptViewCenter);
    }

    /**
     * filter_control_type is mapped for doNavigate: 1 becomes 0, 2 becomes 1, and a missing or
     * unparsable value is treated as 1 and so becomes 0. Other numbers pass unchanged, so "5"
     * stays 5.
     */
    private Vector getDataSetCenter() throws ActionException, JRScheduleException {
		String sNavigationType = (String) props.get("navigate_type");
		String filterCtrlType = (String)props.get("filter_control_type");
		int filterCtrl_type = 1; // dialog
		try {
			filterCtrl_type = Integer.parseInt(filterCtrlType);
		}catch(NumberFormatException e) {
		}
		if (filterCtrl_type == 1) {// dialog
			filterCtrl_type = 0;
		} else if (filterCtrl_type == 2) {// built-in
			filterCtrl_type = 1;
		}
		
		int navigationId = -1;
		// navigate_type is required. A missing or non-numeric value throws an invalid-parameter
		// exception.
		try {
			navigationId = Integer.parseInt(sNavigationType);
		}catch(NumberFormatException e) {
			throw new JRSInvalidParameterException();
		}

		return editService.doNavigate(am, report, navigationId, filterCtrl_type, rptViewCenter);
    }

    protected abstract List getClearFCNames(JetRptFilterControl fc,
            List valueList) throws ConditionException, DSException, JRScheduleException;
    /**
     * Returns a map whose keys are the filter controls to clear, with every value null, so only
     * the keys carry meaning. A control is listed only if it is not fc and has a non-empty current
     * selection. A null name list gives an empty map.
     */
    private Map getDataSetIds(JetRptFilterControl fc, List value) throws JRInvalidActionException, ConditionException, DSException, JRScheduleException {
        
        HashMap result = new HashMap();

        List clearFCs = getClearFCNames(fc, value);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Clearing filter control names:"+clearFCs, null);
        }
        if(clearFCs == null)
            return result;
        
        for(Iterator itr = clearFCs.iterator();itr.hasNext();) {
            String fcID = (String) itr.next();
            // The cast assumes each listed name resolves to a filter control. The test below
            // compares by identity.
            JetRptFilterControl currentFC = (JetRptFilterControl) view.nameToObject(fcID);
            List selectedValues = this.rptViewCenter.getFilterCtrlValue(currentFC);
            if(currentFC != fc && (selectedValues != null) && (selectedValues.size() != 0))
                result.put(fcID, null);
        }
        
        return result;
    }
    
    /**
     * Applies the value list to the filter control named comp_name. A null or empty list skips the
     * clearing lookup and passes an empty map, and a DSException from that lookup is rethrown as
     * JRScheduleException.
     */
    private Vector getDataSetLogic() throws ActionException, JRScheduleException, ConditionException{
        
        String sFilterCtrl = (String) props.get("comp_name");
		List listValue = (List) props.get("value");
		
		JetObject filterCtrl = null;
		filterCtrl = view.nameToObject(sFilterCtrl);
		
		if (filterCtrl == null || !(filterCtrl instanceof JetRptFilterControl)) {
			throw new JRScheduleException(250004, new String[] { sFilterCtrl },
					null);
		} else {
			Map dataSetIds = new HashMap();
			if (!(listValue == null || listValue.size() == 0))
				try {
					dataSetIds = this.getDataSetIds((JetRptFilterControl) filterCtrl, listValue);
				} catch (DSException e) {
					throw new JRScheduleException(e);
				}
			return editService.onScreenFilter(am, report, (JetRptFilterControl) filterCtrl, listValue, dataSetIds, rptViewCenter);
		}
	}

    /**
     * Clears the current selection of the filter control named comp_name. Any other kind of
     * object, or an unknown name, throws 250004.
     */
    private Vector getDataSetNames() throws ActionException, JRScheduleException  {
        
        String sFilterCtrl = (String) props.get("comp_name");
        
        JetObject filterCtrl = null;
        filterCtrl = view.nameToObject(sFilterCtrl);

        if(!(filterCtrl != null && filterCtrl instanceof JetRptFilterControl))
            throw new JRScheduleException(250004, new String[] {sFilterCtrl}, null);
        
        return editService.clearFilterCtrlSelection(am, report, (JetRptFilterControl)filterCtrl, rptViewCenter);
    }
    
}
