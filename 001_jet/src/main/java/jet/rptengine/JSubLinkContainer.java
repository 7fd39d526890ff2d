package jet.rptengine;

import java.util.Vector;

import jet.report.JetRptObject;

/**
 * The conditions a sub, linked or detail report takes from the record it was opened from: each a
 * column of the sub report's data set, an operator and the value of the main report's column.
 */
public class JSubLinkContainer {
	private JetRptObject container;
	private Vector subLinks = new Vector();

	public JSubLinkContainer() {
	}

	/** The conditions of the sub links of container (a sub report, chart or crosstab). */
	public JSubLinkContainer(JetRptObject container) {
		this.container = container;
	}

	public JetRptObject getContainer() {
		return container;
	}

	/** Adds the condition: subColumn operator value. */
	public void addSubLink(String subColumn, String operator, Object value) {
		subLinks.addElement(new Object[] { subColumn, operator, value });
	}

	/** The conditions, each {sub column, operator, value}. */
	public Vector getSubLinks() {
		return subLinks;
	}

	/**
	 * The conditions as one filter of the data container instName of the sub report (the data
	 * source and query name its columns): the conditions ANDed, null when there are none. The
	 * operators are =, <>, >, >=, <, <= (default =).
	 */
	public jet.dataengine.api.expression.IExpression getIExpression(String instName, jet.universe.JetUUniverse universe,
			String dataSourceName, String queryName) throws jet.dataengine.api.expression.ConditionException {
		jet.dataengine.api.expression.IExpressionFactory ef = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		jet.dataengine.api.expression.IOperatorFactory pf = jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory();
		String[] ops = { "=", "<>", ">", ">=", "<", "<=" };
		int[] types = { jet.dataengine.api.expression.OperatorTypes.EQUALS, jet.dataengine.api.expression.OperatorTypes.NOT_EQUALS,
				jet.dataengine.api.expression.OperatorTypes.MORE_THAN, jet.dataengine.api.expression.OperatorTypes.MORE_THAN_EQUALS,
				jet.dataengine.api.expression.OperatorTypes.LESS_THAN, jet.dataengine.api.expression.OperatorTypes.LESS_THAN_EQUALS };
		jet.dataengine.api.expression.IExpression[] exps = new jet.dataengine.api.expression.IExpression[subLinks.size()];
		for (int i = 0; i < exps.length; i++) {
			Object[] link = (Object[]) subLinks.elementAt(i);
			int type = types[0];
			for (int j = 0; j < ops.length; j++)
				if (ops[j].equals(link[1]))
					type = types[j];
			exps[i] = ef.createBinaryConditionExp(pf.createBinaryConditionOp(type), ef.createReference((String) link[0]),
					ef.createConstant(String.valueOf(link[2])));
		}
		if (exps.length == 0)
			return null;
		return exps.length == 1 ? exps[0] : jet.dataengine.api.expression.ExpressionToolKit.buildAndExpression(exps);
	}
}
