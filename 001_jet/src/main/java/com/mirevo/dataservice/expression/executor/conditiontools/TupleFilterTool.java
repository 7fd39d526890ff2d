package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * The row filter of a fetch: a condition over the columns of the relation, made by
 * ConditionAdapter. Formula columns it reads must already be computed into the row.
 */
public class TupleFilterTool {

	private final DetailTupleFilter filter;

	private TupleFilterTool(DetailTupleFilter filter) {
		this.filter = filter;
	}

	public static TupleFilterTool getInstance(ITupleExpression expression, JRelationMetaData metaData,
			AttributeContainer container, JavaFormula formula, SpecialFields specialFields) throws DSException {
		return new TupleFilterTool(new DetailTupleFilter(new ConditionAdapter().getFilterExpression(expression)));
	}

	/** Whether the row passes. */
	public boolean filteTuple(ITuple tuple) throws DSException {
		return filter.filterTuple(tuple);
	}
}
