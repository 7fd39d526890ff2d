package jet.server.api.admin.cfg;

/**
 * The server's advanced settings: how many completed CRD runs are kept.
 */
public class ConfigurationAdvanced implements java.io.Serializable {
    private int maxCompletedRecordCount;

    public ConfigurationAdvanced(int maxCompletedRecordCount) {
        this.maxCompletedRecordCount = maxCompletedRecordCount;
    }

    public int getMaxCompletedRecordCount() { return maxCompletedRecordCount; }
}
