package com.mirevo.api.crd;

import java.util.Map;

/**
 * What identifies a query whose cached result is asked for: the catalog, data source, query type
 * and name, its parameter values (name to String[]), and the connection it runs on.
 */
public class QueryInformation implements java.io.Serializable {
    private String catalogPath;
    private String dataSource;
    private int type;
    private String name;
    private Map paramValues;
    private String runtimeJdbcUrl = "";
    private String runtimeUserName = "";
    private String runtimePassword = "";

    public QueryInformation(String catalogPath, String dataSource, int type, String name, Map paramValues) {
        this.catalogPath = catalogPath;
        this.dataSource = dataSource;
        this.type = type;
        this.name = name;
        this.paramValues = paramValues;
    }

    public String getCatalogPath() { return catalogPath; }
    public String getDataSource() { return dataSource; }
    public int getType() { return type; }
    public String getName() { return name; }
    public Map getParamValues() { return paramValues; }
    public String getRuntimeJdbcUrl() { return runtimeJdbcUrl; }
    public String getRuntimeUserName() { return runtimeUserName; }
    public String getRuntimePassword() { return runtimePassword; }

    public String toString() {
        return catalogPath + ":" + dataSource + ":" + type + ":" + name + " " + paramValues;
    }
}
