package jet.server.crd;

import java.util.Date;
import java.util.Map;

import com.mirevo.api.crd.QueryInformation;

import jet.server.api.crd.CRDInfo;

/**
 * A CRD with what the server keeps of it: its catalog's name, version and time, its result's
 * version and files, its parameter values and connection settings, and its state (not ready,
 * running, ready).
 */
public class ExtCRDInfo extends CRDInfo {
    private static final int NOT_READY = 0, RUNNING = 1, READY = 2;

    private String catalogName;
    private int catalogVersion;
    private Date catalogLastModified;
    private int resultVersion;
    private String configFile;
    private Map paramValues;
    private Map connConfigs;
    private String runtimeJdbcUrl = "";
    private String runtimeUserName = "";
    private String runtimePassword = "";
    private int state = NOT_READY;

    public ExtCRDInfo(String catalogPath, String dataSource, int queryType, String queryName) {
        super(catalogPath, dataSource, queryType, queryName);
    }

    public void setCatalogName(String n) { catalogName = n; }
    public int getCatalogVersion() { return catalogVersion; }
    public void setCatalogVersion(int v) { catalogVersion = v; }
    public void setCatalogLastModified(Date d) { catalogLastModified = d; }
    public int getResultVersion() { return resultVersion; }
    public void setResultVersion(int v) { resultVersion = v; }
    public void nextResultVersion() { resultVersion++; }
    public String getConfigFile() { return configFile; }
    public void setConfigFile(String f) { configFile = f; }
    public Map getParamValues() { return paramValues; }
    public void setParamValues(Map m) { paramValues = m; }
    public void setConnConfigs(Map m) { connConfigs = m; }
    public void setRuntimeJdbcUrl(String s) { runtimeJdbcUrl = s == null ? "" : s; }
    public void setRuntimeUserName(String s) { runtimeUserName = s == null ? "" : s; }
    public void setRuntimePassword(String s) { runtimePassword = s == null ? "" : s; }

    /** the base of the CRD's file names: its key, with characters unfit for a file name as '_' */
    private String baseName() {
        return (catalogName + "_" + getDataSource() + "_" + getQueryType() + "_" + getQueryName()).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** the file of the current result, in the CRD cache folder */
    public String getResultFile() {
        return baseName() + "_" + resultVersion + ".rst";
    }

    /** the file of the CRD's parameter configuration, in the CRD cache folder */
    public String getAutoConfigFile() {
        return configFile != null ? configFile : baseName() + ".cfg";
    }

    /** whether the query would run on the same connection as this CRD's result */
    public boolean runtimeConnInfoEquals(QueryInformation info) {
        return runtimeJdbcUrl.equals(info.getRuntimeJdbcUrl()) && runtimeUserName.equals(info.getRuntimeUserName())
            && runtimePassword.equals(info.getRuntimePassword());
    }

    public synchronized void notReady() { state = NOT_READY; }
    public synchronized void running() { state = RUNNING; }
    public synchronized void ready() { state = READY; }
    public synchronized boolean isNotReady() { return state == NOT_READY; }
    public synchronized boolean isRunning() { return state == RUNNING; }
    public synchronized boolean isReady() { return state == READY; }
}
