package jet.server.crd;

/**
 * A CRD run under way: the CRD it runs.
 */
public class ExtRunningCRDInfo implements java.io.Serializable {
    private ExtCRDInfo info;

    public ExtRunningCRDInfo(ExtCRDInfo info) {
        this.info = info;
    }
}
