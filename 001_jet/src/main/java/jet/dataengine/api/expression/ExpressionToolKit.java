package jet.dataengine.api.expression;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class ExpressionToolKit {
	private static final int UNKNOWN_KIND = -1;
	private static final int NAME_KIND = 1;
	private static final int TIME_CONSTANT_KIND = 2;
	private static final int ADD_KIND = 3;
    
    public static final int OPERATOR_POSITION_FRONT = 1;
    public static final int OPERATOR_POSITION_MIDDLE = 2;
    public static final int OPERATOR_POSITION_BACK = 3;

    private static IExpressionFactory expressionFactory;
    private static IOperatorFactory operatorFactory;
    private static IOperatorInforFactory operatorInfoFactory;
    
	private static final DSLog log = DSLog.getDSLog(ExpressionToolKit.class.getName());
    private ExpressionToolKit(){}

    static {
        // A failure here propagates out of class initialization. The JVM reports it as
        // ExceptionInInitializerError, and any later use of this class fails with
        // NoClassDefFoundError.
        try {
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
			operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		} catch (ConditionException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Each mask test passes when all of the mask's bits are set, not when the type equals the
     * mask, so extra bits never stop a match.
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
    
    public static boolean isReference(int expType) {
    	// 0x8001 includes the variable bit 0x8000, so any type passing this test also passes
    	// isVariableExp. The same holds for the constant, formula, parameter and variable list
    	// masks.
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

    public static boolean isRelationModelExp(int expType) {
    	// 0x38000 is the variable, relation and single bits together (0x8000 | 0x10000 | 0x20000).
    	// The RDB and XML tests below add 0x20 or 0x40 on top, so a type passing either of them
    	// also passes this one.
    	return (expType & 0x38000) == 0x38000;
    }
    
    public static boolean isRDBRelationModelExp(int expType) {
    	return (expType & 0x38020) == 0x38020;
    }
    
    public static boolean isXMLRelationModelExp(int expType) {
    	return (expType & 0x38040) == 0x38040;
    }
    
    public static boolean isSingleRelationExp(int expType) {
    	return (expType & 0x30000) == 0x30000;
    }
    
    public static boolean isBinaryRelationExp(int expType) {
    	return (expType & 0x50000) == 0x50000;
    }
    
    public static boolean isBooleanExp(int expType) {
    	// 0x101000 contains the tuple bit 0x1000, so every boolean expression also passes
    	// isTupleExp. The logic test adds 0x1 and the condition test adds 0x2 to this mask.
    	return (expType & 0x101000) == 0x101000;
    }
    
    public static boolean isLogicExp(int expType) {
    	return (expType & 0x101001) == 0x101001;
    }
    
    public static boolean isConditionExp(int expType) {
    	return (expType & 0x101002) == 0x101002;
    }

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
    
    public static boolean isSortExp(int expressionType) {
    	// Sort and top-N both carry the set bit 0x2000 and the single bit 0x20000. They are told
    	// apart by 0x1 or 0x2.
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
		int oType = expression.getOperator().operatorType();
		// LIKE / NOT LIKE operator types
		return oType == 556793860 || oType == 556793864;
	}

	public static boolean isSpecFuncExp(int expType) {
		// This is an exact match rather than a bit test, so a type with any added flag does not
		// qualify.
		return expType == 335544321;
	}

	public static boolean isUnCheckedExp(int expressionType)
	{
		// Any type with this bit set passes, whatever its other bits.
		return (expressionType & 0x400000) != 0;
	}

	/**
	 * Collects reference names depth-first, left operand before right, and keeps duplicates. A
	 * null expression yields an empty array. An inner node with no references, or an expression of
	 * any other kind, yields null, so callers must handle both results.
	 */
	public static String[] getDependentRefNames(IExpression expression) throws DSException {
		if(expression == null){
			return new String[0];
		}
        List refNames = new ArrayList();
		// Reference is tested before the arity bits, so a type carrying both is treated as a leaf.
		if( ExpressionToolKit.isReference(expression.expressionType()) ) {
			try {
				String refName = new String(expression.getName());
				return new String[]{refName};
			} catch (ConditionException e) {
				// Any failure to read the name reaches the caller as DSException 8002.
				throw new DSException(8002);
			}
		}else if( ExpressionToolKit.isSingleExp(expression.expressionType()) ) {
			// A single node returns its child's result unchanged, so the value may be null or an
			// empty array.
			return getDependentRefNames(((ISingle)expression).getExpression());
		}else if( ExpressionToolKit.isBinaryExp(expression.expressionType()) ) {
			appendNames(getDependentRefNames(((IBinary)expression).getExpression1()), refNames);
			appendNames(getDependentRefNames(((IBinary)expression).getExpression2()), refNames);
            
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
		// universe is dereferenced only in the formula branch, so it may be null when the tree
		// holds no formula. A formula contributes the database fields it refers to, not its own
		// name.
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
				refAllDbFld = ((JetUFormula) universe.getResourceByName(source,
						connName, expression.getName())).getRefAllDbFld();
			} catch (ConditionException e) {
				throw new DSException(8002);
			}
			// The Vector must hold only Strings, or toArray throws ArrayStoreException.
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
     * The cast fails on any element that is not a String. appendNames only ever adds String
     * elements.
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
    	// Null child results are skipped here. This is what lets the recursive walks return null
    	// for subtrees that hold no names.
    	if(names != null){
    		for (int i = 0; i < names.length; i++) {
    			refNames.add(names[i]);				
    		}
    	}
    }
    
	/**
	 * Walks the tree like getDependentRefNames, with the same null versus empty-array results.
	 * Parameters are tested first, then variable lists, before the arity tests.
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
			// Each element of the list is walked on its own, and their names are merged in list
			// order.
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
	 * Unlike the reference and parameter walks, this one never returns null. Every branch that
	 * finds nothing gives an empty array.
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
        return buildAndExpression( new IExpression[]{exp1, exp2} );
    }
    
    /**
     * An operand qualifies if it is a boolean expression or a variable. A null constant is
     * rejected. A variable list qualifies only if every element does, checked recursively. Any
     * other kind returns false.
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
    
    /**
     * Every operand is checked before the factories are used, so the first operand that fails
     * throws 8216 and nothing is built. The null assertions run only when assertions are enabled.
     */
    public static IMultiLogicExpression buildAndExpression(IExpression[] exps) throws ConditionException {
        if(exps != null) {
            for(int i = 0; i < exps.length; i++ ) {
                assert exps[i] != null : "sub exps was null";
            }            
        }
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

    /**
     * Validation is the same as in buildAndExpression, with code 8216 for the first operand that
     * fails.
     */
    public static IMultiLogicExpression buildOrExpression(IExpression[] exps) throws ConditionException {
        if(exps != null) {
            for(int i = 0; i < exps.length; i++ ) {
                assert exps[i] != null : "sub exps was null";
            }
        }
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
        assert exp != null : "first exp was null";
        // The two failures have separate codes. 8218 is for an operand that is neither boolean nor
        // variable. 8219 is for a variable that fails isConditionOperand, such as a null constant.
        if( !isBooleanExp(exp.expressionType()) && !isVariableExp(exp.expressionType()))
            throw new ConditionException(8218);
        
        if( !isConditionOperand(exp))
            throw new ConditionException(8219);
        
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory pf = ExpressionFactoryCreator.getIOperatorFactory();
        // The cast selects which createSingleLogicExp overload is called.
        if(isBooleanExp(exp.expressionType())) 
        	return ef.createSingleLogicExp(pf.createNotOp(), (IBooleanExpression)exp);
        else return ef.createSingleLogicExp(pf.createNotOp(), (IVariableExpression)exp);
    }
    
    public static boolean containedTupleExp(IExpression exp){
    	if(exp == null) return false;
    	// The search descends only through set expressions that have a child. The first node that
    	// is not a set expression ends it.
    	if(isTupleExp(exp.expressionType()))
    		return true;
    	else if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
			return containedTupleExp(((ISetExpression)exp).getExpression());
    	else
    		return false;
    }
    
    public static boolean containedSetExp(IExpression exp){
    	if(exp == null) return false;
    	// Only the top node is tested, unlike the other contained checks, which descend through
    	// nested sets.
    	if(isSetExp(exp.expressionType()))
    		return true;
    	else
    		return false;
    }
    
    public static boolean containedSortExp(IExpression exp){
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
	 * Finds the innermost set in the chain of nested set expressions and detaches its tuple child
	 * in place. The caller's tree is changed and the same root is returned. Throws 8220 if exp is
	 * not a set expression or the chain does not end in a tuple. A ConditionException from
	 * setExpression becomes 8221.
	 */
	public static IExpression removeTupleExp(IExpression exp) 
		throws DSException
	{
		IExpression ret = exp, setExp = exp, subExp = null;

		if(exp == null)
			return null;

		if(isSetExp(setExp.expressionType()))
			subExp = ((ISetExpression) setExp).getExpression();
		while (subExp != null && isSetExp(subExp.expressionType())) {
			setExp = subExp;
			subExp = ((ISetExpression) setExp).getExpression();
		}
		try {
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
		// Casting null does not throw, so a null exp returns false. A non-null exp that is not an
		// ISetExpression throws ClassCastException.
		ISetExpression setExp = (ISetExpression) exp;
		if(exp != null && setExp.getExpression() != null)
			return true;
		else
			return false;
	}

	public static ITupleExpression getFilterExp(IExpression exp){
		// Returns the first tuple found by walking down nested set expressions. Returns null if
		// the chain ends at anything else.
		if(exp == null)
			return null;

		if(isTupleExp(exp.expressionType()))
			return (ITupleExpression)exp;
		
		if(isSetExp(exp.expressionType()))
			return getFilterExp(((ISetExpression)exp).getExpression());
		return null;
	}
	
}
