/*
 * Runs the stored procedure call held in the SQL property and returns the result set of one of its
 * cursor outputs. getResultSet parses the cursor index, the output indexes and the encoded input
 * values into list fields inherited from AbstractUds. It then binds every position of the call in
 * one pass, executes it and reads the cursor. Any parse, bind or execution failure reaches the
 * caller as JRUserDataSourceException.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * Runs an Oracle procedure without reading its parameter types from the database: INPARAMVALUE
 * lists the input values in the order of the SQL's other placeholders (passed as strings for the
 * database to convert), OUTPARAM the indexes of the output parameters (registered as VARCHAR), and
 * REFCURSORINDEX the cursor that gives the result set.
 */
public class OracleSeamlessUDS extends AbstractUds {

    /**
     * Statements are prepared only on connection; providedConnection is just stored here, and
     * jdbcDriversConfig feeds getFetchSize.
     */
    OracleSeamlessUDS(Connection connection, Connection providedConnection, JdbcDriversConfig jdbcDriversConfig){
        this.connection = connection;
        this.providedConnection = providedConnection;
        this.jdbcDriversConfig = jdbcDriversConfig;
    }

    public ResultSet getResultSet(Properties properties) throws JRUserDataSourceException {
        udsProperties = properties;
        sql = properties.getProperty("SQL");
        try {
            // A missing or non-numeric REFCURSORINDEX throws NumberFormatException, which the
            // RuntimeException handler below converts.
            refCursorIndex = Integer.parseInt(properties.getProperty("REFCURSORINDEX"));
            // The index and value lists are fields that outlive a call, so each parse empties them
            // first.
            outParamIndexes.removeAllElements();
            String outText = properties.getProperty("OUTPARAM");
            if (outText != null && outText.trim().length() >= 1) {
                // Tokens are trimmed and parsed as integers; because the tokenizer keeps empty
                // tokens, two separators in a row or a trailing one fail the parse.
                MyStringTokenizer tokens = new MyStringTokenizer(outText, strParaValueSeparator);
                while (tokens.hasMoreTokens())
                    outParamIndexes.addElement(Integer.valueOf(tokens.nextToken().trim()));
            }
            paramValues.removeAllElements();
            String inText = properties.getProperty("INPARAMVALUE");
            if (inText != null && inText.length() >= 1) {
                // Input tokens are not trimmed, and an empty token becomes an empty-string input
                // value.
                MyStringTokenizer tokens = new MyStringTokenizer(inText, strParaValueSeparator);
                while (tokens.hasMoreTokens())
                    paramValues.addElement(decodeValue(tokens.nextToken(), strParaValueReplaceSymbol, strParaValueSeparator));
            }
            int n = getFetchSize(connection, jdbcDriversConfig);
            callStatement = connection.prepareCall(sql);
            if (n != 0) callStatement.setFetchSize(n);
            // Example: OUTPARAM "2", two input values and REFCURSORINDEX 1 give count 1+1+2=4,
            // then 5 because the cursor is in range, so positions 1 to 4 are bound.
            int count = 1 + outParamIndexes.size() + paramValues.size();
            if (refCursorIndex >= 1 && refCursorIndex <= count) count++;
            int value = 0;
            // A position equal to the cursor index is registered as CURSOR even if OUTPARAM also
            // lists it; every other unlisted position takes the next input value in order.
            for (int i = 1; i < count; i++) {
                if (i == refCursorIndex)
                    callStatement.registerOutParameter(i, OracleTypes.CURSOR);
                else if (outParamIndexes.contains(Integer.valueOf(i)))
                    callStatement.registerOutParameter(i, Types.VARCHAR);
                else
                    callStatement.setString(i, (String) paramValues.elementAt(value++));
            }
            callStatement.execute();
            // The cast holds only for statements from the Oracle driver; a ClassCastException is
            // handled as a RuntimeException.
            resultSet = ((OracleCallableStatement) callStatement).getCursor(refCursorIndex);
        }
        catch (SQLException e) {
            throw new JRUserDataSourceException(e.getMessage());
        }
        catch (RuntimeException e) {
            // toString keeps the exception's class name, which the bare message of, say, a
            // NumberFormatException leaves out.
            throw new JRUserDataSourceException(e.toString());
        }
        return resultSet;
    }
}
