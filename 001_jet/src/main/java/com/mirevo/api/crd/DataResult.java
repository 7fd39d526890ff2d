package com.mirevo.api.crd;

import java.io.InputStream;

/**
 * A data result that can be kept in the server's cache: its type and its content as a stream.
 */
public interface DataResult extends java.io.Serializable {
    public int getType();

    public InputStream getStream();
}
