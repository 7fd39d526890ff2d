package jet.server.db.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.server.db.core.trans.TransExecutor;

/**
 * The report server's own database (the embedded H2 by default): one JDBC connection, the tables
 * created from the schema shipped with the code (jet/server/db/schema.sql) where missing, and the
 * lock executor of the resource tree.
 */
public class DatabaseImpl {
    public static final String SCHEMA = "/jet/server/db/schema.sql";

    /** the database opened last: the server's */
    private static DatabaseImpl serverDatabase;

    private String url;
    private String user;
    private String password;
    private Connection connection;
    private TransExecutor resourceTransExecutor = new TransExecutor();

    public DatabaseImpl(String url, String user, String password) throws SQLException {
        this.url = url;
        this.user = user;
        this.password = password;
        connection = DriverManager.getConnection(url, user, password);
        connection.setAutoCommit(true);
        serverDatabase = this;
    }

    public static DatabaseImpl getServerDatabase() {
        return serverDatabase;
    }

    /** a connection of its own to the same database, for work in a transaction; the caller closes it */
    public Connection newConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    public String getURL() {
        return url;
    }

    public Connection getConnection() {
        return connection;
    }

    public TransExecutor getResourceTransExecutor() {
        return resourceTransExecutor;
    }

    /** runs each statement of the schema whose table doesn't exist yet */
    public void createTables() throws SQLException, IOException {
        InputStream in = DatabaseImpl.class.getResourceAsStream(SCHEMA);
        if (in == null) throw new IOException("Missing " + SCHEMA);
        StringBuffer sql = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().startsWith("--")) continue;
                sql.append(line).append('\n');
            }
        }
        finally {
            r.close();
        }
        String[] stmts = sql.toString().split(";");
        Statement st = connection.createStatement();
        try {
            for (int i = 0; i < stmts.length; i++) {
                String s = stmts[i].trim();
                if (s.length() == 0) continue;
                String[] words = s.split("\\s+");
                if (words.length > 2 && words[0].equalsIgnoreCase("CREATE") && words[1].equalsIgnoreCase("TABLE")
                    && tableExists(words[2])) continue;
                st.execute(s);
            }
        }
        finally {
            st.close();
        }
    }

    public boolean tableExists(String table) throws SQLException {
        ResultSet rs = connection.getMetaData().getTables(null, null, table.toUpperCase(), null);
        try {
            return rs.next();
        }
        finally {
            rs.close();
        }
    }

    /** runs an update with the given values as parameters; returns the rows changed */
    public synchronized int update(String sql, Object[] values) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            for (int i = 0; values != null && i < values.length; i++) ps.setObject(i + 1, values[i]);
            return ps.executeUpdate();
        }
        finally {
            ps.close();
        }
    }

    /** runs a query with the given values as parameters; the caller closes the statement */
    public synchronized ResultSet query(String sql, Object[] values) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            for (int i = 0; values != null && i < values.length; i++) ps.setObject(i + 1, values[i]);
            return ps.executeQuery();
        }
        catch (SQLException e) {
            try {
                ps.close();
            }
            catch (SQLException e2) {
            }
            throw e;
        }
    }

    /** closes a result set of query and its statement */
    public static void close(ResultSet rs) {
        try {
            if (rs != null) {
                Statement st = rs.getStatement();
                rs.close();
                if (st != null) st.close();
            }
        }
        catch (SQLException e) {
        }
    }

    public void close() throws SQLException {
        connection.close();
    }
}
