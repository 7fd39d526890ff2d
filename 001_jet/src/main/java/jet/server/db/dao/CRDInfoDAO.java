/*
 * Reads and writes the rows of JRS_CRD_INFO as CRDInfoModel objects, each on a connection the
 * caller passes in and keeps open. The twelve shared columns are named once in COMMON, bound by
 * common and read back by readCommon. CompletedCRDInfoDAO reuses all three for its own table, so
 * the order of COMMON and of common must match. A CRD is looked up by its four key values, while
 * update and delete go by the row id that readCommon filled in.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.model.AbstractCRDInfoModel;
import jet.server.db.model.CRDInfoModel;

/**
 * The CRD table (JRS_CRD_INFO): a CRD is found by its catalog path, data source, query type and
 * query name.
 */
public class CRDInfoDAO {
    /**
     * Column order here is the binding order of common, so adding a column means changing COMMON,
     * common, readCommon and the placeholder counts of both insert statements together.
     */
    static final String COMMON = "CATALOG_ID, CATALOG_PATH, CATALOG_VERSION, CATALOG_LAST_MODIFIED, DATA_SOURCE, "
        + "QUERY_TYPE, QUERY_NAME, LAST_MODIFIED, LAZY, PARAM_FILE, PASSWORD, USER_NAME";
    private static final String KEY = "CATALOG_PATH = ? AND DATA_SOURCE = ? AND QUERY_TYPE = ? AND QUERY_NAME = ?";

    private static CRDInfoDAO instance = new CRDInfoDAO();

    public static CRDInfoDAO getInstance() {
        return instance;
    }

    /** a new connection to the server's database; the caller closes it */
    public Connection getConnection() throws SQLException {
        // Each call opens a new connection through DatabaseImpl.newConnection, and it fails with
        // SQLException while no server database has been opened.
        return CustomFieldDAO.getInstance().getConnection();
    }

    static Object[] common(AbstractCRDInfoModel m) {
        return new Object[] {m.getCatalogId(), m.getCatalogPath(), m.getCatalogVersion(), m.getCatalogLastModified(),
            m.getDataSource(), m.getQueryType(), m.getQueryName(), m.getLastModified(), m.getLazy(), m.getParamFile(),
            m.getPassword(), m.getUserName()};
    }

    /**
     * Reads ID plus the twelve shared columns of the current row; the other columns are left to
     * the caller, which knows its table.
     */
    static void readCommon(ResultSet rs, AbstractCRDInfoModel m) throws SQLException {
        m.setId(rs.getInt("ID"));
        m.setCatalogId(rs.getInt("CATALOG_ID"));
        m.setCatalogPath(rs.getString("CATALOG_PATH"));
        m.setCatalogVersion(rs.getInt("CATALOG_VERSION"));
        m.setCatalogLastModified(rs.getLong("CATALOG_LAST_MODIFIED"));
        m.setDataSource(rs.getString("DATA_SOURCE"));
        m.setQueryType(rs.getInt("QUERY_TYPE"));
        m.setQueryName(rs.getString("QUERY_NAME"));
        m.setLastModified(rs.getLong("LAST_MODIFIED"));
        m.setLazy(rs.getInt("LAZY"));
        m.setParamFile(rs.getString("PARAM_FILE"));
        m.setPassword(rs.getString("PASSWORD"));
        m.setUserName(rs.getString("USER_NAME"));
    }

    /**
     * Binds values to placeholders 1 to n in array order and returns the rows changed; the
     * statement is closed even when execution fails.
     */
    static int update(Connection c, String sql, Object[] values) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            return ps.executeUpdate();
        }
        finally {
            ps.close();
        }
    }

    private static Object[] join(Object[] a, Object[] b) {
        Object[] r = new Object[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static Object[] key(AbstractCRDInfoModel m) {
        return new Object[] {m.getCatalogPath(), m.getDataSource(), m.getQueryType(), m.getQueryName()};
    }

    /**
     * Closing the statement in finally also closes its result set. No match gives an empty list,
     * never null.
     */
    private List select(Connection c, String where, Object[] values) throws SQLException {
        List list = new ArrayList();
        PreparedStatement ps = c.prepareStatement("SELECT * FROM JRS_CRD_INFO" + where);
        try {
            for (int i = 0; values != null && i < values.length; i++) ps.setObject(i + 1, values[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                CRDInfoModel m = new CRDInfoModel();
                readCommon(rs, m);
                m.setTaskId(rs.getString("TASK_ID"));
                m.setResultVersion(rs.getInt("RESULT_VERSION"));
                m.setConfigFile(rs.getString("CONFIG_FILE"));
                list.add(m);
            }
        }
        finally {
            ps.close();
        }
        return list;
    }

    public boolean existed(Connection c, CRDInfoModel model) throws SQLException {
        return get(c, model) != null;
    }

    /** the stored row of the model's CRD, or null */
    public AbstractCRDInfoModel get(Connection c, CRDInfoModel model) throws SQLException {
        // Only the first match is returned; the query has no ORDER BY, so with duplicate keys the
        // database decides which row comes first.
        List l = select(c, " WHERE " + KEY, key(model));
        return l.size() == 0 ? null : (AbstractCRDInfoModel) l.get(0);
    }

    public void insert(Connection c, CRDInfoModel m) throws SQLException {
        // Twelve common values plus task id, result version and config file make fifteen values
        // for the fifteen placeholders; ID is not among the columns written.
        update(c, "INSERT INTO JRS_CRD_INFO (" + COMMON + ", TASK_ID, RESULT_VERSION, CONFIG_FILE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            join(common(m), new Object[] {m.getTaskId(), m.getResultVersion(), m.getConfigFile()}));
    }

    public void update(Connection c, CRDInfoModel m) throws SQLException {
        // Sixteen values: the twelve of common, the three extra fields, and m.getId() last for
        // WHERE ID, so the model needs an id set by a read.
        update(c, "UPDATE JRS_CRD_INFO SET CATALOG_ID = ?, CATALOG_PATH = ?, CATALOG_VERSION = ?, CATALOG_LAST_MODIFIED = ?,"
            + " DATA_SOURCE = ?, QUERY_TYPE = ?, QUERY_NAME = ?, LAST_MODIFIED = ?, LAZY = ?, PARAM_FILE = ?, PASSWORD = ?,"
            + " USER_NAME = ?, TASK_ID = ?, RESULT_VERSION = ?, CONFIG_FILE = ? WHERE ID = ?",
            join(common(m), new Object[] {m.getTaskId(), m.getResultVersion(), m.getConfigFile(), m.getId()}));
    }

    public void delete(Connection c, CRDInfoModel m) throws SQLException {
        // A null model is ignored rather than raising an error.
        if (m != null) update(c, "DELETE FROM JRS_CRD_INFO WHERE ID = ?", new Object[] {m.getId()});
    }

    public List listAll(Connection c) throws SQLException {
        return select(c, " ORDER BY ID", null);
    }

    public List getByCatalog(Connection c, String catalogPath) throws SQLException {
        return select(c, " WHERE CATALOG_PATH = ?", new Object[] {catalogPath});
    }

    public List getByCatalog(Connection c, int catalogId) throws SQLException {
        return select(c, " WHERE CATALOG_ID = ?", new Object[] {catalogId});
    }
}
