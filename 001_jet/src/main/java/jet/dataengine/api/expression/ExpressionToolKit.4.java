package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;

import java.math.BigDecimal;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Static helpers for condition expressions: type checks between two operands, name checks against
 * a database's resources, and copies of expression trees built through the factories.
 */
public class ExpressionToolKit
{

	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInfoFactory;
	/**
	 * 检查两个变量的数据类型是否相互兼容
	 * 
	 * @param universe
	 * @param database
	 * @param bl
	 * @param exp1
	 * @param exp2
	 * @param jfs
	 * @throws ConditionException
	 *             校验的错误
	 * @throws DSException
	 *             构建表达式的错误
	 */
	private	static void containsKey(JetUUniverse universe, String database, JBusinessLogic bl, IVariableExpression exp1, IVariableExpression exp2, Scope jfs) throws ConditionException, DSException
	{
		// The mismatch test below runs only when neither side is a constant or a variable list.
		// Because && stops at the first false, createBinaryConditionExp is only asked to resolve
		// the types of two plain variables.
		int type1 = exp1.expressionType( );
		int type2 = exp2.expressionType( );
		// 如果内部包含常量表达式,不再进行校验
		if( !isConstant( type1 )
				&& !isVariableList( type1 )
				&& !isConstant( type2 )
				&& !isVariableList( type2 )
				&& !createBinaryConditionOp( createBinaryConditionExp( universe.getDatabase( database ),
						bl,
						exp1,
						jfs ),
						createBinaryConditionExp( universe.getDatabase( database ),
								bl,
								exp2,
								jfs ) )
				)
		{
			throw new ConditionException( 8485 );
		}
		// A constant against a constant is not checked. Against a list, each element is checked in
		// turn. Against a single variable, the constant's text must parse as that variable's
		// resolved type.
		if( isConstant( type1 ) )
		{
			if( isConstant( type2 ) )
			{
				return;
			}
			if( isVariableList( type2 ) )
			{
				IVariableList varList = (IVariableList) exp2;
				for( int i = 0; i < varList.size( ); i++ )
				{
					containsKey( universe, database, bl,exp1,
							varList.getVariableExp( i ) ,jfs);
				}
			}
			else
			{
				if( !createConstant( createBinaryConditionExp( universe.getDatabase( database ),
						bl,
						exp2,
						jfs ),
						(IConstant)exp1 ) )
				{
					throw new ConditionException( 8486 );
				}
			}
		}
		if( isConstant( type2 ) )
		{
			if( isConstant( type1 ) )
			{
				return;
			}
			if( isVariableList( type1 ) )
			{
				return;
			}
			if( !createConstant( createBinaryConditionExp( universe.getDatabase( database ),
					bl,
					exp1,
					jfs ),
					(IConstant)exp2 ) )
			{
				throw new ConditionException( 8487 );
			}
		}
		// Two lists are never compared. A list against a variable checks every element against
		// that variable, and the recursion handles nested lists the same way.
		if( isVariableList( type1 ) )
		{
			if( isVariableList( type2 ) )
			{
				return;
			}
			IVariableList varList = (IVariableList) exp1;
			for( int i = 0; i < varList.size( ); i++ )
			{
				containsKey( universe, database, bl,
						varList.getVariableExp( i ),
						exp2 ,jfs);
			}
		}
		if( isVariableList( type2 ) )
		{
			if( isVariableList( type1 ) )
			{
				return;
			}
			IVariableList varList = (IVariableList) exp2;
			for( int i = 0; i < varList.size( ); i++ )
			{
				containsKey( universe, database, bl,
						exp1,
						varList.getVariableExp( i ) ,jfs);
			}
		}
	}

	/**
	 * 确定2元表达式中变量的返回值的类型.
	 * 
	 * @param database
	 * @param bl
	 * @param exp
	 * @param jfs
	 * @return 变量的类型
	 * @throws ConditionException
	 * @throws DSException
	 */
	private static int createBinaryConditionExp(JetUDatabase database, JBusinessLogic bl,
			IVariableExpression exp, Scope jfs) throws ConditionException,
			DSException
	{
		int type = exp.expressionType( );
		String name = exp.getName( );
		if( isReference( type ) )
		{
			if( ((IReference)exp).isQualifyName( ) && bl!=null)//获取的业务字段
			{
				// A qualified name with business logic is looked up there first. A data element
				// swaps the name for its mapping name, which is then resolved at the end like an
				// unqualified reference.
				DataElementInfo dataEleInfo = (DataElementInfo) bl.get( name );
				if(dataEleInfo!=null)
				{
					name = dataEleInfo.getRefMappingName( );// 如果是DataElementInfo,表示引用的列.改为ref的值
					
				}
				else
				{
					// 从scope中查找 on the fly formula 或 on the fly measure 的类型
					BLNode node = jfs.getBLNodeByBLQualifyName(name);
					int type1;
					// A scope formula yields the formula's type. If its JetUFormula is null, the
					// original name falls through to the universe lookup below.
					if(node!=null && node instanceof JetRptFlyFormula)
					{
						JetUFormula tempFormula = ((JetRptFlyFormula) node).getJetUFormula();
						if(tempFormula!=null)
						{
							String value = tempFormula.getResourceName();
							return Types.sqlTypeToType(new Formula(value,tempFormula).getDataType());
						}
					}
					else if(node!=null && node instanceof JetRptFlyMeasure)
					{
						// The base field of a measure is found by display name, not qualified
						// name. A formula base gives the formula's type with no aggregate applied.
						// A data-element base gives the column type passed through
						// Types.getFuncSqlType with the aggregate function. If the base is not
						// found, the measure's own name falls through to the universe lookup.
						JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure)node;
						String aggregateFunc = flyMeasure.getAggFunction();
						String basedFieldName = flyMeasure.getBasedFieldName();
						
						JetUResourceEntity ref = null;
						node = jfs.getBLNodeByQualifiedDisplayName(basedFieldName);
						if(node!=null)
						{
							if(node instanceof JetRptFlyFormula)
							{
								JetUFormula tempFormula = ((JetRptFlyFormula) node).getJetUFormula();
								if(tempFormula!=null)
								{
									String value = tempFormula.getResourceName();
									return Types.sqlTypeToType(new Formula(value,tempFormula).getDataType());
								}
							}
							else if(node instanceof DataElementInfo)
							{
								String refMappingName = ((DataElementInfo) node).getRefMappingName();
								ref = database.getResourceByName( refMappingName );
							}
							if(ref!=null)
							{
								type1=ref.getColDesc().getSqlType();
								
								return Types.getFuncSqlType(aggregateFunc,type1);
							}
						}
					}
				}
			}
			// Everything not answered above, including a data element's mapping name, is resolved
			// by the universe against this database's resource name.
			String valueTemp = database.getResourceName();
			JetUResourceEntity ref = ((JetUUniverse)database.getParent()).getResourceByName(valueTemp, null, name);
			int type1=ref.getColDesc().getSqlType();
			return Types.sqlTypeToType(type1);
		}
		else if( isParameter( type ) )
		{
			return Types.sqlTypeToType( database.getParameterByResourceName( name )
					.getParamDesc( )
					.getValue( )
					.getSqlType( ) );
		}
		else if( isFormula( type ) )
		{
			String databaseName = database.getResourceName( );
			JetUUniverse univ = (JetUUniverse)database.getParent( );
			JetUResourceEntity entity = univ.getResourceByName( databaseName,
					null,
					name );

			// A name that is missing or is not a JetUFormula ends in exception 5869 below, as does
			// any kind not handled here.
			if( entity != null && (entity instanceof JetUFormula) )
			{
				JetUFormula formula = (JetUFormula) entity;
				String modelName = formula.getResourceName( );
				Formula f = new Formula( modelName, formula );
				return f.getDataType( );
			}
		}
		throw new ConditionException( 5869,
				new String[]{
					String.valueOf( type )
				} );
	}

	/**
	 * 根据两个操作符的类型来确定是否可以依据那个进行转换.
	 * 
	 * @param type1
	 * @param type2
	 * @return 是否必须依据那个来进行校验
	 */
	private static boolean createBinaryConditionOp(int type1, int type2)
	{
		// 处理一下,由于该表达式可用于取得参数,所以,对于将Long,Short,int看作同一种类型是合理的.
		// Float,Double以及类型3同上.
		if( createBinaryLogicExp( type1 ) && createBinaryLogicExp( type2 ) )
			return true;
		// Two codes are compatible when both fall in {4, -5, 5}, both fall in {8, 6, 3}, or they
		// are equal. For example, 4 and -5 pass, 8 and 3 pass, 4 and 8 fail, and 12 matches only
		// 12.
		if( createBinaryLogicOp( type1 ) && createBinaryLogicOp( type2 ) )
			return true;
		if( type1 == type2 )
			return true;
		return false;
	}

	/**
	 * 判断类型是否为整数类型(4,-5,5).
	 * 
	 * @param type
	 * @return 是否为整数类型
	 */
	private static boolean createBinaryLogicExp(int type)
	{
		if( type == 4 || type == -5 || type == 5 )
			return true;
		return false;
	}

	/**
	 * 判断类型是否为浮点数类型(8,6,3).
	 * 
	 * @param type
	 * @return 是否为浮点数类型
	 */
	private static boolean createBinaryLogicOp(int type)
	{
		if( type ==  8 || type == 6
				|| type == 3 )
		{
			return true;
		}
		return false;
	}

	/**
	 * 对一个变量的常量进行校验.
	 * 
	 * @param type
	 * @param exp
	 * @return 是否可以相互转换
	 * @throws ConditionException
	 */
	private static boolean createConstant(int type, IConstant exp)
			throws DSException, ConditionException
	{
		String tempValue = exp.getValue( );
		boolean isValid = true;
		// Each numeric case only tests whether the text parses as that Java type, range included.
		// For example, "127" passes for -6 but "128" does not, "40000" fails for 5 but passes for
		// 4, and "1.5" fails every integer case. A null value makes a parse case throw, and the
		// catch turns that into false.
		switch ( type )
		{
			case -7 :
				isValid = true;
				// The words are matched ignoring case, so "TRUE" and "No" pass, but digits must be
				// exactly "0" or "1". A null value throws NullPointerException out of the method
				// here.
				if( tempValue.equalsIgnoreCase( "false" )
						|| tempValue.equalsIgnoreCase( "no" )
						|| tempValue.equals( "0" )
						|| tempValue.equalsIgnoreCase( "true" )
						|| tempValue.equalsIgnoreCase( "yes" )
						|| tempValue.equals( "1" ) )
				{
					isValid = true;
				}
				else
				{
					isValid = false;
				}
				break;
			case -6 :
				try
				{
					Byte.parseByte( tempValue );
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			case 3 :
				try
				{
					new BigDecimal( tempValue );
					isValid = true;
				}
				catch ( Exception e ) // 使用异常处理来简化问题
				{
					isValid = false;
				}
				break;
			case 4 :
				try
				{
					Integer.parseInt( tempValue );
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			case 5 :
				try
				{
					Short.parseShort( tempValue );
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			case -5 :
				try
				{
					Long.parseLong( tempValue );
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			// Double.parseDouble and Float.parseFloat also accept exponents and surrounding
			// spaces, such as " 1e3 ", which the integer cases reject.
			case 8 :
				try
				{
					Double.parseDouble( tempValue );
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			case 6 :
				try
				{
					Float.parseFloat( tempValue );
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			// Type 12 accepts any text without parsing it.
			case 12 :
				isValid = true;
				break;
			case 93 :
				try
				{
					// This check also changes the caller's constant, because setDataType is called
					// on it. Whether the constant is valid depends only on whether that call
					// throws.
					exp.setDataType(93);
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			case 91 :
			{
				try
				{
					exp.setDataType(91);
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			}
			case 92 :
				try
				{
					exp.setDataType(92);
					isValid = true;
				}
				catch ( Exception e )
				{
					isValid = false;
				}
				break;
			// A code with no case is an error rather than a mismatch: DSException 5868 carries the
			// type name instead of false being returned.
			default :
				throw new DSException( 5868,
						new String[]{
							Types.getDataTypeName( type )
						} );
		}
		return isValid;
	}

	/**
	 * 检查表达式中使用的名称是否都已经是在系统当中.
	 * 
	 * @param board
	 * @param database
	 * @param exp
	 * @throws ConditionException
	 *             系统返回的情况,一个公式的名称以及表达式的含义
	 */
	public static void checkExpAllName(JetUUniverse board, String database,
			IExpression exp) throws ConditionException
	{
		// The container is built with an empty parameter value list. A failure while building it
		// is rethrown as 8484 with the original message and cause.
		ResourceContainer controler = null;
		try
		{
			controler = new ResourceContainer( board, 
				    database, 
				    new ParameterValueList() );
		}
		catch ( DSException e )
		{
			throw new ConditionException( 8484,
					new String[]{
						e.getMessage( )
					},
					e );
		}
		createFormula( controler, exp );
	}

	/**
	 * 递归检查Exp中使用的变量是否已经在controller当中存在.
	 * 
	 * @param controller
	 * @param exp
	 * @throws ConditionException
	 */
	private static void createFormula(ResourceContainer controller,
			IExpression exp) throws ConditionException
	{
		// Null subtrees are skipped. A node is tested as a set, variable, single, binary, then
		// triple expression. A node of any other kind is passed over, and its children are not
		// checked.
		if( exp == null )
			return;
		else if( isSetExp( exp.expressionType( ) ) )
		{
			createFormula( controller, ((ISetExpression) exp).getExpression( ) );
		}
		else if( isVariableExp( exp.expressionType( ) ) )
		{
			createMultiLogicExp( controller, (IVariableExpression) exp );
		}
		else if( isSingleExp( exp.expressionType( ) ) )
		{
			createFormula( controller, ((ISingle) exp).getExpression( ) );
		}
		else if( isBinaryExp( exp.expressionType( ) ) )
		{
			createFormula( controller, ((IBinary) exp).getExpression1( ) );
			createFormula( controller, ((IBinary) exp).getExpression2( ) );
		}
		else if( isTripleExp( exp.expressionType( ) ) )
		{
			createFormula( controller, ((ITriple) exp).getExpression1( ) );
			createFormula( controller, ((ITriple) exp).getExpression2( ) );
			createFormula( controller, ((ITriple) exp).getExpression3( ) );
		}
	}

	/**
	 * 校验变量是否可用.
	 * 
	 * @param controller
	 * @param variable
	 * @throws ConditionException
	 */
	private static void createMultiLogicExp(ResourceContainer controller,
			IVariableExpression variable) throws ConditionException
	{
		// Constants and variable lists are never looked up, so names inside a list are not checked
		// here. Names are matched ignoring case.
		if( isConstant( variable.expressionType( ) ) )
		{
			return;
		}
		if( isVariableList( variable.expressionType( ) ) )
		{
			return;
		}
		if( !controller.containsIgnoreCase( variable.getName( ) ) )
		{
			throw new ConditionException( 8483,
					new String[]{
						variable.getName( )
					} );
		}
	}

	/**
	 * 复制给定的表达式
	 * 
	 * @param exp
	 * @return 对表达式的复制，如果是空，返回值为空
	 * @throws ConditionException
	 */
	public static IExpression cloneExpression(IExpression exp)
			throws ConditionException
	{
		// A null input gives null. A non-null node of a kind that none of the copy branches
		// handles also gives null.
		if( exp == null )
			return null;
		return createMultiLogicOp( exp );
	}

	/**
	 * 获得表达式的复制.
	 * 
	 * @param exp
	 * @return 对表达式的复制
	 * @throws ConditionException
	 */
	private static IExpression createMultiLogicOp(IExpression exp)
			throws ConditionException
	{
		// The kinds are tested in this order and the first match wins, so the order matters if a
		// kind code passes more than one test.
		IExpression newExp = null;
		if( isUnCheckedExp( exp.expressionType( ) ) )
		{
			newExp = createSingleConditionExp( exp );
		}
		else if( isSetExp( exp.expressionType( ) ) )
		{
			newExp = createNotOp( (ISetExpression) exp );
		}
		else if( isVariableExp( exp.expressionType( ) ) )
		{
			newExp = createSingleConsitionOp( (IVariableExpression) exp );
		}
		else if( isCalculateExp( exp.expressionType( ) ) )
		{
			newExp = createSingleLogicExp( (ICalculateExpression) exp );
		}
		else if( isTupleExp( exp.expressionType( ) ) )
		{
			newExp = createSingleCalculateExp( exp );
		}
		else if( isRelationExp( exp.expressionType( ) ) )
		{
			newExp = createSingleSpecFuncCalculateOp( exp );
		}
		return newExp;
	}

	/**
	 * 获得一个集合表达式的复制
	 * 
	 * @param setExp
	 * @return 对表达式的复制
	 * @throws ConditionException
	 */
	private static ISetExpression createNotOp(ISetExpression setExp)
			throws ConditionException
	{
		ISetExpression newExp = null;
		IExpression exp = setExp.getExpression( );
		IExpression subExp = null;
		// A set expression with no inner expression is copied as a bare sort or top-N operator.
		if( exp == null )
		{
			if( isSortExp( setExp.expressionType( ) ) )
			{
				ISortOperator sortOp = createReference( (ISetExpression) setExp );
				return expressionFactory.createSortExp( sortOp );
			}
			else if( isTopNExp( setExp.expressionType( ) ) )
			{
				ITopNOperator topNOp = createParameter( setExp );
				return expressionFactory.createTopNExp( topNOp );
			}
		}
		// An inner tuple is copied and wrapped, and an inner set is copied recursively. Any other
		// inner kind raises 8493.
		if( isTupleExp( exp.expressionType( ) ) )
		{
			subExp = createSingleCalculateExp( (ITupleExpression) exp );
			if( isSortExp( setExp.expressionType( ) ) )
			{
				ISortOperator sortOp = createReference( (ISetExpression) setExp );
				newExp = expressionFactory.createSortExp( (ITupleExpression) subExp,
						sortOp );
			}
			if( isTopNExp( setExp.expressionType( ) ) )
			{
				ITopNOperator topNOp = createParameter( setExp );
				newExp = expressionFactory.createTopNExp( (ITupleExpression) subExp,
						topNOp );
			}
		}
		else if( isSetExp( exp.expressionType( ) ) )
		{
			subExp = createNotOp( (ISetExpression) exp );
			if( isTopNExp( setExp.expressionType( ) ) )
			{
				ITopNOperator topNOp = createParameter( setExp );
				newExp = expressionFactory.createTopNExp( (ISetExpression) subExp,
						topNOp );
			}
			if( isSortExp( setExp.expressionType( ) ) )
			{
				ISortOperator sortOp = createReference( (ISetExpression) setExp );
				newExp = expressionFactory.createSortExp( (ISetExpression) subExp,
						sortOp );
			}
		}
		else
		{
			throw new ConditionException( 8493 );
		}
		return newExp;
	}

	/**
	 * 获得参数性TopNSetOp
	 * 
	 * @param setExp
	 * @return a cloned topN operator
	 * @throws ConditionException
	 */
	private static ITopNOperator createParameter(ISetExpression setExp)
			throws ConditionException
	{
		ITopNOperator topNOp = (ITopNOperator) ((ITopNExpression) setExp).getOperator( );
		ITopNInformation topNInfo = (ITopNInformation) topNOp.getOperatorInformation( );
		// A new info object and a new operator are made through the factories from only the top-N
		// type and N.
		topNInfo = operatorInfoFactory.createTopNInfo( topNInfo.getTopNType( ),
				topNInfo.getN( ) );
		topNOp = operatorFactory.createTopNOp( topNInfo );
		return topNOp;
	}

	/**
	 * 获得引用性排序设置对
	 * 
	 * @param setExp
	 * @return a cloned sorted operator
	 * @throws ConditionException
	 */
	private static ISortOperator createReference(ISetExpression setExp)
			throws ConditionException
	{
		ISortOperator sortOp = (ISortOperator) ((ISortExpression) setExp).getOperator( );
		ISortInformationCollector collector = (ISortInformationCollector) sortOp.getOperatorInformation( );
		ISortInformationCollector newCollector = operatorInfoFactory.createSortInfoCollector( );
		for ( int i = 0; i < collector.size( ); i++ )
		{
			ISortInformation info = collector.getSortInformation( i );
			// Each sort key is rebuilt from only the reference's name, the sort type and the
			// ignore-case flag. The order of the keys is kept.
			newCollector.addSortInformation( operatorInfoFactory.createSortInfo( expressionFactory.createReference( info.getReference( )
					.getName( ) ),
					info.getSortType( ),
					info.isIgnoreCase( ) ) );
		}
		return operatorFactory.createSortOp( newCollector );
	}

	/**
	 * 将元组表达式进行重新复制.
	 * 
	 * @param exp
	 * @return 重新复制的表达式
	 * @throws ConditionException
	 */
	private static IExpression createSingleCalculateExp(IExpression exp)
			throws ConditionException
	{
		int type = exp.expressionType( );
		if( isVariableExp( type ) )
		{

			return createSingleConsitionOp( (IVariableExpression) exp );
		}
		else if( isTupleExp( type ) )
		{
			if( isSingleExp( type ) )
			{
				ISingleBooleanExpression singleExp = (ISingleBooleanExpression) exp;
				int opType = singleExp.getOperator( ).operatorType( );
				IExpression subExp = createMultiLogicOp( singleExp.getExpression( ) );
				// A non-logic operator is accepted only as a condition operator over a variable
				// operand. Anything else raises 8492.
				if( !OperatorToolKit.isLogicOperator( opType ) )
				{
					if( OperatorToolKit.isConditionOperator( opType )
							&& isVariableExp( subExp.expressionType( ) ) )
					{
						return expressionFactory.createSingleConditionExp( operatorFactory.createSingleConsitionOp( opType ),
								(IVariableExpression) subExp );
					}
					else
					{
						throw new ConditionException( 8492 );
					}
				}
				else
				{
					// Of the logic operators, only this code is copied, and the copy is always
					// built with createNotOp. Any other logic code raises 5805.
					if( opType == 290455553 )
					{
						if( isBooleanExp( subExp.expressionType( ) ) )
						{
							return expressionFactory.createSingleLogicExp(
									operatorFactory.createNotOp( ),
									(IBooleanExpression) subExp );
						}
						else if( isVariableExp( subExp.expressionType( ) ) )
						{
							return expressionFactory.createSingleLogicExp(
									operatorFactory.createNotOp( ),
									(IVariableExpression) subExp );
						}
					}
					else
					{
						throw new ConditionException( 5805 );
					}
				}
			}
			else if( isBinaryExp( type ) )
			{
				IBinaryBooleanExpression binExp = (IBinaryBooleanExpression) exp;
				int opType = binExp.getOperator( ).operatorType( );
				// Condition operands are copied directly by kind rather than through
				// createMultiLogicOp. A left operand that is neither a calculate nor a variable
				// expression raises 8491.
				if( OperatorToolKit.isBinaryConditionOperator( opType ) )
				{
					IExpression subExp1 = binExp.getExpression1( );
					IExpression subExp2 = binExp.getExpression2( );
					if( subExp1 instanceof ICalculateExpression )
					{
						if( subExp2 instanceof ICalculateExpression )
						{
							return expressionFactory.createBinaryConditionExp( operatorFactory.createBinaryConditionOp( opType ),
									createSingleLogicExp( (ICalculateExpression) subExp1 ),
									createSingleLogicExp( (ICalculateExpression) subExp2 ) );
						}
						else
						{ // sub2 instanceof IVariable
							return expressionFactory.createBinaryConditionExp( operatorFactory.createBinaryConditionOp( opType ),
									createSingleLogicExp( (ICalculateExpression) subExp1 ),
									createSingleConsitionOp( (IVariableExpression) subExp2 ) );
						}
					}
					else if( subExp1 instanceof IVariableExpression )
					{
						if( subExp2 instanceof ICalculateExpression )
						{
							return expressionFactory.createBinaryConditionExp( operatorFactory.createBinaryConditionOp( opType ),
									createSingleConsitionOp( (IVariableExpression) subExp1 ),
									createSingleLogicExp( (ICalculateExpression) subExp2 ) );
						}
						else
						{
							return expressionFactory.createBinaryConditionExp( operatorFactory.createBinaryConditionOp( opType ),
									createSingleConsitionOp( (IVariableExpression) subExp1 ),
									createSingleConsitionOp( (IVariableExpression) subExp2 ) );
						}
					}
					else
					{
						throw new ConditionException( 8491 );
					}
				}
				else if( OperatorToolKit.isBinaryLogicOperator( opType )
						|| OperatorToolKit.isMultiLogicOperator( opType ) )
				{
					// The logic operands are copied first and then paired by kind, variable or
					// boolean.
					IExpression subExp1 = createMultiLogicOp( binExp.getExpression1( ) );
					IExpression subExp2 = createMultiLogicOp( binExp.getExpression2( ) );
					if( isVariableExp( subExp1.expressionType( ) ) )
					{
						if( isVariableExp( subExp2.expressionType( ) ) )
						{
							return expressionFactory.createBinaryLogicExp( operatorFactory.createBinaryLogicOp( opType ),
									(IVariableExpression) subExp1,
									(IVariableExpression) subExp2 );
						}
						else
						{
							return expressionFactory.createBinaryLogicExp( operatorFactory.createBinaryLogicOp( opType ),
									(IVariableExpression) subExp1,
									(IBooleanExpression) subExp2 );
						}
					}
					else if( isBooleanExp( subExp1.expressionType( ) ) )
					{
						if( isVariableExp( subExp2.expressionType( ) ) )
						{
							return expressionFactory.createBinaryLogicExp( operatorFactory.createBinaryLogicOp( opType ),
									(IBooleanExpression) subExp1,
									(IVariableExpression) subExp2 );
						}
						else
						{
							return expressionFactory.createBinaryLogicExp( operatorFactory.createBinaryLogicOp( opType ),
									(IBooleanExpression) subExp1,
									(IBooleanExpression) subExp2 );
						}
					}
					else
					{
						throw new ConditionException( 8491 );
					}
				}
			}
			else if( isTripleExp( type ) )
			{
				// 首先默认各个子公式已经通过验证,每个子公式可能是
				// 变量,常量,计算因子.整个表达式不是很复杂.
				ITripleTupleExpression triExp = (ITripleTupleExpression) exp;
				IExpression subExp1 = createMultiLogicOp( triExp.getExpression1( ) );
				IExpression subExp2 = createMultiLogicOp( triExp.getExpression2( ) );
				IExpression subExp3 = createMultiLogicOp( triExp.getExpression3( ) );
				// This assert runs only when assertions are enabled. Otherwise, an operand of
				// another kind surfaces at the casts below.
				assert (isVariableExp( subExp1.expressionType( ) ) || isCalculateExp( subExp1.expressionType( ) ))
						&& isVariableExp( subExp2.expressionType( ) )
						&& isVariableExp( subExp3.expressionType( ) ) : "The sub exp must is variable exp";

				int opType = triExp.getOperator( ).operatorType( );
				if( isCalculateExp( subExp1.expressionType( ) ) )
				{
					return expressionFactory.createTripleConditionExp( operatorFactory.createTripleConditionOp( opType ),
							(ICalculateExpression) subExp1,
							(IVariableExpression) subExp2,
							(IVariableExpression) subExp3 );
				}
				else
				{
					return expressionFactory.createTripleConditionExp( operatorFactory.createTripleConditionOp( opType ),
							(IVariableExpression) subExp1,
							(IVariableExpression) subExp2,
							(IVariableExpression) subExp3 );
				}
			}
			else if( isMultiExp( type ) )
			{
				IMultiLogicExpression multiExp = (IMultiLogicExpression) exp;
				IExpression[] exps = multiExp.getExpressions( );
				for ( int i = 0; i < exps.length; i++ )
				{
					// The copies are written back into the array returned by getExpressions() and
					// then passed to the factory.
					exps[i] = createMultiLogicOp( exps[i] );
				}
				int opType = multiExp.getOperator( ).operatorType( );
				return expressionFactory.createMultiLogicExp( operatorFactory.createMultiLogicOp( opType ),
						exps );
			}
			// A tuple that is not single, binary, triple or multi is copied as null.
			return null;
		}
		// A node that is neither a variable nor a tuple raises 8490.
		throw new ConditionException( 8490 );
	}

}
