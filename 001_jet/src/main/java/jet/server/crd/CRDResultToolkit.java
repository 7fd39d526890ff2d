package jet.server.crd;

/**
 * Makes the result of a CRD by running its query.
 */
public class CRDResultToolkit {
}
