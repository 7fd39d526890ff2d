/*
 * Describes one cached query result (CRD). Its identity is the CRDInfoKey built in the
 * constructor, and the catalog, data source and query getters all read from that key. The other
 * fields are settings and bookkeeping that callers set after construction.
 */
package jet.server.api.crd;

import java.util.Date;

/**
 * A cached query result's definition (CRD): the query (by its key), who runs it (user, password),
 * its parameter file, its task, and whether it runs only when first asked for (lazy).
 */
public class CRDInfo implements java.io.Serializable {
    private CRDInfoKey key;
    /**
     * Stays -1 until setId gives it a stored id.
     */
    private int id = -1;
    private Date lastModified;
    private boolean lazy;
    private String paramFile;
    private String password;
    private String userName;
    private String taskId;

    public CRDInfo(String catalogPath, String dataSource, int queryType, String queryName) {
        // The four identity values live only in the key, so two CRDInfos for the same query
        // compare through getCRDKey rather than through this object.
        key = new CRDInfoKey(catalogPath, dataSource, queryType, queryName);
    }

    public CRDInfoKey getCRDKey() { return key; }
    public String getCatalogPath() { return key.getCatalogPath(); }
    public String getDataSource() { return key.getDataSource(); }
    public int getQueryType() { return key.getQueryType(); }
    public String getQueryName() { return key.getQueryName(); }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Date getLastModified() { return lastModified; }
    public void setLastModified(Date d) { lastModified = d; }
    public boolean isLazy() { return lazy; }
    public void setLazy(boolean lazy) { this.lazy = lazy; }
    public String getParamFile() { return paramFile; }
    public void setParamFile(String f) { paramFile = f; }
    public String getPassword() { return password; }
    public void setPassword(String p) { password = p; }
    public String getUserName() { return userName; }
    public void setUserName(String u) { userName = u; }
    public String getTaskId() { return taskId; }
    public void setTaskId(String id) { taskId = id; }

    /**
     * Shows only the key, as catalogPath:dataSource:queryType:queryName, and leaves out the user,
     * password and file settings.
     */
    public String toString() {
        return "CRD[" + key + "]";
    }
}
