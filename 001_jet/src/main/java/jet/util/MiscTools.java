package jet.util;

/**
 * Small string helpers.
 */
public class MiscTools {
    /** true if str holds any of the characters of chars */
    public static boolean containChar(String str, String chars) {
        if (str == null || chars == null) return false;
        for (int i = 0; i < chars.length(); i++) {
            if (str.indexOf(chars.charAt(i)) >= 0) return true;
        }
        return false;
    }
}
