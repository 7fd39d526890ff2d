package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.CharBinaryFormat;

public class ExpressionToolKit
{

	private static final DSLog addElement;

	/**
	 *Change parameter to a constant.
	 */
	private static void buildAndExpression(ParamDesc[] params, IExpression exp, IParameter parameter, int index, String strEscapeCharacters, String strEscapeReplaced) throws ConditionException, DSException{

		IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
        String paramName = null;
        IVariableExpression newExp = null;
        ParamDesc exist = null;

		paramName = parameter.getName();
        exist = buildOrExpression(params, paramName);
		
		if(exist != null)
		{
			// An all-selected parameter adds no restriction, so exp keeps the parameter itself.
			if(exist.isAllSelected()){

				//do nothing
				return;
			}else{

				DbValue value = exist.getValue();
                
				// A null value always becomes one null constant, with no data type set.
				if(value.isNull()){	
				        
                     IConstant constant = expFactory.createConstant(paramName);

					if (exist.getValue().isNull())
					   constant.setNull(true);

					newExp = constant;
                                        
				}
				else
				{
					
					// Each array element becomes its own constant in a variable list. Null
					// elements stay null constants without a data type.
					if (value instanceof fArray)
					{
						fArray arrayValue = (fArray)value;
						IVariableList varList = expFactory.createVariableList("");
						DbValue[] values = arrayValue.value;

						for(int i=0;i<values.length;i++){

							IConstant constant = expFactory.createConstant(paramName);

							if(values[i].isNull())
							{
								constant.setNull(true);
							}else{

								// The casts must match the parameter type: a DATE parameter needs
								// DbDate elements, or a ClassCastException follows. Other time
								// type codes leave the constant's value unset but still set its
								// data type.
								if(Types.isTimeType(parameter.getDataType()))
								{
									switch(parameter.getDataType())
									{
										case 91://DATE
											constant.setValue(((DbDate)values[i]).toFormatString("yyyy-MM-dd"));
											break;
										case 92://TIME
											constant.setValue(((DbTime)values[i]).toFormatString("HH:mm:ss"));
											break;
										case 93://TIMESTAMP
											constant.setValue(((DbDateTime)values[i]).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
											break;
										default:
											break;
									}
								}
								else
								{
									constant.setValue(values[i].toString());
								}
								constant.setDataType(parameter.getDataType());
							}
							varList.addConstant(constant);
						}
						newExp = varList;
					}else{

						IConstant constant = expFactory.createConstant(paramName);

						 if(exist.getValue().isNull())
						 {
							 constant.setNull(true);
						 }else{
                            
							// Scalar time values use the parameter's string value as is, without
							// the fixed patterns applied to array elements.
							if(Types.isTimeType(parameter.getDataType()))
							{
								constant.setValue(exist.getStrValue());
							}
							else
							{								
								DbValue pValue = exist.getValue();
								String strParamValue ;
								// Only VARCHAR values (java.sql.Types 12) go through
								// CharBinaryFormat and escape replacement; all other types use
								// toString().
								if (pValue.getSqlType() ==12)//VARCHAR
								{
									strParamValue =new CharBinaryFormat("XX").format(pValue);
                                    
									// Every occurrence of strEscapeCharacters is replaced. A null
									// escape sequence skips this step, but if it is set,
									// strEscapeReplaced must not be null, because String.replace
									// rejects a null replacement.
									if(strEscapeCharacters!=null && strParamValue!=null){
										String strParamValueOld = strParamValue;
										strParamValue = strParamValue.replace(strEscapeCharacters, strEscapeReplaced);
										// The guard avoids building the long message when debug
										// logging is off.
										if(addElement.isDebugEnabled())
											addElement.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal ="+strParamValueOld+", newVal ="+strParamValue+"; paramName ="+paramName+
													"; strEscapeCharacters ="+strEscapeCharacters+", strEscapeReplaced="+strEscapeReplaced);
									}
								}else {
									strParamValue =pValue.toString();
								}
								constant.setValue(strParamValue); 
                                    
							}

							constant.setDataType(parameter.getDataType());
				 		 }

                         newExp = constant;
                     }
				}

				 // index is the 1-based slot of exp that held the parameter: only 1 for a single,
				 // 1 or 2 for a binary, and 1 to 3 for a triple. Any other index raises the error
				 // for that shape.
				 if(isSingleExp(exp.expressionType())){

					if(index==1)
						((ISingle)exp).setExpression(newExp);
					else
						throw new DSException(8479, new Object[]{String.valueOf(index)});
					
				}else if(isBinaryExp(exp.expressionType())){
					
					if(index==1)
						((IBinary)exp).setExpression1(newExp);
					else if(index==2)
						((IBinary)exp).setExpression2(newExp);
					else
						throw new DSException(8480, new Object[]{String.valueOf(index)});
					
				}else if(isTripleExp(exp.expressionType())){

					if(index==1)
						((ITriple)exp).setExpression1(newExp);
					else if(index==2)
						((ITriple)exp).setExpression2(newExp);
					else if(index==3)
						((ITriple)exp).setExpression3(newExp);
					else
						throw new DSException(8481, new Object[]{String.valueOf(index)});
					
				}else if(isVariableList(exp.expressionType())){
					
					// For a list, an array value removes the element at index and adds each of its
					// constants through addConstant. A scalar constant replaces the element at
					// index.
					IVariableList varL = (IVariableList)exp;
					if(newExp instanceof IVariableExpression){
						
						if(newExp instanceof IVariableList){
							
							IVariableList varL1 = (IVariableList)newExp;
							varL.remove(index);
							
							for(int i=0;i<varL1.size();i++){

								IConstant constant = (IConstant)varL1.getVariableExp(i);
								varL.addConstant(constant);
							}
						}else if(newExp instanceof IConstant){
							
							IConstant constant = (IConstant)newExp;
							varL.setConstant(constant, index);
						}
					}
				}  
			}
		}

	}

	/**
	 *<p>
	 *       strName:name of param in IExpression
	 *	 	
	 */
	private static ParamDesc buildOrExpression(ParamDesc[] params, String strName){
		
		       // Returns the first entry whose name equals strName ignoring case, or null. params,
		       // every entry and every entry's name must be non-null.
		       int length = params.length;
                
		       for(int j=0 ;j < length;j++){

		    	   if(params[j].getName().equalsIgnoreCase(strName))
		    		  return params[j];
		    	}
		    
		    return null;
	}
	
	public static IExpression changeConstantEncoding(IExpression exp,JetUDatabase jDb) throws DSException
	{
		
		// Without a database there is no column information, so exp is returned untouched.
		if(jDb==null)
		return exp;
		
		// Keys are upper-cased resource names, so later lookups ignore case.
		HashMap clonedTable = new HashMap();
		
		cloneExpression(jDb, clonedTable);
		
		try {
			// exp is changed in place and also returned. A ConditionException is rethrown as
			// DSException 8482 carrying its message.
			changeParam2Constant(exp, exp, -1, clonedTable, jDb);
		} catch (ConditionException e) {
			throw new DSException(8482, new String[]{e.getMessage()});
		}
		return exp;
	}
    
	private static void changeParam2Constant(IExpression wrapperExp,IExpression exp, int index, HashMap clonedTable, JetUDatabase jDb) throws ConditionException,DSException
	{
		
		if(exp==null)
			return;
		
		// Walks set, single, binary and triple nodes, passing the parent and the 1-based slot so
		// that a constant can find the operand it is compared with. Other expression types are not
		// visited.
		if(isSetExp(exp.expressionType())){
			
			changeParam2Constant(exp, ((ISetExpression)exp).getExpression(), 1, clonedTable, jDb);
			
		}else if(isVariableExp(exp.expressionType())){
			
			checkSPFieldInExp(wrapperExp, (IVariableExpression)exp, index, clonedTable, jDb);
			
		}else if(isSingleExp(exp.expressionType())){
			
			changeParam2Constant(exp, ((ISingle)exp).getExpression(), 1, clonedTable, jDb);
			
		}else if(isBinaryExp(exp.expressionType())){
			
			changeParam2Constant(exp, ((IBinary)exp).getExpression1(), 1, clonedTable, jDb);
			changeParam2Constant(exp, ((IBinary)exp).getExpression2(), 2, clonedTable, jDb);
			
		}else if(isTripleExp(exp.expressionType())){
			
			changeParam2Constant(exp, ((ITriple)exp).getExpression1(), 1, clonedTable, jDb);
			changeParam2Constant(exp, ((ITriple)exp).getExpression2(), 2, clonedTable, jDb);
			changeParam2Constant(exp, ((ITriple)exp).getExpression3(), 3, clonedTable, jDb);
		}
	}
	
	private static void checkSPFieldInExp(IExpression wrapperExp, IVariableExpression exp, int index, HashMap clonedTable, JetUDatabase jDb) throws ConditionException,DSException
	{
		
		// Constants are handled one at a time. Members of a list all share the list's slot index,
		// so each is matched against the same operand.
		if(isConstant(exp.expressionType())){
			
			clone(wrapperExp,(IConstant)exp,index, clonedTable, jDb);			
		}
		else if(isVariableList(exp.expressionType())){

			IVariableList varL = (IVariableList)exp;
			for(int i=0;i<varL.size();i++){
				
				checkSPFieldInExp(wrapperExp, varL.getVariableExp(i), index, clonedTable, jDb);
			}
		}
	}
	
	private static void clone(IExpression wrapperExp, IConstant constant, int index, HashMap clonedTable, JetUDatabase jDb) throws DSException,ConditionException
	{

		IExpression refrenceExp = null;
		DbColDesc colDesc = null;
		
		// The reference is the other operand. For a binary, slot 1 pairs with slot 2 and slot 2
		// with slot 1. For a triple, slots 2 and 3 both pair with slot 1.
		if(isSingleExp(wrapperExp.expressionType())){

			refrenceExp = ((ISingle)wrapperExp).getExpression();

		}else if(isBinaryExp(wrapperExp.expressionType())){

			if(index==1)
				refrenceExp = ((IBinary)wrapperExp).getExpression2();
			else if(index==2)
				refrenceExp = ((IBinary)wrapperExp).getExpression1();
			else
				throw new DSException(8480, new Object[]{String.valueOf(index)});

		}else if(isTripleExp(wrapperExp.expressionType())){

			if(index==1){
				
				assert false : "IConstatnt can not in the first branch at TripleExp";
			}
			else if(index==2)
				refrenceExp = ((ITriple)wrapperExp).getExpression1();
			else if(index==3)
				refrenceExp = ((ITriple)wrapperExp).getExpression1();
			else
				throw new DSException(8481, new Object[]{String.valueOf(index)});

		}else if(isVariableList(wrapperExp.expressionType())){
			
			if(index==2)
				refrenceExp = ((IBinary)wrapperExp).getExpression1();
		}
		
		// Only a reference operand gives a resource name from which a column descriptor can be
		// built.
		if(isReference(refrenceExp.expressionType()))
		{
			
			colDesc = containedSortExp(clonedTable, jDb ,refrenceExp.getName());
			encoding(constant, colDesc);
		}
	}
	
	/**
	 *Leaves the constant's value unchanged.
	 */
	private static void encoding(IConstant constant, DbColDesc colDesc) throws ConditionException{
		
        if(constant==null || constant.isNull())
    	  return;
        
	}
     
	/**
	 * @param db
	 * @param clonedTable: key: upper case of the node's resource name, value: the JetUDBTreeNode
	 */
	private static void cloneExpression(JetUDatabase db, HashMap clonedTable)
	{
		            List children = null;
		           JetUDBTreeNode node = null;
		                     int length = 0;
		                    
		                // Direct children go in first. On a duplicate upper-cased name a child
		                // therefore wins over a map-table entry, while among children a later one
		                // overwrites an earlier one.
		                children = db.getChildren();
		            length = children.size();
		            
		          for(int i=0; i<length; i++){
		        	  
                      node= (JetUDBTreeNode)children.get(i);
					  clonedTable.put(node.getResourceName().toUpperCase(), node);//upper case
	
		          }
				  
				  //Add the nodes of the map table that are not present yet
					for (Enumeration e = db.getMapTable().elements(); e.hasMoreElements();)
					{

						JetUDBTreeNode node1 = (JetUDBTreeNode) e.nextElement();
						String resourceName = node1.getResourceName().toUpperCase();//upper case
						if (!clonedTable.containsKey(resourceName))
						{
							clonedTable.put(resourceName, node1);
						}
					}

	}
	
	private static DbColDesc containedSortExp(HashMap clonedTable, JetUDatabase db ,String strResourceName) throws DSException
	{
		
		       JAttribute exp = null;
		       JetUDBTreeNode jetNode = null;
		       DbColDesc newColDesc = null;
		       
				jetNode = containedTopNExp(clonedTable, strResourceName);
                // An unknown resource name yields a null descriptor.
                if(jetNode!=null)
                {
                	
                	exp = containedTupleExp(jetNode);
                	newColDesc = new DbColDesc(strResourceName, Types.typeToSQLType(exp.getDataType()), exp.getPrecision(), exp.getScale(), exp.isNullable(), exp.isCurrency());
                	
                	newColDesc.setConvertEncoding(exp.getFromEncoding(), exp.getToEncoding());
                    
                    if(db!=null){
                    	
        	           	JetUConnection conn = db.getConnection();
                    
        	        	if(conn!=null){

        	        		// Pattern 0 keeps auto-encoding and any other pattern turns it off.
        	        		// Patterns 1 and 2 also force encoding on and off respectively; other
        	        		// patterns leave the encode flag as the constructor set it.
        	        		int iPattern = conn.getEncodingPattern();

	        				if(iPattern==0){
	        					
	        					newColDesc.setNotAutoEncode(false);
	        					
	        				}else{
	        					
	        					newColDesc.setNotAutoEncode(true);
	        				}
	        				
	        				if(iPattern==1)
	        					newColDesc.setEncode(true);
	        				if(iPattern==2)
	        					newColDesc.setEncode(false);
	        		   }	
                  }
                }
                
                
		return newColDesc;
	}
	/**
	 *Looks up a node by its resource name, ignoring case.
	 */
	private static JetUDBTreeNode containedTopNExp(HashMap clonedTable, String str) 
	{
              
		      JetUDBTreeNode jetNode = null;
		      // Upper-cases the same way the keys were stored. str must not be null.
		      String resourceName = str.toUpperCase();
		if(clonedTable.containsKey(resourceName))
		{
              jetNode = (JetUDBTreeNode)clonedTable.get(resourceName);
		}
		return jetNode;
	}
	
	private static JAttribute containedTupleExp(JetUDBTreeNode resourceNode) throws DSException
	{
                  
		// Procedure parameters, formula query fields, HDS fields and any unlisted type end in
		// DSException 2070, which names the node's class. Plain parameters give null instead of an
		// error.
		if(resourceNode instanceof JetUResourceEntity && !(resourceNode instanceof JetUProcParameter))
		{

			if (resourceNode instanceof JetUQueryField)
			{
				
				if (resourceNode instanceof JetUCompColQueryField)
				{
					return contains((JetUCompColQueryField)resourceNode);
					
				}else if (resourceNode instanceof JetUFldQueryField)
				{
					return contains((JetUQueryField)resourceNode);
					
				}else if (resourceNode instanceof JetUFmlQueryField)
				{
					//not supported here
				}
				
			} else if (resourceNode instanceof JetUResourceField)
			{		
				
				if (resourceNode instanceof JetUField || resourceNode instanceof JetUFileQueryField || 
						resourceNode instanceof JetUProcField|| resourceNode instanceof JetUUDSField)
				{
					return contains((JetUResourceField)resourceNode);

				}else if (resourceNode instanceof JetUFormula)
				{
					//for case-insensitive formula
					
					return containsIgnoreCase((JetUResourceField)resourceNode);
					
				}else if (resourceNode instanceof JetUParameter)
				{
						return null;
					
				}else if (resourceNode instanceof JetUHDSField)
				{
					//not supported here
				}
			} 

		}
		throw new DSException(2070, new Object[]{resourceNode.getClass().getName()});
	}
	
	/**
	 *classType: JetUField or JetUCompColQueryField
	 */
	private static JAttribute contains(JetUResourceEntity resourceNode) throws DSException
	{

		       String fieldName = null;
		       String alias = null;
		       String tableName = null;
		       int fldIndex = -1;
		       int nDataType = -1;
		       int isNullable = -1;
		       int precision = -1;
		       int scale = -1;
		       int length = -1;
		       boolean convert2Exp = false;//for computed columns
		       int fromEncoding = -1;
		       int toEncoding = -1;
		       String defination = null;
		       int resultLength = -1;

			// The first matching instanceof branch fills the attributes. A type matching none of
			// them still yields a field, with a null name and every number left at -1.
			if (resourceNode instanceof JetUFldQueryField)
			{
				
				JetUFldQueryField fld = (JetUFldQueryField)resourceNode;
				
				tableName = fld.getTable().getTableName();
				fieldName = fld.getFldName();
				nDataType = Types.sqlTypeToType(fld.getSqlType());
				fldIndex = fld.getColDesc().getColIndex();
				isNullable = fld.getNullable();
				precision = fld.getPrecision();
				// Length is always taken from precision, in every branch.
				length = fld.getPrecision();
				scale = fld.getScale();
				alias = fld.getResourceName();
				fromEncoding = fld.getColDesc().getFromEncoding();
				toEncoding = fld.getColDesc().getToEncoding();

			} else if (resourceNode instanceof JetUFormula
					|| resourceNode instanceof JetUParameter)
			{
                
				//change is only table field
				
				return null;
				
			} else if (resourceNode instanceof JetUField)
			{
			   JetUField fld = (JetUField)resourceNode;
				
				tableName = fld.getTable().getTableName();
				fieldName = fld.getFldName();
				nDataType = Types.sqlTypeToType(fld.getSqlType());
				fldIndex = fld.getColDesc().getColIndex();
				isNullable = fld.getNullable();
				precision = fld.getPrecision();
				length = fld.getPrecision();
				scale = fld.getScale();
				alias = fld.getResourceName();
				fromEncoding = fld.getColDesc().getFromEncoding();
				toEncoding = fld.getColDesc().getToEncoding();
				
			}else if (resourceNode instanceof JetUFileQueryField)
			{
			   JetUFileQueryField fld = (JetUFileQueryField)resourceNode;
				
				tableName = fld.getTableName();
				fieldName = fld.getFldName();
				nDataType = Types.sqlTypeToType(fld.getSqlType());
				fldIndex = fld.getColIndex();
				isNullable = fld.getNullable();
				precision = fld.getPrecision();
				length = fld.getPrecision();
				scale = fld.getScale();
				alias = fld.getResourceName();
				fromEncoding = fld.getColDesc().getFromEncoding();
				toEncoding = fld.getColDesc().getToEncoding();
				
			}else if (resourceNode instanceof JetUProcField)
			{
				JetUProcField fld = (JetUProcField)resourceNode;
				
				tableName = fld.getTableName();
				fieldName = fld.getFldName();
				nDataType = Types.sqlTypeToType(fld.getSqlType());
				fldIndex = fld.getColIndex();
				isNullable = fld.getNullable();
				precision = fld.getPrecision();
				length = fld.getPrecision();
				scale = fld.getScale();
				alias = fld.getResourceName();
				fromEncoding = fld.getColDesc().getFromEncoding();
				toEncoding = fld.getColDesc().getToEncoding();
				
			}else if (resourceNode instanceof JetUUDSField)
			{
			   JetUUDSField fld = (JetUUDSField)resourceNode;
				
				tableName = fld.getTableName();
				fieldName = fld.getFldName();
				nDataType = Types.sqlTypeToType(fld.getSqlType());
				fldIndex = fld.getColIndex();
				isNullable = fld.getNullable();
				precision = fld.getPrecision();
				length = fld.getPrecision();
				scale = fld.getScale();
				alias = fld.getResourceName();
				fromEncoding = fld.getColDesc().getFromEncoding();
				toEncoding = fld.getColDesc().getToEncoding();
			}else if (resourceNode instanceof JetUCompColQueryField)
			{
				JetUCompColQueryField fld = (JetUCompColQueryField)resourceNode;
				
				// Computed columns set no table name or column index, so tableName stays null and
				// fldIndex stays -1. The field is backed by its definition expression instead.
				fieldName = fld.getFldName();

				if (fld.getColDesc().isArray())
				{
					nDataType = 2003;//ARRAY
					Types.sqlTypeToType(fld.getSqlType());
				}
				else
					nDataType = Types.sqlTypeToType(fld.getSqlType());
				
				isNullable = fld.getNullable();
				precision = fld.getPrecision();
				length = fld.getPrecision();
				scale = fld.getScale();
				alias = fld.getResourceName();
				defination = fld.getExpression();
				fromEncoding = fld.getColDesc().getFromEncoding();
				toEncoding = fld.getColDesc().getToEncoding();
				
				// A blank or empty definition is rejected with an unchecked exception, not a
				// DSException.
				if(StringTools.isEmptyStringWithTrim(defination))
                 throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
				convert2Exp = true;
			}
            
       		RdbDataField jeField = new RdbDataField(fieldName);
       		jeField.setFieldIndex(fldIndex);
       		jeField.setDataType(nDataType);
       		jeField.setIsNullable(isNullable);
       		jeField.setLength(length);
       		jeField.setPrecision(precision);
       		jeField.setScale(scale);
       		jeField.setAliasName(alias);  
       		jeField.setFromEncoding(fromEncoding);
       		jeField.setToEncoding(toEncoding);

      		// Each call builds a new relation holding only this field, aliased with the field's
      		// resource name.
      		RdbRelationModel   relation = new RdbRelationModel(tableName);
      		relation.setAliasName(alias);
      		relation.setAlias(false);
      		
      		if (!relation.contains(jeField.getName())) {
      				relation.addContentElement(jeField);
      				jeField.setRelationModel(relation);
      		}else if(relation.contains(jeField.getName())){

      				jeField.setRelationModel(relation);
      		}
      		
      		jeField.setRelationModel(relation);
      		
      		if(convert2Exp){
      			
      			jeField.setUseExpression(true);
      			jeField.setExpression(defination);
      		}
      		
      		return jeField;

	}

	/**
	 *classType: JetUFormula
	 */
	private static JAttribute containsIgnoreCase(JetUResourceField resourceNode) throws DSException
	{
		if (resourceNode instanceof JetUFormula)
		{
                JetUFormula fld = (JetUFormula)resourceNode;
				
				String alias = fld.getResourceName();
				
				//for case-insensitive mapping
				Formula formula = new Formula(alias, fld);
				
				// The mapping is keyed by the formula's name.
				FormulaMapping fmlMap = new FormulaMapping(formula.getName(), formula);
		     	return fmlMap;
		      	
		}else{
			
			assert false : "resourceNode not JetUFormula";
		}
		return null;
	}

	public static void checkLikeOrNotLikeExp(JetUUniverse universe,
			String databaseName, JBusinessLogic businessLogic,
			IBinaryConditionOperator operator, IVariableExpression keyExp,
			IVariableExpression dataExp, Scope scope)
			throws ConditionException
	{
		
		// Only LIKE and NOT LIKE are checked. The key side must resolve to a string type, and so
		// must the data side unless it is a constant. A DSException from resolving a type becomes
		// ConditionException 8506 with the original as cause.
		if(OperatorToolKit.isLike(operator.operatorType())
				|| OperatorToolKit.isNotLike(operator.operatorType()))
		{
			try
			{
				
				if (!Types.isStringType(createBinaryConditionExp(universe.getDatabase(databaseName), businessLogic, keyExp, scope)))
					throw new ConditionException(8504);
				if (!isConstant(dataExp.expressionType()))
					if (!Types.isStringType(createBinaryConditionExp(universe.getDatabase(databaseName), businessLogic, dataExp, scope)))
						throw new ConditionException(8505);
				
			}
			catch (DSException e)
			{
				throw new ConditionException(8506, new String[]
				{e.getMessage()}, e);
			}
		
		}
	}

	public static void checkIVarExpTypeCompatible(JetUUniverse universe,
			String databaseName, JBusinessLogic businessLogic,
			IVariableExpression ive1, IVariableExpression ive2, Scope scope)
			throws ConditionException
	{
		
		try
		{
			// Any DSException from the compatibility check is rethrown as ConditionException 8503
			// with its message and cause.
			containsKey(universe, databaseName, businessLogic, ive1, ive2, scope);
			return;
			
		}catch (DSException e)
		{
			throw new ConditionException(8503, new String[]
			{e.getMessage()}, e);
		}
	
	}
	
	}
