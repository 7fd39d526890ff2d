package com.mirevo.api.crd;

/**
 * The result of a cached query (CRD): its type and its records as a stream.
 */
public interface CRDResult extends java.io.Serializable {
}
