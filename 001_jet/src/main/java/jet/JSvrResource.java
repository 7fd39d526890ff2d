package jet;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The report server's messages by key, from the resource bundle jet/JSvrResource.properties; an
 * error code is its own key. A key without a message gives the key and the values.
 */
public class JSvrResource {
    private static ResourceBundle bundle;

    static {
        try {
            bundle = ResourceBundle.getBundle("jet.JSvrResource");
        }
        catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public static String getMessage(String key) {
        return getMessage(key, (Object[]) null);
    }

    public static String getMessage(String key, String arg) {
        return getMessage(key, new Object[] {arg});
    }

    public static String getMessage(int code, Object[] args) {
        return getMessage(String.valueOf(code), args);
    }

    public static String getMessage(String key, Object[] args) {
        String pattern = null;
        try {
            if (bundle != null) pattern = bundle.getString(key);
        }
        catch (MissingResourceException e) {
            pattern = null;
        }
        if (pattern == null) {
            StringBuffer sb = new StringBuffer(key);
            if (args != null) {
                for (int i = 0; i < args.length; i++) sb.append(i == 0 ? ": " : ", ").append(args[i]);
            }
            return sb.toString();
        }
        return MessageFormat.format(pattern, args);
    }
}
