/*
 * Runs a filter, sort and top-N expression over the rows of a relation data in memory. getInstance
 * unpacks the expression tree once: sort and top-N nodes are peeled off into a key list and a row
 * limit, and the first node of any other kind becomes a DetailTupleFilter built through
 * ConditionAdapter. doAction then reads every row, copies those the filter passes, orders the
 * copies, trims them to the limit and appends them to a new RelationPool. The cancel flag is
 * volatile so that a cancel set on another thread is seen by the reading loop at its next row.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.RefImpl;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Filters and sorts the rows of a relation data by an expression: a condition keeps the rows it
 * holds for; a sort (whose operand is the condition or another set operation) orders them by its
 * columns (sort type 2 descending, else ascending; nulls first); a top-N keeps the first N. The
 * rows go into a new relation pool. A cancel stops the reading: the rows kept so far are given.
 */
public class RelationConditionTool {

	/**
	 * Stays null when the expression is null, or is made only of sorts and top-Ns with no operand;
	 * doAction then keeps every row.
	 */
	private DetailTupleFilter filter;
	/**
	 * Sort keys in priority order, the first compared first.
	 */
	private final List sorts = new ArrayList();
	/**
	 * -1 means no row limit.
	 */
	private int topN = -1;
	private volatile boolean cancelled;

	private RelationConditionTool() {
	}

	public static RelationConditionTool getInstance(IExpression expression, AttributeContainer container,
			JavaFormula formula, SpecialFields specialFields) throws DSException {
		RelationConditionTool tool = new RelationConditionTool();
		tool.read(expression);
		return tool;
	}

	/**
	 * Walks down the operand chain: each sort or top-N node adds to the state and recurses into
	 * its operand, and the first node of any other kind ends the walk as the filter.
	 */
	private void read(IExpression exp) throws DSException {
		if (exp == null)
			return;
		if (exp instanceof ISortExpression) {
			ISortInformationCollector c = (ISortInformationCollector) ((ISortOperator) ((ISetExpression) exp)
					.getOperator()).getOperatorInformation();
			// Inserting at the front from the last entry back keeps each collector's own order but
			// puts the keys of inner sorts ahead of outer ones. Example: outer keys [A, B], then
			// inner [C], give [C, A, B].
			for (int i = c.size() - 1; i >= 0; i--) {
				sorts.add(0, c.getSortInformation(i));
			}
			read(((ISetExpression) exp).getExpression());
		} else if (exp instanceof ITopNExpression) {
			ITopNInformation info = (ITopNInformation) ((ITopNOperator) ((ISetExpression) exp).getOperator())
					.getOperatorInformation();
			// Each top-N node overwrites the limit, so with stacked top-Ns the innermost N is the
			// one used: an outer 5 over an inner 10 leaves 10.
			topN = info.getN();
			read(((ISetExpression) exp).getExpression());
		} else {
			filter = new DetailTupleFilter(new ConditionAdapter().getFilterExpression(exp));
		}
	}

	public IRelationData doAction(IRelationData data) throws DSException {
		RelationPool result = new RelationPool(data.getName(), data.getMetaData());
		ITuple tuple = data.createTuple();
		int rows = data.createRowID().size();
		List kept = new ArrayList();
		// Rows are numbered from 1 to the row count. The cancel flag is tested before each row;
		// after a cancel, the rows already kept are still sorted, limited and returned.
		for (int i = 1; i <= rows && !cancelled; i++) {
			tuple.init(i);
			// The same tuple object is re-initialised for every row, so a kept row must be copied
			// before the next init overwrites it.
			if (filter == null || filter.filterTuple(tuple))
				kept.add(copy(tuple));
		}
		if (!sorts.isEmpty())
			sort(kept, data);
		// Example: a limit of 3 with 10 kept rows appends 3; a limit of 0 appends none; -1 appends
		// all 10.
		int n = topN < 0 ? kept.size() : Math.min(topN, kept.size());
		for (int i = 0; i < n; i++) {
			result.appendRecord((ITuple) kept.get(i));
		}
		// Marks the pool complete even when no row was appended.
		result.appendFinished();
		return result;
	}

	private static ITuple copy(ITuple tuple) throws DSException {
		// Values are read by 1-based column into a 0-based array, and the copy keeps the source
		// tuple's metadata.
		Object[] values = new Object[tuple.getMetaData().getColumnCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = tuple.getObject(i + 1);
		}
		return new com.mirevo.dataservice.relational.ValueTuple(tuple.getMetaData(), values);
	}

	private void sort(List rows, IRelationData data) throws DSException {
		final RefImpl[] columns = new RefImpl[sorts.size()];
		final boolean[] descending = new boolean[columns.length];
		final boolean[] ignoreCase = new boolean[columns.length];
		try {
			for (int i = 0; i < columns.length; i++) {
				ISortInformation s = (ISortInformation) sorts.get(i);
				// Each key becomes a reference by column name, evaluated against each pair of
				// tuples being compared.
				columns[i] = new RefImpl(s.getReference().getName());
				descending[i] = s.getSortType() == 2;
				ignoreCase[i] = s.isIgnoreCase();
			}
		} catch (ConditionException e) {
			// A reference whose name can't be read becomes error 5840 carrying the original
			// message.
			throw new DSException(5840, new Object[] {e.getMessage()}, e);
		}
		// compare can't throw the checked DSException, so a failure is stored here, that pair
		// counts as equal, and the exception is thrown once the sort returns; a later failure
		// overwrites an earlier one.
		final DSException[] failure = new DSException[1];
		Collections.sort(rows, new Comparator() {
			public int compare(Object a, Object b) {
				try {
					for (int i = 0; i < columns.length; i++) {
						Object x = columns[i].evaluate((ITuple) a), y = columns[i].evaluate((ITuple) b);
						// Nulls sort before any value, and a descending key flips the sign, so
						// there nulls end up last. Example: x = null, y = "b" gives -1, or 1 when
						// descending.
						int c = x == null ? (y == null ? 0 : -1) : y == null ? 1
								: ignoreCase[i] && x instanceof String && y instanceof String
										? ((String) x).compareToIgnoreCase((String) y) : ((Comparable) x).compareTo(y);
						// Keys are tried in order and the first that differs decides;
						// Collections.sort is stable, so rows equal on every key keep their read
						// order.
						if (c != 0)
							return descending[i] ? -c : c;
					}
				} catch (DSException e) {
					failure[0] = e;
				}
				return 0;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	public void cancel(CancelEvent event) {
		cancelled = true;
	}
}
