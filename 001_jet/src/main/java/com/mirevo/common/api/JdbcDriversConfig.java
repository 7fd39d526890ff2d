package com.mirevo.common.api;

import java.util.Hashtable;

/**
 * Settings per JDBC driver, keyed by the driver's name (DatabaseMetaData.getDriverName): the
 * fetch size a statement of that driver uses (0 = the driver's default).
 */
public class JdbcDriversConfig implements java.io.Serializable {
    private Hashtable fetchSizes = new Hashtable();

    public void setFetchSize(String driverName, int fetchSize) {
        fetchSizes.put(driverName, Integer.valueOf(fetchSize));
    }

    public int getFetchSize(String driverName) {
        Integer n = driverName == null ? null : (Integer) fetchSizes.get(driverName);
        return n == null ? 0 : n.intValue();
    }
}
