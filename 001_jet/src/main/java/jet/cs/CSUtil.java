/*
 * Static helpers for the server: booleans and numbers parsed with fallbacks, node names checked,
 * file kinds judged by case-insensitive extension, and a URL query split into decoded properties.
 */
package jet.cs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * Helpers of the server's code: values of properties, node names and the kinds of files by their
 * extension (.cls and .wls reports, .cat catalogs, .lc library components).
 */
public class CSUtil {
    private static final String INVALID_NAME_CHARS = "/\\:*?\"<>|";

    public static boolean getBoolean(String value, boolean defaultValue) {
        if (value == null) return defaultValue;
        // Surrounding blanks are ignored, and any text other than true or false, such as yes,
        // gives the default.
        if (value.trim().equalsIgnoreCase("true")) return true;
        if (value.trim().equalsIgnoreCase("false")) return false;
        return defaultValue;
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // A null value throws NullPointerException at trim, and the catch turns that into the
            // default, as it does for text like 12x or a number out of int range.
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        }
        catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** a node name is not blank and holds none of / \ : * ? " < > | */
    public static boolean isValidNodeName(String name) {
        if (name == null || name.trim().length() == 0) return false;
        for (int i = 0; i < name.length(); i++) {
            if (INVALID_NAME_CHARS.indexOf(name.charAt(i)) >= 0) return false;
        }
        return true;
    }

    /** the last part of a path, after its last / or \ */
    public static String getFileNameOnly(String path) {
        if (path == null) return null;
        // Backslashes become slashes first, so a Windows path such as a\b\c.cls gives c.cls on any
        // platform.
        return new File(path.replace('\\', '/')).getName();
    }

    private static boolean endsWith(String path, String ext) {
        // Lower-casing makes the check case-insensitive, so REPORT.CLS counts as a report file; a
        // null path is never of any kind.
        return path != null && path.toLowerCase().endsWith(ext);
    }

    public static boolean isCatalogFile(String path) {
        return endsWith(path, ".cat");
    }

    public static boolean isOrdinaryReportFile(String path) {
        return endsWith(path, ".cls") || endsWith(path, ".wls");
    }

    public static boolean isLCFile(String path) {
        return endsWith(path, ".lc");
    }

    public static boolean isReportFile(String path) {
        return isOrdinaryReportFile(path) || isLCFile(path);
    }

    public static String getUrlEncoding() {
        return "UTF-8";
    }

    /** the names and values of a query string "a=1&b=2", decoded */
    public static Properties parseQuery(String query) {
        Properties props = new Properties();
        if (query == null) return props;
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            // A pair with no = or with nothing before it, like =x, is skipped; a later pair with
            // the same name replaces an earlier one.
            if (eq <= 0) continue;
            try {
                props.put(URLDecoder.decode(pairs[i].substring(0, eq), getUrlEncoding()),
                          URLDecoder.decode(pairs[i].substring(eq + 1), getUrlEncoding()));
            }
            catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch, which stores the pair
                // undecoded, runs only if that lookup fails.
                props.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
            }
        }
        return props;
    }
}
