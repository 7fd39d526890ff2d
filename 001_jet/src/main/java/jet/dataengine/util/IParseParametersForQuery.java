package jet.dataengine.util;

import jet.dataengine.api.DSException;

/**
 * Reads the names of the parameters a query of a catalog uses (written @Name or @"Name" in its
 * SQL).
 */
public interface IParseParametersForQuery {

	public boolean isSQLQuery();

	public boolean isProcedureQuery();

	public boolean isUDSQuery();

	public boolean isHDSQuery();

	/**
	 * The parameter names of the query's SQL and of the where portion named wherePortionName,
	 * in order of first use.
	 */
	public String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String storedProcName)
			throws DSException;

	/** The parameter names of the query's SQL and of the given where portion text (may be null). */
	public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String storedProcName)
			throws DSException;

	public String[] getParameterNamesInProcedureQuery();

	public String[] getParameterNamesInUDSQuery() throws DSException;

	public String[] getParameterNamesInHDSQuery() throws DSException;
}
