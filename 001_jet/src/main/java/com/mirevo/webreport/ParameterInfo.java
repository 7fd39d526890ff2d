package com.mirevo.webreport;

/**
 * The description of a report parameter as the web clients see it: its name and SQL type, the
 * format and prompt of its values, what the user may enter (several values, all values, typed
 * values), its cascading neighbours, and the column it is bound to.
 */
public interface ParameterInfo extends java.io.Serializable {

	public String getName();

	public int getSqlType();

	public String getFormatPattern();

	public String getPromptText();

	public boolean isAllowMultiple();

	public boolean isAllowAll();

	public boolean isAllowTypein();

	public boolean isAllSelected();

	public boolean isCascading();

	public boolean isOldCascading();

	public String getNextCascadingName();

	public String getPrevCascadingName();

	public boolean isBindColumn();

	public String getBindColName();

	public String getDataSource();

	public boolean isAnonymous();
}
