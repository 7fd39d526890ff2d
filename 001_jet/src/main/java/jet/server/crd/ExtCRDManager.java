package jet.server.crd;

/**
 * The server's cached query results, as the resource tree uses them.
 */
public class ExtCRDManager {
}
