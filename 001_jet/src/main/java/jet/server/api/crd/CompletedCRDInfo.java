/*
 * Records one finished run of a CRD: the CRD it ran, its start and end times, and whether it
 * succeeded. The run details are set after construction.
 */
package jet.server.api.crd;

import java.util.Date;

/**
 * A CRD run that has completed: the CRD, when it started and ended, and whether it succeeded.
 */
public class CompletedCRDInfo implements java.io.Serializable {
    /**
     * Stays -1 until setId gives it a stored id.
     */
    private int id = -1;
    private CRDInfo crdInfo;
    private Date startTime;
    private Date completedTime;
    private boolean success;

    public CompletedCRDInfo(CRDInfo crdInfo) {
        this.crdInfo = crdInfo;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public CRDInfo getCrdInfo() { return crdInfo; }
    /**
     * Reads the path through the CRD given at construction, so it throws a NullPointerException
     * when that CRD was null.
     */
    public String getCatalogPath() { return crdInfo.getCatalogPath(); }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date d) { startTime = d; }
    public Date getCompletedTime() { return completedTime; }
    public void setCompletedTime(Date d) { completedTime = d; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean b) { success = b; }
}
