package jet.report.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;

/**
 * Turns a condition of the data services into the filter object a template stores.
 */
public class CvIExpression {

	/** A filter object holding a copy of the condition. */
	public JetFilterExpression cvIExpresstion(IExpression exp) throws ConditionException {
		if (exp == null)
			throw new ConditionException(8216);
		JetFilterExpression f = new JetFilterExpression();
		try {
			f.expression.setObject(exp.clone());
		} catch (CloneNotSupportedException e) {
			throw new ConditionException(8216, null, e);
		}
		return f;
	}
}
