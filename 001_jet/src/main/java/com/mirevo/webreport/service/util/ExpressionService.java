/*
 * Converts the web report's own condition tree of Expression and Atom beans into the data engine's
 * IExpression objects, and parses condition strings that are already in engine format.
 * transExpression fetches the engine's expression and operator factories and hands them to
 * convertExpression. That method recurses through logic nodes (AND, OR, NOT) and passes each leaf
 * node to convertAtom, which builds a comparison from a field operand, an operator and value
 * operands. OPERATOR_CODES is the shared table from operator names to the engine's integer codes,
 * and both converters look up the node's operator there and switch on the code.
 * ConditionExceptions from the engine are rethrown as WRException.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.FieldType;
import com.mirevo.webreport.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class ExpressionService implements FieldType{
	/**
	 * These are the keys of the map passed to String2IExpression; each one names an argument
	 * handed to the engine parser.
	 */
	public final static String DEPEND_UNIVERSE = "JetUUniverse";
	public final static String DEPEND_DATASOURCE = "DataSource";
	public final static String DEPEND_QUERY = "QueryName";
	/**
	 * Maps the operator names returned by Expression.getOP to the integer codes that OperatorTypes
	 * and the operator factory expect. The switch cases in convertExpression and convertAtom
	 * repeat these codes, so a change here must be made there too.
	 */
	static final HashMap OPERATOR_CODES = new HashMap();
	
	static {
	    OPERATOR_CODES.put("AND", new Integer(-2125463550));
		OPERATOR_CODES.put("OR", new Integer(-2125463548));
		OPERATOR_CODES.put("NOT", new Integer(290455553));
		OPERATOR_CODES.put("EQUALS", new Integer(556793872));
		OPERATOR_CODES.put("NOT EQUALS", new Integer(556793888));
		OPERATOR_CODES.put("MORE THAN", new Integer(556793920));
		OPERATOR_CODES.put("MORE THAN EQUALS", new Integer(556793984));
		OPERATOR_CODES.put("LESS THAN", new Integer(556794112));
		OPERATOR_CODES.put("LESS THAN EQUALS", new Integer(556794368));
		OPERATOR_CODES.put("LIKE", new Integer(556793860));
		OPERATOR_CODES.put("NOT LIKE", new Integer(556793864));
		OPERATOR_CODES.put("IN", new Integer(556793857));
		OPERATOR_CODES.put("NOT IN", new Integer(556793858));
		OPERATOR_CODES.put("BETWEEN", new Integer(1093664769));
		OPERATOR_CODES.put("NOT BETWEEN", new Integer(1093664770));
		OPERATOR_CODES.put("ISNULL", new Integer(288358401));
		OPERATOR_CODES.put("NOT ISNULL", new Integer(288358402));
	}
	
	/**
	 * Wraps the engine's factory lookup so callers get a WRException instead of a
	 * ConditionException.
	 */
	public final static IExpressionFactory getIExpressionFactory() throws WRException{
		IExpressionFactory ef = null;
		try {
			ef = ExpressionFactoryCreator.getIExpressionFactory();		    
		} catch(ConditionException ce) {
		    throw new WRException(327684, ce);
		}
		return ef;
	}
	
	public final static IOperatorFactory getIOperatorFactory() throws WRException{
		IOperatorFactory of = null;
		try {
			of = ExpressionFactoryCreator.getIOperatorFactory();
		} catch(ConditionException ce) {
		    throw new WRException(327684, ce);
		}
		return of;
	}
	
	/**
	 * Parses a condition string already in the engine's syntax. The universe, data source and
	 * query name are read from depend under the DEPEND_ keys, and no extra formulas are passed.
	 */
	public final static IExpression String2IExpression(String exp, Map depend) {
		Logger.logD("Expression in DataEngine format is " + exp);
		Logger.logD("dependents resource are " + depend);
		return ExpressionToolKit.parseStringToIExpression(exp, (JetUUniverse)depend.get(DEPEND_UNIVERSE), (String)depend.get(DEPEND_DATASOURCE), (String)depend.get(DEPEND_QUERY), new JetUFormula[0]);
	}
	
	/**
	 * Turns an operator name such as "EQUALS" into the engine's text form by way of its code. If
	 * the engine rejects the code, the error is logged and the name itself is returned unchanged.
	 */
	public final static String getEngineFormatOP(String op) {
		Integer i = (Integer)OPERATOR_CODES.get(op);
		String engineFormatOP = op;
		try {
		    engineFormatOP = OperatorTypes.getOpTypeValue(i.intValue());
		} catch(ConditionException ce) {
			Logger.logE(new WRException(327684, "Cannot find the releated operator OperatorTypes.getOpTypeValue(" + op + ")"));
		}
		return engineFormatOP;
	}

    /**
     * Converts a whole condition tree using freshly obtained factories; a failed factory lookup
     * surfaces as a WRException.
     */
    public static IExpression transExpression(Expression exp) throws WRException {
        return convertExpression(getIExpressionFactory(),
                                 getIOperatorFactory(),
                                 exp);
    }

    private static IExpression convertExpression(IExpressionFactory expFactory,
                                                 IOperatorFactory opFactory,
                                                 Expression exp) throws WRException {
        // Null factories give a null result instead of an error.
        if (expFactory == null || opFactory == null) {
            return null;
        }
        List list = exp.getExpressions();
        // A node whose first child is an atom is treated as a leaf condition. The whole node goes
        // to convertAtom, which reads the operand from child 0 and the values from child 1.
        if (((Expression) list.get(0)).isAtom()) {
            return convertAtom(expFactory, opFactory, exp);
        } else {
            // Otherwise each child is a sub-condition; the children are converted recursively, in
            // order, before the node's own operator combines them.
            final int size = list.size();
            IExpression[] exps = new IExpression[size];
            for (int i = 0; i < size; i++) {
                exps[i] = convertExpression(expFactory, opFactory, (Expression) list.get(i));
            }

            String op = exp.getOP();
            int iOP = ((Integer) OPERATOR_CODES.get(op)).intValue();
            try {
                switch (iOP) {
                    case -2125463550: // AND
                    case -2125463548: // OR
                        // An AND or OR with a single child is unwrapped and that child is returned
                        // as it is. Two or more children become one multi-logic expression.
                        if (size > 1) {

                            IMultiLogicOperator andOr = (IMultiLogicOperator)opFactory.createMultiLogicOp(iOP);
                            return expFactory.createMultiLogicExp(andOr, exps);
                        } else {
                            return exps[0];
                        }
                    // NOT uses only the first converted child, which must be an IBooleanExpression
                    // for the cast to hold.
                    case 290455553: { // NOT
                        ISingleLogicOperator not = (ISingleLogicOperator) opFactory.createNotOp();
                        return expFactory.createSingleLogicExp(not, (IBooleanExpression) exps[0]);
                    }
                    // Any other operator, comparison operators included, is rejected on a logic
                    // node.
                    default:
                        throw new WRException(327684, "Unkown operation [ " + iOP + "].");
                }
            } catch (ConditionException ce) {
                throw new WRException(327684, ce);
            }
        }
    }

    /**
     * Builds one comparison. Child 0's atom gives the left operand, child 1's atom (if present)
     * gives the right-hand values, and the node's operator picks the engine expression shape:
     * binary, triple or single.
     */
    private static IExpression convertAtom(IExpressionFactory expFactory,
                                           IOperatorFactory opFactory,
                                           Expression exp) throws WRException {
        if (expFactory == null || opFactory == null) {
            return null;
        }

        IVariableExpression operandA;
        IVariableExpression operandB;
        operandA = operandB = null;

        List list = exp.getExpressions();

        Atom aAtom = ((Expression) list.get(0)).getAtom();
        String aName = aAtom.getInstName();
        int aType = aAtom.getResourceType();
        // Group, detail and aggregation fields become references, and formula atoms become
        // formulas; any other resource type leaves operandA null.
        if (aType == ResourceTypes.GROUP.intType() || aType == ResourceTypes.DETAIL.intType()
                        || aType == ResourceTypes.AGGREGATION.intType()) {
            try {
                String cRef = aAtom.getCondRef();
                // A non-blank condition reference takes precedence over the instance name. For
                // example, a condRef of "  " trims to empty, so the instance name is used instead.
                if (cRef != null && cRef.trim().length() != 0) {
                    operandA = expFactory.createReference(cRef, true);
                } else {
                    operandA = expFactory.createReference(aName, true);
                }
            } catch (ConditionException ce) {
                throw new WRException(327684, ce);
            }
        } else if (aType == ResourceTypes.FORMULA.intType()) {
            try {
                operandA = expFactory.createFormula(aName);
            } catch (ConditionException ce) {
                throw new WRException(327684, ce);
            }
        }

        // With no second child, operandB stays null.
        if (list.size() > 1) {
            Atom bAtom = ((Expression) list.get(1)).getAtom();
            Object[] bNames = bAtom.getRealValue();
            // A null value array counts as zero values. Two or more values build a variable list,
            // exactly one builds a single operand, and none is accepted only for the ISNULL
            // operators.
            int len = (bNames == null ? 0 : bNames.length);
            if (len > 1) {
                try {
                    // Each value is unescaped and added according to the atom's resource type.
                    // Type 1 gives a constant, 2 a constant created with the true flag, 4 a
                    // parameter, and any unlisted type a plain constant, while types 3 and 5 add
                    // nothing to the list.
                    IVariableList vl = expFactory.createVariableList("");
                    for (int i = 0; i < len; i++) {
                        String value = StringUtil.unescape(String.valueOf(bNames[i]));
                        switch (bAtom.getResourceType()) {
                            case 1:
                                vl.addConstant((IConstant) expFactory.createConstant(value));
                                break;
                            case 2:
                                vl.addConstant((IConstant) expFactory.createConstant(value, true));
                                break;
                            case 3:
                            case 5:
                                break;
                            case 4:
                                vl.addParameter((IParameter) expFactory.createParameter(value, false));
                                break;
                            default:
                                vl.addConstant((IConstant) expFactory.createConstant(value));
                                break;
                        }
                    }
                    operandB = vl;
                } catch (ConditionException ce) {
                    throw new WRException(327684, ce);
                }
            } else if (len == 0) {
                // The endsWith check accepts both "ISNULL" and "NOT ISNULL"; any other operator
                // with no value is an error.
                if (!exp.getOP().endsWith("ISNULL"))
                    throw new WRException(327684, "No value for the condition operand.");
            } else {
                // A single value maps by the same resource types, except that here 3 becomes a
                // reference and 5 becomes a formula instead of being skipped.
                String bName = StringUtil.unescape(String.valueOf(bNames[0]));
                try {
                    switch (bAtom.getResourceType()) {
                        case 1:
                            operandB = expFactory.createConstant(bName);
                            break;
                        case 2:
                            operandB = expFactory.createConstant(bName, true);
                            break;
                        case 3:
                            operandB = expFactory.createReference(bName, true);
                            break;
                        case 4:
                            operandB = expFactory.createParameter(bName, false);
                            break;
                        case 5:
                            operandB = expFactory.createFormula(bName);
                            break;
                        default:
                            operandB = expFactory.createConstant(bName);
                            break;
                    }
                } catch (ConditionException ce) {
                    throw new WRException(327684, ce);
                }
            }
        }

        String op = exp.getOP();
        int iOP = ((Integer) OPERATOR_CODES.get(op)).intValue();
        try {
            switch(iOP) {
                // IN and NOT IN put the value list, or the single operand, on the right side of a
                // binary condition.
                case 556793857: // IN
                case 556793858: { // NOT IN
                    IBinaryConditionOperator in = (IBinaryConditionOperator) opFactory.createBinaryConditionOp(iOP);
                    return expFactory.createBinaryConditionExp(in,operandA,operandB);
                }
                // These comparisons share the same binary form: left operand, operator, right
                // operand.
                case 556793860: // LIKE
                case 556793864: // NOT LIKE
                case 556793872: // EQUALS
                case 556793888: // NOT EQUALS
                case 556793920: // MORE THAN
                case 556794112: // LESS THAN
                case 556793984: // MORE THAN EQUALS
                case 556794368: { // LESS THAN EQUALS
                    IBinaryConditionOperator equal = (IBinaryConditionOperator) opFactory.createBinaryConditionOp(iOP);
                    return expFactory.createBinaryConditionExp(equal,operandA,operandB);
                }
                // BETWEEN requires operandB to be the variable list built from two or more values.
                // Its first two entries become the bounds; for example, values [1, 9] give
                // operandA between 1 and 9.
                case 1093664769: // BETWEEN
                case 1093664770: { // NOT BETWEEN
                    ITripleConditionOperator between = (ITripleConditionOperator) opFactory.createTripleConditionOp(iOP);
                    IVariableList vl = (IVariableList) operandB;
                    return expFactory.createTripleConditionExp(between, operandA, vl.getVariableExp(0), vl.getVariableExp(1));
                }
                // The ISNULL pair tests operandA alone; operandB plays no part.
                case 288358402: // NOT ISNULL
                case 288358401: { // ISNULL
                    ISingleConditionOperator isNull = (ISingleConditionOperator) opFactory.createSingleConsitionOp(iOP);
                    return expFactory.createSingleConditionExp(isNull,operandA);
                }
                default:
                    throw new WRException(327684, "Unkown operation [ " + iOP + "].");
            }
        } catch (ConditionException ce) {
            throw new WRException(327684, ce);
        }
    }

}
