package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import oracle.sql.CLOB;

/**
 * What the Oracle procedure data sources share: the parsed keys of the parameter string, the
 * procedure call and its REF CURSOR result, and the value lists' escapes. A list value holds its
 * items separated by ',', a '\' before a ',' keeps it in the item, and in a PARAMVALUE list a '^'
 * before a '\' keeps that '\'.
 */
public abstract class AbstractUds {
    public static char strParaValueSeparator = ',';
    public static char strParaValueReplaceSymbol = '\\';
    public static char strParaValueTranferSymbol = '^';

    protected String dateFormat = "yyyy-MM-dd";
    protected String timeFormat = "HH:mm:ss";
    protected String timestampFormat = "yyyy-MM-dd HH:mm:ss";

    protected Connection connection;
    protected Connection providedConnection;
    protected JdbcDriversConfig jdbcDriversConfig;
    protected Properties udsProperties;

    protected String owner, procName, sql;
    protected String refCursorIndexText, outParamIndexText, paramValueText;
    protected int refCursorIndex;
    protected Vector outParamIndexes = new Vector();
    protected Vector paramValues = new Vector();
    protected Vector paramInfos = new Vector();

    protected CallableStatement callStatement;
    protected ResultSet resultSet;

    public abstract ResultSet getResultSet(Properties properties) throws JRUserDataSourceException;

    /** replaces each escape-target pair by the target, e.g. "a\,b" by "a,b" */
    protected static String decodeValue(String value, char escape, char target) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == escape && i + 1 < value.length() && value.charAt(i + 1) == target) {
                sb.append(target);
                i++;
            }
            else sb.append(c);
        }
        return sb.toString();
    }

    /** the fetch size the drivers' configuration sets for the connection's driver (0: default) */
    protected static int getFetchSize(Connection conn, JdbcDriversConfig config) throws SQLException {
        if (config == null) return 0;
        return config.getFetchSize(conn.getMetaData().getDriverName());
    }

    protected CLOB toClob(String value) throws SQLException {
        CLOB clob = CLOB.createTemporary(connection, true, CLOB.DURATION_SESSION);
        clob.setString(1, value == null ? "" : value);
        return clob;
    }

    /** closes the result set and the statement, and the connection unless it was provided */
    public void releaseResultSet() throws JRUserDataSourceException {
        try {
            try {
                if (resultSet != null) resultSet.close();
            }
            finally {
                try {
                    if (callStatement != null) callStatement.close();
                }
                finally {
                    if (connection != null && connection != providedConnection) connection.close();
                }
            }
        }
        catch (SQLException e) {
            throw new JRUserDataSourceException(e.getMessage());
        }
        finally {
            resultSet = null;
            callStatement = null;
        }
    }
}
