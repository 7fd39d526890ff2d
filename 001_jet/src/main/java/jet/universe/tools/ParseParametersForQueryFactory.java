/*
 * Wraps the data engine's parameter reader for one query of a catalog so that it also answers
 * getParameterNamesInQuery. The factory method gets the reader from jet.dataengine.util's factory.
 * It returns an anonymous object whose methods pass straight through to that reader, plus one
 * method that picks the reader method by the query's kind.
 */
package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * Makes the parameter reader of a query of a catalog (over jet.dataengine.util's reader).
 */
public class ParseParametersForQueryFactory {

	/**
	 * No instances; only the static method is used.
	 */
	private ParseParametersForQueryFactory() {
	}

	public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe,
			String dataSourceName, String queryName) throws DSException {
		// Declared final so the anonymous class below can capture it; a DSException from the
		// engine's factory passes on to the caller.
		final jet.dataengine.util.IParseParametersForQuery p = jet.dataengine.util.ParseParametersForQueryFactory
				.CreateParseParametersForQuery(universe, dataSourceName, queryName);
		return new IParseParametersForQuery() {
			public boolean isSQLQuery() {
				return p.isSQLQuery();
			}

			public boolean isProcedureQuery() {
				return p.isProcedureQuery();
			}

			public boolean isUDSQuery() {
				return p.isUDSQuery();
			}

			public boolean isHDSQuery() {
				return p.isHDSQuery();
			}

			public String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String storedProcName)
					throws DSException {
				return p.getParameterNamesInSqlQueryByWherePortionName(wherePortionName, storedProcName);
			}

			public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String storedProcName)
					throws DSException {
				return p.getParameterNamesInSqlQueryByWherePortionString(wherePortion, storedProcName);
			}

			public String[] getParameterNamesInProcedureQuery() {
				return p.getParameterNamesInProcedureQuery();
			}

			public String[] getParameterNamesInUDSQuery() throws DSException {
				return p.getParameterNamesInUDSQuery();
			}

			public String[] getParameterNamesInHDSQuery() throws DSException {
				return p.getParameterNamesInHDSQuery();
			}

			// Kinds are tested in the order procedure, UDS, HDS, so a query that reports more than
			// one kind takes the first of these.
			public String[] getParameterNamesInQuery() throws DSException {
				if (p.isProcedureQuery())
					return p.getParameterNamesInProcedureQuery();
				if (p.isUDSQuery())
					return p.getParameterNamesInUDSQuery();
				if (p.isHDSQuery())
					return p.getParameterNamesInHDSQuery();
				// Any other query is read as SQL, with no where portion and no stored procedure
				// name given.
				return p.getParameterNamesInSqlQueryByWherePortionString(null, null);
			}
		};
	}
}
