package toolkit.db.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens JDBC connections by driver class and URL.
 */
public class ConnectionsBroker {
    public static Connection getConnection(String url, String user, String password, String driverClass)
        throws SQLException, ClassNotFoundException {
        Class.forName(driverClass);
        return DriverManager.getConnection(url, user, password);
    }
}
