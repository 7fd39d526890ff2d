package jet.server.api.http;

/**
 * Helpers of the HTTP side: the running report server, and escapes for names in request keys.
 */
public class HttpUtil {
    private static HttpRptServer server;

    public static void setHttpRptServer(HttpRptServer rptServer) {
        server = rptServer;
    }

    public static HttpRptServer getHttpRptServer() {
        return server;
    }

    /** the name with each character but letters and digits written as "_" and its hex code */
    public static String encodeEsc(String name) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c)) sb.append(c);
            else sb.append('_').append(Integer.toHexString(c));
        }
        return sb.toString();
    }
}
