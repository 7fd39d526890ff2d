package jet.universe.tools;

import jet.dataengine.api.DSException;

/**
 * Reads the names of the parameters a query of a catalog uses: the readers of
 * jet.dataengine.util.IParseParametersForQuery, and those of the query as it stands, whatever its
 * kind.
 */
public interface IParseParametersForQuery extends jet.dataengine.util.IParseParametersForQuery {

	/** The parameter names the query uses: its SQL's, or those of its procedure, UDS or HDS. */
	public String[] getParameterNamesInQuery() throws DSException;
}
