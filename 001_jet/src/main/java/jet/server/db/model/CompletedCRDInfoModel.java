package jet.server.db.model;

/**
 * A row of the completed CRD table: a CRD run with its start and end (ms) and whether it
 * succeeded (1) or not (0).
 */
public class CompletedCRDInfoModel extends AbstractCRDInfoModel {
    private long startTime;
    private long completedTime;
    private int success;

    public long getStartTime() { return startTime; }
    public void setStartTime(long t) { startTime = t; }
    public long getCompletedTime() { return completedTime; }
    public void setCompletedTime(long t) { completedTime = t; }
    public int getSuccess() { return success; }
    public void setSuccess(int s) { success = s; }
}
