package jet.server.util;

/**
 * Files referenced by reports and catalogs.
 */
public class RefResource {
}
