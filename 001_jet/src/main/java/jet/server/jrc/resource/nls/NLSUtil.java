package jet.server.jrc.resource.nls;

import java.io.File;

/**
 * Helpers of national language support. A report's translations are the resource bundles next to
 * it named after it: "<report file>_<locale>.properties".
 */
public class NLSUtil {
    /** the version number that marks a sub-report's path as a real path already */
    public static final int NLS_SUB_REPORT_VERSION_NUMBER = -2;

    /** the entries of the category whose translation is not empty */
    public static java.util.Map clearEmptyProperty(java.util.Map map, int category) {
        java.util.Hashtable t = new java.util.Hashtable();
        if (map == null) return t;
        for (java.util.Iterator it = map.entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry e = (java.util.Map.Entry) it.next();
            if (e.getKey() != null && e.getValue() != null && e.getValue().toString().length() > 0) t.put(e.getKey(), e.getValue());
        }
        return t;
    }

    /** whether bundles of the report exist */
    public static boolean isReportNationalLanguageSupport(String reportPath) {
        if (reportPath == null) return false;
        File report = new File(reportPath);
        String[] names = report.getAbsoluteFile().getParentFile() == null ? null : report.getAbsoluteFile().getParentFile().list();
        if (names == null) return false;
        for (int i = 0; i < names.length; i++)
            if (names[i].startsWith(report.getName() + "_") && names[i].endsWith(".properties")) return true;
        return false;
    }
}
