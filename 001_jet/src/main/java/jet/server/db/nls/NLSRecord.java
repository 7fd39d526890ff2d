package jet.server.db.nls;

/**
 * One entry of the global translations of a locale, found by its key.
 */
public abstract class NLSRecord implements java.io.Serializable {
    /** the key the entry is found and removed by */
    public abstract String getKey();
}
