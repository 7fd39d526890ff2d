package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.report.filter.JetFilterExpression;
import jet.reportset.JetRptDataSet;

/**
 * Helpers on the filter conditions of templates: which resources (fields, formulas and
 * parameters, by name) a condition refers to.
 */
public class JetFilterExpressionToolKit {

	/** The names of the resources the condition refers to, each once, in the order met. */
	public static List getFilterResourceList(JetFilterExpression filter) {
		return getFilterResourceList(null, filter);
	}

	/**
	 * The names of the resources the condition (over the data set's resources) refers to, each
	 * once, in the order met; empty for no condition.
	 */
	public static List getFilterResourceList(JetRptDataSet dataSet, JetFilterExpression filter) {
		List names = new ArrayList();
		if (filter == null)
			return names;
		Object exp = filter.expression.getObject();
		if (exp instanceof IExpression)
			collect((IExpression) exp, names);
		return names;
	}

	private static void collect(IExpression exp, List names) {
		if (exp == null)
			return;
		if (exp instanceof IReference || exp instanceof IFormula || exp instanceof jet.dataengine.api.expression.variable.IParameter) {
			try {
				String name = exp.getName();
				if (name != null && !names.contains(name))
					names.add(name);
			} catch (ConditionException e) {
				// a reference without a name refers to no resource
			}
		}
		if (exp instanceof ISingle)
			collect(((ISingle) exp).getExpression(), names);
		if (exp instanceof IBinary) {
			collect(((IBinary) exp).getExpression1(), names);
			collect(((IBinary) exp).getExpression2(), names);
		}
		if (exp instanceof ITriple) {
			collect(((ITriple) exp).getExpression1(), names);
			collect(((ITriple) exp).getExpression2(), names);
			collect(((ITriple) exp).getExpression3(), names);
		}
		if (exp instanceof IMulti) {
			IExpression[] exps = ((IMulti) exp).getExpressions();
			for (int i = 0; exps != null && i < exps.length; i++)
				collect(exps[i], names);
		}
	}
}
