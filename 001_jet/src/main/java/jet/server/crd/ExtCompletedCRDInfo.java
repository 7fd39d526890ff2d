package jet.server.crd;

import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CompletedCRDInfo;

/**
 * A completed CRD run as the server keeps it.
 */
public class ExtCompletedCRDInfo extends CompletedCRDInfo {
    public ExtCompletedCRDInfo(CRDInfo info) {
        super(info);
    }
}
