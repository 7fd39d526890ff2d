/*
 * Holds the names that MapFactory.getMap looks up; for a realm, getMapForRealm appends "@" and the
 * realm name, so CRD_PARAM_MAP in realm r1 becomes "crd.param@r1".
 */
package jet.server.cluster.blocks;

/**
 * The names of the shared maps.
 */
public class MapAttr {
    public static final String RESOURCE_NODE_RECORD_MAP = "resource.node.record";
    public static final String RESOURCE_VERSION_NODE_RECORD_MAP = "resource.version.node.record";
    public static final String RESOURCE_VERSION_RECORD_MAP = "resource.version.record";
    public static final String EXT_CRD_INFO_MAP = "crd.ext.info";
    public static final String CRD_PARAM_MAP = "crd.param";
    public static final String CRD_CONFIG_MAP = "crd.config";
    public static final String CRD_RESULT_USABLED_MAP = "crd.result.usabled";
    public static final String AUTO_CACHE_RESULT_USABLED_MAP = "crd.autocache.result.usabled";
}
