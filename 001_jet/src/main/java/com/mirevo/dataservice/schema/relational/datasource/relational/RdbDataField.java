/*
 * Holds the description of one table column, built from its name and then filled in through
 * setters. The JAttribute getters report type, precision, scale, nullability, currency and
 * encodings. Until a setter runs, nullable is 2, both encodings are -1, and numbers are 0.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * A column of a relational (JDBC) data source: its name, place and type, and, for a computed
 * column, the SQL expression that gives it.
 */
public class RdbDataField implements JAttribute {

	private String name;
	private int fieldIndex;
	private int dataType;
	/**
	 * Starts at 2, the value FormulaMapping also reports; setIsNullable replaces it.
	 */
	private int nullable = 2;
	private int length;
	private int precision;
	private int scale;
	private boolean currency;
	private String aliasName;
	/**
	 * Both encodings start at -1, the value FormulaMapping also returns, until setFromEncoding or
	 * setToEncoding is called.
	 */
	private int fromEncoding = -1;
	private int toEncoding = -1;
	/**
	 * Setting this does not add the field to the table's list; RdbRelationModel.addContentElement
	 * has to be called as well.
	 */
	private RdbRelationModel relationModel;
	/**
	 * The flag and the expression text are set by separate calls, so a caller sets both.
	 */
	private boolean useExpression;
	private String expression;

	public RdbDataField(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setIsNullable(int nullable) {
		this.nullable = nullable;
	}

	public int isNullable() {
		return nullable;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getPrecision() {
		return precision;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * No setter writes currency, so this is always false.
	 */
	public boolean isCurrency() {
		return currency;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setFromEncoding(int fromEncoding) {
		this.fromEncoding = fromEncoding;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}

	public void setToEncoding(int toEncoding) {
		this.toEncoding = toEncoding;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public void setRelationModel(RdbRelationModel relationModel) {
		this.relationModel = relationModel;
	}

	public void setUseExpression(boolean useExpression) {
		this.useExpression = useExpression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
