/*
 * Holds one report parameter's description as plain mutable fields behind the read-only
 * ParameterInfo interface. Only the name is fixed at construction; every other field keeps its
 * Java default (null, 0 or false) until its setter is called. The static mapSqlType hands a type
 * name to ParamDesc.typeToSqlType, so a caller can turn a parameter's type name into the int that
 * setSqlType stores.
 */
package com.mirevo.webreport;

import jet.formula.ParamDesc;

/**
 * A report parameter's description, filled from the parameter's descriptor.
 */
public class ParameterInfoImpl implements ParameterInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Final, so a description stays tied to the name it was built with.
	 */
	private final String name;
	private int sqlType;
	private String formatPattern;
	private String promptText;
	private boolean allowMultiple;
	private boolean allowAll;
	private boolean allowTypein;
	private boolean isAllSelected;
	/**
	 * The cascading flags and neighbour names are stored independently, and nothing here checks
	 * that a cascading parameter has a next or previous name.
	 */
	private boolean isCascading;
	private boolean isOldCascading;
	private String nextCascadingName;
	private String prevCascadingName;
	/**
	 * The flag and bindColName are set apart, so isBindColumn can be false while a column name is
	 * still stored.
	 */
	private boolean bindColumn;
	private String bindColName;
	private String dataSource;
	private boolean isAnonymous;

	public ParameterInfoImpl(String name) {
		this.name = name;
	}

	/** The SQL type of a parameter type name (e.g. "integer", "date", "string"). */
	public static int mapSqlType(String type) {
		// The result is whatever ParamDesc returns; this method adds no handling of its own for a
		// null or unknown type name.
		return ParamDesc.typeToSqlType(type);
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int i) {
		sqlType = i;
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String s) {
		formatPattern = s;
	}

	public String getPromptText() {
		return promptText;
	}

	public void setPromptText(String s) {
		promptText = s;
	}

	public boolean isAllowMultiple() {
		return allowMultiple;
	}

	public void setAllowMultiple(boolean b) {
		allowMultiple = b;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowAll(boolean b) {
		allowAll = b;
	}

	public boolean isAllowTypein() {
		return allowTypein;
	}

	public void setAllowTypein(boolean b) {
		allowTypein = b;
	}

	public boolean isAllSelected() {
		return isAllSelected;
	}

	public void setIsAllSelected(boolean b) {
		isAllSelected = b;
	}

	public boolean isCascading() {
		return isCascading;
	}

	public void setIsCascading(boolean b) {
		isCascading = b;
	}

	public boolean isOldCascading() {
		return isOldCascading;
	}

	public void setIsOldCascading(boolean b) {
		isOldCascading = b;
	}

	public String getNextCascadingName() {
		return nextCascadingName;
	}

	public void setNextCascadingName(String s) {
		nextCascadingName = s;
	}

	public String getPrevCascadingName() {
		return prevCascadingName;
	}

	public void setPrevCascadingName(String s) {
		prevCascadingName = s;
	}

	public boolean isBindColumn() {
		return bindColumn;
	}

	public void setBindColumn(boolean b) {
		bindColumn = b;
	}

	public String getBindColName() {
		return bindColName;
	}

	public void setBindColName(String s) {
		bindColName = s;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String s) {
		dataSource = s;
	}

	public boolean isAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(boolean b) {
		isAnonymous = b;
	}
}
