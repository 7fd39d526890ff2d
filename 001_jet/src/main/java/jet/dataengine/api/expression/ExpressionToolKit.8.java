package jet.dataengine.api.expression;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JetRptFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;

/**
 * Static helpers for flattening, building, cloning, renaming and inspecting expression trees.
 */
public class ExpressionToolKit {
	private final static DSLog addElement;

	/**
	 * Flattens nested multi expressions into their leaf sub-expressions.
	 */
	public static IExpression[] getSubExpsofMultiExp(IUnCheckedMultiExpression exp) {
		// A null expression yields an empty array rather than null.
		if (exp == null)
			return new IExpression[0];
		Vector subExps = new Vector();
		// Nested multi expressions are flattened depth-first, keeping their left-to-right order;
		// an empty multi expression contributes nothing.
		createUnCheckedSingleExpression(exp, subExps);
		IExpression[] filterExps = new IExpression[subExps.size()];
		for (int i = 0; i < subExps.size(); i++)
			filterExps[i] = (IExpression) subExps.get(i);

		return filterExps;
	}

	private static void createUnCheckedSingleExpression(IExpression exp, Vector vSubExps) {
		if(exp instanceof IUnCheckedMultiExpression){
			IUnCheckedExpression[] filterExps = ((IUnCheckedMultiExpression) exp).getExpressions();
			for (int i = 0; i < filterExps.length; i++) {
				createUnCheckedSingleExpression(filterExps[i], vSubExps);
			}
		}
		else{
			// Any expression that is not a multi expression is a leaf and is added as it is.
			vSubExps.add(exp);
		}
	}

	public static IExpression parseStringToIExpression(String exprString,
			JetUUniverse universe, String databaseID, String queryID,
			JetUFormula[] fmls) {
		IExpression iexp = null;
		// The expression is parsed with an empty parameter value list.
		ParameterValueList parameterValues = new ParameterValueList();

		try {
			ResourceContainer container = new ResourceContainer(universe,
					databaseID, parameterValues, fmls);
			JetUQuery jq = universe.getDatabase(databaseID).GetQueryByResourceName(queryID);

			// An unknown query, like a DSException below, makes the method return null.
			if(jq == null)
				return iexp ;
			
			iexp = RawDataQueryTools.getExpresion(exprString, jq.getPsqlQuery(),
					container);
		} catch (DSException e) {
			e.printStackTrace();
		}
		return iexp;
	}


	/**
	 * expression to combine dimension and  measure
	 *
	 * [USER_USER.CUSTNAME][USER_USER.CUSTCODE] | " = " | ?laber("water1")
	 * Exp is  [USER_USER.CUSTNAME][USER_USER.CUSTCODE] = ?laber("water1")
	 * @throws ConditionException
	 */
	public static String unifyStringFormatOfExp(IExpression exp,
			boolean isIncludeDoubleQ) throws ConditionException {
		if (exp == null)
			return null;
		String sExpValue = exp.getStringValue(isIncludeDoubleQ);
		// remove the surrounding parentheses
		if(isMultiExp(exp.expressionType())){
			sExpValue = StringTools.removeBeginAndEndParentheses(sExpValue);
		}
		return sExpValue;
	}

	/**
	 * expression to combine dimension and  measure
	 * @throws ConditionException
	 */
	public static String unifyStringFormatOfExp(IExpression indicatorExp,
			JBusinessLogic logicObj, boolean isincludeDoubleQuote) throws ConditionException {
		String exp = indicatorExp.getStringValue(logicObj, isincludeDoubleQuote);
		// remove the surrounding parentheses
		if(isMultiExp(indicatorExp.expressionType())){
			exp = StringTools.removeBeginAndEndParentheses(exp);
		}
		return exp;
	}

	public static boolean checkSPFieldInExp(IExpression exp) {
		if (exp instanceof IUnCheckedVariableExpression){
			IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression) exp;
			// Only the exact, case-sensitive value "@UserName" counts.
			if(varExp.getValue().equals("@UserName"))
				return true;
			else
				return false;
		}
		else if (exp instanceof IUnCheckedSingleExpression) {
			IUnCheckedSingleExpression SingleExp = (IUnCheckedSingleExpression) exp;
			return checkSPFieldInExp(SingleExp.getExpression());
		}
		else if (exp instanceof IUnCheckedBinaryExpression) {
			IUnCheckedBinaryExpression binExp = (IUnCheckedBinaryExpression) exp;
			if (checkSPFieldInExp(binExp.getExpression1()))
				return true;
			if (checkSPFieldInExp(binExp.getExpression2()))
				return true;
		} else if (exp instanceof IUnCheckedTripleExpression) {
			IUnCheckedTripleExpression trieExp = (IUnCheckedTripleExpression) exp;
			IUnCheckedExpression[] subExps = { trieExp.getExpression1(), trieExp.getExpression2(), trieExp.getExpression3() };
			for (int i = 0; i < subExps.length; i++) {
				if (checkSPFieldInExp(subExps[i]))
					return true;
			}
		} else if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression) exp;
			IUnCheckedExpression[] subExps = multiExp.getExpressions();
			for (int i = 0; i < subExps.length; i++) {
				if (checkSPFieldInExp(subExps[i]))
					return true;
			}
		}
		return false;
	}

	public static IExpression createTripleExpression(IOperator op1,
			IExpression exp1, IExpression exp2, IExpression exp3) throws ConditionException{
		// The operator must be both a condition and a ternary operator, and all three operands
		// variable expressions; otherwise an IllegalArgumentException is thrown.
		if (OperatorToolKit.isConditionOperator(op1.operatorType())&&OperatorToolKit.isTernaryOperator(op1.operatorType())) {
			if(isVariableExp(exp1.expressionType()) && isVariableExp(exp1.expressionType())
			&& isVariableExp(exp2.expressionType()) && isVariableExp(exp3.expressionType()))
				return new TripleConditionExpressionImpl((ITripleConditionOperator) op1,(IVariableExpression)exp1, (IVariableExpression)exp2,(IVariableExpression)exp3);
		}
		throw new IllegalArgumentException("Unknow exp1 " + exp1.getClass().getName() + "   exp2 "
				+ exp2.getClass().getName() + "   exp3 "
				+ exp3.getClass().getName());
	}

	public static IBooleanExpression createBinaryExpression(IOperator op,
			IExpression exp1, IExpression exp2) throws ConditionException {
		// A binary condition operator requires the first operand to be a variable expression.
		if (OperatorToolKit.isConditionOperator(op.operatorType())&&OperatorToolKit.isBinaryOperator(op.operatorType())) {
			if(isVariableExp(exp1.expressionType()))
				return new BinaryConditionExpressionImpl(
					(IBinaryConditionOperator) op, (IVariableExpression)exp1, (IVariableExpression)exp2);
		} else {
			// For logic operators each side may be a boolean or a variable expression, giving four
			// accepted combinations; anything else reaches the exception below.
			if (!OperatorToolKit.isLogicOperator(op.operatorType())||!OperatorToolKit.isBinaryOperator(op.operatorType()))
				throw new IllegalArgumentException("Unknow op " + op.getClass().getName());
			//if logical has only one expression ,it will throw IllegalArgumentException
			if(isBinaryBooleanExp(exp1.expressionType())){
				if(isBinaryBooleanExp(exp2.expressionType()))
					return new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) op, (IBooleanExpression)exp1, (IBooleanExpression)exp2);
				else if(isVariableExp(exp2.expressionType()))
					return new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) op, (IBooleanExpression)exp1, (IVariableExpression)exp2);
			}
			else if(isVariableExp(exp1.expressionType())){
				if(isBinaryBooleanExp(exp2.expressionType()))
					return new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) op, (IVariableExpression)exp1, (IBooleanExpression)exp2);
				else if(isVariableExp(exp2.expressionType()))
					return new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) op, (IVariableExpression)exp1, (IVariableExpression)exp2);
			}
		}
		throw new IllegalArgumentException("Unknow exp1 " + exp1.getClass().getName() + "   exp2 "
				+ exp1.getClass().getName());

	}

	/**
	 *  clone a internal expression and convert measure name with real name on Universe
	 * change formula Node with scope and change Dimension node
	 */
	private static IExpression createUnCheckedMultiExpression(
			JetUUniverse universe, String dbname, String resname,
			JBusinessLogic logicObj, IExpression exp) {
		if (universe == null || dbname == null || resname == null || logicObj == null || exp == null)
			return null;

		JetUQueriable queriable = universe.getQueriableByResourceName(dbname, resname);
		if (queriable == null)
			return null;
		JBusinessLogic scopeLogicObj = null;
		int logicElementType = logicObj.getElementType();
		// 0: business logic, 1: business view
		if (logicElementType == 0)
			scopeLogicObj = queriable.getBL();
		else if (logicElementType == 1)
			scopeLogicObj = queriable.getBV();

		IExpression newExp = null;
		try {
			// The clone is what gets renamed, so the caller's expression stays unchanged; if
			// cloning fails the method returns null.
			newExp = cloneExpression(exp);
		} catch (ConditionException ex) {
			addElement.debug("Expression clone error.", ex);
		}

		if (newExp != null) {
			Vector vRefs = getRefChildren(newExp);
			for (int ii = 0; ii < vRefs.size(); ii++) {
				ReferenceImpl refnode = (ReferenceImpl) vRefs.get(ii);
				String refName = "";
				try {
					refName = refnode.getName();
				} catch (ConditionException ex1) {
					addElement.debug("Get name of Reference error.", ex1);
				}

				// Lookup is by the reference name as written in the expression; one unresolved
				// name makes the whole method return null, not a partly renamed clone.
				BLNode blNode = scopeLogicObj.get(refName);
				if (blNode == null) {
					addElement.debug("BLNode " + refName + "don't find!");
					return null;
				}

				// 4: dimension, 5: measure, 7: detail info
				switch (blNode.getElementType()) {
				case 5:
					// Each reference is renamed to the mapping name of its business node; other
					// element types keep their name but still lose the qualified-name flag below.
					refnode.setName(((Measure) blNode).getRefMappingName());
					break;
				case 4:
					refnode.setName(((Dimension) blNode).getRefMappingName());
					break;
				case 7:
					refnode.setName(((DetailInfo) blNode).getRefMappingName());
					break;
				}
				refnode.setIsQualifyName(false);
			}
		}

		return newExp;
	}

	/**
	 * clone a external expression from rpt and convert measure name with real
	 * name on Universe
	 */
	private static IExpression createUnCheckedOperator(JetUUniverse universe,
			String dbname, String resname, int logicType, String logicName,
			IExpression exp) {
		if (universe == null || dbname == null || resname == null || logicName == null || exp == null)
			return null;

		JBusinessLogic scopeLogicObj = null;
		JetUQueriable queriable = universe.getQueriableByResourceName(dbname, resname);
		if (queriable == null)
			return null;
		if (logicType == 0) {
			scopeLogicObj = queriable.getBL();
			// The logic name is matched case-insensitively against the queriable's own business
			// logic or view; a mismatch or any other logic type yields null.
			if (scopeLogicObj != null && scopeLogicObj.getName().equalsIgnoreCase(logicName))
				return createUnCheckedMultiExpression(universe, dbname, resname, scopeLogicObj, exp);
		} else if (logicType == 1) {
			scopeLogicObj = queriable.getBV();
			if (scopeLogicObj != null && scopeLogicObj.getName().equalsIgnoreCase(logicName))
				return createUnCheckedMultiExpression(universe, dbname, resname,
						scopeLogicObj, exp);
		}

		return null;
	}

	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe,
			JetRptReport report, String universeName, String queryName,
			int logicType, String logicName, IExpression exp) {
		// Uses base field names for measures.
		return newExpWithQualifyNameExp(universe, report, universeName, queryName, logicType, logicName, exp, true);
	}
	/**
	 *
	 * change formula Node with scope and change Dimension node
	 *
	 * 任务：在指定的report、查询、逻辑（公式）对象下，解析表达式exp、替换里面的公式节点属性
	 */
	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe,
			JetRptReport report, String dbsourceName, String resourceName,
			int logicType, String logicName, IExpression exp, boolean isBaseFieldName) {
		if (universe == null || dbsourceName == null || resourceName == null|| logicName == null || exp == null){
			return null;
		}
		IExpression newExp = null;
		// With no report there is no report-level scope, so names are resolved only against the
		// universe's queriable.
		if (report == null)
			return createUnCheckedOperator(universe, dbsourceName, resourceName,
					logicType, logicName, exp);

		int logicObjType = 0;

		// scope type 1: business schema, 2: business view
		if (logicType == 0)
			logicObjType = 1;
		else if (logicType == 1)
			logicObjType = 2;

		Scope scope = new Scope(report, universe, dbsourceName, resourceName,
				logicName, logicObjType);

		try {
			newExp = cloneExpression(exp);
		} catch (ConditionException ex) {
			addElement.debug("Expression clone error.", ex);
		}

		if (newExp != null) {
			Vector vRefs = getRefChildren(newExp);
			Vector vFmls = getFormulaChildren(newExp);
			// References are processed before formulas; both are renamed in place on the clone.
			Vector children = new Vector();
			children.addAll(vRefs);
			children.addAll(vFmls);
			for (int ii = 0; ii < children.size(); ii++) {
				ReferenceImpl refnode = null;
				FormulaImpl fmlnode = null;
				Object obj = children.get(ii);
				String name = "";
				String mappingName = "";
				if (obj instanceof ReferenceImpl) {
					refnode = (ReferenceImpl) obj;
					try {
						name = refnode.getName();
					} catch (ConditionException ex1) {
						addElement.debug("Get name of Reference error.", ex1);
					}
				} else if (obj instanceof FormulaImpl) {
					fmlnode = (FormulaImpl) obj;
					try {
						name = fmlnode.getName();
					} catch (ConditionException ex2) {
						addElement.debug("Get name of fml error.", ex2);
					}
				}

				// Names are looked up as qualified names within the scope; one miss returns null
				// for the whole expression.
				BLNode blNode = scope.getBLNodeByBLQualifyName(name);
				if (blNode == null) {
					addElement.debug("BLNode " + name + " don't find!");
					return null;
				}

				// 4: dimension, 5: measure, 7: detail info
				switch (blNode.getElementType()) {
				case 5:
					// When base field names are not wanted, measures are skipped entirely and keep
					// both their name and their qualified-name flag.
					if (isBaseFieldName) {
						// On-the-fly measures map to their based field name, other measures to
						// their reference mapping name.
						if (blNode instanceof JetRptFlyMeasure)
							mappingName = ((JetRptFlyMeasure) blNode).getBasedFieldName();
						else
							mappingName = ((Measure) blNode).getRefMappingName();
					}
					else
						continue;
					break;
				case 4:
					mappingName = ((Dimension) blNode).getRefMappingName();
					break;
				case 7:
					// The instanceof order matters: report formulas and on-the-fly formulas are
					// checked before falling back to DetailInfo.
					if (blNode instanceof JetRptFormula)
						mappingName = ((DataElementInfo) blNode).getRefMappingName();
					else if (blNode instanceof JetRptFlyFormula)
						mappingName = ((JetRptFlyFormula) blNode).getRefMappingName();
					else
						mappingName = ((DetailInfo) blNode).getRefMappingName();
					break;
				}

				if (refnode != null) {
					refnode.setName(mappingName);
					refnode.setIsQualifyName(false);
				} else if (fmlnode != null) {
					fmlnode.setName(mappingName);
				}
			}
		}
		return newExp;
	}

	public static void replaceAllName(IUnCheckedExpression exp, String oldName,String newName) {
		if (exp == null)
			return;

		IUnCheckedVariableExpression[] expressions = getUnCheckedVariableExpressions(exp);
		for (int i = 0; i < expressions.length; i++) {
			IUnCheckedVariableExpression expression = expressions[i];
			String value = expression.getValue();
			//将所有的oldName替换成newName
			value = value.replaceAll("@" + oldName, "@" + newName);
			value = value.replaceAll(":" + oldName, ":" + newName);
			expression.setValue(value);
		}
	}

	public static String[] getMNames(IExpression whereExp)
			throws DSException {
		if(whereExp == null)
			return null;

		String name = null;
		String[] mNames = null;
		Vector vcInfoSet = new Vector();

		// collect the names of references, formulas and parameters
		Vector vFmls = getFormulaChildren(whereExp);
		Vector vRefs = getRefChildren(whereExp);
		Vector vparameters = getParameterChildren(whereExp);
		Vector allExps = new Vector();
		if (vRefs != null)
			allExps.addAll(vRefs);
		if (vFmls != null)
			allExps.addAll(vFmls);
		if (vparameters != null)
			allExps.addAll(vparameters);
		try {
			for (int ii = 0; ii < allExps.size(); ii++) {
				name = null;
				Object exp = allExps.get(ii);
				// Entries that are neither an IReference nor an IFormula give no name and are
				// skipped, as are blank names; names are trimmed.
				if (exp instanceof IReference)
					name = ((IReference) exp).getName().trim();
				else if (exp instanceof IFormula)
					name = ((IFormula) exp).getName().trim();

				if (StringTools.isEmptyStringWithTrim(name))
					continue;
				vcInfoSet.addElement(name);
			}
			// An expression with no matching children yields an empty array, not null.
			mNames = (String[]) vcInfoSet.toArray(new String[0]);
		} catch (Exception e) {
			// Any failure while reading names is rethrown as a DSException with code 4185.
			throw new DSException(4185, e);
		}
		return mNames;
	}
}
