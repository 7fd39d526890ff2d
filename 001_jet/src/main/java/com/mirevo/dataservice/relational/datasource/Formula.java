package com.mirevo.dataservice.relational.datasource;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

/**
 * A formula of a data source, by name, with the type of its result (the universe's column
 * description of the formula, VARCHAR when it has none).
 */
public class Formula {

	private final String name;
	private final JetUFormula formula;

	public Formula(String name, JetUFormula formula) {
		this.name = name;
		this.formula = formula;
	}

	public String getName() {
		return name;
	}

	/** The SQL type of the formula's result. */
	public int getDataType() {
		JetUUniverse universe = formula.getUniverse();
		DbColDesc desc = universe == null || formula.getDatabase() == null ? null
				: universe.getSQLType(formula.getDatabase().getResourceName(), null, formula.getResourceName());
		return desc == null ? Types.VARCHAR : desc.getSqlType();
	}
}
