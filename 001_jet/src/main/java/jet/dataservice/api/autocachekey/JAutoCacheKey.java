package jet.dataservice.api.autocachekey;

/**
 * The key under which the data service caches a query's result automatically (the server keeps
 * the result file under it, see JRRemoteCRDManager.registerDataResult); equal keys name the same
 * query with the same parameter values.
 */
public interface JAutoCacheKey extends java.io.Serializable {
}
