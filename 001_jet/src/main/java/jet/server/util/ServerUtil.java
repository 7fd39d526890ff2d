package jet.server.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Helpers of the report server.
 */
public class ServerUtil {
    /** the form a password is stored in the server's tables: Base64 of its UTF-8 bytes */
    public static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** the password of a stored form that encode gave */
    public static String decode(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
