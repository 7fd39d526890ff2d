package jet.report.conditionalFormatting;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUUniverse;

/**
 * Writes a condition (IExpression) in formula syntax, as ExpressionToolKit writes expressions:
 * names as @Name, operators as ==, &&, in(...), between(...).
 */
public class IExpressionToFormulaTool {

	private IExpressionToFormulaTool() {
	}

	public static String Expression2String(IExpression expression, JetUUniverse universe, String dataSourceName,
			String queryName, ConditionalFormatable formatable) throws ConditionException {
		return ExpressionToolKit.Expression2String(expression);
	}
}
