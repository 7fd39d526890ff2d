/*
 * Stores the values of custom fields per node in JRS_CUSTOM_FIELD_VALUE, each keyed by node id,
 * node real path and field id, on connections the caller supplies.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.model.CustomFieldValueModel;

/**
 * The custom fields' values of nodes (JRS_CUSTOM_FIELD_VALUE) in the server's database.
 */
public class CustomFieldValueDAO {
    private static CustomFieldValueDAO instance = new CustomFieldValueDAO();

    public static CustomFieldValueDAO getInstance() {
        return instance;
    }

    /** a new connection to the server's database; the caller closes it */
    public Connection getConnection() throws SQLException {
        return CustomFieldDAO.getInstance().getConnection();
    }

    /**
     * Binds values to placeholders in array order and closes the statement even when the update
     * fails.
     */
    private static void run(Connection connection, String sql, Object[] values) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        }
        finally {
            ps.close();
        }
    }

    /** replaces the node's value of the field */
    public void save(Connection connection, CustomFieldValueModel model) throws SQLException {
        // Deleting first keeps one row per node, path and field. The two statements run
        // separately, so if the insert fails the delete stands unless the caller's transaction is
        // rolled back.
        run(connection, "DELETE FROM JRS_CUSTOM_FIELD_VALUE WHERE NODE_ID = ? AND NODE_REAL_PATH = ? AND FIELD_ID = ?",
            new Object[] {model.getNodeId(), model.getNodeRealPath(), model.getFieldId()});
        // There is no column list, so values go in table column order; the schema's order must be
        // node id, real path, field id, value.
        run(connection, "INSERT INTO JRS_CUSTOM_FIELD_VALUE VALUES (?, ?, ?, ?)",
            new Object[] {model.getNodeId(), model.getNodeRealPath(), model.getFieldId(), model.getValue()});
    }

    public void deleteByNodeId(Connection connection, int nodeId) throws SQLException {
        run(connection, "DELETE FROM JRS_CUSTOM_FIELD_VALUE WHERE NODE_ID = ?", new Object[] {nodeId});
    }

    public void deleteByNodeRealPath(Connection connection, String path) throws SQLException {
        run(connection, "DELETE FROM JRS_CUSTOM_FIELD_VALUE WHERE NODE_REAL_PATH = ?", new Object[] {path});
    }
}
