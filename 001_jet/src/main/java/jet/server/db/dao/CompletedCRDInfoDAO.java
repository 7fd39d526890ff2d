/*
 * Reads and writes JRS_COMPLETED_CRD rows as CompletedCRDInfoModel objects. It reuses CRDInfoDAO's
 * shared column list, binding helper and row reader, so both tables keep the same twelve shared
 * columns in the same order. Each method works on a connection the caller supplies and closes.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.server.db.model.AbstractCRDInfoModel;
import jet.server.db.model.CompletedCRDInfoModel;

/**
 * The completed CRD table (JRS_COMPLETED_CRD): the runs of CRDs, by id.
 */
public class CompletedCRDInfoDAO {
    private static CompletedCRDInfoDAO instance = new CompletedCRDInfoDAO();

    public static CompletedCRDInfoDAO getInstance() {
        return instance;
    }

    /** a new connection to the server's database; the caller closes it */
    public Connection getConnection() throws SQLException {
        return CustomFieldDAO.getInstance().getConnection();
    }

    /**
     * Fills the shared fields with CRDInfoDAO.readCommon and then the three run fields; closing
     * the statement closes the result set too.
     */
    private List select(Connection c, String where, Object[] values) throws SQLException {
        List list = new ArrayList();
        PreparedStatement ps = c.prepareStatement("SELECT * FROM JRS_COMPLETED_CRD" + where);
        try {
            for (int i = 0; values != null && i < values.length; i++) ps.setObject(i + 1, values[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                CompletedCRDInfoModel m = new CompletedCRDInfoModel();
                CRDInfoDAO.readCommon(rs, m);
                m.setStartTime(rs.getLong("START_TIME"));
                m.setCompletedTime(rs.getLong("COMPLETED_TIME"));
                m.setSuccess(rs.getInt("SUCCESS"));
                list.add(m);
            }
        }
        finally {
            ps.close();
        }
        return list;
    }

    /**
     * Looks the run up by row id and returns null when there is none.
     */
    public AbstractCRDInfoModel get(Connection c, int id) throws SQLException {
        List l = select(c, " WHERE ID = ?", new Object[] {id});
        return l.size() == 0 ? null : (AbstractCRDInfoModel) l.get(0);
    }

    public void insert(Connection c, CompletedCRDInfoModel m) throws SQLException {
        Object[] common = CRDInfoDAO.common(m);
        // The array holds the twelve common values followed by start time, completed time and
        // success at indexes 12, 13 and 14, matching the fifteen placeholders below.
        Object[] values = new Object[common.length + 3];
        System.arraycopy(common, 0, values, 0, common.length);
        values[common.length] = m.getStartTime();
        values[common.length + 1] = m.getCompletedTime();
        values[common.length + 2] = m.getSuccess();
        CRDInfoDAO.update(c, "INSERT INTO JRS_COMPLETED_CRD (" + CRDInfoDAO.COMMON + ", START_TIME, COMPLETED_TIME, SUCCESS)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
    }

    public void delete(Connection c, CompletedCRDInfoModel m) throws SQLException {
        // A null model is skipped; otherwise the row with the model's id is removed.
        if (m != null) CRDInfoDAO.update(c, "DELETE FROM JRS_COMPLETED_CRD WHERE ID = ?", new Object[] {m.getId()});
    }

    public List listAll(Connection c) throws SQLException {
        // All runs, in ascending id order.
        return select(c, " ORDER BY ID", null);
    }
}
