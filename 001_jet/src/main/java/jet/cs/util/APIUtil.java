package jet.cs.util;

import jet.cs.CSUtil;

/**
 * Helpers of the report API.
 */
public class APIUtil {
    /** a report file (.cls, .wls or a library component) */
    public static boolean isReportFile(String path) {
        return CSUtil.isReportFile(path);
    }
}
