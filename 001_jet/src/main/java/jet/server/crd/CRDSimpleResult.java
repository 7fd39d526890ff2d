package jet.server.crd;

import com.mirevo.api.crd.CRDResult;

/**
 * The result of a CRD: its records in a file under <home>/cache/crd.
 */
public class CRDSimpleResult extends CachedFileResult implements CRDResult {
    private CRDResultKey key;

    public CRDSimpleResult(CRDResultKey key, int type) {
        super(type);
        this.key = key;
    }

    public String toString() {
        return "CRDResult[" + key + ", " + getPersistFile() + "]";
    }
}
