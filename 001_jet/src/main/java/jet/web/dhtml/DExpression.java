package jet.web.dhtml;

import com.mirevo.dataservice.expression.info.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.info.SortInformationImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * Builds the expressions the viewer's sort and filter requests give a component.
 */
public class DExpression
{
	/**
	 * The component's expression sorted on the fields, each in its type's order
	 * (DHTMLConstant.ASCENDING, else descending; sort type 0 ascending, 1 descending): a sort of
	 * the filter (or of all rows when there is no filter). Null when no field is given.
	 */
	public static IExpression setSortConditions(IExpression filter, String[] fields, String[] types)
			throws ConditionException
	{
		if (fields == null || fields.length == 0)
			return null;
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		SortInformationCollectorImpl collector = new SortInformationCollectorImpl();
		for (int i = 0; i < fields.length; i++) {
			boolean asc = types == null || i >= types.length || DHTMLConstant.ASCENDING.equalsIgnoreCase(types[i]);
			collector.addSortInformation(new SortInformationImpl(ef.createReference(fields[i]), asc ? 0 : 1, false));
		}
		ISortOperator op = ExpressionFactoryCreator.getIOperatorFactory().createSortOp(collector);
		if (filter instanceof ISetExpression)
			return ef.createSortExp((ISetExpression) filter, op);
		if (filter instanceof ITupleExpression)
			return ef.createSortExp((ITupleExpression) filter, op);
		return ef.createSortExp(op);
	}
}
