package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptDataSet;

/**
 * Builds the action that gives a data set a filter: its pre-filter (the filter applied before the
 * data set's own one) when pre is true, else its own filter. Undo puts the old filter back.
 */
public class SetDataSetFilterActionBuilder extends EditingActionBuilder {

	private JetRptDataSet dataSet;
	private IExpression expression;
	private boolean pre;

	/**
	 * @throws ConditionException when the filter info holds the error its parse met (error 0
	 *             when it is not a ConditionException itself)
	 */
	public SetDataSetFilterActionBuilder(JetRptDataSet dataSet, IExpressionInfo info, boolean pre)
			throws ConditionException {
		if (info != null && info.getException() != null) {
			if (info.getException() instanceof ConditionException)
				throw (ConditionException) info.getException();
			throw new ConditionException(0, new String[] { info.getName() }, info.getException());
		}
		this.dataSet = dataSet;
		this.expression = info == null ? null : info.getIExp();
		this.pre = pre;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		action.addAtomicAction(new AtomicAction() {
			private IExpression old;

			public Object doAction() throws ActionException {
				old = pre ? dataSet.getPreIExpression(false) : dataSet.getIExpression(false);
				set(expression);
				return dataSet;
			}

			public void undoAction() throws ActionException {
				set(old);
			}

			private void set(IExpression e) throws ActionException {
				try {
					if (pre)
						dataSet.setPreIExpression(e);
					else
						dataSet.setIExpression(e);
				} catch (ConditionException ex) {
					throw new ActionException(ex.getMessage());
				}
			}
		});
		return action;
	}
}
