package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.StringTools;
import jet.formula.SpecFormulaInfo;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;

public class ExpressionToolKit {	
	private static final int Expression2String = -1;
	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	
	/**
	 * get the SQL condition expression with out the Jet specified constant and variable expression 
	 *  
	 * @param exp the source expression 
	 * @return the result expression 
	 * @throws ConditionException
	 */
	private static IExpression createSingleConditionExp(IExpression exp)throws ConditionException {		
		// Rebuilds the tree node by node as unchecked expressions. Each operator is recreated from
		// its operation string, so only the operator text carries over. Any type outside variable,
		// single, binary, triple or multi throws 8490.
		int type = exp.expressionType();
		IUnCheckedExpression expSrc = (IUnCheckedExpression)exp;
		if(isVariableExp(type)) {
			return expressionFactory.createUnCheckedVariableExpression(((IUnCheckedVariableExpression)exp).getValue(),
				((IUnCheckedVariableExpression)exp).isConstantValue());
		}else if(isSingleExp(type)) {
			IUnCheckedSingleExpression oldExp = (IUnCheckedSingleExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			return expressionFactory.createUnCheckedSingleExpression(operatorFactory.createUnCheckedOperator(strOP),
					(IUnCheckedExpression)createSingleConditionExp((oldExp).getExpression()));			
		}else if(isBinaryExp(type)) {
			IUnCheckedBinaryExpression oldExp = (IUnCheckedBinaryExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			IExpression exp1 = createSingleConditionExp(oldExp.getExpression1());
			IExpression exp2 = createSingleConditionExp(oldExp.getExpression2());
			return expressionFactory.createUnCheckedBinaryExpression(operatorFactory.createUnCheckedOperator(strOP),
					(IUnCheckedExpression)exp1,(IUnCheckedExpression)exp2);
		}else if(isTripleExp(type)) {
			IUnCheckedTripleExpression oldExp = (IUnCheckedTripleExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			IExpression exp1 = createSingleConditionExp(oldExp.getExpression1());
			IExpression exp2 = createSingleConditionExp(oldExp.getExpression2());
			IExpression exp3 = createSingleConditionExp(oldExp.getExpression3());
			return expressionFactory.createUnCheckedTripleExpression(operatorFactory.createUnCheckedOperator(strOP),
					(IUnCheckedExpression)exp1,(IUnCheckedExpression)exp2,(IUnCheckedExpression)exp3);
		}else if(isMultiExp(type)) {
			IUnCheckedMultiExpression oldExp = (IUnCheckedMultiExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			IUnCheckedExpression [] olds = oldExp.getExpressions();
			IUnCheckedExpression [] news = new IUnCheckedExpression [olds.length];
			for(int i=0;i<olds.length;i++) {
				news[i] = (IUnCheckedExpression)createSingleConditionExp((olds[i]));
			}
			return expressionFactory.createUnCheckedMultiExpression(operatorFactory.createUnCheckedOperator(strOP),
					news);
		}else{
			throw new ConditionException(8490);
		}				
	}
	
	/**
	 * create the SQL native variable expression 
	 * @param exp the  source  expression 
	 * @return the result variable expression 
	 * @throws ConditionException
	 */
	private static IVariableExpression createSingleConsitionOp(IVariableExpression exp)throws ConditionException{
		// Maps each variable kind to a new instance from the factory. Any kind not handled here
		// throws 8489.
		int type = exp.expressionType();
		if(isReference(type)) {
			IReference old = (IReference) exp;
			return expressionFactory.createReference(old.getName());
		}else if(isParameter(type)){
			IParameter old = (IParameter) exp;
			return expressionFactory.createParameter(old.getName(),old.isRefParameter());
		}else if(isFormula(type)) {
			IFormula old = (IFormula) exp;
			return expressionFactory.createFormula(old.getName());
		}else if(isConstant(type)) {
			IConstant old = (IConstant) exp;
			boolean bSpecConstant = false;
			if(old.isSpecialField()) bSpecConstant = true;
			IConstant newConstant = expressionFactory.createConstant(old.getName(),bSpecConstant);
			// Value and data type are copied only when a value exists. The null and all flags are
			// always set from the source, so the copy never keeps factory defaults for them.
			if(old.getValue()!=null) {
				newConstant.setValue(old.getValue());
				newConstant.setDataType(old.getDataType());
			}
			if(old.isNull()) newConstant.setNull(true);
			else newConstant.setNull(false);
			if(old.isAll()) newConstant.setIsAll(true);
			else newConstant.setIsAll(false);
			
			return newConstant;  
		}else if(isVariableList(type)) {
			IVariableList oldList = (IVariableList) exp;
			IVariableList newList = expressionFactory.createVariableList(oldList.getName());
			for(int i=0;i<oldList.size();i++) {
				IVariableExpression newVar = createSingleConsitionOp(oldList.getVariableExp(i));
				if(isConstant(newVar.expressionType())) {
					newList.addConstant((IConstant)newVar);
				}else if(isFormula(newVar.expressionType())) {
					newList.addFormula((IFormula)newVar);
				}else if(isParameter(newVar.expressionType())) {
					newList.addParameter((IParameter)newVar); 
				}else throw new ConditionException(8488);
			}
			return newList;
		}else{
			throw new ConditionException(8489);
		}		
	}
	
	/**
	 * Get the calculate expression
	 *  
	 *@param exp the source expression 
	 * @return the result calculate expression 
	 * @throws ConditionException
	 */
	private static ICalculateExpression createSingleLogicExp(ICalculateExpression exp)throws ConditionException{
		if(isSingleCalculateExp(exp.expressionType())){
			ISingleCalculateExpression old = (ISingleCalculateExpression) exp;
			// Only a single calculate expression with a special function operator is supported.
			// Both other branches throw 8600.
			if(isSpecFuncExp(old.getOperator().operatorType())){
				SpecialFuncImpl specImpl = (SpecialFuncImpl)old.getOperator();
				SpecFormulaInfo fmlInfo  = specImpl.getSpecFmlInfo();
				// The new operator is built from a clone of the special formula info rather than
				// the source instance. The operand must be a variable expression, or the cast
				// fails.
				return expressionFactory.createSingleCalculateExp(
						operatorFactory.createSingleSpecFuncCalculateOp(fmlInfo.clone()),
						createSingleConsitionOp((IVariableExpression)old.getExpression()));
			}else{
				throw new ConditionException(8600);
			}
		}else{
			throw new ConditionException(8600);
		}
	}
	
	/**
	 * Not supported; always returns null.
	 * 
	 * @param old the source expression 
	 * @return null
	 */
	private static IExpression createSingleSpecFuncCalculateOp(IExpression old) {
		return null;		
	}

	/**
	 * Create the sort expression for different variable expression types
	 * @param expression the source expression 
	 * @return  the string describe the expression 
	 * @throws ConditionException
	 */
	private static String createSortExp(IVariableExpression expression)throws ConditionException{
		// References, formulas and parameters are written by name with an "@" prefix. A constant
		// is written as its raw value, and any other type gives null.
		if(isReference(expression.expressionType())||isFormula(expression.expressionType())||isParameter(expression.expressionType())) {
			return "@" + expression.getName();
		}else if(isConstant(expression.expressionType())) {
			return ((IConstant)expression).getValue();
		}else if(isVariableList(expression.expressionType())){
			IVariableList list = (IVariableList) expression;
			String varList = "";
			for(int i=0;i<list.size();i++) {
				varList = varList + createSortExp(list.getVariableExp(i)) +",";
			}
			// Each item is followed by a comma and the last comma is dropped, so a list of @a and
			// 5 gives "@a,5," and then "@a,5".
			return varList.substring(0,varList.length()-1);
		}
		return null;
	}
	
	
	
	/**
	 * Get the expression information 
	 * @param expression the source expression 
	 * @return the string describes the expression
	 * @throws ConditionException
	 */
	public static String Expression2String(IExpression expression)throws ConditionException {
		String tmp = "";
		if(isVariableExp(expression.expressionType())) {
			return createSortExp((IVariableExpression)expression);
		}else if(isSingleExp(expression.expressionType())) {
			ISingleBooleanExpression single = (ISingleBooleanExpression)expression;
			tmp = Expression2String(single.getExpression());
			// operator type codes: not, isnull, notnull
			switch(single.getOperator().operatorType()) {
			 		case 290455553:
						return "!" + "(" + tmp +")";		
					case 288358401:
						return "isnull" + "(" + tmp +")";		
					case 288358402:
						return "notnull" +"("+tmp+")";
			}
		}else if(isBinaryExp(expression.expressionType())) {
			String tmpL,tmpR;
			tmpL = tmpR = "";
			IBinaryBooleanExpression binary = (IBinaryBooleanExpression)expression;
			tmpL = Expression2String(binary.getExpression1());
			tmpR = Expression2String(binary.getExpression2());
			// operator type codes of the logical and comparison operators
 			switch(binary.getOperator().operatorType()) {
 					case -2125463550:
 						return tmpL + " && " + tmpR + "";
					case -2125463548:
  						return tmpL + " || " + tmpR +  ""; 
					case 556793872:
  						return tmpL + "==" + tmpR ; 
					case 556793888:
						return tmpL + "!=" + tmpR ; 						
					case 556793920:
						return tmpL + ">" + tmpR ; 
					case 556794112:
						return tmpL + "<" + tmpR ; 
					case 556793984:
						return tmpL + ">=" + tmpR ; 
					case 556794368:
						return tmpL + "<=" + tmpR ; 
					case 556793857:
						return tmpL + " in( " + tmpR + ")";
					case 556793858:
						return tmpL + " notin( " + tmpR + ")";
					case 556793860:
							return tmpL + " like " + tmpR;
					case 556793864:
							return tmpL + " notlike " + tmpR;
 			}
		}else if(isTripleExp(expression.expressionType())) {
			ITripleTupleExpression triple = (ITripleTupleExpression)expression;
			String exp1 = Expression2String(triple.getExpression1());
			String exp2 = Expression2String(triple.getExpression2());
			String exp3 = Expression2String(triple.getExpression3());
			String rangeExp = exp1 +" between(" + exp2 +","+exp3+")";
			// operator type codes: between, not between
			switch(triple.getOperator().operatorType()) {
						case 1093664769:
							return rangeExp;	
						case 1093664770:		
							// The second code gives the negated range, wrapped as "!(x
							// between(a,b))".
							return "!(" + rangeExp +")";
						default:
							// Triple operators other than the two range codes get this marker text
							// instead of an exception.
							return "<triple not implemented>";
			}
		}else{
			return "<unspported expression type>";
		}
		// Single and binary operators with no matching case fall out of their switch and end here.
		// Such operators get this marker rather than an exception.
		return "<unspported expression type>";
	}

	public static String getJoinCondition(JRDBJoin join, JetUUniverse universe, String dbType, String groupName) {
		StringBuffer sb = new StringBuffer();
		IUnCheckedExpression exp = null;
		exp = (IUnCheckedExpression)join.getJoinExp();
		
		// The quoting details come from the connection of the database named by dbType, so every
		// column name in the condition follows that database's rules.
		JetUConnection conn = universe.getDatabase(dbType).getConnection();
		String quoteChar = conn.getSupportInfo().getQuoteChar();
		String extraKeywords = conn.getSupportInfo().getExtraKeywords();
		String extraNameChar = conn.getSupportInfo().getExtraNameChar();
		int qnp = conn.getQualifiedNamePattern();
		// A top-level multi expression is unrolled here with the same bracketing as the nested
		// case in createSortInfo. Any other expression is passed whole.
		if (isMultiExp(exp.expressionType())) {
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
			String op = multiExp.getOperator().getOperationString();
			IUnCheckedExpression [] expList = multiExp.getExpressions();
			sb.append("(");
			for (int i = 0; i < expList.length; i++) {
				
				createSortInfo(join, expList[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
				if (i != expList.length -1) {
					sb.append(" ");
					sb.append(op);
					sb.append(" ");
				}
			}
			sb.append(")");			
		} else {
			createSortInfo(join, exp, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar );
		}
		return sb.toString();
	}

	private static void createSortInfo(JRDBJoin join, IUnCheckedExpression expSrc, 
			JetUUniverse universe, StringBuffer sb, String dbType, String groupName, 
			int qnp, String quoteChar, String extraKeywords, String extraNameChar) {
		if(isVariableExp(expSrc.expressionType())) {
			IUnCheckedVariableExpression uncException = null;
			if(isVariableExp(expSrc.expressionType())) {
				uncException = (IUnCheckedVariableExpression)expSrc;
				// Constant values are appended verbatim. Every other value goes through
				// createSortOp, which receives the database's quote character, extra keywords,
				// extra name characters and qualified name pattern.
				if(uncException.isConstantValue()) {
					sb.append(uncException.getValue());					
				}else{
					sb.append(createSortOp(universe, dbType, groupName, uncException.getValue(), qnp, quoteChar, extraKeywords, extraNameChar));					
				}
			}
		}else if(isSingleExp(expSrc.expressionType())) {
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedSingleExpression single = (IUnCheckedSingleExpression)expSrc;
			// Any operator whose text contains "not", in any case, is written before its operand,
			// as in "not x". Every other single operator is written after it, as in "x is null".
			if(StringTools.indexOf4IngnoreCase(op, "not") > -1)		// not(...)
			{
				sb.append(op);
				sb.append(" ");
				createSortInfo(join, single.getExpression(), universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			}else{ // (...)is null
				createSortInfo(join, single.getExpression(), universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
				sb.append(" ");
				sb.append(op);
			}			
		}else if(isBinaryExp(expSrc.expressionType())) {
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedBinaryExpression binary = (IUnCheckedBinaryExpression)expSrc;
			IUnCheckedExpression exp1 = binary.getExpression1();
			IUnCheckedExpression exp2 = binary.getExpression2();
			createSortInfo(join, exp1, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			
			if(join.isRightOuter() && !join.isSQL92()) {
				sb.append("(+)");				
			}
			
			sb.append(" ");
			sb.append(op);
			sb.append(" ");
			
			createSortInfo(join, exp2, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			
			if(join.isLeftOuter() && !join.isSQL92()) {
				sb.append("(+)");				
			}			
		}else if(isTripleExp(expSrc.expressionType())) {
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedTripleExpression exp = (IUnCheckedTripleExpression)expSrc;
			IUnCheckedExpression exp1 = exp.getExpression1();
			IUnCheckedExpression exp2 = exp.getExpression2();
			IUnCheckedExpression exp3 = exp.getExpression3();
			createSortInfo(join, exp1, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			sb.append(" ");
			sb.append(op);
			sb.append(" ");
			createSortInfo(join, exp2, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			// A triple expression is written as "x op a and b", for example "x between 1 and 10".
			sb.append(" and ");
			createSortInfo(join, exp3, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
		}else if(isMultiExp(expSrc.expressionType())) {
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedMultiExpression multiSrc = (IUnCheckedMultiExpression)expSrc;
			String tmpOp = multiSrc.getOperator().getOperationString();
			IUnCheckedExpression [] list = multiSrc.getExpressions();
			// Operands are wrapped in parentheses and joined by the operator text with single
			// spaces, giving "(a = b AND c = d)". An empty operand list gives "()".
			sb.append("(");
			for(int i=0;i<list.length;i++) {
				createSortInfo(join, list[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);				
				if(i!=list.length -1) {
					sb.append(" ");
					sb.append(tmpOp);
					sb.append(" ");
				}
			}
			sb.append(")");
		}
	}
	
	public static boolean isMirevoObjProtocal(JetUConnection conn) {
		// Returns false for a null connection and for any connection that is not a JDBC
		// connection. Only the JDBC URL is tested.
		if (conn == null || !(conn instanceof JetUJDBCConnection)) {
			return false;
		}
		return DbTools.isMirevoObjProtocal(((JetUJDBCConnection)conn).getURL());
	}
	
	public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression exp, JetUUniverse universe, String dbType, String groupName) {
		// Only a null expression returns null here. The universe, dbType and the join itself are
		// used without checks.
		if (exp == null) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();

		JetUConnection conn = universe.getDatabase(dbType).getConnection();
 		String quoteChar = conn.getSupportInfo().getQuoteChar();
 		String extraKeywords = conn.getSupportInfo().getExtraKeywords();
 		String extraNameChar = conn.getSupportInfo().getExtraNameChar();
		int qnp = conn.getQualifiedNamePattern();
  		if (isMultiExp(exp.expressionType())) {
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
			IUnCheckedExpression [] expList = multiExp.getExpressions();
			sb.append("(");
			for (int i = 0; i < expList.length; i++) {
				// The outer and SQL-92 flags come from the PsqlJoin and are passed to every
				// operand.
				createSortInfoCollector(expList[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
				if (i != expList.length -1) {
					sb.append(" ");
					sb.append(multiExp.getOperator().getOperationString());
					sb.append(" ");
				}
			}
			sb.append(")");			
		} else {
  			createSortInfoCollector(exp, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
		}
		return sb.toString();
	}
	
	public static String getJoinCondition(IUnCheckedExpression exp, JetUUniverse universe, String dbType, String groupName, boolean isJoinOuter, boolean isSQL92Join, boolean isLeftOuter, boolean isRightOuter) {
		// Returns null when any of the expression, universe, dbType or groupName is null, before
		// the connection is looked up.
		if (exp == null || universe == null || dbType == null || groupName == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();

		JetUConnection conn = universe.getDatabase(dbType).getConnection();
		String quoteChar = conn.getSupportInfo().getQuoteChar();
		String extraKeywords = conn.getSupportInfo().getExtraKeywords();
		String extraNameChar = conn.getSupportInfo().getExtraNameChar();
		int qnp = conn.getQualifiedNamePattern();
		if (isMultiExp(exp.expressionType())) {
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
			IUnCheckedExpression [] expList = multiExp.getExpressions();
			sb.append("(");
			for (int i = 0; i < expList.length; i++) {
				createSortInfoCollector(expList[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
				if (i != expList.length -1) {
					sb.append(" ");
					sb.append(multiExp.getOperator().getOperationString());
					sb.append(" ");
				}
			}
			sb.append(")");			
		} else {
			createSortInfoCollector(exp, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
		}
		return sb.toString();
	}

}
