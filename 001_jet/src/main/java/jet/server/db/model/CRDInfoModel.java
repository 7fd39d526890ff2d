package jet.server.db.model;

/**
 * A row of the CRD table: a CRD with its task, result version and configuration file.
 */
public class CRDInfoModel extends AbstractCRDInfoModel {
    private String taskId;
    private int resultVersion;
    private String configFile;

    public String getTaskId() { return taskId; }
    public void setTaskId(String id) { taskId = id; }
    public int getResultVersion() { return resultVersion; }
    public void setResultVersion(int v) { resultVersion = v; }
    public String getConfigFile() { return configFile; }
    public void setConfigFile(String f) { configFile = f; }
}
