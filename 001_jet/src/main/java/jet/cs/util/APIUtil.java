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

    /** The screen's resolution in dots per inch; 96 where there is no screen. */
    public static int getScreenResolution() {
        return jet.util.HeadlessHelper.getScreenResolution();
    }

    /** a name a node of the resource tree may have */
    public static boolean isValidNodeName(String name) {
        return CSUtil.isValidNodeName(name);
    }
}
