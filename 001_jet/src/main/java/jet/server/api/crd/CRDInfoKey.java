/*
 * Identifies a CRD by catalog path, data source, query type and query name. Its equals and
 * hashCode make it usable as a map key, and none of its fields can change after construction.
 */
package jet.server.api.crd;

/**
 * What identifies a CRD: the catalog's path, the data source, the query's type and name.
 */
public class CRDInfoKey implements java.io.Serializable {
    private String catalogPath;
    private String dataSource;
    private int queryType;
    private String queryName;

    public CRDInfoKey(String catalogPath, String dataSource, int queryType, String queryName) {
        this.catalogPath = catalogPath;
        this.dataSource = dataSource;
        this.queryType = queryType;
        this.queryName = queryName;
    }

    public String getCatalogPath() { return catalogPath; }
    public String getDataSource() { return dataSource; }
    public int getQueryType() { return queryType; }
    public String getQueryName() { return queryName; }

    public boolean equals(Object o) {
        if (!(o instanceof CRDInfoKey)) return false;
        CRDInfoKey k = (CRDInfoKey) o;
        // String.valueOf turns a null field into text, so a key with a null field compares without
        // a NullPointerException and matches another key that also has null there.
        return queryType == k.queryType && String.valueOf(catalogPath).equals(String.valueOf(k.catalogPath))
            && String.valueOf(dataSource).equals(String.valueOf(k.dataSource)) && String.valueOf(queryName).equals(String.valueOf(k.queryName));
    }

    public int hashCode() {
        // dataSource is left out, so keys that differ only in data source share a hash but stay
        // unequal. Equal keys still always hash alike. For example, queryType 2 is XORed in as the
        // bits 10.
        return String.valueOf(catalogPath).hashCode() ^ String.valueOf(queryName).hashCode() ^ queryType;
    }

    public String toString() {
        return catalogPath + ":" + dataSource + ":" + queryType + ":" + queryName;
    }
}
