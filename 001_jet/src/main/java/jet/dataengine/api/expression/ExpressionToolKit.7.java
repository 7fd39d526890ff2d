package jet.dataengine.api.expression;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

public class ExpressionToolKit {

	private static final DSLog addElement;

	/**
	 * Returns false when the name is not found or names a resource that is not a parameter.
	 */
	public static boolean getIsMultiValue(JetUUniverse cat,String folder, String reName)
	{
		JetUResourceEntity re = (JetUResourceEntity) cat.getResourceByName(folder,null,reName);
		if(re instanceof JetUParameter){
			return ((JetUParameter)re).isMultipleValue.get();
		}
		return false;
	}

	/**
	 * Matching ignores case and surrounding blanks. "not", "exists" and "not exists" give 1, "is
	 * null" and "is not null" give 3. Any other text throws.
	 */
	public static int getOperatorPosition(String single) {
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
	 * Only unchecked multi-expressions are rewritten. Flattening is applied to the result of
	 * cloneExpression, not to exp itself. Every other expression, including null, is returned as
	 * given.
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
					addElement.debug("" ,e);
				}
				IUnCheckedMultiExpression multiExp= (IUnCheckedMultiExpression)expression;
				createTopNInfo(multiExp,multiExp.getExpressions());
				return multiExp;
			}else
				return exp;
		}
		return exp;
	}
	
	/**
	 * Flattens nested multi-expressions in place: a child whose trimmed operator equals the
	 * parent's, ignoring case, has its children spliced into the parent at its position. A child
	 * with a different operator stays as one element. Example: AND(a, AND(b, AND(c, d)), OR(e, f))
	 * becomes AND(a, b, c, d, OR(e, f)).
	 */
	private static void createTopNInfo(IExpression parent, IExpression[] es){
		if(isUnCheckedExp(parent.expressionType())){
			if(isMultiExp(parent.expressionType())){
				IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)parent;
				String mainOpe = StringTools.trimBlankSpace(multi.getOperator().getOperationString());
				List es_ = new ArrayList();
				for(int i = 0 ; i < es.length ; i++){
					
					//flatten child multi-expressions that use the same operator as the parent
					if(isMultiExp(es[i].expressionType())){
						IUnCheckedMultiExpression m = (IUnCheckedMultiExpression)es[i];
						// The child is flattened first, so the children spliced into the parent
						// are already flat. This is what lets a chain of any depth collapse in one
						// call.
						createTopNInfo(m,m.getExpressions());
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
				
				// setExpressions takes a typed array, so the list is copied into one in the order
				// built above.
				IUnCheckedExpression []exps = new IUnCheckedExpression[es_.size()];
				for(int i = 0 ; i < exps.length ;i++)
				{
					exps[i] = (IUnCheckedExpression)es_.get(i);
				}
				// Replaces the children of multi itself. Nothing new is returned.
				multi.setExpressions(exps);

			}			
		}
	}
	
	/**
	 * Collects reference leaves depth-first, left to right, and keeps duplicates. Single nodes are
	 * unwrapped. Leaves of any other kind add nothing. expression must not be null.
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
	 * Same walk as getRefChildren, collecting formula leaves instead.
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
	 * Same walk as getRefChildren, collecting parameter leaves instead.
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
	 * Only ReferenceImpl can be renamed. Any other IReference throws.
	 */
	public static void rename(IReference var,String name){
		if(var instanceof ReferenceImpl){
			((ReferenceImpl)var).setName(name);
			return;
		}
		throw new UnsupportedOperationException(var.getClass().getName()+" can not set name!");
	}
	
	/**
	 * Only FormulaImpl can be renamed. Any other IFormula throws.
	 */
	public static void rename(IFormula var,String name){
		if(var instanceof FormulaImpl){
			((FormulaImpl)var).setName(name);
			return;
		}
		throw new UnsupportedOperationException(var.getClass().getName()+" can not set name!");
	}
	
	/**
	 * Only ParameterImpl can be renamed. Any other IParameter throws.
	 */
	public static void rename(IParameter var,String name){
		if(var instanceof ParameterImpl){
			((ParameterImpl)var).setName(name);
			return;
		}
		throw new UnsupportedOperationException(var.getClass().getName()+" can not set name!");
	}
	
	/**
	 * Checks every reference, formula and parameter in exp against the catalog. Each missing one
	 * is flagged with setIsError and a description, and is added to errorNames. One
	 * ConditionException listing all of them is thrown at the end, so the caller sees every miss
	 * at once. The flags stay set on the nodes after the throw.
	 */
	public static void check(JetUUniverse cat,String folder,String activeCube,JBusinessLogic bl,IExpression exp)
	throws ConditionException{
		List errorNames = new ArrayList();
		Vector names = new Vector();
		Vector refChildren = getRefChildren(exp);
		for(int i =0 ; i < refChildren.size() ;i++){
			IReference ref = (IReference)refChildren.get(i);
			if (cat.getResourceByName(folder,activeCube,ref.getName())==null){
				// A qualified name that is not found directly is resolved through the business
				// logic mapping name. bl is required only on this path.
				if(ref.isQualifyName()){
					if(bl==null)
						throw new IllegalArgumentException("This expression is BL filter, but BL is Null!");
					DataElementInfo dei = (DataElementInfo)bl.get(ref.getName());
					String elemName = dei.getRefMappingName();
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
			// Parameters are looked up with a null cube, not activeCube.
			if (cat.getResourceByName(folder, null, paraName)==null){
				parameter.setIsError(true);
				parameter.setErrorDescription("Can not find parameter "+paraName+" in catalog!");
				errorNames.add(parameterChildren.get(i));
			}
		}

		if (!errorNames.isEmpty())
			throw new ConditionException(8483, new String[]{errorNames.toString()});
	}

	/**
	 * A null or non-unchecked expression gives an empty array, never null.
	 */
	public static IUnCheckedVariableExpression [] getUnCheckedVariableExpressions(IUnCheckedExpression exp){
		if(exp == null || !isUnCheckedExp(exp.expressionType()))
			return new IUnCheckedVariableExpression[0];
		List variableExps = new ArrayList();
		createTopNOp(exp,variableExps);
		
		return(IUnCheckedVariableExpression[])variableExps.toArray(new IUnCheckedVariableExpression[0]);		
	}
	
	/**
	 * Collects variable leaves depth-first, left to right. Any node type not handled here throws
	 * UnsupportedOperationException instead of being skipped.
	 */
	private static void createTopNOp(IUnCheckedExpression exp,List variableExps){
		if(isVariableExp(exp.expressionType())){
			variableExps.add(exp);
		}else if(isSingleExp(exp.expressionType())){
			createTopNOp(((IUnCheckedSingleExpression)exp).getExpression(),variableExps);
		}else if(isBinaryExp(exp.expressionType())){
			IUnCheckedBinaryExpression binaryExpression = (IUnCheckedBinaryExpression) exp;			
			createTopNOp(binaryExpression.getExpression1(),variableExps);
			createTopNOp(binaryExpression.getExpression2(),variableExps);
		}else if(isTripleExp(exp.expressionType())){
			IUnCheckedTripleExpression tE = (IUnCheckedTripleExpression) exp;
			createTopNOp(tE.getExpression1(),variableExps);
			createTopNOp(tE.getExpression2(),variableExps);
			createTopNOp(tE.getExpression3(),variableExps);			
		}else if(isMultiExp(exp.expressionType())){
			IUnCheckedExpression[] es = ((IUnCheckedMultiExpression)exp).getExpressions();
			for (IUnCheckedExpression e : es) {
					createTopNOp(e,variableExps);
			}
		}else{
			throw new UnsupportedOperationException(exp.expressionType()+"");
		}
	}


	
	/**
	 * Two identical references are equal, and that includes two nulls. Only expressions of the
	 * same family, tuple, unchecked or set, are compared; mixing families gives false.
	 */
	public static boolean equals(IExpression thisOne,IExpression other){
		if(thisOne==other)
			return true;
		if(thisOne==null||other==null)
			return false;
		if (isTupleExp(thisOne.expressionType())
			&& isTupleExp(other.expressionType()))
		{
			return createTripleConditionExp((ITupleExpression) thisOne,
				(ITupleExpression) other);
		}
		if (isUnCheckedExp(thisOne.expressionType())
			&& isUnCheckedExp(other.expressionType()))
		{
			return createTripleConditionOp(
				(IUnCheckedExpression) thisOne,
				(IUnCheckedExpression) other);
		}
		if (isSetExp(thisOne.expressionType())
			&& isSetExp(other.expressionType()))
		{
			return createUnCheckedBinaryExpression(
				(ISetExpression) thisOne,
				(ISetExpression) other);
		}
		return false;
	}

	/**
	 * Delegates to the kind's own equals only when both sides are the same tuple kind. Otherwise
	 * the result is false.
	 */
	private static boolean createTripleConditionExp(
		ITupleExpression left,
		ITupleExpression right)
	{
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

	/**
	 * Structural equality for unchecked trees. Operator strings are compared exactly, so case and
	 * blanks matter here, unlike the trimmed, case-insensitive match used when flattening. The two
	 * trees must have the same shape and every pair of nodes must match.
	 */
	private static boolean createTripleConditionOp(
		IUnCheckedExpression left,
		IUnCheckedExpression right)
	{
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
				return createTripleConditionOp(lse.getExpression(), rse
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
					createTripleConditionOp(
						lbe.getExpression1(),
						rbe.getExpression1())
						&& createTripleConditionOp(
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
					createTripleConditionOp(
						lte.getExpression1(),
						rte.getExpression1())
						&& createTripleConditionOp(
							lte.getExpression2(),
							rte.getExpression2())
						&& createTripleConditionOp(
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
				// Multi children are compared by position, so AND(a, b) and AND(b, a) are not
				// equal. Differing child counts are never equal.
				IUnCheckedExpression[] les = lme.getExpressions();
				IUnCheckedExpression[] res = rme.getExpressions();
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
						if (!createTripleConditionOp(le, re))
							return false;
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Sort and TopN expressions are equal when their expression strings match. If building either
	 * string fails, the pair is treated as unequal.
	 */
	private static boolean createUnCheckedBinaryExpression(
		ISetExpression left,
		ISetExpression right)
	{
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
	
}
