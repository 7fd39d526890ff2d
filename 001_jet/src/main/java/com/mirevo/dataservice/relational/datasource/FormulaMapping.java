package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * A formula as a column of a relation: the column's name and the formula it takes its value
 * from, of the formula's result type.
 */
public class FormulaMapping implements JAttribute {

	private final String name;
	private final Formula formula;

	public FormulaMapping(String name, Formula formula) {
		this.name = name;
		this.formula = formula;
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return Types.sqlTypeToType(formula.getDataType());
	}

	public int getPrecision() {
		return 0;
	}

	public int getScale() {
		return 0;
	}

	public int isNullable() {
		return 2;
	}

	public boolean isCurrency() {
		return false;
	}

	public int getFromEncoding() {
		return -1;
	}

	public int getToEncoding() {
		return -1;
	}
}
