package jet.report.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;

/**
 * Turns the filter object a template stores back into a condition of the data services.
 */
public class CvJetExpression {

	/** A copy of the condition the filter object holds. */
	public IExpression cvExpression(JetFilterExpression f) throws ConditionException {
		Object o = f == null ? null : f.expression.getObject();
		if (!(o instanceof IExpression))
			throw new ConditionException(8216);
		try {
			return (IExpression) ((IExpression) o).clone();
		} catch (CloneNotSupportedException e) {
			throw new ConditionException(8216, null, e);
		}
	}
}
