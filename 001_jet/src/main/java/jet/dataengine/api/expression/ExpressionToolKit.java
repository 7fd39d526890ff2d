/*
 * Answers questions about expression trees by testing bit masks on each node's integer expression
 * type, and most walkers below dispatch on those tests in a fixed order, so a node matching
 * several masks is handled by the first branch that checks it. The walkers recurse through single,
 * binary, triple and multi nodes. They collect names, constants or variable nodes, rewrite a child
 * in place through its parent and a position, or build new nodes through the factories, most of
 * them held in static fields set by the static block. Parameter-to-constant substitution works on
 * a copy from cloneExpression, while name replacement, time parsing and tuple removal edit the
 * given tree. The SQL writers resolve each column value through buildColumnName, using the
 * connection's quoting settings. Checkers for names, types and multi-value parameters report
 * problems by throwing ConditionException or DSException with numeric codes.
 */
package jet.dataengine.api.expression;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormulaInfo;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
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
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.util.CharBinaryFormat;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;

/**
 * Static helpers that walk expression trees. They collect relation names and constants, set time
 * constants from strings, rename variables to database resource names, and turn parameters into
 * constants.
 *
 * Static helpers for condition expressions: type checks between two operands, name checks against
 * a database's resources, and copies of expression trees built through the factories.
 *
 * Helper methods for expressions. Turns expression trees into SQL text: writes
 * column references, join conditions and sort or top-N clauses, and rejects
 * parameters that hold multiple values where a single value is required.
 *
 * Static helpers for flattening, building, cloning, renaming and inspecting expression trees.
 */
public class ExpressionToolKit {
	private static final int UNKNOWN_KIND = -1;
	private static final int NAME_KIND = 1;
	private static final int TIME_CONSTANT_KIND = 2;
	private static final int ADD_KIND = 3;
    
    /**
     * These values match what getOperatorPosition returns: 1 for operators written before their
     * operand and 3 for operators written after it; getOperatorPosition itself returns the
     * literals, and MIDDLE is not among them.
     */
    public static final int OPERATOR_POSITION_FRONT = 1;
    public static final int OPERATOR_POSITION_MIDDLE = 2;
    public static final int OPERATOR_POSITION_BACK = 3;

    /**
     * Set once by the static initializer and shared by the copy helpers and the parameter
     * substitution code; several public builders such as buildAndExpression fetch their own
     * factories from ExpressionFactoryCreator instead of using these fields.
     */
    private static IExpressionFactory expressionFactory;
    private static IOperatorFactory operatorFactory;
    private static IOperatorInforFactory operatorInfoFactory;
    
	/**
	 * Used only for debug output when cloning fails, when names cannot be read, and when escape
	 * text is replaced in string parameter values.
	 */
	private static final DSLog log = DSLog.getDSLog(ExpressionToolKit.class.getName());
    /**
     * All members are static, and the private constructor keeps other classes from creating
     * instances.
     */
    private ExpressionToolKit(){}

    static {
        // If any factory cannot be obtained, the checked ConditionException is rethrown unchecked,
        // so initialization of the class fails and later uses of the class fail as well.
        try {
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
			operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		} catch (ConditionException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Each kind test masks expType and requires every bit of the mask to be set, not just one of
     * them. For example 0x8001 & 0x8000 equals 0x8000, so a type value of 0x8001 passes this test
     * and also passes isReference.
     */
    public static boolean isVariableExp(int expType){
    	return (expType & 0x8000) == 0x8000;
    }
    
    public static boolean isTupleExp(int expType){
    	return (expType & 0x1000) == 0x1000;
    }
    
    public static boolean isCalculateExp(int expType){
    	return (expType & 0x4000) == 0x4000;
    }
    
    public static boolean isSetExp(int expType){
    	return (expType & 0x2000) == 0x2000;
    }
    
    public static boolean isRelationExp(int expType){
    	return (expType & 0x10000) == 0x10000;
    }
    
    public static boolean isSingleExp(int expType){
    	return (expType & 0x20000) == 0x20000;
    }
    
    public static boolean isBinaryExp(int expType){
    	return (expType & 0x40000) == 0x40000;
    }
    
    public static boolean isTripleExp(int expType){
    	return (expType & 0x80000) == 0x80000;
    }
    
    public static boolean isMultiExp(int expType){
    	return (expType & 0x200000) == 0x200000;
    }
    
    /**
     * The leaf masks all contain the variable bit 0x8000, so any type passing isReference,
     * isConstant, isFormula, isParameter or isVariableList also passes isVariableExp. The low bits
     * are not exclusive by themselves: a value of 0x8003 would pass both isReference and
     * isConstant.
     */
    public static boolean isReference(int expType) {
    	return (expType & 0x8001) == 0x8001;
    }
    
    public static boolean isConstant(int expType) {
    	return (expType & 0x8002) == 0x8002;
    }
    
    public static boolean isFormula(int expType) {
    	return (expType & 0x8004) == 0x8004;
    }
    
    public static boolean isParameter(int expType) {
    	return (expType & 0x8008) == 0x8008;
    }

    public static boolean isVariableList(int expType){
    	return (expType & 0x8010) == 0x8010;
    }

    /**
     * 0x38000 is 0x8000 | 0x10000 | 0x20000, so a relation model type also passes isVariableExp,
     * isRelationExp, isSingleExp and isSingleRelationExp; the RDB and XML tests below add one more
     * low bit on top of it.
     */
    public static boolean isRelationModelExp(int expType) {
    	return (expType & 0x38000) == 0x38000;
    }
    
    public static boolean isRDBRelationModelExp(int expType) {
    	return (expType & 0x38020) == 0x38020;
    }
    
    public static boolean isXMLRelationModelExp(int expType) {
    	return (expType & 0x38040) == 0x38040;
    }
    
    /**
     * 0x30000 is the relation bit plus the single bit. Every relation model type also matches it,
     * which is why getDependentRelationModelExpressionNames tests the model case before this one.
     */
    public static boolean isSingleRelationExp(int expType) {
    	return (expType & 0x30000) == 0x30000;
    }
    
    public static boolean isBinaryRelationExp(int expType) {
    	return (expType & 0x50000) == 0x50000;
    }
    
    /**
     * 0x101000 joins the tuple bit 0x1000 with 0x100000. The logic and condition masks add bit 0x1
     * or 0x2 to it, so logic and condition types also pass isBooleanExp and isTupleExp.
     */
    public static boolean isBooleanExp(int expType) {
    	return (expType & 0x101000) == 0x101000;
    }
    
    public static boolean isLogicExp(int expType) {
    	return (expType & 0x101001) == 0x101001;
    }
    
    public static boolean isConditionExp(int expType) {
    	return (expType & 0x101002) == 0x101002;
    }

    /**
     * These composite tests are conjunctions of an arity test and a kind test, so they inherit the
     * every-bit rule of both; a type must carry the binary bit and the full condition mask to pass
     * isBinaryConditionExp.
     */
    public static boolean isSingleConditionExp(int expType) {
    	return isSingleExp(expType) && isConditionExp(expType);
    }
    
    public static boolean isBinaryConditionExp(int expType) {
    	return isBinaryExp(expType) && isConditionExp(expType);
    }
    
    public static boolean isTripleConditonExp(int expType) {
    	return isTripleExp(expType) && isConditionExp(expType);
    }
    
	public static boolean isSingleLogicExp(int expressionType) {
		return isSingleExp(expressionType) && isLogicExp(expressionType);
	}
	
	public static boolean isBinaryLogicExp(int expressionType) {
		return isBinaryExp(expressionType) && isLogicExp(expressionType);
	}
	
	public static boolean isMultiLogicExp(int expressionType) {
		return isMultiExp(expressionType) && isLogicExp(expressionType);
	}
	public static boolean isSingleTupleExp(int expressionType) {
		return isSingleExp(expressionType) && isTupleExp(expressionType);
	}

	public static boolean isSingleBooleanExp(int expressionType) {
		return isSingleExp(expressionType) && isBooleanExp(expressionType);
	}
	public static boolean isBinaryTupleExp(int expressionType) {
		return isBinaryExp(expressionType) && isTupleExp(expressionType);
	}

	public static boolean isBinaryBooleanExp(int expressionType) {
		return isBinaryExp(expressionType) && isBooleanExp(expressionType);
	}

	public static boolean isTripleTupleExp(int expressionType) {
		return isTripleExp(expressionType) && isTupleExp(expressionType);
	}
	
    public static boolean isTripleBooleanExp(int expressionType) {
        return isTripleExp(expressionType) && isBooleanExp(expressionType);
    }
    
    /**
     * 0x22001 contains the set bit 0x2000 and the single bit 0x20000, so sort types, and likewise
     * top-N types, also pass isSetExp and isSingleExp. Tree walkers below therefore test isSetExp
     * before isSingleExp, so a set node is not handled as an ordinary single node.
     */
    public static boolean isSortExp(int expressionType) {
    	return (expressionType & 0x22001) == 0x22001;
    }
    
    public static boolean isTopNExp(int expressionType) {
    	return (expressionType & 0x22002) == 0x22002;
    }

    public static boolean isSingleCalculateExp(int expressionType) {
		return isSingleExp(expressionType) && isCalculateExp(expressionType);
	}

	public static boolean isBinaryCalculateExp(int expressionType) {
		return isBinaryExp(expressionType) && isCalculateExp(expressionType);
	}

	public static boolean isTripleCalculateExp(int expressionType) {
		return isTripleExp(expressionType) && isCalculateExp(expressionType);
	}

	public static boolean isLikeOrNotLikeExp(IBinaryBooleanExpression expression)
	{
		// The operator's exact type code is compared, not a mask, so any other code gives false
		// even when it shares bits with these two.
		int oType = expression.getOperator().operatorType();
		// LIKE / NOT LIKE operator types
		return oType == 556793860 || oType == 556793864;
	}

	/**
	 * Exact equality rather than a mask test. copyCalculateExp passes an operator type here, not
	 * an expression type.
	 */
	public static boolean isSpecFuncExp(int expType) {
		return expType == 335544321;
	}

	/**
	 * Unlike the kind tests above this needs only the single bit 0x400000. copyExpression checks
	 * it before any other kind, so every unchecked tree is copied by copyUnCheckedExp.
	 */
	public static boolean isUnCheckedExp(int expressionType)
	{
		return (expressionType & 0x400000) != 0;
	}

	/**
	 * Collects reference names depth-first, left operand before right, keeping duplicates. A null
	 * expression gives an empty array and a reference a one-element array; a binary, triple or
	 * multi node with no references gives null, and so does any node matching none of the
	 * branches. Callers must therefore handle both null and empty results. Example: a binary node
	 * comparing reference a with reference a gives ["a", "a"].
	 */
	public static String[] getDependentRefNames(IExpression expression) throws DSException {
		if(expression == null){
			return new String[0];
		}
        List refNames = new ArrayList();
		if( ExpressionToolKit.isReference(expression.expressionType()) ) {
			try {
				String refName = new String(expression.getName());
				// A ConditionException from getName is rethrown as DSException with code 8002.
				return new String[]{refName};
			} catch (ConditionException e) {
				throw new DSException(8002);
			}
		}else if( ExpressionToolKit.isSingleExp(expression.expressionType()) ) {
			// A single node returns exactly its child's result, so a missing child gives an empty
			// array here rather than null.
			return getDependentRefNames(((ISingle)expression).getExpression());
		}else if( ExpressionToolKit.isBinaryExp(expression.expressionType()) ) {
			// appendNames ignores null results, so a child that found no references contributes
			// nothing to the list.
			appendNames(getDependentRefNames(((IBinary)expression).getExpression1()), refNames);
			appendNames(getDependentRefNames(((IBinary)expression).getExpression2()), refNames);
            
            // An empty collected list becomes null here rather than an empty array.
            if(refNames.size() < 1)
               return null;
            else 
                return toStringArray(refNames);
		}else if( ExpressionToolKit.isTripleExp(expression.expressionType()) ) {
			appendNames(getDependentRefNames(((ITriple)expression).getExpression1()), refNames);
			appendNames(getDependentRefNames(((ITriple)expression).getExpression2()), refNames);
			appendNames(getDependentRefNames(((ITriple)expression).getExpression3()), refNames);
            
            if(refNames.size() < 1)
               return null;
            else 
                return toStringArray(refNames);
		}else if( ExpressionToolKit.isMultiExp(expression.expressionType()) ) {
			IExpression[] exps = ((IMulti)expression).getExpressions();
			for (int i = 0; i < exps.length; i++) {
				appendNames(getDependentRefNames(exps[i]), refNames);
			}
            
            if(refNames.size() < 1)
               return null;
            else
                return toStringArray(refNames);
		}else{
			return null;
		}
	}

	/**
	 * be used to get dependent field
	 * 
	 * @param expression
	 * @param universe
	 * @param source
	 * @param connName
	 * @throws DSException
	 */
	public static String[] getDependentRefNames(IExpression expression,
			JetUUniverse universe, String source, String connName)
			throws DSException {
		// Follows the one-argument walk, except for formula nodes: each one is looked up in the
		// universe under source and connName and replaced by the field names that the formula's
		// getRefAllDbFld returns.
		if (expression == null) {
			return new String[0];
		}
		List refNames = new ArrayList();
		if (ExpressionToolKit.isReference(expression.expressionType())) {
			try {
				String refName = new String(expression.getName());
				return new String[] { refName };
			} catch (ConditionException e) {
				throw new DSException(8002);
			}
		} else if (ExpressionToolKit.isFormula(expression.expressionType())) {
			Vector refAllDbFld;
			try {
				// The resource found by name is cast to JetUFormula, so the name must resolve to a
				// formula resource; a ConditionException from getName becomes DSException 8002.
				refAllDbFld = ((JetUFormula) universe.getResourceByName(source,
						connName, expression.getName())).getRefAllDbFld();
			} catch (ConditionException e) {
				throw new DSException(8002);
			}
			// The formula's field list is copied into a new String array, so the formula's own
			// Vector is not handed to the caller.
			return (String[]) refAllDbFld.toArray(new String[0]);
		} else if (ExpressionToolKit.isSingleExp(expression.expressionType())) {
			return getDependentRefNames(((ISingle) expression).getExpression(),
					universe, source, connName);
		} else if (ExpressionToolKit.isBinaryExp(expression.expressionType())) {
			appendNames(getDependentRefNames(((IBinary) expression)
					.getExpression1(), universe, source, connName), refNames);
			appendNames(getDependentRefNames(((IBinary) expression)
					.getExpression2(), universe, source, connName), refNames);

			if (refNames.size() < 1)
				return null;
			else
				return toStringArray(refNames);
		} else if (ExpressionToolKit.isTripleExp(expression.expressionType())) {
			appendNames(getDependentRefNames(((ITriple) expression)
					.getExpression1(), universe, source, connName), refNames);
			appendNames(getDependentRefNames(((ITriple) expression)
					.getExpression2(), universe, source, connName), refNames);
			appendNames(getDependentRefNames(((ITriple) expression)
					.getExpression3(), universe, source, connName), refNames);

			if (refNames.size() < 1)
				return null;
			else
				return toStringArray(refNames);
		} else if (ExpressionToolKit.isMultiExp(expression.expressionType())) {
			IExpression[] exps = ((IMulti) expression).getExpressions();
			for (int i = 0; i < exps.length; i++) {
				appendNames(getDependentRefNames(exps[i], universe, source,
						connName), refNames);
			}

			if (refNames.size() < 1)
				return null;
			else
				return toStringArray(refNames);
		} else {
			return null;
		}
	}

    /**
     * Every element is cast to String and the list order is kept; the list must hold only strings.
     */
    private static String[] toStringArray(List refNames) {
        String[] result = new String[refNames.size()];
        for(int i = 0; i < refNames.size(); i++) {
            result[i] = (String)refNames.get(i);
        }
        return result;
    }

    /**
     * Descr:把names中的元素追加到refNames中
     * @param names
     * @param refNames
     */
    private static void appendNames(String[] names, List refNames) {
    	// A null names array adds nothing, and names already present in refNames are appended
    	// again rather than skipped.
    	if(names != null){
    		for (int i = 0; i < names.length; i++) {
    			refNames.add(names[i]);				
    		}
    	}
    }
    
	/**
	 * Collects parameter names the way getDependentRefNames collects references, with one more
	 * case: a variable list is walked element by element, so parameters inside a list operand are
	 * found too. Null input gives an empty array, and a composite node that finds nothing gives
	 * null.
	 */
	public static String[] getDependentParNames(IExpression expression) throws DSException, ConditionException{
		if(expression == null){
			return new String[0];
		}
        List parNames = new ArrayList();
		if( ExpressionToolKit.isParameter(expression.expressionType()) ) {
			try {
				String parName = new String(expression.getName());
				return new String[]{parName};
			} catch (ConditionException e) {
				throw new DSException(8002);
			}
		}else if (isVariableList(expression.expressionType())) {
			// The list elements are walked in order, so the parameters of a list come back in the
			// order they appear in it.
			IVariableList varList = (IVariableList) expression;
			for (int i = 0; i < varList.size(); i++) {
				IVariableExpression var = varList.getVariableExp(i);
				appendNames(getDependentParNames(var), parNames);
			}

			if (parNames.size() < 1)
				return null;
			else
				return toStringArray(parNames);
		} else if( ExpressionToolKit.isSingleExp(expression.expressionType()) ) {
			return getDependentParNames(((ISingle)expression).getExpression());
		}else if( ExpressionToolKit.isBinaryExp(expression.expressionType()) ) {
			appendNames(getDependentParNames(((IBinary)expression).getExpression1()), parNames);
			appendNames(getDependentParNames(((IBinary)expression).getExpression2()), parNames);
            
            if(parNames.size() < 1)
               return null;
            else 
                return toStringArray(parNames);
		}else if( ExpressionToolKit.isTripleExp(expression.expressionType()) ) {
			appendNames(getDependentParNames(((ITriple)expression).getExpression1()), parNames);
			appendNames(getDependentParNames(((ITriple)expression).getExpression2()), parNames);
			appendNames(getDependentParNames(((ITriple)expression).getExpression3()), parNames);
            
            if(parNames.size() < 1)
               return null;
            else 
                return toStringArray(parNames);
		}else if( ExpressionToolKit.isMultiExp(expression.expressionType()) ) {
			IExpression[] exps = ((IMulti)expression).getExpressions();
			for (int i = 0; i < exps.length; i++) {
				appendNames(getDependentParNames(exps[i]), parNames);
			}
            
            if(parNames.size() < 1)
               return null;
            else
                return toStringArray(parNames);
		}else{
			return null;
		}
	}
	
	/**
	 * Collects formula names depth-first. Unlike the reference and parameter collectors, this one
	 * never returns null: empty results and nodes matching no branch give an empty array.
	 */
	public static String[] getDependentForNames(IExpression expression) throws DSException {
		if(expression == null){
			return new String[0];
		}
        List forNames = new ArrayList();
		if( ExpressionToolKit.isFormula(expression.expressionType()) ) {
			try {
				String forName = new String(expression.getName());
				return new String[]{forName};
			} catch (ConditionException e) {
				throw new DSException(8002);
			}
		}else if( ExpressionToolKit.isSingleExp(expression.expressionType()) ) {
			return getDependentForNames(((ISingle)expression).getExpression());
		}else if( ExpressionToolKit.isBinaryExp(expression.expressionType()) ) {
			appendNames(getDependentForNames(((IBinary)expression).getExpression1()), forNames);
			appendNames(getDependentForNames(((IBinary)expression).getExpression2()), forNames);
            
            if(forNames.size() < 1)
               return new String[0];
            else 
                return toStringArray(forNames);
		}else if( ExpressionToolKit.isTripleExp(expression.expressionType()) ) {
			appendNames(getDependentForNames(((ITriple)expression).getExpression1()), forNames);
			appendNames(getDependentForNames(((ITriple)expression).getExpression2()), forNames);
			appendNames(getDependentForNames(((ITriple)expression).getExpression3()), forNames);
            
            if(forNames.size() < 1)
               return new String[0];
            else 
                return toStringArray(forNames);
		}else if( ExpressionToolKit.isMultiExp(expression.expressionType()) ) {
			IExpression[] exps = ((IMulti)expression).getExpressions();
			for (int i = 0; i < exps.length; i++) {
				appendNames(getDependentForNames(exps[i]), forNames);
			}
            
            if(forNames.size() < 1)
                return new String[0];
            else
                return toStringArray(forNames);
		}else{
			return new String[0];
		}
	}
	
    /**
     * helper method to build up and expression.
     * @param exp1
     * @param exp2
     * @throws ConditionException 
     */
    public static IMultiLogicExpression buildAndExpression(IExpression exp1, IExpression exp2) throws ConditionException {        
        // Wraps the two operands in an array and delegates, so both go through the same operand
        // checks as the array form.
        return buildAndExpression( new IExpression[]{exp1, exp2} );
    }
    
    /**
     * Decides whether a node may appear under AND, OR or NOT. Boolean nodes pass and variable
     * nodes pass with two exceptions: a constant flagged null fails, and a variable list fails if
     * any of its elements fails. Any other node, such as a calculate node, fails. Example: a list
     * holding a null constant is rejected.
     */
    private static boolean isConditionOperand(IExpression operand) throws ConditionException {
        if( isBooleanExp(operand.expressionType())) {
            return true;
        } else if (isVariableExp( operand.expressionType())) {
            if( isConstant(operand.expressionType())) {
                IConstant c = (IConstant) operand;
                if(c.isNull()){
                    return false;
                }
                if(c.getValue().equalsIgnoreCase("true") || c.getValue().equalsIgnoreCase("false"))
                    return true;
                
            } else if( isVariableList( operand.expressionType())) {
                IVariableList varList = (IVariableList) operand;
                for(int i = 0; i < varList.size(); i++) {
                    IVariableExpression var = varList.getVariableExp(i);
                    if( !isConditionOperand(var)) return false;
                }
            }
            return true;
        }
        return false;
    }
    
    public static IMultiLogicExpression buildAndExpression(IExpression[] exps) throws ConditionException {
        // The asserts run only when assertions are enabled; the loop below reads exps.length, so
        // exps itself must not be null.
        if(exps != null) {
            for(int i = 0; i < exps.length; i++ ) {
                assert exps[i] != null : "sub exps was null";
            }            
        }
        // Every operand is checked before anything is built, so one bad operand throws
        // ConditionException 8216 and no node is created.
        for(int i = 0; i < exps.length; i++)  {
            if(!  isConditionOperand(exps[i]))
                throw new ConditionException(8216);
        }
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory pf = ExpressionFactoryCreator.getIOperatorFactory();
        // AND operator
        IMultiLogicExpression and = ef.createMultiLogicExp(pf.createMultiLogicOp(-2125463550), exps);
        return and;
    }

    public static IMultiLogicExpression buildOrExpression(IExpression[] exps) throws ConditionException {
        if(exps != null) {
            for(int i = 0; i < exps.length; i++ ) {
                assert exps[i] != null : "sub exps was null";
            }
        }
        // Same operand checks and code 8216 as buildAndExpression; only the operator code passed
        // to the factory differs.
        for(int i = 0; i < exps.length; i++)  {
            if(!  isConditionOperand(exps[i]))
                throw new ConditionException(8216);
        }
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory pf = ExpressionFactoryCreator.getIOperatorFactory();
        // OR operator
        IMultiLogicExpression and = ef.createMultiLogicExp(pf.createMultiLogicOp(-2125463548), exps);
        return and;
    }

    /**
     * helper method to build up or expression.
     * 
     * @param exp1 exp1 must be a boolean expression or a boolean variable
     * @param exp2 exp2 same as exp1
     * @throws ConditionException
     */
    public static IExpression buildOrExpression(IExpression exp1, IExpression exp2) throws ConditionException {
        return buildOrExpression( new IExpression[] {exp1, exp2} );
    }

    public static IExpression buildNotExpression(IExpression exp) throws ConditionException {
        // Two checks with separate codes: 8218 when the node is neither boolean nor variable, and
        // 8219 when it is a variable that isConditionOperand rejects, such as a null constant.
        assert exp != null : "first exp was null";
        if( !isBooleanExp(exp.expressionType()) && !isVariableExp(exp.expressionType()))
            throw new ConditionException(8218);
        
        if( !isConditionOperand(exp))
            throw new ConditionException(8219);
        
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory pf = ExpressionFactoryCreator.getIOperatorFactory();
        // The factory overload is chosen by the static cast, so a boolean node goes to the
        // IBooleanExpression form and any variable to the IVariableExpression form.
        if(isBooleanExp(exp.expressionType())) 
        	return ef.createSingleLogicExp(pf.createNotOp(), (IBooleanExpression)exp);
        else return ef.createSingleLogicExp(pf.createNotOp(), (IVariableExpression)exp);
    }
    
    public static boolean containedTupleExp(IExpression exp){
    	// Follows the chain of set nodes down through getExpression until it reaches a tuple node
    	// or runs out. Example: sort over top-N over a filter gives true, while sort over a top-N
    	// with no child gives false.
    	if(exp == null) return false;
    	if(isTupleExp(exp.expressionType()))
    		return true;
    	else if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
			return containedTupleExp(((ISetExpression)exp).getExpression());
    	else
    		return false;
    }
    
    public static boolean containedSetExp(IExpression exp){
    	// Only the root is inspected; no child is examined.
    	if(exp == null) return false;
    	if(isSetExp(exp.expressionType()))
    		return true;
    	else
    		return false;
    }
    
    public static boolean containedSortExp(IExpression exp){
       // A sort anywhere on the set chain counts, so top-N over sort over a filter gives true. The
       // search stops at the first node that is not a set node.
       if(exp == null) return false;
       if(isSortExp(exp.expressionType()))
           return true;
       else if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
           return containedSortExp(((ISetExpression)exp).getExpression());
       else
           return false;
    }

    public static boolean containedTopNExp(IExpression exp){
       if(exp == null) return false;
       if(isTopNExp(exp.expressionType()))
           return true;
       else if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
           return containedTopNExp(((ISetExpression)exp).getExpression());
       else
           return false;
    }
    
	/**
	 * Detaches the tuple filter at the bottom of a set chain by setting the innermost set node's
	 * child to null, editing exp in place and returning the same root. Example: sort over top-N
	 * over a filter becomes sort over a top-N with no child, and the filter is dropped.
	 */
	public static IExpression removeTupleExp(IExpression exp) 
		throws DSException
	{
		IExpression ret = exp, setExp = exp, subExp = null;

		if(exp == null)
			return null;

		// A root that is not a set node leaves subExp null, which leads to the 8220 error below.
		if(isSetExp(setExp.expressionType()))
			subExp = ((ISetExpression) setExp).getExpression();
		// Descends while the child is still a set node; setExp ends as the last set node and
		// subExp as whatever sits below it.
		while (subExp != null && isSetExp(subExp.expressionType())) {
			setExp = subExp;
			subExp = ((ISetExpression) setExp).getExpression();
		}
		try {
			// Throws 8220 with the root when there is no child or the child is not a tuple; a
			// ConditionException from the setter becomes DSException 8221.
			if(subExp == null || !isTupleExp(subExp.expressionType()))
				throw new DSException(8220, new Object[] {ret});
			else {
				((ISetExpression)setExp).setExpression(null);
			}
		} catch (ConditionException e) {
			throw new DSException(8221, e);
		}
		return ret;
	}
	
	public static boolean hasSubExpression(IExpression exp) {
		// The argument is cast to ISetExpression, so it must be a set node; the result is true
		// only when that node has a child.
		ISetExpression setExp = (ISetExpression) exp;
		if(exp != null && setExp.getExpression() != null)
			return true;
		else
			return false;
	}

	/**
	 * Read-only counterpart of removeTupleExp: returns the root when it is a tuple node, otherwise
	 * the first tuple found down the set chain, and null when the chain ends or reaches another
	 * kind of node.
	 */
	public static ITupleExpression getFilterExp(IExpression exp){
		if(exp == null)
			return null;

		if(isTupleExp(exp.expressionType()))
			return (ITupleExpression)exp;
		
		if(isSetExp(exp.expressionType()))
			return getFilterExp(((ISetExpression)exp).getExpression());
		return null;
	}
	


    /**
     * Collects the names of relation model leaves, left operand before right. It does not return
     * null for a non-null tree, since each leaf gives a one-element array. Any node that is
     * neither a model nor a single relation is cast to IBinaryRelationExpression without a check,
     * so it must be binary.
     */
    public static String[] getDependentRelationModelExpressionNames(IRelationExpression relationExpression)
        throws DSException
    {
        if (relationExpression == null)
            return new String[0];

        // Tested first because a model type's mask 0x38000 contains every bit of 0x30000 and would
        // otherwise be taken for a single relation.
        if (ExpressionToolKit.isRelationModelExp(relationExpression.expressionType()))
        {
            String relationName = null;
            try
            {
                relationName = relationExpression.getName();
            }catch(ConditionException e)
            {
                // A ConditionException from getName becomes DSException 8500, carrying the
                // original message and cause.
                throw new DSException(8500,new String[]{e.getMessage()},e);
            }
            return new String[] {
                relationName
            };
        }
        if (ExpressionToolKit.isSingleRelationExp(relationExpression.expressionType()))
        {
            ISingleRelationExpression isingleexpression = (ISingleRelationExpression)relationExpression;
            return getDependentRelationModelExpressionNames(isingleexpression.getExpression());
        } else
        {
            IBinaryRelationExpression ibinaryexpression = (IBinaryRelationExpression)relationExpression;
            String names1[] = getDependentRelationModelExpressionNames(ibinaryexpression.getExpression1());
            String names2[] = getDependentRelationModelExpressionNames(ibinaryexpression.getExpression2());
            // Concatenates both child results in order; for example ["A"] and ["B", "C"] give
            // ["A", "B", "C"].
            String allNames[] = new String[names1.length + names2.length];
            int index = 0;
            for (int k = 0; k < names1.length; k++)
                allNames[index++] = names1[k];

            for (int l = 0; l < names2.length; l++)
                allNames[index++] = names2[l];

            return allNames;
        }
    }
    /**
     * Edits the tree in place: each constant whose data type is a time type has its string value
     * replaced by a parsed Date through parseTimeConstant. getAllConstants may return null, which
     * counts as no constants; the expression itself must not be null.
     */
    public static void applyAllConstantTimeZone(IExpression expression,TimeZone timeZone)
        throws DSException
    {
        IConstant[] constants = ExpressionToolKit.getAllConstants(expression);
        if(constants != null && constants.length > 0)
        {
            for(int i=0;i<constants.length;i++)
            {
                if(Types.isTimeType(constants[i].getDataType()))
                    parseTimeConstant(timeZone,constants[i]);
            }
        }
    }

    /**
     * For each of the data types 93, 92 and 91 it tries a longer pattern first and then a shorter
     * one; a value matching neither throws IllegalArgumentException. Only the type 93 branch sets
     * timeZone on the formatter, while the 92 and 91 branches use the formatter's default zone.
     * Example: a type 93 value without milliseconds fails the first pattern and is parsed by the
     * second.
     */
    private static void parseTimeConstant(TimeZone timeZone,IConstant constant)
        throws DSException
    {
        Date date = null;
        // A constant flagged null keeps its state, because there is no text to parse.
        if(constant.isNull())
            return;   //can't parse a null to date
        try
        {
            if(constant.getDataType() == 93)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                sdf.setTimeZone(timeZone);
                try
                {
                    date = sdf.parse(constant.getValue());
                }catch(ParseException ex)
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(timeZone);
                    try
                    {
                        date = sdf.parse(constant.getValue());
                    }catch(ParseException ex1)
                    {
                        // The parse failure escapes as an unchecked IllegalArgumentException; the
                        // ConditionException catch at the end of this method does not catch it.
                        throw new IllegalArgumentException("constant value illigal for parsing: " + constant.getValue());
                    }
                }
            }else if(constant.getDataType() == 92)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                try
                {
                    date = sdf.parse(constant.getValue());
                }catch(ParseException ex)
                {
                    sdf = new SimpleDateFormat("HH:mm:ss");
                    try
                    {
                        date = sdf.parse(constant.getValue());
                    }catch(ParseException ex1)
                    {
                        throw new IllegalArgumentException("constant value illigal for parsing: " + constant.getValue());
                    }
                }
            }else if(constant.getDataType() == 91)
            {
                // The first pattern expects zone text after the date; applyPattern then reuses the
                // same formatter with the date alone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd z");
                try
                {
                    date = sdf.parse(constant.getValue());
                }catch(ParseException ex)
                {
                    sdf.applyPattern("yyyy-MM-dd");
                    try
                    {
                        date = sdf.parse(constant.getValue());
                    }catch(ParseException ex1)
                    {
                        throw new IllegalArgumentException("constant value illigal for parsing: " + constant.getValue());
                    }
                }
            }else
                return;     //not time/date/datetime type

            // setObjectValue stores the Date in place of the string; a ConditionException from it
            // becomes DSException 8501 with the message.
            constant.setObjectValue(date);
        }catch(ConditionException ex)
        {
            throw new DSException(8501,new String[]{ex.getMessage()},ex);
        }
    }

    public static IConstant[] getAllConstants(IExpression iexpression)
        throws DSException
    {
        // Collects constant nodes depth-first and returns null when nothing is found or the node
        // matches no branch. The expression is dereferenced at once, so it must not be null.
        if (ExpressionToolKit.isConstant(iexpression.expressionType()))
            return (new IConstant[] {
                (IConstant)iexpression
            });
        IConstant[] variables = null;
        if (ExpressionToolKit.isVariableList(iexpression.expressionType()))
        {
            // Only the list's direct constants are taken; parameters and formulas in the list are
            // skipped.
            variables = getListConstants((IVariableList)iexpression);
            return variables;
        }
        if (ExpressionToolKit.isSingleExp(iexpression.expressionType()))
            return getAllConstants(((ISingle)iexpression).getExpression());
        // Binary and triple results are joined through mergeConstants, which returns null when
        // every part is empty.
        if (ExpressionToolKit.isBinaryExp(iexpression.expressionType()))
            return mergeConstants(getAllConstants(((IBinary)iexpression).getExpression1()), getAllConstants(((IBinary)iexpression).getExpression2()), null);
        if (ExpressionToolKit.isTripleExp(iexpression.expressionType()))
            return mergeConstants(getAllConstants(((ITriple)iexpression).getExpression1()), getAllConstants(((ITriple)iexpression).getExpression2()), getAllConstants(((ITriple)iexpression).getExpression3()));
        if (ExpressionToolKit.isMultiExp(iexpression.expressionType()))
        {
            // A multi node collects through a list and returns an empty array, not null, when it
            // finds no constants; children that return null are skipped.
            IExpression[] expressions =  ((IMulti)iexpression).getExpressions();
            List list = new ArrayList();
            for (int i = 0; expressions != null && i < expressions.length; i++)
            {
                IConstant[] variableExps = getAllConstants(expressions[i]);
                for (int j = 0; variableExps != null && j < variableExps.length; j++)
                    list.add(variableExps[j]);

            }

            return (IConstant[])list.toArray(new IConstant[0]);
        }
        return null;
    }

    // Returns the constants held directly in the list, or null if there are none.
    private static IConstant[] getListConstants(IVariableList ivariablelist)
        throws DSException
    {
        List list = new ArrayList();
        try
        {
            // A ConditionException from getVariableExp is wrapped as DSException 8502 with its
            // message.
            for (int i = 0; i < ivariablelist.size(); i++)
                if (ExpressionToolKit.isConstant(ivariablelist.getVariableExp(i).expressionType()))
                    list.add(ivariablelist.getVariableExp(i));

        }catch(ConditionException e)
        {
            throw new DSException(8502,new String[]{e.getMessage()},e);
        }
        IConstant constants[] = null;
        // The result stays null when the list held no constants, matching the null result of
        // mergeConstants.
        if (!list.isEmpty())
        {
            constants = new IConstant[list.size()];
            for (int j = 0; j < constants.length; j++)
                constants[j] = (IConstant)list.get(j);

        }
        return constants;
    }

    // Joins up to three constant arrays; returns null if all of them are empty.
    private static IConstant[] mergeConstants(IConstant constants1[], IConstant constants2[], IConstant constants3[])
    {
        List list = new ArrayList();
        if (constants1 != null && constants1.length > 0)
            for (int i = 0; i < constants1.length; i++)
                list.add(constants1[i]);

        if (constants2 != null && constants2.length > 0)
            for (int j = 0; j < constants2.length; j++)
                list.add(constants2[j]);

        if (constants3 != null && constants3.length > 0)
            for (int k = 0; k < constants3.length; k++)
                list.add(constants3[k]);

        if (!list.isEmpty())
        {
            IConstant merged[] = new IConstant[list.size()];
            for (int l = 0; l < list.size(); l++)
                merged[l] = (IConstant)list.get(l);

            return merged;
        } else
        {
            return null;
        }
    }

    /**
     * Rewrites parameter, reference and formula names in place to the names the database reports
     * for those resources, and returns the same tree. Any ConditionException raised along the way
     * becomes DSException 8478 with its message.
     */
    public static IExpression replaceAllName(JetUDatabase dataengineDatabase, IExpression iexpression)
        throws DSException
    {
        try
        {
            // The root is passed as both parent and child, with position -1 marking that it has no
            // slot in a parent.
            replaceNames(dataengineDatabase, iexpression, iexpression, -1);
            return iexpression;
        } catch (ConditionException ex)
        {
            throw new DSException(8478, new String[] {
                ex.getMessage()
            },ex);
        }
    }

    // Walks the expression tree; i is the operand position of ivariableexpression in iexpression.
    private static void replaceNames(JetUDatabase dataengineDatabase, IExpression iexpression, IExpression ivariableexpression, int i)
        throws ConditionException, DSException
    {
        if (ivariableexpression != null)
        {
            // Set nodes are tested first because sort and top-N types also carry the single bit; a
            // set node's only child is slot 1.
            if (ExpressionToolKit.isSetExp(ivariableexpression.expressionType()))
                replaceNames(dataengineDatabase, ivariableexpression, ((ISetExpression)ivariableexpression).getExpression(), 1);
            else if (ExpressionToolKit.isVariableExp(ivariableexpression.expressionType()))
                replaceVariableName(dataengineDatabase, iexpression, (IVariableExpression)ivariableexpression, i);
            else if (ExpressionToolKit.isSingleExp(ivariableexpression.expressionType()))
                replaceNames(dataengineDatabase, ivariableexpression, ((ISingle)ivariableexpression).getExpression(), 1);
            else if (ExpressionToolKit.isBinaryExp(ivariableexpression.expressionType()))
            {
                // Slots are numbered from 1, so the replace methods can map them to
                // setExpression1, 2 or 3 on this node.
                replaceNames(dataengineDatabase, ivariableexpression, ((IBinary)ivariableexpression).getExpression1(), 1);
                replaceNames(dataengineDatabase, ivariableexpression, ((IBinary)ivariableexpression).getExpression2(), 2);
            }
            else
            if (ExpressionToolKit.isTripleExp(ivariableexpression.expressionType()))
            {
                replaceNames(dataengineDatabase, ivariableexpression, ((ITriple)ivariableexpression).getExpression1(), 1);
                replaceNames(dataengineDatabase, ivariableexpression, ((ITriple)ivariableexpression).getExpression2(), 2);
                replaceNames(dataengineDatabase, ivariableexpression, ((ITriple)ivariableexpression).getExpression3(), 3);
            }
        }
    }

    private static void replaceVariableName(JetUDatabase dataengineDatabase, IExpression iexpression, IVariableExpression ivariableexpression, int i)
        throws ConditionException, DSException
    {
        if (ExpressionToolKit.isParameter(ivariableexpression.expressionType()))
            replaceParameterName(dataengineDatabase, iexpression, (IParameter)ivariableexpression, i);
        else if (ExpressionToolKit.isReference(ivariableexpression.expressionType()))
            replaceReferenceName(dataengineDatabase, iexpression, (IReference)ivariableexpression, i);
        else if (ExpressionToolKit.isFormula(ivariableexpression.expressionType()))
            replaceFormulaName(dataengineDatabase, iexpression, (IFormula)ivariableexpression, i);
        else if (ExpressionToolKit.isVariableList(ivariableexpression.expressionType()))
        {
            // Inside a list the list becomes the parent and each element's 0-based index is its
            // position, so list setters receive 0-based indices while tree slots are 1-based.
            IVariableList ivariablelist = (IVariableList)ivariableexpression;
            for (int j = 0; j < ivariablelist.size(); j++)
                replaceVariableName(dataengineDatabase, ivariablelist, ivariablelist.getVariableExp(j), j);

        }
    }

    /**
     * Looks the parameter up by resource name. If the database has none, or the ParamDesc name
     * already equals the current name, nothing changes. Otherwise a new parameter node with the
     * ParamDesc name goes into slot i of the parent, and a leading @ in that name sets the
     * factory's second argument. A slot the parent's arity does not allow throws 8479, 8480 or
     * 8481.
     */
    private static void replaceParameterName(JetUDatabase dataengineDatabase, IExpression iexpression, IParameter iparameter, int i)
        throws ConditionException, DSException
    {
        IExpressionFactory iexpressionfactory = ExpressionFactoryCreator.getIExpressionFactory();
        String realName = iparameter.getName();
        JetUParameter dataengineParameter = dataengineDatabase.getParameterByResourceName(realName);
        if (dataengineParameter == null)
            return;
        String name = dataengineParameter.getParamDesc().getName();
        if (name.equals(realName))
            return;
        // A new node is created rather than renaming the old one, and the old node is replaced in
        // its parent through the setters below.
        IParameter parameter = iexpressionfactory.createParameter(name, name.startsWith("@"));
        if (ExpressionToolKit.isSingleExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((ISingle)iexpression).setExpression(parameter);
            else
            {
                throw new DSException(8479, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isBinaryExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((IBinary)iexpression).setExpression1(parameter);
            else if (i == 2)
                ((IBinary)iexpression).setExpression2(parameter);
            else
            {
                throw new DSException(8480, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isTripleExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((ITriple)iexpression).setExpression1(parameter);
            else if (i == 2)
                ((ITriple)iexpression).setExpression2(parameter);
            else if (i == 3)
                ((ITriple)iexpression).setExpression3(parameter);
            else
            {
                throw new DSException(8481, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isVariableList(iexpression.expressionType()))
            ((IVariableList)iexpression).setParameter(parameter, i);
    }

    /**
     * Resolves the formula through the universe that owns the database, cast from getParent, using
     * the database's resource name and no data set. A new formula node is swapped in only when the
     * resource name differs from the current name.
     */
    private static void replaceFormulaName(JetUDatabase dataengineDatabase, IExpression iexpression, IFormula iformula, int i)
        throws ConditionException, DSException
    {
        IExpressionFactory iexpressionfactory = ExpressionFactoryCreator.getIExpressionFactory();
        String realName = iformula.getName();
        String name = ((JetUUniverse)dataengineDatabase.getParent()).getResourceByName(dataengineDatabase.getResourceName(), null, realName).getResourceName();
        if (name.equals(realName))
            return;
        IFormula formula = iexpressionfactory.createFormula(name);
        if (ExpressionToolKit.isSingleExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((ISingle)iexpression).setExpression(formula);
            else
            {
                throw new DSException(8479, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isBinaryExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((IBinary)iexpression).setExpression1(formula);
            else if (i == 2)
                ((IBinary)iexpression).setExpression2(formula);
            else
            {
                throw new DSException(8480, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isTripleExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((ITriple)iexpression).setExpression1(formula);
            else if (i == 2)
                ((ITriple)iexpression).setExpression2(formula);
            else if (i == 3)
                ((ITriple)iexpression).setExpression3(formula);
            else
            {
                throw new DSException(8481, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isVariableList(iexpression.expressionType()))
            ((IVariableList)iexpression).setFormula(formula, i);
    }

    /**
     * Follows replaceFormulaName, except for the list case: a reference inside a variable list is
     * not replaced, and the method throws 8496 instead.
     */
    private static void replaceReferenceName(JetUDatabase dataengineDatabase, IExpression iexpression, IReference ireference, int i)
        throws ConditionException, DSException
    {
        IExpressionFactory iexpressionfactory = ExpressionFactoryCreator.getIExpressionFactory();
        String realName = ireference.getName();
        String name = ((JetUUniverse)dataengineDatabase.getParent()).getResourceByName(dataengineDatabase.getResourceName(), null, realName).getResourceName();
        if (name.equals(realName))
            return;
        IReference reference = iexpressionfactory.createReference(name);
        if (ExpressionToolKit.isSingleExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((ISingle)iexpression).setExpression(reference);
            else
            {
                throw new DSException(8479, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isBinaryExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((IBinary)iexpression).setExpression1(reference);
            else if (i == 2)
                ((IBinary)iexpression).setExpression2(reference);
            else
            {
                throw new DSException(8480, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isTripleExp(iexpression.expressionType()))
        {
            if (i == 1)
                ((ITriple)iexpression).setExpression1(reference);
            else if (i == 2)
                ((ITriple)iexpression).setExpression2(reference);
            else if (i == 3)
                ((ITriple)iexpression).setExpression3(reference);
            else
            {
                throw new DSException(8481, new Object[] {
                    String.valueOf(i)
                });
            }
        } else
        if (ExpressionToolKit.isVariableList(iexpression.expressionType()))
        {
            throw new DSException(8496);
        }
    }
    public static IExpression changeParam2Constant(IExpression iexpression, ParamDesc paramdesc[])
        throws DSException
    {
        // Passes null escape text, so string parameter values are used exactly as formatted.
        return changeParam2Constant(iexpression, paramdesc, null, null);
    }

    /**
     * Works on a deep copy from cloneExpression, so the caller's tree is not edited. patternStart
     * and patternEnd are handed down as the text to find and its replacement in string parameter
     * values. A ConditionException becomes DSException with code 1.
     */
    public static IExpression changeParam2Constant(IExpression iexpression, ParamDesc paramdesc[], String patternStart,String patternEnd)
        throws DSException
    {
        IExpression newExp = null;
        try
        {
            IExpression newSource = cloneExpression(iexpression);
            newExp = changeParamsInExpression(paramdesc, newSource, newSource, -1,patternStart,patternEnd);
            // The walk returns a node only when the root itself collapses to a boolean constant;
            // otherwise the edited copy is the result.
            return newExp != null ? newExp : newSource;
        }catch (ConditionException ex)
        {
            throw new DSException(1, new String[]{ex.getMessage()});
        }
    }

    // Returns a replacement for the whole expression only when the root itself collapses to a boolean constant.
    private static IExpression changeParamsInExpression(ParamDesc paramdesc[], IExpression expression, IExpression ivariableexpression, int i,String patternStart,String patternEnd)
        throws ConditionException, DSException
    {
        // Null or empty parameter descriptions stop the walk at once, so the copy comes back
        // unchanged.
        if (ivariableexpression == null || paramdesc == null || paramdesc.length == 0)
            return null;
        if (isSetExp(ivariableexpression.expressionType()))
            changeParamsInExpression(paramdesc, ivariableexpression, ((ISetExpression)ivariableexpression).getExpression(), 1,patternStart,patternEnd);
        else
        if (isVariableExp(ivariableexpression.expressionType()))
            changeParamsInVariable(paramdesc, expression, (IVariableExpression)ivariableexpression, i,patternStart,patternEnd);
        else
        if (isSingleExp(ivariableexpression.expressionType()))
            changeParamsInExpression(paramdesc, ivariableexpression, ((ISingle)ivariableexpression).getExpression(), 1,patternStart,patternEnd);
        else
        if (isBinaryExp(ivariableexpression.expressionType()))
        {
            // A binary condition with one of these two operator codes, whose right side holds a
            // parameter marked all-selected, is replaced as a whole by a boolean constant instead
            // of having its parameters substituted. The right side is cast to IVariableList, so it
            // must be a list here.
            if (isBinaryConditionExp(ivariableexpression.expressionType()) && (((IBinaryConditionExpression)ivariableexpression).getOperator().operatorType() == 556793857 || ((IBinaryConditionExpression)ivariableexpression).getOperator().operatorType() == 556793858))
            {
                if (hasAllSelectedParameter((IVariableList)((IBinaryConditionExpression)ivariableexpression).getExpression2(), paramdesc))
                    switch (((IBinaryConditionExpression)ivariableexpression).getOperator().operatorType())
                    {
                        case 556793857:
                            // A position of -1 means this node is the root, so the boolean
                            // constant is handed back to changeParam2Constant as the whole result;
                            // below the root it takes this node's slot i in its parent.
                            // The first operator code gives true and the second gives false.
                            if (i == -1)
                                return expressionFactory.getBooleanTrue();
                            else
                                setOperand(expression, i, expressionFactory.getBooleanTrue());
                            break;

                        case 556793858:
                            if (i == -1)
                                return expressionFactory.getBooleanFalse();
                            else
                                setOperand(expression, i, expressionFactory.getBooleanFalse());
                            break;
                    }
                else
                {
                    // Without an all-selected parameter the operands are walked normally, so each
                    // parameter in the list becomes a constant.
                    changeParamsInExpression(paramdesc, ivariableexpression, ((IBinary)ivariableexpression).getExpression1(), 1,patternStart,patternEnd);
                    changeParamsInExpression(paramdesc, ivariableexpression, ((IBinary)ivariableexpression).getExpression2(), 2,patternStart,patternEnd);
                }
            } else
            {
                changeParamsInExpression(paramdesc, ivariableexpression, ((IBinary)ivariableexpression).getExpression1(), 1,patternStart,patternEnd);
                changeParamsInExpression(paramdesc, ivariableexpression, ((IBinary)ivariableexpression).getExpression2(), 2,patternStart,patternEnd);
            }
        } else
        if (isTripleExp(ivariableexpression.expressionType()))
        {
            changeParamsInExpression(paramdesc, ivariableexpression, ((ITriple)ivariableexpression).getExpression1(), 1,patternStart,patternEnd);
            changeParamsInExpression(paramdesc, ivariableexpression, ((ITriple)ivariableexpression).getExpression2(), 2,patternStart,patternEnd);
            changeParamsInExpression(paramdesc, ivariableexpression, ((ITriple)ivariableexpression).getExpression3(), 3,patternStart,patternEnd);
        } else
        if (isMultiExp(ivariableexpression.expressionType()))
        {
            // Multi children get the same treatment as the binary case above: a qualifying child
            // is replaced in the array by a boolean constant, and every other child is walked with
            // its 0-based index. The test walks the child when it is not a binary condition, has
            // another operator, or has no all-selected parameter.
            IMulti imulti = (IMulti)ivariableexpression;
            IExpression expressions[] = imulti.getExpressions();
            for (int j = 0; j < expressions.length; j++)
                if (!isBinaryConditionExp(expressions[j].expressionType()) || ((IBinaryConditionExpression)expressions[j]).getOperator().operatorType() != 556793857 && ((IBinaryConditionExpression)expressions[j]).getOperator().operatorType() != 556793858 || !hasAllSelectedParameter((IVariableList)((IBinaryConditionExpression)expressions[j]).getExpression2(), paramdesc))
                    changeParamsInExpression(paramdesc, ivariableexpression, expressions[j], j,patternStart,patternEnd);
                else
                    switch (((IBinaryConditionExpression)expressions[j]).getOperator().operatorType())
                    {
                        case 556793857:
                            expressions[j] = expressionFactory.getBooleanTrue();
                            break;

                        case 556793858:
                            expressions[j] = expressionFactory.getBooleanFalse();
                            break;
                    }

            // The array is written back even when no element changed.
            imulti.setExpressions(expressions);
        }
        return null;
    }

    // Puts child into the 1-based slot i of a single, binary or triple parent.
    private static void setOperand(IExpression parent, int i, IExpression child)
        throws ConditionException
    {
        // Position values other than 1 fall through to the last slot: in a binary parent anything
        // but 1 sets expression2, and in a triple parent anything but 1 or 2 sets expression3.
        if (isSingleExp(parent.expressionType()))
            ((ISingle)parent).setExpression(child);
        else
        if (isBinaryExp(parent.expressionType()))
        {
            if (i == 1)
                ((IBinary)parent).setExpression1(child);
            else
                ((IBinary)parent).setExpression2(child);
        } else
        if (isTripleExp(parent.expressionType()))
        {
            if (i == 1)
                ((ITriple)parent).setExpression1(child);
            else
            if (i == 2)
                ((ITriple)parent).setExpression2(child);
            else
                ((ITriple)parent).setExpression3(child);
        }
    }

    private static void changeParamsInVariable(ParamDesc paramdesc[], IExpression iexpression, IVariableExpression ivariableexpression, int i,String patternStart,String patternEnd)
        throws ConditionException, DSException
    {
        if (isParameter(ivariableexpression.expressionType()))
            changeParameterToConstant(paramdesc, iexpression, (IParameter)ivariableexpression, i,patternStart,patternEnd);
        else
        if (isVariableList(ivariableexpression.expressionType()))
        {
            IVariableList ivariablelist = (IVariableList)ivariableexpression;
            // When a parameter in the list is all-selected, the parent must be a binary condition
            // with one of the two codes; any other operator throws RuntimeException.
            if (hasAllSelectedParameter(ivariablelist, paramdesc))
            {
                IBinaryConditionExpression ibinaryconditionexpression = (IBinaryConditionExpression)iexpression;
                if (ibinaryconditionexpression.getOperator().operatorType() == 556793857)
                    expressionFactory.getBooleanTrue();
                else
                if (ibinaryconditionexpression.getOperator().operatorType() == 556793858)
                    expressionFactory.getBooleanFalse();
                else
                    throw new RuntimeException();
            } else
            {
                // Walks from the last element to the first. A multi-valued parameter at index j is
                // removed and its values are appended at the end, so indices below j do not shift.
                // Example: [p1, c, p2] with p2 holding a and b becomes [p1, c, a, b] at j=2; then
                // j=1 is the constant and j=0 replaces p1 in place.
                for (int j = ivariablelist.size() - 1; j >= 0; j--)
                    changeParamsInVariable(paramdesc, ivariablelist, ivariablelist.getVariableExp(j), j,patternStart,patternEnd);

            }
        }
    }

    // True if any parameter in the list has a description with all values selected.
    private static boolean hasAllSelectedParameter(IVariableList ivariablelist, ParamDesc paramdesc[])
        throws ConditionException
    {
        // True as soon as one parameter in the list has a description marked all-selected;
        // constants and formulas in the list are ignored.
        for (int i = 0; i < ivariablelist.size(); i++)
            if (isParameter(ivariablelist.getVariableExp(i).expressionType()))
            {
                // Names are matched ignoring case through findParamDesc, and a parameter without a
                // description does not count.
                ParamDesc paramdesc1 = findParamDesc(paramdesc, ivariablelist.getVariableExp(i).getName());
                if (paramdesc1 != null && paramdesc1.isAllSelected())
                    return true;
            }

        return false;
    }



	/**
	 *Change parameter to a constant.
	 */
	private static void changeParameterToConstant(ParamDesc[] params, IExpression exp, IParameter parameter, int index, String strEscapeCharacters, String strEscapeReplaced) throws ConditionException, DSException{

		// Replaces one parameter node with a constant, or with a list of constants for an array
		// value, placed into slot index of exp. A parameter without a description, or one marked
		// all-selected, is left as it is. New constants take the parameter's name and, unless
		// null, its data type.
		IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
        String paramName = null;
        IVariableExpression newExp = null;
        ParamDesc exist = null;

		paramName = parameter.getName();
        exist = findParamDesc(params, paramName);
		
		if(exist != null)
		{
			if(exist.isAllSelected()){

				//do nothing
				return;
			}else{

				DbValue value = exist.getValue();
                
				// A null value gives one constant flagged null, with no value and no data type
				// set.
				if(value.isNull()){	
				        
                     IConstant constant = expFactory.createConstant(paramName);

					if (exist.getValue().isNull())
					   constant.setNull(true);

					newExp = constant;
                                        
				}
				else
				{
					
					// An array value expands into a variable list holding one constant per
					// element; null elements become constants flagged null, with no data type.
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

								// Time-typed elements are formatted with a fixed pattern per type
								// code, giving strings that parseTimeConstant accepts: a date
								// alone, a time to the second, or a date-time with milliseconds. A
								// time type outside these three codes leaves the value unset,
								// though the data type is still set.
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
									// Other elements use the DbValue's own toString text.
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
                            
							// A single time value takes the description's string form rather than
							// a formatted DbValue.
							if(Types.isTimeType(parameter.getDataType()))
							{
								constant.setValue(exist.getStrValue());
							}
							else
							{								
								DbValue pValue = exist.getValue();
								String strParamValue ;
								// For SQL type 12 the value is formatted through CharBinaryFormat,
								// and then, when escape text is given, every literal occurrence of
								// it is replaced with the substitute. Example: with escape text ab
								// and substitute xy, the value abab becomes xyxy.
								if (pValue.getSqlType() ==12)//VARCHAR
								{
									strParamValue =new CharBinaryFormat("XX").format(pValue);
                                    
									if(strEscapeCharacters!=null && strParamValue!=null){
										String strParamValueOld = strParamValue;
										strParamValue = strParamValue.replace(strEscapeCharacters, strEscapeReplaced);
										if(log.isDebugEnabled())
											log.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal ="+strParamValueOld+", newVal ="+strParamValue+"; paramName ="+paramName+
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

				 // The new node goes into the parent's slot; an index the parent's arity does not
				 // allow raises 8479, 8480 or 8481, as in replaceParameterName.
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
					
					// In a list parent, a list result replaces the parameter by removing it at
					// index and appending its constants at the end, which changes element order; a
					// single constant is set in place at index. Example: [c1, p, c2] with p
					// holding a and b becomes [c1, c2, a, b].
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
	private static ParamDesc findParamDesc(ParamDesc[] params, String strName){
		
		       // Linear, case-insensitive search by ParamDesc name; the first match wins, and
		       // params must not be null because its length is read at once.
		       int length = params.length;
                
		       for(int j=0 ;j < length;j++){

		    	   if(params[j].getName().equalsIgnoreCase(strName))
		    		  return params[j];
		    	}
		    
		    return null;
	}
	
	/**
	 * Builds a case-insensitive index of the database's resource nodes, then walks the tree in
	 * place. Each constant compared with a column reference is passed, with that column's
	 * description, to encoding. A null database returns exp as it is, and a ConditionException
	 * becomes DSException 8482.
	 */
	public static IExpression changeConstantEncoding(IExpression exp,JetUDatabase jDb) throws DSException
	{
		
		if(jDb==null)
		return exp;
		
		HashMap clonedTable = new HashMap();
		
		collectResourceNodes(jDb, clonedTable);
		
		try {
			changeEncodingInExpression(exp, exp, -1, clonedTable, jDb);
		} catch (ConditionException e) {
			throw new DSException(8482, new String[]{e.getMessage()});
		}
		return exp;
	}
    
	/**
	 * Uses the same dispatch order as replaceNames: set nodes, then variables, then single, binary
	 * and triple nodes. wrapperExp is the parent and index the child's 1-based slot in it.
	 */
	private static void changeEncodingInExpression(IExpression wrapperExp,IExpression exp, int index, HashMap clonedTable, JetUDatabase jDb) throws ConditionException,DSException
	{
		
		if(exp==null)
			return;
		
		if(isSetExp(exp.expressionType())){
			
			changeEncodingInExpression(exp, ((ISetExpression)exp).getExpression(), 1, clonedTable, jDb);
			
		}else if(isVariableExp(exp.expressionType())){
			
			changeEncodingInVariable(wrapperExp, (IVariableExpression)exp, index, clonedTable, jDb);
			
		}else if(isSingleExp(exp.expressionType())){
			
			changeEncodingInExpression(exp, ((ISingle)exp).getExpression(), 1, clonedTable, jDb);
			
		}else if(isBinaryExp(exp.expressionType())){
			
			changeEncodingInExpression(exp, ((IBinary)exp).getExpression1(), 1, clonedTable, jDb);
			changeEncodingInExpression(exp, ((IBinary)exp).getExpression2(), 2, clonedTable, jDb);
			
		}else if(isTripleExp(exp.expressionType())){
			
			changeEncodingInExpression(exp, ((ITriple)exp).getExpression1(), 1, clonedTable, jDb);
			changeEncodingInExpression(exp, ((ITriple)exp).getExpression2(), 2, clonedTable, jDb);
			changeEncodingInExpression(exp, ((ITriple)exp).getExpression3(), 3, clonedTable, jDb);
		}
	}
	
	private static void changeEncodingInVariable(IExpression wrapperExp, IVariableExpression exp, int index, HashMap clonedTable, JetUDatabase jDb) throws ConditionException,DSException
	{
		
		if(isConstant(exp.expressionType())){
			
			encodeConstant(wrapperExp,(IConstant)exp,index, clonedTable, jDb);			
		}
		else if(isVariableList(exp.expressionType())){

			IVariableList varL = (IVariableList)exp;
			for(int i=0;i<varL.size();i++){
				
				// Constants inside a list keep the list's own slot in the parent rather than their
				// place in the list, so encodeConstant pairs each of them with the same partner as
				// the list.
				changeEncodingInVariable(wrapperExp, varL.getVariableExp(i), index, clonedTable, jDb);
			}
		}
	}
	
	/**
	 * Finds the operand the constant is compared with. In a binary parent it is the opposite slot
	 * (slot 1 pairs with expression2, slot 2 with expression1); in a triple parent it is
	 * expression1 for slots 2 and 3; in a single parent it is the only child. A column description
	 * is built only when that partner is a reference.
	 */
	private static void encodeConstant(IExpression wrapperExp, IConstant constant, int index, HashMap clonedTable, JetUDatabase jDb) throws DSException,ConditionException
	{

		IExpression refrenceExp = null;
		DbColDesc colDesc = null;
		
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
		
		if(refrenceExp != null && isReference(refrenceExp.expressionType()))
		{
			
			// The reference name is looked up in the index built by collectResourceNodes.
			colDesc = createColDesc(clonedTable, jDb ,refrenceExp.getName());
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
	private static void collectResourceNodes(JetUDatabase db, HashMap clonedTable)
	{
		            List children = null;
		           JetUDBTreeNode node = null;
		                     int length = 0;
		                    
		                // Direct children are added first, keyed by upper-cased resource name, so
		                // lookups through findResourceNode ignore case.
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
						// Map table nodes are added only when no node already uses the key, so
						// when names clash the direct child wins.
						if (!clonedTable.containsKey(resourceName))
						{
							clonedTable.put(resourceName, node1);
						}
					}

	}
	
	/**
	 * Returns null when the name is not in the index. Otherwise it builds a column description
	 * from the attribute returned by createAttribute, taking data type, precision, scale,
	 * nullability, currency flag and the two encodings from it, then sets the encoding flags from
	 * the database connection when there is one.
	 */
	private static DbColDesc createColDesc(HashMap clonedTable, JetUDatabase db ,String strResourceName) throws DSException
	{
		
		       JAttribute exp = null;
		       JetUDBTreeNode jetNode = null;
		       DbColDesc newColDesc = null;
		       
				jetNode = findResourceNode(clonedTable, strResourceName);
                if(jetNode!=null)
                {
                	
                	exp = createAttribute(jetNode);
                	newColDesc = new DbColDesc(strResourceName, Types.typeToSQLType(exp.getDataType()), exp.getPrecision(), exp.getScale(), exp.isNullable(), exp.isCurrency());
                	
                	newColDesc.setConvertEncoding(exp.getFromEncoding(), exp.getToEncoding());
                    
                    if(db!=null){
                    	
        	           	JetUConnection conn = db.getConnection();
                    
        	        	if(conn!=null){

        	        		// Encoding pattern 0 clears the not-auto-encode flag; any other value
        	        		// sets it. Pattern 1 also turns encoding on and pattern 2 turns it
        	        		// off, while other values leave encoding as built.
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
	private static JetUDBTreeNode findResourceNode(HashMap clonedTable, String str) 
	{
              
		      JetUDBTreeNode jetNode = null;
		      // The key is upper-cased to match how collectResourceNodes stored it; a missing key
		      // gives null.
		      String resourceName = str.toUpperCase();
		if(clonedTable.containsKey(resourceName))
		{
              jetNode = (JetUDBTreeNode)clonedTable.get(resourceName);
		}
		return jetNode;
	}
	
	/**
	 * Maps a resource node to an attribute by its runtime class. Computed-column and field query
	 * fields, and plain, file query, procedure and UDS fields, go through createFieldAttribute;
	 * formulas become a FormulaMapping and parameters give null. Procedure parameters, formula
	 * query fields, HDS fields and anything else fall through to DSException 2070 with the class
	 * name.
	 */
	private static JAttribute createAttribute(JetUDBTreeNode resourceNode) throws DSException
	{
                  
		if(resourceNode instanceof JetUResourceEntity && !(resourceNode instanceof JetUProcParameter))
		{

			if (resourceNode instanceof JetUQueryField)
			{
				
				if (resourceNode instanceof JetUCompColQueryField)
				{
					// The computed-column case is tested before the field query field case.
					return createFieldAttribute((JetUCompColQueryField)resourceNode);
					
				}else if (resourceNode instanceof JetUFldQueryField)
				{
					return createFieldAttribute((JetUQueryField)resourceNode);
					
				}else if (resourceNode instanceof JetUFmlQueryField)
				{
					//not supported here
				}
				
			} else if (resourceNode instanceof JetUResourceField)
			{		
				
				if (resourceNode instanceof JetUField || resourceNode instanceof JetUFileQueryField || 
						resourceNode instanceof JetUProcField|| resourceNode instanceof JetUUDSField)
				{
					return createFieldAttribute((JetUResourceField)resourceNode);

				}else if (resourceNode instanceof JetUFormula)
				{
					//for case-insensitive formula
					
					return createFormulaMapping((JetUResourceField)resourceNode);
					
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
	private static JAttribute createFieldAttribute(JetUResourceEntity resourceNode) throws DSException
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

			// Field query fields are tested before plain fields, so a node matching both is read
			// through its query field accessors.
			if (resourceNode instanceof JetUFldQueryField)
			{
				
				JetUFldQueryField fld = (JetUFldQueryField)resourceNode;
				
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
				// A computed column gets no table name or column index; its alias is its resource
				// name and its expression text is kept.
				JetUCompColQueryField fld = (JetUCompColQueryField)resourceNode;
				
				fieldName = fld.getFldName();

				// An array column is typed 2003 regardless of its SQL type.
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
				
				// A blank expression throws RuntimeException; otherwise the field is marked below
				// to use its expression.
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

      		// The relation is named after the table and given the field's resource name as its
      		// alias; the field is linked to it in every branch.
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
	private static JAttribute createFormulaMapping(JetUResourceField resourceNode) throws DSException
	{
		// Wraps the formula in a Formula named after its resource name and maps that name to it; a
		// node that is not a formula gives null.
		if (resourceNode instanceof JetUFormula)
		{
                JetUFormula fld = (JetUFormula)resourceNode;
				
				String alias = fld.getResourceName();
				
				//for case-insensitive mapping
				Formula formula = new Formula(alias, fld);
				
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
		
		// Acts only for LIKE and NOT LIKE: the key side must resolve to a string type, else 8504,
		// and the data side must as well unless it is a constant, else 8505. A DSException while
		// resolving types becomes 8506.
		if(OperatorToolKit.isLike(operator.operatorType())
				|| OperatorToolKit.isNotLike(operator.operatorType()))
		{
			try
			{
				
				if (!Types.isStringType(getVariableType(universe.getDatabase(databaseName), businessLogic, keyExp, scope)))
					throw new ConditionException(8504);
				if (!isConstant(dataExp.expressionType()))
					if (!Types.isStringType(getVariableType(universe.getDatabase(databaseName), businessLogic, dataExp, scope)))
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
			// Public wrapper: a DSException from the check becomes ConditionException 8503, and
			// ConditionExceptions pass through unchanged.
			checkTypeCompatible(universe, databaseName, businessLogic, ive1, ive2, scope);
			return;
			
		}catch (DSException e)
		{
			throw new ConditionException(8503, new String[]
			{e.getMessage()}, e);
		}
	
	}
	


	/**
	 * 检查两个变量的数据类型是否相互兼容
	 * 
	 * @param universe
	 * @param database
	 * @param bl
	 * @param exp1
	 * @param exp2
	 * @param scope
	 * @throws ConditionException
	 *             校验的错误
	 * @throws DSException
	 *             构建表达式的错误
	 */
	private	static void checkTypeCompatible(JetUUniverse universe, String database, JBusinessLogic bl, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException, DSException
	{
		// The mismatch test below runs only when neither side is a constant or a variable list.
		// Because && stops at the first false, getVariableType is only asked to resolve
		// the types of two plain variables.
		int type1 = exp1.expressionType( );
		int type2 = exp2.expressionType( );
		// 如果内部包含常量表达式,不再进行校验
		if( !isConstant( type1 )
				&& !isVariableList( type1 )
				&& !isConstant( type2 )
				&& !isVariableList( type2 )
				&& !isTypeCompatible( getVariableType( universe.getDatabase( database ),
						bl,
						exp1,
						scope ),
						getVariableType( universe.getDatabase( database ),
								bl,
								exp2,
								scope ) )
				)
		{
			throw new ConditionException( 8485 );
		}
		// Constant on the left: against another constant nothing is checked; against a list each
		// element is checked against the constant by recursion; against a plain variable the
		// constant's text must fit that variable's type, else 8486.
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
					checkTypeCompatible( universe, database, bl,exp1,
							varList.getVariableExp( i ) ,scope);
				}
			}
			else
			{
				if( !isValidConstant( getVariableType( universe.getDatabase( database ),
						bl,
						exp2,
						scope ),
						(IConstant)exp1 ) )
				{
					throw new ConditionException( 8486 );
				}
			}
		}
		// Constant on the right works the same way with code 8487, except that a list on the left
		// returns here and is handled by the list branch below. Example: an integer column
		// compared with constant 12a fails the parse in isValidConstant and throws 8487.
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
			if( !isValidConstant( getVariableType( universe.getDatabase( database ),
					bl,
					exp1,
					scope ),
					(IConstant)exp2 ) )
			{
				throw new ConditionException( 8487 );
			}
		}
		// List on the left: each element is checked against the right side unless both sides are
		// lists, which are not compared with each other.
		if( isVariableList( type1 ) )
		{
			if( isVariableList( type2 ) )
			{
				return;
			}
			IVariableList varList = (IVariableList) exp1;
			for( int i = 0; i < varList.size( ); i++ )
			{
				checkTypeCompatible( universe, database, bl,
						varList.getVariableExp( i ),
						exp2 ,scope);
			}
		}
		// List on the right: each element is checked against the left side, with the same
		// exception when both are lists.
		if( isVariableList( type2 ) )
		{
			if( isVariableList( type1 ) )
			{
				return;
			}
			IVariableList varList = (IVariableList) exp2;
			for( int i = 0; i < varList.size( ); i++ )
			{
				checkTypeCompatible( universe, database, bl,
						exp1,
						varList.getVariableExp( i ) ,scope);
			}
		}
	}

	/**
	 * 确定2元表达式中变量的返回值的类型.
	 * 
	 * @param database
	 * @param bl
	 * @param exp
	 * @param scope
	 * @return 变量的类型
	 * @throws ConditionException
	 * @throws DSException
	 */
	private static int getVariableType(JetUDatabase database, JBusinessLogic bl,
			IVariableExpression exp, Scope scope) throws ConditionException,
			DSException
	{
		int type = exp.expressionType( );
		String name = exp.getName( );
		if( isReference( type ) )
		{
			if( ((IReference)exp).isQualifyName( ) && bl!=null)//获取的业务字段
			{
				DataElementInfo dataEleInfo = (DataElementInfo) bl.get( name );
				if(dataEleInfo!=null)
				{
					name = dataEleInfo.getRefMappingName( );// 如果是DataElementInfo,表示引用的列.改为ref的值
					
				}
				else
				{
					// 从scope中查找 on the fly formula 或 on the fly measure 的类型
					BLNode node = scope.getBLNodeByBLQualifyName(name);
					int type1;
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
						JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure)node;
						String aggregateFunc = flyMeasure.getAggFunction();
						String basedFieldName = flyMeasure.getBasedFieldName();
						
						JetUResourceEntity ref = null;
						node = scope.getBLNodeByQualifiedDisplayName(basedFieldName);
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
								
								// The measure's type is what Types.getFuncSqlType gives for the
								// aggregate function and the base column's SQL type; it is
								// returned without the sqlTypeToType conversion used for plain
								// references.
								return Types.getFuncSqlType(aggregateFunc,type1);
							}
						}
					}
				}
			}
			// Reached also when a qualified name matched nothing in the scope; the unchanged name
			// is then looked up as a database resource.
			String valueTemp = database.getResourceName();
			JetUResourceEntity ref = ((JetUUniverse)database.getParent()).getResourceByName(valueTemp, null, name);
			int type1=ref.getColDesc().getSqlType();
			return Types.sqlTypeToType(type1);
		}
		else if( isParameter( type ) )
		{
			// A parameter's type is the SQL type of the current value held in its description.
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

			// A formula name that resolves to nothing, or to a resource that is not a formula,
			// falls through to the 5869 error.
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
	private static boolean isTypeCompatible(int type1, int type2)
	{
		// 处理一下,由于该表达式可用于取得参数,所以,对于将Long,Short,int看作同一种类型是合理的.
		// Float,Double以及类型3同上.
		if( isIntegerType( type1 ) && isIntegerType( type2 ) )
			return true;
		if( isFloatType( type1 ) && isFloatType( type2 ) )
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
	private static boolean isIntegerType(int type)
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
	private static boolean isFloatType(int type)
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
	private static boolean isValidConstant(int type, IConstant exp)
			throws DSException, ConditionException
	{
		// Checks that the constant's text can be parsed as the given type with the matching Java
		// parser; in the parsing cases any exception counts as invalid. Example: type 5 with 40000
		// fails because it exceeds the range of a short, and type -6 with 200 fails the byte
		// range.
		String tempValue = exp.getValue( );
		boolean isValid = true;
		switch ( type )
		{
			case -7 :
				isValid = true;
				// Type -7 accepts only true, yes, false and no ignoring case, or the digits 1 and
				// 0.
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
			// Type 12 accepts any text.
			case 12 :
				isValid = true;
				break;
			case 93 :
				try
				{
					// The time types set the constant's data type instead of parsing, so the
					// constant is changed as a side effect, and it counts as invalid only if that
					// setter throws.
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
			default :
				// Any other type throws DSException 5868 with the type's name.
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
	 * @param universe
	 * @param database
	 * @param exp
	 * @throws ConditionException
	 *             系统返回的情况,一个公式的名称以及表达式的含义
	 */
	public static void checkExpAllName(JetUUniverse universe, String database,
			IExpression exp) throws ConditionException
	{
		ResourceContainer controler = null;
		try
		{
			// The container is built with an empty parameter value list; a DSException from
			// building it becomes 8484 with its message.
			controler = new ResourceContainer( universe, 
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
		checkNamesInExp( controler, exp );
	}

	/**
	 * 递归检查Exp中使用的变量是否已经在controller当中存在.
	 * 
	 * @param controller
	 * @param exp
	 * @throws ConditionException
	 */
	private static void checkNamesInExp(ResourceContainer controller,
			IExpression exp) throws ConditionException
	{
		if( exp == null )
			return;
		else if( isSetExp( exp.expressionType( ) ) )
		{
			// Set nodes are tested first, as in the other walkers; each variable is handed to
			// checkVariableName.
			checkNamesInExp( controller, ((ISetExpression) exp).getExpression( ) );
		}
		else if( isVariableExp( exp.expressionType( ) ) )
		{
			checkVariableName( controller, (IVariableExpression) exp );
		}
		else if( isSingleExp( exp.expressionType( ) ) )
		{
			checkNamesInExp( controller, ((ISingle) exp).getExpression( ) );
		}
		else if( isBinaryExp( exp.expressionType( ) ) )
		{
			checkNamesInExp( controller, ((IBinary) exp).getExpression1( ) );
			checkNamesInExp( controller, ((IBinary) exp).getExpression2( ) );
		}
		else if( isTripleExp( exp.expressionType( ) ) )
		{
			checkNamesInExp( controller, ((ITriple) exp).getExpression1( ) );
			checkNamesInExp( controller, ((ITriple) exp).getExpression2( ) );
			checkNamesInExp( controller, ((ITriple) exp).getExpression3( ) );
		}
	}

	/**
	 * 校验变量是否可用.
	 * 
	 * @param controller
	 * @param variable
	 * @throws ConditionException
	 */
	private static void checkVariableName(ResourceContainer controller,
			IVariableExpression variable) throws ConditionException
	{
		// Constants and whole variable lists are skipped, so parameters inside a list are not
		// checked by name here.
		if( isConstant( variable.expressionType( ) ) )
		{
			return;
		}
		if( isVariableList( variable.expressionType( ) ) )
		{
			return;
		}
		// Names are matched ignoring case; an unknown name throws 8483 carrying that name.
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
		// Null in, null out; otherwise the copy is built from new nodes created through the
		// factories.
		if( exp == null )
			return null;
		return copyExpression( exp );
	}

	/**
	 * 获得表达式的复制.
	 * 
	 * @param exp
	 * @return 对表达式的复制
	 * @throws ConditionException
	 */
	private static IExpression copyExpression(IExpression exp)
			throws ConditionException
	{
		IExpression newExp = null;
		// Dispatch order matters: the unchecked bit is tested first, then set, variable,
		// calculate, tuple and relation. A node matching none of them gives null, and relation
		// nodes also copy to null.
		if( isUnCheckedExp( exp.expressionType( ) ) )
		{
			newExp = copyUnCheckedExp( exp );
		}
		else if( isSetExp( exp.expressionType( ) ) )
		{
			newExp = copySetExp( (ISetExpression) exp );
		}
		else if( isVariableExp( exp.expressionType( ) ) )
		{
			newExp = copyVariableExp( (IVariableExpression) exp );
		}
		else if( isCalculateExp( exp.expressionType( ) ) )
		{
			newExp = copyCalculateExp( (ICalculateExpression) exp );
		}
		else if( isTupleExp( exp.expressionType( ) ) )
		{
			newExp = copyTupleExp( exp );
		}
		else if( isRelationExp( exp.expressionType( ) ) )
		{
			newExp = copyRelationExp( exp );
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
	private static ISetExpression copySetExp(ISetExpression setExp)
			throws ConditionException
	{
		// Copies a sort or top-N node with its operator, recursing down a set chain and copying
		// the tuple at the bottom. A node without a child is copied with its operator alone; a
		// child that is neither a tuple nor a set node throws 8493.
		ISetExpression newExp = null;
		IExpression exp = setExp.getExpression( );
		IExpression subExp = null;
		if( exp == null )
		{
			if( isSortExp( setExp.expressionType( ) ) )
			{
				ISortOperator sortOp = copySortOperator( (ISetExpression) setExp );
				return expressionFactory.createSortExp( sortOp );
			}
			else if( isTopNExp( setExp.expressionType( ) ) )
			{
				ITopNOperator topNOp = copyTopNOperator( setExp );
				return expressionFactory.createTopNExp( topNOp );
			}
		}
		if( isTupleExp( exp.expressionType( ) ) )
		{
			subExp = copyTupleExp( (ITupleExpression) exp );
			if( isSortExp( setExp.expressionType( ) ) )
			{
				ISortOperator sortOp = copySortOperator( (ISetExpression) setExp );
				newExp = expressionFactory.createSortExp( (ITupleExpression) subExp,
						sortOp );
			}
			if( isTopNExp( setExp.expressionType( ) ) )
			{
				ITopNOperator topNOp = copyTopNOperator( setExp );
				newExp = expressionFactory.createTopNExp( (ITupleExpression) subExp,
						topNOp );
			}
		}
		else if( isSetExp( exp.expressionType( ) ) )
		{
			subExp = copySetExp( (ISetExpression) exp );
			if( isTopNExp( setExp.expressionType( ) ) )
			{
				ITopNOperator topNOp = copyTopNOperator( setExp );
				newExp = expressionFactory.createTopNExp( (ISetExpression) subExp,
						topNOp );
			}
			if( isSortExp( setExp.expressionType( ) ) )
			{
				ISortOperator sortOp = copySortOperator( (ISetExpression) setExp );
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
	private static ITopNOperator copyTopNOperator(ISetExpression setExp)
			throws ConditionException
	{
		// Rebuilds the operator from its information's top-N type and N, so the copy shares no
		// operator or information object with the source.
		ITopNOperator topNOp = (ITopNOperator) ((ITopNExpression) setExp).getOperator( );
		ITopNInformation topNInfo = (ITopNInformation) topNOp.getOperatorInformation( );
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
	private static ISortOperator copySortOperator(ISetExpression setExp)
			throws ConditionException
	{
		// Each sort entry is rebuilt with a new reference of the same name, the same sort type and
		// the same case flag, in the original order.
		ISortOperator sortOp = (ISortOperator) ((ISortExpression) setExp).getOperator( );
		ISortInformationCollector collector = (ISortInformationCollector) sortOp.getOperatorInformation( );
		ISortInformationCollector newCollector = operatorInfoFactory.createSortInfoCollector( );
		for ( int i = 0; i < collector.size( ); i++ )
		{
			ISortInformation info = collector.getSortInformation( i );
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
	private static IExpression copyTupleExp(IExpression exp)
			throws ConditionException
	{
		// Variable nodes are copied directly. A single node must be a condition over a variable,
		// else 8492, or a logic node with the NOT code over a boolean or a variable; any other
		// logic code throws 5805.
		int type = exp.expressionType( );
		if( isVariableExp( type ) )
		{

			return copyVariableExp( (IVariableExpression) exp );
		}
		else if( isTupleExp( type ) )
		{
			if( isSingleExp( type ) )
			{
				ISingleBooleanExpression singleExp = (ISingleBooleanExpression) exp;
				int opType = singleExp.getOperator( ).operatorType( );
				IExpression subExp = copyExpression( singleExp.getExpression( ) );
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
					// This code is rebuilt as NOT through createNotOp; a NOT over a child that is
					// neither boolean nor variable leaves this block and returns null at the end.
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
				// copyExpression. A left operand that is neither a calculate nor a variable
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
									copyCalculateExp( (ICalculateExpression) subExp1 ),
									copyCalculateExp( (ICalculateExpression) subExp2 ) );
						}
						else
						{ // sub2 instanceof IVariable
							return expressionFactory.createBinaryConditionExp( operatorFactory.createBinaryConditionOp( opType ),
									copyCalculateExp( (ICalculateExpression) subExp1 ),
									copyVariableExp( (IVariableExpression) subExp2 ) );
						}
					}
					else if( subExp1 instanceof IVariableExpression )
					{
						if( subExp2 instanceof ICalculateExpression )
						{
							return expressionFactory.createBinaryConditionExp( operatorFactory.createBinaryConditionOp( opType ),
									copyVariableExp( (IVariableExpression) subExp1 ),
									copyCalculateExp( (ICalculateExpression) subExp2 ) );
						}
						else
						{
							return expressionFactory.createBinaryConditionExp( operatorFactory.createBinaryConditionOp( opType ),
									copyVariableExp( (IVariableExpression) subExp1 ),
									copyVariableExp( (IVariableExpression) subExp2 ) );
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
					// Logic operands go through copyExpression, so nested conditions are copied
					// recursively, and each side is passed to the factory overload that matches
					// its kind. A left side that is neither variable nor boolean throws 8491.
					IExpression subExp1 = copyExpression( binExp.getExpression1( ) );
					IExpression subExp2 = copyExpression( binExp.getExpression2( ) );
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
				IExpression subExp1 = copyExpression( triExp.getExpression1( ) );
				IExpression subExp2 = copyExpression( triExp.getExpression2( ) );
				IExpression subExp3 = copyExpression( triExp.getExpression3( ) );
				assert (isVariableExp( subExp1.expressionType( ) ) || isCalculateExp( subExp1.expressionType( ) ))
						&& isVariableExp( subExp2.expressionType( ) )
						&& isVariableExp( subExp3.expressionType( ) ) : "The sub exp must is variable exp";

				int opType = triExp.getOperator( ).operatorType( );
				// A calculate first operand selects the factory overload taking
				// ICalculateExpression; the second and third operands are cast to variables.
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
				// Each child is copied into the array returned by getExpressions, and a new multi
				// node with the same operator code is built over that array.
				IExpression[] exps = multiExp.getExpressions( );
				for ( int i = 0; i < exps.length; i++ )
				{
					exps[i] = copyExpression( exps[i] );
				}
				int opType = multiExp.getOperator( ).operatorType( );
				return expressionFactory.createMultiLogicExp( operatorFactory.createMultiLogicOp( opType ),
						exps );
			}
			// Reached when a tuple node matches no arity branch, when a binary operator is neither
			// condition nor logic, or for a NOT over an unsupported child.
			return null;
		}
		// A node that is neither variable nor tuple throws 8490.
		throw new ConditionException( 8490 );
	}


	
	/**
	 * get the SQL condition expression with out the Jet specified constant and variable expression 
	 *  
	 * @param exp the source expression 
	 * @return the result expression 
	 * @throws ConditionException
	 */
	private static IExpression copyUnCheckedExp(IExpression exp)throws ConditionException {		
		// Copies unchecked trees by operator text: each operator is rebuilt from its
		// getOperationString, and variables keep their value string and constant flag. Children
		// are copied in order; a node that is not variable, single, binary, triple or multi throws
		// 8490.
		int type = exp.expressionType();
		IUnCheckedExpression expSrc = (IUnCheckedExpression)exp;
		if(isVariableExp(type)) {
			return expressionFactory.createUnCheckedVariableExpression(((IUnCheckedVariableExpression)exp).getValue(),
				((IUnCheckedVariableExpression)exp).isConstantValue());
		}else if(isSingleExp(type)) {
			IUnCheckedSingleExpression oldExp = (IUnCheckedSingleExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			return expressionFactory.createUnCheckedSingleExpression(operatorFactory.createUnCheckedOperator(strOP),
					(IUnCheckedExpression)copyUnCheckedExp((oldExp).getExpression()));			
		}else if(isBinaryExp(type)) {
			IUnCheckedBinaryExpression oldExp = (IUnCheckedBinaryExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			IExpression exp1 = copyUnCheckedExp(oldExp.getExpression1());
			IExpression exp2 = copyUnCheckedExp(oldExp.getExpression2());
			return expressionFactory.createUnCheckedBinaryExpression(operatorFactory.createUnCheckedOperator(strOP),
					(IUnCheckedExpression)exp1,(IUnCheckedExpression)exp2);
		}else if(isTripleExp(type)) {
			IUnCheckedTripleExpression oldExp = (IUnCheckedTripleExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			IExpression exp1 = copyUnCheckedExp(oldExp.getExpression1());
			IExpression exp2 = copyUnCheckedExp(oldExp.getExpression2());
			IExpression exp3 = copyUnCheckedExp(oldExp.getExpression3());
			return expressionFactory.createUnCheckedTripleExpression(operatorFactory.createUnCheckedOperator(strOP),
					(IUnCheckedExpression)exp1,(IUnCheckedExpression)exp2,(IUnCheckedExpression)exp3);
		}else if(isMultiExp(type)) {
			IUnCheckedMultiExpression oldExp = (IUnCheckedMultiExpression) exp;
			String strOP = oldExp.getOperator().getOperationString();
			IUnCheckedExpression [] olds = oldExp.getExpressions();
			IUnCheckedExpression [] news = new IUnCheckedExpression [olds.length];
			for(int i=0;i<olds.length;i++) {
				news[i] = (IUnCheckedExpression)copyUnCheckedExp((olds[i]));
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
	private static IVariableExpression copyVariableExp(IVariableExpression exp)throws ConditionException{
		// Builds a new variable of the same kind with the same name; parameters also keep their
		// reference-parameter flag.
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
			// Constants also copy the special-field flag, the null flag and the all flag; value
			// and data type are copied only when a value exists.
			boolean bSpecConstant = false;
			if(old.isSpecialField()) bSpecConstant = true;
			IConstant newConstant = expressionFactory.createConstant(old.getName(),bSpecConstant);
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
			// A list copies its name and elements, which may only be constants, formulas or
			// parameters; a reference in a list throws 8488, and any variable kind not handled
			// above throws 8489.
			IVariableList oldList = (IVariableList) exp;
			IVariableList newList = expressionFactory.createVariableList(oldList.getName());
			for(int i=0;i<oldList.size();i++) {
				IVariableExpression newVar = copyVariableExp(oldList.getVariableExp(i));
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
	private static ICalculateExpression copyCalculateExp(ICalculateExpression exp)throws ConditionException{
		// Only single calculate nodes whose operator carries the special-function code are copied:
		// the function info is cloned and the operand copied as a variable. Anything else throws
		// 8600.
		if(isSingleCalculateExp(exp.expressionType())){
			ISingleCalculateExpression old = (ISingleCalculateExpression) exp;
			if(isSpecFuncExp(old.getOperator().operatorType())){
				SpecialFuncImpl specImpl = (SpecialFuncImpl)old.getOperator();
				SpecFormulaInfo fmlInfo  = specImpl.getSpecFmlInfo();
				return expressionFactory.createSingleCalculateExp(
						operatorFactory.createSingleSpecFuncCalculateOp(fmlInfo.clone()),
						copyVariableExp((IVariableExpression)old.getExpression()));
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
	private static IExpression copyRelationExp(IExpression old) {
		return null;		
	}

	/**
	 * Create the sort expression for different variable expression types
	 * @param expression the source expression 
	 * @return  the string describe the expression 
	 * @throws ConditionException
	 */
	private static String variableExpToString(IVariableExpression expression)throws ConditionException{
		// References, formulas and parameters are written as @name, constants as their raw value,
		// and lists as their elements joined by commas without a trailing comma. Example: a list
		// of reference a and constant 3 gives @a,3. Other kinds give null.
		if(isReference(expression.expressionType())||isFormula(expression.expressionType())||isParameter(expression.expressionType())) {
			return "@" + expression.getName();
		}else if(isConstant(expression.expressionType())) {
			return ((IConstant)expression).getValue();
		}else if(isVariableList(expression.expressionType())){
			IVariableList list = (IVariableList) expression;
			String varList = "";
			for(int i=0;i<list.size();i++) {
				varList = varList + variableExpToString(list.getVariableExp(i)) +",";
			}
			return varList.length() > 0 ? varList.substring(0,varList.length()-1) : varList;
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
		// Builds a readable rendering by recursion: single operators wrap the operand, binary
		// operators are written infix with their symbol, and triple nodes use between(lo,hi). No
		// parentheses are added around binary operands, so nested grouping does not show. Example:
		// reference qty compared with constant 5 under the > code gives @qty>5. Unknown codes fall
		// through to the unsupported text.
		String tmp = "";
		if(isVariableExp(expression.expressionType())) {
			return variableExpToString((IVariableExpression)expression);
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
			// The range text is built before the operator is checked and is used plain for the
			// first code and wrapped in !( ) for the second.
			String rangeExp = exp1 +" between(" + exp2 +","+exp3+")";
			// operator type codes: between, not between
			switch(triple.getOperator().operatorType()) {
						case 1093664769:
							return rangeExp;	
						case 1093664770:		
							return "!(" + rangeExp +")";
						default:
							return "<triple not implemented>";
			}
		}else{
			return "<unspported expression type>";
		}
		return "<unspported expression type>";
	}

	/**
	 * Writes the join's unchecked condition as SQL text. The quoting settings and qualified-name
	 * pattern come from the connection of database dbType, and groupName names the data set used
	 * to resolve columns. The join's outer and SQL92 flags decide where the (+) marker goes.
	 */
	public static String getJoinCondition(JRDBJoin join, JetUUniverse universe, String dbType, String groupName) {
		StringBuffer sb = new StringBuffer();
		IUnCheckedExpression exp = null;
		// The join's condition is cast to IUnCheckedExpression, so it must be an unchecked
		// expression.
		exp = (IUnCheckedExpression)join.getJoinExp();
		
		// Connection settings are read once here and passed down, so every column in the condition
		// is written with the same quoting rules.
		JetUConnection conn = universe.getDatabase(dbType).getConnection();
		String quoteChar = conn.getSupportInfo().getQuoteChar();
		String extraKeywords = conn.getSupportInfo().getExtraKeywords();
		String extraNameChar = conn.getSupportInfo().getExtraNameChar();
		int qnp = conn.getQualifiedNamePattern();
		// A top-level multi expression is unrolled here with the same bracketing as the nested
		// case in appendJoinCondition. Any other expression is passed whole.
		if (isMultiExp(exp.expressionType())) {
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
			String op = multiExp.getOperator().getOperationString();
			IUnCheckedExpression [] expList = multiExp.getExpressions();
			sb.append("(");
			// Operands are separated by the multi operator's text with one space on each side, and
			// the whole list is wrapped in one pair of parentheses.
			for (int i = 0; i < expList.length; i++) {
				
				appendJoinCondition(join, expList[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
				if (i != expList.length -1) {
					sb.append(" ");
					sb.append(op);
					sb.append(" ");
				}
			}
			sb.append(")");			
		} else {
			appendJoinCondition(join, exp, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar );
		}
		return sb.toString();
	}

	private static void appendJoinCondition(JRDBJoin join, IUnCheckedExpression expSrc, 
			JetUUniverse universe, StringBuffer sb, String dbType, String groupName, 
			int qnp, String quoteChar, String extraKeywords, String extraNameChar) {
		if(isVariableExp(expSrc.expressionType())) {
			IUnCheckedVariableExpression uncheckedExpression = null;
			if(isVariableExp(expSrc.expressionType())) {
				uncheckedExpression = (IUnCheckedVariableExpression)expSrc;
				// Constant values are appended verbatim. Every other value goes through
				// buildColumnName, which receives the database's quote character, extra keywords,
				// extra name characters and qualified name pattern.
				if(uncheckedExpression.isConstantValue()) {
					// Constant values are written as they are, without quoting or lookup.
					sb.append(uncheckedExpression.getValue());					
				}else{
					sb.append(buildColumnName(universe, dbType, groupName, uncheckedExpression.getValue(), qnp, quoteChar, extraKeywords, extraNameChar));					
				}
			}
		}else if(isSingleExp(expSrc.expressionType())) {
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedSingleExpression single = (IUnCheckedSingleExpression)expSrc;
			// An operator containing not, in any case, is written before its operand; any other
			// single operator, such as is null, is written after it.
			if(StringTools.indexOf4IngnoreCase(op, "not") > -1)		// not(...)
			{
				sb.append(op);
				sb.append(" ");
				appendJoinCondition(join, single.getExpression(), universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			}else{ // (...)is null
				appendJoinCondition(join, single.getExpression(), universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
				sb.append(" ");
				sb.append(op);
			}			
		}else if(isBinaryExp(expSrc.expressionType())) {
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedBinaryExpression binary = (IUnCheckedBinaryExpression)expSrc;
			IUnCheckedExpression exp1 = binary.getExpression1();
			IUnCheckedExpression exp2 = binary.getExpression2();
			appendJoinCondition(join, exp1, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			
			// For a join that is not SQL92, a right outer join puts (+) after the left operand and
			// a left outer join puts it after the right operand. Example: a left outer join on x =
			// y gives x = y(+). Each binary node gets its own marker.
			if(join.isRightOuter() && !join.isSQL92()) {
				sb.append("(+)");				
			}
			
			sb.append(" ");
			sb.append(op);
			sb.append(" ");
			
			appendJoinCondition(join, exp2, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			
			if(join.isLeftOuter() && !join.isSQL92()) {
				sb.append("(+)");				
			}			
		}else if(isTripleExp(expSrc.expressionType())) {
			// A triple node is written as first op second and third; for example with operator
			// between it gives x between 1 and 5.
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedTripleExpression exp = (IUnCheckedTripleExpression)expSrc;
			IUnCheckedExpression exp1 = exp.getExpression1();
			IUnCheckedExpression exp2 = exp.getExpression2();
			IUnCheckedExpression exp3 = exp.getExpression3();
			appendJoinCondition(join, exp1, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			sb.append(" ");
			sb.append(op);
			sb.append(" ");
			appendJoinCondition(join, exp2, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
			sb.append(" and ");
			appendJoinCondition(join, exp3, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);
		}else if(isMultiExp(expSrc.expressionType())) {
			// Nested multi nodes get their own parentheses and are joined by their operator text
			// with spaces around it.
			String op = expSrc.getOperator().getOperationString();
			IUnCheckedMultiExpression multiSrc = (IUnCheckedMultiExpression)expSrc;
			String tmpOp = multiSrc.getOperator().getOperationString();
			IUnCheckedExpression [] list = multiSrc.getExpressions();
			sb.append("(");
			for(int i=0;i<list.length;i++) {
				appendJoinCondition(join, list[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar);				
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
		// True only for a JDBC connection whose URL DbTools.isMirevoObjProtocal accepts; null and
		// other connection types give false.
		if (conn == null || !(conn instanceof JetUJDBCConnection)) {
			return false;
		}
		return DbTools.isMirevoObjProtocal(((JetUJDBCConnection)conn).getURL());
	}
	
	/**
	 * Follows the JRDBJoin form, but writes through appendOuterJoinCondition and passes down the
	 * join's outer, SQL92, left and right flags; a null expression gives null.
	 */
	public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression exp, JetUUniverse universe, String dbType, String groupName) {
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
				// The multi operator's text is read again for each separator, giving the same
				// result as reading it once.
				appendOuterJoinCondition(expList[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
				if (i != expList.length -1) {
					sb.append(" ");
					sb.append(multiExp.getOperator().getOperationString());
					sb.append(" ");
				}
			}
			sb.append(")");			
		} else {
  			appendOuterJoinCondition(exp, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
		}
		return sb.toString();
	}
	
	/**
	 * Variant with the join flags passed directly; a null expression, universe, database name or
	 * group name gives null.
	 */
	public static String getJoinCondition(IUnCheckedExpression exp, JetUUniverse universe, String dbType, String groupName, boolean isJoinOuter, boolean isSQL92Join, boolean isLeftOuter, boolean isRightOuter) {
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
				appendOuterJoinCondition(expList[i], universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
				if (i != expList.length -1) {
					sb.append(" ");
					sb.append(multiExp.getOperator().getOperationString());
					sb.append(" ");
				}
			}
			sb.append(")");			
		} else {
			appendOuterJoinCondition(exp, universe, sb, dbType, groupName, qnp, quoteChar, extraKeywords, extraNameChar, conn, isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
		}
		return sb.toString();
	}



	/**
	 * 读取Order by 信息, 将SQL的操作符进行转换完毕, 将可执行的SQL条件片断追加到buf中
	 * 
	 * @param expression
	 * @param universe
	 * @param buf
	 * @param databaseName
	 * @param dataSetName
	 * @param qualifiedNamePattern 表名的方式：0（不使用限定词） 1 （用户名＋表名） 2（数据库服务器名称＋用户名＋表名）
	 * @param quoteChar
	 * @param extraKeywords
	 * @param extraNameChar
	 * @param conn
	 */
	private static void appendOuterJoinCondition(IUnCheckedExpression expression, JetUUniverse universe, StringBuffer buf, String databaseName, String dataSetName, int qualifiedNamePattern,
			String quoteChar, String extraKeywords, String extraNameChar, JetUConnection conn, boolean isJoinOuter, boolean isSQL92Join, boolean isLeftOuter,
			boolean isRightOuter) {
		// Writes only variable, binary and multi nodes; single and triple nodes add nothing here.
		// A binary operator's text is first rewritten by PsqlJoin.getOperatorString from the join
		// flags and from whether the connection passes isMirevoObjProtocal.
		String result = null;
		if(isVariableExp(expression.expressionType())) {
			IUnCheckedVariableExpression uncheckedExpression = (IUnCheckedVariableExpression)expression;
			if(isVariableExp(expression.expressionType())) {
				// Constant values are appended verbatim; any other value is a column reference
				// resolved through buildColumnName.
				if(uncheckedExpression.isConstantValue()) {
					buf.append(uncheckedExpression.getValue());
				} else {
					result = buildColumnName(universe, databaseName, dataSetName, uncheckedExpression.getValue(), qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);

					buf.append(result);
				}
			}

		} else if(isBinaryExp(expression.expressionType())) {
			String operator = PsqlJoin.getOperatorString(expression.getOperator().getOperationString(), isMirevoObjProtocal(conn), isJoinOuter, isSQL92Join,
					isLeftOuter, isRightOuter);
			IUnCheckedBinaryExpression uncheckedBinaryExpression = (IUnCheckedBinaryExpression)expression;
			IUnCheckedExpression binary1 = uncheckedBinaryExpression.getExpression1();
			IUnCheckedExpression binary2 = uncheckedBinaryExpression.getExpression2();
			// The operand order depends on the side flags only for an outer join that is not
			// SQL92; in every other case the operands keep their order.
			if(isJoinOuter && !isSQL92Join) {
				if(!isSQL92Join) {
					// With an outer join and isLeftOuter set, the operands are written in reverse
					// order, expression2 before the operator and expression1 after it.
					if(isLeftOuter) {
						appendOuterJoinCondition(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn,
								isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
						buf.append(" ");
						buf.append(operator);
						buf.append(" ");
						appendOuterJoinCondition(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn,
								isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
					} else if(isRightOuter) {
						appendOuterJoinCondition(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn,
								isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
						buf.append(" ");
						buf.append(operator);
						buf.append(" ");
						appendOuterJoinCondition(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn,
								isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
					} else {
						appendOuterJoinCondition(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn,
								isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
						buf.append(" ");
						buf.append(operator);
						buf.append(" ");
						appendOuterJoinCondition(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn,
								isJoinOuter, isSQL92Join, isLeftOuter, isRightOuter);
					}
				}

			} else {
				appendOuterJoinCondition(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn, isJoinOuter,
						isSQL92Join, isLeftOuter, isRightOuter);
				buf.append(" ");
				buf.append(operator);
				buf.append(" ");
				appendOuterJoinCondition(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn, isJoinOuter,
						isSQL92Join, isLeftOuter, isRightOuter);
			}

		} else if(isMultiExp(expression.expressionType())) {
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)expression;
			String operator = multi.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multi.getExpressions();
			int size = exps.length;
			buf.append("(");
			for(int i = 0; i < size; i++) {
				appendOuterJoinCondition(exps[i], universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, conn, isJoinOuter,
						isSQL92Join, isLeftOuter, isRightOuter);
				if(i != size - 1) {
					buf.append(" ");
					buf.append(operator);
					buf.append(" ");
				}
			}
			buf.append(")");
		}
	}

	/**
	 * Function:build the sort expression string, return value like
	 * table.field1(this value depend on database)
	 * 
	 * @param universe
	 * @param databaseName
	 * @param dataSetName
	 * @param value
	 * @param qualifiedNamePattern
	 * @return
	 */
	private static String buildColumnName(JetUUniverse universe, String databaseName, String dataSetName, String value, int qualifiedNamePattern, String quoteChar, String extraKeywords,
			String extraNameChar) {
		int index = value.indexOf('.');
		String tableName = null;
		String fieldName = null;
		// value must contain a dot; without one indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		tableName = value.substring(0, index);

		fieldName = value.substring(index + 1);
		if(StringTools.isStartAndEndWithSpecialChar(tableName, '"')) {
			tableName = StringTools.removeChar4BeginAndEnd(tableName, '"');
		}
		if(StringTools.isStartAndEndWithSpecialChar(fieldName, '"')) {
			fieldName = StringTools.removeChar4BeginAndEnd(fieldName, '"');
		}

		JetUResourceEntity resourceEntity = universe.getResourceByName(databaseName, dataSetName, fieldName);

		String retValue = null;
		if(resourceEntity instanceof JetUFldQueryField) {
			JetUFldQueryField querryFieldElement = (JetUFldQueryField)resourceEntity;
			boolean hasCorrName = !StringTools.isEmptyStringWithTrim(querryFieldElement.getCorrName());

			// A field query field with a correlation name uses its table alias and takes no owner
			// or qualifier; otherwise the real table name is used and may be prefixed.
			if(hasCorrName) {
				String newTableName = DbTools.quotedWhenNeed(querryFieldElement.getTableAlias(), extraNameChar, quoteChar, extraKeywords);		
				String newColumnName = DbTools.quotedWhenNeed(querryFieldElement.getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
			} else {
				String newTableName = DbTools.quotedWhenNeed(querryFieldElement.getTable().getTableName(), extraNameChar, quoteChar, extraKeywords);
				String newColumnName = DbTools.quotedWhenNeed(querryFieldElement.getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
				// Prefixes are added innermost first, so pattern 2 with owner O and qualifier Q
				// gives Q.O.T.C; pattern 1 adds only the owner, and blank parts are left out.
				if(qualifiedNamePattern == 1) {
					String newOwner = querryFieldElement.getTable().getOwner();
					if(!StringTools.isEmptyStringWithTrim(newOwner)) {
						retValue = newOwner + "." + retValue;
					}
				} else if(qualifiedNamePattern == 2) {
					String newOwner = querryFieldElement.getTable().getOwner();
					String newQualifier = querryFieldElement.getTable().getQualifier();
					if(!StringTools.isEmptyStringWithTrim(newOwner)) {
						retValue = newOwner + "." + retValue;
					}
					if(!StringTools.isEmptyStringWithTrim(newQualifier)) {
						retValue = newQualifier + "." + retValue;
					}
				}
			}
		} else if(resourceEntity instanceof JetUField) {
			JetUField uField = (JetUField)resourceEntity;
			String newTableName = null;
			// An aliased table uses the view's own name field instead of the table name.
			if(uField.getTable().isAlias()) {
				newTableName = DbTools.quotedWhenNeed(((JetUTableView)uField.getTable()).name.get(), extraNameChar, quoteChar, extraKeywords);
			} else {
				newTableName = DbTools.quotedWhenNeed(uField.getTable().getTableName(), extraNameChar, quoteChar, extraKeywords);
			}
			String newColumnName = DbTools.quotedWhenNeed(uField.getFldName(), extraNameChar, quoteChar, extraKeywords);
			retValue = newTableName + "." + newColumnName;
			if(qualifiedNamePattern == 1) {
				String newOwner = uField.getTable().getOwner();
				if(!StringTools.isEmptyStringWithTrim(newOwner)) {
					retValue = newOwner + "." + retValue;
				}
			} else if(qualifiedNamePattern == 2) {
				String newOwner = uField.getTable().getOwner();
				String newQualifier = uField.getTable().getQualifier();
				if(!StringTools.isEmptyStringWithTrim(newOwner)) {
					retValue = newOwner + "." + retValue;
				}
				if(!StringTools.isEmptyStringWithTrim(newQualifier)) {
					retValue = newQualifier + "." + retValue;
				}
			}
		} else if(resourceEntity == null) {
			// When the field name is not a resource, a trailing " (...)" suffix on the table part
			// is cut off, and the column is taken from fieldName after the table name's length
			// plus one. Example: table ORDERS (1) and field ORDERS_ID give table ORDERS and column
			// ID.
			int first = tableName.lastIndexOf(" (");
			int last = tableName.lastIndexOf(")");
			String columnName = null;
			if(first != -1 && last != -1) {
				StringBuffer newTableNameBuf = new StringBuffer();
				newTableNameBuf.append(tableName.substring(0, first));
				tableName = newTableNameBuf.toString();
				columnName = fieldName.substring(tableName.length() + 1);
			} else {
				// Without a suffix the same slicing applies only when the field name is long
				// enough; otherwise the column stays null and the original value is returned.
				if(fieldName.length() >= (tableName.length() + 1)) {
					columnName = fieldName.substring(tableName.length() + 1);
				}
			}
			JetUResourceEntity newUQueryField = null;
			if(columnName == null) newUQueryField = null;
			else newUQueryField = universe.getResourceByName(databaseName, dataSetName, columnName);
			if(newUQueryField instanceof JetUField) {
				JetUField auField = (JetUField)newUQueryField;
				String newTableName = DbTools.quotedWhenNeed(tableName, extraNameChar, quoteChar, extraKeywords);
				String newColumnName = DbTools.quotedWhenNeed(auField.getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
			} else if(newUQueryField instanceof JetUQueryField) {
				String newTableName = DbTools.quotedWhenNeed(tableName, extraNameChar, quoteChar, extraKeywords);
				String newColumnName = DbTools.quotedWhenNeed(((JetUQueryField)newUQueryField).getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
			} else if(newUQueryField == null) {
				return value;
			} else {
				throw new IllegalArgumentException("can not found column name [" + columnName + ":" + newUQueryField.getClass().getName() + "]");
			}
		}

		return retValue;
	}

	/**
	 * 返回标准join条件SQL语句
	 * 
	 * @param condition
	 * @param universe
	 * @param databaseName
	 * @param dataSetName
	 * @return
	 */
	public static String getJoinCondition(IUnCheckedExpression condition, JetUUniverse universe, String databaseName, String dataSetName) {
		// Writes a plain condition through appendCondition, with no outer-join markers; any null
		// argument gives null.
		if(condition == null || universe == null || databaseName == null || dataSetName == null) return null;
		StringBuffer buff = new StringBuffer();

		JetUConnection conn = null;
		conn = universe.getDatabase(databaseName).getConnection();
		String quoteChar = conn.getSupportInfo().getQuoteChar(); // 表名、字段名的引用符号，如：\。
		String extraKeywords = conn.getSupportInfo().getExtraKeywords(); // 额外的关键字，格式是一个字符串，如：behavior, cursor, decimal, projection, replace。
		String extraNameChar = conn.getSupportInfo().getExtraNameChar(); // 额外的合法字符，格式是一个字符串，表达在SQL语句创建对象时，除字母、数字、下划线之外的合法字符，如：-&。

		int qualifiedNamePattern = conn.getQualifiedNamePattern();

		// A root multi node is bracketed and joined by its operator in the same way as nested
		// ones.
		if(isMultiExp(condition.expressionType())) {
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)condition;
			String operator = multi.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multi.getExpressions();
			int size = exps.length;
			buff.append("(");
			for(int i = 0; i < size; i++) {
				appendCondition(exps[i], universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
				if(i != size - 1) {
					buff.append(" ");
					buff.append(operator);
					buff.append(" ");
				}
			}
			buff.append(")");
		} else {
			appendCondition(condition, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
		}

		return buff.toString();
	}

	/**
	 * Writes one condition node into buff. Column references go through buildColumnName; single,
	 * binary, triple and multi nodes are written by recursion, and a node of any other type writes
	 * nothing.
	 */
	private static void appendCondition(IUnCheckedExpression condition, JetUUniverse universe, StringBuffer buff, String databaseName, String dataSetName, int qualifiedNamePattern, String quoteChar,
			String extraKeywords, String extraNameChar) {
		String result = null;

		if(isVariableExp(condition.expressionType())) {
			IUnCheckedVariableExpression uncheckedExpression = (IUnCheckedVariableExpression)condition;
			if(isVariableExp(condition.expressionType())) {
				if(uncheckedExpression.isConstantValue()) {
					buff.append(uncheckedExpression.getValue());
				} else {
					result = buildColumnName(universe, databaseName, dataSetName, uncheckedExpression.getValue(), qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);

					buff.append(result);
				}
			}
		} else if(isSingleExp(condition.expressionType())) {
			String operator = condition.getOperator().getOperationString();
			IUnCheckedSingleExpression uncheckedSingleExpression = (IUnCheckedSingleExpression)condition;

			// Same placement as appendJoinCondition: an operator containing not goes first, and
			// any other single operator follows its operand.
			if(StringTools.indexOf4IngnoreCase(operator, "not") > -1) {
				buff.append(operator);
				buff.append(" ");
				appendCondition(uncheckedSingleExpression.getExpression(), universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			} else {
				appendCondition(uncheckedSingleExpression.getExpression(), universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
				buff.append(" ");
				buff.append(operator);
			}
		} else if(isBinaryExp(condition.expressionType())) {
			String operator = condition.getOperator().getOperationString();

			IUnCheckedBinaryExpression uncheckedBinaryExpression = (IUnCheckedBinaryExpression)condition;
			IUnCheckedExpression binary1 = uncheckedBinaryExpression.getExpression1();

			IUnCheckedExpression binary2 = uncheckedBinaryExpression.getExpression2();

			appendCondition(binary1, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			buff.append(" ");
			buff.append(operator);
			buff.append(" ");
			appendCondition(binary2, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
		} else if(isTripleExp(condition.expressionType())) {
			String operator = condition.getOperator().getOperationString();

			IUnCheckedTripleExpression uncheckedTripleExpression = (IUnCheckedTripleExpression)condition;
			IUnCheckedExpression binary1 = uncheckedTripleExpression.getExpression1();

			IUnCheckedExpression binary2 = uncheckedTripleExpression.getExpression2();

			IUnCheckedExpression binary3 = uncheckedTripleExpression.getExpression3();

			// A triple node is written as first op second and third.
			appendCondition(binary1, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			buff.append(" ");
			buff.append(operator);
			buff.append(" ");
			appendCondition(binary2, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			buff.append(" ");
			buff.append("and");
			buff.append(" ");
			appendCondition(binary3, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
		} else if(isMultiExp(condition.expressionType())) {
			condition.getOperator().getOperationString();

			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)condition;
			String operator = multi.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multi.getExpressions();
			int size = exps.length;
			buff.append("(");
			for(int i = 0; i < size; i++) {
				appendCondition(exps[i], universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
				if(i != size - 1) {
					buff.append(" ");
					buff.append(operator);
					buff.append(" ");
				}
			}
			buff.append(")");
		}
	}

	/**
	 * 检查exp中所有的IParameter，
	 * 如果此参数用于含有运算符=,>,>=,<,<=,！=的比较中或at，between时，
	 * 此参数就不能为多值参数.如果是多值参数,抛出异常
     *
	 * @param exp
	 *            IExpression
	 * @param universe
	 *            JetUUniverse
	 * @param databaseName
	 *            String
	 * @throws DSException
     * @throws ConditionException
	 */
	public static void multiParameterInExpression(IExpression exp, JetUUniverse universe, String databaseName) throws DSException, ConditionException {
		// Runs two separate walks. For unchecked nodes, parameter names are read from each
		// variable's text with ParseParametersForQuery.getReferenceName; for checked nodes, only
		// IParameter operands are looked at. In both, a multi-value parameter in a single node, a
		// triple node or on the left of a binary node throws 8497, and multi nodes recurse into
		// each child.
		if(exp == null) return;
		if(isUnCheckedExp(exp.expressionType())) {
			if(isSingleExp(exp.expressionType())) {
				IUnCheckedSingleExpression singleExp = (IUnCheckedSingleExpression)exp;
				IExpression expression4Single = singleExp.getExpression();
				if(isVariableExp(expression4Single.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4Single;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}
			} else if(isBinaryExp(exp.expressionType())) {
				IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression)exp;

				IExpression expression4BinaryExp4Parameter = binaryExp.getExpression1();

				if(isVariableExp(expression4BinaryExp4Parameter.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4BinaryExp4Parameter;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}

				IExpression expression4BinaryExp4Constant = binaryExp.getExpression2();

				boolean isMultiPara = false;
				if(isVariableExp(expression4BinaryExp4Constant.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4BinaryExp4Constant;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
					}
				}
				// The right side is judged once the operator is known: only IN and NOT IN, matched
				// ignoring case, accept a multi-value parameter there.
				String binaryOp = binaryExp.getOperator().getOperationString();
				if(binaryOp.equalsIgnoreCase("IN")) {
					// 多值参数可以用于IN中
				} else if(binaryOp.equalsIgnoreCase("NOT IN")) {
					// 多值参数可以用于NOT IN中
				} else {
					if(isMultiPara) throw new DSException(8497);
				}
			} else if(isTripleExp(exp.expressionType())) {
				IUnCheckedTripleExpression tripleExpression = (IUnCheckedTripleExpression)exp;
				IExpression expression4TripleExpression4Parameter = tripleExpression.getExpression1();

				if(isVariableExp(expression4TripleExpression4Parameter.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4TripleExpression4Parameter;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExpression4Constant1 = tripleExpression.getExpression2();
				if(isVariableExp(expression4TripleExpression4Constant1.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4TripleExpression4Constant1;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExpression4Constant2 = tripleExpression.getExpression3();

				if(isVariableExp(expression4TripleExpression4Constant2.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4TripleExpression4Constant2;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}

			} else if(isMultiExp(exp.expressionType())) {
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
				IUnCheckedExpression[] exps = multiExp.getExpressions();
				int size = exps.length;
				for(int i = 0; i < size; i++) {
					multiParameterInExpression(exps[i], universe, databaseName);
				}
			}
		} else {
			if(isSingleExp(exp.expressionType())) {
				ISingleTupleExpression singleExp = (ISingleTupleExpression)exp;
				IExpression expression4Single = singleExp.getExpression();
				if(isParameter(expression4Single.expressionType())) {
					IParameter parameter = (IParameter)expression4Single;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
			} else if(isBinaryExp(exp.expressionType())) {
				IBinaryTupleExpression binaryExp = (IBinaryTupleExpression)exp;
				IExpression expression4BinaryExp4Parameter = binaryExp.getExpression1();
				if(isParameter(expression4BinaryExp4Parameter.expressionType())) {
					IParameter parameter = (IParameter)expression4BinaryExp4Parameter;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4BinaryExp4Constant = binaryExp.getExpression2();
				boolean isMultiPara = false;
				int binaryOp = binaryExp.getOperator().operatorType();
				// these two operator types need a variable list of multi-value parameters or constants
				if(binaryOp == 556793857 || binaryOp == 556793858) {
					if(isVariableList(expression4BinaryExp4Constant.expressionType())) {
						IVariableList list = (IVariableList)expression4BinaryExp4Constant;
						IVariableExpression ve = null;
						for(int i = 0; i < list.size(); i++) {
							ve = list.getVariableExp(i);
							if(isParameter(ve.expressionType())) {
								IParameter pm = (IParameter)ve;
								String varName = pm.getName();
								if(!StringTools.isEmptyStringWithTrim(varName)) {
									// Inside the list every named parameter must itself be
									// multi-value, else 8498. Example: a list holding one
									// single-value parameter p is rejected, although p alone on
									// the right of another operator would pass.
									isMultiPara = getIsMultiValue(universe, databaseName, varName);
									if(!isMultiPara) throw new DSException(8498);
								}
							} else {
								// Elements that are neither parameters nor constants, and a right
								// side that is not a list, also raise 8498.
								if(!isConstant(ve.expressionType())) throw new DSException(8498);
							}

						}
					} else throw new DSException(8498);
				} else {
					// For any other operator a multi-value parameter on the right throws 8497.
					if(isParameter(expression4BinaryExp4Constant.expressionType())) {
						IParameter parameter = (IParameter)expression4BinaryExp4Constant;
						String var = parameter.getName();
						if(!StringTools.isEmptyStringWithTrim(var)) {
							isMultiPara = getIsMultiValue(universe, databaseName, var);
							if(isMultiPara) throw new DSException(8497);
						}
					}
				}
			} else if(isTripleExp(exp.expressionType())) {
				ITriple tripleExp = (ITriple)exp;
				IExpression expression4TripleExp4Parameter = tripleExp.getExpression1();
				if(isParameter(expression4TripleExp4Parameter.expressionType())) {
					IParameter parameter = (IParameter)expression4TripleExp4Parameter;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExp4Constant1 = tripleExp.getExpression2();
				if(isParameter(expression4TripleExp4Constant1.expressionType())) {
					IParameter parameter = (IParameter)expression4TripleExp4Constant1;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExp4Constant2 = tripleExp.getExpression3();
				if(isParameter(expression4TripleExp4Constant2.expressionType())) {
					IParameter parameter = (IParameter)expression4TripleExp4Constant2;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
			} else if(isMultiExp(exp.expressionType())) {
				IMulti multiExp = (IMulti)exp;
				IExpression[] exps = multiExp.getExpressions();
				int size = exps.length;
				for(int i = 0; i < size; i++) {
					multiParameterInExpression(exps[i], universe, databaseName);
				}
			}
		}
	}





	public static boolean getIsMultiValue(JetUUniverse cat,String folder, String reName)
	{
		// Looks the name up in folder with no data set and reads the parameter's multiple-value
		// flag; a missing resource or one that is not a parameter gives false.
		JetUResourceEntity re = (JetUResourceEntity) cat.getResourceByName(folder,null,reName);
		if(re instanceof JetUParameter){
			return ((JetUParameter)re).isMultipleValue.get();
		}
		return false;
	}

	public static int getOperatorPosition(String single) {
		// Compared after StringTools.trimBlankSpace and ignoring case: not, exists and not exists
		// come before the operand (1), while is null and is not null come after it (3). Anything
		// else throws RuntimeException.
		String trimmed = StringTools.trimBlankSpace(single);
		if ("not".equalsIgnoreCase(trimmed))
			return 1;
		if ("is null".equalsIgnoreCase(trimmed))
			return 3;
		if ("is not null".equalsIgnoreCase(trimmed))
			return 3;
		if ("exists".equalsIgnoreCase(trimmed))
			return 1;
		if ("not exists".equalsIgnoreCase(trimmed))
			return 1;
		
		throw new RuntimeException("Unknow single operatior[" + single + "]");
	}
	
	/**
	 * Only unchecked multi nodes change, and only in a clone: children of the clone that use the
	 * same operator are merged into it. Other input is returned as it is; a failed clone is logged
	 * at debug and the original is returned. Example: AND(a, AND(b, c), OR(d, e)) becomes AND(a,
	 * b, c, OR(d, e)).
	 */
	public static IExpression compressExpression(IExpression exp){
		if(exp == null)
			return null;
		if(isUnCheckedExp(exp.expressionType())){
			if(isMultiExp(exp.expressionType())){
				IExpression expression = null;
				try {
					expression = cloneExpression(exp);
				} catch (ConditionException e) {
					log.debug("" ,e);
				}
				if (expression == null)
					return exp;
				IUnCheckedMultiExpression multiExp= (IUnCheckedMultiExpression)expression;
				flattenMultiExp(multiExp,multiExp.getExpressions());
				return multiExp;
			}else
				return exp;
		}
		return exp;
	}
	
	/**
	 * Flattens bottom-up: each child multi is flattened first, and its children are then lifted
	 * into the parent when both operators match after trimming, ignoring case. A child with a
	 * different operator stays as one element, with its own contents already flattened. Other
	 * children keep their place.
	 */
	private static void flattenMultiExp(IExpression parent, IExpression[] es){
		if(isUnCheckedExp(parent.expressionType())){
			if(isMultiExp(parent.expressionType())){
				IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)parent;
				String mainOpe = StringTools.trimBlankSpace(multi.getOperator().getOperationString());
				List es_ = new ArrayList();
				for(int i = 0 ; i < es.length ; i++){
					
					//flatten child multi-expressions that use the same operator as the parent
					if(isMultiExp(es[i].expressionType())){
						IUnCheckedMultiExpression m = (IUnCheckedMultiExpression)es[i];
						flattenMultiExp(m,m.getExpressions());
						String opt = StringTools.trimBlankSpace(m.getOperator().getOperationString());
						if(mainOpe.equalsIgnoreCase(opt)){
							IUnCheckedExpression[] ces = m.getExpressions();
							for(int j = 0 ; j < ces.length ; j++){
								es_.add(ces[j]);
							}
						}
						else{
							es_.add(m);
						}
					}					
					else{					
						es_.add(es[i]);
					}
				}
				
				IUnCheckedExpression []exps = new IUnCheckedExpression[es_.size()];
				for(int i = 0 ; i < exps.length ;i++)
				{
					exps[i] = (IUnCheckedExpression)es_.get(i);
				}
				multi.setExpressions(exps);

			}			
		}
	}
	
	/**
	 * Collects the reference nodes themselves, not names, depth-first from left to right; other
	 * leaves give an empty vector. The expression must not be null, since its type is read at
	 * once.
	 */
	public static Vector getRefChildren(IExpression expression){
		Vector result = new Vector();
		Vector temp = new Vector();
	
		if(isReference(expression.expressionType())){
			result.add(expression);
			if (result.size()==0) 
				return null;
			return result;
		}else if(isSingleExp(expression.expressionType())){
			ISingle single = (ISingle) expression;
			return getRefChildren(single.getExpression());
		}else if(isBinaryExp(expression.expressionType())){
			IBinary binaryExp = (IBinary) expression;
			IExpression[] es = new IExpression[2];
			es[0] = binaryExp.getExpression1();
			es[1] = binaryExp.getExpression2();
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getRefChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}else if(isTripleExp(expression.expressionType())){
			ITriple tripleExp = (ITriple) expression;
			IExpression[] es = new IExpression[3];
			es[0] = tripleExp.getExpression1();
			es[1] = tripleExp.getExpression2();
			es[2] = tripleExp.getExpression3();
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getRefChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}else if(isMultiExp(expression.expressionType())){
			IMulti multiExp = (IMulti) expression;
			IExpression[] es = multiExp.getExpressions();			
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getRefChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}
		return new Vector();
	}
	
	/**
	 * Same walk as getRefChildren, collecting formula nodes instead.
	 */
	public static Vector getFormulaChildren(IExpression expression){
		Vector result = new Vector();
		Vector temp = new Vector();
	
		if(isFormula(expression.expressionType())){
			result.add(expression);
			if (result.size()==0) 
				return null;
			return result;
		}else if(isSingleExp(expression.expressionType())){
			ISingle single = (ISingle) expression;
			return getFormulaChildren(single.getExpression());
		}else if(isBinaryExp(expression.expressionType())){
			IBinary binaryExp = (IBinary) expression;
			IExpression[] es = new IExpression[2];
			es[0] = binaryExp.getExpression1();
			es[1] = binaryExp.getExpression2();
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getFormulaChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}else if(isTripleExp(expression.expressionType())){
			ITriple tripleExp = (ITriple) expression;
			IExpression[] es = new IExpression[3];
			es[0] = tripleExp.getExpression1();
			es[1] = tripleExp.getExpression2();
			es[2] = tripleExp.getExpression3();
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getFormulaChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}else if(isMultiExp(expression.expressionType())){
			IMulti multiExp = (IMulti) expression;
			IExpression[] es = multiExp.getExpressions();			
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getFormulaChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}
		return new Vector();
	}

	/**
	 * Same walk as getRefChildren, collecting parameter nodes instead.
	 */
	public static Vector getParameterChildren(IExpression expression){
		Vector result = new Vector();
		Vector temp = new Vector();
	
		if(isParameter(expression.expressionType())){
			result.add(expression);
			if (result.size()==0) 
				return null;
			return result;
		}else if(isSingleExp(expression.expressionType())){
			ISingle single = (ISingle) expression;
			return getParameterChildren(single.getExpression());
		}else if(isBinaryExp(expression.expressionType())){
			IBinary binaryExp = (IBinary) expression;
			IExpression[] es = new IExpression[2];
			es[0] = binaryExp.getExpression1();
			es[1] = binaryExp.getExpression2();
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getParameterChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}else if(isTripleExp(expression.expressionType())){
			ITriple tripleExp = (ITriple) expression;
			IExpression[] es = new IExpression[3];
			es[0] = tripleExp.getExpression1();
			es[1] = tripleExp.getExpression2();
			es[2] = tripleExp.getExpression3();
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getParameterChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}else if(isMultiExp(expression.expressionType())){
			IMulti multiExp = (IMulti) expression;
			IExpression[] es = multiExp.getExpressions();			
			for (int i=0 ;i< es.length ;i++ )
			{
				Vector exps=getParameterChildren(es[i]);
				if(exps!=null){
					for (int j = 0; j < exps.size(); j++) {
						result.add(exps.get(j));
					}
				}
			}
			return result;
		}
		return new Vector();
	}	

	/**
	 * Only ReferenceImpl nodes can be renamed here; any other IReference implementation throws
	 * UnsupportedOperationException naming its class.
	 */
	public static void rename(IReference var,String name){
		if(var instanceof ReferenceImpl){
			((ReferenceImpl)var).setName(name);
			return;
		}
		throw new UnsupportedOperationException(var.getClass().getName()+" can not set name!");
	}
	
	/**
	 * Only FormulaImpl nodes can be renamed; other implementations throw
	 * UnsupportedOperationException.
	 */
	public static void rename(IFormula var,String name){
		if(var instanceof FormulaImpl){
			((FormulaImpl)var).setName(name);
			return;
		}
		throw new UnsupportedOperationException(var.getClass().getName()+" can not set name!");
	}
	
	/**
	 * Only ParameterImpl nodes can be renamed; other implementations throw
	 * UnsupportedOperationException.
	 */
	public static void rename(IParameter var,String name){
		if(var instanceof ParameterImpl){
			((ParameterImpl)var).setName(name);
			return;
		}
		throw new UnsupportedOperationException(var.getClass().getName()+" can not set name!");
	}
	
	/**
	 * Checks every reference, formula and parameter in the tree against the catalog. Each missing
	 * one is marked with setIsError and a description, and a single ConditionException 8483
	 * listing all of them is thrown after the full walk, so every bad node is marked rather than
	 * just the first.
	 */
	public static void check(JetUUniverse cat,String folder,String activeCube,JBusinessLogic bl,IExpression exp)
	throws ConditionException{
		List errorNames = new ArrayList();
		Vector names = new Vector();
		Vector refChildren = getRefChildren(exp);
		for(int i =0 ; i < refChildren.size() ;i++){
			IReference ref = (IReference)refChildren.get(i);
			if (cat.getResourceByName(folder,activeCube,ref.getName())==null){
				// A qualified reference unknown to the catalog is mapped through the business
				// logic, using the element's mapping name or the reference's own name if the logic
				// has no such element, before it counts as missing; bl must be present for such
				// references.
				if(ref.isQualifyName()){
					if(bl==null)
						throw new IllegalArgumentException("This expression is BL filter, but BL is Null!");
					DataElementInfo dei = (DataElementInfo)bl.get(ref.getName());
					String elemName = dei != null ? dei.getRefMappingName() : ref.getName();
					if(cat.getResourceByName(folder,activeCube,elemName)==null){
						ref.setIsError(true);
						ref.setErrorDescription("Can not find reference "+elemName+" in catalog!");
						errorNames.add(refChildren.get(i));
					}
				}else{
					ref.setIsError(true);
					ref.setErrorDescription("Can not find reference "+ref.getName()+" in catalog!");
					errorNames.add(refChildren.get(i));
				}
			}
		}
		
		Vector formulas = getFormulaChildren(exp);
		for(int i =0 ; i < formulas.size() ;i++){
			IFormula formula = (IFormula)formulas.get(i);
			String formulaName = formula.getName();
			if (cat.getResourceByName(folder,activeCube,formulaName)==null){
				formula.setIsError(true);
				formula.setErrorDescription("Can not find formula "+formulaName+" in catalog!");
				errorNames.add(formulas.get(i));
			}
		}
		
		Vector parameterChildren = getParameterChildren(exp);
		for(int i =0 ; i < parameterChildren.size() ;i++){
			IParameter parameter = (IParameter)parameterChildren.get(i);
			String paraName = parameter.getName();
			// Parameters are looked up with no data set, unlike references and formulas, which use
			// activeCube.
			if (cat.getResourceByName(folder, null, paraName)==null){
				parameter.setIsError(true);
				parameter.setErrorDescription("Can not find parameter "+paraName+" in catalog!");
				errorNames.add(parameterChildren.get(i));
			}
		}

		if (!errorNames.isEmpty())
			throw new ConditionException(8483, new String[]{errorNames.toString()});
	}

	public static IUnCheckedVariableExpression [] getUnCheckedVariableExpressions(IUnCheckedExpression exp){
		// Returns the variable leaves of an unchecked tree from left to right; null or checked
		// input gives an empty array. An unsupported node inside the tree throws
		// UnsupportedOperationException carrying its type code.
		if(exp == null || !isUnCheckedExp(exp.expressionType()))
			return new IUnCheckedVariableExpression[0];
		List variableExps = new ArrayList();
		collectVariableExps(exp,variableExps);
		
		return(IUnCheckedVariableExpression[])variableExps.toArray(new IUnCheckedVariableExpression[0]);		
	}
	
	private static void collectVariableExps(IUnCheckedExpression exp,List variableExps){
		if(isVariableExp(exp.expressionType())){
			variableExps.add(exp);
		}else if(isSingleExp(exp.expressionType())){
			collectVariableExps(((IUnCheckedSingleExpression)exp).getExpression(),variableExps);
		}else if(isBinaryExp(exp.expressionType())){
			IUnCheckedBinaryExpression binaryExpression = (IUnCheckedBinaryExpression) exp;			
			collectVariableExps(binaryExpression.getExpression1(),variableExps);
			collectVariableExps(binaryExpression.getExpression2(),variableExps);
		}else if(isTripleExp(exp.expressionType())){
			IUnCheckedTripleExpression tE = (IUnCheckedTripleExpression) exp;
			collectVariableExps(tE.getExpression1(),variableExps);
			collectVariableExps(tE.getExpression2(),variableExps);
			collectVariableExps(tE.getExpression3(),variableExps);			
		}else if(isMultiExp(exp.expressionType())){
			IUnCheckedExpression[] es = ((IUnCheckedMultiExpression)exp).getExpressions();
			for (IUnCheckedExpression e : es) {
					collectVariableExps(e,variableExps);
			}
		}else{
			throw new UnsupportedOperationException(exp.expressionType()+"");
		}
	}


	
	/**
	 * Structural comparison: the same object counts as equal, while one null side does not. Both
	 * sides must be in the same family, tested as tuple, then unchecked, then set; otherwise the
	 * result is false.
	 */
	public static boolean equals(IExpression thisOne,IExpression other){
		if(thisOne==other)
			return true;
		if(thisOne==null||other==null)
			return false;
		if (isTupleExp(thisOne.expressionType())
			&& isTupleExp(other.expressionType()))
		{
			return tupleExpEquals((ITupleExpression) thisOne,
				(ITupleExpression) other);
		}
		if (isUnCheckedExp(thisOne.expressionType())
			&& isUnCheckedExp(other.expressionType()))
		{
			return unCheckedExpEquals(
				(IUnCheckedExpression) thisOne,
				(IUnCheckedExpression) other);
		}
		if (isSetExp(thisOne.expressionType())
			&& isSetExp(other.expressionType()))
		{
			return setExpEquals(
				(ISetExpression) thisOne,
				(ISetExpression) other);
		}
		return false;
	}

	private static boolean tupleExpEquals(
		ITupleExpression left,
		ITupleExpression right)
	{
		// Tuple nodes of matching arity defer to their own equals; mismatched arities give false.
		if (isSingleTupleExp(left.expressionType())
			&& isSingleTupleExp(right.expressionType()))
			return ((ISingleTupleExpression) left)
				.equals((ISingleTupleExpression) right);
		if (isBinaryTupleExp(left.expressionType())
			&& isBinaryTupleExp(right.expressionType()))
			return ((IBinaryTupleExpression) left).equals(
				(IBinaryTupleExpression) right);
		if (isTripleTupleExp(left.expressionType())
			&& isTripleTupleExp(right.expressionType()))
			return ((ITripleTupleExpression) left).equals(
				(ITripleTupleExpression) right);
		if (isMultiLogicExp(left.expressionType())
			&& isMultiLogicExp(right.expressionType()))
			return ((IMultiLogicExpression) left).equals(
				(IMultiLogicExpression) right);
		return false;
	}

	private static boolean unCheckedExpEquals(
		IUnCheckedExpression left,
		IUnCheckedExpression right)
	{
		// Unchecked variables compare by value string only, so a constant and a column with the
		// same text are equal. Operands are compared position by position, so a = b and b = a
		// differ.
		if (isVariableExp(left.expressionType())
			&& isVariableExp(right.expressionType()))
		{
			IUnCheckedVariableExpression lve =
				(IUnCheckedVariableExpression) left;
			IUnCheckedVariableExpression rve =
				(IUnCheckedVariableExpression) right;
			return lve.getValue().equals(rve.getValue());
		} else if (
			isSingleExp(left.expressionType())
				&& isSingleExp(right.expressionType()))
		{
			IUnCheckedSingleExpression lse =
				(IUnCheckedSingleExpression) left;
			IUnCheckedSingleExpression rse =
				(IUnCheckedSingleExpression) right;
			if (lse
				.getOperator()
				.getOperationString()
				.equals(rse.getOperator().getOperationString()))
				return unCheckedExpEquals(lse.getExpression(), rse
					.getExpression());
			return false;
		} else if (
			isBinaryExp(left.expressionType())
				&& isBinaryExp(right.expressionType()))
		{
			IUnCheckedBinaryExpression lbe =
				(IUnCheckedBinaryExpression) left;
			IUnCheckedBinaryExpression rbe =
				(IUnCheckedBinaryExpression) right;
			if (lbe
				.getOperator()
				.getOperationString()
				.equals(rbe.getOperator().getOperationString()))
				return (
					unCheckedExpEquals(
						lbe.getExpression1(),
						rbe.getExpression1())
						&& unCheckedExpEquals(
							lbe.getExpression2(),
							rbe.getExpression2()));
			return false;
		} else if (
			isTripleExp(left.expressionType())
				&& isTripleExp(right.expressionType()))
		{
			IUnCheckedTripleExpression lte =
				(IUnCheckedTripleExpression) left;
			IUnCheckedTripleExpression rte =
				(IUnCheckedTripleExpression) right;
			if (lte
				.getOperator()
				.getOperationString()
				.equals(rte.getOperator().getOperationString()))
				return (
					unCheckedExpEquals(
						lte.getExpression1(),
						rte.getExpression1())
						&& unCheckedExpEquals(
							lte.getExpression2(),
							rte.getExpression2())
						&& unCheckedExpEquals(
							lte.getExpression3(),
							rte.getExpression3()));
			return false;
		} else if (
			isMultiExp(left.expressionType())
				&& isMultiExp(right.expressionType()))
		{
			IUnCheckedMultiExpression lme =
				(IUnCheckedMultiExpression) left;
			IUnCheckedMultiExpression rme =
				(IUnCheckedMultiExpression) right;
			if (lme
				.getOperator()
				.getOperationString()
				.equals(rme.getOperator().getOperationString()))
			{
				IUnCheckedExpression[] les = lme.getExpressions();
				IUnCheckedExpression[] res = rme.getExpressions();
				// Lengths are compared first, so the r < res.length test inside the loop is always
				// met.
				if (les.length != res.length)
					return false;
				for (int l = 0, r = 0;
					l < les.length;
					l++, r++)
				{
					IUnCheckedExpression le = les[l];
					if (r < res.length)
					{
						IUnCheckedExpression re = res[r];
						if (!unCheckedExpEquals(le, re))
							return false;
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}

	private static boolean setExpEquals(
		ISetExpression left,
		ISetExpression right)
	{
		// Sort and top-N nodes compare by their toExpString text; a ConditionException is printed
		// and counts as unequal.
		if (isSortExp(left.expressionType())
			&& isSortExp(right.expressionType()))
		{
			ISortExpression lse = (ISortExpression) left;
			ISortExpression rse = (ISortExpression) right;
			try
			{
				return lse.toExpString().equals(rse.toExpString());
			} catch (ConditionException e)
			{
				e.printStackTrace();
			}
			return false;
		} else if (
			isTopNExp(left.expressionType())
				&& isTopNExp(right.expressionType()))
		{
			ITopNExpression lte = (ITopNExpression) left;
			ITopNExpression rte = (ITopNExpression) right;
			try
			{
				return lte.toExpString().equals(rte.toExpString());
			} catch (ConditionException e)
			{
				e.printStackTrace();
			}
			return false;
		}
		return false;
	}
	


	/**
	 * Flattens nested multi expressions into their leaf sub-expressions.
	 */
	public static IExpression[] getSubExpsofMultiExp(IUnCheckedMultiExpression exp) {
		if (exp == null)
			return new IExpression[0];
		Vector subExps = new Vector();
		collectSubExps(exp, subExps);
		IExpression[] filterExps = new IExpression[subExps.size()];
		for (int i = 0; i < subExps.size(); i++)
			filterExps[i] = (IExpression) subExps.get(i);

		return filterExps;
	}

	private static void collectSubExps(IExpression exp, Vector vSubExps) {
		// Tests instanceof rather than type bits and ignores operators, so AND(a, OR(b, c)) yields
		// a, b and c; any node that is not an unchecked multi is a leaf.
		if(exp instanceof IUnCheckedMultiExpression){
			IUnCheckedExpression[] filterExps = ((IUnCheckedMultiExpression) exp).getExpressions();
			for (int i = 0; i < filterExps.length; i++) {
				collectSubExps(filterExps[i], vSubExps);
			}
		}
		else{
			vSubExps.add(exp);
		}
	}

	public static IExpression parseStringToIExpression(String exprString,
			JetUUniverse universe, String databaseID, String queryID,
			JetUFormula[] fmls) {
		// Parses text against the named query's psql query, using a resource container over the
		// database with an empty parameter value list and the given formulas. A missing query
		// gives null, and a DSException is printed and also leaves null.
		IExpression iexp = null;
		ParameterValueList parameterValues = new ParameterValueList();

		try {
			ResourceContainer container = new ResourceContainer(universe,
					databaseID, parameterValues, fmls);
			JetUQuery jq = universe.getDatabase(databaseID).GetQueryByResourceName(queryID);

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
		// Takes the node's string form with or without double quotes and, for multi nodes only,
		// removes the outer parentheses through StringTools; null gives null.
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
		// Same as the overload above, but renders through the business logic object; indicatorExp
		// must not be null.
		String exp = indicatorExp.getStringValue(logicObj, isincludeDoubleQuote);
		// remove the surrounding parentheses
		if(isMultiExp(indicatorExp.expressionType())){
			exp = StringTools.removeBeginAndEndParentheses(exp);
		}
		return exp;
	}

	public static boolean checkSPFieldInExp(IExpression exp) {
		// True when any unchecked variable in the tree has exactly the value @UserName, compared
		// case-sensitively, searching children left to right and stopping at the first match.
		// Checked nodes and null give false.
		if (exp instanceof IUnCheckedVariableExpression){
			IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression) exp;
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
		// Builds a triple condition only for an operator that is both a condition operator and a
		// ternary one, with variable operands; anything else throws IllegalArgumentException
		// naming the operand classes.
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
		// Condition operators need a binary condition operator and a variable left operand.
		// Otherwise the operator must be a binary logic operator, and each side may be a binary
		// boolean node or a variable, giving four constructor combinations; any other mix throws
		// IllegalArgumentException.
		if (OperatorToolKit.isConditionOperator(op.operatorType())&&OperatorToolKit.isBinaryOperator(op.operatorType())) {
			if(isVariableExp(exp1.expressionType()))
				return new BinaryConditionExpressionImpl(
					(IBinaryConditionOperator) op, (IVariableExpression)exp1, (IVariableExpression)exp2);
		} else {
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
	private static IExpression cloneWithMappingNames(
			JetUUniverse universe, String dbname, String resname,
			JBusinessLogic logicObj, IExpression exp) {
		// Clones exp and rewrites each reference's business name to its mapping name in the
		// queriable's business logic (element type 0) or business view (1), then clears the
		// qualified flag. A null input, a missing queriable, a failed clone or a reference not
		// found there gives null, and the partial copy is dropped.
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
			newExp = cloneExpression(exp);
		} catch (ConditionException ex) {
			log.debug("Expression clone error.", ex);
		}

		if (newExp != null) {
			Vector vRefs = getRefChildren(newExp);
			for (int ii = 0; ii < vRefs.size(); ii++) {
				ReferenceImpl refnode = (ReferenceImpl) vRefs.get(ii);
				String refName = "";
				try {
					refName = refnode.getName();
				} catch (ConditionException ex1) {
					log.debug("Get name of Reference error.", ex1);
				}

				BLNode blNode = scopeLogicObj.get(refName);
				if (blNode == null) {
					log.debug("BLNode " + refName + "don't find!");
					return null;
				}

				// 4: dimension, 5: measure, 7: detail info
				switch (blNode.getElementType()) {
				case 5:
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
	private static IExpression cloneWithLogicMappingNames(JetUUniverse universe,
			String dbname, String resname, int logicType, String logicName,
			IExpression exp) {
		if (universe == null || dbname == null || resname == null || logicName == null || exp == null)
			return null;

		JBusinessLogic scopeLogicObj = null;
		JetUQueriable queriable = universe.getQueriableByResourceName(dbname, resname);
		if (queriable == null)
			return null;
		// Uses the queriable's business logic (0) or view (1) only when its name matches logicName
		// ignoring case; otherwise the result is null.
		if (logicType == 0) {
			scopeLogicObj = queriable.getBL();
			if (scopeLogicObj != null && scopeLogicObj.getName().equalsIgnoreCase(logicName))
				return cloneWithMappingNames(universe, dbname, resname, scopeLogicObj, exp);
		} else if (logicType == 1) {
			scopeLogicObj = queriable.getBV();
			if (scopeLogicObj != null && scopeLogicObj.getName().equalsIgnoreCase(logicName))
				return cloneWithMappingNames(universe, dbname, resname,
						scopeLogicObj, exp);
		}

		return null;
	}

	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe,
			JetRptReport report, String universeName, String queryName,
			int logicType, String logicName, IExpression exp) {
		// Defaults to mapping measures to their base field names.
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
		// Returns null when any required argument is missing; with no report it falls back to
		// cloneWithLogicMappingNames, which needs no scope.
		if (universe == null || dbsourceName == null || resourceName == null|| logicName == null || exp == null){
			return null;
		}
		IExpression newExp = null;
		if (report == null)
			return cloneWithLogicMappingNames(universe, dbsourceName, resourceName,
					logicType, logicName, exp);

		int logicObjType = 0;

		// scope type 1: business schema, 2: business view
		if (logicType == 0)
			logicObjType = 1;
		else if (logicType == 1)
			logicObjType = 2;

		// Logic type 0 maps to scope type 1 and type 1 to scope type 2, and the scope resolves
		// qualified names for the report.
		Scope scope = new Scope(report, universe, dbsourceName, resourceName,
				logicName, logicObjType);

		try {
			newExp = cloneExpression(exp);
		} catch (ConditionException ex) {
			log.debug("Expression clone error.", ex);
		}

		if (newExp != null) {
			Vector vRefs = getRefChildren(newExp);
			Vector vFmls = getFormulaChildren(newExp);
			Vector children = new Vector();
			children.addAll(vRefs);
			children.addAll(vFmls);
			// References are renamed first and then formulas, each to its mapping name. A name the
			// scope cannot resolve returns null and drops the partial copy.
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
						log.debug("Get name of Reference error.", ex1);
					}
				} else if (obj instanceof FormulaImpl) {
					fmlnode = (FormulaImpl) obj;
					try {
						name = fmlnode.getName();
					} catch (ConditionException ex2) {
						log.debug("Get name of fml error.", ex2);
					}
				}

				BLNode blNode = scope.getBLNodeByBLQualifyName(name);
				if (blNode == null) {
					log.debug("BLNode " + name + " don't find!");
					return null;
				}

				// 4: dimension, 5: measure, 7: detail info
				switch (blNode.getElementType()) {
				case 5:
					// With isBaseFieldName false, measures are skipped by continue, so they keep
					// both their names and their qualified flag; an on-the-fly measure otherwise
					// maps to its base field name.
					if (isBaseFieldName) {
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
					// Element type 7 is read through the class that matches: report formula,
					// on-the-fly formula, or plain detail info.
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
			value = value.replaceAll(Pattern.quote("@" + oldName) + "(?![\\p{L}\\p{N}_])", Matcher.quoteReplacement("@" + newName));
			value = value.replaceAll(Pattern.quote(":" + oldName) + "(?![\\p{L}\\p{N}_])", Matcher.quoteReplacement(":" + newName));
			expression.setValue(value);
		}
	}

	public static String[] getMNames(IExpression whereExp)
			throws DSException {
		// Null input gives null. Nodes are gathered in the order references, formulas, parameters;
		// each that is an IReference or IFormula gives its trimmed name, and blank names are
		// skipped.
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
				if (exp instanceof IReference)
					name = ((IReference) exp).getName().trim();
				else if (exp instanceof IFormula)
					name = ((IFormula) exp).getName().trim();

				if (StringTools.isEmptyStringWithTrim(name))
					continue;
				vcInfoSet.addElement(name);
			}
			mNames = (String[]) vcInfoSet.toArray(new String[0]);
		} catch (Exception e) {
			throw new DSException(4185, e);
		}
		return mNames;
	}

}
