/*
 * Pairs a CRD key with a result version, so that a version change yields a distinct key when it is
 * used for lookups.
 */
package jet.server.crd;

import jet.server.api.crd.CRDInfoKey;

/**
 * What identifies a stored CRD result: its CRD and the result's version.
 */
public class CRDResultKey implements java.io.Serializable {
    private CRDInfoKey crdKey;
    private int resultVersion;

    public CRDResultKey(CRDInfoKey crdKey, int resultVersion) {
        this.crdKey = crdKey;
        this.resultVersion = resultVersion;
    }

    public CRDInfoKey getCRDKey() { return crdKey; }

    /**
     * Equal only when both the CRD key and the version match.
     */
    public boolean equals(Object o) {
        return o instanceof CRDResultKey && crdKey.equals(((CRDResultKey) o).crdKey) && resultVersion == ((CRDResultKey) o).resultVersion;
    }

    public int hashCode() {
        // Sums the two values; a CRD key hashing to 100 with version 3 gives 103.
        return crdKey.hashCode() + resultVersion;
    }

    public String toString() {
        return crdKey + "#" + resultVersion;
    }
}
