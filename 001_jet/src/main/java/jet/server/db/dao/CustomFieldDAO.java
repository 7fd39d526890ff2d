/*
 * Reads custom field definitions from JRS_CUSTOM_FIELD and supplies the connection that the other
 * DAOs here also use.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.model.CustomFieldModel;

/**
 * The custom fields of nodes (JRS_CUSTOM_FIELD) in the server's database.
 */
public class CustomFieldDAO {
    private static CustomFieldDAO instance = new CustomFieldDAO();

    public static CustomFieldDAO getInstance() {
        return instance;
    }

    /** a new connection to the server's database; the caller closes it */
    public Connection getConnection() throws SQLException {
        // The database is found through DatabaseImpl's static reference to the one opened last. A
        // new connection is returned on every call, so each caller owns and closes its own.
        DatabaseImpl db = DatabaseImpl.getServerDatabase();
        if (db == null) throw new SQLException("The server's database is not open.");
        return db.newConnection();
    }

    public Vector getEnabledFieldNames(Connection connection) throws SQLException {
        Vector names = new Vector();
        // Only enabled fields, in ascending ID order; an empty table gives an empty Vector.
        PreparedStatement ps = connection.prepareStatement("SELECT NAME FROM JRS_CUSTOM_FIELD WHERE ENABLED = TRUE ORDER BY ID");
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) names.addElement(rs.getString(1));
        }
        finally {
            ps.close();
        }
        return names;
    }

    public CustomFieldModel getFieldByName(Connection connection, String name) throws SQLException {
        PreparedStatement ps = connection.prepareStatement("SELECT ID, NAME, ENABLED FROM JRS_CUSTOM_FIELD WHERE NAME = ?");
        try {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            // The first row with that name becomes a model, or null when none matches; its result
            // set closes with the statement.
            return rs.next() ? new CustomFieldModel(rs.getInt(1), rs.getString(2), rs.getBoolean(3)) : null;
        }
        finally {
            ps.close();
        }
    }
}
