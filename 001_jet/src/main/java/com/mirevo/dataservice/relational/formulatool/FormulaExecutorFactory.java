package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Stand-in for the formula runtime of a fetch: the formula columns and the where formula are
 * computed by the engine's compiled formulas (JavaFormula), which this build doesn't have. The
 * executors it gives compute nothing, so a where formula's condition reads the row's plain
 * columns.
 */
public class FormulaExecutorFactory {

	private static IFormulaExecutor executor() {
		return new IFormulaExecutor() {
			public void exec() {
			}
		};
	}

	public static IFormulaExecutor getFormulaExecutor(JavaFormula formula, AttributeContainer container,
			ITuple tuple, SpecialFields specialFields) {
		return executor();
	}

	public static IFormulaExecutor getWhereFormulaExecutor(JavaFormula formula, AttributeContainer container,
			ITuple tuple, SpecialFields specialFields) {
		return executor();
	}
}
