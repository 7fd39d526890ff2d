package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Static helpers that walk expression trees. They collect relation names and constants, set time
 * constants from strings, rename variables to database resource names, and turn parameters into
 * constants.
 */
public class ExpressionToolKit
{
    private final static int TIME_CONSTANT_KIND = 2;
    private final static int OTHER_CONSTANT_KIND = 3;
    private static IExpressionFactory expressionFactory;
    private static IOperatorFactory operatorFactory;
    private static IOperatorInforFactory operatorInfoFactory;
    private static final DSLog log;

    /**
     * Lists the relation model names in left-to-right order and keeps duplicates. For a binary
     * relation over A and a single relation over B, the result is {A, B}. A null argument gives an
     * empty array.
     */
    public static String[] getDependentRelationModelExpressionNames(IRelationExpression relationExpression)
        throws DSException
    {
        if (relationExpression == null)
            return new String[0];

        if (ExpressionToolKit.isRelationModelExp(relationExpression.expressionType()))
        {
            String relationName = null;
            try
            {
                relationName = relationExpression.getName();
            }catch(ConditionException e)
            {
                // ConditionException is wrapped as DSException 8500, keeping its message and
                // cause.
                throw new DSException(8500,new String[]{e.getMessage()},e);
            }
            return new String[] {
                relationName
            };
        }
        // Anything that is neither a model nor a single relation is cast to a binary relation. A
        // new relation kind must be tested before this else, or it fails with ClassCastException.
        if (ExpressionToolKit.isSingleRelationExp(relationExpression.expressionType()))
        {
            ISingleRelationExpression isingleexpression = (ISingleRelationExpression)relationExpression;
            return getDependentRelationModelExpressionNames(isingleexpression.getExpression());
        } else
        {
            IBinaryRelationExpression ibinaryexpression = (IBinaryRelationExpression)relationExpression;
            String names1[] = getDependentRelationModelExpressionNames(ibinaryexpression.getExpression1());
            String names2[] = getDependentRelationModelExpressionNames(ibinaryexpression.getExpression2());
            // The right operand's names follow the left's: two names and one name give an array of
            // three.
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
     * Only constants whose data type is a time type are reparsed. An expression with no constants
     * leaves the array null or empty and changes nothing.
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
     * Parses the constant's string into a Date and stores it as the object value. Each type code
     * tries a longer pattern first and falls back to a shorter one.
     */
    private static void parseTimeConstant(TimeZone timeZone,IConstant constant)
        throws DSException
    {
        Date date = null;
        // A null constant keeps its null value.
        if(constant.isNull())
            return;   //can't parse a null to date
        try
        {
            if(constant.getDataType() == 93)
            {
                // A value with milliseconds matches this pattern; a value without them fails here
                // and is retried with the seconds-only pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                // The given zone is set on the formats only in this branch, so only this type code
                // is read in that zone.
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
                        new IllegalArgumentException("constant value illigal for parsing: " + constant.getValue());
                    }
                }
            }else if(constant.getDataType() == 92)
            {
                // No zone is set here, so SimpleDateFormat uses the JVM default zone.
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
                        new IllegalArgumentException("constant value illigal for parsing: " + constant.getValue());
                    }
                }
            }else if(constant.getDataType() == 91)
            {
                // The first pattern expects a space and a zone designator after the date;
                // applyPattern then reuses the same formatter for a bare date.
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
                        new IllegalArgumentException("constant value illigal for parsing: " + constant.getValue());
                    }
                }
            }else
                return;     //not time/date/datetime type

            // ConditionException from reading or setting the value becomes DSException 8501.
            constant.setObjectValue(date);
        }catch(ConditionException ex)
        {
            throw new DSException(8501,new String[]{ex.getMessage()},ex);
        }
    }

    /**
     * Collects constants depth-first, left operand before right. Nodes of no listed kind and lists
     * without constants give null, while a multi expression gives an array that may be empty. A
     * null argument throws NullPointerException.
     */
    public static IConstant[] getAllConstants(IExpression iexpression)
        throws DSException
    {
        if (ExpressionToolKit.isConstant(iexpression.expressionType()))
            return (new IConstant[] {
                (IConstant)iexpression
            });
        IConstant[] variables = null;
        // Only the list's direct constant entries are taken; nested lists are not searched.
        if (ExpressionToolKit.isVariableList(iexpression.expressionType()))
        {
            variables = getListConstants((IVariableList)iexpression);
            return variables;
        }
        if (ExpressionToolKit.isSingleExp(iexpression.expressionType()))
            return getAllConstants(((ISingle)iexpression).getExpression());
        if (ExpressionToolKit.isBinaryExp(iexpression.expressionType()))
            return mergeConstants(getAllConstants(((IBinary)iexpression).getExpression1()), getAllConstants(((IBinary)iexpression).getExpression2()), null);
        if (ExpressionToolKit.isTripleExp(iexpression.expressionType()))
            return mergeConstants(getAllConstants(((ITriple)iexpression).getExpression1()), getAllConstants(((ITriple)iexpression).getExpression2()), getAllConstants(((ITriple)iexpression).getExpression3()));
        if (ExpressionToolKit.isMultiExp(iexpression.expressionType()))
        {
            IExpression[] expressions =  ((IMulti)iexpression).getExpressions();
            List list = new ArrayList();
            // A null operand array counts as empty, and null results from children are skipped.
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
            for (int i = 0; i < ivariablelist.size(); i++)
                if (ExpressionToolKit.isConstant(ivariablelist.getVariableExp(i).expressionType()))
                    list.add(ivariablelist.getVariableExp(i));

        }catch(ConditionException e)
        {
            // ConditionException from reading list entries becomes DSException 8502.
            throw new DSException(8502,new String[]{e.getMessage()},e);
        }
        IConstant constants[] = null;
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

        // Order is kept: entries of the first array, then the second, then the third.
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
     * Rewrites names in place and returns the same object. The root is passed as its own parent
     * with position -1, since it has no operand slot.
     */
    public static IExpression replaceAllName(JetUDatabase dataengineDatabase, IExpression iexpression)
        throws DSException
    {
        try
        {
            replaceNames(dataengineDatabase, iexpression, iexpression, -1);
            return iexpression;
        } catch (ConditionException ex)
        {
            // ConditionException becomes DSException 8478 with the original as cause.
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
            // Multi expressions are not descended in this walk.
            if (ExpressionToolKit.isSetExp(ivariableexpression.expressionType()))
                replaceNames(dataengineDatabase, ivariableexpression, ((ISetExpression)ivariableexpression).getExpression(), 1);
            else if (ExpressionToolKit.isVariableExp(ivariableexpression.expressionType()))
                replaceVariableName(dataengineDatabase, iexpression, (IVariableExpression)ivariableexpression, i);
            else if (ExpressionToolKit.isSingleExp(ivariableexpression.expressionType()))
                replaceNames(dataengineDatabase, ivariableexpression, ((ISingle)ivariableexpression).getExpression(), 1);
            else if (ExpressionToolKit.isBinaryExp(ivariableexpression.expressionType()))
            {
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
        // Elements of a variable list are visited with their 0-based index as the position. Slots
        // of single, binary and triple expressions use 1-based positions.
        if (ExpressionToolKit.isParameter(ivariableexpression.expressionType()))
            replaceParameterName(dataengineDatabase, iexpression, (IParameter)ivariableexpression, i);
        else if (ExpressionToolKit.isReference(ivariableexpression.expressionType()))
            replaceReferenceName(dataengineDatabase, iexpression, (IReference)ivariableexpression, i);
        else if (ExpressionToolKit.isFormula(ivariableexpression.expressionType()))
            replaceFormulaName(dataengineDatabase, iexpression, (IFormula)ivariableexpression, i);
        else if (ExpressionToolKit.isVariableList(ivariableexpression.expressionType()))
        {
            IVariableList ivariablelist = (IVariableList)ivariableexpression;
            for (int j = 0; j < ivariablelist.size(); j++)
                replaceVariableName(dataengineDatabase, ivariablelist, ivariablelist.getVariableExp(j), j);

        }
    }

    private static void replaceParameterName(JetUDatabase dataengineDatabase, IExpression iexpression, IParameter iparameter, int i)
        throws ConditionException, DSException
    {
        IExpressionFactory iexpressionfactory = ExpressionFactoryCreator.getIExpressionFactory();
        String realName = iparameter.getName();
        JetUParameter dataengineParameter = dataengineDatabase.getParameterByResourceName(realName);
        // A name with no parameter in the database is left as it is.
        if (dataengineParameter == null)
            return;
        String name = dataengineParameter.getParamDesc().getName();
        // When the description name already equals the current name, no new node is created.
        if (name.equals(realName))
            return;
        IParameter parameter = iexpressionfactory.createParameter(name, name.startsWith("@"));
        // The new parameter goes into slot i of the parent. A position with no matching slot
        // throws 8479, 8480 or 8481 for single, binary and triple parents.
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

    private static void replaceFormulaName(JetUDatabase dataengineDatabase, IExpression iexpression, IFormula iformula, int i)
        throws ConditionException, DSException
    {
        IExpressionFactory iexpressionfactory = ExpressionFactoryCreator.getIExpressionFactory();
        String realName = iformula.getName();
        // The name is looked up in the universe under this database's resource name, and the
        // resolved resource name replaces the formula only if it differs.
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

    private static void replaceReferenceName(JetUDatabase dataengineDatabase, IExpression iexpression, IReference ireference, int i)
        throws ConditionException, DSException
    {
        IExpressionFactory iexpressionfactory = ExpressionFactoryCreator.getIExpressionFactory();
        String realName = ireference.getName();
        // Same lookup as for formulas; only a differing resolved name creates a new reference.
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
            // References inside a variable list are not rewritten; meeting one throws 8496.
            throw new DSException(8496);
        }
    }
    public static IExpression changeParam2Constant(IExpression iexpression, ParamDesc paramdesc[])
        throws DSException
    {
        return changeParam2Constant(iexpression, paramdesc, null, null);
    }

    /**
     * The walk runs on what cloneExpression returns, and that object is returned unless the root
     * collapses to a boolean constant. Null patterns are passed through unchanged.
     */
    public static IExpression changeParam2Constant(IExpression iexpression, ParamDesc paramdesc[], String patternStart,String patternEnd)
        throws DSException
    {
        IExpression newExp = null;
        try
        {
            IExpression newSource = cloneExpression(iexpression);
            newExp = changeParamsInExpression(paramdesc, newSource, newSource, -1,patternStart,patternEnd);
            return newExp != null ? newExp : newSource;
        }catch (ConditionException ex)
        {
            // This wrapping keeps the message but not the cause.
            throw new DSException(1, new String[]{ex.getMessage()});
        }
    }

    // Returns a replacement for the whole expression only when the root itself collapses to a boolean constant.
    private static IExpression changeParamsInExpression(ParamDesc paramdesc[], IExpression expression, IExpression ivariableexpression, int i,String patternStart,String patternEnd)
        throws ConditionException, DSException
    {
        // A null node or a null or empty description array changes nothing and returns null.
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
            // This branch only fires for a binary condition whose operator has one of the two
            // listed codes. Its right operand is cast to IVariableList, so such a condition must
            // hold a variable list on the right, or a ClassCastException follows.
            if (isBinaryConditionExp(ivariableexpression.expressionType()) && (((IBinaryConditionExpression)ivariableexpression).getOperator().operatorType() == 556793857 || ((IBinaryConditionExpression)ivariableexpression).getOperator().operatorType() == 556793858))
            {
                if (hasAllSelectedParameter((IVariableList)((IBinaryConditionExpression)ivariableexpression).getExpression2(), paramdesc))
                    switch (((IBinaryConditionExpression)ivariableexpression).getOperator().operatorType())
                    {
                        case 556793857:
                            // A position of -1 means this node is the root, so the boolean
                            // constant is handed back to changeParam2Constant as the whole result.
                            // The first operator code gives true and the second gives false.
                            if (i == -1)
                                return expressionFactory.getBooleanTrue();
                            else
                                expressionFactory.getBooleanTrue();
                            break;

                        case 556793858:
                            if (i == -1)
                                return expressionFactory.getBooleanFalse();
                            else
                                expressionFactory.getBooleanFalse();
                            break;
                    }
                else
                {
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
            IMulti imulti = (IMulti)ivariableexpression;
            IExpression expressions[] = imulti.getExpressions();
            // Each child is walked with its 0-based array index unless it is a condition with one
            // of the two operator codes and an all-selected parameter on its right. Such a child
            // is replaced in the array by true for the first code or false for the second.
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

            // The array is written back so that the in-place replacements made above reach the
            // multi expression. A null array from getExpressions throws NullPointerException in
            // the loop above.
            imulti.setExpressions(expressions);
        }
        return null;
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
            if (hasAllSelectedParameter(ivariablelist, paramdesc))
            {
                // A list holding an all-selected parameter must sit under a binary condition; any
                // other parent throws ClassCastException. Any operator other than the two listed
                // codes throws RuntimeException.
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
                // Nested entries are walked with the list as parent and their 0-based index as
                // position.
                for (int j = 0; j < ivariablelist.size(); j++)
                    changeParamsInVariable(paramdesc, ivariablelist, ivariablelist.getVariableExp(j), j,patternStart,patternEnd);

            }
        }
    }

    // True if any parameter in the list has a description with all values selected.
    private static boolean hasAllSelectedParameter(IVariableList ivariablelist, ParamDesc paramdesc[])
        throws ConditionException
    {
        // Entries that are not parameters, and parameters with no matching description, are
        // skipped. The first all-selected match returns at once.
        for (int i = 0; i < ivariablelist.size(); i++)
            if (isParameter(ivariablelist.getVariableExp(i).expressionType()))
            {
                ParamDesc paramdesc1 = findParamDesc(paramdesc, ivariablelist.getVariableExp(i).getName());
                if (paramdesc1 != null && paramdesc1.isAllSelected())
                    return true;
            }

        return false;
    }
}
