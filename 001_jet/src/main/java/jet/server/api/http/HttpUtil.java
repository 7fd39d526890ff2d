package jet.server.api.http;

/**
 * Helpers of the HTTP side.
 */
public class HttpUtil {
}
