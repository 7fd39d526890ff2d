package jet.rptservice.api;

import java.sql.ResultSet;

/**
 * Gives the records of a data source as a result set, with the binding of its columns: rows of
 * {mapping name, column name or 1-based index}.
 */
public interface ResultSetProvidor {

	public ResultSet getResultSet();

	public String[][] getBindInfo();
}
