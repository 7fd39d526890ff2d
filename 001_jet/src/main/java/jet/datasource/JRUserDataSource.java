package jet.datasource;

import java.sql.ResultSet;

/**
 * A user data source: turns its parameter string into a result set for a report.
 */
public interface JRUserDataSource {
    public ResultSet getResultSet(String parameter) throws JRUserDataSourceException;

    public void releaseResultSet() throws JRUserDataSourceException;
}
