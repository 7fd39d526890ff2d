package jet.server.schedule.jrtasks;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the scheduler's tasks.
 */
public class JRTUtil {
    /**
     * the values of a parameter file: a line "name=value" each, a name given on several lines
     * having several values; names to Lists of values (those read before a read error, which is
     * logged)
     */
    public static Map readParamFile(String fileName) {
        Map params = new Hashtable();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq <= 0 || line.trim().startsWith("#")) continue;
                String name = line.substring(0, eq).trim();
                List values = (List) params.get(name);
                if (values == null) {
                    values = new ArrayList();
                    params.put(name, values);
                }
                values.add(line.substring(eq + 1));
            }
        }
        catch (IOException e) {
            jet.server.log.ServiceLogger.logError(e);
        }
        finally {
            try {
                if (r != null) r.close();
            }
            catch (IOException e) {
            }
        }
        return params;
    }

    /**
     * the sheets (reports of a report set) a task's properties name: each key
     * "jrs.report_sheet$<name>" whose value isn't "false" (as ResourceToolkit reads them)
     */
    public static List parseSheetNames(Map props) {
        List names = new ArrayList();
        if (props == null) return names;
        for (java.util.Iterator it = props.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            if (!(key instanceof String) || !((String) key).startsWith("jrs.report_sheet$")) continue;
            Object value = props.get(key);
            if (value == null || !"false".equalsIgnoreCase(value.toString().trim()))
                names.add(((String) key).substring("jrs.report_sheet$".length()));
        }
        return names;
    }

    /**
     * Records a save of the file at path in the history folder: appends the time and the path to
     * the history file of that file's name.
     */
    public static void updateHistFile(String path) throws IOException {
        if (path == null)
            return;
        java.io.File dir = new java.io.File(jet.Env.getReportHome() == null ? System.getProperty("java.io.tmpdir")
                : jet.Env.getReportHome(), "history");
        dir.mkdirs();
        java.io.File hist = new java.io.File(dir, new java.io.File(path).getName() + ".hist");
        try (java.io.FileWriter w = new java.io.FileWriter(hist, true)) {
            w.write(System.currentTimeMillis() + "\t" + path + System.lineSeparator());
        }
    }

    /**
     * An engine on a report (reportPath, its file) for the user, with its catalog (catalogPath,
     * the file of the catalog version; none when catalog is empty) read and registered with the
     * server's data service under its key, else served by a local data service. Gives
     * {JREngine, CatalogKey (null without a catalog), JetUUniverse, Boolean whether the catalog
     * is shared (the caller frees it when not)}.
     */
    public static Object[] createEngine(String userId, String catalog, int catalogVersion, String catalogPath,
            String reportName, int reportVersion, String reportPath, Hashtable properties) throws Exception {
        jet.bean.JREngine engine = new jet.bean.JREngine(null, userId, null);
        jet.server.jrserver.JRCatalogInfo key = null;
        jet.universe.JetUUniverse universe = null;
        if (catalog != null && catalog.length() > 0) {
            key = new jet.server.jrserver.JRCatalogInfo(catalog, catalogPath, catalogVersion);
            universe = key.getUniverse();
            jet.dataservice.api.JDataService ds = jet.server.jrc.security.UserDataToolkit.getJDataService();
            if (ds == null)
                ds = new jet.dataservice.LocalDataService(universe);
            else
                ds.registCatalog(key, universe);
            engine.setCatName(catalogPath);
            engine.setUniverse(universe);
            engine.setCatalogKey(key);
            engine.setDataService(ds);
        }
        engine.setReportName(reportPath);
        return new Object[] { engine, key, universe, Boolean.FALSE };
    }
}
