package jet.server.jrc.resource.nls;

/**
 * Helpers of national language support.
 */
public class NLSUtil {
}
