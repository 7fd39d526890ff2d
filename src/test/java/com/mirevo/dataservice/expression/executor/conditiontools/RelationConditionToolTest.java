/*
 * Builds a four-row NAME/QTY relation and runs one expression on it that filters QTY > 2, sorts by
 * QTY and keeps two rows, then checks which rows remain and in what order. It also checks that
 * TopNRelationData over the unfiltered relation gives one row.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import static org.junit.Assert.assertEquals;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.TopNRelationData;
import com.mirevo.dataservice.relational.ValueTuple;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.Types;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;

import org.junit.Test;

/**
 * Rows of a relation filtered, sorted and cut to the top N.
 */
public class RelationConditionToolTest {

	@Test
	public void filterSortAndTopN() throws Exception {
		RdbDataField name = new RdbDataField("NAME");
		name.setDataType(Types.VARCHAR);
		RdbDataField qty = new RdbDataField("QTY");
		qty.setDataType(Types.INTEGER);
		RelationMetaData meta = new RelationMetaData(new JAttribute[] {name, qty});
		RelationPool data = new RelationPool("t", meta);
		Object[][] rows = {{"a", new Integer(5)}, {"b", new Integer(1)}, {"c", new Integer(9)}, {"d", new Integer(7)}};
		for (int i = 0; i < rows.length; i++)
			data.appendRecord(new ValueTuple(meta, rows[i]));
		// The rows are read only after appendFinished ends the appending.
		data.appendFinished();

		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IOperatorInforFactory inf = ExpressionFactoryCreator.getIOperatorInforFactory();
		IConstant two = ef.createConstant("2");
		// The constant is typed INTEGER to match the QTY column it is compared with.
		two.setDataType(Types.INTEGER);
		IExpression moreThan = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.MORE_THAN),
			ef.createReference("QTY"), two);
		ISortInformationCollector byQty = inf.createSortInfoCollector();
		// The expected result, c (9) then d (7), shows that with false here the rows come out in
		// descending QTY.
		byQty.addSortInformation(inf.createSortInfo(ef.createReference("QTY"), 2, false));
		// The filter is the innermost expression, the sort wraps it and the top N wraps the sort.
		// Traced: the filter drops b (1), the sort gives c 9, d 7, a 5, and createTopNInfo(0, 2)
		// leaves c and d.
		IExpression top2 = ef.createTopNExp(ef.createSortExp((ITupleExpression) moreThan, of.createSortOp(byQty)),
			of.createTopNOp(inf.createTopNInfo(0, 2)));

		// Only the expression is given; the three other arguments are null.
		IRelationData result = RelationConditionTool.getInstance(top2, null, null, null).doAction(data);
		assertEquals(2, result.createRowID().size());
		ITuple t = result.createTuple();
		// Rows are numbered from 1, and getString(1) reads the first column, NAME.
		t.init(1);
		assertEquals("c", t.getString(1));
		t.init(2);
		assertEquals("d", t.getString(1));

		assertEquals(1, new TopNRelationData(data, 1).createRowID().size());
	}
}
