package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

/**
 * Makes the row filter of an expression: its parameters are replaced by the values of the list,
 * then ConditionAdapter turns it into a condition over the rows of the metadata.
 */
public class TupleFilterFactory {

	public static DetailTupleFilter getFilter(IExpression expression, JRelationMetaData metaData,
			ParameterValueList parameters) throws DSException {
		IExpression exp = expression;
		if (parameters != null)
			exp = ExpressionToolKit.changeParam2Constant(exp, parameters.getParameterDescriptions());
		return new DetailTupleFilter(new ConditionAdapter().getFilterExpression(exp));
	}
}
