package com.mirevo.dataservice.relational.datasource.relational;

import jet.dataengine.api.expression.IExpression;

/**
 * A join between two tables of a relational data source: its condition (an unchecked
 * expression), whether it is a left or right outer join, and whether it is written in SQL-92
 * form (LEFT/RIGHT OUTER JOIN) rather than with (+) marks.
 */
public class JRDBJoin {

	private final IExpression joinExp;
	private final boolean leftOuter;
	private final boolean rightOuter;
	private final boolean sql92;

	public JRDBJoin(IExpression joinExp, boolean leftOuter, boolean rightOuter, boolean sql92) {
		this.joinExp = joinExp;
		this.leftOuter = leftOuter;
		this.rightOuter = rightOuter;
		this.sql92 = sql92;
	}

	public IExpression getJoinExp() {
		return joinExp;
	}

	public boolean isLeftOuter() {
		return leftOuter;
	}

	public boolean isRightOuter() {
		return rightOuter;
	}

	public boolean isSQL92() {
		return sql92;
	}
}
