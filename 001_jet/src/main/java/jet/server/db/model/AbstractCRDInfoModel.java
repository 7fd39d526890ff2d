/*
 * Holds the columns shared by the CRD table and the completed CRD table, filled by
 * CRDInfoDAO.readCommon and written back through CRDInfoDAO.common. Because the class is
 * Serializable, its fields go with it when an instance is serialized.
 */
package jet.server.db.model;

/**
 * What the rows of the CRD tables share: the catalog (id, path, version, time), the query (data
 * source, type, name), and the run's settings (user, password, parameter file, lazy).
 */
public class AbstractCRDInfoModel implements java.io.Serializable {
    /**
     * The row id is set only when read from the database and is not among the values common
     * writes; update and delete use it to find the row.
     */
    private int id;
    private int catalogId;
    private String catalogPath;
    private int catalogVersion;
    /**
     * catalogLastModified and lastModified are kept as long values, read with getLong and written
     * as given, with no unit conversion in this class or the DAOs.
     */
    private long catalogLastModified;
    private String dataSource;
    private int queryType;
    private String queryName;
    private long lastModified;
    private int lazy;
    private String paramFile;
    private String password;
    private String userName;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCatalogId() { return catalogId; }
    public void setCatalogId(int id) { catalogId = id; }
    public String getCatalogPath() { return catalogPath; }
    public void setCatalogPath(String path) { catalogPath = path; }
    public int getCatalogVersion() { return catalogVersion; }
    public void setCatalogVersion(int v) { catalogVersion = v; }
    public long getCatalogLastModified() { return catalogLastModified; }
    public void setCatalogLastModified(long t) { catalogLastModified = t; }
    public String getDataSource() { return dataSource; }
    public void setDataSource(String ds) { dataSource = ds; }
    public int getQueryType() { return queryType; }
    public void setQueryType(int t) { queryType = t; }
    public String getQueryName() { return queryName; }
    public void setQueryName(String n) { queryName = n; }
    public long getLastModified() { return lastModified; }
    public void setLastModified(long t) { lastModified = t; }
    public int getLazy() { return lazy; }
    public void setLazy(int lazy) { this.lazy = lazy; }
    public String getParamFile() { return paramFile; }
    public void setParamFile(String f) { paramFile = f; }
    public String getPassword() { return password; }
    public void setPassword(String p) { password = p; }
    public String getUserName() { return userName; }
    public void setUserName(String u) { userName = u; }
}
