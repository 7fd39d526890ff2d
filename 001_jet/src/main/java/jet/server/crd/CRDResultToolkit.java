/*
 * Resolves the running server, the CRD's catalog and universe, and its query and connection, and
 * gives up with null at the first piece that is missing. It then rewrites the SQL through
 * bindParameters, binds the values through valueOf, writes the rows into memory and wraps them in
 * a CRDSimpleResult. The finally block always closes the connection and frees the universe,
 * including on the early returns inside try.
 */
package jet.server.crd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRCatalogInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Makes the result of a CRD by running its query. A plain stand-in for the data service's query
 * run: the CRD's SQL query runs over JDBC on its catalog's connection, with its parameter values
 * bound for the @Name references, and its records become the result's stream (UTF-8 text, a line
 * of column names, then one line a record, values separated by tabs).
 */
public class CRDResultToolkit {

    /** the result of the CRD's current version, or null when its query can't be run */
    public static CRDSimpleResult generateCRDResult(JDataService dataService, ExtCRDInfo info) {
        HttpRptServer server = HttpUtil.getHttpRptServer();
        // getCatalogInfo exists only on JRRptServer; a null server also fails this instanceof test
        // and gives null.
        if (!(server instanceof JRRptServer)) return null;
        // The catalog is fetched at the CRD's recorded path and version under a fixed user name,
        // not under the caller's name.
        JRCatalogInfo catalog = (JRCatalogInfo) ((JRRptServer) server).getCatalogInfo("JReport_System_User",
            info.getCatalogPath(), info.getCatalogVersion());
        if (catalog == null) return null;
        JetUUniverse universe = null;
        Connection conn = null;
        try {
            universe = catalog.getUniverse();
            JetUQueriable q = universe.getQueriableByResourceName(info.getDataSource(), info.getQueryName());
            JetUDatabase db = universe.getDatabase(info.getDataSource());
            JetUConnection c = db == null ? null : db.getConnection();
            // Only a JetUQuery on a JDBC connection can be run here; any other query or connection
            // type, or a missing database, gives null.
            if (!(q instanceof JetUQuery) || !(c instanceof JetUJDBCConnection)) return null;
            Vector names = new Vector();
            // names comes back in placeholder order, so the i-th name binds to parameter i+1;
            // "a=@Id or b=@Id" gives [Id, Id], and the value is bound twice.
            String sql = bindParameters(((JetUQuery) q).getSQL(), names);
            conn = ((JetUJDBCConnection) c).getJDBCConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            Map values = info.getParamValues();
            // A null value map or an absent name binds SQL NULL.
            for (int i = 0; i < names.size(); i++) ps.setObject(i + 1, valueOf(values == null ? null : values.get(names.elementAt(i))));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Writer w = new OutputStreamWriter(bytes, "UTF-8");
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) w.write((i > 1 ? "\t" : "") + md.getColumnLabel(i));
            w.write('\n');
            while (rs.next()) {
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    // Tabs and newlines inside a value become spaces so each record stays on one
                    // line with aligned columns; a null prints as an empty field, the same as an
                    // empty string.
                    w.write((i > 1 ? "\t" : "") + (v == null ? "" : v.toString().replace('\t', ' ').replace('\n', ' ')));
                }
                w.write('\n');
            }
            rs.close();
            ps.close();
            // Closing the writer flushes the encoder's buffered characters into bytes; without it
            // toByteArray could miss the tail.
            w.close();
            // Query type 6 gives result type 2; every other query type gives 1.
            CRDSimpleResult result = new CRDSimpleResult(new CRDResultKey(info.getCRDKey(), info.getResultVersion()),
                info.getQueryType() == 6 ? 2 : 1);
            // The content stays in memory, and no persist file is set here.
            result.setStream(new ByteArrayInputStream(bytes.toByteArray()));
            return result;
        }
        catch (Exception e) {
            // Any failure in the query run, including SQL and encoding errors, is logged and gives
            // null, the same answer as the early checks.
            ServiceLogger.logError(e);
            return null;
        }
        finally {
            // A failing close is ignored so that universe.free still runs.
            try {
                if (conn != null) conn.close();
            }
            catch (Exception e) {
            }
            if (universe != null) universe.free();
        }
    }

    /** the SQL with each @Name or @"Name" outside quotes as '?', the names in order in names */
    static String bindParameters(String sql, Vector names) {
        StringBuffer out = new StringBuffer();
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char ch = sql.charAt(i);
            // A single-quoted literal is copied whole, so an @ inside it stays as it is; an
            // unterminated quote copies the rest of the SQL. A doubled quote ('it''s') splits into
            // two literals, and both are still copied.
            if (ch == '\'') {
                int j = sql.indexOf('\'', i + 1);
                if (j < 0) j = n - 1;
                out.append(sql, i, j + 1);
                i = j;
            }
            else if (ch == '@' && i + 1 < n && sql.charAt(i + 1) == '"' && sql.indexOf('"', i + 2) > 0) {
                int j = sql.indexOf('"', i + 2);
                names.addElement(sql.substring(i + 2, j));
                out.append('?');
                // Leaves i on the closing quote so the loop's i++ steps past it.
                i = j;
            }
            else if (ch == '@' && i + 1 < n && (Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_')) j++;
                names.addElement(sql.substring(i + 1, j));
                out.append('?');
                // Steps back one so the loop's i++ lands on the first character after the name.
                i = j - 1;
            }
            else out.append(ch);
        }
        return out.toString();
    }

    /** a parameter's value: the first of several */
    private static Object valueOf(Object v) {
        // An empty collection or array gives null; only the first element is used.
        if (v instanceof Collection) return ((Collection) v).isEmpty() ? null : ((Collection) v).iterator().next();
        // Only matches reference arrays; a primitive array such as int[] passes through unchanged.
        if (v instanceof Object[]) return ((Object[]) v).length == 0 ? null : ((Object[]) v)[0];
        return v;
    }
}
