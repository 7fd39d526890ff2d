package jet.server.crd;

import java.util.Date;

/**
 * A CRD run under way: the CRD and when the run started.
 */
public class ExtRunningCRDInfo implements java.io.Serializable {
    private ExtCRDInfo info;
    private Date startTime = new Date();

    public ExtRunningCRDInfo(ExtCRDInfo info) {
        this.info = info;
    }

    public ExtCRDInfo getInfo() { return info; }
    public Date getStartTime() { return startTime; }
}
