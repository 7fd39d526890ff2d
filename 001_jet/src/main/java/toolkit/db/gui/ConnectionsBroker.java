package toolkit.db.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Opens JDBC connections by driver class and URL.
 */
public class ConnectionsBroker {
    public static Connection getConnection(String url, String user, String password, String driverClass)
        throws SQLException, ClassNotFoundException {
        Class.forName(driverClass);
        return DriverManager.getConnection(url, user, password);
    }

    /** Opens a connection of the data source bound under the JNDI name (the user given, when not null). */
    public static Connection getJNDIConnection(String jndiName, String user, String password)
        throws NamingException, SQLException {
        DataSource ds = (DataSource) new InitialContext().lookup(jndiName);
        return user == null ? ds.getConnection() : ds.getConnection(user, password);
    }
}
